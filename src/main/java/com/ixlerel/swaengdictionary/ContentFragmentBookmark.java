/*
 * Shows the saved bookmarks and lets the user filter them or clear them all. onCreateView reads
 * every bookmark row through DbHelper into arraylist and hands that same list to a
 * ListViewAdapterBookmark. It then wires two controls: each edit of the filter field sends the
 * field's whole text to the adapter's filter, and the delete-all icon opens the confirmation
 * dialog. In that dialog, Yes clears the table and then the in-memory list, so the screen and the
 * database agree, while No only closes the dialog.
 */
package com.ixlerel.swaengdictionary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixlerel.swaengdictionary.Adapter.ListViewAdapterBookmark;
import com.ixlerel.swaengdictionary.Database.DataModel;
import com.ixlerel.swaengdictionary.Database.DbHelper;

import java.util.ArrayList;

/**
 * Lists the bookmarks from the database, filters them as the user types and lets the user clear
 * them all after a confirmation dialog; each row's delete icon removes one.
 */
public class ContentFragmentBookmark extends Fragment {
    ListView listView;
    private EditText filterText;
    ImageView ivDeleteAll;

    ListViewAdapterBookmark adapterBookmark;

    /**
     * Starts empty and is replaced in onCreateView by the list from getAllBookMark; that one
     * object is shared with the adapter and is the list cleared on Yes.
     */
    ArrayList<DataModel> arraylist = new ArrayList<>();
    Context mContext;

    private DbHelper dbHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        // onCreateView runs while the fragment is attached, so getActivity returns the host here;
        // the helper, the adapter and the dialog all use this context.
        mContext = getActivity();
        listView = view.findViewById(R.id.listView);
        filterText = view.findViewById(R.id.editText);
        ivDeleteAll = view.findViewById(R.id.imageViewDeleteAll);

        dbHelper = new DbHelper(mContext);
        arraylist = dbHelper.getAllBookMark();
        adapterBookmark = new ListViewAdapterBookmark(mContext, arraylist);
        // While the adapter reports no rows, the ListView shows this view instead, which is what
        // appears after clearing everything.
        listView.setEmptyView(view.findViewById(R.id.empty));
        listView.setAdapter(adapterBookmark);

        filterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the change back to empty text, so clearing
                // the field shows all rows again.
                adapterBookmark.filter(filterText.getText().toString());
            }
        });

        ivDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the activity context captured at creation rather than the clicked view's
                // context.
                myDialog(mContext);
            }
        });

        return view;
    }

    // Asks before deleting every bookmark; Yes empties the table and the shown list.
    protected void myDialog(Context mContext) {
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.string_bookmark_dialog_message))
                .setCancelable(true)
                .setPositiveButton(mContext.getString(R.string.string_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The table is cleared before the list, so if the delete throws, the rows
                        // on screen stay as they were.
                        dbHelper.clearTableBookMark();
                        arraylist.clear();
                        // The adapter's filter snapshot still holds the old rows, so a new one is set.
                        adapterBookmark = new ListViewAdapterBookmark(mContext, arraylist);
                        listView.setAdapter(adapterBookmark);
                    }
                })
                .setNegativeButton(mContext.getString(R.string.string_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses the dialog without touching the table or the list.
                        dialog.cancel();
                    }
                })
                .show();
    }
}
