/*
 * Shows every card of one stack as a swipeable edit page, starting at the position passed in the
 * intent, with a "Card n/total" counter in a custom action bar. mCardList is reloaded from
 * CardStack after each change, and mCardFragments holds one EditCardFragment per card in the same
 * order, so index i of the pager, the fragment list and the card list all mean the same card. The
 * options menu adds a blank card, deletes the shown one after confirmation, or navigates up; both
 * edits write to CardStack first, reload the list, then refresh the adapter.
 */
package com.tq.flashcard.activities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.tq.flashcard.R;
import com.tq.flashcard.database.CardStack;
import com.tq.flashcard.fragments.EditCardFragment;
import com.tq.flashcard.model.Card;

import java.util.ArrayList;
import java.util.List;

public class EditCardActivity extends AppCompatActivity {
    private static final String TAG = "EditCardActivity";
    private static final String EXTRA_STACKID = "com.flashcards.stackid";
    private static final String EXTRA_POSITION = "com.flashcards.position";

    private String mStackId;
    private int mPosition;
    /**
     * The stack's cards as last read from CardStack; updateCardList replaces the whole list rather
     * than editing it.
     */
    private List<Card> mCardList;
    /**
     * Same order as mCardList; the adapter holds this very list object, so adds and removes here
     * are what the pager shows after notifyDataSetChanged.
     */
    private List<EditCardFragment> mCardFragments;
    private PagerAdapter mPagerAdapter;
    private Button mEditButton;
    private ViewPager mViewPager;
    private Button mFlipButton;
    private TextView mPositionTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_slide);

        mStackId = getIntent().getStringExtra(EXTRA_STACKID);
        mPosition = getIntent().getIntExtra(EXTRA_POSITION,0);
        // Cards must be loaded before createCardFragments, which builds one fragment per card.
        updateCardList();
        createCardFragments();

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.edit_card_custom_actionbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mPositionTextView = getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title_text);

        mViewPager = findViewById(R.id.card_view_pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager(),mCardFragments);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setClipToPadding(false);
        // The negative margin and side padding, with clipToPadding off, let neighbouring cards
        // show at the edges; the offscreen limit keeps two pages on each side alive.
        mViewPager.setPageMargin(-24);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setPadding(38,0,38,0);
        mViewPager.setCurrentItem(mPosition);

        setPositionText();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position)
            {
                // position is zero-based, so page 0 of a five-card stack reads "Card 1/5".
                mPositionTextView.setText("Card "+ (position+1) + "/" + mCardList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setPositionText(){

        mPositionTextView.setText("Card "+ (mViewPager.getCurrentItem()+1) + "/" + mCardList.size());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_card_view,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            case R.id.menu_item_delete_card:
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.confirm_delete)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface,int i){
                                deleteCard();
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface,int i){
                                dialogInterface.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            case R.id.menu_item_add_card:
                addCard();
                return true;
            default:
                return false;
        }
    }
        private void createCardFragments(){
        mCardFragments = new ArrayList<>();
        for (int i = 0 ; i < mCardList.size(); i ++ ){
            // Each fragment gets the stack id and the card UUID as a string, not the Card object.
            EditCardFragment fragment = EditCardFragment.newInstance(mStackId,mCardList.get(i).getUUID().toString());
            mCardFragments.add(fragment);
        }
    }

    /**
     * The pager has not moved when the fragment is removed, so getCurrentItem still points at the
     * deleted card's page. With no cards left the activity navigates up; otherwise
     * notifyDataSetChanged lets getItemPosition drop the removed page. For example, deleting card
     * 2 of 3 leaves the pager on index 1, now the old third card, shown as "Card 2/2".
     */
    private void deleteCard(){
        Card cardToDelete = mCardList.get(mViewPager.getCurrentItem());

        //REMOVE CARD FROM DATABASE
        CardStack.get(EditCardActivity.this).deleteCard(mStackId,cardToDelete);
        updateCardList();
        //REMOVE CARD FROM VIEWPAGER
        mCardFragments.remove(mViewPager.getCurrentItem());
        if (mCardList.size() == 0){
            NavUtils.navigateUpFromSameTask(this);
        }
        else {
            mPagerAdapter.notifyDataSetChanged();
            setPositionText();
        }
    }

    /**
     * Stores a new blank card and appends its fragment as the last page. setCurrentItem receives
     * the card count, one past the last index, which ViewPager clamps to the last page, so the new
     * card is shown.
     */
    private void addCard(){
        Card card = new Card();
        CardStack.get(EditCardActivity.this).addCard(mStackId,card);

        updateCardList();
        EditCardFragment fragment = EditCardFragment.newInstance(mStackId,card.getUUID().toString());
        mCardFragments.add(fragment);
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mCardList.size());
    }

    /**
     * Serves pages straight from the shared fragment list; as a FragmentStatePagerAdapter it may
     * destroy off-screen fragments and keep only their saved state.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        List<EditCardFragment> list;

        public ScreenSlidePagerAdapter(FragmentManager fm, List<EditCardFragment> list) {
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

        @Override
        public int getItemPosition(@NonNull Object object) {
            if (object instanceof EditCardFragment){
                if (!mCardFragments.contains(object)) // If editcard fragment has been deleted
                    return PagerAdapter.POSITION_NONE;
                else
                    return mCardFragments.indexOf(object);
            }
            return super.getItemPosition(object); // others
        }
    }

    /**
     * position is the zero-based index of the card to open on.
     */
    public static Intent newIntent(Context context, String stackId, int position){
        Intent i = new Intent(context,EditCardActivity.class);
        i.putExtra(EXTRA_STACKID,stackId);
        i.putExtra(EXTRA_POSITION,position);
        return i;
    }

    private void updateCardList(){
        mCardList = CardStack.get(this).getCardList(mStackId);
    }
}
