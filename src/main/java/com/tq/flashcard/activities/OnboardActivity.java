/*
 * Runs a three-page full-screen intro in a ViewPager with a dot indicator and a bottom bar whose
 * colour follows the current page. Each page is built from four parallel resource arrays, and the
 * bar colour is looked up in colorList by page index, so all four arrays must have one entry per
 * page. Both the skip button and a press of the next button on the last page go through
 * setSharedPreference.
 */
package com.tq.flashcard.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tq.flashcard.R;
import com.tq.flashcard.fragments.OnboardFragment;
import com.tq.flashcard.helper.ZoomOutPageAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the intro pages. Skipping or passing the last page stores the onboarding flag, opens
 * MainActivity and closes the intro.
 */
public class OnboardActivity extends AppCompatActivity {
    private static final String TAG = "OnboardActivity";
    /**
     * Key of the boolean set to true in the default shared preferences when the intro ends.
     */
    public static final String COMPLETED_ONBOARDING_PREF_NAME = "OnboardPref";

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private List<OnboardFragment> mOnboardFragments;
    private LinearLayout mBottomNav;
    private TabLayout mTabLayout;
    private Button mSkipButton;
    private ImageButton mNextButton;

    /**
     * Entry i of each of these four arrays describes page i; createPagerFragments loops over
     * titleList.length, so the other arrays need at least that many entries.
     */
    private static int[] titleList = {R.string.welcome_1,R.string.welcome_2,R.string.welcome_4};
    private static int[] descList = {R.string.welcome_desc_1,R.string.welcome_desc_2,R.string.welcome_desc_4};
    private static int[] imageList = {R.drawable.onboard_icon,R.drawable.onboard_add,R.drawable.onboard_quiz};
    private static int[] colorList = {R.color.colorAccent,R.color.lightBlue,R.color.lightOrange};


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard);
        getSupportActionBar().hide();

        // Hides the status bar as well, after the action bar was hidden above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        createPagerFragments();
        mViewPager = findViewById(R.id.onboard_viewpager);
        mPagerAdapter = new OnboardViewPagerAdapter(getFragmentManager(),mOnboardFragments);
        mViewPager.setAdapter(mPagerAdapter);
        // The first argument makes ViewPager draw pages in reverse drawing order while the
        // transformer runs.
        mViewPager.setPageTransformer(true,new ZoomOutPageAnimator());

        mTabLayout = findViewById(R.id.tabLayout_dots);
        // With the second argument true the dot tabs are rebuilt whenever the adapter's data
        // changes, one dot per page.
        mTabLayout.setupWithViewPager(mViewPager,true);

        mBottomNav = findViewById(R.id.onboard_nav);
        // Set once here because onPageSelected does not fire for the initial page 0.
        mBottomNav.setBackgroundColor(getResources().getColor(colorList[mViewPager.getCurrentItem()]));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mBottomNav.setBackgroundColor(getResources().getColor(colorList[position]));
                // On any page but the last, the next button shows the right arrow again.
                if (position != mPagerAdapter.getCount()-1)
                    mNextButton.setImageResource(R.drawable.arrow_right);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mSkipButton = findViewById(R.id.onboard_skip_button);
        mSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSharedPreference();
            }
        });

        mNextButton = findViewById(R.id.onboard_done_button);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page nextItem equals the page count (index 2 of 3 gives 3), so
                // setSharedPreference runs; the setCurrentItem call that follows is clamped by the
                // pager to the last page.
                int nextItem = mViewPager.getCurrentItem()+1;
                if (nextItem == mPagerAdapter.getCount()){
                    setSharedPreference();
                }
                mViewPager.setCurrentItem(nextItem);
            }
        });
    }

    private class OnboardViewPagerAdapter extends FragmentStatePagerAdapter{
        private List<OnboardFragment> list;

        public OnboardViewPagerAdapter(FragmentManager fm, List<OnboardFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    private void createPagerFragments(){
        mOnboardFragments = new ArrayList<>();
        for (int i = 0 ; i < titleList.length ; i++){
            // Each fragment gets resource ids only: title, description, image and colour for its
            // page.
            OnboardFragment fragment = OnboardFragment.newInstance(titleList[i],descList[i],imageList[i],colorList[i]);
            mOnboardFragments.add(fragment);
        }
    }

    private void setSharedPreference(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // apply writes the flag in the background; finish then removes the intro so going back
        // from MainActivity does not return here.
        preferences.edit().putBoolean(COMPLETED_ONBOARDING_PREF_NAME,true).apply();
        startActivity(new Intent(getApplicationContext(),MainActivity.class));
        finish();
    }
}
