/*
 * Shows a single piece of card text on a card-shaped view for a quiz. The text and a flipped flag
 * travel through the arguments Bundle from newInstance. onCreate reads the text, and onCreateView
 * reads the flag and sets up the view.
 */
package com.tq.flashcard.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tq.flashcard.R;

public class QuizFragment extends Fragment {
    private static final String EXTRA_FLIPPED = "Flipped";
    private static final String EXTRA_TEXT = "Text";
    private static final String TAG = "QuizFragment";

    private CardView mCardView;
    private String mCardText;
    private TextView mTextView;

    public QuizFragment() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCardText = getArguments().getString(EXTRA_TEXT);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_view, container, false);
        mCardView = view.findViewById(R.id.card_view_front);

        // The flag defaults to false when the key is missing. Only a flipped card gets the quiz
        // background; the other keeps whatever background the layout defines.
        boolean isFlipped = getArguments().getBoolean(EXTRA_FLIPPED, false);
        if (isFlipped) {
            mCardView.setBackground(getResources().getDrawable(R.drawable.flashcard_background_quiz));
        }

        mTextView = view.findViewById(R.id.card_text_view_front);
        mTextView.setText(mCardText);
        return view;
    }

    /**
     * The values go into arguments because the system restores arguments when it recreates a
     * fragment through the empty constructor, so the text and flag survive recreation.
     */
    public static QuizFragment newInstance(boolean isFlipped, String text) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TEXT, text);
        bundle.putBoolean(EXTRA_FLIPPED, isFlipped);
        QuizFragment fragment = new QuizFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
