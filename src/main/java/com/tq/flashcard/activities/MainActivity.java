package com.tq.flashcard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.tq.flashcard.R;
import com.tq.flashcard.fragments.StackListFragment;

/**
 * The launcher. Opens OnboardActivity until the onboarding flag is stored, then hosts the
 * StackListFragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(OnboardActivity.COMPLETED_ONBOARDING_PREF_NAME, false)) {
            startActivity(new Intent(this, OnboardActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the list, so it is added only once.
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            Fragment stackListFragment = new StackListFragment();
            fm.beginTransaction().add(R.id.fragment_container, stackListFragment).commit();
        }
    }
}
