/*
 * Shows the result of a quiz round. newIntent packs the cards, a per-card correctness flag array
 * and the stack id into one nested bundle, and onCreate reads them back with the same keys.
 * onCreate then counts the correct answers, sets the title to the stack's topic read through
 * CardStack, animates the circular bar up to the score and fills a list of the cards. Entry i of
 * the boolean array belongs to card i of the list, and both the counting and the adapter depend on
 * that pairing.
 */
package com.tq.flashcard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tq.flashcard.R;
import com.tq.flashcard.database.CardStack;
import com.tq.flashcard.model.Card;

import java.util.ArrayList;
import java.util.List;

public class ResultActivity extends AppCompatActivity {
    private static final String TAG = "ResultActivity";
    private static final String EXTRA_BUNDLE = "com.designs.ducky.flashcard.bundle";
    private static final String EXTRA_QUESTION_LIST = "com.designs.ducky.flashcard.question.list";
    private static final String EXTRA_CORRECT_ANSWERS = "com.designs.ducky.flashcard.correct.answers";
    private static final String EXTRA_STACK_ID = "com.designs.ducky.flashcard.stack.id";

    private TextView mPercentageTextView, mCorrectTextView, mWrongTextView;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private Button mHomeButton, mRetryButton;
    private int currentProgressBarStatus;
    private float percent;

    /*** Lists **/
    private List<Card> mCardList;
    private boolean[] mAnswerList;
    private String mStackID;
    private int mCorrectAnswers;


    /**
     * All three values travel inside a single Bundle stored under EXTRA_BUNDLE, not as separate
     * intent extras, so callers should build the intent here; onCreate expects exactly this
     * layout.
     */
    public static Intent newIntent(Context packageContext, boolean[] answerList, ArrayList<Card> questionList, String stackID){
        Intent i = new Intent(packageContext, ResultActivity.class);
        Bundle b = new Bundle();
        b.putParcelableArrayList(EXTRA_QUESTION_LIST, questionList);
        b.putBooleanArray(EXTRA_CORRECT_ANSWERS, answerList);
        b.putString(EXTRA_STACK_ID, stackID);
        i.putExtra(EXTRA_BUNDLE, b);
        return i;

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.result_activity);
        super.onCreate(savedInstanceState);

        // getBundleExtra returns null when the intent carries no EXTRA_BUNDLE, and the next line
        // would then throw a NullPointerException, so this activity must be started with an intent
        // from newIntent.
        Bundle b = getIntent().getBundleExtra(EXTRA_BUNDLE);
        mCardList = b.getParcelableArrayList(EXTRA_QUESTION_LIST);
        mAnswerList = b.getBooleanArray(EXTRA_CORRECT_ANSWERS);
        mStackID = b.getString(EXTRA_STACK_ID);

        /** Get the total # of correct answers **/
        mCorrectAnswers = 0;
        // Counts the true entries, so {true, false, true} gives 2; the total comes from the answer
        // array, not from the card list.
        for(int i = 0 ; i < mAnswerList.length; i++){
            if(mAnswerList[i]){
                mCorrectAnswers++;
            }
        }

        /** Set the title **/
        setTitle(CardStack.get(this).getStackTopic(mStackID));



        /**
         *     CIRCULAR PROGRESS BAR ANIMATION
         */
        mProgressBar = this.findViewById(R.id.progress_bar_animation);
        mProgressBar.setIndeterminate(false);

        // The float cast keeps integer division from truncating; for example, 2 correct of 3 cards
        // gives 66.67. With an empty card list the result is 0/0 = NaN, and (int)NaN is 0, so the
        // bar stays empty and the text reads "0%".
        percent = (((float)mCorrectAnswers/mCardList.size())*100);

        // A background thread raises the bar one step at a time so the score fills in gradually; a
        // 66% score takes 66 steps of 30 ms, about two seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The (int) cast truncates the bound, so 66.67 stops the bar at 66, matching the
                // text shown below.
                while (currentProgressBarStatus<(int)percent){
                    currentProgressBarStatus+=1;
                        // View calls must run on the UI thread, so each step is posted there. The
                        // posted runnable reads the field when it runs, not when it was posted.
                        mProgressBar.post(new Runnable() {
                            @Override
                            public void run() {
                                mProgressBar.setProgress(currentProgressBarStatus);
                            }
                        });
                    try{
                        Thread.sleep(30);
                    }catch ( InterruptedException  e){
                        e.printStackTrace();
                    }
                }
            }
        }).start();


        /**
         *  SET THE PERCENTAGE TEXT
         */
        mPercentageTextView = findViewById(R.id.percent_result_text_view);
        // Uses the same truncated integer as the bar's end point, so both show 66 for 66.67.
        mPercentageTextView.setText((int)percent + "%");

        /** Set up the result list **/

        mRecyclerView = findViewById(R.id.recycler_view_result_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // The divider follows the layout manager's orientation, which is vertical for a
        // LinearLayoutManager built with only a context.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(), layoutManager.getOrientation()));
        ResultListAdapter adapter = new ResultListAdapter(mCardList, mAnswerList);
        mRecyclerView.setAdapter(adapter);



    }


    /**
     * Inner (non-static) class, so bindHolder can call the activity's getResources() directly.
     */
    public class ResultListHolder extends RecyclerView.ViewHolder{
        private TextView mTextView, mResultNumber;
        private ImageView mResultImage;

        public ResultListHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.list_item_result_text);
            mResultImage = itemView.findViewById(R.id.list_item_result_image);
            mResultNumber = itemView.findViewById(R.id.list_item_result_number);
        }

        public void bindHolder(Card card, boolean isAnswerCorrect, int position){
            mTextView.setText(card.getFrontText());
            // Positions start at 0, so the first row is shown as "1".
            mResultNumber.setText(Integer.toString(position+1));
            if(isAnswerCorrect){
                mResultImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));
            }else{
                mResultImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_close));
            }
        }
    }

    /**
     * getItemCount uses the card list's size, so the answer array must have at least that many
     * entries, or onBindViewHolder indexes past its end.
     */
    public class ResultListAdapter extends RecyclerView.Adapter<ResultListHolder>{
        private List<Card> mCardList;
        private boolean[] mAnswerList;

        public ResultListAdapter(List<Card> cardList, boolean[] answerList){
            mCardList = cardList;
            mAnswerList = answerList;
        }

        @Override
        public ResultListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ResultActivity.this).inflate(R.layout.list_item_result_view, parent, false);
            return new ResultListHolder(view);
        }

        @Override
        public void onBindViewHolder(ResultListHolder holder, int position) {
            holder.bindHolder(mCardList.get(position), mAnswerList[position], position);

        }

        @Override
        public int getItemCount() {
            return mCardList.size();
        }
    }
}
