/*
 * Shows a stack's topic and description in editable fields and reports any edits when the dialog
 * is cancelled. newInstance stores the two strings in the fragment arguments, and onCreateDialog
 * reads them back and fills the fields. Watchers on both fields set hasChanged on any text change.
 * The dialog has no buttons; touching outside it, enabled in onActivityCreated, cancels it.
 * onCancel then sends the current text of both fields to the target fragment, but only if
 * something was edited.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.tq.flashcard.R;

public class InfoDialogFragment extends DialogFragment {

    private static final String TAG = "InfoDialogFragment";

    public static final String EXTRA_TOPIC = "StackTopic";
    public static final String EXTRA_DESCRIPTION = "StackDescription";

    private EditText mTopicEditText;
    private EditText mDescEditText;

    private String mTopic;
    private String mDescription;

    /**
     * Set by any edit, even one that restores the original text, and never cleared. One keystroke
     * is therefore enough for onCancel to send a result.
     */
    private boolean hasChanged;

    /**
     * Values go into the arguments Bundle, so they are still available if the fragment is
     * recreated.
     */
    public static InfoDialogFragment newInstance(String topic, String description) {
        InfoDialogFragment dialog = new InfoDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TOPIC, topic);
        args.putString(EXTRA_DESCRIPTION, description);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_info, null);
        mTopic = getArguments().getString(EXTRA_TOPIC);
        mDescription = getArguments().getString(EXTRA_DESCRIPTION);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setView(view);


        mTopicEditText = view.findViewById(R.id.edittext_info_topic);
        // The initial text is set before the watcher is attached, so filling the field does not
        // mark the dialog as changed.
        mTopicEditText.setText(mTopic);
        mTopicEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                hasChanged = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });

        mDescEditText = view.findViewById(R.id.edittext_info_description);
        // Same ordering as the topic field: fill first, then watch.
        mDescEditText.setText(mDescription);
        mDescEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                hasChanged = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });

        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no buttons, cancelling is how the user finishes. Enabling outside touches makes
        // that gesture reach onCancel.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Both fields are read in full, so an edit to only the description still sends the topic
        // as well.
        if (hasChanged) {
            String newTopic = mTopicEditText.getText().toString();
            String newDesc = mDescEditText.getText().toString();
            sendResults(Activity.RESULT_OK, newTopic, newDesc);
        }
    }

    /**
     * No target fragment means nothing is sent. Otherwise both strings are returned with RESULT_OK
     * through the target's onActivityResult.
     */
    private void sendResults(int resultCode, String topic, String description) {
        if (getTargetFragment() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TOPIC, topic);
        intent.putExtra(EXTRA_DESCRIPTION, description);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }
}
