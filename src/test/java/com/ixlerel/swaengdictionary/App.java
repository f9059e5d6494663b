package com.ixlerel.swaengdictionary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app as the launcher does and drives it as a person would. */
final class App {
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The cast is unchecked because Class.forName returns Class<?>; the launcher is assumed to be
     * a FragmentActivity.
     */
    @SuppressWarnings("unchecked")
    static FragmentActivity launch() throws ClassNotFoundException {
        // The launcher is resolved from the manifest, so the tests start whatever activity the app
        // declares.
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends FragmentActivity> launcher =
                (Class<? extends FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, resume and visible. Window focus is given too, because the
        // suggestion dropdown checks it before showing.
        FragmentActivity activity = Robolectric.buildActivity(launcher, intent).setup().windowFocusChanged(true).get();
        // Robolectric's window manager does not report the window visible, which suggestions need.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getParent(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted UI work finishes before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the options menu and selects an item, as the window does. */
    static void menu(FragmentActivity activity, int item) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Going through onMenuItemSelected reaches onOptionsItemSelected the same way a real menu
        // tap does.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(item));
        idle();
    }

    /** Types into a field and waits for the suggestions, which are filtered on another thread. */
    static void type(AutoCompleteTextView field, String text) throws InterruptedException {
        field.requestFocus();
        // Closing any open dropdown first means the wait below sees the popup for this text, not
        // the previous one.
        field.dismissDropDown();
        field.setText(text);
        // Waits at most 500 × 10 ms = 5 s. If no popup shows, the loop ends quietly and the
        // caller's assertions fail instead.
        for (int i = 0; i < 500 && !field.isPopupShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Types the start of a word and taps its suggestion. */
    static void pick(FragmentActivity activity, String word) throws InterruptedException {
        AutoCompleteTextView field = activity.findViewById(R.id.searchAutoComplete);
        // Only the first letter is typed, so the word must be among that letter's suggestions or
        // nothing is clicked.
        type(field, word.substring(0, 1));
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(word)) {
                // Every matching row is clicked, so a word listed twice would be picked twice.
                list.performItemClick(null, i, i);
            }
        }
        idle();
    }
}
