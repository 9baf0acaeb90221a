/*
 * Hosts the card list screen for one stack: newIntent puts the stack id into an intent, and
 * onCreate copies it into the arguments of a new CardListFragment placed in the fragment
 * container.
 */
package com.tq.flashcard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.tq.flashcard.R;
import com.tq.flashcard.fragments.CardListFragment;

public class CardListActivity extends AppCompatActivity{
    /**
     * Intent extra key for the stack id, written by newIntent and read back in onCreate.
     */
    private static final String EXTRA_STACK = "com.designs.ducky.flashcard.stack.id";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);

        // After recreation the fragment manager has already restored the fragment, so a new one is
        // added only when the container is empty.
        if (fragment == null) {
            Bundle bundle = new Bundle();
            // The stack id goes to the fragment under the argument key "Stack"; a missing extra
            // gives null.
            bundle.putString("Stack",getIntent().getStringExtra(EXTRA_STACK));
            Fragment cardListFragment = new CardListFragment();
            cardListFragment.setArguments(bundle);
            fm.beginTransaction().add(R.id.fragment_container,cardListFragment).commit();
        }
    }

    public static Intent newIntent(Context context, String stackId) {
        Intent intent = new Intent(context,CardListActivity.class);
        intent.putExtra(EXTRA_STACK,stackId);
        return intent;
    }
}
