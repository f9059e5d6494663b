/*
 * Looks up words typed in the second language and shows their meaning, an example sentence and an
 * optional picture. The autocomplete box is filled from every word DbHelper returns. Picking a
 * suggestion fetches the meaning, uses its first line to fetch a sentence record, highlights that
 * line inside the sentence as HTML, and writes the entry to history. Buttons speak, copy, share or
 * bookmark what is on screen. The switch button replaces this fragment with ContentFragmentEn,
 * sometimes after an IronSource interstitial, using counters kept in PrefManager. A TextToVoice is
 * started per view and shut down in onDestroyView.
 */
package com.ixlerel.swaengdictionary;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixlerel.swaengdictionary.Database.DataModel;
import com.ixlerel.swaengdictionary.Database.DbHelper;
import com.ixlerel.swaengdictionary.Database.PrefManager;
import com.ixlerel.swaengdictionary.Utility.TextToVoice;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class ContentFragmentL2 extends Fragment {

    Context mContext;
    /**
     * Holds the last looked-up entry, which is written to history after each pick.
     */
    DataModel dataModel;
    private DbHelper dbHelper;
    private String[] allWords;
    private ArrayAdapter<String> adapter;
    private TextView tvMeaning, tvPos, tvSentence;
    private AutoCompleteTextView tvAutoComplete;
    private RelativeLayout rlSentence;
    private LinearLayout rlTitle,linearLayoutBody;
    private ImageView btnBookmark, ivCopySentence, ivShareSentence, ivPronSentence, btnPronunciation, btnCopy, ivPicture;
    ImageView btnSwitchLang;
    Drawable clearIcon;
    TextToVoice textToVoice = null;
    /**
     * Resource id from getIdentifier, which is 0 when no raw resource has that name.
     */
    Integer img;
    PrefManager prefManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fragment_lang_2nd, container, false);
        // The application context is used for database, speech and resource lookups; the activity
        // is still used for the adapter, clipboard and title.
        mContext = view.getContext().getApplicationContext();
        init(view);

        dbHelper = new DbHelper(mContext);
        allWords = dbHelper.getAllWordsLng2();
        dataModel = new DataModel();
        prefManager = new PrefManager(mContext);

        textToVoice = new TextToVoice();
        textToVoice.init(mContext);

        // Result panels stay hidden until a suggestion is picked.
        rlTitle.setVisibility(View.INVISIBLE);
        rlSentence.setVisibility(View.INVISIBLE);
        linearLayoutBody.setVisibility(View.INVISIBLE);

        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, allWords);
        tvAutoComplete.setAdapter(adapter);
        // With a threshold of 1, suggestions appear after the first typed character.
        tvAutoComplete.setThreshold(1);

        // Registers the ad listener and starts loading before the switch button can be pressed.
        LoadInterstitalAd();

        tvAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the box, which holds the selected suggestion by now, rather than the
                // adapter item at position.
                String str = tvAutoComplete.getText().toString();
                linearLayoutBody.setVisibility(View.VISIBLE);

                DataModel dataModel = dbHelper.dictionaryMeaningLang2(str);
                // Splits on \n or \r\n, so a meaning of "cat\r\nfeline" gives ["cat", "feline"]
                // and array[0] is the first sense.
                String[] array = dataModel.getMeaning().split("\\r?\\n");

                // The sentence record is keyed by the first sense, trimmed and lowercased.
                DataModel dataModelSentence = dbHelper.getDictionarySentence(array[0].trim().toLowerCase());

                tvMeaning.setText(dataModel.getMeaning());

                // Optional picture bundled as a raw resource named after the first meaning
                img = mContext.getResources().getIdentifier(array[0].trim().toLowerCase(), "raw",
                        mContext.getPackageName());

                // A name with no matching raw resource gives 0 and hides the picture.
                if (img > 1){
                    ivPicture.setVisibility(View.VISIBLE);
                    ivPicture.setScaleType(ImageView.ScaleType.FIT_XY);
                    ivPicture.setImageResource(img);
                }else{
                    ivPicture.setVisibility(View.GONE);
                }


                // The highlight uses the first sense untrimmed, while the lookups above used the
                // trimmed form.
                String search = array[0];
                String sentence = dataModelSentence.getSentence();

                // A sentence is shown only when the record has text and its getTf flag is true.
                if (sentence != null && dataModelSentence.getTf()){

                    tvPos.setText("POS: " + dataModelSentence.getPos());

                    rlTitle.setVisibility(View.VISIBLE);
                    rlSentence.setVisibility(View.VISIBLE);

                    // Highlight the last occurrence of the word inside the example sentence
                    int len_search = search.length();
                    int len_sentence = sentence.length();
                    // The match ignores case and takes the last occurrence; the result is -1 when
                    // the word is absent.
                    int indx = sentence.toLowerCase().lastIndexOf(search.toLowerCase());

                    // The matched word is rebuilt as red, bold, underlined HTML, keeping the case
                    // of the meaning rather than of the sentence.
                    String strBold = "<font color='#EE0000'> <b> <u>" + search + "</u></b></font>";
                    String sen = "";
                    String sen_afterWord = "";

                    // Drops the character just before the word, normally a space, which the
                    // branches below add back as " ".
                    if (indx > 1) {
                        sen = sentence.substring(0, indx - 1);

                    }

                    int lastWordPosition = indx + len_search;
                    // The text after the word keeps its leading space.
                    if (lastWordPosition < len_sentence) {
                        sen_afterWord = sentence.substring(lastWordPosition, len_sentence);

                    }

                    // Example: "cat sat" with search "cat" gives indx 0 and trailing text " sat",
                    // rendered as the highlighted word plus " sat.".
                    if (indx == 0) {

                        tvSentence.setText(fromHtml(strBold + sen_afterWord + "."));
                        tvSentence.setMovementMethod(LinkMovementMethod.getInstance());
                    } else if (indx > 1 && lastWordPosition < len_sentence) {

                        tvSentence.setText(fromHtml( sen + " " + strBold + sen_afterWord + "."));
                        tvSentence.setMovementMethod(LinkMovementMethod.getInstance());
                    } else if (lastWordPosition == len_sentence) {

                        tvSentence.setText(fromHtml(sen + " " + strBold + "."));
                        tvSentence.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        // Otherwise the sentence is shown as plain text, for example when the word
                        // is not found.
                        tvSentence.setText(sentence);
                    }

                }else{
                    // Without a sentence the POS and sentence panels are removed from the layout
                    // entirely, not just made invisible.
                    tvSentence.setText("");
                    tvPos.setText("");
                    rlTitle.setVisibility(View.GONE);
                    rlSentence.setVisibility(View.GONE);
                }

               
                parent.getItemAtPosition(position);

                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's visibility rather than only hiding it.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                // The history entry takes the box text, the full meaning and the POS from the
                // sentence record, with 1 as the id.
                ContentFragmentL2.this.dataModel = new DataModel(1, str, dataModel.getMeaning(), dataModelSentence.getPos());
                dbHelper.insertHistory(ContentFragmentL2.this.dataModel);
            }
        });

        tvAutoComplete.setText("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clearIcon = ContextCompat.getDrawable(mContext, R.drawable.clear);
        }else {
            clearIcon = getResources().getDrawable(R.drawable.clear);
        }

        tvAutoComplete.setCompoundDrawables(null, null, null, null);
        // Here the icon is drawn at 35 by 35 pixels, and the touch listener measures the tap zone
        // from these bounds.
        clearIcon.setBounds(0, 0, 35, 35);

        // Clears the search when the clear icon at the right edge is tapped
        tvAutoComplete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Index 2 is the right-hand drawable; with no icon there is nothing to clear.
                if (tvAutoComplete.getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // The tap zone is measured from the right padding by the icon's drawn width.
                if (event.getX() > tvAutoComplete.getWidth() - tvAutoComplete.getPaddingRight() - clearIcon.getBounds().width()) {
                    // Besides emptying the box, this hides the result body and blanks the POS
                    // text.
                    tvAutoComplete.setText("");
                    tvAutoComplete.setCompoundDrawables(null, null, null, null);
                    linearLayoutBody.setVisibility(View.INVISIBLE);
                    tvPos.setText(" ");
                }
                // Returning false lets the box still handle the touch normally.
                return false;
            }
        });

        tvAutoComplete.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The icon is shown only while the box has text; bounds are reset to 35 pixels
                // each time.
                tvAutoComplete.setCompoundDrawables(null, null,
                        tvAutoComplete.getText().toString().equals("") ? null : clearIcon, null);
                clearIcon.setBounds(0, 0, 35, 35);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ivPronSentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the displayed text of the sentence, so the highlighting markup is not
                // read out.
                String strSentence = tvSentence.getText().toString();
                textToVoice.initQueue(strSentence);
            }
        });

        btnPronunciation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textUttrance = tvMeaning.getText().toString();
                textToVoice.initQueue(textUttrance);
            }
        });

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String meaning = tvMeaning.getText().toString();
                // The copied text is the word, a space, then the meaning, for example "paka cat".
                String word = tvAutoComplete.getText().toString() + " ";

                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", word + meaning);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mContext, "Copy to clipboard \n" + word + meaning, Toast.LENGTH_LONG).show();
            }
        });

        ivShareSentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strSentence = tvSentence.getText().toString();
                String word = tvAutoComplete.getText().toString();

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, word);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, strSentence);
                // A chooser lets the user pick the app each time; the word goes in the subject and
                // the sentence in the body.
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

        ivCopySentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strSentence = tvSentence.getText().toString();
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", strSentence);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mContext, "Copy to clipboard \n" + strSentence, Toast.LENGTH_LONG).show();
            }
        });

        btnBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strMeaning = tvMeaning.getText().toString();
                String strWord = tvAutoComplete.getText().toString();

                // The count is read before the empty checks, so it is fetched even when nothing is
                // bookmarked.
                long count = dbHelper.getBookmarkCount();

                if (strMeaning.length() < 1 || strWord.length() < 1) {
                    Toast.makeText(mContext, "There is no word for bookmark.", Toast.LENGTH_LONG).show();
                } else {
                    // Only counts above 500 are refused, so with exactly 500 bookmarks one more is
                    // still inserted.
                    if (count > 500) {
                        Toast.makeText(mContext, getString(R.string.string_bookmark_limit), Toast.LENGTH_LONG).show();
                    } else {
                        DataModel dataModel = new DataModel(1, tvAutoComplete.getText().toString(), strMeaning,
                                tvPos.getText().toString(), tvSentence.getText().toString());
                        // An insert result of -1 is reported as the word already being bookmarked.
                        if (dbHelper.insertBookmark(dataModel) != -1) {
                            Toast.makeText(mContext, "Bookmark successfully.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, "Already exists bookmark list", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        btnSwitchLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows an interstitial once enough switches have been counted, otherwise switches directly
                if (prefManager.getMyCounter() >= 3 && prefManager.getFtTf() ||
                        prefManager.getAdTf() && prefManager.getFtTf()) {
                    if (IronSource.isInterstitialReady()) {
                        IronSource.showInterstitial();
                        // After an ad the counter restarts at 1, so the next two presses switch
                        // directly before the counter reaches 3 again.
                        prefManager.setAdTf(false);
                        prefManager.setMyCounter(1);
                    } else {
                        // If no ad is loaded the counter is left as is, so the next press tries
                        // the ad again.
                        transLangFragment();
                    }
                } else {
                    prefManager.setMyCounter(prefManager.getMyCounter() + 1);
                    prefManager.setFtTf(true);
                    transLangFragment();
                }

            }
        });

        getActivity().setTitle(getString(R.string.title_name_others_to_eng));
        return view;
    }

    // The view's speech engine is released with the view, since each new view starts its own.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, each recreated view would leave its speech engine running.
        textToVoice.shutdown();
    }

    /**
     * Records memory value 1 in PrefManager, then puts ContentFragmentEn in the frame. Allowing
     * state loss lets this run from ad callbacks that may arrive after the activity saved its
     * state.
     */
    private void transLangFragment() {
        prefManager.setMemory(1);
        //switch to Eng-Lang
        Fragment secondFragment = new ContentFragmentEn();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame, secondFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Uses the two-argument Html.fromHtml on Android N and later, and the older single-argument
     * form before it.
     */
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            result = Html.fromHtml(html);
        } else {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return result;
    }

    /**
     * Whether the ad closes or fails to show, the language still switches, and after a close the
     * next ad starts loading. The listener is global to IronSource and is set again each time a
     * view is created.
     */
    private void LoadInterstitalAd() {
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {

            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {
                IronSource.loadInterstitial();
                transLangFragment();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                transLangFragment();
            }

            @Override
            public void onInterstitialAdClicked() {

            }
        });
        IronSource.loadInterstitial();
    }

    /**
     * Binds every view used by onCreateView; it must run before any listener or visibility call
     * there.
     */
    private void init(View view) {
        btnSwitchLang = view.findViewById(R.id.imageViewSearch);
        tvAutoComplete = view.findViewById(R.id.searchAutoComplete);
        tvMeaning = view.findViewById(R.id.textViewExSentence);
        tvPos = view.findViewById(R.id.textViewPso);
        tvSentence = view.findViewById(R.id.textViewSentence);
        btnPronunciation = view.findViewById(R.id.imageViewPronuntion);
        btnCopy = view.findViewById(R.id.imageButtonCopy);
        btnBookmark = view.findViewById(R.id.imageViewBookmark);
        ivCopySentence = view.findViewById(R.id.imageViewCopySentence);
        ivShareSentence = view.findViewById(R.id.imageViewShareSentence);
        ivPronSentence = view.findViewById(R.id.imageViewSaySentence);
        ivPicture = view.findViewById(R.id.imageViewPicture);
        rlTitle = view.findViewById(R.id.relativeLayousentensTitle);
        rlSentence = view.findViewById(R.id.relativeLayousentensView);
        linearLayoutBody = view.findViewById(R.id.linearLayoutBody);
    }
}
