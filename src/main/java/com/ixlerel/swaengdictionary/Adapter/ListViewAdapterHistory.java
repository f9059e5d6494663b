/*
 * Binds history rows to recycled item views and opens an action dialog when a row is tapped. The
 * dialog can copy the row into the bookmark table through DbHelper, delete it from the history
 * table and both lists, or cancel. filter() rebuilds the shown list from a snapshot taken at
 * construction, keeping rows whose word or meaning contains the query. The shown list is the same
 * List object the caller passed in, so changes here reach the caller.
 */
package com.ixlerel.swaengdictionary.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerel.swaengdictionary.Database.DataModel;
import com.ixlerel.swaengdictionary.Database.DbHelper;
import com.ixlerel.swaengdictionary.Database.PrefManager;
import com.ixlerel.swaengdictionary.R;
import com.ixlerel.swaengdictionary.Utility.TextToVoice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListViewAdapterHistory extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    private List<DataModel> arrayHistoryList = null;
    private ArrayList<DataModel> arraylist;
    /**
     * Reference to this adapter that the dialog's delete handler uses to call
     * notifyDataSetChanged.
     */
    ListViewAdapterHistory listViewAdapterHistory;
    DbHelper dbHelper;
    TextToVoice textToVoice;
    private PrefManager prefManager;

    public ListViewAdapterHistory(Context context,
                                  List<DataModel> arrayHistoryList) {
        mContext = context;
        this.arrayHistoryList = arrayHistoryList;
        inflater = LayoutInflater.from(mContext);
        // Snapshot of the initial rows that filter() rebuilds from; deleting a row through the
        // dialog removes it here as well.
        this.arraylist = new ArrayList<DataModel>();
        this.arraylist.addAll(arrayHistoryList);
        listViewAdapterHistory = this;
        textToVoice = new TextToVoice();
        prefManager = new PrefManager(mContext);
        textToVoice.init(mContext);
        dbHelper = new DbHelper(context);
    }

    /**
     * Holds the row's text views in the view tag so recycled rows skip the lookups.
     */
    private static class ViewHolder {
        LinearLayout linearLayoutBack;
        TextView tvWord, tvPos, tvMeaning;
    }

    @Override
    public int getCount() {
        return arrayHistoryList.size();
    }

    @Override
    public DataModel getItem(int position) {
        return arrayHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever a delete or filter changes the
        // shown list.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.listview_single_item_history, null);

            holder.tvWord = view.findViewById(R.id.textViewWord);
            holder.tvMeaning = view.findViewById(R.id.textViewMeaning);
            holder.tvPos = view.findViewById(R.id.textViewPos);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvWord.setText(arrayHistoryList.get(position).getWord());
        holder.tvMeaning.setText(arrayHistoryList.get(position).getMeaning());
        holder.tvPos.setText(arrayHistoryList.get(position).getPos());


        // The listener is attached again on every bind, so a recycled view opens the dialog for
        // the position it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog(mContext, position);
            }
        });

        return view;
    }

    public void filter(String charText) {
        // The word is checked first and the meaning only if the word misses, so each row is added
        // once. For example, "Ab" becomes "ab" and matches a row whose meaning contains "cab".
        charText = charText.toLowerCase(Locale.getDefault());
        arrayHistoryList.clear();
        if (charText.length() == 0) {
            // An empty query shows every row from the construction snapshot, less those deleted
            // since.
            arrayHistoryList.addAll(arraylist);
        } else {
            for (DataModel st : arraylist) {
                if (st.getWord().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayHistoryList.add(st);
                } else if (st.getMeaning().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayHistoryList.add(st);
                }

            }
        }
        notifyDataSetChanged();
    }

    /**
     * Each button acts on the row at the captured position in the shown list.
     */
    protected void myDialog(final Context context, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.string_select_action_dialog));
        builder.setCancelable(true)
                .setPositiveButton("Bookmark", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The insert is refused only when the count is above 500, so with exactly
                        // 500 bookmarks one more is still added.
                        if (dbHelper.getBookmarkCount() > 500) {
                            Toast.makeText(context, context.getString(R.string.string_bookmark_limit), Toast.LENGTH_LONG).show();
                        } else {
                            // The leading 1 is never written, because insertBookmark stores only
                            // word, meaning, pos and sentence. The database assigns the _id. The
                            // one-space sentence is hidden by the bookmark list because its length
                            // is under 2.
                            DataModel dataModel = new DataModel(
                                    1, arrayHistoryList.get(position).getWord().toString(),
                                    arrayHistoryList.get(position).getMeaning().toString(),
                                    arrayHistoryList.get(position).getPos().toString(),
                                    " "
                            );
                            // SQLiteDatabase.insert returns -1 when the row is rejected, and that
                            // outcome is reported as the word already being bookmarked.
                            if (dbHelper.insertBookmark(dataModel) != -1) {
                                Toast.makeText(context, "Successfully added bookmark list", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "Already exists bookmark list", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .setNeutralButton(" Delete ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Deletes by _id, then from the snapshot, then from the shown list by
                        // position. The snapshot removal must come before the positional removal
                        // because it reads the item at that position.
                        dbHelper.deleteSingalHistory(arrayHistoryList.get(position).get_id());
                        arraylist.remove(arrayHistoryList.get(position));
                        arrayHistoryList.remove(position);
                        listViewAdapterHistory.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
