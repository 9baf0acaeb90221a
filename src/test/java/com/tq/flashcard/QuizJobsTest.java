/*
 * Robolectric tests for the quiz flow. The setup dialog is opened from the card list's floating
 * button, and its positive button starts QuizActivity with the chosen options as extras. Answers
 * move through the cards and end in ResultActivity. Card changes and the countdown run on
 * main-looper time, so the helpers advance that clock before reading text.
 */
package com.tq.flashcard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.tq.flashcard.activities.CardListActivity;
import com.tq.flashcard.activities.QuizActivity;
import com.tq.flashcard.activities.ResultActivity;
import com.tq.flashcard.model.Stack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 11 to 13: setting up a quiz, taking it, and its results. */
@RunWith(RobolectricTestRunner.class)
public class QuizJobsTest extends Screens {

    /**
     * On the card list, the add_card_fab button opens the quiz setup dialog, a support
     * AlertDialog.
     */
    private static AlertDialog setup(CardListActivity cards) {
        click(cards.findViewById(R.id.add_card_fab));
        return (AlertDialog) dialog();
    }

    /**
     * Presses the positive button, then builds the QuizActivity from the intent it started.
     */
    private static QuizActivity start(CardListActivity cards, AlertDialog setup) {
        click(setup.getButton(DialogInterface.BUTTON_POSITIVE));
        return next(cards, QuizActivity.class);
    }

    /**
     * A synthetic drag at the bar's vertical middle: down at from, move to to, up at to, 10 ms
     * apart, with x in the bar's own pixels.
     */
    private static void drag(SeekBar bar, float from, float to) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, to, y, 0));
    }

    /**
     * Moves the main looper's clock forward by time, running every task due within it, such as
     * timer ticks.
     */
    private static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Waits a second so a pending flip or card change has finished. The same front text view is
     * read both before and after a flip.
     */
    private static String cardText(QuizActivity quiz) {
        pass(Duration.ofSeconds(1));
        return text(quiz.findViewById(R.id.quiz_view_fragment_container), R.id.card_text_view_front);
    }

    /**
     * The minutes bar is enabled only by the timer box, and its label shows progress + 1, so
     * progress 0 reads "1". Dragging to half the width raises it. The started intent must carry
     * the extras newIntent builds for this stack with shuffle on, timer on and progress + 1
     * minutes.
     */
    @Test
    public void setupStartsTheQuizWithItsOptions() {
        Stack math = stack("Math", "", "1+1", "2+2");
        CardListActivity cards = openFirstStack().get();
        AlertDialog setup = setup(cards);
        SeekBar minutes = setup.findViewById(R.id.timer_seek_bar);
        assertFalse(minutes.isEnabled());
        click(setup.findViewById(R.id.shuffle_checkbox));
        click(setup.findViewById(R.id.timer_checkbox));
        assertTrue(minutes.isEnabled());
        assertEquals("1", text(setup.getWindow().getDecorView(), R.id.timer_seek_bar_progress));
        drag(minutes, 0, minutes.getWidth() / 2f);
        assertTrue(minutes.getProgress() > 0);
        assertEquals("" + (minutes.getProgress() + 1),
                text(setup.getWindow().getDecorView(), R.id.timer_seek_bar_progress));
        Intent started = start(cards, setup).getIntent();
        Bundle expected = QuizActivity.newIntent(cards, math.getUUID().toString(), true, true,
                minutes.getProgress() + 1).getExtras();
        // Checks each expected key, with the key as the message; extras beyond these are not
        // checked.
        for (String key : expected.keySet()) assertEquals(key, expected.get(key), started.getExtras().get(key));
    }

    /**
     * Cancel closes the setup without starting any screen.
     */
    @Test
    public void cancelOpensNoQuiz() {
        stack("Math", "", "1+1");
        CardListActivity cards = openFirstStack().get();
        click(setup(cards).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertNull(shadowOf(cards).getNextStartedActivity());
    }

    /**
     * Tapping the card shows "1+1?" and tapping again shows "1+1". Each answer button moves to the
     * next card. After two of three answers no results screen has started, and with the timer off
     * its text is empty.
     */
    @Test
    public void quizShowsFrontsFlipsToBacksAndMovesOnWithEachAnswer() {
        stack("Math", "", "1+1", "2+2", "3+3");
        CardListActivity cards = openFirstStack().get();
        QuizActivity quiz = start(cards, setup(cards));
        View card = quiz.findViewById(R.id.quiz_view_fragment_container);
        assertEquals("1+1", cardText(quiz));
        click(card);
        assertEquals("1+1?", cardText(quiz));
        click(card);
        assertEquals("1+1", cardText(quiz));
        click(quiz.findViewById(R.id.correct_answer_button));
        assertEquals("2+2", cardText(quiz));
        click(quiz.findViewById(R.id.wrong_answer_button));
        assertEquals("3+3", cardText(quiz));
        assertNull(shadowOf(quiz).getNextStartedActivity());
        assertEquals("", text(quiz.getWindow().getDecorView(), R.id.quiz_timer_text_view));
    }

    /**
     * Eight cards shuffled: seven are answered correctly, the activity is recreated, and the
     * eighth is answered wrongly. The result rows must list the cards in the order shown, so order
     * and answers survive recreation.
     */
    @Test
    public void aRecreatedShuffledQuizKeepsItsOrderAndAnswers() {
        stack("Letters", "", "a", "b", "c", "d", "e", "f", "g", "h");
        CardListActivity cards = openFirstStack().get();
        AlertDialog setup = setup(cards);
        click(setup.findViewById(R.id.shuffle_checkbox));
        click(setup.getButton(DialogInterface.BUTTON_POSITIVE));
        ActivityController<QuizActivity> quiz = open(cards, QuizActivity.class);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            shown.add(cardText(quiz.get()));
            click(quiz.get().findViewById(R.id.correct_answer_button));
        }
        // recreate passes the quiz through saved state into a new instance.
        idle(quiz.recreate());
        shown.add(cardText(quiz.get()));
        click(quiz.get().findViewById(R.id.wrong_answer_button));
        ResultActivity results = next(quiz.get(), ResultActivity.class);
        // 7 of 8 correct is 87.5 percent, shown as "87%", so the fraction is dropped.
        assertEquals("87%", text(results.getWindow().getDecorView(), R.id.percent_result_text_view));
        List<View> rows = rows(results, R.id.recycler_view_result_list);
        for (int i = 0; i < 8; i++) assertEquals(shown.get(i), text(rows.get(i), R.id.list_item_result_text));
    }

    /**
     * The timer box alone sets one minute. A tick may or may not have run, so the first text is
     * "1:00" or "0:59", and after 15 s it is "0:45" or "0:44". 65 s in all pass the minute, an
     * "Out of time!" dialog appears, and its neutral button opens results of 1 of 3, shown as
     * "33%".
     */
    @Test
    public void timerCountsDownAndOutOfTimeLeadsToTheResults() {
        stack("Math", "", "1+1", "2+2", "3+3");
        CardListActivity cards = openFirstStack().get();
        AlertDialog setup = setup(cards);
        click(setup.findViewById(R.id.timer_checkbox));
        QuizActivity quiz = start(cards, setup);
        View timer = quiz.findViewById(R.id.quiz_timer_text_view);
        assertTrue(text(timer, R.id.quiz_timer_text_view).matches("1:00|0:59"));
        pass(Duration.ofSeconds(15));
        assertTrue(text(timer, R.id.quiz_timer_text_view).matches("0:4[45]"));
        click(quiz.findViewById(R.id.correct_answer_button));
        pass(Duration.ofSeconds(50));
        // This dialog is a framework AlertDialog, unlike the support one used for setup.
        android.app.AlertDialog out = (android.app.AlertDialog) dialog();
        assertEquals("Out of time!", shadowOf(out).getTitle().toString());
        click(out.getButton(DialogInterface.BUTTON_NEUTRAL));
        ResultActivity results = next(quiz, ResultActivity.class);
        assertEquals("33%", text(results.getWindow().getDecorView(), R.id.percent_result_text_view));
    }

    /**
     * Answers right, wrong, right: the title is the topic and 2 of 3 shows "66%". Rows list fronts
     * in order with 1-based numbers and a check or close icon per answer.
     */
    @Test
    public void resultsShowTopicPercentBarAndEveryAnswer() throws Exception {
        stack("Math", "", "1+1", "2+2", "3+3");
        CardListActivity cards = openFirstStack().get();
        QuizActivity quiz = start(cards, setup(cards));
        click(quiz.findViewById(R.id.correct_answer_button));
        click(quiz.findViewById(R.id.wrong_answer_button));
        click(quiz.findViewById(R.id.correct_answer_button));
        ResultActivity results = next(quiz, ResultActivity.class);
        assertEquals("Math", results.getTitle().toString());
        assertEquals("66%", text(results.getWindow().getDecorView(), R.id.percent_result_text_view));
        ProgressBar bar = results.findViewById(R.id.progress_bar_animation);
        // The bar animates toward 66, so the loop waits real time and idles the looper, up to 100
        // rounds of 50 ms, until it gets there.
        for (int i = 0; i < 100 && bar.getProgress() < 66; i++) {
            Thread.sleep(50);
            idle(bar);
        }
        assertEquals(66, bar.getProgress());
        List<View> rows = rows(results, R.id.recycler_view_result_list);
        String[] fronts = {"1+1", "2+2", "3+3"};
        int[] marks = {R.drawable.ic_check, R.drawable.ic_close, R.drawable.ic_check};
        for (int i = 0; i < 3; i++) {
            assertEquals(fronts[i], text(rows.get(i), R.id.list_item_result_text));
            assertEquals("" + (i + 1), text(rows.get(i), R.id.list_item_result_number));
            ImageView mark = rows.get(i).findViewById(R.id.list_item_result_image);
            // Compares the resource id each drawable was created from, not the images.
            assertEquals(marks[i], shadowOf(mark.getDrawable()).getCreatedFromResId());
        }
    }
}
