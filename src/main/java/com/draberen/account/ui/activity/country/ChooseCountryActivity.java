/*
 * Lets the user pick a country from a sorted, sectioned list or by typing a search, and returns
 * the pick as the activity result. onCreate turns a string-array resource into Country objects,
 * sorts them, flags the first row of each letter run, and hands them to one adapter shown in the
 * pinned-header list; the letter bar jumps to a section through the index stored on each Country.
 * Each non-empty edit of the search field runs a SearchTask off the main thread, whose result
 * becomes a new adapter on a second list. Entering search slides the screen up over the title bar
 * with a reused AnimatorSet, and leaving builds a fresh set each time. The `searching` flag ties
 * these together: back presses, onStop, the clicks and the item clicks consult or reset it.
 */
package com.draberen.account.ui.activity.country;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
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

import com.draberen.account.ResourceIds;
import com.draberen.account.util.AccountUtils;
import com.draberen.account.ui.activity.AccountActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import smartisan.widget.letters.QuickBarEx;

public class ChooseCountryActivity extends AccountActivity
        implements QuickBarEx.QBListener, QuickBarEx.SurnameListener {

    /**
     * Duration in milliseconds shared by every animator in both the enter and exit search
     * transitions.
     */
    private static final int SEARCH_ANIMATION_MILLIS = 200;
    private PinnedHeaderListView countryList;

    private RelativeLayout conversationScreen;
    private LinearLayout searchBarLayout;
    private CountryListAdapter countryAdapter;

    private ImageView listBackground;

    private ImageView searchShadow;

    /**
     * True from the end of startSearch until animateSearchBar or an item click clears it; it
     * blocks a second startSearch and makes back and onStop collapse the search first.
     */
    private boolean searching;

    private TextView clearButton, cancelButton;

    private EditText searchInput;

    private TextView emptyView;
    private QuickBarEx letterBar;

    /**
     * Built and sorted in initViews, then read by the adapter, the letter lookup and the search;
     * clearCountries sets it to null in onDestroy, after which searchCountries returns null.
     */
    private List<Country> countries = new ArrayList<Country>();

    private ListView searchResultList;

    /**
     * Latest query task; each new edit cancels it with interruption before starting another, and
     * AsyncTask skips onPostExecute for a task cancelled before it finishes, so an older query
     * cannot replace newer results.
     */
    private SearchTask searchTask;

    /**
     * Enter transition, created once; its listener and play graph are added only on the first
     * startSearch and reused afterwards.
     */
    private AnimatorSet animatorSet;

    /**
     * Display width in pixels, the full width the search bar starts shrinking from and returns to.
     */
    private int screenWidth;

    private CountryConfigReceiver configReceiver;

    /**
     * One listener serves the clear button, the search field, the dim overlay and the cancel
     * button, told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ResourceIds.id.clear_text) {
                // setText fires the text watcher synchronously, whose empty-text branch shows the
                // letter bar, so the letter bar is hidden again on the next line.
                searchInput.setText("");
                letterBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            } else if (v.getId() == ResourceIds.id.search_key) {
                startSearch();
            } else if (v.getId() == ResourceIds.id.list_background) {
                hideKeyboard(searchInput);
                // The collapse runs 100 ms after the keyboard is asked to hide instead of in the
                // same pass; the cancel branch below does the same.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        animateSearchBar(true);
                    }
                }, 100);
            } else if (v.getId() == ResourceIds.id.cancel_search) {
                hideKeyboard(searchInput);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        animateSearchBar(true);
                    }
                }, 100);
            }
        }
    };

    private Handler handler = new Handler();

    /**
     * Shared by both lists and by the country adapter, so the remembered state belongs to
     * whichever list reported last; only a change into a non-idle state hides the keyboard and
     * collapses the letter bar.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        private int scrollState = SCROLL_STATE_IDLE;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // If this is the same state, return
            if (this.scrollState == scrollState || searchInput == null) {
                return;
            }
            this.scrollState = scrollState;

            if (scrollState == SCROLL_STATE_IDLE) {
                return;
            }

            hideKeyboard(searchInput);
            collapseLetterBar();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {

        }
    };

    /**
     * Used by both the country list and the search result list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The click position is shifted down by the country list's header-view count; a result
            // outside 0..count-1 is ignored.
            int position2 = position - countryList.getHeaderViewsCount();
            if (position2 < 0 || position2 >= parent.getCount()) {
                return;
            }

            searching = false;
            Country country = (Country)parent.getItemAtPosition(position2);
            // A pick always ends the activity with RESULT_OK.
            finishWithCountry(country);
        }
    };

    /**
     * screenWidth is read before initViews so the search animators built later have a width to
     * start from.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.accounts_choose_country);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        initAnimators();
        initViews();
        setupTitleBar(ResourceIds.string.register_edit_country_name, ResourceIds.string.back, 0);

        // The receiver registered here is unregistered in onDestroy.
        configReceiver = new CountryConfigReceiver();
        IntentFilter configFilter = new IntentFilter();
        configFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        registerReceiver(configReceiver, configFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Passing false snaps the search bar and container back without the width animation, since
        // the activity is leaving the screen.
        if (searching) {
            animateSearchBar(false);
        }
        super.onStop();
    }

    protected void onDestroy() {
        clearCountries();
        unregisterReceiver(configReceiver);
        super.onDestroy();
    }

    /**
     * Back first leaves search mode, then collapses an expanded letter bar, and only then
     * finishes, with a null country but still RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (searching) {
            animateSearchBar(true);
            return;
        }
        if (letterBar != null) {
            if (!letterBar.isCollapsed()) {
                letterBar.collapse();
                return;
            }
        }
        finishWithCountry(null);
    }

    /**
     * Synchronized on the activity like searchCountries, so a search on the AsyncTask thread
     * finishes its pass over the list before it is cleared and dropped.
     */
    private synchronized void clearCountries() {
        if (countries != null) {
            countries.clear();
            countries = null;
        }
    }

    private void initAnimators() {
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
    }

    private void initViews() {
        conversationScreen = (RelativeLayout)findViewById(ResourceIds.id.conversation_screen_relative);
        searchBarLayout = (LinearLayout)findViewById(ResourceIds.id.searchbar_edit_layout);

        countryList = (PinnedHeaderListView)findViewById(ResourceIds.id.section_list_view);

        searchShadow = (ImageView)findViewById(ResourceIds.id.search_bar_shadow);
        searchShadow.setVisibility(View.VISIBLE);
        listBackground = (ImageView)findViewById(ResourceIds.id.list_background);
        listBackground.setOnClickListener(clickListener);
        listBackground.setVisibility(View.GONE);

        emptyView = (TextView)findViewById(ResourceIds.id.search_empty_view);

        // Each entry is parsed by the Country constructor; sorting uses Country's own ordering,
        // and setVisibilityForHeaderView needs that sorted order so each first letter forms one
        // run.
        String[] countryNameAndCode = getResources().getStringArray(ResourceIds.array.countries_name_code);
        for (String nameAndCode : countryNameAndCode) {
            Country country = new Country(nameAndCode);
            countries.add(country);
        }
        Collections.sort(countries);
        setVisibilityForHeaderView(countries);

        // The adapter also serves as the country list's scroll listener and, because
        // PinnedHeaderListView.setAdapter casts it, as its PinnedHeaderAdapter.
        countryAdapter = new CountryListAdapter(countries, getLayoutInflater());
        // The caller may pass the currently chosen name under "selected_country_name"; a missing
        // extra gives null.
        countryAdapter.setSelectedCountryName(getIntent().getStringExtra("selected_country_name"));
        countryAdapter.setOnScrollListener(scrollListener);

        letterBar = (QuickBarEx)findViewById(ResourceIds.id.letter_bar);
        letterBar.setQBListener(this);
        letterBar.setSurnameListener(this);

        countryList.setAdapter(countryAdapter);
        countryList.setOnScrollListener(countryAdapter);

        countryList.setOnItemClickListener(itemClickListener);
        countryList.setPinnedHeaderView(getLayoutInflater().inflate(ResourceIds.layout.accounts_sections,
                countryList, false));

        clearButton = (TextView)findViewById(ResourceIds.id.clear_text);
        clearButton.setOnClickListener(clickListener);
        cancelButton = (TextView)findViewById(ResourceIds.id.cancel_search);
        cancelButton.setOnClickListener(clickListener);
        searchInput = (EditText)findViewById(ResourceIds.id.search_key);
        // The field starts unfocused; setSearchMode grants focusability only while searching, and
        // a tap on it runs startSearch through clickListener.
        searchInput.clearFocus();
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnClickListener(clickListener);

        searchResultList = (ListView)findViewById(ResourceIds.id.listview);
        searchResultList.setOnItemClickListener(itemClickListener);
        searchResultList.setOnScrollListener(scrollListener);
    }

    /**
     * Enters search: locks the field into edit mode, then slides the screen up over the title bar,
     * fades in the dim overlay and narrows the search bar, all over the same duration.
     */
    private void startSearch() {
        if (searching)
            return;

        setSearchMode(true);
        titleBar.setTitleShadowVisibility(false);

        // The container is made taller by the title bar height and then translated up by the same
        // amount, so its bottom stays put; for a 1600 px container and a 144 px title bar it
        // becomes 1744 px tall and moves up 144 px, keeping its bottom at the old position.
        android.widget.FrameLayout.LayoutParams relParams = new android.widget.FrameLayout.LayoutParams(
                -1,
                (int)((float)conversationScreen.getHeight() + getResources().getDimension(
                        smartisan.widget.R.dimen.titlebar_height)));
        conversationScreen.setLayoutParams(relParams);
        ObjectAnimator translate = ObjectAnimator.ofFloat(conversationScreen, "translationY",
                new float[] {
                        -getResources()
                                .getDimension(smartisan.widget.R.dimen.titlebar_height)
                });
        translate.setDuration(SEARCH_ANIMATION_MILLIS);
        ObjectAnimator shadowAnim = ObjectAnimator.ofFloat(listBackground, "alpha", new float[] {
                0.0F, 0.6F
        });
        shadowAnim.setDuration(SEARCH_ANIMATION_MILLIS);
        // The bar narrows from the full screen width to 60 dp less, while onAnimationStart shows
        // the cancel button.
        ValueAnimator searchAnim = ValueAnimator.ofInt(new int[] {
                screenWidth, screenWidth - AccountUtils.dpToPx(this, 60.0F)
        });
        searchAnim.setDuration(SEARCH_ANIMATION_MILLIS);
        searchAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = ((Integer)animation.getAnimatedValue()).intValue();
                searchBarLayout.setLayoutParams(new LinearLayout.LayoutParams(width, -1));
                searchBarLayout.setEnabled(true);
            }
        });

        // An empty listener list means the set is still unconfigured, so the listener and play
        // graph are attached only on the first call and every later call restarts that same graph.
        if (animatorSet.getListeners() == null || animatorSet.getListeners().isEmpty()) {
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.addListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animation) {
                }

                // The overlay becomes clickable and the keyboard opens only once the slide has
                // finished; a tap on the overlay then leaves search.
                public void onAnimationEnd(Animator animation) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listBackground.setClickable(true);
                            showKeyboard(searchInput);
                        }
                    });
                }

                public void onAnimationRepeat(Animator animation) {
                }

                public void onAnimationStart(Animator animation) {
                    collapseLetterBar();
                    letterBar.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                    listBackground.setVisibility(View.VISIBLE);
                    searchShadow.setVisibility(View.VISIBLE);
                    hideKeyboard(searchInput);
                }
            });
            animatorSet.play(searchAnim).with(translate).with(shadowAnim);
        }
        // Starting is posted to the main looper so it runs after this click handler returns;
        // searching is set right away, so a second tap before the post runs is already rejected.
        handler.post(new Runnable() {
            @Override
            public void run() {
                animatorSet.start();
            }
        });
        searching = true;
    }

    /**
     * True makes the field focusable, focused and showing a cursor and makes the overlay
     * clickable; false clears the text, which also fires the text watcher and restores the country
     * layout.
     */
    private void setSearchMode(boolean searching) {
        searchBarLayout.setEnabled(!searching);
        listBackground.setClickable(searching);
        searchInput.setFocusable(searching);
        searchInput.setFocusableInTouchMode(searching);
        if (!searching) {
            searchInput.setText("");
            searchInput.clearFocus();
            emptyView.setVisibility(View.GONE);
        } else {
            searchInput.requestFocus();
        }
        searchInput.setCursorVisible(searching);
    }

    /**
     * Leaves search mode; true plays a 200 ms exit transition, false snaps the bar and container
     * back and only animates the translation, as used from onStop.
     */
    private void animateSearchBar(boolean showSearchBar) {
        setSearchMode(false);

        if (!showSearchBar) {
            // The immediate path restores the full bar width and a match-parent container at once;
            // the visibility changes are posted after it.
            searchBarLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, -1));
            FrameLayout.LayoutParams relParam = new android.widget.FrameLayout.LayoutParams(
                    -1, -1);
            conversationScreen.setLayoutParams(relParam);
            handler.post(new Runnable() {
                public void run() {
                    hideKeyboard(searchInput);
                    clearButton.setVisibility(View.INVISIBLE);
                    letterBar.setVisibility(View.VISIBLE);
                    listBackground.setVisibility(View.GONE);
                    searchShadow.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                }
            });
            ObjectAnimator showAnim = ObjectAnimator.ofFloat(conversationScreen, "translationY",
                    new float[] {
                        0.0F
                    });
            showAnim.setDuration(SEARCH_ANIMATION_MILLIS);
            showAnim.start();
            searching = false;
            return;
        }
        // The animated path grows the bar from its current width to the screen width and slides
        // the container back to zero translation together.
        titleBar.setTitleShadowVisibility(true);
        searchShadow.setVisibility(View.VISIBLE);
        ValueAnimator toolsParam = ValueAnimator.ofInt(new int[] {
                searchBarLayout.getWidth(), screenWidth
        });
        toolsParam.setDuration(SEARCH_ANIMATION_MILLIS);
        toolsParam.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = ((Integer)animation.getAnimatedValue()).intValue();
                searchBarLayout.setLayoutParams(new LinearLayout.LayoutParams(width, -1));
            }
        });
        ObjectAnimator translate = ObjectAnimator.ofFloat(conversationScreen, "translationY",
                new float[] {
                    0.0F
                });
        translate.setDuration(SEARCH_ANIMATION_MILLIS);
        // A new set is built on each exit, so the enter set's listener never runs here.
        final AnimatorSet backAnimatorSet = new AnimatorSet();
        backAnimatorSet.setInterpolator(new LinearInterpolator());
        backAnimatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                // The container returns to match-parent height only after the slide ends, undoing
                // the extra title bar height added in startSearch.
                conversationScreen.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                handler.post(new Runnable() {
                    public void run() {
                        clearButton.setVisibility(View.INVISIBLE);
                        letterBar.setVisibility(View.VISIBLE);
                        listBackground.setVisibility(View.GONE);
                        searchShadow.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.GONE);
                    }
                });
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }
        });
        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            ObjectAnimator shadowAnim = ObjectAnimator.ofFloat(listBackground, "alpha", new float[] {
                    0.6F, 0.0F
            });
            shadowAnim.setDuration(SEARCH_ANIMATION_MILLIS);
            backAnimatorSet.play(toolsParam).with(translate).with(shadowAnim);
        } else {
            backAnimatorSet.play(toolsParam).with(translate);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                backAnimatorSet.start();
            }
        });
        searching = false;
    }

    /**
     * Records each country's list index and flags it as a section start when its first letter
     * differs from the previous one; first letters A, A, B give flags true, false, true. An empty
     * list leaves nothing to flag.
     */
    private void setVisibilityForHeaderView(List<Country> countries) {
        int length = countries.size();
        for (int i = 0; i < length; i++) {
            countries.get(i).position = i;
            if (i == 0) {
                countries.get(i).showHeader = true;
            } else if (countries.get(i).firstLetter.equals(countries.get(i - 1).firstLetter)) {
                countries.get(i).showHeader = false;
            } else {
                countries.get(i).showHeader = true;
            }
        }
    }

    /**
     * Linear scan that returns the stored index of the first country with that letter, which in
     * the sorted list is the section start, or -1 when no country starts with it.
     */
    private int getCountryPosition(String countryLetter) {
        for (Country country : countries) {
            if (country.firstLetter.equals(countryLetter)) {
                return country.position;
            }
        }
        return -1;
    }

    /**
     * The country goes into the result under two keys, "selected_country" and, inside a Bundle,
     * "country"; null is passed as is for the back press.
     */
    private void finishWithCountry(Country country) {
        Intent intent = new Intent();
        intent.putExtra("selected_country", country);
        Bundle bundle = new Bundle();
        bundle.putSerializable("country", country);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A null list, from an empty query or a cleared country list, leaves the screen unchanged; an
     * empty list swaps the result list for the empty view.
     */
    private void showSearchResults(List<Country> results) {
        if (results == null)
            return;

        if (results.size() == 0) {
            searchResultList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            searchResultList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // A new adapter is built for every result set rather than updating the old one.
        SearchResultAdapter searchAdapter = new SearchResultAdapter(this, getLayoutInflater(), results);

        searchResultList.setAdapter(searchAdapter);
    }

    /**
     * doInBackground runs the query on a worker thread, and onPostExecute hands the list to
     * showSearchResults on the main thread.
     */
    private class SearchTask extends AsyncTask<String, Integer, List<Country>> {

        @Override
        protected List<Country> doInBackground(String... params) {
            return searchInBackground(params);
        }

        @Override
        protected void onPostExecute(List<Country> result) {
            onSearchDone(result);
        }

        protected List<Country> searchInBackground(String... params) {
            String name = params[0];
            List<Country> list = null;
            // The query is upper-cased before searching, so a null or empty query yields a null
            // result and no change on screen.
            if (name != null && name.length() > 0) {
                name = name.toUpperCase();
                list = searchCountries(name);
            }
            return list;
        }

        protected void onSearchDone(List<Country> countries) {
            super.onPostExecute(countries);

            showSearchResults(countries);
        }
    }

    /**
     * Picks a strategy from the default locale's language: Chinese with only A-Z letters uses
     * searchByInitials, Chinese otherwise matches a substring of the name as typed, and any other
     * language matches the upper-cased name anywhere or the search key as a prefix; with an
     * English locale, "UNI" would match a name containing "United".
     */
    private synchronized List<Country> searchCountries(String name) {
        if (TextUtils.isEmpty(name) || countries == null) {
            return null;
        }

        List<Country> result = new ArrayList<Country>();
        String country_locale = Locale.getDefault().getLanguage();
        // The query is already upper-case, so any Latin-letter query qualifies, while a digit,
        // space or other character falls to the plain substring branch.
        if (country_locale.startsWith("zh") && name.matches("[A-Z]*")) {
            result = searchByInitials(name);
        } else if (country_locale.startsWith("zh")) {
            for (Country country : countries) {
                if (country.name.contains(name)) {
                    result.add(country);
                }
            }
        } else {
            for (Country country : countries) {
                if (country.name.toUpperCase().contains(name) || country.searchKey.startsWith(name)) {
                    result.add(country);
                }
            }
        }
        return result;
    }

    /**
     * Fires for user typing and for programmatic setText calls alike, including the clears in
     * setSearchMode and the clear button.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String name = editable.toString();

            // A non-empty edit switches to the result layout before the query finishes, and an
            // empty one restores the sectioned list and letter bar.
            if (!TextUtils.isEmpty(name)) {
                showSearchLayout();

                if (searchTask != null) {
                    searchTask.cancel(true);
                    searchTask = null;
                }
                searchTask = new SearchTask();
                searchTask.execute(name);
            } else {
                showCountryLayout();
            }
        }
    };

    /**
     * Shows the result list and clear button in place of the country list, letter bar and dim
     * overlay; showCountryLayout below is its exact inverse.
     */
    private void showSearchLayout() {
        clearButton.setVisibility(View.VISIBLE);
        listBackground.setVisibility(View.GONE);
        letterBar.setVisibility(View.GONE);
        countryList.setVisibility(View.GONE);
        searchResultList.setVisibility(View.VISIBLE);
    }

    private void showCountryLayout() {
        clearButton.setVisibility(View.GONE);
        listBackground.setVisibility(View.VISIBLE);
        letterBar.setVisibility(View.VISIBLE);
        countryList.setVisibility(View.VISIBLE);
        searchResultList.setVisibility(View.GONE);
    }

    private void showKeyboard(View view) {
        // "input_method" is the string value of Context.INPUT_METHOD_SERVICE.
        InputMethodManager inputManager = (InputMethodManager)getSystemService("input_method");
        inputManager.showSoftInput(view, 0);
        inputManager.toggleSoftInput(2, 1);
    }

    private void hideKeyboard(View searchInput) {
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * Matches on a search-key prefix or on pinyin initials; it reads the shared list unchecked, as
     * it is only reached from searchCountries after the null check and under its lock.
     */
    private List<Country> searchByInitials(String searchText) {
        List<Country> result = new ArrayList<Country>();
        for (Country country : countries) {
            if (country.searchKey.startsWith(searchText)
                    || matchesInitials(country, searchText)) {
                result.add(country);
            }
        }
        return result;
    }

    /**
     * Succeeds when every query character is used, in order, as a run starting at the beginning of
     * consecutive pinyin words, where the query may leave a word after any prefix; for words "AB
     * CDE", query "ACD" takes A from the first word, C and D from the second, and returns true,
     * while "AX" finds no word starting with X and returns false. Comparison is exact, so the
     * pinyin must be in the query's case.
     */
    public static boolean matchesInitials(Country country, String searchText) {
        int index1 = 0;
        int index2 = 0;
        char[] charsN = searchText.toCharArray();
        String[] countryName = country.pinyin.split(" ");
        // The ten-slot rows are placeholders, each replaced by the word's own char array in the
        // loop below.
        char[][] charsName = new char[countryName.length][10];

        for (int i = 0; i < countryName.length; i++) {
            charsName[i] = countryName[i].toCharArray();
        }

        int nameCount = charsName.length;
        // Walks the search text through the words of the name; on a mismatch it moves to the
        // next word and backtracks to an earlier search character equal to that word's first letter.
        restart:
        while (true) {
            int chPos = 0;
            while (index1 < charsN.length && index2 < nameCount) {
                if (chPos < charsName[index2].length
                        && charsN[index1] == charsName[index2][chPos]) {
                    index1++;
                    chPos++;
                    continue;
                }
                if (index2 == nameCount - 1) {
                    return false;
                }

                index2++;
                if (charsN[index1] == charsName[index2][0]) {
                    index1++;
                } else {
                    if (index1 <= 0) {
                        continue restart;
                    }
                    // Steps back to the latest query character equal to the new word's first
                    // letter so matching resumes there; when none exists it skips another word and
                    // restarts from the first query character.
                    for (index1--; index1 >= 0
                            && charsN[index1] != charsName[index2][0]; index1--) {
                    }
                    if (index1 < 0) {
                        index2++;
                        index1 = 0;
                        continue restart;
                    }
                    index1++;
                }
                chPos = 1;
            }
            // Reached once the query or the word list runs out, so a query longer than the name
            // can match ends as false.
            return index1 == charsN.length;
        }
    }

    /**
     * Finishes the picker on a configuration-change broadcast without setting a result itself.
     */
    private class CountryConfigReceiver extends BroadcastReceiver {
        CountryConfigReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                finish();
            }
        }
    }

    /**
     * Collapses the letter bar only when it is expanded and the user is not touching it.
     */
    private void collapseLetterBar() {
        if (letterBar != null) {
            if (!letterBar.isTouching()) {
                if (!letterBar.isCollapsed()) {
                    letterBar.collapse();
                }
            }
        }
    }

    @Override
    public void hideInputMethod() {
        InputMethodManager inputManager = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The soft input is hidden only when the input method manager reports it active.
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(
                    searchInput.getWindowToken(), 0);
        }
    }

    /**
     * Jumps the country list to the first row with that letter and returns true; for an absent
     * letter it returns false and shows a toast only when index is 1.
     */
    @Override
    public boolean onLetterSelected(String letter, int index) {
        int pos = getCountryPosition(letter);
        if (pos != -1) {
            countryList.setSelection(pos);
            return true;
        }

        if (index == 1) {
            Toast.makeText(this,
                    getString(ResourceIds.string.no_contact_started_with_letter, letter),
                    Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    @Override
    public void onQuickBarShow() {
        hideInputMethod();
    }

    /**
     * No surname list is supplied for any letter, and the surname callbacks below do nothing.
     */
    @Override
    public List<String> getSurnames(String letter) {
        return null;
    }

    @Override
    public void onSurnameSelected(String surname) {

    }

    @Override
    public void onSurnameDismissed() {
    }
}
