package com.ixlerel.swaengdictionary;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixlerel.swaengdictionary.Database.PrefManager;

/**
 * The launcher activity: opens the dictionary in the direction used last and offers the history
 * and bookmark screens from its menu.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A recreated activity gets its screen back from the saved state; replacing it here would
        // lose that state.
        if (savedInstanceState == null) {
            showFragment(dictionaryFragment());
        }
    }

    // The memory is 1 for English to Swahili and 2 for Swahili to English.
    private Fragment dictionaryFragment() {
        // Any value other than 2, including a first launch, opens the English screen.
        if (new PrefManager(this).getMemory() == 2) {
            return new ContentFragmentL2();
        }
        return new ContentFragmentEn();
    }

    private void showFragment(Fragment fragment) {
        // Nothing is added to the back stack, so Back does not return to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuHistory) {
            showFragment(new ContentFragmentHistory());
        } else if (item.getItemId() == R.id.menuBookmark) {
            showFragment(new ContentFragmentBookmark());
        } else if (item.getItemId() == R.id.menuDictionary) {
            showFragment(dictionaryFragment());
        } else {
            // Unhandled items go to the framework and leave the title unchanged.
            return super.onOptionsItemSelected(item);
        }
        // The dictionary screens set their own titles; the lists keep the menu item's.
        setTitle(item.getTitle());
        return true;
    }
}
