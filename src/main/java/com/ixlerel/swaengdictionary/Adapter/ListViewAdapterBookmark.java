/*
 * Binds saved bookmark rows to list items and lets each row be deleted from the database and from
 * both lists. getView fills recycled row views through a ViewHolder, and the delete icon removes
 * the row through DbHelper, then from the snapshot, then from the shown list before redrawing.
 * filter() rebuilds the shown list from the snapshot by matching word or meaning. The shown list
 * is the same List object the caller passed in, so clearing or removing here changes it for the
 * caller too.
 */
package com.ixlerel.swaengdictionary.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerel.swaengdictionary.Database.DataModel;
import com.ixlerel.swaengdictionary.Database.DbHelper;
import com.ixlerel.swaengdictionary.R;
import com.ixlerel.swaengdictionary.Utility.TextToVoice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter over the bookmark rows; arrayBookmarkList is the shown and mutated list, arraylist a
 * snapshot taken at construction that filter() restores from.
 */
public class ListViewAdapterBookmark extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    private List<DataModel> arrayBookmarkList = null;
    private ArrayList<DataModel> arraylist;
    /**
     * Points to this adapter; the delete listener calls notifyDataSetChanged through it.
     */
    ListViewAdapterBookmark listViewAdapterBookmark;
    DbHelper dbHelper;
    TextToVoice textToVoice;

    public ListViewAdapterBookmark(Context context,
                               List<DataModel> arrayBookmarkList) {
        mContext = context;
        this.arrayBookmarkList = arrayBookmarkList;
        inflater = LayoutInflater.from(mContext);
        // Snapshot of the initial rows; a deleted row leaves it too.
        this.arraylist = new ArrayList<DataModel>();
        this.arraylist.addAll(arrayBookmarkList);
        listViewAdapterBookmark = this;
        textToVoice = new TextToVoice();
        textToVoice.init(mContext);
        dbHelper = new DbHelper(context);
    }

    /**
     * Keeps the row's child views in the view tag so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        TextView tvWord, tvPos, tvMeaning, tvSentence;
        ImageView ivDelete;
    }

    @Override
    public int getCount() {
        return arrayBookmarkList.size();
    }

    @Override
    public DataModel getItem(int position) {
        return arrayBookmarkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the shown list and
        // shifts after a delete or filter.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A null view means there is no row to recycle; otherwise the holder stored in its tag is
        // reused.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.listview_single_item_bookmark, null);

            holder.tvWord = view.findViewById(R.id.textViewWord);
            holder.tvMeaning = view.findViewById(R.id.textViewMeaning);
            holder.tvPos = view.findViewById(R.id.textViewPos);
            holder.tvSentence = view.findViewById(R.id.textViewSentence);
            holder.ivDelete = view.findViewById(R.id.imageViewDelete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvWord.setText(arrayBookmarkList.get(position).getWord());
        holder.tvMeaning.setText(arrayBookmarkList.get(position).getMeaning());
        holder.tvPos.setText(arrayBookmarkList.get(position).getPos());
        // Sentences shorter than two characters are hidden, so the one-space sentence on bookmarks
        // made from history (length 1) stays hidden. Visibility is set in both branches because a
        // recycled row may still be GONE from an earlier item.
        if(arrayBookmarkList.get(position).getSentence().toString().length()<2){
            holder.tvSentence.setVisibility(View.GONE);
        }else{
            holder.tvSentence.setVisibility(View.VISIBLE);
            holder.tvSentence.setText(arrayBookmarkList.get(position).getSentence());
        }
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes by database _id first, then removes the item from the snapshot so a
                // later filter() does not bring it back. Only then does it remove by position from
                // the shown list, since the snapshot removal reads the item at that position.
                dbHelper.deleteSingalBookmark(arrayBookmarkList.get(position).get_id());
                arraylist.remove(arrayBookmarkList.get(position));
                arrayBookmarkList.remove(position);
                listViewAdapterBookmark.notifyDataSetChanged();
            }
        });


        return view;
    }

    /**
     * Lowercases the query with the default locale and compares it with the lowercased word, then
     * the meaning. For example, "AB" becomes "ab" and keeps a row whose word is "cab". The else-if
     * adds a row at most once even when both fields match.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arrayBookmarkList.clear();
        if (charText.length() == 0) {
            arrayBookmarkList.addAll(arraylist);
        } else {
            for (DataModel st : arraylist) {
                if (st.getWord().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayBookmarkList.add(st);
                } else if (st.getMeaning().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayBookmarkList.add(st);
                }

            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a cancelable yes/no dialog titled with the bookmark dialog message, where the No
     * button cancels it.
     */
    protected void myDialog(Context context, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.string_bookmark_dialog_message));
        builder.setCancelable(true)
                .setPositiveButton(context.getString(R.string.string_yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                }
                })
                .setNegativeButton(context.getString(R.string.string_no), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
