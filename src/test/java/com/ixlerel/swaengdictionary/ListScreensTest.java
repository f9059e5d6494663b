/*
 * Drives the history and bookmark screens end to end. Each test launches the app, looks words up
 * through the search field so that they reach history or bookmarks, and then opens a list from the
 * menu. It then works the list through the filter, row clicks and the clear-all dialog. Results
 * are checked both on screen, through the items the ListView currently exposes, and in the
 * database through dbHelper. answer presses a button on the newest alert dialog, so it must follow
 * the click that opened that dialog.
 */
package com.ixlerel.swaengdictionary;

import static org.junit.Assert.assertEquals;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.ixlerel.swaengdictionary.Database.DataModel;
import com.ixlerel.swaengdictionary.Database.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    /**
     * Both fields are set by open, so every test calls it first.
     */
    private FragmentActivity activity;
    private DbHelper dbHelper;

    /** Launches the app, looks the words up, bookmarking those asked for, then opens a list from the menu. */
    private void open(int menuItem, String... lookups) throws Exception {
        activity = App.launch();
        dbHelper = new DbHelper(activity);
        for (String word : lookups) {
            // A trailing * marks a word to bookmark: it is stripped before the lookup, and the
            // bookmark icon is clicked once the word is shown. For example, "house*" looks up
            // house and then bookmarks it.
            App.pick(activity, word.replace("*", ""));
            if (word.endsWith("*")) {
                activity.findViewById(R.id.imageViewBookmark).performClick();
            }
        }
        App.menu(activity, menuItem);
    }

    private ListView list() {
        return activity.findViewById(R.id.listView);
    }

    /**
     * Reads the ListView's items, so it returns only what the adapter exposes after filtering.
     */
    private List<String> shownWords() {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list().getCount(); i++) {
            words.add(((DataModel) list().getItemAtPosition(i)).getWord());
        }
        return words;
    }

    private View row(int position) {
        // Builds a new row view from the adapter on each call; that view is not a child of the
        // list.
        return list().getAdapter().getView(position, null, list());
    }

    private void clearAll(int button) {
        activity.findViewById(R.id.imageViewDeleteAll).performClick();
        answer(button);
    }

    private void answer(int button) {
        // Runs queued main-thread work after the press, so the dialog's effects land before the
        // next assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        App.idle();
    }

    @Test
    public void historyListsNewestFirstFiltersClearsTheFilterAndClearsAllAfterYes() throws Exception {
        open(R.id.menuHistory, "water", "house");
        assertEquals("History", activity.getTitle().toString());
        // house was looked up last, so it is listed first.
        assertEquals(Arrays.asList("house", "water"), shownWords());
        EditText filter = activity.findViewById(R.id.editText);
        // MAJ leaves only water, whose meaning is maji, so matching here does not depend on case.
        filter.setText("MAJ");
        assertEquals(Arrays.asList("water"), shownWords());
        // An ACTION_UP at the field's right edge, where its clear icon sits, empties the filter
        // and brings both rows back.
        filter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, filter.getWidth() - 1, 1, 0));
        assertEquals("", filter.getText().toString());
        assertEquals(Arrays.asList("house", "water"), shownWords());

        // No keeps both history rows; Yes empties the table, and the list's empty view appears.
        clearAll(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, dbHelper.getHistoryCount());
        clearAll(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, dbHelper.getHistoryCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void historyRowBookmarksDeletesOrCancels() throws Exception {
        open(R.id.menuHistory, "water", "house");
        // Yes in a history row's dialog saves a bookmark whose sentence is a single space; a
        // second Yes on the same word is refused with the already-exists toast.
        row(0).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Successfully added bookmark list", ShadowToast.getTextOfLatestToast());
        assertEquals(" ", dbHelper.getAllBookMark().get(0).getSentence());
        row(0).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Already exists bookmark list", ShadowToast.getTextOfLatestToast());

        // The neutral button deletes house, the top row, so water is left both on screen and as
        // the newest history row.
        row(0).performClick();
        answer(DialogInterface.BUTTON_NEUTRAL);
        ((EditText) activity.findViewById(R.id.editText)).setText("");
        assertEquals(Arrays.asList("water"), shownWords());
        assertEquals("water", dbHelper.getAllHistory().get(0).getWord());
        // The negative button leaves the row in place.
        row(0).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("water"), shownWords());

        // Together with house, saved earlier, this makes 501 bookmarks, so the next Yes shows the
        // limit toast instead of saving.
        for (int i = 1; i <= 500; i++) {
            dbHelper.insertBookmark(new DataModel(0, "word" + i, "meaning", "pos", "sentence"));
        }
        row(0).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.string_bookmark_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookmarksListFilterDeleteARowAndClearAllAfterYes() throws Exception {
        open(R.id.menuBookmark, "house*", "cat*");
        assertEquals("Bookmarks", activity.getTitle().toString());
        // cat was bookmarked last, so it is listed first.
        assertEquals(Arrays.asList("cat", "house"), shownWords());
        // cat has no sentence, so its sentence view is hidden, while house's sentence shows.
        assertEquals(View.GONE, row(0).findViewById(R.id.textViewSentence).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.textViewSentence).getVisibility());
        EditText filter = activity.findViewById(R.id.editText);
        // Nyu leaves only house, whose meaning is nyumba.
        filter.setText("Nyu");
        assertEquals(Arrays.asList("house"), shownWords());
        filter.setText("");

        // Deleting row 0 removes cat; resetting the filter then shows that only house remains,
        // both on screen and in the table.
        row(0).findViewById(R.id.imageViewDelete).performClick();
        filter.setText("");
        assertEquals(Arrays.asList("house"), shownWords());
        assertEquals(1, dbHelper.getBookmarkCount());
        clearAll(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, dbHelper.getBookmarkCount());
        clearAll(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, dbHelper.getBookmarkCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }
}
