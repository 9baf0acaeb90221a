/*
 * Shows one onboarding page made of a title, a description, an image and a background colour, all
 * given as resource ids. newInstance stores the raw ids in the arguments. onCreate resolves them
 * into a String, a Drawable and a colour int, and onCreateView applies those values to the
 * inflated layout.
 */
package com.tq.flashcard.fragments;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tq.flashcard.R;

public class OnboardFragment extends Fragment {
    private static final String EXTRA_TITLE = "onboardfragment.title";
    private static final String EXTRA_DESC = "onboardfragment.desc";
    private static final String EXTRA_IMAGE = "onboardfragment.image";
    private static final String EXTRA_COLOR = "onboardfragment.color";

    private String title;
    private Drawable image;
    private String desc;
    private int color;

    private ImageView mImageView;
    private TextView mTitleTextView;
    private TextView mDescTextView;

    /**
     * This takes resource ids rather than values because it is static and has no Context.
     * backgroundColor must be a colour resource id, not an ARGB value, since onCreate passes it to
     * getColor.
     */
    public static OnboardFragment newInstance(int title, int desc, int image, int backgroundColor) {
        OnboardFragment fragment = new OnboardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TITLE, title);
        bundle.putInt(EXTRA_DESC, desc);
        bundle.putInt(EXTRA_IMAGE, image);
        bundle.putInt(EXTRA_COLOR, backgroundColor);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolving here needs the fragment to be attached, which getResources() requires. An id
        // that is not a valid resource of the expected type throws Resources.NotFoundException.
        title = getResources().getString(getArguments().getInt(EXTRA_TITLE));
        desc = getResources().getString(getArguments().getInt(EXTRA_DESC));
        image = getResources().getDrawable(getArguments().getInt(EXTRA_IMAGE));
        color = getResources().getColor(getArguments().getInt(EXTRA_COLOR));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboard, container, false);

        view.setBackgroundColor(color);

        mTitleTextView = view.findViewById(R.id.onboard_title_textview);
        mTitleTextView.setText(title);
        mDescTextView = view.findViewById(R.id.onboard_desc_textview);
        mDescTextView.setText(desc);
        mImageView = view.findViewById(R.id.onboard_imageview);
        mImageView.setImageDrawable(image);

        return view;
    }
}
