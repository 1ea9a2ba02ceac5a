/*
 * Shows a pickable list of countries read from a string-array resource: the entries are sorted,
 * marked where each section letter starts, and shown in a PinnedHeaderListView with a letter bar
 * that jumps to a section. Typing in the search bar switches to a second ListView and filters the
 * shared countries list on an AsyncTask, with rules that depend on whether the default locale's
 * language starts with "zh". Expanding the search slides the content up by the title bar height
 * and fades in a dimming background, and collapsing reverses it. A tap in either list returns the
 * country in the result Intent under "country", while Back with nothing open returns a null
 * country, and any configuration-change broadcast simply finishes the activity.
 */
package com.draberen.reader.account;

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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.article.baseapp.app.slideback.SlideFrameLayout;
import com.draberen.reader.R;
import com.draberen.reader.activities.BaseActivity;
import com.draberen.reader.utils.CommonHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import smartisan.widget.SearchBar;
import smartisan.widget.SearchBarEditText;
import smartisan.widget.TitleBar;
import smartisan.widget.letters.QuickBarEx;

public class ChooseCountryActivity extends BaseActivity implements QuickBarEx.b_2, QuickBarEx.d_2 {
    private TitleBar titleBar;
    private LinearLayout contentLayout;
    private PinnedHeaderListView sectionListView;
    private SearchBar searchBar;
    private ImageView backgroundView;
    private TextView emptyView;
    private QuickBarEx letterBar;
    /**
     * Sorted list shared by the section adapter, positionOf and the background search; nulled in
     * onDestroy, so both clearCountries and filterCountries are synchronized on the activity and
     * the filter returns null once it is gone.
     */
    private List<Country> countries = new ArrayList<>();
    private ListView searchResultList;
    /**
     * Full display width in pixels, read once in onCreate; the start value of the width animator
     * used when the search expands.
     */
    private int screenWidth;
    /**
     * True between expandSearch and collapseSearch; expandSearch returns early while it is set,
     * and onStop and onBackPressed read it to collapse first.
     */
    private boolean searchExpanded;
    /**
     * Reused for every expansion, so its listener and animators are attached only on the first
     * expandSearch call.
     */
    private AnimatorSet animatorSet;
    private CountrySearchTask searchTask;
    private ConfigChangeReceiver configReceiver;
    private CountryListAdapter countryAdapter;
    /**
     * Created with the activity on the main thread, so every Runnable posted below runs on the UI
     * thread after the current callback returns.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accounts_choose_country);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        initAnimatorSet();
        initViews();
        configReceiver = new ConfigChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        registerReceiver(configReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Collapses without the slide so the layout is back to full size while the activity is not
        // visible.
        if (searchExpanded) {
            collapseSearch(false);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Empties the shared list under its lock before unregistering the receiver that onCreate
        // registered.
        clearCountries();
        unregisterReceiver(configReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is consumed in order: an expanded search is collapsed with animation first, then,
        // when letterBar.b() returns false, letterBar.d() is called; only when neither applies
        // does the activity finish.
        if (searchExpanded) {
            collapseSearch(true);
            return;
        } else if (letterBar != null && !letterBar.b()) {
            letterBar.d();
            return;
        }
        // Finishes with RESULT_OK and a null "country" extra.
        finishWithCountry(null);
    }

    /**
     * Synchronized so the background filter never iterates the list while it is being cleared; the
     * null check makes a second call a no-op.
     */
    private synchronized void clearCountries() {
        if (countries != null) {
            countries.clear();
            countries = null;
        }
    }

    private void initAnimatorSet() {
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setCenterText(getResources().getString(R.string.register_edit_country_name));
        titleBar.setShadowVisible(true);
        findViewById(R.id.title_bar_shadow).setVisibility(View.GONE);
        titleBar.a(R.drawable.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View pView) {
                onBackPressed();
            }
        });
        contentLayout = (LinearLayout) findViewById(R.id.conversation_screen_relative);
        sectionListView = (PinnedHeaderListView) findViewById(R.id.section_list_view);
        searchBar = (SearchBar) findViewById(R.id.searchbar);
        // Non-empty text switches to the result list and restarts the search; empty text restores
        // the sectioned list.
        searchBar.setListener(new SearchBar.EmptySearchListener() {
            public void onTextChanged2(String pString) {
                if (!TextUtils.isEmpty(pString)) {
                    showSearchMode();
                    // The previous task is cancelled so its onPostExecute does not run and cannot
                    // overwrite results for newer text.
                    if (searchTask != null) {
                        searchTask.cancel(true);
                        searchTask = null;
                    }
                    searchTask = new CountrySearchTask();
                    searchTask.execute(new String[]{pString});
                } else {
                    showNormalMode();
                }
            }


            // The search bar's own active state decides the direction, so expandSearch and
            // collapseSearch stay in step with it.
            public void onTransitionStart() {
                if (searchBar.isSearchActive()) {
                    expandSearch();
                } else {
                    collapseSearch(true);
                }
            }

            public void onLeftIconClicked() {
                searchBar.activateSearch(true);
            }

            public void onTransitionEnd() {

            }
        });
        backgroundView = (ImageView) findViewById(R.id.list_background);
        backgroundView.setOnClickListener(backgroundClickListener);
        backgroundView.setVisibility(View.GONE);
        emptyView = (TextView) findViewById(R.id.search_empty_view);
        // Each array entry is handed to the Country constructor; the resulting order comes from
        // Country's own comparison in Collections.sort.
        String[] countryNameCode = getResources().getStringArray(R.array.countries_name_code);
        for (String countryInfo : countryNameCode) {
            Country country = new Country(countryInfo);
            countries.add(country);
        }
        Collections.sort(countries);
        // Must run after sorting, since section starts and groupIndex depend on the final order.
        setVisibilityForHeaderView(countries);
        countryAdapter = new CountryListAdapter(countries, getLayoutInflater());
        // Passed to the adapter as given; it may be null when the caller sent no extra.
        String selectedName = this.getIntent().getStringExtra("selected_country_name");
        countryAdapter.setSelectedCountryName(selectedName);
        countryAdapter.setOnScrollListener(scrollListener);
        letterBar = (QuickBarEx) findViewById(R.id.letter_bar);
        letterBar.setQBListener(this);
        letterBar.setSurnameListener(this);
        sectionListView.setAdapter(countryAdapter);
        // The adapter also receives the section list's scroll events.
        sectionListView.setOnScrollListener(countryAdapter);
        sectionListView.setOnItemClickListener(itemClickListener);
        // Inflated without attaching it, because PinnedHeaderListView measures, lays out and draws
        // this view itself.
        sectionListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.accounts_sections,
                sectionListView, false));
        searchResultList = (ListView) findViewById(R.id.listview);
        // Both lists share one click handler, which finishes with the clicked Country.
        searchResultList.setOnItemClickListener(itemClickListener);
        searchResultList.setOnScrollListener(scrollListener);
    }

    /**
     * Raises the content by one title bar height and makes it that much taller, so the bottom edge
     * stays on screen while the top slides under the title bar. All three animators run 200 ms
     * together.
     */
    private void expandSearch() {
        if (searchExpanded) {
            return;
        }
        setBackgroundClickable(true);
        contentLayout.setLayoutParams(new SlideFrameLayout.LayoutParams(SlideFrameLayout.LayoutParams.MATCH_PARENT,
                (int) (contentLayout.getHeight() + getResources().getDimension(R.dimen.titlebar_height))));
        ObjectAnimator anim = ObjectAnimator.ofFloat(contentLayout, "translationY", -getResources().getDimension
                (R.dimen.titlebar_height));
        anim.setDuration(200);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(backgroundView, "alpha", 0, 0.6f);
        alpha.setDuration(200);
        ValueAnimator widthAnimator = ValueAnimator.ofInt(screenWidth, screenWidth - CommonHelper.dpToPx(
                this, 60.0f));
        widthAnimator.setDuration(200);
        // The listener and the play() grouping are added only while the set has no listeners;
        // without this check each expansion would stack another listener and add the animators
        // again.
        if (animatorSet.getListeners() == null || animatorSet.getListeners().isEmpty()) {
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator pAnimation) {
                    hideQuickBar();
                    letterBar.setVisibility(View.GONE);
                    backgroundView.setVisibility(View.VISIBLE);
                    hideKeyboard(searchBar);
                }

                // The background becomes clickable and the keyboard is shown only after the slide
                // ends, one main-loop pass later.
                public void onAnimationEnd(Animator pAnimation) {
                    handler.post(new Runnable() {
                        public void run() {
                            backgroundView.setClickable(true);
                            showKeyboard(searchBar);
                        }
                    });
                }

                public void onAnimationCancel(Animator pAnimation) {

                }

                public void onAnimationRepeat(Animator pAnimation) {

                }
            });
            animatorSet.play(widthAnimator).with(anim).with(alpha);
        }
        // The start is posted rather than run inline, so it begins after this call has returned
        // and searchExpanded is already true.
        handler.post(new Runnable() {
            public void run() {
                animatorSet.start();
            }
        });
        searchExpanded = true;
    }

    private void setBackgroundClickable(boolean pClickable) {
        backgroundView.setClickable(pClickable);
        if (!pClickable) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * pAnimate false, used from onStop, restores full-size layout params at once; pAnimate true
     * resets them only when the collapse animation ends. Either way searchExpanded is cleared
     * before the animation finishes.
     */
    private void collapseSearch(boolean pAnimate) {
        setBackgroundClickable(false);
        if (!pAnimate) {
            // The translation back to 0 still runs here, after the height has already been
            // restored.
            contentLayout.setLayoutParams(new SlideFrameLayout.LayoutParams(SlideFrameLayout.LayoutParams.MATCH_PARENT,
                    SlideFrameLayout.LayoutParams.MATCH_PARENT));
            handler.post(new Runnable() {
                public void run() {
                    hideKeyboard(searchBar);
                    letterBar.setVisibility(View.VISIBLE);
                    backgroundView.setVisibility(View.GONE);
                }
            });
            ObjectAnimator anim = ObjectAnimator.ofFloat(contentLayout, "translationY", 0);
            anim.setDuration(200);
            anim.start();
            searchExpanded = false;
        } else {
            titleBar.setShadowVisible(true);
            ObjectAnimator translationAni = ObjectAnimator.ofFloat(contentLayout, "translationY", 0);
            translationAni.setDuration(200);
            final AnimatorSet collapseSet = new AnimatorSet();
            collapseSet.setInterpolator(new LinearInterpolator());
            collapseSet.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator pAnimation) {
                }

                public void onAnimationEnd(Animator pAnimation) {
                    contentLayout.setLayoutParams(new SlideFrameLayout.LayoutParams(
                            SlideFrameLayout.LayoutParams.MATCH_PARENT, SlideFrameLayout.LayoutParams.MATCH_PARENT));
                    handler.post(new Runnable() {
                        public void run() {
                            letterBar.setVisibility(View.VISIBLE);
                            backgroundView.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            String searchText = ((SearchBarEditText) searchBar.getSearchEditor()).getText().toString();
            // The dimming background fades from 0.6 to 0 only when the search text is empty; with
            // text present, only the slide back plays.
            if (TextUtils.isEmpty(searchText)) {
                ObjectAnimator alphaAni = ObjectAnimator.ofFloat(backgroundView, "alpha", 0.6f, 0);
                alphaAni.setDuration(200);
                collapseSet.play(translationAni).with(alphaAni);
            } else {
                collapseSet.play(translationAni);
            }
            handler.post(new Runnable() {
                public void run() {
                    collapseSet.start();
                }
            });
            searchExpanded = false;
        }
    }

    /**
     * Stores each entry's index as groupIndex and flags the first entry of each run of equal
     * sectionLetter values. For letters A, A, B the flags are true, false, true and the indexes
     * are 0, 1, 2. Index 0 is always a section start.
     */
    private void setVisibilityForHeaderView(List<Country> countries) {
        int size = countries.size();
        for (int i = 0; i < size; i++) {
            countries.get(i).groupIndex = i;
            if (i == 0) {
                countries.get(i).firstInSection = true;
                continue;
            }
            if (countries.get(i).sectionLetter.equals(countries.get(i - 1).sectionLetter)) {
                countries.get(i).firstInSection = false;
            } else {
                countries.get(i).firstInSection = true;
            }
        }
    }

    /**
     * Returns the groupIndex of the first entry with this letter, which is the section start
     * because the list is sorted; -1 when no entry has it.
     */
    private int positionOf(String pSectionLetter) {
        for (Country country : countries) {
            if (country.sectionLetter.equals(pSectionLetter)) {
                return country.groupIndex;
            }
        }
        return -1;
    }

    /**
     * The Country is put in a Bundle as a Serializable, and RESULT_OK is set even when pCountry is
     * null.
     */
    private void finishWithCountry(Country pCountry) {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("country", pCountry);
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Hides the keyboard at once; 100 ms later it cancels the search, but only if the search is
     * still active at that moment.
     */
    private View.OnClickListener backgroundClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.list_background:
                    hideKeyboard(searchBar);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (searchBar != null && searchBar.isSearchActive()) {
                                searchBar.cancelSearch(true);
                            }
                        }
                    }, 100);
                    break;
            }
        }
    };

    /**
     * Raw AsyncTask: the filter runs on a worker thread, and the results are shown on the UI
     * thread in onPostExecute.
     */
    private class CountrySearchTask extends AsyncTask {
        protected List<Country> doInBackground(Object[] objectArr) {
            return searchCountries((String[]) objectArr);
        }

        protected void onPostExecute(Object pObj) {
            publishResults((List<Country>) pObj);
        }

        /**
         * Only the first keyword is used; it is upper-cased before filtering, and null or empty
         * input gives null, which showSearchResults ignores.
         */
        protected List<Country> searchCountries(String... pKeywords) {
            String keywords = pKeywords[0];
            if (keywords != null && keywords.length() > 0) {
                return filterCountries(keywords.toUpperCase());
            }
            return null;
        }

        protected void publishResults(List<Country> pCountries) {
            super.onPostExecute(pCountries);
            showSearchResults(pCountries);
        }
    }

    /**
     * Null means no search was done and leaves the views unchanged. An empty list shows the empty
     * view instead of the list, and each call builds a new adapter.
     */
    private void showSearchResults(List<Country> pData) {
        if (pData == null) {
            return;
        }
        if (pData.size() == 0) {
            searchResultList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            searchResultList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        SearchResultAdapter adapter = new SearchResultAdapter(this, getLayoutInflater(), pData);
        searchResultList.setAdapter(adapter);
    }

    /**
     * Returns null for an empty key or a destroyed list. In a Chinese locale, a key of only A–Z
     * letters is matched against pinyin; any other key there must appear in the name as typed.
     * Elsewhere, the upper-cased name must contain the key, or the pinyin initials must start with
     * it.
     */
    private synchronized List<Country> filterCountries(String pKey) {
        if (TextUtils.isEmpty(pKey) || countries == null) {
            return null;
        }
        List<Country> filteredList = new ArrayList<>();
        // The key is already upper-cased, so a Latin query such as "ZG" takes this branch, while
        // one with other characters falls through to the name search.
        if (Locale.getDefault().getLanguage().startsWith("zh") && pKey.matches("[A-Z]*")) {
            filteredList = filterByPinyin(pKey);
        } else if (Locale.getDefault().getLanguage().startsWith("zh")) {
            for (Country country : countries) {
                if (country.name.contains(pKey)) {
                    filteredList.add(country);
                }
            }
        } else {
            for (Country country : countries) {
                if (country.name.toUpperCase().contains(pKey) || country.pinyinInitials.startsWith(pKey)) {
                    filteredList.add(country);
                }
            }
        }
        return filteredList;
    }

    /**
     * Hides the sectioned list, letter bar and dimming background, and shows the result list.
     */
    private void showSearchMode() {
        backgroundView.setVisibility(View.GONE);
        letterBar.setVisibility(View.GONE);
        sectionListView.setVisibility(View.GONE);
        searchResultList.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the sectioned list and letter bar, shows the dimming background and hides the
     * result list and empty view.
     */
    private void showNormalMode() {
        backgroundView.setVisibility(View.VISIBLE);
        letterBar.setVisibility(View.VISIBLE);
        sectionListView.setVisibility(View.VISIBLE);
        searchResultList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showKeyboard(View pView) {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(pView, 0);
        inputMethodManager.toggleSoftInput(2, 1);
    }

    private void hideKeyboard(View pView) {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(pView.getWindowToken(), 0);

    }


    /**
     * Remembers the last scroll state; the first change to any state other than idle (0) hides the
     * keyboard and runs hideQuickBar. The state is not recorded while searchBar is null.
     */
    private ListView.OnScrollListener scrollListener = new ListView.OnScrollListener() {
        private int mListScrollState = 0;

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mListScrollState != scrollState) {
                if (searchBar != null) {
                    mListScrollState = scrollState;
                    if (scrollState != 0) {
                        hideKeyboard(searchBar);
                        hideQuickBar();
                    }
                }
            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Shared by both lists: the section list's header count is subtracted from the position, and
     * the item is taken only if the result is inside the adapter's range.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            int pos = position - sectionListView.getHeaderViewsCount();
            if (pos > -1 && pos < adapterView.getCount()) {
                searchExpanded = false;
                Country c = (Country) adapterView.getItemAtPosition(pos);
                finishWithCountry(c);
            }
        }
    };


    /**
     * Keeps a country when its pinyin initials start with the key or when matchesPinyin accepts
     * it.
     */
    private List<Country> filterByPinyin(String pSearchKey) {
        List<Country> resultList = new ArrayList<>();
        for (Country country : countries) {
            if (country.pinyinInitials.startsWith(pSearchKey) || matchesPinyin(country, pSearchKey)) {
                resultList.add(country);
            }
        }
        return resultList;
    }

    /**
     * Checks whether the constraint can be spelled by consecutive prefixes of the space-separated
     * syllables, taken in order and possibly skipping syllables. For syllables AB CD, constraint
     * ABC matches (AB from the first, C from the second) and AC matches, but AX does not: X fails
     * on the first syllable, and on the second no earlier constraint letter equals C, so the
     * search runs out of syllables.
     */
    public static boolean matchesPinyin(Country pCountry, String pConstraint) {
        char[][] pinyinArray = new char[pCountry.pinyin.split(" ").length][10];
        String[] pinyinStrings = pCountry.pinyin.split(" ");
        for (int i = 0; i < pinyinStrings.length; i++) {
            pinyinArray[i] = pinyinStrings[i].toCharArray();
        }
        // finderIndex walks the constraint, begin selects the syllable and pinyinIndex the
        // character inside it.
        char[] finder = pConstraint.toCharArray();
        int pinyinIndex = 0, begin = 0, finderIndex = 0;

        int length = pinyinArray.length;
        while (true) {

            //while constraint chars and pinyin syllables remain
            if (finderIndex < finder.length && begin < length) {
                //if current position of target string is in bounds and the chars are equal, continue
                if (pinyinIndex < pinyinArray[begin].length && finder[finderIndex] == pinyinArray[begin][pinyinIndex]) {
                    //constraint position increase by 1
                    finderIndex++;
                    //position of target string increase by 1
                    pinyinIndex++;
                    continue;
                } else {
                    // On a mismatch in the last syllable there is nothing left to try.
                    if ((begin == length - 1)) {
                        return false;
                    } else {
                        //go to next element of array
                        begin++;
                        if (finder[finderIndex] == pinyinArray[begin][0]) {
                            //start matching with next element
                            finderIndex++;
                            pinyinIndex = 1;
                            continue;
                        } else {
                            if (finderIndex > 0) {
                                int pos = --finderIndex;
                                while (pos >= 0 && finder[pos] != pinyinArray[begin][0]) {
                                    pos--;
                                }
                                //no earlier constraint letter starts this element: skip it and restart
                                if (pos < 0) {
                                    begin++;
                                    finderIndex = 0;
                                    pinyinIndex = 0;
                                    continue;
                                } else {
                                    //resume after the nearest earlier letter that starts this element
                                    finderIndex = pos;
                                    finderIndex++;
                                    //current comparing location of object string
                                    pinyinIndex = 1;
                                    continue;
                                }
                            }
                            //match with the start of this element
                            pinyinIndex = 0;
                            continue;
                        }
                    }
                }
            } else {
                break;
            }
        }
        // True only if every constraint character was consumed before the syllables ran out.
        return (finderIndex == finder.length);
    }

    private void hideQuickBar() {
        if (letterBar != null && !letterBar.c() && !letterBar.b()) {
            letterBar.d();
        }
    }

    /**
     * Finishes on any configuration change.
     */
    private class ConfigChangeReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                finish();
            }
        }
    }

    /**
     * Hides the keyboard from the search bar's window, but only while the input method manager
     * reports itself active.
     */
    public void a() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
        }
    }

    /**
     * Scrolls the section list to the start of the section for this letter and returns true. If no
     * country has that letter, it returns false and, only when paramInt is 1, shows a short toast
     * naming the letter.
     */
    public boolean a(String paramString, int paramInt) {
        int position = positionOf(paramString);
        if (position != -1) {
            sectionListView.setSelection(position);
            return true;
        }
        QuickBarEx localQuickBarEx = this.letterBar;
        if (paramInt == 1) {
            Toast.makeText(this, getString(R.string.no_contact_started_with_letter, paramString), 0).show();
        }
        return false;
    }

    /**
     * Delegates to a(), which hides the keyboard.
     */
    public void b() {
        a();
    }

    /**
     * Supplies no entries and always returns null; b(String) and c() below do nothing.
     */
    public List<String> a(String paramString) {
        return null;
    }

    public void b(String paramString) {
    }

    public void c() {
    }

}
