/*
 * Lists every stack from the CardStack singleton in a RecyclerView, opens a stack's card list on
 * tap, creates stacks through a dialog and deletes selected stacks in a contextual action mode.
 * updateUI reloads the list on view creation, on resume and when the action mode ends. Selection
 * state is shared between the holders and the action mode callback through mActionMode,
 * mSelectedPositions and numSelected. The mode is started from the options menu or a long press,
 * and taps toggle positions while it is active. onDestroyActionMode clears all three fields and
 * rebinds the rows.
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
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.tq.flashcard.activities.CardListActivity;
import com.tq.flashcard.database.CardStack;
import com.tq.flashcard.dialog.AddStackDialogFragment;
import com.tq.flashcard.model.Stack;

import java.util.List;

public class StackListFragment extends Fragment {
    private static final String TAG = "StackListFragment";
    private static final String DIALOG_ADDSTACK = "DialogAddStack";
    private static final String DIALOG_DELETE = "DialogDelete";

    private static final int REQUEST_NEWSTACK = 10;
    private static final int REQUEST_DELETE = 0;

    private List<Stack> mStacks;
    private RecyclerView mRecyclerView;
    private FloatingActionButton mAddStackFab;
    private LinearLayout emptyListView;
    private StackListAdapter mStackListAdapter;

    /**
     * This is non-null only while the contextual action mode is open. Holders check it to decide
     * whether a tap selects a row or opens the stack.
     */
    private ActionMode mActionMode;
    /**
     * Maps adapter position to whether that row is selected. It is created in onCreateActionMode
     * and set to null in onDestroyActionMode, so it must only be read while mActionMode is
     * non-null.
     */
    private SparseBooleanArray mSelectedPositions;
    /**
     * The count shown in the action mode title. It is changed by one on each toggle rather than
     * recounted from mSelectedPositions.
     */
    private int numSelected;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stack_list, container, false);

        mAddStackFab = view.findViewById(R.id.add_stack_fab);
        mAddStackFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddStackDialog();
            }
        });

        emptyListView = view.findViewById(R.id.empty_stack_list_view);
        mRecyclerView = view.findViewById(R.id.recycler_view_stack_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), layoutManager.getOrientation());
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        updateUI();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_stack_list, menu);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSelected = false;

        switch (item.getItemId()) {
            case R.id.menu_item_edit_stack_list:
                // The title can be set at once because startActionMode has already run
                // onCreateActionMode. numSelected is 0 here, either from its default or from the
                // reset in onDestroyActionMode, so the title reads "0 selected".
                mActionMode = getActivity().startActionMode(mActionModeCallback);
                mActionMode.setTitle(numSelected + " selected");
                isSelected = true;
                break;

        }
        // Returning false for other items leaves them for the activity or other fragments to
        // handle.
        return isSelected;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume picks up stacks and card counts changed in other screens, such as
        // the card list opened from here.
        updateUI();
    }

    private void showAddStackDialog() {
        FragmentManager fm = getFragmentManager();
        AddStackDialogFragment dialog = AddStackDialogFragment.newInstance();
        // The target fragment and REQUEST_NEWSTACK are what onActivityResult checks when the
        // dialog reports a new stack.
        dialog.setTargetFragment(StackListFragment.this, REQUEST_NEWSTACK);
        dialog.show(fm, DIALOG_ADDSTACK);
    }

    private void updateUI() {
        CardStack cardStack = CardStack.get(getActivity());
        mStacks = cardStack.getStacks();

        if (mStacks.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            emptyListView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyListView.setVisibility(View.GONE);
        }

        // The adapter is created only once. Later calls hand it the new list and redraw every row,
        // which also rebinds each row's selection state.
        if (mStackListAdapter == null) {
            mStackListAdapter = new StackListAdapter(mStacks);
            mRecyclerView.setAdapter(mStackListAdapter);
        } else {
            mStackListAdapter.setStacks(mStacks);
            mStackListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Anything but RESULT_OK is ignored, and data is only read past this check.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_NEWSTACK) {
            String topicText = data.getStringExtra(AddStackDialogFragment.EXTRA_TOPIC);
            String descriptionText = data.getStringExtra(AddStackDialogFragment.EXTRA_DESCRIPTION);
            // The stack is added to the store before its card table is created, and then the new
            // stack's card list is opened by its UUID string.
            Stack stack = new Stack(topicText, descriptionText);
            CardStack.get(getActivity()).addStack(stack);
            CardStack.get(getActivity()).createCardTable(stack);

            Intent intent = CardListActivity.newIntent(getActivity(), stack.getUUID().toString());
            startActivity(intent);
        }
    }

    /**
     * The keys are positions in mStacks as loaded by the last updateUI. Deleting does not shift
     * them, because mStacks is only reloaded after finish() triggers onDestroyActionMode. Positions
     * toggled back to false are skipped.
     */
    private void deleteStacks() {
        for (int index=0; index<mSelectedPositions.size(); index++) {
            int key = mSelectedPositions.keyAt(index);
            if (mSelectedPositions.get(key)) {
                CardStack.get(getActivity()).deleteStack(mStacks.get(key).getUUID().toString());
            }
        }
        mActionMode.finish();
    }

    public class StackListAdapter extends RecyclerView.Adapter<StackListHolder> {

        /**
         * This shadows the fragment's mStacks; updateUI keeps both pointing at the same list
         * through setStacks.
         */
        private List<Stack> mStacks;

        public StackListAdapter(List<Stack> stacks) {
            mStacks = stacks;
        }

        @Override
        public StackListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_stack_view, parent, false);
            return new StackListHolder(view);
        }

        @Override
        public void onBindViewHolder(StackListHolder holder, int position) {
            Stack stack = mStacks.get(position);
            holder.bindHolder(stack);
        }

        /**
         * This only swaps the reference, so callers must also call notifyDataSetChanged, as
         * updateUI does.
         */
        public void setStacks(List<Stack> stacks) {
            mStacks = stacks;
        }

        @Override
        public int getItemCount() {
            return mStacks.size();
        }
    }

    public class StackListHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView mTitleTextView;
        private TextView mDescriptionTextView;
        private TextView mIconTextView;
        private TextView mNumberCardTextView;
        private Stack mStack;
        private boolean isSelected;

        public StackListHolder(View itemView) {
            super(itemView);
            mTitleTextView = itemView.findViewById(R.id.list_item_title);
            mDescriptionTextView = itemView.findViewById(R.id.list_item_description);
            mIconTextView = itemView.findViewById(R.id.icon_text_view);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Recycled holders are rebound here, so the title, description, card count and selection
         * all come from the new stack rather than from the holder's previous row.
         */
        public void bindHolder(Stack stack) {
            mStack = stack;
            mTitleTextView.setText(mStack.getTitle());
            mDescriptionTextView.setText(mStack.getDescription());

            int numOfCards = CardStack.get(getActivity()).getNumberCardList(mStack.getUUID().toString());
            // The count is turned into a String because TextView.setText(int) would treat a bare
            // int as a string resource id.
            mIconTextView.setText("" + numOfCards);
            // Every bind takes the row's selection from mSelectedPositions, which exists only in
            // action mode.
            isSelected = mActionMode != null && mSelectedPositions.get(getAdapterPosition());
            itemView.findViewById(R.id.stack_row_view).setSelected(isSelected);

        }

        /**
         * Unticking stores false rather than removing the key, so deleteStacks must check the
         * value as well as the key.
         */
        private void setItemChecked(int position, boolean isChecked) {
            mSelectedPositions.put(position, isChecked);
        }

        private boolean isItemChecked(int position) {
            return mSelectedPositions.get(position);
        }

        @Override
        public void onClick(View v) {
            if (mActionMode != null) {
                // isSelected belongs to this holder and was set from mSelectedPositions in
                // bindHolder, so flipping it flips the stored state for this row. For example,
                // tapping rows 0 and 2 gives "2 selected"; tapping row 0 again stores false for
                // key 0 and gives "1 selected".
                isSelected = !isSelected;
                setItemChecked(getAdapterPosition(), isSelected);
                v.setSelected(mSelectedPositions.get(getAdapterPosition()));

                if (isSelected) {
                    numSelected++;
                    mActionMode.setTitle(numSelected + " selected");
                } else {
                    numSelected--;
                    mActionMode.setTitle(numSelected + " selected");
                }
            } else {

                // Outside action mode, a tap opens the card list of the stack this holder was last
                // bound to.
                Intent i = CardListActivity.newIntent(getActivity(), mStack.getUUID().toString());
                startActivity(i);
            }

        }

        @Override
        public boolean onLongClick(View v) {
            boolean isLong = false;
            // Only the first long press starts the mode. While the mode is open the method returns
            // false, leaving the long press unconsumed.
            if (mActionMode == null) {
                // startActionMode runs onCreateActionMode before returning, so mSelectedPositions
                // exists by the time setItemChecked records the long-pressed row as the first
                // selection.
                mActionMode = getActivity().startActionMode(mActionModeCallback);
                isSelected = !isSelected;
                setItemChecked(getAdapterPosition(), isSelected);
                v.setSelected(mSelectedPositions.get(getAdapterPosition()));
                numSelected++;
                mActionMode.setTitle(numSelected + " selected");

                isLong = true;
            }
            return isLong;
        }
    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_stack_list_cab, menu);
            // A new map for each mode means selections never carry over from the previous mode.
            mSelectedPositions = new SparseBooleanArray();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean isClicked = true;
            switch (item.getItemId()) {
                case R.id.menu_item_delete_stack:

                    // Deletion waits for the OK button; Cancel leaves the action mode and its
                    // selections open.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                            .setMessage(R.string.delete_stack_message_)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteStacks();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    AlertDialog confirmDeleteDialog = builder.create();
                    confirmDeleteDialog.show();
                    break;
                default:
                    isClicked = false;
                    break;
            }
            return isClicked;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // This runs on finish() after deleting and also when the user closes the mode.
            // Clearing all three fields makes taps open stacks again, and updateUI reloads the
            // stacks so deleted ones disappear and every row is rebound unselected.
            mActionMode = null;
            mSelectedPositions = null;
            numSelected = 0;
            updateUI();
        }
    };
}
