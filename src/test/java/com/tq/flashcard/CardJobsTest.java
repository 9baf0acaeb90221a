/*
 * Robolectric tests for a stack's card list and card editor. Each test seeds the database through
 * Screens.stack, which gives every card the back text front + "?". It then opens the first stack's
 * card list and acts through clicks, menu items and dialogs. Results are checked both on screen
 * and in the database through db(), so a passing test shows that the screens write what they
 * display.
 */
package com.tq.flashcard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.tq.flashcard.activities.CardListActivity;
import com.tq.flashcard.activities.EditCardActivity;
import com.tq.flashcard.activities.MainActivity;
import com.tq.flashcard.model.Card;
import com.tq.flashcard.model.Stack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Jobs 6 to 10 and 14: a stack's info, adding, editing and deleting cards, up navigation. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest extends Screens {

    /**
     * Taps the laid-out row at that index, then builds the EditCardActivity from the intent the
     * tap started; next fails if the tap started some other class.
     */
    private static EditCardActivity openCard(CardListActivity cards, int row) {
        click(rows(cards, R.id.recycler_view_card_list).get(row));
        return next(cards, EditCardActivity.class);
    }

    /**
     * Searches the whole decor view, so the title text in the action bar is found as well as the
     * content.
     */
    private static String position(EditCardActivity editor) {
        return text(editor.getWindow().getDecorView(), R.id.actionbar_title_text);
    }

    /**
     * Returns the view of the fragment that the adapter gives for the pager's current item, which
     * is the card page on screen.
     */
    private static View page(EditCardActivity editor) {
        ViewPager pager = editor.findViewById(R.id.card_view_pager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /**
     * Front texts in the order getCardList returns them; the tests compare this with seeding
     * order.
     */
    private static List<String> fronts(Stack stack) {
        List<String> fronts = new ArrayList<>();
        for (Card card : db().getCardList(stack.getUUID().toString())) fronts.add(card.getFrontText());
        return fronts;
    }

    /**
     * Opens the info dialog from the menu and returns the latest dialog once the looper has run.
     */
    private static Dialog info(CardListActivity cards) {
        shadowOf(cards).clickMenuItem(R.id.menu_item_info);
        return dialog();
    }

    /**
     * Edits both fields and leaves with back: topic and description are stored, and the card
     * list's title follows the new topic at once.
     */
    @Test
    public void editedInfoIsSavedWhenClosedByBack() {
        Stack math = stack("Math", "Numbers");
        CardListActivity cards = openFirstStack().get();
        Dialog info = info(cards);
        EditText topic = info.findViewById(R.id.edittext_info_topic);
        EditText description = info.findViewById(R.id.edittext_info_description);
        assertEquals("Math", topic.getText().toString());
        assertEquals("Numbers", description.getText().toString());
        topic.setText("Algebra");
        description.setText("Letters");
        info.onBackPressed();
        // Lets posted dismiss work run before the database is read.
        idle(info);
        String id = math.getUUID().toString();
        assertEquals("Algebra", db().getStackTopic(id));
        assertEquals("Letters", db().getStackDescription(id));
        assertEquals("Algebra", cards.getTitle().toString());
    }

    /**
     * The stored topic is changed behind the open dialog. After an outside touch, "Changed"
     * survives, which shows the unedited dialog wrote back nothing, and the title keeps its old
     * text.
     */
    @Test
    public void uneditedInfoClosedByATouchOutsideSavesNothing() {
        Stack math = stack("Math", "Numbers");
        CardListActivity cards = openFirstStack().get();
        Dialog info = info(cards);
        String id = math.getUUID().toString();
        db().updateStackInfo(id, "Changed", "meanwhile");
        // An ACTION_OUTSIDE event, as for a tap beyond the dialog's window.
        info.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        idle(info);
        assertFalse(info.isShowing());
        assertEquals("Changed", db().getStackTopic(id));
        assertEquals("Math", cards.getTitle().toString());
    }

    /**
     * The menu item with this id opens the editor on a new blank card. Two seeded cards plus one
     * blank give "Card 3/3", and a further add gives "Card 4/4" and two blank fronts at the end of
     * the stack.
     */
    @Test
    public void addItemsAddBlankCardsShownLastInTheEditor() {
        Stack math = stack("Math", "", "1+1", "2+2");
        CardListActivity cards = openFirstStack().get();
        shadowOf(cards).clickMenuItem(R.id.menu_item_start_quiz);
        EditCardActivity editor = next(cards, EditCardActivity.class);
        assertEquals("Card 3/3", position(editor));
        assertEquals("", text(page(editor), R.id.front_edittext));
        shadowOf(editor).clickMenuItem(R.id.menu_item_add_card);
        idle(editor);
        assertEquals("Card 4/4", position(editor));
        assertEquals(List.of("1+1", "2+2", "", ""), fronts(math));
    }

    /**
     * Tapping row 1 shows "Card 2/3", a 1-based position over the count. Typed text is in the
     * database straight after setText, with no save step. Paging to item 2 gives "Card 3/3".
     */
    @Test
    public void tapOpensTheCardWhoseTypedTextIsSavedAndListedOnReturn() {
        Stack math = stack("Math", "", "1+1", "2+2", "3+3");
        ActivityController<CardListActivity> list = openFirstStack();
        EditCardActivity editor = openCard(list.get(), 1);
        assertEquals("Card 2/3", position(editor));
        View page = page(editor);
        assertEquals("2+2", text(page, R.id.front_edittext));
        assertEquals("2+2?", text(page, R.id.back_edittext));
        ((EditText) page.findViewById(R.id.front_edittext)).setText("two and two");
        ((EditText) page.findViewById(R.id.back_edittext)).setText("four");
        // Index 1 is the card just edited, read with no save action in between.
        Card saved = db().getCardList(math.getUUID().toString()).get(1);
        assertEquals("two and two", saved.getFrontText());
        assertEquals("four", saved.getBackText());
        ((ViewPager) editor.findViewById(R.id.card_view_pager)).setCurrentItem(2);
        assertEquals("Card 3/3", position(editor));

        // Takes the list activity away and back through the lifecycle; row 1 then shows the edited
        // front, so the list reloads on return.
        idle(list.pause().stop().restart().start().resume());
        assertEquals("two and two", text(rows(list.get(), R.id.recycler_view_card_list).get(1),
                R.id.list_item_question_text));
    }

    /**
     * Deleting card 2 of 3 and confirming leaves "1+1" and "3+3". The editor shows "Card 2/2" with
     * "3+3", the card that moved into the same position.
     */
    @Test
    public void deleteInTheEditorRemovesTheCurrentCardOnOk() {
        Stack math = stack("Math", "", "1+1", "2+2", "3+3");
        EditCardActivity editor = openCard(openFirstStack().get(), 1);
        shadowOf(editor).clickMenuItem(R.id.menu_item_delete_card);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("1+1", "3+3"), fronts(math));
        assertEquals("Card 2/2", position(editor));
        assertEquals("3+3", text(page(editor), R.id.front_edittext));
    }

    /**
     * Deleting the only card empties the stack, ends the editor and starts CardListActivity.
     */
    @Test
    public void deletingTheLastCardGoesUpToTheCardList() {
        Stack math = stack("Math", "", "only");
        EditCardActivity editor = openCard(openFirstStack().get(), 0);
        shadowOf(editor).clickMenuItem(R.id.menu_item_delete_card);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(), fronts(math));
        assertTrue(editor.isFinishing());
        assertEquals(CardListActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A long press starts selection with row 0 chosen, and a tap adds row 2. "Delete" is found by
     * its text in the action mode, and OK keeps only the middle card, both in the database and as
     * one laid-out row.
     */
    @Test
    public void longPressSelectsCardsAndOkDeletesThem() {
        Stack math = stack("Math", "", "1+1", "2+2", "3+3");
        CardListActivity cards = openFirstStack().get();
        List<View> rows = rows(cards, R.id.recycler_view_card_list);
        assertTrue(rows.get(0).performLongClick());
        click(rows.get(2));
        assertTrue(rows.get(2).isSelected());
        click(shown(cards, "Delete"));
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("2+2"), fronts(math));
        assertEquals(1, rows(cards, R.id.recycler_view_card_list).size());
    }

    /**
     * With 80 cards in a list laid out 2000 pixels tall, a 3000-pixel scroll makes the first row
     * view show a later card. That view must not look selected, because selection follows cards,
     * not views. Tapping it selects the card it now shows, so exactly "card 0" and that card are
     * deleted.
     */
    @Test
    public void aSelectedRowScrolledAwayMarksNotTheCardItsViewShowsNext() {
        List<String> many = new ArrayList<>();
        for (int i = 0; i < 80; i++) many.add("card " + i);
        Stack math = stack("Math", "", many.toArray(new String[0]));
        CardListActivity cards = openFirstStack().get();
        View first = rows(cards, R.id.recycler_view_card_list).get(0);
        assertTrue(first.performLongClick());
        ((RecyclerView) cards.findViewById(R.id.recycler_view_card_list)).scrollBy(0, 3000);
        String reused = text(first, R.id.list_item_question_text);
        assertNotEquals("card 0", reused);
        assertFalse(first.isSelected());
        click(first);
        assertTrue(first.isSelected());
        click(shown(cards, "Delete"));
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Removes both fronts by value, leaving the 78 cards expected to remain in order.
        many.removeAll(List.of("card 0", reused));
        assertEquals(many, fronts(math));
    }

    /**
     * Up from the editor finishes it and targets CardListActivity. The intent is delivered to the
     * existing list, which keeps showing "Math". Up from the list then finishes it and opens
     * MainActivity with the stack row.
     */
    @Test
    public void upGoesFromTheEditorToTheSameCardListAndFromThereToTheStacks() throws Exception {
        stack("Math", "", "1+1");
        ActivityController<CardListActivity> list = openFirstStack();
        EditCardActivity editor = openCard(list.get(), 0);
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertTrue(editor.isFinishing());
        Intent up = shadowOf(editor).getNextStartedActivity();
        assertEquals(CardListActivity.class.getName(), up.getComponent().getClassName());
        // A singleTop parent takes the up intent itself, keeping the stack it shows.
        ActivityInfo parent = editor.getPackageManager().getActivityInfo(up.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, parent.launchMode);
        // newIntent hands the intent to the live list instance, as a singleTop launch does,
        // instead of building a new one.
        idle(list.newIntent(up));
        assertEquals("Math", list.get().getTitle().toString());

        // The list goes up in its turn, to the stack list.
        shadowOf(list.get()).clickMenuItem(android.R.id.home);
        assertTrue(list.get().isFinishing());
        MainActivity main = next(list.get(), MainActivity.class);
        assertEquals("Math", text(rows(main, R.id.recycler_view_stack_list).get(0), R.id.list_item_title));
    }
}
