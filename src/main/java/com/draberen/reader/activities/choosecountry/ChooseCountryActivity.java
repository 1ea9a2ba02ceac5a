/*
 * Lets the user pick a country and returns it to the caller. Entries from a string array are
 * parsed into Country objects, sorted, marked with section headers and shown in a pinned-header
 * list with a QuickBar letter index. Search mode animates the title bar away and narrows the
 * search bar, and the typed text is filtered into a second list. Tapping an item, or pressing back
 * in some states, ends the activity through finishWithCountry with RESULT_OK and a "country"
 * extra. A configuration-change receiver is registered in onCreate and unregistered in onDestroy,
 * and onStop leaves search mode without animation.
 */
package com.draberen.reader.activities.choosecountry;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draberen.reader.R;
import com.draberen.reader.activities.BaseActivity;
import com.draberen.reader.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import smartisan.widget.QuickBar;

public class ChooseCountryActivity extends BaseActivity implements smartisan.widget.f {

    RelativeLayout conversationScreen;

    private RelativeLayout sectionLayout;

    PinnedHeaderListView sectionListView;

    /**
     * Holds the full sorted list, used both by section lookup and by filtering; onDestroy clears
     * it and sets it to null.
     */
    private List<Country> countries = new ArrayList<Country>();

    private CountryAdapter adapter;

    QuickBar quickBar;

    SearchHelper searchHelper;

    private View titleBar;

    private TextView backButton;

    private TextView titleText;

    TextView clearText;

    RelativeLayout searchBarLayout;

    TextView cancelSearch;

    EditText searchEditText;

    private Country selectedCountry;

    TextView searchEmptyView;

    ImageView searchBarShadow;

    ImageView listBackground;

    private ListView listView;

    /**
     * Full display width in pixels, the widest the search bar gets in the enter and exit
     * animations.
     */
    private int screenWidth;

    private ConfigReceiver configReceiver;

    /**
     * Reused on every entry into search mode; exitSearchMode builds its own local set instead.
     */
    AnimatorSet animatorSet;

    /**
     * One listener is shared by the back button, clear text, cancel, list background and search
     * field.
     */
    private View.OnClickListener clickListener = new CountryClickListener(this);

    Handler handler = new Handler();

    private AbsListView.OnScrollListener scrollListener = new ChooseScrollListener(this);

    /**
     * Guards enterSearchMode against running twice and decides how back and stop are handled.
     */
    boolean searching;

    private AdapterView.OnItemClickListener itemClickListener = new CountryItemClickListener(this);

    private TextWatcher textWatcher = new SearchTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accounts_choose_country);

        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Measured before initViews and before any animation, because enterSearchMode and
        // exitSearchMode size the search bar from it.
        screenWidth = metrics.widthPixels;

        ensureAnimatorSet();
        initViews();
        // A placeholder until finishWithCountry replaces it with the chosen country or null.
        selectedCountry = new Country();
        configReceiver = new ConfigReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // Must stay paired with the unregisterReceiver in onDestroy, or the receiver leaks past
        // the activity.
        this.registerReceiver(configReceiver, intentFilter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (searching) {
            // Passing false resets the layout at once instead of animating, since the screen is no
            // longer visible.
            exitSearchMode(false);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        releaseCountries();
        unregisterReceiver(configReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (searching) {
            // Back first leaves search mode with animation; outside search it finishes when there
            // is no QuickBar or quickBar.b() returns true, and otherwise calls quickBar.d().
            exitSearchMode(true);
        } else if ((quickBar == null) || (quickBar.b())) {
            // A null country still produces RESULT_OK, with a null "country" extra.
            finishWithCountry(null);
        } else {
            quickBar.d();
        }
    }

    private void releaseCountries() {
        if (countries != null) {
            countries.clear();
            countries = null;
        }
    }

    private void ensureAnimatorSet() {
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
    }

    private void initViews() {
        conversationScreen = (RelativeLayout) this.findViewById(R.id.conversation_screen_relative);
        sectionLayout = (RelativeLayout) this.findViewById(R.id.section_layout);
        searchBarLayout = (RelativeLayout) this.findViewById(R.id.searchbar_edit_layout);
        titleBar = this.findViewById(R.id.choose_country);
        backButton = (TextView) titleBar.findViewById(R.id.titlebar_back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(clickListener);
        titleText = (TextView) titleBar.findViewById(R.id.titlebar_title_tv);
        titleText.setText(getString(R.string.register_edit_country_name));

        sectionListView = (PinnedHeaderListView) this.findViewById(R.id.section_list_view);
        searchBarShadow = (ImageView) this.findViewById(R.id.search_bar_shadow);
        searchBarShadow.setVisibility(View.GONE);
        listBackground = (ImageView) this.findViewById(R.id.list_background);
        listBackground.setOnClickListener(clickListener);
        listBackground.setVisibility(View.GONE);
        searchEmptyView = (TextView) this.findViewById(R.id.search_empty_view);
        // Each array entry is parsed by the Country constructor; sorting must come before
        // setVisibilityForHeaderView so that equal section letters sit next to each other.
        String[] arrays = getResources().getStringArray(R.array.countries_name_code);
        for (String obj : arrays) {
            Country country = new Country(obj);
            countries.add(country);
        }
        Collections.sort(countries);
        setVisibilityForHeaderView(countries);
        adapter = new CountryAdapter(countries, getLayoutInflater());
        // The adapter is also the section list's scroll listener (set below), and it receives
        // scrollListener as well.
        adapter.setOnScrollListener(scrollListener);

        quickBar = (QuickBar) this.findViewById(R.id.letter_bar);
        quickBar.setQBListener(this);

        sectionListView.setAdapter(adapter);
        sectionListView.setOnScrollListener(adapter);
        sectionListView.setOnItemClickListener(itemClickListener);
        // Inflated with the list as parent for layout parameters but not attached, because the
        // list draws it as the pinned header.
        View headerView = getLayoutInflater().inflate(R.layout.accounts_sections, sectionListView,
                false);
        sectionListView.setPinnedHeaderView(headerView);

        clearText = (TextView) this.findViewById(R.id.clear_text);
        clearText.setOnClickListener(clickListener);
        cancelSearch = (TextView) this.findViewById(R.id.cancel_search);
        cancelSearch.setOnClickListener(clickListener);
        searchEditText = (EditText) this.findViewById(R.id.search_key);
        // Focus is cleared at start; setSearchUiEnabled makes the field focusable only in search
        // mode.
        searchEditText.clearFocus();
        searchEditText.addTextChangedListener(textWatcher);
        searchEditText.setOnClickListener(clickListener);
        listView = (ListView) this.findViewById(R.id.listview);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);
    }


    final void enterSearchMode() {
        if (!searching) {
            setSearchUiEnabled(true);
            // -1 is MATCH_PARENT; the height grows by the title bar height so the screen still
            // fills the window after it shifts up, e.g. 1000 + 100 px, then translated by -100.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, conversationScreen.getHeight() + titleBar.getHeight());
            conversationScreen.setLayoutParams(params);
            ObjectAnimator conversationTranY = ObjectAnimator.ofFloat(conversationScreen, "translationY", -titleBar.getHeight());
            conversationTranY.setDuration(200L);
            ObjectAnimator listBackgroundAlphAnim = ObjectAnimator.ofFloat(listBackground, "alpha", 0, 0.6f);
            listBackgroundAlphAnim.setDuration(200L);
            // Narrows the search bar from screenWidth to screenWidth minus
            // CommonUtils.dpToPx(this, 60); if that returns 180 on a 1080-pixel screen, the width
            // goes from 1080 to 900.
            ValueAnimator widthAnimator = ValueAnimator.ofInt(screenWidth, screenWidth - CommonUtils.dpToPx(this, 60));
            widthAnimator.setDuration(200L);
            widthAnimator.addUpdateListener(new WidthAnimatorListener(this));

            // The shared set is configured only while it has no listeners, so it keeps the
            // animators and values from the first entry; animators created on later calls are not
            // added to it.
            if (animatorSet.getListeners() == null || animatorSet.getListeners().isEmpty()) {
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.addListener(new AnimatorStartListener(this));
                animatorSet.play(widthAnimator).with(conversationTranY).with(listBackgroundAlphAnim);
            }
            // searching becomes true before the posted ShowSearchRunnable runs, so the runnable
            // sees search mode as already on.
            handler.post(new ShowSearchRunnable(this));
            searching = true;
        }
    }

    private void setSearchUiEnabled(boolean searchEnable) {
        // The bar's enabled state is the inverse of the search state, while the background's
        // clickability and the field's focusability follow it.
        searchBarLayout.setEnabled(!searchEnable);
        listBackground.setClickable(searchEnable);
        searchEditText.setFocusable(searchEnable);
        searchEditText.setFocusableInTouchMode(searchEnable);

        if (!searchEnable) {
            // Clearing the text fires textWatcher with an empty string.
            searchEditText.setText("");
            searchEditText.clearFocus();
            searchEmptyView.setVisibility(View.GONE);
        } else {
            searchEditText.requestFocus();
        }

        searchEditText.setCursorVisible(searchEnable);
    }

    private void exitSearchMode(boolean normal) {
        setSearchUiEnabled(false);
        // normal == false resets widths and position at once; true animates the bar back to full
        // width.
        if (!normal) {
            // Width is screenWidth and -1 is MATCH_PARENT for the height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth,
                    -1);
            searchBarLayout.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            conversationScreen.setLayoutParams(params);
            handler.post(new HideSearchRunnable(this));
            ObjectAnimator conversationTranY = ObjectAnimator.ofFloat(conversationScreen,
                    "translationY", 0);
            conversationTranY.setDuration(200L);
            conversationTranY.start();
            searching = false;
        } else {
            // Animates from the bar's current width, not from a fixed value, back to the full
            // screen width.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(searchBarLayout.getWidth(),
                    screenWidth);
            valueAnimator.setDuration(200L);
            valueAnimator.addUpdateListener(new SearchWidthListener(this));
            ObjectAnimator conversationTranY = ObjectAnimator.ofFloat(conversationScreen,
                    "translationY", 0);
            conversationTranY.setDuration(200L);
            // A new local set shadows the field, so the enter set keeps its configuration for the
            // next search.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.addListener(new ExitAnimatorListener(this));
            String searchKey = searchEditText.getText().toString();
            if (TextUtils.isEmpty(searchKey)) {
                ObjectAnimator listBackgroundAlphAnim = ObjectAnimator.ofFloat(listBackground,
                        "alpha", 0.6f, 0);
                listBackgroundAlphAnim.setDuration(200L);
                animatorSet.play(valueAnimator).with(conversationTranY).with(
                        listBackgroundAlphAnim);
            } else {
                animatorSet.play(valueAnimator).with(conversationTranY);
            }
            // Start is deferred to ExitSetRunnable on the handler, and searching is false before
            // it runs.
            handler.post(new ExitSetRunnable(this, animatorSet));
            searching = false;
        }
    }

    /**
     * Stores each index in position and shows a header only where the section letter changes;
     * letters A, A, B give true, false, true.
     */
    private void setVisibilityForHeaderView(List<Country> data) {
        int size = data.size();
        for (int i = 0; i < size; i++) {
            data.get(i).position = i;
            if (i == 0) {
                data.get(i).showHeader = true;
                continue;
            }
            if (data.get(i).sectionLetter.equals(data.get(i - 1).sectionLetter)) {
                data.get(i).showHeader = false;
            } else {
                data.get(i).showHeader = true;
            }
        }
    }

    /**
     * Returns the first country with that letter, which is the section's header row in the sorted
     * list, or -1 when the letter is absent.
     */
    private int findSectionPosition(String sectionLetter) {
        for (Country contact : countries) {
            if (contact.sectionLetter.equals(sectionLetter)) {
                return contact.position;
            }
        }
        return -1;
    }

    private void finishWithCountry(Country country) {
        selectedCountry = country;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("country", selectedCountry);
        intent.putExtras(bundle);
        // Always RESULT_OK; the caller tells cancel from a choice only by whether the extra is
        // null.
        this.setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A null result (empty filter) leaves the results list as it is; an empty list hides it and
     * shows searchEmptyView; each update builds a new adapter.
     */
    private void updateSearchResults(List<Country> results) {
        if (results != null) {
            int size = results.size();
            if (size == 0) {
                this.listView.setVisibility(View.GONE);
                searchEmptyView.setVisibility(View.VISIBLE);
            } else {
                this.listView.setVisibility(View.VISIBLE);
                searchEmptyView.setVisibility(View.GONE);
            }
            CountryResultsAdapter resultsAdapter = new CountryResultsAdapter(this,
                    getLayoutInflater(), results);
            listView.setAdapter(resultsAdapter);
        }
    }

    /**
     * Empty text yields null. In Chinese, an all-capital Latin filter is matched against pinyin
     * and any other filter by substring of the name; otherwise the upper-cased name or the
     * initials prefix is matched, so the filter must be upper case to match names.
     */
    private List<Country> filterCountries(String filter) {
        if (TextUtils.isEmpty(filter)) {
            return null;
        }
        List<Country> filterCountries = new ArrayList<Country>();
        if (CommonUtils.getLanguage().startsWith("zh") && filter.matches("[A-Z]*")) {
            filterCountries = filterByPinyin(filter);
        } else if (CommonUtils.getLanguage().startsWith("zh")) {
            for (Country country : countries) {
                if (country.name.contains(filter)) {
                    filterCountries.add(country);
                }
            }
        } else {
            for (Country country : countries) {
                if (country.name.toUpperCase().contains(filter)
                        || country.pinyinInitials.startsWith(filter)) {
                    filterCountries.add(country);
                }
            }
        }
        return filterCountries;
    }

    final void showSearchResultList() {
        clearText.setVisibility(View.VISIBLE);
        listBackground.setVisibility(View.GONE);
        quickBar.setVisibility(View.GONE);
        sectionListView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    final void showCountryList() {
        clearText.setVisibility(View.GONE);
        listBackground.setVisibility(View.VISIBLE);
        quickBar.setVisibility(View.VISIBLE);
        sectionListView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showKeyboard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(v, 0);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    private void hideKeyboard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Keeps a country if its initials start with the filter or its syllables match partially
     * through matchesPinyin.
     */
    private List<Country> filterByPinyin(String filter) {
        List<Country> filterCountries = new ArrayList<Country>();
        for (Country country : countries) {
            if (country.pinyinInitials.startsWith(filter) || matchesPinyin(country, filter)) {
                filterCountries.add(country);
            }
        }
        return filterCountries;
    }

    // Matches the input against the space-separated pinyin syllables, allowing partial syllables.
    public static boolean matchesPinyin(Country country, String input) {
        String pinyinString = country.pinyin;
        String[] array = pinyinString.split(" ");
        // The width 10 does not matter, because each row is replaced by the syllable's own
        // characters.
        char[][] helpers = new char[array.length][10];
        for (int i = 0; i < array.length; i++) {
            helpers[i] = array[i].toCharArray();
        }
        char[] chars = input.toCharArray();
        int helperIndex = 0;
        int eachIndex = 0;
        int index = 0;
        int size = helpers.length;
        // Tracing syllables "ZHONG GUO" with input "ZHG": Z and H match syllable 0, G fails
        // against O, G equals the next syllable's initial, index reaches 3, and the method returns
        // true.
        while (index < chars.length && helperIndex < size) {
            if (eachIndex < helpers[helperIndex].length && chars[index] == helpers[helperIndex][eachIndex]) {
                index++;
                eachIndex++;
                continue;
            } else {
                // A mismatch in the last syllable has nowhere to go, so the match fails; this
                // check also keeps helperIndex + 1 below in range.
                if (helperIndex == size - 1) {
                    return false;
                }
            }

            // The current character may start the next syllable, leaving the rest of this syllable
            // unmatched.
            if (chars[index] == helpers[helperIndex + 1][0]) {
                helperIndex++;
                index++;
                eachIndex = 1;
            } else if (index > 0) {
                // Otherwise it steps back to the last consumed character equal to the next
                // syllable's initial and resumes there; if there is none, it skips two syllables
                // and restarts the input from 0.
                index--;
                while (index >= 0 && chars[index] != helpers[helperIndex + 1][0]) {
                    index--;
                }
                if (index < 0) {
                    // This can push helperIndex past size, which ends the loop with index 0, so
                    // any non-empty input fails.
                    helperIndex += 2;
                    index = 0;
                    eachIndex = 0;
                } else {
                    helperIndex++;
                    index++;
                    eachIndex = 1;
                }
            } else {
                helperIndex++;
                index = 0;
                eachIndex = 0;
            }
        }
        // A match needs every input character consumed, even if syllables remain unused.
        if (index == chars.length)
            return true;
        else
            return false;
    }

    final void toggleQuickBar() {
        // Does nothing without a QuickBar or while quickBar.c() returns true; otherwise it calls
        // d() or e() depending on b().
        if (quickBar == null || quickBar.c()) {
            return;
        }
        if (!quickBar.b()) {
            quickBar.d();
        } else {
            quickBar.e();
        }
    }

    /**
     * Interface callback that hides the soft keyboard for the search field's window, but only when
     * the input method is active.
     */
    @Override
    public void c() {
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    /**
     * Jumps the section list to the letter's header row; an absent letter returns false and shows
     * a toast only when flag equals QuickBar.b.
     */
    @Override
    public boolean a(String s, int flag) {
        boolean result = true;
        int position = findSectionPosition(s);
        if (position != -1) {
            sectionListView.setSelection(position);
        } else {
            if (flag == QuickBar.b) {
                Toast.makeText(this, getString(R.string.no_contact_started_with_letter, s),
                        Toast.LENGTH_SHORT).show();
            }
            result = false;
        }
        return result;
    }

    /**
     * Same keyboard hiding as c().
     */
    @Override
    public void d() {
        c();
    }
}
