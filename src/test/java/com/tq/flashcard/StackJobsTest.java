/*
 * Robolectric tests for onboarding and the stack list in MainActivity. The Screens setup marks
 * onboarding done, so most tests open straight on the list; firstStart clears that flag to follow
 * a first launch through OnboardActivity. The tests seed stacks, then create, select, delete and
 * open them through the list and its dialogs, checking the rows, the database and the screens that
 * start.
 */
package com.tq.flashcard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tq.flashcard.activities.CardListActivity;
import com.tq.flashcard.activities.MainActivity;
import com.tq.flashcard.activities.OnboardActivity;
import com.tq.flashcard.model.Stack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 1 to 5: onboarding, the stack list, creating, deleting and opening stacks. */
@RunWith(RobolectricTestRunner.class)
public class StackJobsTest extends Screens {

    /**
     * The stored onboarding flag, false while it is absent.
     */
    private static boolean onboarded(OnboardActivity onboard) {
        return PreferenceManager.getDefaultSharedPreferences(onboard)
                .getBoolean(OnboardActivity.COMPLETED_ONBOARDING_PREF_NAME, false);
    }

    /**
     * Clearing all preferences undoes the flag set before each test. MainActivity therefore
     * finishes at once and starts OnboardActivity, which is built from that intent.
     */
    private static OnboardActivity firstStart() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .clear().commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        return next(main, OnboardActivity.class);
    }

    /**
     * Three pages, one dot each. Every page shows its title, description, image and colour, the
     * nav bar takes the same colour, and the dot tracks the page. The done button moves on a page
     * each time, and the flag stays unset until the third press. That press stores the flag, ends
     * onboarding and opens a list that shows its empty view.
     */
    @Test
    public void firstStartPagesThroughOnboardingToTheStackList() {
        OnboardActivity onboard = firstStart();
        ViewPager pager = onboard.findViewById(R.id.onboard_viewpager);
        TabLayout dots = onboard.findViewById(R.id.tabLayout_dots);
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        int[] titles = {R.string.welcome_1, R.string.welcome_2, R.string.welcome_4};
        int[] descriptions = {R.string.welcome_desc_1, R.string.welcome_desc_2, R.string.welcome_desc_4};
        int[] colours = {R.color.colorAccent, R.color.lightBlue, R.color.lightOrange};
        assertEquals(3, dots.getTabCount());
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            assertEquals(page, dots.getSelectedTabPosition());
            View shown = pages.getItem(page).getView();
            assertEquals(onboard.getString(titles[page]), text(shown, R.id.onboard_title_textview));
            assertEquals(onboard.getString(descriptions[page]), text(shown, R.id.onboard_desc_textview));
            assertNotNull(((ImageView) shown.findViewById(R.id.onboard_imageview)).getDrawable());
            // Resolves the colour resource to an ARGB int so it compares with
            // ColorDrawable.getColor.
            int colour = onboard.getResources().getColor(colours[page]);
            assertEquals(colour, ((ColorDrawable) shown.getBackground()).getColor());
            assertEquals(colour, ((ColorDrawable) onboard.findViewById(R.id.onboard_nav).getBackground()).getColor());
            assertFalse(onboarded(onboard));
            // On the last page this same press stores the flag and finishes.
            click(onboard.findViewById(R.id.onboard_done_button));
        }
        assertTrue(onboarded(onboard));
        assertTrue(onboard.isFinishing());
        MainActivity main = next(onboard, MainActivity.class);
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_stack_list_view).getVisibility());
    }

    /**
     * Skip on the first page stores the flag, finishes and opens MainActivity.
     */
    @Test
    public void skipStoresTheFlagOnTheFirstPage() {
        OnboardActivity onboard = firstStart();
        click(onboard.findViewById(R.id.onboard_skip_button));
        assertTrue(onboarded(onboard));
        assertTrue(onboard.isFinishing());
        next(onboard, MainActivity.class);
    }

    /**
     * Rows follow creation order; the icon text is the stack's card count, 2 and 1 here, and the
     * empty view is gone.
     */
    @Test
    public void listShowsEachStacksTitleDescriptionAndCardCount() {
        stack("Math", "Numbers", "1+1", "2+2");
        stack("French", "Words", "chat");
        MainActivity main = startApp();
        List<View> rows = rows(main, R.id.recycler_view_stack_list);
        assertEquals(2, rows.size());
        assertEquals("Math", text(rows.get(0), R.id.list_item_title));
        assertEquals("Numbers", text(rows.get(0), R.id.list_item_description));
        assertEquals("2", text(rows.get(0), R.id.icon_text_view));
        assertEquals("French", text(rows.get(1), R.id.list_item_title));
        assertEquals("Words", text(rows.get(1), R.id.list_item_description));
        assertEquals("1", text(rows.get(1), R.id.icon_text_view));
        assertEquals(View.GONE, main.findViewById(R.id.empty_stack_list_view).getVisibility());
    }

    /**
     * Fills the new-stack dialog and presses its positive button.
     */
    private static void create(MainActivity main, String topic, String description) {
        click(main.findViewById(R.id.add_stack_fab));
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.stack_topic_edit_text)).setText(topic);
        ((EditText) dialog.findViewById(R.id.stack_description_edit_text)).setText(description);
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Creating opens the stack's card list titled by its topic. The stored stack has the
     * description, and its card table exists but is empty, so the empty view shows.
     */
    @Test
    public void createMakesTheStackWithItsCardTableAndOpensIt() {
        MainActivity main = startApp();
        create(main, "Math", "Numbers");
        CardListActivity cards = next(main, CardListActivity.class);
        assertEquals("Math", cards.getTitle().toString());
        Stack made = db().getStacks().get(0);
        assertEquals("Numbers", made.getDescription());
        // getCardList returns zero rows instead of throwing, which shows the table was made.
        assertEquals(0, db().getCardList(made.getUUID().toString()).size());
        assertEquals(View.VISIBLE, cards.findViewById(R.id.empty_list_view_text).getVisibility());
    }

    /**
     * A topic of spaces creates nothing and shows no toast. "math" is refused against "Math" with
     * a toast, so the check ignores case. Only the seeded stack remains, and no screen starts.
     */
    @Test
    public void blankOrExistingTopicInAnyCaseCreatesNothing() {
        stack("Math", "");
        MainActivity main = startApp();
        create(main, "   ", "blank");
        assertEquals(0, ShadowToast.shownToastCount());
        create(main, "math", "again");
        assertEquals("Topic already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db().getStacks().size());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static List<String> topics() {
        List<String> topics = new ArrayList<>();
        for (Stack stack : db().getStacks()) topics.add(stack.getTitle());
        return topics;
    }

    /**
     * A long press selects row 0 and shows "1 selected". Tapping row 1 adds it, and two taps on
     * row 2 toggle it back off, giving "2 selected". Delete and OK leave "Art", and Math's card
     * table is dropped, so reading it throws SQLiteException.
     */
    @Test
    public void longPressSelectsStacksAndOkDeletesThemWithTheirCards() {
        Stack math = stack("Math", "", "1+1");
        stack("French", "", "chat");
        stack("Art", "");
        MainActivity main = startApp();
        List<View> rows = rows(main, R.id.recycler_view_stack_list);
        assertTrue(rows.get(0).performLongClick());
        shown(main, "1 selected");
        assertTrue(rows.get(0).isSelected());
        click(rows.get(1));
        click(rows.get(2));
        click(rows.get(2));
        shown(main, "2 selected");
        assertFalse(rows.get(2).isSelected());
        click(shown(main, "Delete"));
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Art"), topics());
        assertThrows(SQLiteException.class, () -> db().getCardList(math.getUUID().toString()));
        assertEquals(1, rows(main, R.id.recycler_view_stack_list).size());
    }

    /**
     * Sixty stacks scrolled 5000 pixels down and back: the first row shows "Stack 0" and is still
     * selected after rebinding. Tapping it clears it, and the action mode stays open at "0
     * selected".
     */
    @Test
    public void aSelectedRowScrolledAwayAndBackStaysSelected() {
        for (int i = 0; i < 60; i++) stack("Stack " + i, "");
        MainActivity main = startApp();
        assertTrue(rows(main, R.id.recycler_view_stack_list).get(0).performLongClick());
        RecyclerView list = main.findViewById(R.id.recycler_view_stack_list);
        list.scrollBy(0, 5000);
        list.scrollBy(0, -5000);
        View first = rows(main, R.id.recycler_view_stack_list).get(0);
        assertEquals("Stack 0", text(first, R.id.list_item_title));
        assertTrue(first.isSelected());
        click(first);
        assertFalse(first.isSelected());
        shown(main, "0 selected");
    }

    /**
     * The edit menu item opens selection with nothing chosen. Cancelling the delete dialog keeps
     * both stacks in order.
     */
    @Test
    public void editItemStartsSelectionAndCancelDeletesNothing() {
        stack("Math", "");
        stack("French", "");
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.menu_item_edit_stack_list);
        idle(main);
        shown(main, "0 selected");
        click(rows(main, R.id.recycler_view_stack_list).get(1));
        shown(main, "1 selected");
        click(shown(main, "Delete"));
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("Math", "French"), topics());
    }

    /**
     * A tap opens that stack's cards with fronts in order and the add button shown. An empty stack
     * shows its empty view and hides the add button.
     */
    @Test
    public void tapOpensTheStacksCardsOrItsEmptyView() {
        stack("Math", "", "1+1", "2+2");
        stack("Empty", "");
        MainActivity main = startApp();
        click(rows(main, R.id.recycler_view_stack_list).get(0));
        CardListActivity cards = next(main, CardListActivity.class);
        assertEquals("Math", cards.getTitle().toString());
        List<View> fronts = rows(cards, R.id.recycler_view_card_list);
        assertEquals("1+1", text(fronts.get(0), R.id.list_item_question_text));
        assertEquals("2+2", text(fronts.get(1), R.id.list_item_question_text));
        assertEquals(View.VISIBLE, cards.findViewById(R.id.add_card_fab).getVisibility());

        // MainActivity was not finished by the first tap, so its list is tapped again and next
        // takes the newest started intent.
        click(rows(main, R.id.recycler_view_stack_list).get(1));
        CardListActivity empty = next(main, CardListActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_list_view_text).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.add_card_fab).getVisibility());
    }
}
