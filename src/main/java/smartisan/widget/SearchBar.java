/*
 * Implements a title-bar search widget: a text field inside an edit layout, with an optional left
 * icon, a row of right icons, a cancel button, a clear-text button and an optional secondary
 * filter. The constructor inflates the layout and reads styled attributes, and onClick routes each
 * tap to activateSearch, cancelSearch or listener callbacks. Entering or leaving search flips
 * searchActive and, when animation is on, runs animateSearchBar. That method slides the edit
 * layout's right edge while fading the cancel button and right icons in opposite directions, then
 * re-anchors the layout and sets focus and keyboard when it ends. The animating flag blocks
 * responsive calls while a transition runs.
 */
package smartisan.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import smartisan.util.IconDescriptions;

public class SearchBar extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = SearchBar.class.getSimpleName();

    /**
     * Drawable used when a right icon is requested without naming one, through the hasRightIcon
     * attribute or setHasSearchRightView.
     */
    public static final int defaultRightIcon = R.drawable.standard_icon_filter_selector;

    /**
     * Right margin given to the edit layout when nothing is anchored to its right.
     */
    private int marginEdge;
    /**
     * Gap placed before every right icon except the first in the container.
     */
    private int marginEach;
    /**
     * Extra space added to the shrink distance when search opens with no right views; see
     * computeTranslation.
     */
    private int marginSearchView;
    /**
     * Horizontal distance the cancel button and right-view container slide while fading.
     */
    private int animDistance;

    private View editLayout;
    private View leftIcon;
    private View clearTextView;
    private View secondaryFilterLayout;
    private TextView secondaryFilterButton;
    private View secondaryFilterDivider;
    private SearchBarEditText searchEditText;
    private ImageView cancelButton;
    private ImageView rightIcon;
    private LinearLayout rightViewContainer;
    private View shadowView;

    /**
     * Icon width used by computeTranslation; zero until initIconSize fills it at the first
     * animation.
     */
    private int minIconWidth;
    private int minIconHeight;

    /**
     * Set to the target state before any animation starts, so during a transition it already reads
     * as entered or left.
     */
    private boolean searchActive = false;
    /**
     * Set when any animator set starts and cleared at the end of the main set; calls with
     * needResponsable true are ignored while it holds.
     */
    private boolean animating = false;
    /**
     * True while the right-view container holds at least one icon added through addRightIcon; it
     * drives layout anchoring, translation and which animations run.
     */
    private boolean hasRightView = false;
    private boolean hasLeftIcon = true;
    private boolean hasCancelButton = false;
    private boolean focusableInit = false;
    /**
     * When false, entering search leaves the editor unfocusable; leaving search still updates
     * focus.
     */
    private boolean autoFocus = true;
    private boolean withAnimation = true;
    private boolean hasShadow = true;
    private boolean hasSecondaryFilter = false;
    /**
     * When false, activateSearch still notifies listeners but never enters search.
     */
    private boolean searchEnabled = true;
    private int standardIconSize;
    /**
     * Read at construction for the cancel button and at each createRightIcon call, so changing it
     * later only affects icons created afterwards.
     */
    private boolean imageScaleEnabled = true;

    private EditorClickListener editorClickListener;
    private CancelClickListener cancelClickListener;
    private FilterClickListener filterClickListener;
    private SearchIconClickListener searchIconClickListener;
    private SecondaryFilterClickListener secondaryFilterClickListener;
    @Deprecated
    private SearchListener searchListener;
    private SearchCommitListener commitCompletionListener;
    private AnimationListener animationListener;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Margins are loaded before initAttributes because the right icons and cancel layout built
     * there read marginEach and marginEdge.
     */
    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.search_bar, this, true);

        Resources res = getResources();
        marginEdge = res.getDimensionPixelOffset(R.dimen.bar_margin_edge);
        marginEach = res.getDimensionPixelOffset(R.dimen.search_bar_margin_each);
        marginSearchView = res.getDimensionPixelOffset(R.dimen.search_bar_margin_search_view);
        animDistance = res.getDimensionPixelOffset(R.dimen.search_bar_anim_distance);

        initAttributes(context, attrs);
    }

    /**
     * Looks up child views, applies the styled attributes and wires the click, text and editor
     * listeners. The boolean attributes are read after any right icon is added, so
     * updateCancelLayout sees the final hasRightView.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        cancelButton = (ImageView) findViewById(R.id.search_bar_cancel_button);
        rightViewContainer = (LinearLayout) findViewById(R.id.search_bar_right_view_container);
        editLayout = findViewById(R.id.search_bar_edit_layout);
        leftIcon = findViewById(R.id.search_bar_left_icon);
        clearTextView = findViewById(R.id.search_bar_clear_text);
        searchEditText = (SearchBarEditText) findViewById(R.id.search_bar_edit_text);
        secondaryFilterLayout = findViewById(R.id.search_bar_secondary_filter);
        secondaryFilterButton = (TextView) findViewById(R.id.search_bar_secondary_filter_btn);
        secondaryFilterDivider = findViewById(R.id.search_bar_secondary_filter_divider);
        standardIconSize = getContext()
                .getResources()
                .getDimensionPixelOffset(R.dimen.standard_icon_size);
        // The returned shadow view may be null; both the background choice and the shadow
        // visibility below depend on it.
        shadowView = BarHelper.newBuilder(getContext()).attachTo(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchBar);

        Drawable searchBarBackground = typedArray.getDrawable(R.styleable.SearchBar_searchBarBackground);
        // Background precedence: the attribute drawable, else plain white when a shadow view
        // exists, else the divider background.
        if (searchBarBackground != null) {
            setBackground(searchBarBackground);
        } else {
            if (shadowView != null) {
                setBackgroundColor(Color.WHITE);
            } else {
                setBackgroundResource(R.drawable.title_bar_divider_bg);
            }
        }

        Drawable editBackground = typedArray.getDrawable(R.styleable.SearchBar_editBackground);
        if (editBackground != null) {
            editLayout.setBackground(editBackground);
        }

        Drawable cancelBackground = typedArray.getDrawable(R.styleable.SearchBar_cancelBackground);
        if (cancelBackground != null) {
            cancelButton.setImageDrawable(cancelBackground);
        }

        Drawable leftIconBackground = typedArray.getDrawable(R.styleable.SearchBar_leftIcon);
        if (leftIconBackground != null) {
            leftIcon.setBackground(leftIconBackground);
        }

        // Resource ids are positive, so the -1 default means the attribute was absent.
        int rightIconResId = typedArray.getResourceId(R.styleable.SearchBar_rightIcon, -1);
        if (rightIconResId > 0) {
            rightIcon = addRightIcon(rightIconResId);
        }

        boolean hasRightIcon = typedArray.getBoolean(R.styleable.SearchBar_hasRightIcon, false);
        // hasRightIcon adds the default icon only when the rightIcon attribute did not already
        // create one.
        if (hasRightIcon && rightIcon == null) {
            rightIcon = addRightIcon(defaultRightIcon);
        }

        String hintText = typedArray.getString(R.styleable.SearchBar_hintText);
        searchEditText.setHint(hintText);

        editLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // No setter can run before construction ends, so imageScaleEnabled still holds its field
        // default of true here.
        if (imageScaleEnabled) {
            BarHelper.setBarIconScaleTouchListener(cancelButton);
        }
        leftIcon.setOnClickListener(this);
        searchEditText.setOnClickListener(this);
        clearTextView.setOnClickListener(this);
        secondaryFilterLayout.setOnClickListener(this);

        // Passes each committed completion from the editor on to commitCompletionListener, if one
        // is set.
        searchEditText.setListener(new SearchBarEditText.EmptyEditCompletionListener() {
            @Override
            public void onCommitCompletion2(CompletionInfo text) {
                super.onCommitCompletion2(text);
                if (commitCompletionListener != null) {
                    commitCompletionListener.onCommitCompletion(text);
                }
            }
        });

        // Reports the editor to accessibility services as a plain View rather than an editable
        // text class.
        searchEditText.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(
                    View host,
                    AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(View.class.getName());
            }
        });

        // Only the icon created from XML or by setHasSearchRightView gets this click handler;
        // icons that callers add through addRightIcon get none from this class.
        if (rightIcon != null) {
            rightIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleSearchIconClick();
                }
            });
            rightIcon.setAccessibilityDelegate(new AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(
                        View host,
                        AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClassName(View.class.getName());
                }
            });
        }

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the DONE action hides the keyboard; returning false lets the editor's
                // default handling still run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                }
                return handled;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The deprecated listener receives the text with outer whitespace trimmed, e.g. "
                // cat " arrives as "cat".
                if (searchListener != null) {
                    searchListener.onTextChanged2(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field has text.
                clearTextView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });

        // Left icon visibility is set once here from the attribute, defaulting to shown.
        hasLeftIcon = typedArray.getBoolean(R.styleable.SearchBar_hasLeftIcon, true);
        leftIcon.setVisibility(hasLeftIcon ? View.VISIBLE : View.GONE);
        hasCancelButton = typedArray.getBoolean(R.styleable.SearchBar_hasCancelButton, false);
        focusableInit = typedArray.getBoolean(R.styleable.SearchBar_focusableInit, false);
        autoFocus = typedArray.getBoolean(R.styleable.SearchBar_autoFocus, true);
        withAnimation = typedArray.getBoolean(R.styleable.SearchBar_withAnimation, true);
        hasShadow = typedArray.getBoolean(R.styleable.SearchBar_hasShadow, true);
        hasSecondaryFilter = typedArray.getBoolean(R.styleable.SearchBar_hasSecondaryFilter, false);

        setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.smartisan_title_bar_height));

        // Must follow the right-icon setup above, because it throws when a cancel button is
        // requested alongside right views.
        updateCancelLayout();
        applyInitialFocus();
        typedArray.recycle();
        if (shadowView != null) {
            shadowView.setVisibility(hasShadow ? View.VISIBLE : View.GONE);
        }
    }

    public View getShadowView() {
        return shadowView;
    }

    /**
     * Anchors the edit layout left of the cancel button when one is configured, otherwise left of
     * the right-view container. When neither exists the layout keeps marginEdge on its right. It
     * also sets the secondary filter for the inactive state.
     */
    private void updateCancelLayout() {
        if (hasCancelButton && hasRightView) {
            throw new IllegalArgumentException("The cancel button and the filter button can not be "
                    + "presented at the same time.");
        }
        cancelButton.setVisibility(hasCancelButton ? View.VISIBLE : View.GONE);
        LayoutParams params = (LayoutParams) editLayout.getLayoutParams();
        params.addRule(LEFT_OF, hasCancelButton ? cancelButton.getId() : rightViewContainer.getId());
        if (!hasRightView && !hasCancelButton) {
            params.rightMargin = marginEdge;
        }

        updateSecondaryFilter(false);
    }

    /**
     * With focusableInit the bar starts active without any animation, so the editor is focused at
     * once.
     */
    private void applyInitialFocus() {
        if (!focusableInit) {
            return;
        }
        searchActive = true;
        updateFocusState();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.search_bar_edit_text || vId == R.id.search_bar_edit_layout) {
            activateSearch(true);
        } else if (v == rightIcon) {
            handleSearchIconClick();
        } else if (vId == R.id.search_bar_cancel_button) {
            cancelSearch(true);
        } else if (vId == R.id.search_bar_clear_text) {
            clearText();
        } else if (vId == R.id.search_bar_left_icon) {
            handleLeftIconClick();
        } else if (vId == R.id.search_bar_secondary_filter) {
            performSecondaryFilterClick();
        }
    }

    /**
     * Notifies the secondary filter listener and then enters search, so tapping the filter also
     * opens the editor.
     */
    public void performSecondaryFilterClick() {
        if (secondaryFilterClickListener != null) {
            secondaryFilterClickListener.onSecondaryFilterClick(secondaryFilterLayout);
        }
        activateSearch(true);
    }

    /**
     * Listeners are notified before any check, so they fire even when search is disabled, already
     * active or mid-animation. With needResponsable true the call is ignored during a running
     * animation; with false it starts a new transition anyway. Without animation, focus changes
     * only when autoFocus is on; otherwise only the state flips.
     */
    public void activateSearch(boolean needResponsable) {
        if (searchListener != null) {
            searchListener.onSearchOpening();
        }
        if (editorClickListener != null) {
            editorClickListener.onEditorClick(searchEditText);
        }

        if (!searchEnabled) {
            return;
        }

        if (searchActive) {
            return;
        }
        if (animating && needResponsable) {
            return;
        }
        searchActive = true;
        if (isWithAnimation()) {
            animateSearchBar(true);
        } else if (isAutoFocus()) {
            updateFocusState();
        }
    }

    @Deprecated
    private void handleSearchIconClick() {
        if (searchListener != null) {
            searchListener.onSearchIconClicked();
        }
        if (filterClickListener != null) {
            filterClickListener.onFilterClick(rightIcon);
        }
    }

    /**
     * Emptying the text triggers afterTextChanged, which hides the clear button again.
     */
    private void clearText() {
        searchEditText.setText(null);
    }

    private void handleLeftIconClick() {
        if (searchListener != null) {
            searchListener.onLeftIconClicked();
        }
        if (searchIconClickListener != null) {
            searchIconClickListener.onSearchIconClick(leftIcon);
        }
    }

    /**
     * Makes the editor focusable with a visible cursor only while search is active. On leaving, it
     * clears the text and its input state rather than moving focus elsewhere.
     */
    private void updateFocusState() {
        searchEditText.setFocusable(searchActive);
        searchEditText.setCursorVisible(searchActive);
        searchEditText.setFocusableInTouchMode(searchActive);
        if (searchActive) {
            searchEditText.requestFocus();
        } else {
            TextKeyListener.clear(searchEditText.getText());
        }
    }

    /**
     * Runs the enter or exit transition. searchActive is set at once, but anchoring, focus and
     * keyboard change only in the end callback, so layout rules keep their old state for the whole
     * animation. The edit layout's right edge moves by computeTranslation, while the cancel button
     * and right views swap with a 100 ms stagger.
     */
    public void animateSearchBar(final boolean activate) {
        searchActive = activate;
        initIconSize();
        if (activate) {
            // On entry the secondary filter hides before the slide; on exit it returns only after
            // the slide ends.
            updateSecondaryFilter(activate);
        }
        int translation = computeTranslation(activate);

        DecelerateInterpolator interpolator = new DecelerateInterpolator(1.5f);
        // Animating the right property moves the edge directly without a layout pass; the end
        // callback re-anchors the layout so the next layout matches.
        ObjectAnimator editLayoutAnim = ObjectAnimator.ofInt(editLayout, "right", editLayout
                .getRight(), editLayout.getRight() + translation);
        // When the edit layout grows (entering with right views, or leaving without them), it
        // waits 100 ms for its neighbour to move out first. Otherwise it moves for the full 300
        // ms. Either way it finishes at 300 ms.
        if ((hasRightView && activate) || (!activate && !hasRightView)) {
            editLayoutAnim.setStartDelay(100);
            editLayoutAnim.setDuration(200);
        } else {
            editLayoutAnim.setDuration(300);
        }

        AnimatorSet cancelAnimSet = new AnimatorSet();
        // Entering, the cancel button slides in from animDistance and fades in after 100 ms;
        // leaving, it slides out and fades out at once.
        if (activate) {
            ObjectAnimator cancelAnimX = ObjectAnimator.ofFloat(cancelButton, View.TRANSLATION_X,
                    animDistance, 0f);
            ObjectAnimator cancelAnimAlpha = ObjectAnimator.ofFloat(cancelButton, View.ALPHA, 0f, 1f);
            cancelAnimSet.setStartDelay(100);
            cancelAnimSet.play(cancelAnimX).with(cancelAnimAlpha);
        } else {
            ObjectAnimator cancelAnimX = ObjectAnimator.ofFloat(cancelButton, View.TRANSLATION_X, 0f,
                    animDistance);
            ObjectAnimator cancelAnimAlpha = ObjectAnimator.ofFloat(cancelButton, View.ALPHA, 1f, 0f);
            cancelAnimSet.play(cancelAnimX).with(cancelAnimAlpha);
        }
        cancelAnimSet.setDuration(200);
        cancelAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
                // Made visible at start so the fade can be seen; on entry alpha is forced to 0 so
                // the button does not flash before the delayed fade begins.
                cancelButton.setVisibility(VISIBLE);
                if (activate) {
                    cancelButton.setAlpha(0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Leaving ends INVISIBLE rather than GONE, so the button keeps its space in the
                // layout.
                cancelButton.setVisibility(activate ? VISIBLE : INVISIBLE);
            }
        });

        AnimatorSet rightViewAnimSet = null;
        // Right views move opposite to the cancel button: on entry they leave at once, and on exit
        // they return after a 100 ms delay.
        if (hasRightView) {
            rightViewAnimSet = new AnimatorSet();
            if (activate) {
                ObjectAnimator rightViewAnimX = ObjectAnimator.ofFloat(rightViewContainer, View.TRANSLATION_X, 0f, animDistance);
                ObjectAnimator rightViewAnimAlpha = ObjectAnimator.ofFloat(rightViewContainer, View.ALPHA, 1f, 0f);
                rightViewAnimSet.play(rightViewAnimX).with(rightViewAnimAlpha);
            } else {
                ObjectAnimator rightViewAnimX = ObjectAnimator.ofFloat(rightViewContainer, View.TRANSLATION_X, animDistance,
                        0f);
                ObjectAnimator rightViewAnimAlpha = ObjectAnimator.ofFloat(rightViewContainer, View.ALPHA, 0f, 1f);
                rightViewAnimSet.setStartDelay(100);
                rightViewAnimSet.play(rightViewAnimX).with(rightViewAnimAlpha);
            }
            rightViewAnimSet.setDuration(200);
            rightViewAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animating = true;
                    rightViewContainer.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rightViewContainer.setVisibility(activate ? View.INVISIBLE : View.VISIBLE);
                }
            });
        }

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(interpolator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (searchListener != null) {
                    searchListener.onTransitionStart();
                }
                if (animationListener != null) {
                    animationListener.onAnimationStarted();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (searchListener != null) {
                    searchListener.onTransitionEnd();
                }
                if (animationListener != null) {
                    animationListener.onAnimationFinished();
                }
                // The keyboard change is posted so it runs after the focus update below has given
                // the editor focus.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (activate) {
                            showKeyboard();
                        } else {
                            hideKeyboard();
                        }
                    }
                });
                updateEditLayoutRule(activate);
                if (!activate) {
                    updateSecondaryFilter(activate);
                }

                // Leaving always resets focus; entering focuses the editor only when autoFocus is
                // on.
                if (!activate || isAutoFocus()) {
                    updateFocusState();
                }
                animating = false;
            }
        });
        AnimatorSet.Builder builder = set.play(cancelAnimSet);
        // The edit layout animation is left out when the computed shift is zero, e.g. a right-view
        // container exactly one icon wide.
        if (translation != 0) {
            builder.with(editLayoutAnim);
        }
        if (rightViewAnimSet != null) {
            builder.with(rightViewAnimSet);
        }
        set.start();
    }

    /**
     * Fills both sizes from standard_icon_size when either is still zero; it runs before
     * computeTranslation needs them.
     */
    private void initIconSize() {
        if (minIconWidth == 0 || minIconHeight == 0) {
            minIconWidth = minIconHeight = getResources().getDimensionPixelOffset(
                    R.dimen.standard_icon_size);
        }
    }

    /**
     * Active: the edit layout sits left of the cancel button with no right margin. Inactive with
     * right views: left of the container, no margin. Inactive without right views: a subject of 0
     * clears the anchor and marginEdge is restored.
     */
    private void updateEditLayoutRule(boolean activate) {
        LayoutParams editParams = (LayoutParams) editLayout.getLayoutParams();
        editParams.addRule(LEFT_OF,
                activate ? cancelButton.getId()
                        : rightViewContainer.getId());

        if (!activate && !hasRightView) {
            editParams.addRule(LEFT_OF, 0);
            editParams.rightMargin = marginEdge;
        } else {
            editParams.rightMargin = 0;
        }
        editLayout.requestLayout();
    }

    /**
     * The secondary filter shows only when it is configured and search is inactive, and the editor
     * then ends left of it; otherwise the editor ends left of the clear button. Hiding uses
     * INVISIBLE, so the filter's space stays reserved.
     */
    private void updateSecondaryFilter(boolean activate) {
        boolean show = hasSecondaryFilter && !activate;

        if (secondaryFilterLayout != null) {
            secondaryFilterLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
        LayoutParams editParams = (LayoutParams) searchEditText.getLayoutParams();
        editParams.addRule(LEFT_OF, (show ? secondaryFilterLayout : clearTextView).getId());
        secondaryFilterLayout.requestLayout();
    }

    /**
     * With right views the edge shifts by the container width less one icon, e.g. a 96 px
     * container with 48 px icons gives +48 on entry and -48 on exit. Without them it shifts by one
     * icon plus marginSearchView, e.g. 48 + 16 gives -64 on entry and +64 on exit. The container's
     * measured width is read, so it must already have been measured.
     */
    private int computeTranslation(boolean activate) {
        int translation;
        if (hasRightView) {
            translation = activate ? (rightViewContainer.getMeasuredWidth() - minIconWidth)
                    : -(rightViewContainer.getMeasuredWidth() - minIconWidth);
        } else {
            int offset = minIconWidth;
            offset += marginSearchView;
            translation = activate ? -offset : offset;
        }
        return translation;
    }

    /**
     * Mirrors activateSearch. Listeners are told first; the call is then dropped if search is
     * already inactive, or if needResponsable is true during an animation. The text is cleared
     * before any transition starts.
     */
    public void cancelSearch(boolean needResponsable) {
        if (searchListener != null) {
            searchListener.onCancelClicked();
        }
        if (cancelClickListener != null) {
            cancelClickListener.onCancelClick(cancelButton);
        }
        if (!searchActive) {
            return;
        }
        if (animating && needResponsable) {
            return;
        }
        searchActive = false;
        TextKeyListener.clear(searchEditText.getText());
        if (isWithAnimation()) {
            animateSearchBar(false);
        } else {
            updateFocusState();
        }
    }

    /**
     * Passes the enabled flag on to the child controls listed here.
     */
    @Override
    public void setEnabled(boolean enabled) {
        editLayout.setEnabled(enabled);
        searchEditText.setEnabled(enabled);
        rightViewContainer.setEnabled(enabled);
        cancelButton.setEnabled(enabled);
        leftIcon.setEnabled(enabled);
        clearTextView.setEnabled(enabled);
    }

    /**
     * Adding creates the default icon only once. Removing takes it out of the container and clears
     * hasRightView if it was the last child.
     */
    @Deprecated
    public void setHasSearchRightView(boolean has) {
        if (has) {
            if (rightIcon == null) {
                rightIcon = addRightIcon(defaultRightIcon);
                rightIcon.setOnClickListener(this);
            }
        } else {
            if (rightIcon != null) {
                removeRightView(rightIcon);
                rightIcon = null;
            }
        }
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public boolean isWithAnimation() {
        return withAnimation;
    }

    public void setWithAnimation(boolean withAnimation) {
        this.withAnimation = withAnimation;
    }

    public View getSearchEditor() {
        return searchEditText;
    }

    public View getSearchEditLayout() {
        return editLayout;
    }

    public View getSearchRightView() {
        return rightIcon;
    }

    public View getSearchLeftIcon() {
        return leftIcon;
    }

    public View getCancelView() {
        return cancelButton;
    }

    public View getClearView() {
        return clearTextView;
    }

    public View getSecondaryFilterLayout() {
        return secondaryFilterLayout;
    }

    public boolean isSearchActive() {
        return searchActive;
    }

    public void setSearchLeftIcon(Drawable searchLeftIcon) {
        leftIcon.setBackground(searchLeftIcon);
    }

    public void setSearchLeftIcon(int resId) {
        leftIcon.setBackgroundResource(resId);
    }

    /**
     * Sets the visibility directly; the cancel animations set it again when they start and end.
     */
    public void setCancelViewVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }

    public void setSecondaryFilterVisibility(int visibility) {
        secondaryFilterLayout.setVisibility(visibility);
    }

    @Deprecated
    public void setSearchRightViewVisibility(int visibility) {
        if (rightIcon != null) {
            rightIcon.setVisibility(visibility);
        }
    }

    public void setSearchEnable(boolean enable) {
        searchEnabled = enable;
    }

    public void setSecondaryFilterText(String text) {
        if (secondaryFilterButton != null) {
            secondaryFilterButton.setText(text);
        }
    }

    public void setSecondaryFilterText(int resId) {
        setSecondaryFilterText(getResources().getString(resId));
    }

    @Deprecated
    public void setListener(SearchListener listener) {
        searchListener = listener;
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager
                .HIDE_NOT_ALWAYS);
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, 0);
    }

    @Deprecated
    public interface SearchListener {
        void onCancelClicked();

        void onSearchIconClicked();

        void onLeftIconClicked();

        void onSearchOpening();

        // transition means a sliding animation occur 
        void onTransitionStart();

        void onTransitionEnd();

        void onTextChanged2(String text);
    }

    @Deprecated
    public static class EmptySearchListener implements SearchListener {

        @Override
        public void onCancelClicked() {
        }

        @Override
        public void onSearchIconClicked() {
        }

        @Override
        public void onLeftIconClicked() {
        }

        @Override
        public void onSearchOpening() {
        }

        @Override
        public void onTransitionStart() {
        }

        @Override
        public void onTransitionEnd() {
        }

        @Override
        public void onTextChanged2(String text) {
        }

    }

    public void setAnimationListenr(AnimationListener animationListenr) {
        animationListener = animationListenr;
    }

    public void setOnEditorClickListener(EditorClickListener editorClickListener) {
        this.editorClickListener = editorClickListener;
    }

    public void setOnCancelClickListener(CancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setOnFilterClickListener(FilterClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }

    public void setOnSearchIconClickListener(SearchIconClickListener searchIconClickListener) {
        this.searchIconClickListener = searchIconClickListener;
    }

    public void setOnSecondaryFilterClickListener(SecondaryFilterClickListener secondaryFilter) {
        secondaryFilterClickListener = secondaryFilter;
    }

    public void setOnCommitCompletionListener(SearchCommitListener listener) {
        commitCompletionListener = listener;
    }

    public interface SearchCommitListener {
        void onCommitCompletion(CompletionInfo text);
    }

    public static interface EditorClickListener {
        void onEditorClick(View editor);
    }

    public static interface CancelClickListener {
        void onCancelClick(View cancelButton);
    }

    public static interface FilterClickListener {
        void onFilterClick(View filter);
    }

    public static interface SearchIconClickListener {
        void onSearchIconClick(View searchIcon);
    }

    public static interface SecondaryFilterClickListener {
        void onSecondaryFilterClick(View secondaryFilter);
    }

    public static interface AnimationListener {
        void onAnimationStarted();

        void onAnimationFinished();
    }

    /*
     * Right View
     */
    public ImageView addRightIcon(int drawableId) {
        hasRightView = true;
        ImageView v = createRightIcon(drawableId);
        updateEditLayoutRule(searchActive);
        rightViewContainer.addView(v);
        if (!searchActive) {
            rightViewContainer.setVisibility(View.VISIBLE);
        }
        return v;
    }

    /**
     * hasRightView is cleared, and the edit layout re-anchored, only when the last child leaves
     * the container.
     */
    public void removeRightView(View v) {
        rightViewContainer.removeView(v);
        if (rightViewContainer.getChildCount() == 0) {
            hasRightView = false;
            updateEditLayoutRule(searchActive);
        }
    }

    /**
     * Builds a square icon of standardIconSize; every icon after the first gets marginEach on its
     * left. The press-scale listener is attached only when scaling is enabled and IconDescriptions
     * reports that no description was set.
     */
    private ImageView createRightIcon(int drawableResId) {
        ImageView imageview = new ImageView(getContext());
        imageview.setImageResource(drawableResId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(standardIconSize,
                standardIconSize);
        if (rightViewContainer.getChildCount() != 0) {
            params.leftMargin = marginEach;
        }
        imageview.setLayoutParams(params);
        boolean descriptionSet = IconDescriptions.applyIconDescription(imageview, drawableResId);
        if (imageScaleEnabled && !descriptionSet) {
            BarHelper.setBarIconScaleTouchListener(imageview);
        }
        return imageview;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (secondaryFilterDivider != null && editLayout.getHeight() > 0 && secondaryFilterDivider.getHeight() != editLayout.getHeight()) {
            secondaryFilterDivider.setMinimumHeight(editLayout.getHeight());
            secondaryFilterLayout.setMinimumHeight(editLayout.getHeight());
        }
    }

    public void setImageScaleEnable(boolean enable) {
        imageScaleEnabled = enable;
    }
}
