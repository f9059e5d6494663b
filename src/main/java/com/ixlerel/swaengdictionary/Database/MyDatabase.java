/*
 * Keeps an on-device SQLite file in step with a copy bundled in the app's assets, tracked by a
 * version number kept in preferences rather than by SQLite's upgrade callback. The constructor
 * compares the PrefManager version with DATABASE_VERSION and, on a mismatch, calls initialize().
 * initialize() deletes a file whose recorded version differs, then copies the asset over if no
 * file is present. createDatabase() streams the asset to the database path and records the version
 * in the default preferences and in PrefManager.
 */
package com.ixlerel.swaengdictionary.Database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyDatabase extends SQLiteAssetHelper {
    private static final String TAG = "";

    private static final String DATABASE_NAME = "arial.ttf";

    /**
     * Raising this number makes the constructor see a mismatch on the next launch, so the existing
     * file is replaced by the bundled asset.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String SP_KEY_DB_VER = "db_ver";

    PrefManager prefManager;

    private final Context mContext;

    public MyDatabase(Context mContext) {

        super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = mContext;

        prefManager = new PrefManager(mContext);

        // On a first run no version is stored, so getVersion() returns its default of 1, which
        // differs from 3 and leads to initialize().
        int db_version = prefManager.getVersion();

        if (db_version != DATABASE_VERSION) {
            initialize();
        }

    }

    private void initialize() {
        if (databaseExists()) {
            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            // The default preferences hold their own copy of the version; when that key is absent,
            // the PrefManager value is used instead. For example, a file present with no stored
            // version reads as 1, and the file is deleted.
            int currentDatabaseVersion = defaultPrefs.getInt(SP_KEY_DB_VER,prefManager.getVersion());
            // Database does exist but the reported version does not match current version
            // Database is either in an unknown state or obsolete --> delete and copy current version
            if (DATABASE_VERSION != currentDatabaseVersion) {
                File databaseFile = mContext.getDatabasePath(DATABASE_NAME);
                prefManager.setVersion(DATABASE_VERSION);

                // If the delete fails, the file still exists, so the check below skips the copy
                // and the existing file stays in place.
                if (!databaseFile.delete()) {
                    Log.w(TAG, "Unable to update database");
                }
            }

        }

        if (!databaseExists()) {
            createDatabase();
        }

    }

    private boolean databaseExists() {
        return mContext.getDatabasePath(DATABASE_NAME).exists();

    }

    private void createDatabase() {
        String databasePath = mContext.getDatabasePath(DATABASE_NAME).getParent();
        String databaseFile = mContext.getDatabasePath(DATABASE_NAME).getPath();
        InputStream is = null;
        OutputStream os = null;

        // mkdir creates only the last directory level; if it fails, the method returns without
        // copying or changing any version.
        File file = new File(databasePath);
        if (!file.exists()) {
            if (!file.mkdir()) {
                Log.w(TAG, "Unable to create database directory");
                return;
            }
        }

        try {
            is = mContext.getAssets().open(DATABASE_NAME);
            os = new FileOutputStream(databaseFile);

            byte[] buffer = new byte[1024];
            int read;
            // Copies in chunks of up to 1024 bytes and stops once read returns zero or less.
            while ((read = is.read(buffer)) > 0) {
                os.write(buffer, 0, read);
            }

            os.flush();

            // commit() writes synchronously, so the version is stored before the method returns.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
            editor.putInt(SP_KEY_DB_VER, DATABASE_VERSION);
            editor.commit();

        }
        catch (IOException e) {
            e.printStackTrace();
            // A failed copy leaves the version out of date, so the next open copies again.
            prefManager.setVersion(0);
            return;
        }
        finally {
            // Each stream is closed here whether the copy succeeded or failed, including after the
            // return in the catch block.
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (os != null) {
                try {
                    os.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when the copy completed, so only a whole copy is marked current.
        prefManager.setVersion(DATABASE_VERSION);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // not used: update of the database version is checked in initialize()
    }

}
