/*
 * Checks which dictionary screen the launcher opens and that its search field offers suggestions.
 * With no stored memory, the English screen opens, and typing w brings up a popup headed by water.
 * A stored memory of 2 puts ContentFragmentL2 in the frame and sets the Swahili title.
 */
package com.ixlerel.swaengdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;

import androidx.fragment.app.FragmentActivity;

import com.ixlerel.swaengdictionary.Database.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstLaunchShowsEnglishScreenWithSuggestions() throws Exception {
        FragmentActivity activity = App.launch();
        assertEquals("English to Swahili", activity.getTitle().toString());
        AutoCompleteTextView field = activity.findViewById(R.id.searchAutoComplete);
        // type polls for up to about five seconds, because suggestions are filtered on another
        // thread.
        App.type(field, "w");
        assertTrue(field.isPopupShowing());
        assertEquals("water", field.getAdapter().getItem(0));
    }

    @Test
    public void memoryTwoOpensSwahiliScreen() throws Exception {
        new PrefManager(App.context()).setMemory(2);
        FragmentActivity activity = App.launch();
        assertEquals("Swahili to English", activity.getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ContentFragmentL2);
    }
}
