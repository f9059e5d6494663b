/*
 * Reads and writes the dictionary database: word lookups in both directions, example sentences,
 * definition/synonym/antonym data, and the history and bookmark tables. Queries take their handle
 * from getDbConnection() in DbObject, and every cursor opened here is closed before the method
 * returns. The word-list methods read one column, drop duplicates and sort by length, while the
 * lookup methods fold matching rows into one DataModel. The history and bookmark methods insert
 * rows, list them newest first by _id, delete single rows by _id, clear whole tables, count rows
 * and trim the oldest history.
 */
package com.ixlerel.swaengdictionary.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

public class DbHelper extends DbObject {
    Context mContext;

    /**
     * Both language constants name the same table: the English direction reads its word column and
     * the second-language direction its meaning column.
     */
    private String TABLE_NAME_EN = "swaTbl";
    private String TABLE_NAME_LANG2 = "swaTbl";
    private String SA_TABLE = "saTbl";
    private String SENTENCE_TABLE = "senTbl";
    private String BOOKMARK_TBL = "bookmarkTbl";
    private String HISTORY_TBL = "historyTbl";

    private String _ID = "_id";
    private String WORD = "word";
    private String POS = "pos";
    private String MEANING = "meaning";
    private String SENTENCE = "sentence";
    private String DEFINITION = "definition";
    private String SYNONYM = "synonym";
    private String ANTONYM = "antonym";
    private String BOOKMARK = "bookmark";
    private String HISTORY = "history";

    private boolean TF;


    public DbHelper(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Returns an empty array, not null, when the table has no rows.
     */
    public String[] getAllWordsEn() {
        Cursor cursor = getDbConnection().query(TABLE_NAME_EN, new String []{WORD}, null, null, null, null, null);
        if (cursor.getCount()>0) {
            String wordList[] = new String [cursor.getCount()];
            int i =0;
            while (cursor.moveToNext()) {
                wordList[i] = cursor.getString(cursor.getColumnIndex(WORD));
                i++;
            }
            cursor.close();
            // The HashSet drops duplicates but loses query order, and the sort is stable, so words
            // of equal length stay in hash order after sorting by length.
            String wordListTmp [] = removeDub(wordList);
            Arrays.sort(wordListTmp ,new comp());
            return wordListTmp;
        }
        else {
            cursor.close();
            return new String[0];
        }
    }
    // Orders words by length, shortest first
    class comp implements Comparator<String>{
        @Override
        public int compare(String s, String t1) {
            return Integer.compare(s.length(), t1.length());
        }
    }
    private String [] removeDub (String []w ){
        HashSet<String> set = new HashSet<>(Arrays.asList(w));
        return set.toArray(new String[0]);
    }

    /**
     * Matches with SQL LIKE on the word column, so ASCII letters match regardless of case and % or
     * _ in the argument act as patterns. Each matching meaning is appended with a trailing
     * newline, so rows "x" and "y" give "x\ny\n". Returns null when nothing matches.
     */
    public DataModel dictionaryMeaningEtoM(String word) {
        final String[] PROJECTION = new String[]{WORD, MEANING};
        final String SELECTION = WORD + " LIKE? ";
        final String[] SELECTION_ARGS = {word};

        Cursor cursor = getDbConnection().query(TABLE_NAME_EN, PROJECTION, SELECTION, SELECTION_ARGS, null, null, null);
        DataModel list = null;
        if (cursor.moveToFirst()) {
            String w = "";
            do {
                w = w + cursor.getString(cursor.getColumnIndexOrThrow(MEANING)) + "\n";
            } while (cursor.moveToNext());
            list = new DataModel();
            list.setMeaning(w);
        }
        cursor.close();
        return list;
    }
    /**
     * Exact match on word, where each row replaces the previous DataModel, so only the last row is
     * returned. With no rows it returns a DataModel with an empty word, a one-space sentence and
     * pos, and the flag false, never null.
     */
    public DataModel getDictionarySentence(String word) {
        String[] projection = {
                WORD,
                SENTENCE,
                POS
        };
        String selection = WORD + "= ?";
        String[] selectionArgs = {word};
        Cursor cursor = getDbConnection().query(SENTENCE_TABLE, projection, selection, selectionArgs, null, null, null);
        if (cursor.getCount() > 0) {
            DataModel list = null;
            if (cursor.moveToFirst()) {
                do {
                    String wrd = cursor.getString(cursor.getColumnIndexOrThrow(WORD));
                    String pos = cursor.getString(cursor.getColumnIndexOrThrow(POS));
                    String sentence = cursor.getString(cursor.getColumnIndexOrThrow(SENTENCE));
                   list = new DataModel(wrd, sentence, pos, true);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        } else {
            cursor.close();
            return new DataModel("", " ", " ", false);
        }
    }

    /**
     * Same pattern on the definition/synonym/antonym table: the last matching row wins with tf set
     * to true. A miss yields empty strings with tf false instead of null.
     */
    public DataModel saWords(String word) {
        String[] projection = {
                DEFINITION,
                SYNONYM,
                ANTONYM
        };
        String selection = WORD + "= ?";
        String[] selectionArgs = {word};
        Cursor cursor = getDbConnection().query(SA_TABLE, projection, selection, selectionArgs, null, null, null);
        if (cursor.getCount() > 0) {
            DataModel list = null;
            if (cursor.moveToFirst()) {
                do {
                    String defi = cursor.getString(cursor.getColumnIndexOrThrow(DEFINITION));
                    String synnony = cursor.getString(cursor.getColumnIndexOrThrow(SYNONYM));
                    String antonym = cursor.getString(cursor.getColumnIndexOrThrow(ANTONYM));
                    list = new DataModel();
                    list.setDefinition(defi);
                    list.setSynonym(synnony);
                    list.setAntonym(antonym);
                    list.setTf(true);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        } else {
            cursor.close();
            DataModel list = new DataModel();
            list.setDefinition("");
            list.setSynonym("");
            list.setAntonym("");
            list.setTf(false);
            return  list;
        }
    }

    /**
     * Reverse-direction list built from the meaning column, with the same duplicate removal and
     * length sort as getAllWordsEn.
     */
    public String[] getAllWordsLng2() {
        Cursor cursor = getDbConnection().query(TABLE_NAME_LANG2, new String []{MEANING}, null, null, null, null, null);
        if (cursor.getCount()>0) {
            String wordList[] = new String [cursor.getCount()];
            int i =0;
            while (cursor.moveToNext()) {
                wordList[i] = cursor.getString(cursor.getColumnIndex(MEANING));
                i++;
            }
            cursor.close();
            String wordListTmp [] = removeDub(wordList);
            Arrays.sort(wordListTmp ,new comp());
            return wordListTmp;
        }
        else {
            cursor.close();
            return new String[0];
        }
    }

    /**
     * Reverse lookup: LIKE on the meaning column, returning the matching words joined with
     * trailing newlines in the result's meaning field, or null when none match.
     */
    public DataModel dictionaryMeaningLang2(String word) {
        final String[] PROJECTION = new String[]{WORD, MEANING};
        final String SELECTION = MEANING + " LIKE? ";
        final String[] SELECTION_ARGS = {word};

        Cursor cursor = getDbConnection().query(TABLE_NAME_LANG2, PROJECTION, SELECTION, SELECTION_ARGS, null, null, null);
        DataModel list = null;
        if (cursor.moveToFirst()) {
            String w = "";
            do {
                w = w + cursor.getString(cursor.getColumnIndexOrThrow(WORD)) + "\n";
            } while (cursor.moveToNext());
            list = new DataModel();
            list.setMeaning(w);
        }
        cursor.close();
        return list;
    }

    /**
     * No sentence is stored for history rows, and getAllHistory reads back only _id, word, meaning
     * and pos.
     */
    public void insertHistory(DataModel dataModel) {
        ContentValues values = new ContentValues();
        values.put(WORD, dataModel.getWord());
        values.put(MEANING, dataModel.getMeaning());
        values.put(POS, dataModel.getPos());
        getDbConnection().insert(HISTORY_TBL, null, values);
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the insert.
     */
    public long insertBookmark(DataModel dataModel) {
        ContentValues values = new ContentValues();
        values.put(WORD, dataModel.getWord());
        values.put(MEANING, dataModel.getMeaning());
        values.put(POS, dataModel.getPos());
        values.put(SENTENCE, dataModel.getSentence());
        return getDbConnection().insert(BOOKMARK_TBL, null, values);
    }

    public ArrayList<DataModel> getAllHistory() {
        ArrayList<DataModel> list = new ArrayList<DataModel>();
        // Highest _id first, so the latest insert leads the list. On an empty table the cursor
        // already reports isAfterLast, so the loop never runs and the list comes back empty.
        Cursor cursor = getDbConnection().rawQuery("SELECT * FROM " + HISTORY_TBL + " ORDER BY " + _ID + " DESC", null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(_ID));
            String word = cursor.getString(cursor.getColumnIndexOrThrow(WORD));
            String meaning = cursor.getString(cursor.getColumnIndexOrThrow(MEANING));
            String pos = cursor.getString(cursor.getColumnIndexOrThrow(POS));
            DataModel dataModel = new DataModel(id, word, meaning, pos);
            list.add(dataModel);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public ArrayList<DataModel> getAllBookMark() {
        ArrayList<DataModel> list = new ArrayList<DataModel>();
        Cursor cursor = getDbConnection().rawQuery("SELECT * FROM " + BOOKMARK_TBL + " ORDER BY " + _ID + " DESC", null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(_ID));
            String word = cursor.getString(cursor.getColumnIndexOrThrow(WORD));
            String meaning = cursor.getString(cursor.getColumnIndexOrThrow(MEANING));
            String pos = cursor.getString(cursor.getColumnIndexOrThrow(POS));
            String sentence = cursor.getString(cursor.getColumnIndexOrThrow(SENTENCE));
            DataModel dataModel = new DataModel(id, word, meaning, pos, sentence);
            list.add(dataModel);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public void clearTableHistory() {
        getDbConnection().delete(HISTORY_TBL, null, null);
    }

    public void clearTableBookMark() {
        getDbConnection().delete(BOOKMARK_TBL, null, null);
    }

    /**
     * Deletes at most the one row whose _id matches; an id that is not there deletes nothing.
     */
    public void deleteSingalBookmark(int _id) {
        getDbConnection().delete(BOOKMARK_TBL, _ID + " = ?", new String[]{String.valueOf(_id)});
    }

    /**
     * Writes "1" into the bookmark column of the word-table row whose _id is 1 and returns the
     * number of rows updated.
     */
    public long updateBookmark(String bookmark) {
        ContentValues values = new ContentValues();
        values.put(BOOKMARK, "1");
        return getDbConnection().update(TABLE_NAME_EN, values, "_id=1", null);
    }

    public void deleteSingalHistory(int _id) {
        getDbConnection().delete(HISTORY_TBL, _ID + " = ?", new String[]{String.valueOf(_id)});
    }

    /**
     * queryNumEntries counts the rows in the table, and the history adapter compares this count
     * with its limit of 500.
     */
    public long getBookmarkCount() {
        return DatabaseUtils.queryNumEntries(getDbConnection(), BOOKMARK_TBL);
    }

    public long getHistoryCount() {
        return DatabaseUtils.queryNumEntries(getDbConnection(), HISTORY_TBL);
    }
    /**
     * Deletes the 100 rows with the lowest _id values. With fewer than 100 rows the table is
     * emptied.
     */
    public void clearTableOldHistory() {
        String sql = "delete from " + HISTORY_TBL + " where " + _ID +
                " in (select " + _ID +
                " from " + HISTORY_TBL +
                " order by " + _ID + " ASC" +
                " LIMIT 100);";
        getDbConnection().execSQL(sql);
    }
}
