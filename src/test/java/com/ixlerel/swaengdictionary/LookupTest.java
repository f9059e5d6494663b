/*
 * Checks the lookup screens from the user's side: picking a suggestion in either direction, and
 * what the result then shows, speaks, copies, shares and bookmarks. Each test launches the app
 * afresh through App and acts only through views. It reads back text, visibility, toasts, the
 * clipboard, started intents and the database. The expected data comes from the bundled database;
 * for example, house means nyumba and water means maji. click idles the main looper after each
 * press, so effects are in place before the assertion runs.
 */
package com.ixlerel.swaengdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixlerel.swaengdictionary.Database.DataModel;
import com.ixlerel.swaengdictionary.Database.DbHelper;
import com.ixlerel.swaengdictionary.Database.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LookupTest {
    private FragmentActivity activity;

    /**
     * Returns the shown text as a plain string, dropping any spans.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        App.idle();
    }

    /**
     * Returns whichever toast is newest after the press, so it reflects the bookmark result only
     * when that press raised a toast.
     */
    private String bookmark() {
        click(R.id.imageViewBookmark);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Uses only the first underline span and compares the text it covers; for "water is life."
     * that span must cover "water". A sentence with no underline fails on the array index.
     */
    private void assertHighlighted(String sentence, String word) {
        Spanned shown = (Spanned) ((TextView) activity.findViewById(R.id.textViewSentence)).getText();
        assertEquals(sentence, shown.toString());
        UnderlineSpan underline = shown.getSpans(0, shown.length(), UnderlineSpan.class)[0];
        assertEquals(word, shown.subSequence(shown.getSpanStart(underline), shown.getSpanEnd(underline)).toString());
    }

    @Test
    public void englishPickShowsMeaningSentenceSynonymsPictureAndWritesHistory() throws Exception {
        activity = App.launch();
        App.pick(activity, "water");
        // Meanings end with a newline, one per line, and the part of speech is shown with a "POS:
        // " prefix.
        assertEquals("maji\n", text(R.id.textViewExSentence));
        assertEquals("POS: noun", text(R.id.textViewPso));
        assertHighlighted("water is life.", "water");
        assertEquals(View.VISIBLE, visibility(R.id.imageViewPicture));
        // Only the text after each label is compared.
        assertTrue(text(R.id.textViewDefinition).endsWith(": A clear liquid that falls as rain"));
        assertTrue(text(R.id.textViewSynonym).endsWith(": aqua"));
        // water has no antonym, so its view is hidden.
        assertEquals(View.GONE, visibility(R.id.textViewAntonym));
        // History stores the meaning as shown, with its newline, but the part of speech without
        // the prefix.
        DataModel history = new DbHelper(activity).getAllHistory().get(0);
        assertEquals(Arrays.asList("water", "maji\n", "noun"),
                Arrays.asList(history.getWord(), history.getMeaning(), history.getPos()));
    }

    @Test
    public void sentenceHighlightsTheWordInTheMiddleOrAtTheEndAndHidesWhatIsMissing() throws Exception {
        activity = App.launch();
        App.pick(activity, "house");
        // The underline is checked with house in the middle of its sentence and with book at the
        // end, just before the period.
        assertHighlighted("The house is big.", "house");
        assertEquals(View.GONE, visibility(R.id.imageViewPicture));
        App.pick(activity, "book");
        assertHighlighted("I am reading a book.", "book");
        App.pick(activity, "go");
        // The sentence for go does not contain go itself, so only its text is checked.
        assertEquals("She went home early", text(R.id.textViewSentence));
        App.pick(activity, "good");
        // Two meanings appear one per line, each ending in a newline.
        assertEquals("nzuri\nmwema\n", text(R.id.textViewExSentence));
        assertTrue(text(R.id.textViewAntonym).endsWith(": bad"));
        // cat has no sentence, definition or antonym, so all three views are hidden.
        App.pick(activity, "cat");
        assertEquals(View.GONE, visibility(R.id.relativeLayousentensView));
        assertEquals(View.GONE, visibility(R.id.textViewDefinition));
        assertEquals(View.GONE, visibility(R.id.textViewAntonym));
    }

    @Test
    public void swahiliPickShowsTheEnglishWordsAndFollowsTheFirst() throws Exception {
        // A stored memory of 2 makes the app open on the Swahili screen.
        new PrefManager(App.context()).setMemory(2);
        activity = App.launch();
        App.pick(activity, "rafiki");
        // A Swahili word shows its English words one per line, and the sentence underlines the
        // first of them, friend.
        assertEquals("friend\npal\n", text(R.id.textViewExSentence));
        assertHighlighted("My friend is kind.", "friend");
        assertEquals(View.GONE, visibility(R.id.imageViewPicture));
        // maji shows its picture and part of speech, and history stores the Swahili word as
        // picked.
        App.pick(activity, "maji");
        assertEquals(View.VISIBLE, visibility(R.id.imageViewPicture));
        assertEquals("POS: noun", text(R.id.textViewPso));
        assertEquals("maji", new DbHelper(activity).getAllHistory().get(0).getWord());
    }

    @Test
    public void switchGoesStraightFirstThenThroughTheAdEveryThirdSwitch() throws Exception {
        activity = App.launch();
        PrefManager prefManager = new PrefManager(activity);
        // Expected counter after each switch: it runs 2, 1, 2, 3, 1. Because the app starts on
        // English, the memory alternates 2, 1, 2, 1, 2, and the title alternates with it.
        int[] counters = {2, 1, 2, 3, 1};
        for (int i = 0; i < counters.length; i++) {
            click(R.id.imageViewSearch);
            assertEquals(counters[i], prefManager.getMyCounter());
            assertEquals(i % 2 == 0 ? 2 : 1, prefManager.getMemory());
            assertEquals(i % 2 == 0 ? "Swahili to English" : "English to Swahili", activity.getTitle().toString());
        }
    }

    @Test
    public void speakButtonsReadWordMeaningAndSentence() throws Exception {
        activity = App.launch();
        App.pick(activity, "house");
        // On the English screen the pronounce button speaks the word. After switching, it speaks
        // the English meaning, newline included, and the sentence button speaks the sentence.
        click(R.id.imageViewPronuntion);
        assertEquals("house", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        click(R.id.imageViewSearch);
        App.pick(activity, "maji");
        click(R.id.imageViewPronuntion);
        ShadowTextToSpeech textToSpeech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("water\n", textToSpeech.getLastSpokenText());
        click(R.id.imageViewSaySentence);
        assertEquals("water is life.", textToSpeech.getLastSpokenText());
    }

    @Test
    public void voiceInputFillsTheFieldWithTheFirstResultOrToastsWithoutRecognizer() throws Exception {
        activity = App.launch();
        click(R.id.imageViewSpeak);
        // The speak icon starts an activity for a result, using the speech-recognition action.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("house", "mouse")));
        // Of the two results, only the first, house, is put into the field.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        App.idle();
        assertEquals("house", text(R.id.searchAutoComplete));

        // From here, starting an activity that nothing registered resolves fails, so the speak
        // icon shows the not-supported toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(R.id.imageViewSpeak);
        assertEquals(activity.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyAndShareTakeWordMeaningAndSentence() throws Exception {
        activity = App.launch();
        App.pick(activity, "house");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        click(R.id.imageButtonCopy);
        // Copying the word puts the word, a space and the meaning, with its trailing newline, on
        // the clipboard.
        assertEquals("house nyumba\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(R.id.imageViewCopySentence);
        assertEquals("The house is big.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(R.id.imageViewShareSentence);
        // Sharing starts a chooser; the send intent travels in its EXTRA_INTENT, with the word as
        // subject and the sentence as text.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("house", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("The house is big.", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bookmarkSavesOnceOnBothScreensAndRefusesNothingShownOrPastTheLimit() throws Exception {
        activity = App.launch();
        DbHelper dbHelper = new DbHelper(activity);
        // Before any lookup there is no word to bookmark.
        assertEquals("There is no word for bookmark.", bookmark());
        App.pick(activity, "house");
        assertEquals("Bookmark successfully.", bookmark());
        assertEquals("Already exists bookmark list", bookmark());
        // Unlike history, the bookmark keeps the "POS: " prefix and stores the sentence.
        DataModel saved = dbHelper.getAllBookMark().get(0);
        assertEquals(Arrays.asList("house", "nyumba\n", "POS: noun", "The house is big."),
                Arrays.asList(saved.getWord(), saved.getMeaning(), saved.getPos(), saved.getSentence()));
        // A word without a sentence does not keep the previous word's POS.
        App.pick(activity, "go");
        App.pick(activity, "cat");
        assertEquals("Bookmark successfully.", bookmark());
        // The newest bookmark is listed first, so index 0 is cat.
        assertEquals("", dbHelper.getAllBookMark().get(0).getPos());

        // Switching screens leaves nothing shown to bookmark, and the same checks then repeat in
        // Swahili with maji, nzuri and paka.
        click(R.id.imageViewSearch);
        assertEquals("There is no word for bookmark.", bookmark());
        App.pick(activity, "maji");
        assertEquals("Bookmark successfully.", bookmark());
        assertEquals("Already exists bookmark list", bookmark());
        App.pick(activity, "nzuri");
        App.pick(activity, "paka");
        assertEquals("Bookmark successfully.", bookmark());
        assertEquals("", dbHelper.getAllBookMark().get(0).getPos());

        // 500 bookmarks still take one more; past 500 the limit toast shows.
        for (int i = 4; i < 500; i++) {
            dbHelper.insertBookmark(new DataModel(0, "word" + i, "meaning", "pos", "sentence"));
        }
        // house, cat, maji and paka plus the 496 rows added above make 500, so rafiki is still
        // saved, as the 501st.
        App.pick(activity, "rafiki");
        click(R.id.imageViewBookmark);
        assertEquals(501, dbHelper.getBookmarkCount());
        // Back on the English screen, book is refused at 501, and the count stays unchanged.
        click(R.id.imageViewSearch);
        App.pick(activity, "book");
        assertEquals(activity.getString(R.string.string_bookmark_limit), bookmark());
        assertEquals(501, dbHelper.getBookmarkCount());
    }

    @Test
    public void clearIconEmptiesTheFieldAndHidesTheResult() throws Exception {
        activity = App.launch();
        App.pick(activity, "house");
        AutoCompleteTextView field = activity.findViewById(R.id.searchAutoComplete);
        // Index 2 of the compound drawables is the right one. It is present after a pick, and a
        // touch at the right edge empties the field, removes it and hides the result body.
        assertNotNull(field.getCompoundDrawables()[2]);
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getWidth() - 1, 1, 0));
        assertEquals("", field.getText().toString());
        assertNull(field.getCompoundDrawables()[2]);
        assertEquals(View.INVISIBLE, visibility(R.id.linearLayoutBody));
    }
}
