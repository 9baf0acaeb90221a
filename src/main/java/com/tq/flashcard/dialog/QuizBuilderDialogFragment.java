/*
 * Collects quiz options and returns them to the target fragment when Start is pressed: whether to
 * shuffle, and an optional timer in minutes. The choices live in three fields updated by widget
 * listeners. The shuffle checkbox sets mIsShuffleSet. The timer checkbox enables the seek bar and
 * resets the time to one minute. The seek bar stores its progress plus one when the user lets go.
 * The positive button passes these fields to sendActivityResult, which builds an Intent and calls
 * the target's onActivityResult; Cancel sends nothing.
 */
package com.tq.flashcard.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tq.flashcard.R;

public class QuizBuilderDialogFragment extends DialogFragment {

    private static final String TAG = "DialogFragment";

    /**
     * Extra keys the receiving fragment reads when starting the quiz.
     */
    public static final String EXTRA_SHUFFLESET = "ShuffleSet";
    public static final String EXTRA_TIMERSET = "TimerSet";
    public static final String EXTRA_TIME = "TimeMinutes";

    private boolean mIsShuffleSet;
    private boolean mIsTimerSet;
    /**
     * Stays 0 until the timer checkbox is first checked. After that it holds seek bar progress
     * plus one, so progress 0 means one minute.
     */
    private int mTimerMinutes;

    private String mStackID;

    public static QuizBuilderDialogFragment newInstance() {
        return new QuizBuilderDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get inflater and inflate the layout
        View quizSetupView = getActivity().getLayoutInflater().inflate
                (R.layout.dialog_quiz_setup, null);

        builder.setView(quizSetupView)

                .setPositiveButton(R.string.start_quiz, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends whatever the listeners have stored so far. With no interaction
                        // this is shuffle off, timer off and 0 minutes.
                        sendActivityResult(Activity.RESULT_OK, mIsShuffleSet, mIsTimerSet, mTimerMinutes);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling closes the dialog without calling sendActivityResult, so the
                        // target receives nothing.
                        dialog.cancel();
                    }
                });
        // The dialog is built before the listeners are attached. This works because it wraps the
        // same inflated view the listeners are attached to.
        AlertDialog dialog = builder.create();

        final TextView seekBarProgress = quizSetupView.findViewById(R.id.timer_seek_bar_progress);
        final SeekBar timerSeekBar = quizSetupView.findViewById(R.id.timer_seek_bar);

        // The seek bar starts disabled and is only enabled while the timer checkbox is checked.
        timerSeekBar.setEnabled(false);

        timerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows progress plus one, so progress 4 displays "5", matching what is
                // stored on release.
                seekBarProgress.setText("" + (progress + 1));
                // Moves the label horizontally to sit over the thumb, using the thumb's centre
                // minus the seek bar's thumb offset.
                seekBarProgress.setX(seekBar.getThumb().getBounds().centerX() - seekBar.getThumbOffset());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is stored only when the drag ends. Dragging to progress 9 and
                // releasing sets 10 minutes; the label changes during the drag but the field does
                // not.
                mTimerMinutes = seekBar.getProgress() + 1;
            }
        });

        CheckBox timerCheckBox = quizSetupView.findViewById(R.id.timer_checkbox);
        timerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i(TAG, "Checking it");
                // Checking the box resets the label and stored minutes to 1 and lets the bar be
                // dragged.
                if (isChecked) {
                    timerSeekBar.setEnabled(true);
                    seekBarProgress.setText("1");
                    mIsTimerSet = true;
                    mTimerMinutes = 1;
                } else {
                    // Unchecking leaves mTimerMinutes as it was. The time is still sent, but
                    // flagged off by mIsTimerSet.
                    timerSeekBar.setEnabled(false);
                    mIsTimerSet = false;
                }
            }
        });

        CheckBox shuffleCheckBox = quizSetupView.findViewById(R.id.shuffle_checkbox);
        shuffleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIsShuffleSet = true;
                } else {
                    mIsShuffleSet = false;
                }
            }
        });
        return dialog;
    }

    /**
     * Without a target fragment nothing is sent. Otherwise both flags and the minute count go into
     * one Intent.
     */
    private void sendActivityResult(int resultCode, boolean isShuffleSet, boolean isTimerSet, int timerMinutes) {
        if (getTargetFragment() == null) {
            return;
        } else {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_TIMERSET, isTimerSet);
            intent.putExtra(EXTRA_SHUFFLESET, isShuffleSet);
            // The minute count put in the Intent is read from the field mTimerMinutes.
            intent.putExtra(EXTRA_TIME, mTimerMinutes);
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
        }
    }
}
