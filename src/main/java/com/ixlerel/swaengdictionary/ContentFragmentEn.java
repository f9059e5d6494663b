/*
 * Runs an English word lookup screen. The user types or speaks a word, picks a suggestion, and the
 * selection listener fills in the meaning, an optional picture, an example sentence with the word
 * highlighted, and the definition, synonym and antonym rows, then writes the lookup to history.
 * The database helper, preference manager and speech engine are created in onCreateView and shared
 * by all the listeners. The language button swaps in ContentFragmentL2, sometimes showing an
 * interstitial ad first; in that case the listener set up in LoadInterstitalAd does the swap once
 * the ad closes or fails to show.
 */
package com.ixlerel.swaengdictionary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixlerel.swaengdictionary.Database.DataModel;
import com.ixlerel.swaengdictionary.Database.DbHelper;
import com.ixlerel.swaengdictionary.Database.PrefManager;
import com.ixlerel.swaengdictionary.Utility.TextToVoice;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.ArrayList;
import java.util.Locale;

public class ContentFragmentEn extends Fragment {
    ImageView btnSwitchLang;
    Context mContext;
    private final int REQ_CODE_SPEECH_INPUT = 60;
    private AutoCompleteTextView tvAutoComplete;
    private TextView tvMeaning, tvPos, tvSentence, tvSynonym, tvAntonym, tvDefinition;
    private ImageView btnPronunciation, btnBookmark, btnCopy, ivSpeak, ivCopySentence, ivShareSentence, ivPronSentence, ivPicture;
    /**
     * Holds the raw resource id looked up for the chosen word; getIdentifier gives 0 when no such
     * resource exists.
     */
    Integer img;
    private RelativeLayout rlSentence;
    private LinearLayout rlTitle, linearLayoutBody;
    TextToVoice textToVoice = null;
    private String[] allWords;
    private ArrayAdapter<String> adapter;
    DataModel dataModel;
    private DbHelper dbHelper;
    private Drawable clearIcon;
    PrefManager prefManager;
    public ContentFragmentEn() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fragment_en, container, false);
        // Kept as the application context, so calls that need the activity itself (the adapter,
        // the clipboard, starting intents) use getActivity() instead.
        mContext = view.getContext().getApplicationContext();
        // Must run before the visibility calls and listeners below, because they all use the views
        // it looks up.
        init(view);
        dataModel = new DataModel();
        dbHelper = new DbHelper(mContext);
        // The whole word list is loaded once per view; the adapter filters this array as the user
        // types.
        allWords = dbHelper.getAllWordsEn();
        prefManager = new PrefManager(mContext);
        textToVoice = new TextToVoice();
        textToVoice.init(mContext);
        // The result panels stay hidden until a word is picked; INVISIBLE keeps their space in the
        // layout.
        rlTitle.setVisibility(View.INVISIBLE);
        rlSentence.setVisibility(View.INVISIBLE);
        linearLayoutBody.setVisibility(View.INVISIBLE);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, allWords);
        tvAutoComplete.setAdapter(adapter);
        // A threshold of 1 shows suggestions from the first typed character.
        tvAutoComplete.setThreshold(1);
        // Sets the ad listener and starts a load here, so an ad may be ready by the time the
        // language button is pressed.
        LoadInterstitalAd();
        tvAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Read from the field, which holds the chosen suggestion by this point, not from
                // parent and position.
                String word = tvAutoComplete.getText().toString();
                linearLayoutBody.setVisibility(View.VISIBLE);
                // The meaning lookup gets the word as shown, while the sentence and word-info
                // lookups get it lowercased and trimmed.
                DataModel dm = dbHelper.dictionaryMeaningEtoM(word);
                DataModel ds = dbHelper.getDictionarySentence(word.toLowerCase().trim());
                DataModel sw = dbHelper.saWords(word.toLowerCase().trim());
                tvMeaning.setText(dm.getMeaning());
                img = mContext.getResources().getIdentifier(word.toLowerCase().trim(),"raw", mContext.getPackageName());
                // A found resource has a nonzero id, so only a word with a matching raw resource
                // shows a picture; otherwise the image takes no space.
                if(img>1){
                    ivPicture.setVisibility(View.VISIBLE);
                    ivPicture.setScaleType(ImageView.ScaleType.FIT_XY);
                    ivPicture.setImageResource(img);
                }else{
                    ivPicture.setVisibility(View.GONE);
                }
                String sentence = ds.getSentence();
                // A sentence is shown only when one came back and the row's flag is set; otherwise
                // the else branch clears and hides the sentence area.
                if (sentence != null && ds.getTf()) {
                    tvPos.setText("POS: " + ds.getPos());
                    rlTitle.setVisibility(View.VISIBLE);
                    rlSentence.setVisibility(View.VISIBLE);
                    int wlen = word.length();
                    int senlen = sentence.length();
                    int find = sentence.toLowerCase().lastIndexOf(word.toLowerCase());
                    String vwordBold;
                    // The highlight wraps the typed word rather than the sentence's own text, so
                    // the case shown follows the input.
                    vwordBold = "<font color='#EE0000'> <b> <u>" + word + "</u></b></font>";

                    String firstSen = "";
                    // Taking up to find - 1 drops the character before the word, normally a space;
                    // the branches below put a space back.
                    if (find > 1) {
                        firstSen = sentence.substring(0, find - 1);
                    }
                    int len = find + wlen;

                    String lastSen = "";
                    if (len < senlen) {
                        lastSen = sentence.substring(len, senlen);
                    }
                    // Word at the start, e.g. "Cats sleep" with "cats": find = 0, len = 4, lastSen
                    // = " sleep". A find of -1 (no match) or 1 skips the first two branches and
                    // usually ends in the plain-text branch.
                    if (find == 0) {
                        tvSentence.setText(fromHtml(vwordBold + lastSen + "."));
                        // LinkMovementMethod makes any links inside the parsed HTML respond to
                        // taps.
                        tvSentence.setMovementMethod(LinkMovementMethod.getInstance());
                    } else if (find > 1 && len < senlen) {
                        tvSentence.setText(fromHtml(firstSen + " " + vwordBold + lastSen + "."));
                        tvSentence.setMovementMethod(LinkMovementMethod.getInstance());
                    } else if (len == senlen) {
                        tvSentence.setText(fromHtml(firstSen + " " + vwordBold + "."));
                        tvSentence.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        tvSentence.setText(sentence);
                    }


                } else {
                    // Cleared so text from a previous word does not stay on screen when this word
                    // has no sentence.
                    tvSentence.setText("");
                    tvPos.setText("");
                    rlTitle.setVisibility(View.GONE);
                    rlSentence.setVisibility(View.GONE);
                }

                // Each of the three rows is hidden on its own when its field is the text "NA", so
                // a word may show any mix of them.
                if (sw.getTf()) {
                    String definition = " <font color='#1a237e'> <b> <u> Definition</u> : </b></font>" + sw.getDefinition();
                    String synonyms = "<font color='#8bc34a'> <b> <u>Synonyms</u>: </b></font>" + sw.getSynonym();
                    String antonyms = "<font color='#ff5722'> <b> <u>Antonyms</u> : </b></font>" + sw.getAntonym();
                    if (sw.getDefinition().equals("NA")) {
                        tvDefinition.setVisibility(View.GONE);
                    } else {
                        tvDefinition.setVisibility(View.VISIBLE);
                        tvDefinition.setText(fromHtml(definition));
                    }
                    if (sw.getSynonym().equals("NA")) {
                        tvSynonym.setVisibility(View.GONE);
                    } else {
                        tvSynonym.setVisibility(View.VISIBLE);
                        tvSynonym.setText(fromHtml(synonyms));
                    }
                    if (sw.getAntonym().equals("NA")) {
                        tvAntonym.setVisibility(View.GONE);
                    } else {
                        tvAntonym.setVisibility(View.VISIBLE);
                        tvAntonym.setText(fromHtml(antonyms));
                    }
                } else if (!sw.getTf()) {
                    tvDefinition.setVisibility(View.GONE);
                    tvSynonym.setVisibility(View.GONE);
                    tvAntonym.setVisibility(View.GONE);
                }
                parent.getItemAtPosition(position);
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard: it hides it if shown and shows it if hidden.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                // Each pick is written to history, including repeated picks of the same word.
                dataModel = new DataModel(1, word, dm.getMeaning(), ds.getPos());
                dbHelper.insertHistory(dataModel);

            }
        });
        // Starting empty means the text watcher keeps the clear icon off.
        tvAutoComplete.setText("");
        // Add clear button
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clearIcon = ContextCompat.getDrawable(mContext, R.drawable.clear);
        } else {
            clearIcon = getResources().getDrawable(R.drawable.clear);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so the 35x35 bounds set here
        // are needed for the icon to appear once the watcher adds it.
        tvAutoComplete.setCompoundDrawables(null, null, null, null);
        clearIcon.setBounds(0, 0, 35, 35);

        tvAutoComplete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-side drawable; it is null while the field is empty, so
                // there is no clear button to hit.
                if (tvAutoComplete.getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Only a release inside the icon's drawn width at the right edge, past the padding,
                // counts as a press of the clear button. Returning false lets the field still
                // handle the touch.
                if (event.getX() > tvAutoComplete.getWidth() - tvAutoComplete.getPaddingRight() - clearIcon.getBounds().width()) {
                    // Clearing the text also fires onTextChanged, which removes the icon as well;
                    // the body is hidden, but the meaning text view keeps its old text.
                    tvAutoComplete.setText("");
                    tvAutoComplete.setCompoundDrawables(null, null, null, null);
                    linearLayoutBody.setVisibility(View.INVISIBLE);
                    tvPos.setText("");
                }
                return false;
            }
        });

        tvAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tx = tvAutoComplete.getText().toString();
                // Any text shows the icon and an empty field hides it, e.g. typing "a" adds it and
                // deleting that letter removes it.
                tvAutoComplete.setCompoundDrawables(null, null, tx.equals("") ? null : clearIcon, null);
                clearIcon.setBounds(0, 0, 35, 35);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ivPronSentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text comes from the view, so the highlight markup is already gone and plain
                // text is spoken.
                String sentence = tvSentence.getText().toString();
                textToVoice.initQueue(sentence);
            }
        });

        btnPronunciation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String word = tvAutoComplete.getText().toString();
                textToVoice.initQueue(word);
            }
        });
        btnBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String meaning = tvMeaning.getText().toString();
                String word = tvAutoComplete.getText().toString();
                // The count is checked before inserting, and the limit applies only above 500, so
                // at exactly 500 one more bookmark is still allowed.
                long cn = dbHelper.getBookmarkCount();
                // Either an empty meaning or an empty field blocks the bookmark, e.g. after the
                // clear button empties the field.
                if (meaning.length() < 1 || word.length() < 1) {
                    Toast.makeText(mContext, "There is no word for bookmark.", Toast.LENGTH_LONG).show();
                }else if(cn>500){
                    Toast.makeText(mContext, getString(R.string.string_bookmark_limit), Toast.LENGTH_LONG).show();
                } else {
                    DataModel mData = new DataModel(1, tvAutoComplete.getText().toString(), meaning, tvPos.getText().toString(), tvSentence.getText().toString());
                    long inserted = dbHelper.insertBookmark(mData);
                    // A result of -1 from the insert is reported to the user as an already
                    // existing bookmark.
                    if (inserted != -1) {
                        Toast.makeText(mContext, "Bookmark successfully.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, "Already exists bookmark list", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        ivSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is emptied first so the recognised text replaces the old input rather
                // than being added to it.
                tvAutoComplete.getText().clear();
                promptSpeechInput();
            }
        });
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String meaning = tvMeaning.getText().toString();
                String word = tvAutoComplete.getText().toString();
                String space = word + " ";
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the word, a space and the meaning, e.g. "cat" followed by its
                // meaning.
                ClipData clip = ClipData.newPlainText("label", space + meaning);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mContext, "Copy to clipboard \n" + space + meaning, Toast.LENGTH_LONG).show();
            }
        });

        ivShareSentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sentence = tvSentence.getText().toString();
                String word = tvAutoComplete.getText().toString();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, word);
                sendIntent.putExtra(Intent.EXTRA_TEXT, sentence);
                // The chooser lets the user pick the receiving app on each share.
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });

        ivCopySentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sentence = tvSentence.getText().toString();
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", sentence);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mContext, "Copy to clipboard \n" + sentence, Toast.LENGTH_LONG).show();
            }
        });

        btnSwitchLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // && binds tighter than ||, so this is (counter >= 3 && FtTf) || (AdTf && FtTf).
                // Example: counter 2 with FtTf true goes to the else branch, counter becomes 3 and
                // the screen switches; a later press with counter 3 tries the ad. When an ad
                // shows, the counter goes back to 1 and the swap waits for the ad listener; when
                // no ad is ready, the screen switches and the counter is left unchanged, so the
                // next press tries again.
                if(prefManager.getMyCounter()>=3 && prefManager.getFtTf() || prefManager.getAdTf() && prefManager.getFtTf()) {
                    if (IronSource.isInterstitialReady()) {
                        IronSource.showInterstitial();
                        prefManager.setAdTf(false);
                        prefManager.setMyCounter(1);
                    }else{
                        transLangFragment();
                    }
                }else{
                    prefManager.setMyCounter(prefManager.getMyCounter()+1);
                    prefManager.setFtTf(true);
                    transLangFragment();
                }

            }
        });
        //noinspection ConstantConditions
        getActivity().setTitle(getString(R.string.title_name_ento_others));
        return view;
    }

    // The view's speech engine is released with the view, since each new view starts its own.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        textToVoice.shutdown();
    }

    /**
     * Stores 2 as the remembered screen before swapping the fragment. commitAllowingStateLoss lets
     * the replace run even after the activity has saved its state, e.g. when an ad callback
     * arrives late, at the cost of that change possibly being lost on restore.
     */
    private void transLangFragment(){
        prefManager.setMemory(2);
        ContentFragmentL2 fragmentL2 = new ContentFragmentL2();
        FragmentTransaction SwitchLanguage = getActivity().getSupportFragmentManager().beginTransaction();
        SwitchLanguage.replace(R.id.frame, fragmentL2);
        SwitchLanguage.commitAllowingStateLoss();
    }

    @SuppressWarnings("deprecation")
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
     * The IronSource listener is global, so the most recently set listener receives the callbacks.
     * Both closing the ad and a failed show lead to transLangFragment, so a press that tries an ad
     * still ends on the other language screen.
     */
    private void LoadInterstitalAd(){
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
                // The next ad starts loading before the swap, so one may be ready for a later
                // press.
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
     * Asks for free-form recognition in the device's default locale; if no app can handle the
     * intent, launch throws ActivityNotFoundException and a toast is shown instead.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            someActivityResultLauncher.launch(intent);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(), getString(R.string.speech_not_supported),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * registerForActivityResult must be called before the fragment is created, which a field
     * initializer satisfies.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        // Only the top result is used. Setting the text shows the clear icon and
                        // may open filtered suggestions, but the lookup still waits for the user
                        // to pick one.
                        tvAutoComplete.setText(results.get(0));
                    }
                }
            });
    /**
     * Binds the fields to views in activity_fragment_en; several field names differ from their
     * view ids (tvMeaning is textViewExSentence, for example), so check the id when changing the
     * layout.
     */
    private void init(View view) {
        btnSwitchLang = view.findViewById(R.id.imageViewSearch);
        tvAutoComplete = view.findViewById(R.id.searchAutoComplete);
        tvMeaning = view.findViewById(R.id.textViewExSentence);
        tvPos = view.findViewById(R.id.textViewPso);
        tvSentence = view.findViewById(R.id.textViewSentence);
        ivSpeak = view.findViewById(R.id.imageViewSpeak);
        ivPicture = view.findViewById(R.id.imageViewPicture);
        btnBookmark = view.findViewById(R.id.imageViewBookmark);
        btnPronunciation = view.findViewById(R.id.imageViewPronuntion);
        btnCopy = view.findViewById(R.id.imageButtonCopy);
        ivCopySentence = view.findViewById(R.id.imageViewCopySentence);
        ivShareSentence = view.findViewById(R.id.imageViewShareSentence);
        ivPronSentence = view.findViewById(R.id.imageViewSaySentence);
        tvDefinition = view.findViewById(R.id.textViewDefinition);
        tvSynonym = view.findViewById(R.id.textViewSynonym);
        tvAntonym = view.findViewById(R.id.textViewAntonym);
        rlTitle = view.findViewById(R.id.relativeLayousentensTitle);
        rlSentence = view.findViewById(R.id.relativeLayousentensView);
        linearLayoutBody = view.findViewById(R.id.linearLayoutBody);
    }

}
