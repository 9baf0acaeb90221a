/*
 * Runs a self-graded quiz over one stack's cards: each card starts front side up, a tap on the
 * card area flips it, and the correct or wrong button records a result for the current index
 * before moving on. mAnswerList has one entry per card in mCardList's order, and mCurrentQuestion
 * indexes both. After the last card, or when the optional countdown runs out, both lists go to
 * ResultActivity with the stack id.
 */
package com.tq.flashcard.activities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tq.flashcard.R;
import com.tq.flashcard.database.CardStack;
import com.tq.flashcard.fragments.QuizFragment;
import com.tq.flashcard.model.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuizActivity extends AppCompatActivity {

    private static final String EXTRA_STACK_ID = "com.designs.ducky.flashcard.stack.id";
    private static final String EXTRA_SHUFFLE_SET = "com.designs.ducky.flashcard.shuffle.set";
    private static final String EXTRA_TIMER_SET = "com.designs.ducky.flashcard.timer.set";
    private static final String EXTRA_TIMER_MINUTES = "com.designs.ducky.flashcard.timer.minutes";
    private static final String KEY_TIMELEFT = "timer";
    private static final String KEY_ANSWERLIST = "answerlist";
    private static final String KEY_CURRENT = "currentQuestion";
    private static final String KEY_CARDLIST = "cardlist";
    private static final String KEY_FLIPPED = "flipped";
    private static final String TAG = "QuizActivity";
    /**
     * Conversion factors used to size the countdown and format its display.
     */
    private static final int MINUTE_IN_MILLISECOND = 60000;
    private static final int SECOND_IN_MILLISECOND = 1000;

    private String mStackID;
    private FrameLayout mFrameLayout;
    private ImageButton mCorrectButton;
    private ImageButton mWrongButton;
    private TextView mQuizTimerTextView;
    private long mMillisUntilFinished;
    private int mCurrentQuestion;
    /**
     * One result per card, indexed like mCardList; every entry starts false and only a correct
     * press sets it true.
     */
    private boolean[] mAnswerList;
    private boolean mIsTimerSet;
    private List<Card> mCardList;
    /**
     * True while the back side is showing; reset to false for each new question.
     */
    private boolean isCardFlipped;
    private String mCurrentText;
    private Fragment fragment;
    private CountDownTimer timer;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        mIsTimerSet = getIntent().getBooleanExtra(EXTRA_TIMER_SET, false);

        mStackID = getIntent().getStringExtra(EXTRA_STACK_ID);

        mCardList = CardStack.get(this).getCardList(mStackID);
        // Shuffling runs before the bundle check, so on recreation the newly shuffled list is
        // overwritten by the saved order and the quiz keeps its first sequence.
        if (getIntent().getBooleanExtra(EXTRA_SHUFFLE_SET, false))
            Collections.shuffle(mCardList);


        // On recreation the time left, answers, card order, current index and side come from the
        // bundle. The fragment manager restores the quiz fragment, so none is added.
        if (savedInstanceState != null) {
            mMillisUntilFinished = savedInstanceState.getLong(KEY_TIMELEFT);
            mAnswerList = savedInstanceState.getBooleanArray(KEY_ANSWERLIST);
            mCardList = savedInstanceState.getParcelableArrayList(KEY_CARDLIST);
            mCurrentQuestion = savedInstanceState.getInt(KEY_CURRENT);
            isCardFlipped = savedInstanceState.getBoolean(KEY_FLIPPED);
        } else {
            // Minutes default to 5; the cast makes the product a long, so 5 minutes becomes 300000
            // ms.
            mMillisUntilFinished = getIntent().getIntExtra(EXTRA_TIMER_MINUTES, 5) * (long) MINUTE_IN_MILLISECOND;
            // Length matches the card count, with every entry false until answered.
            mAnswerList = new boolean[mCardList.size()];
            mCurrentQuestion = 0;

            FragmentManager fm = getFragmentManager();
            Fragment fragment = fm.findFragmentById(R.id.quiz_view_fragment_container);
            if (fragment == null) {
                // The stack must hold at least one card, since get(0) runs here; isCardFlipped is
                // still false, so the first card opens on its front text.
                mCurrentText = mCardList.get(mCurrentQuestion).getFrontText();
                fragment = QuizFragment.newInstance(isCardFlipped, mCurrentText);
                fm.beginTransaction().add(R.id.quiz_view_fragment_container, fragment).commit();
            }
        }
        mFrameLayout = findViewById(R.id.quiz_view_fragment_container);
        mFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipCard();
            }
        });

        mCorrectButton = findViewById(R.id.correct_answer_button);
        mCorrectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scoring example: in a three-card quiz an answer on index 2 (size - 1) goes to
                // results, while indexes 0 and 1 move on to the next card.
                mAnswerList[mCurrentQuestion] = true;
                if (mCardList.size() - 1 == mCurrentQuestion)
                    getResults();
                else nextQuestion();
            }
        });

        mWrongButton = findViewById(R.id.wrong_answer_button);
        mWrongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnswerList[mCurrentQuestion] = false;
                if (mCardList.size() - 1 == mCurrentQuestion)
                    getResults();
                else nextQuestion();
            }
        });

        mQuizTimerTextView = findViewById(R.id.quiz_timer_text_view);
        if (mIsTimerSet) {
            // Built on each creation from mMillisUntilFinished, so after recreation the countdown
            // resumes from the saved time rather than the full length; it ticks once a second.
            timer = new CountDownTimer(mMillisUntilFinished, SECOND_IN_MILLISECOND) {

                public void onTick(long millisUntilFinished) {
                    mMillisUntilFinished = millisUntilFinished;
                    // Worked example: 67500 ms gives minutesLeft 1.125; the fraction 0.125 × 60 =
                    // 7.5 truncates to 7 seconds, minutes is 1, and the text reads "1:07" with the
                    // padding zero.
                    float minutesLeft = ((float) millisUntilFinished / MINUTE_IN_MILLISECOND);
                    int seconds = (int) ((minutesLeft - Math.floor(minutesLeft)) * 60);
                    long minutes = millisUntilFinished / MINUTE_IN_MILLISECOND;
                    if (seconds < 10)
                        mQuizTimerTextView.setText(minutes + ":0" + seconds);
                    else
                        mQuizTimerTextView.setText(minutes + ":" + seconds);
                }

                public void onFinish() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(QuizActivity.this);
                    // Not cancelable, so the dialog stays up until See Results opens
                    // ResultActivity with the answers so far; cards never answered stay false.
                    builder.setTitle("Out of time!")
                            .setCancelable(false)
                            .setNeutralButton("See Results", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = ResultActivity.newIntent(QuizActivity.this, mAnswerList, (ArrayList) mCardList, mStackID);
                                    startActivity(intent);
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            };
            timer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only when mIsTimerSet, hence the guard; cancelling stops a destroyed
        // instance from ticking or showing the dialog.
        if (mIsTimerSet)
            timer.cancel();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps time left, answers, card order, position and side across recreation.
        outState.putLong(KEY_TIMELEFT, mMillisUntilFinished);
        outState.putBooleanArray(KEY_ANSWERLIST, mAnswerList);
        outState.putParcelableArrayList(KEY_CARDLIST, (ArrayList<Card>) mCardList);
        outState.putInt(KEY_CURRENT, mCurrentQuestion);
        outState.putBoolean(KEY_FLIPPED, isCardFlipped);
    }

    /**
     * Callers reach this only when a later card exists; it shows that card's front and swaps the
     * fragment without animation.
     */
    private void nextQuestion() {
        mCurrentQuestion++;
        isCardFlipped = false;
        mCurrentText = mCardList.get(mCurrentQuestion).getFrontText();
        fragment = QuizFragment.newInstance(isCardFlipped, mCurrentText);
        getFragmentManager().beginTransaction().replace(R.id.quiz_view_fragment_container, fragment).commit();
    }

    private void flipCard() {
        // The text for the side being turned to is chosen before the flag toggles, then a new
        // fragment replaces the old one using the four flip animators for enter, exit, pop enter
        // and pop exit.
        if (isCardFlipped)
            mCurrentText = mCardList.get(mCurrentQuestion).getFrontText();
        else
            mCurrentText = mCardList.get(mCurrentQuestion).getBackText();

        isCardFlipped = !isCardFlipped;
        fragment = QuizFragment.newInstance(isCardFlipped, mCurrentText);
        getFragmentManager().beginTransaction().setCustomAnimations
                (R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                .replace(R.id.quiz_view_fragment_container, fragment).commit();
    }

    private void getResults() {

        // Cancelling first keeps onFinish from showing the out-of-time dialog once results have
        // started.
        if (mIsTimerSet) timer.cancel();
        Intent intent = ResultActivity.newIntent(this, mAnswerList, (ArrayList) mCardList, mStackID);
        startActivity(intent);
    }

    /**
     * timerMinutes is read only when timer is true; shuffle randomises the card order when a new
     * quiz starts.
     */
    public static Intent newIntent(Context context, String stackId, boolean shuffle, boolean timer, int timerMinutes) {
        Intent i = new Intent(context, QuizActivity.class);
        i.putExtra(EXTRA_STACK_ID, stackId);
        i.putExtra(EXTRA_SHUFFLE_SET, shuffle);
        i.putExtra(EXTRA_TIMER_SET, timer);
        i.putExtra(EXTRA_TIMER_MINUTES, timerMinutes);
        return i;
    }
}
