/*
 * Shows the saved lookup history as a filterable list and lets the user wipe it after a
 * confirmation dialog. onCreateView binds the views, loads every history row from DbHelper into
 * arraylist and wraps it in adapterSearch. One text watcher lowercases the box text and passes it
 * to the adapter's filter, while a second shows a clear icon only while the box has text. A touch
 * on that icon empties the box. The delete dialog clears the database table and the shared list,
 * then installs a fresh adapter over the now empty list.
 */
package com.ixlerel.swaengdictionary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixlerel.swaengdictionary.Adapter.ListViewAdapterHistory;
import com.ixlerel.swaengdictionary.Database.DataModel;
import com.ixlerel.swaengdictionary.Database.DbHelper;
import com.ixlerel.swaengdictionary.Database.PrefManager;

import java.util.ArrayList;
import java.util.Locale;

public class ContentFragmentHistory extends Fragment {
    ListView listView;
    private EditText filterText;
    ImageView ivDeleteAll;
    private Drawable clearIcon;

    ListViewAdapterHistory adapterSearch;

    /**
     * Replaced by the database list in onCreateView; the delete dialog then clears this same list
     * in place before building a new adapter on it.
     */
    ArrayList<DataModel> arraylist = new ArrayList<>();
    Context mContext;
    PrefManager prefManager;

    private DbHelper dbHelper;
    private ArrayAdapter<String> listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        mContext = getActivity();
        prefManager = new PrefManager(mContext);
        init(view);

        dbHelper = new DbHelper(mContext);

        // Needs dbHelper from the line above, and must run before the adapter is built, since the
        // adapter is constructed over this list.
        arraylist = dbHelper.getAllHistory();

        adapterSearch = new ListViewAdapterHistory(mContext, arraylist);

        listView.setEmptyView(view.findViewById(R.id.empty));
        listView.setAdapter(adapterSearch);

        filterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercasing with the device locale means the adapter always receives lowercase
                // input, whatever the user typed.
                String text = filterText.getText().toString().toLowerCase(Locale.getDefault());
                adapterSearch.filter(text);
            }
        });

        // Both watchers are notified by this call, so the list is filtered once with an empty
        // string before the user types.
        filterText.setText("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clearIcon = ContextCompat.getDrawable(mContext, R.mipmap.clear);
        }else {
            clearIcon = getResources().getDrawable(R.mipmap.clear);
        }

        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        // The box starts without a clear icon; the second watcher adds it once text appears.
        filterText.setCompoundDrawables(null, null, null, null);
        // The icon is drawn at 40 by 40 pixels, and the touch listener's hit test reads its width
        // from these bounds.
        clearIcon.setBounds(0, 0, 40, 40);

        // Clears the filter when the clear icon at the right edge is tapped
        filterText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand drawable; with no icon shown there is nothing to
                // clear.
                if (filterText.getCompoundDrawables()[2] == null) {
                    return false;
                }

                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // The hit zone uses the 40 pixels that the icon is drawn at.
                if (event.getX() > filterText.getWidth() - filterText.getPaddingRight() - clearIcon.getBounds().width()) {
                    // With a 600 pixel wide box and 16 pixels of right padding, taps past x = 544
                    // reach here.
                    filterText.setText("");
                    filterText.setCompoundDrawables(null, null, null, null);
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement keep working.
                return false;
            }
        });

        filterText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // An empty box hides the icon and any text shows it; bounds are reset each time so
                // the hit test keeps a 40 pixel width.
                filterText.setCompoundDrawables(null, null, filterText.getText().toString().equals("") ? null : clearIcon, null);
                clearIcon.setBounds(0, 0, 40, 40);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ivDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog looks the empty view up in the fragment's layout, not in the icon.
                myDialog(mContext, getView());
            }
        });

        return view;
    }

    /**
     * Must run before onCreateView attaches any adapter or listener, since those calls use the
     * views found here.
     */
    private void init(View view){

        listView = view.findViewById(R.id.listView);
        filterText = view.findViewById(R.id.editText);
        ivDeleteAll = view.findViewById(R.id.imageViewDeleteAll);
    }

    /**
     * v must be the fragment's root view so the empty view can be found. The dialog can be
     * dismissed by back or outside touch.
     */
    protected void myDialog(Context mContext, final View v) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(mContext.getString(R.string.string_history_dialog_message));
        alertDialog.setCancelable(true)
                .setPositiveButton(mContext.getString(R.string.string_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The table is cleared first, then the in-memory list, so screen
                                // and database both end up empty.
                                dbHelper.clearTableHistory();
                                arraylist.clear();

                                // A new adapter over the emptied list makes the list show its
                                // empty view.
                                adapterSearch = new ListViewAdapterHistory(mContext, arraylist);
                                listView.setEmptyView(v.findViewById(R.id.empty));
                                listView.setAdapter(adapterSearch);
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.string_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining only closes the dialog and leaves the history untouched.
                        dialog.cancel();
                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }
}
