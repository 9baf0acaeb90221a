/*
 * Lists the cards of one stack, named by the "Stack" fragment argument. From here the user can
 * open, add, select and delete cards, edit the stack's info and start a quiz. Cards come from
 * CardStack, and updateUI rebuilds the adapter from the current list, refreshes the menu and
 * toggles the empty view. updateUI runs on view creation, on resume and when selection mode ends.
 * A long press starts an action mode that records selected adapter positions in mSelectedItems,
 * which exists only while that mode is active. The quiz and info dialogs report back through
 * onActivityResult, told apart by request code.
 */
package com.tq.flashcard.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tq.flashcard.R;
import com.tq.flashcard.activities.EditCardActivity;
import com.tq.flashcard.activities.QuizActivity;
import com.tq.flashcard.database.CardStack;
import com.tq.flashcard.dialog.InfoDialogFragment;
import com.tq.flashcard.dialog.QuizBuilderDialogFragment;
import com.tq.flashcard.model.Card;

import java.util.List;

public class CardListFragment extends Fragment {

    // Constants

    private static final String TAG = "CardListFragment";
    /**
     * Request codes let onActivityResult tell which dialog a result came from. Each must stay
     * distinct.
     */
    private static final int REQUEST_QUIZ = 0;
    private static final int REQUEST_INFO = 10;

    // Instance variables
    private ActionMode currentActionMode;
    private RecyclerView mRecyclerView;
    private CardListAdapter mAdapter;
    private LinearLayout mEmptyCardView;
    private FloatingActionButton mFab;
    /**
     * Stack key passed to every CardStack call and to the activities this fragment starts.
     */
    private String mStackID;
    /**
     * Null outside action mode. It is created in onCreateActionMode and cleared in
     * onDestroyActionMode. Keys are adapter positions; values are whether that row is selected.
     */
    private SparseBooleanArray mSelectedItems;

    // Lifecycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment needs arguments holding a "Stack" string. Without arguments, getArguments()
        // returns null and this line throws.
        mStackID = (String) getArguments().get("Stack");
        // Required for onCreateOptionsMenu, and so the FAB visibility logic, to run.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_list, container, false);
        getActivity().setTitle(CardStack.get(getActivity()).getStackTopic(mStackID));
        mEmptyCardView = view.findViewById(R.id.empty_list_view_text);
        mRecyclerView = view.findViewById(R.id.recycler_view_card_list);

        // Create and set layout manager for the recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration itemDecoration = new DividerItemDecoration
                (getActivity(),layoutManager.getOrientation());
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(layoutManager);

        mFab = view.findViewById(R.id.add_card_fab);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuizBuilderDialogFragment dialog = QuizBuilderDialogFragment.newInstance();
                // Registering this fragment as target with REQUEST_QUIZ is what routes the quiz
                // dialog's result back to onActivityResult.
                dialog.setTargetFragment(CardListFragment.this, REQUEST_QUIZ);
                dialog.show(getFragmentManager(), "Test");
            }
        });

        // Must run after mRecyclerView and mEmptyCardView are looked up, because updateUI uses
        // both.
        updateUI();
        setEmptyCardVisibility();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_card_list, menu);
        // Hide the quiz button while the stack has no cards

        if (CardStack.get(getActivity()).getCardList(mStackID).size() == 0) {
            // Relies on mFab assigned in onCreateView. updateUI calls invalidateOptionsMenu, so
            // this check re-runs and the FAB follows the card count after adds and deletes.
            mFab.setVisibility(View.GONE);
        } else {
            mFab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list on return from EditCardActivity, so new or edited cards appear.
        updateUI();
    }

    // Adapter

    public class CardListAdapter extends RecyclerView.Adapter<CardListHolder> {

        /**
         * Holds the list returned by CardStack. Row positions are indexes into this list.
         */
        private List<Card> mCardList;

        public CardListAdapter(List<Card> cards) {
            mCardList = cards;
        }

        @Override
        public CardListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate
                    (R.layout.list_item_card_view, parent, false);
            return new CardListHolder(view);
        }

        @Override
        public void onBindViewHolder(CardListHolder holder, int position) {
            // The position is passed along so the holder can open the editor at that index.
            holder.bindHolder(mCardList.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mCardList.size();
        }
    }

    // ViewHolder

    public class CardListHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        private Card mCard;
        /**
         * Position at bind time, used to open the editor. Selection uses getAdapterPosition
         * instead.
         */
        private int mPosition;
        private TextView mQuestionTextView;
        private boolean isSelected;

        public CardListHolder(View itemView) {
            super(itemView);
            mQuestionTextView = itemView.findViewById(R.id.list_item_question_text);
            isSelected = false;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bindHolder(Card card, int position) {
            mCard = card;
            mPosition = position;
            mQuestionTextView.setText(mCard.getFrontText());
            // A reused holder takes this position's selection, which exists only in action mode.
            isSelected = currentActionMode != null && mSelectedItems.get(position);
            itemView.setSelected(isSelected);
        }

        @Override
        public void onClick(View v) {
            // In action mode a tap toggles selection for this row. A false entry stays in
            // mSelectedItems and is skipped when deleting.
            if (currentActionMode != null) {
                isSelected = !isSelected;
                mSelectedItems.put(getAdapterPosition(), isSelected);
                v.setSelected(isSelected);
            } else {
                // Outside action mode a tap opens the editor for the card at this index.
                Intent i = EditCardActivity.newIntent(getActivity(), mStackID, mPosition);
                startActivity(i);
            }

        }

        @Override
        public boolean onLongClick(View view) {
            // Only the first long press starts the mode. During the mode this returns false and
            // leaves the selection unchanged.
            if (currentActionMode == null) {
                // startActionMode calls onCreateActionMode before returning. That creates
                // mSelectedItems, so the put below does not hit null.
                currentActionMode = getActivity().startActionMode(mActionModeCallback);
                isSelected = !isSelected;
                mSelectedItems.put(getAdapterPosition(), isSelected);
                view.setSelected(isSelected);
                return true;
            }
            return false;
        }
    }

    // Menu
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            MenuInflater inflater = actionMode.getMenuInflater();
            inflater.inflate(R.menu.menu_stack_list_cab, menu);
            // Each action mode starts with an empty selection.
            mSelectedItems = new SparseBooleanArray();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
            switch (item.getItemId()) {
                // The delete item opens a confirmation first. Only OK deletes; Cancel leaves the
                // mode and selection as they are.
                case R.id.menu_item_delete_stack:
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                            .setMessage(R.string.delete_card_message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    deleteCards();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return true;
            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Selection state is dropped before rebinding. bindHolder checks currentActionMode
            // before reading mSelectedItems, so the null array is never read.
            currentActionMode = null;
            mSelectedItems = null;
            updateUI();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        switch (item.getItemId()) {

            case R.id.menu_item_info:
                // The dialog is seeded with the stack's current stored info.
                String description = CardStack.get(getActivity()).getStackDescription(mStackID);
                String topic = CardStack.get(getActivity()).getStackTopic(mStackID);
                FragmentManager fm = getFragmentManager();
                InfoDialogFragment d = InfoDialogFragment.newInstance(topic, description);
                // REQUEST_INFO routes the edited topic and description back to onActivityResult.
                d.setTargetFragment(this, REQUEST_INFO);
                d.show(fm, "DIALOG_INFO");
                break;

            // This item adds a blank card and opens the editor at the last index. With 4 cards
            // after the add, the editor opens index 3.
            case R.id.menu_item_start_quiz:
                Card card = new Card();
                CardStack.get(getActivity()).addCard(mStackID, card);
                i = EditCardActivity.newIntent(getActivity(), mStackID,
                        CardStack.get(getActivity()).getNumberCardList(mStackID) - 1);
                startActivity(i);
                break;

            case android.R.id.home:
                // Navigate for up in same task
                NavUtils.navigateUpFromSameTask(getActivity());
                break;

            default:
                break;
        }
        // Returns true for every item, including ones not matched above.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
        // Both dialogs only send RESULT_OK, so this return covers any other code arriving here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // On RESULT_OK both dialogs always attach an Intent, so data is not null in either branch.
        if (requestCode == REQUEST_QUIZ) {
            // Start quiz activity

            intent = QuizActivity.newIntent(getActivity(), mStackID,
                    data.getBooleanExtra(QuizBuilderDialogFragment.EXTRA_SHUFFLESET, false),
                    data.getBooleanExtra(QuizBuilderDialogFragment.EXTRA_TIMERSET, false),
                    data.getIntExtra(QuizBuilderDialogFragment.EXTRA_TIME, 0));
            // If an extra is missing the defaults are used: shuffle and timer off, 0 minutes.
            startActivity(intent);
        } else if (requestCode == REQUEST_INFO) {
            // Update stack info
            String topic = data.getStringExtra(InfoDialogFragment.EXTRA_TOPIC);
            String description = data.getStringExtra(InfoDialogFragment.EXTRA_DESCRIPTION);
            // Saves the edited info, then retitles the screen to match.
            CardStack.get(getActivity()).updateStackInfo(mStackID, topic, description);
            getActivity().setTitle(topic);
        }
    }

    // List methods

    private void updateUI() {
        List<Card> cards = CardStack.get(getActivity()).getCardList(mStackID);
        // A new adapter is set each time instead of notifying the old one, so every row rebinds
        // from the fresh list.
        mAdapter = new CardListAdapter(cards);
        mRecyclerView.setAdapter(mAdapter);

        // Re-runs onCreateOptionsMenu, which updates the FAB for the new card count.
        getActivity().invalidateOptionsMenu();
        setEmptyCardVisibility();
    }

    private void deleteCards() {
        // The card list is read once, and each selected key is used as an index into it.
        List<Card> cards = CardStack.get(getActivity()).getCardList(mStackID);
        for (int i = 0; i < mSelectedItems.size(); i++) {
            Log.i(TAG, "" + mSelectedItems.get(3));
            // keyAt walks the stored positions in ascending key order. The value check below skips
            // rows that were toggled back off.
            int key = mSelectedItems.keyAt(i);
            if (mSelectedItems.get(key)) {
                CardStack.get(getActivity()).deleteCard(mStackID, cards.get(key));
            }
        }
        // Finishing the mode triggers onDestroyActionMode, which clears the selection and rebuilds
        // the list.
        currentActionMode.finish();
    }

    private void setEmptyCardVisibility() {
        // With no cards the empty view shows and the list is hidden. INVISIBLE keeps the list's
        // layout space.
        if (CardStack.get(getActivity()).getCardList(mStackID).size() == 0) {
            mEmptyCardView.setVisibility(LinearLayout.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);

        } else {
            mEmptyCardView.setVisibility(LinearLayout.INVISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
