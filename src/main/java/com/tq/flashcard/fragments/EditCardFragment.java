/*
 * Edits the front and back text of one card in one stack, loaded through the CardStack singleton
 * from the stack id and card id passed as arguments. onCreate fetches the card, and onCreateView
 * fills the two fields from it. It then attaches watchers that pass every change to
 * CardStack.updateCardText, so the stored card follows the fields as they are typed. The keyboard
 * is forced visible, with focus on the front field.
 */
package com.tq.flashcard.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.tq.flashcard.R;
import com.tq.flashcard.database.CardStack;
import com.tq.flashcard.model.Card;

public class EditCardFragment extends Fragment {
    private static final String TAG = "EditCardFragment";
    private static final String EXTRA_STACKID = "stackid";
    private static final String EXTRA_UUID = "uuid";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_ADDED = "added";

    private static final int REQUEST_STRING = 0;
    private static final String DIALOG_EDIT = "DialogEdit";

    private EditText mFrontEditText;
    private EditText mBackEditText;

    private String mFrontText;
    private String mBackText;
    private String mStackId;
    private String mCardId;

    private boolean isFlipped;

    private FrameLayout mView;
    private ImageButton mEditButton;
    private Card mCard;
    private int mPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFlipped = false;
        // Both ids come from the arguments Bundle written by newInstance, so the fragment must be
        // created through it, because getArguments() is null when no arguments were set.
        mStackId = getArguments().getString(EXTRA_STACKID);
        mCardId = getArguments().getString(EXTRA_UUID);
        mCard = CardStack.get(getActivity()).getCard(mStackId, mCardId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_card, container, false);
        mFrontEditText = view.findViewById(R.id.front_edittext);
        mBackEditText = view.findViewById(R.id.back_edittext);

        // The text is filled in before the watchers are attached, so loading the card does not
        // call updateCardText with its own unchanged text.
        updateText();

        mFrontEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit, so each keystroke is passed on at once. The front
                // field passes false and the back field passes true as the first argument, with
                // the same stack id and card.
                CardStack.get(getActivity()).updateCardText(false, s.toString(), mStackId, mCard);
            }
        });

        mBackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                CardStack.get(getActivity()).updateCardText(true, s.toString(), mStackId, mCard);
            }
        });

        mFrontEditText.requestFocus();
        // The mode is set on the host activity's window, so it stays on that window after this
        // fragment is removed unless something resets it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        mBackEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText)view).setSelection(((EditText)view).getText().length());
                }
            }
        });

        return view;
    }

    public static EditCardFragment newInstance(String stackId, String cardIdUUID) {
        Bundle args = new Bundle();
        args.putString(EXTRA_STACKID, stackId);
        args.putString(EXTRA_UUID, cardIdUUID);
        EditCardFragment fragment = new EditCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateText() {
        mFrontText = mCard.getFrontText();
        mFrontEditText.setText(mFrontText);

        mBackText = mCard.getBackText();
        mBackEditText.setText(mBackText);
    }
}
