package com.tq.flashcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tq.flashcard.activities.CardListActivity;
import com.tq.flashcard.activities.MainActivity;
import com.tq.flashcard.activities.OnboardActivity;
import com.tq.flashcard.database.CardStack;
import com.tq.flashcard.model.Card;
import com.tq.flashcard.model.Stack;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** What the job tests share: a fresh database, and ways to reach and read the screens. */
@Config(shadows = Screens.UpNavigation.class)
public abstract class Screens {

    /**
     * Android's navigateUpTo hands the parent screen its intent and ends this one; Robolectric
     * keeps no task to do it in, so the hand-over is recorded as a start, then a finish.
     */
    @Implements(Activity.class)
    public static class UpNavigation extends ShadowActivity {
        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            realActivity.startActivity(upIntent);
            realActivity.finish();
            return true;
        }
    }

    @Before
    public void freshDatabaseAfterOnboarding() throws Exception {
        Field shared = CardStack.class.getDeclaredField("mCardStack");
        shared.setAccessible(true);
        shared.set(null, null);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(OnboardActivity.COMPLETED_ONBOARDING_PREF_NAME, true).commit();
    }

    static CardStack db() {
        return CardStack.get(RuntimeEnvironment.getApplication());
    }

    /** A stack made as the new-stack dialog makes it, with cards of these front texts. */
    static Stack stack(String topic, String description, String... fronts) {
        Stack stack = new Stack(topic, description);
        db().addStack(stack);
        db().createCardTable(stack);
        for (String front : fronts) {
            db().addCard(stack.getUUID().toString(), new Card(UUID.randomUUID(), front, front + "?"));
        }
        return stack;
    }

    static MainActivity startApp() {
        return idle(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** The card list of the first stack, opened by a tap on its row. */
    static ActivityController<CardListActivity> openFirstStack() {
        MainActivity main = startApp();
        click(rows(main, R.id.recycler_view_stack_list).get(0));
        return open(main, CardListActivity.class);
    }

    /** Opens the screen that this one started last, checking that it is of this class. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return idle(Robolectric.buildActivity(type, intent).setup());
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        return open(from, type).get();
    }

    static <T> T idle(T t) {
        shadowOf(Looper.getMainLooper()).idle();
        return t;
    }

    static Dialog dialog() {
        idle(null);
        return ShadowDialog.getLatestDialog();
    }

    static void click(View view) {
        view.performClick();
        idle(view);
    }

    /** The rows a list shows, laid out. */
    static List<View> rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Presses a button of the alert dialog on screen, such as a confirmation's OK. */
    static void confirm(int button) {
        click(((android.app.AlertDialog) dialog()).getButton(button));
    }

    /** The one view on this screen, action mode included, that shows this text. */
    static View shown(Activity activity, String text) {
        List<View> found = withText(activity.getWindow().getDecorView(), text);
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    /** The views under root that show this text, such as an action mode's title or items. */
    static List<View> withText(View root, String text) {
        List<View> found = new ArrayList<>();
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(withText(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }
}
