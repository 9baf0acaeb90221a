/*
 * Shows a dialog that asks for a new stack's topic and description and hands both back to the
 * fragment that opened it. onCreateDialog inflates the layout and keeps references to the two text
 * fields. The Create button checks that the topic is not blank and does not match an existing
 * stack title, ignoring case. Only then does sendResult pack both strings into an Intent and call
 * the target fragment's onActivityResult directly. Cancel, or a rejected topic, closes the dialog
 * without sending anything.
 */
package com.tq.flashcard.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.tq.flashcard.R;
import com.tq.flashcard.database.CardStack;
import com.tq.flashcard.model.Stack;

import java.util.List;

public class AddStackDialogFragment extends DialogFragment {

    /**
     * Keys the receiving fragment must use to read the topic and description from the result
     * Intent.
     */
    public static final String EXTRA_TOPIC = "TopicText";
    public static final String EXTRA_DESCRIPTION = "DescriptionText";

    private EditText mTopicEditText;
    private EditText mDescriptionEditText;

    public static AddStackDialogFragment newInstance() {
        return new AddStackDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_stack, null);
        mTopicEditText = view.findViewById(R.id.stack_topic_edit_text);
        mDescriptionEditText = view.findViewById(R.id.stack_description_edit_text);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.new_stack)
                .setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The blank check uses trimmed text, so a topic of only spaces is
                        // rejected. The value that is compared and sent keeps its spaces.
                        if (mTopicEditText.getText().toString().trim().length() > 0
                                && checkTopic(mTopicEditText.getText().toString())) {
                            sendResult(Activity.RESULT_OK,
                                    mTopicEditText.getText().toString(),
                                    mDescriptionEditText.getText().toString());
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });
        builder.setView(view);
        mTopicEditText.requestFocus();

        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Open keyboard
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Scans every stack and compares titles case-insensitively, so "math" counts as a duplicate of
     * "Math". On the first match it shows a toast and returns false.
     */
    private boolean checkTopic(String topicText) {

        List<Stack> stackList = CardStack.get(getActivity()).getStacks();
        for  (int i = 0; i < stackList.size(); i++) {
            if (stackList.get(i).getTitle().equalsIgnoreCase(topicText)) {
                Toast.makeText(getActivity(), "Topic already exists", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * With no target fragment set, the result is silently dropped. Otherwise the receiver's
     * onActivityResult is invoked directly rather than through an activity.
     */
    private void sendResult(int resultCode, String topic, String description) {
        if (getTargetFragment() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TOPIC, topic);
        intent.putExtra(EXTRA_DESCRIPTION, description);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }
}
