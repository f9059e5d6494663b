/*
 * Checks DbHelper, MyDatabase, PrefManager and ConnectionDetector against Robolectric's
 * application context. The tests cover copying the database file on first open and replacing it
 * when the stored version differs, and making the copy again after a failed one. They also cover
 * pruning and clearing the history and bookmark tables, and which network transports count as
 * internet. withHistory gives a helper that already holds numbered history rows, which the history
 * tests start from.
 */
package com.ixlerel.swaengdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.preference.PreferenceManager;

import com.ixlerel.swaengdictionary.Database.DataModel;
import com.ixlerel.swaengdictionary.Database.DbHelper;
import com.ixlerel.swaengdictionary.Database.MyDatabase;
import com.ixlerel.swaengdictionary.Database.PrefManager;
import com.ixlerel.swaengdictionary.Utility.ConnectionDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Context context = App.context();

    /**
     * Inserts word1 up to wordN in that order, so wordN is the newest; every row passes id 0 and
     * the same meaning and pos.
     */
    private DbHelper withHistory(int rows) {
        DbHelper dbHelper = new DbHelper(context);
        for (int i = 1; i <= rows; i++) {
            dbHelper.insertHistory(new DataModel(0, "word" + i, "meaning", "pos"));
        }
        return dbHelper;
    }

    @Test
    public void firstLaunchCopiesTheAssetAndTheMatchingVersionKeepsIt() {
        // The database file is named arial.ttf and does not exist until a helper first opens it.
        assertFalse(context.getDatabasePath("arial.ttf").exists());
        withHistory(1).closeDbConnection();
        assertTrue(context.getDatabasePath("arial.ttf").exists());
        // After the copy, the stored version reads 3, and a new helper still sees the history row,
        // so a matching version keeps the existing file.
        assertEquals(3, new PrefManager(context).getVersion());
        assertEquals(1, new DbHelper(context).getHistoryCount());
    }

    @Test
    public void anotherStoredVersionReplacesTheDatabaseWithTheAsset() {
        withHistory(1).closeDbConnection();
        // Sets the stored version to 2 both through PrefManager and under the default-preferences
        // key db_ver. The next helper then finds no history rows, the asset's 8 English words, and
        // version 3 stored again.
        new PrefManager(context).setVersion(2);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("db_ver", 2).commit();
        DbHelper dbHelper = new DbHelper(context);
        assertEquals(0, dbHelper.getHistoryCount());
        assertEquals(8, dbHelper.getAllWordsEn().length);
        assertEquals(3, new PrefManager(context).getVersion());
    }

    @Test
    public void aCopyThatFailsIsMadeAgainOnTheNextOpen() throws Exception {
        // A plain file named full sits where a folder is expected, so the copy into it fails. Only
        // this one MyDatabase is routed there; the next DbHelper on the real context still gets
        // all 8 words.
        File notAFolder = new File(context.getFilesDir(), "full");
        assertTrue(notAFolder.createNewFile());
        new MyDatabase(new ContextWrapper(context) {
            @Override
            public File getDatabasePath(String name) {
                return new File(notAFolder, name);
            }
        });
        assertEquals(8, new DbHelper(context).getAllWordsEn().length);
    }

    @Test
    public void pruningRemovesTheHundredOldestHistoryRowsAndClearsEmptyTables() {
        // 105 history rows and one bookmark; pruning the 100 oldest leaves 105 - 100 = 5, listed
        // newest first from word105 down to word101.
        DbHelper dbHelper = withHistory(105);
        dbHelper.insertBookmark(new DataModel(0, "word", "meaning", "pos", "sentence"));
        dbHelper.clearTableOldHistory();
        assertEquals(5, dbHelper.getHistoryCount());
        assertEquals("word105", dbHelper.getAllHistory().get(0).getWord());
        assertEquals("word101", dbHelper.getAllHistory().get(4).getWord());
        dbHelper.clearTableHistory();
        dbHelper.clearTableBookMark();
        assertEquals(0, dbHelper.getHistoryCount());
        assertEquals(0, dbHelper.getBookmarkCount());
    }

    @Test
    public void internetMeansWifiCellularOrEthernet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Bluetooth is the only transport here that is expected not to count as internet.
        int[] transports = {NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR,
                NetworkCapabilities.TRANSPORT_ETHERNET, NetworkCapabilities.TRANSPORT_BLUETOOTH};
        for (int transport : transports) {
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(transport);
            // Each pass gives the active network a single transport, so every assertion sees
            // exactly one type.
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
            assertEquals(transport != NetworkCapabilities.TRANSPORT_BLUETOOTH,
                    ConnectionDetector.isConnectingToInternet(context));
        }
        // With no active network info, the check reports no internet.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(ConnectionDetector.isConnectingToInternet(context));
    }
}
