/*
 * Builds a combined title bar from XML attributes: an optional left button, a center view picked
 * by a style number (spinner, radio group, marquee or separator), a row of right buttons, and an
 * optional secondary bar under the primary row with its shadows. The constructor inflates the base
 * layout, copies every attribute into fields, then creates the center view, left button, right
 * buttons and secondary bar in that order. Clicks pass through internal handlers that read the
 * listener fields at click time. Both onMeasure and a briefly delayed handler message run
 * updateTitleWidths, which centers the middle container or pins it between the side containers
 * when space runs short.
 */
package smartisan.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SmartisanComboTitleBar extends RelativeLayout {
    /**
     * Primary title row; returned as-is by getTitleLayoutView.
     */
    private RelativeLayout titleLayout;

    private FrameLayout leftContainer;

    private RelativeLayout midContainer;

    private LinearLayout rightContainer;

    /**
     * Spacers whose widths updateTitleWidths sets to balance or match the side containers; their
     * layout params must be FrameLayout.LayoutParams because setViewWidth casts to that type.
     */
    private View leftPlaceholder;

    private View rightPlaceholder;

    /**
     * Shadow under the primary row; moveTitleShadow may reparent it into this bar's parent, and
     * its drawable switches between normal and short depending on whether a secondary bar is
     * shown.
     */
    private View primaryTitleShadow;

    private View secondaryBarShadow;

    private FrameLayout secondaryBarContainer;

    /**
     * Pixel gap kept on each side of the middle container, so the width checks in
     * updateTitleWidths subtract it twice.
     */
    private int midContainerMargin;

    /**
     * Style read from attributes; -1 means the attribute is absent, and initLeftButton then
     * creates no left button.
     */
    private int leftButtonStyle;

    private String leftButtonText;

    private int centerContentStyle;

    private int centerLeftIconRes;

    /**
     * Resource id of the center text; -1 when the attribute is a literal string or absent, in
     * which case centerContentString holds the raw attribute value.
     */
    private int centerContentRef;

    private int secondaryLayoutRes;

    private String centerContentString;

    /**
     * Filled only when centerContentRef names a resource that is not a single string and is loaded
     * as a string array.
     */
    private String[] centerContentArray;

    private String centerSubContent;

    /**
     * Passed to a spinner center view through setIsNeedVerticalScroll each time one is built.
     */
    private boolean centerRangeVerticalScroll;

    /**
     * The value 10 selects per-button style and resource arrays; any other value applies one style
     * to every right button.
     */
    private int rightButtonStyle;

    private String rightButtonText;

    /**
     * Resource id of a typed array of right icons, or of a single drawable used directly when that
     * array turns out empty.
     */
    private int rightIconArray;

    private SmartisanButton leftButton;

    /**
     * Null until a right-button init runs, and still null when initRightButtonsFromResources
     * returns early; the getters treat null and empty alike as no buttons.
     */
    private List<SmartisanButton> rightButtons;

    /**
     * Only the default color of each list is applied, in setCenterSpinnerStyle.
     */
    private ColorStateList titleTextColor;
    private ColorStateList subtitleTextColor;

    /**
     * When true the constructor moves the title shadow into the parent once, after the first
     * layout.
     */
    private boolean supportLayout;


    /**
     * View ids for right buttons by position; a button's index picks its id, so at most ten right
     * buttons can be created before the index runs past the array.
     */
    private static final int[] rightButtonIds = new int[]{
            R.id.smartisan_id_combo_titlebar_right_btn1,
            R.id.smartisan_id_combo_titlebar_right_btn2,
            R.id.smartisan_id_combo_titlebar_right_btn3,
            R.id.smartisan_id_combo_titlebar_right_btn4,
            R.id.smartisan_id_combo_titlebar_right_btn5,
            R.id.smartisan_id_combo_titlebar_right_btn6,
            R.id.smartisan_id_combo_titlebar_right_btn7,
            R.id.smartisan_id_combo_titlebar_right_btn8,
            R.id.smartisan_id_combo_titlebar_right_btn9,
            R.id.smartisan_id_combo_titlebar_right_btn10
    };

    /**
     * The current center view, or null when no center style was given; most center setters check
     * its runtime type and silently do nothing when it does not match.
     */
    private View centerContent;

    /**
     * Pixel spacing used as a negative overlap between neighbouring right buttons and, for some
     * styles, as the last button's right margin.
     */
    private int smallBlankSpacing;

    /**
     * These fields are read when a click happens, not when the internal handlers are attached, so
     * each may be set or replaced at any time after construction.
     */
    private LeftViewClickListener leftClickListener;
    private RightViewClickListener rightClickListener;
    private CenterViewClickListener centerClickListener;
    private CenterRangeClickListener centerRangeClickListener;
    private CenterDropClickListener centerDropClickListener;

    /**
     * Bound to the looper of the thread that constructs the bar; any message runs
     * updateTitleWidths, and requestLayoutUpdate keeps at most one message of what 1 pending.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateTitleWidths();
        }
    };

    /**
     * Receives clicks from a radio-group center view and forwards the radio id together with the
     * group view; it is attached when the group is built, so no call to setCenterViewClickListener
     * is needed to wire it.
     */
    private SmartisanRadioGroup.OnRadioClickListener radioGroupCallback = new SmartisanRadioGroup.OnRadioClickListener() {
        @Override
        public void onRadioClick(int id) {
            if (centerClickListener != null) {
                centerClickListener.onCenterItemClick(centerContent, id);
            }
        }
    };

    public SmartisanComboTitleBar(Context context) {
        this(context, null);
    }

    public SmartisanComboTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartisanComboTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attaching the inflated children to this view lets the findViewById lookups that follow
        // resolve inside this bar.
        LayoutInflater.from(context).inflate(R.layout.combo_title_layout, this, true);
        titleLayout = (RelativeLayout) findViewById(R.id.primary_title);
        leftContainer = (FrameLayout) findViewById(R.id.left_container);
        midContainer = (RelativeLayout) findViewById(R.id.mid_container);
        rightContainer = (LinearLayout) findViewById(R.id.right_container);
        leftPlaceholder = findViewById(R.id.left_placeholder);
        rightPlaceholder = findViewById(R.id.right_placeholder);
        primaryTitleShadow = findViewById(R.id.primary_title_shadow);
        secondaryBarShadow = findViewById(R.id.secondary_bar_shadow);
        secondaryBarContainer = (FrameLayout) findViewById(R.id.secondary_bar_container);

        Resources res = getResources();
        midContainerMargin = res.getDimensionPixelOffset(R.dimen.mid_container_margin);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmartisanComboTitleBar);

        // Integer and reference attributes default to -1 here, which the init methods later read
        // as absent.
        leftButtonStyle = a.getInt(R.styleable.SmartisanComboTitleBar_leftButtonStyle, -1);
        leftButtonText = a.getString(R.styleable.SmartisanComboTitleBar_leftButtonText);

        centerContentStyle = a.getInt(R.styleable.SmartisanComboTitleBar_centerContentStyle, -1);

        centerLeftIconRes = a.getResourceId(R.styleable.SmartisanComboTitleBar_centerLeftIcon, -1);

        centerContentRef = a.getResourceId(R.styleable.SmartisanComboTitleBar_centerContentRef, -1);

        secondaryLayoutRes = a.getResourceId(R.styleable.SmartisanComboTitleBar_secondaryLayout, -1);

        // getResourceId gives -1 when the attribute holds a literal string, so the raw text is
        // read instead; a reference is first tried as a single string and, if that lookup throws
        // NotFoundException, loaded as a string array.
        if (centerContentRef < 0) {
            centerContentString = a.getString(R.styleable.SmartisanComboTitleBar_centerContentRef);
        } else {
            try {
                centerContentString = getContext().getResources().getString(centerContentRef);
            } catch (Resources.NotFoundException e) {
                centerContentArray = getContext().getResources().getStringArray(centerContentRef);
            }
        }

        centerSubContent = a.getString(R.styleable.SmartisanComboTitleBar_centerSubContentRef);

        centerRangeVerticalScroll = a.getBoolean(
                R.styleable.SmartisanComboTitleBar_isCenterRangeVerticalScroll, false);

        rightButtonStyle = a.getInt(R.styleable.SmartisanComboTitleBar_rightButtonStyle, -1);

        rightButtonText = a.getString(R.styleable.SmartisanComboTitleBar_rightButtonText);

        rightIconArray = a.getResourceId(R.styleable.SmartisanComboTitleBar_rightIconArray, -1);

        int rightStyleArray = a.getResourceId(R.styleable.SmartisanComboTitleBar_rightStyleArray, -1);
        int rightResArray = a.getResourceId(R.styleable.SmartisanComboTitleBar_rightResArray, -1);

        titleTextColor = a.getColorStateList(R.styleable.SmartisanComboTitleBar_smtTitleTextColor);
        subtitleTextColor = a.getColorStateList(R.styleable.SmartisanComboTitleBar_smtSubtitleTextColor);

        supportLayout = a.getBoolean(R.styleable.SmartisanComboTitleBar_support_layout, false);
        // Recycled once every attribute is copied into fields; the init methods below use only
        // those fields.
        a.recycle();

        smallBlankSpacing = context.getResources().getDimensionPixelSize(R.dimen.smartisan_small_blank_spacing_width);

        // The center view is built first; setCenterSpinnerStyle reads centerRangeVerticalScroll,
        // centerLeftIconRes and both title colors, so those fields must already be set here.
        applyCenterContent(centerContentStyle, centerContentArray, centerContentString);

        initLeftButton(leftButtonStyle, leftButtonText);

        // Style 10 reads a style and a resource per button from two arrays; every other value,
        // including -1, goes through initRightButtons with one style for all buttons.
        if (rightButtonStyle == 10) {
            initRightButtonsFromResources(rightStyleArray, rightResArray);
        } else {
            initRightButtons(rightButtonStyle, rightButtonText, rightIconArray);
        }

        setSecondaryLayoutStyle(secondaryLayoutRes);

        // The listener runs after the first layout, when this bar has a parent and a bottom edge,
        // and removes itself so the shadow is moved only once.
        if (supportLayout) {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    removeOnLayoutChangeListener(this);
                    moveTitleShadow();
                }
            });
        }
    }

    public void setLeftViewClickListener(LeftViewClickListener listener) {
        leftClickListener = listener;
    }

    public void setRightViewClickListener(RightViewClickListener listener) {
        rightClickListener = listener;
    }

    /**
     * Non-radio center views get a new click listener that always reports id 0 and uses the
     * listener passed here rather than the field; it is attached to the current centerContent
     * only, so a view later built by createCenterView gets none until this is called again.
     */
    public void setCenterViewClickListener(final CenterViewClickListener listener) {
        centerClickListener = listener;
        // A radio group reports its clicks through its own callback.
        if (!(centerContent instanceof SmartisanRadioGroup)) {
            centerContent.setOnClickListener(null);
            centerContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCenterItemClick(v, 0);
                    }
                }
            });
        }
    }

    public void setCenterRangeClickListener(CenterRangeClickListener listener) {
        centerRangeClickListener = listener;
    }

    public void setCenterDropClickListener(CenterDropClickListener listener) {
        centerDropClickListener = listener;
    }

    /**
     * Only a spinner center view accepts the listener; with any other center view the call has no
     * effect.
     */
    public void setCenterRangeWheelTextChangeListener(final SmartisanSpinnerView.RangeWheelTextChangeListener listener) {
        if (centerContent instanceof SmartisanSpinnerView) {
            SmartisanSpinnerView spinnerView = (SmartisanSpinnerView) centerContent;
            spinnerView.setRangeWheelTextChangeListener(listener);
        }
    }

    public SmartisanButton getLeftButton() {
        return leftButton;
    }

    public SmartisanButton getRightButton() {
        return getRightButtonAt(0);
    }

    /**
     * Returns null for a missing or empty list and for an out-of-range index; with three buttons,
     * index 3 or -1 gives null.
     */
    public SmartisanButton getRightButtonAt(int index) {
        if (rightButtons == null || !(rightButtons.size() > 0)) {
            return null;
        }

        if ((index < 0) || (index >= rightButtons.size())) {
            return null;
        }

        return rightButtons.get(index);
    }

    /**
     * Returns the field itself, so callers see later changes; it may be null when no right buttons
     * were built.
     */
    public List<SmartisanButton> getRightButtonList() {
        return rightButtons;
    }

    /**
     * Applies the flag both to the view's enabled state and through setEnabledStyle; does nothing
     * when no left button exists.
     */
    public void setLeftButtonEnable(boolean enable) {
        if (leftButton == null) {
            return;
        }

        leftButton.setEnabled(enable);
        leftButton.setEnabledStyle(enable);
    }

    /**
     * Applies the same flag to every right button; there is no per-index variant.
     */
    public void setRightButtonEnable(boolean enable) {
        if (rightButtons == null || !(rightButtons.size() > 0)) {
            return;
        }

        for (SmartisanButton btn : rightButtons) {
            btn.setEnabled(enable);
            btn.setEnabledStyle(enable);
        }
    }

    /**
     * A null or empty list is ignored, so this overload cannot clear the center text; otherwise
     * the list is copied into an array and passed on.
     */
    public void setCenterContentText(List<String> data) {
        if (null == data || 0 == data.size()) {
            return;
        }
        String[] dataArray = new String[data.size()];
        data.toArray(dataArray);
        setCenterContentText(dataArray);
    }

    /**
     * Only spinner and radio-group centers take several entries; a marquee or separator ignores
     * arrays. A width update is scheduled in every case, because new text can change the middle
     * container's width.
     */
    public void setCenterContentText(String[] data) {
        if (centerContent instanceof SmartisanSpinnerView) {
            ((SmartisanSpinnerView) centerContent).setContentText(data, null);
        } else if (centerContent instanceof SmartisanRadioGroup) {
            ((SmartisanRadioGroup) centerContent).setRadioList(data);
        }
        requestLayoutUpdate();
    }

    /**
     * The spinner gets the string as its second argument with a null array, so its content becomes
     * this one string.
     */
    public void setCenterContentText(String data) {
        if (centerContent instanceof SmartisanSpinnerView) {
            ((SmartisanSpinnerView) centerContent).setContentText(null, data);
        } else if (centerContent instanceof SmartisanRadioGroup) {
            ((SmartisanRadioGroup) centerContent).setRadioList(data);
        } else if (centerContent instanceof SmartisanMarqueeView) {
            ((SmartisanMarqueeView) centerContent).setTitle(data);
        } else if (centerContent instanceof SmartisanSeparatorView) {
            ((SmartisanSeparatorView) centerContent).setTitle(data);
        }
        requestLayoutUpdate();
    }

    /**
     * Radio groups have no subtitle, so they ignore this call; applyCenterContent also calls it
     * with the attribute value during construction.
     */
    public void setCenterSubContentText(CharSequence data) {
        if (centerContent instanceof SmartisanSpinnerView) {
            ((SmartisanSpinnerView) centerContent).setSubContentText(data);
        } else if (centerContent instanceof SmartisanMarqueeView) {
            ((SmartisanMarqueeView) centerContent).setSubTitle(data);
        } else if (centerContent instanceof SmartisanSeparatorView) {
            ((SmartisanSeparatorView) centerContent).setSubTitle(data);
        }
        requestLayoutUpdate();
    }

    public void setLeftButtonText(String data) {
        if (leftButton != null) {
            leftButton.setText(data);
        }
    }

    /**
     * Texts go to buttons by position, up to the shorter count: with three buttons and two texts,
     * buttons 0 and 1 change and button 2 keeps its text; extra texts are dropped.
     */
    public void setRightButtonText(String... data) {
        if (rightButtons == null || !(rightButtons.size() > 0)) {
            return;
        }

        if (data == null || data.length < 0) {
            return;
        }

        int validLen = Math.min(rightButtons.size(), data.length);
        for (int i = 0; i < validLen; i++) {
            rightButtons.get(i).setText(data[i]);
        }
    }


    public View getTitleLayoutView() {
        return titleLayout;
    }

    public View getCenterContentView() {
        return centerContent;
    }

    /**
     * Null unless the center view is a spinner.
     */
    public ImageView getCenterLeftIcon() {
        if (!(centerContent instanceof SmartisanSpinnerView)) {
            return null;
        }
        return ((SmartisanSpinnerView) centerContent).getTextLeftIcon();
    }

    public void setCenterLeftIcon(int res) {
        if (!(centerContent instanceof SmartisanSpinnerView)) {
            return;
        }
        ((SmartisanSpinnerView) centerContent).setCenterLeftIcon(res);
    }

    /**
     * Null unless the center view is a spinner, whatever its spinner style.
     */
    public ImageButton getCenterRangeLeftIcon() {
        if (centerContent instanceof SmartisanSpinnerView) {
            return ((SmartisanSpinnerView) centerContent).getRangeLeftIcon();
        }
        return null;
    }

    public ImageButton getCenterRangeRightIcon() {
        if (centerContent instanceof SmartisanSpinnerView) {
            return ((SmartisanSpinnerView) centerContent).getRangeRightIcon();
        }
        return null;
    }

    /**
     * Takes a View visibility constant; a width update is scheduled because showing or hiding an
     * icon changes the middle container's width.
     */
    public void setCenterRangeLeftIconVisible(int visible) {
        if (centerContent instanceof SmartisanSpinnerView) {
            ((SmartisanSpinnerView) centerContent).setLeftRangeSpinnerIconVisible(visible);
            requestLayoutUpdate();
        }
    }

    public void setCenterRangeRightIconVisible(int visible) {
        if (centerContent instanceof SmartisanSpinnerView) {
            ((SmartisanSpinnerView) centerContent).setRightRangeSpinnerIconVisible(visible);
            requestLayoutUpdate();
        }
    }

    public void setCenterRangeIconVisible(int visible) {
        if (centerContent instanceof SmartisanSpinnerView) {
            ((SmartisanSpinnerView) centerContent).setRangeSpinnerIconVisible(visible);
            requestLayoutUpdate();
        }
    }

    /**
     * Changes the live spinner only; the centerRangeVerticalScroll field is not updated, so a
     * center view rebuilt by createCenterView goes back to the attribute value.
     */
    public void setCenterRangeVerticalScroll(boolean isVerticalScroll) {
        if (centerContent instanceof SmartisanSpinnerView) {
            ((SmartisanSpinnerView) centerContent).setIsNeedVerticalScroll(isVerticalScroll);
        }
    }


    /**
     * Moves the primary shadow out of this bar into the bar's own parent so it can sit below the
     * bar there. The shadow is detached first; when it has no parent the call does nothing. When
     * the bar's parent is not a RelativeLayout the shadow stays detached and is no longer drawn.
     * The bar must be attached and laid out, which the constructor ensures by calling this from a
     * layout listener.
     */
    public void moveTitleShadow() {
        ViewParent comboParent = primaryTitleShadow.getParent();
        if (comboParent == null) {
            return;
        }
        ((ViewGroup) comboParent).removeView(primaryTitleShadow);

        ViewParent realParent = this.getParent();
        if (realParent instanceof RelativeLayout) {
            RelativeLayout parent = (RelativeLayout) realParent;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, this.getId());

            if (this.getId() != View.NO_ID) {
                params.addRule(RelativeLayout.BELOW, this.getId());
            } else { // no id, so offset by this view's bottom instead.
                // getBottom is relative to the parent, so this margin places the shadow's top at
                // the bar's bottom edge as it is now; the margin is not updated if the bar later
                // moves.
                params.topMargin = this.getBottom();
            }
            parent.addView(primaryTitleShadow, params);
        }
    }

    /**
     * A negative style means no left button. The button is created and added only once; later
     * calls restyle and relabel the same button and replace its click handler, which reads
     * leftClickListener at click time.
     */
    public void initLeftButton(int buttonStyle, String text) {
        if (buttonStyle < 0) {
            return;
        }

        if (leftButton == null) {
            leftButton = new SmartisanButton(getContext());
            leftButton.setId(R.id.smartisan_id_combo_titlebar_left_btn);
            leftContainer.addView(leftButton);
        }

        leftButton.setButtonStyle(buttonStyle);
        leftButton.setButtonText(text);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onLeftClick(v);
                }
            }
        });
    }

    /**
     * Builds the center view, then applies the subtitle read from attributes, which also schedules
     * a width update.
     */
    private void applyCenterContent(int centerContentStyle, String[] centerContentArray, String centerContentString) {
        createCenterView(centerContentStyle, centerContentArray, centerContentString);
        setCenterSubContentText(centerSubContent);
    }

    /**
     * Styles 0, 2 and 3 build a spinner with spinner styles 0, 1 and 2; 1 builds a radio group, 4
     * a marquee and 5 a separator. A negative style returns at once and keeps the current view. A
     * spinner is first filled from the attribute fields in setCenterSpinnerStyle, then
     * updateCenterContent applies the passed array and string, so the parameters win. Drop and
     * range clicks are forwarded to listener fields read at click time.
     */
    public void createCenterView(int centerContentStyle, String[] centerContentArray, String centerContentString) {
        if (centerContentStyle < 0) {
            return;
        }
        // Removes the previous center view before a new one replaces it, so the container holds
        // one center child.
        if (midContainer.getChildCount() > 0) {
            midContainer.removeView(centerContent);
        }
        switch (centerContentStyle) {
            case 0:
                centerContent = new SmartisanSpinnerView(getContext());
                setCenterSpinnerStyle(0);
                break;
            case 1:
                centerContent = new SmartisanRadioGroup(getContext());
                ((SmartisanRadioGroup) centerContent).setSmartisanRadioGroupCallback(radioGroupCallback);
                break;
            case 2:
                centerContent = new SmartisanSpinnerView(getContext());
                setCenterSpinnerStyle(1);
                ((SmartisanSpinnerView) centerContent).setDropDownClickListener(new SmartisanSpinnerView.DropDownClickListener() {
                    @Override
                    public void onDropDownClick() {
                        if (centerDropClickListener != null) {
                            centerDropClickListener.onDropClick();
                        }
                    }
                });
                break;
            case 3:
                centerContent = new SmartisanSpinnerView(getContext());
                setCenterSpinnerStyle(2);
                ((SmartisanSpinnerView) centerContent).setRangeClickListener(new SmartisanSpinnerView.RangeClickListener() {
                    @Override
                    public void onLeftRangeClick() {
                        if (centerRangeClickListener != null) {
                            centerRangeClickListener.onRangeLeftClick();
                        }
                    }

                    @Override
                    public void onRightRangeClick() {
                        if (centerRangeClickListener != null) {
                            centerRangeClickListener.onRangeRightClick();
                        }
                    }
                });
                break;
            // Spinner style 4 is passed, but for a marquee setCenterSpinnerStyle only applies the
            // title colors.
            case 4:
                centerContent = new SmartisanMarqueeView(getContext());
                setCenterSpinnerStyle(4);
                break;
            case 5:
                centerContent = new SmartisanSeparatorView(getContext());
                break;
        }
        if (midContainer.getChildCount() > 0) {
            midContainer.removeView(centerContent);
        }
        midContainer.addView(centerContent);

        updateCenterContent(centerContentStyle, centerContentArray, centerContentString);
    }

    /**
     * Styles 0, 2, 3 and 8 make a single text button. Any other style, including -1, needs
     * rightIcon to be a resource id above zero, otherwise rightButtons stays an empty list. Each
     * entry of that typed array becomes one button; when the array is empty, the resource itself
     * is used as the single button's image.
     */
    private void initRightButtons(int buttonStyle, String buttonText, int rightIcon) {
        rightButtons = new ArrayList<SmartisanButton>();

        // Text styles get one button; other styles read their icons from an array resource.
        if (buttonStyle == 0 || buttonStyle == 2 || buttonStyle == 3 || buttonStyle == 8) {
            SmartisanButton btn = new SmartisanButton(getContext());
            btn.setId(rightButtonIds[0]);
            rightContainer.addView(btn);
            btn.setButtonStyle(buttonStyle);
            btn.setButtonText(buttonText);
            rightButtons.add(btn);
        } else {
            if (rightIcon <= 0) {
                return;
            }
            TypedArray arr = getContext().getResources().obtainTypedArray(rightIcon);
            int len = arr.length();

            if (len == 0) {
                arr.recycle();

                SmartisanButton btn = new SmartisanButton(getContext());
                btn.setId(rightButtonIds[0]);
                rightContainer.addView(btn);

                // Style 6 loads the resource through setButtonSourceBitmap and style 7 as
                // background, both after setting the style; -1 sets a plain background; any other
                // style leaves the button without an image.
                if (buttonStyle != -1) {
                    if (buttonStyle == 6) {
                        btn.setButtonStyle(6);
                        btn.setButtonSourceBitmap(rightIcon);
                    } else if (buttonStyle == 7) {
                        btn.setButtonStyle(7);
                        btn.setBackgroundResource(rightIcon);
                    }
                } else {
                    btn.setBackgroundResource(rightIcon);
                }
                rightButtons.add(btn);
            } else {
                int[] resIds = new int[len];
                for (int i = 0; i < len; i++) {
                    resIds[i] = arr.getResourceId(i, -1);
                }
                arr.recycle();

                // Every button but the last overlaps its right neighbour through a negative right
                // margin of smallBlankSpacing; the last gets a positive margin only when the style
                // is -1. With three icons and style -1 the margins are -s, -s, +s; with style 6
                // they are -s, -s, 0.
                for (int i = 0; i < resIds.length; i++) {
                    SmartisanButton btn = new SmartisanButton(getContext());
                    btn.setId(rightButtonIds[i]);
                    LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    btnLp.gravity = 15;
                    if (i != resIds.length - 1)
                        btnLp.rightMargin = 0 - smallBlankSpacing;
                    if (i == resIds.length - 1 && buttonStyle == -1)
                        btnLp.rightMargin = smallBlankSpacing;
                    rightContainer.addView(btn, btnLp);

                    if (buttonStyle != -1) {
                        if (buttonStyle == 6) {
                            btn.setButtonStyle(6);
                            btn.setButtonSourceBitmap(resIds[i]);
                        } else if (buttonStyle == 7) {
                            btn.setButtonStyle(7);
                            btn.setBackgroundResource(resIds[i]);
                        }
                    } else {
                        btn.setBackgroundResource(resIds[i]);
                    }
                    rightButtons.add(btn);
                }
            }
        }

        // The reported index is looked up in rightButtons at click time, so it equals the button's
        // position in the list, which is also its position in rightButtonIds.
        for (SmartisanButton btn : rightButtons) {
            if (btn != null) {
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rightClickListener != null) {
                            rightClickListener.onRightItemClick(v, rightButtons.indexOf(btn));
                        }
                    }
                });
            }
        }
    }

    /**
     * Both parameters are array resource ids: buttonStyle lists an integer style per button and
     * buttonResources holds, at the same index, that button's text or drawable. A style array id
     * of zero or less returns before rightButtons is created, leaving it null. The style array's
     * length sets the button count, which must not exceed ten.
     */
    private void initRightButtonsFromResources(int buttonStyle, int buttonResources) {
        if (buttonStyle <= 0) {
            return;
        }
        rightButtons = new ArrayList<SmartisanButton>();
        TypedArray ta = this.getContext().getResources().obtainTypedArray(buttonStyle);
        TypedArray resArray = this.getContext().getResources().obtainTypedArray(buttonResources);

        for (int k = 0; k < ta.length(); k++) {
            int btnStyle = ta.getInt(k, -1);
            SmartisanButton btn = new SmartisanButton(this.getContext());
            btn.setId(rightButtonIds[k]);
            LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btnLp.gravity = 15;
            if (k != ta.length() - 1) {
                btnLp.rightMargin = 0 - smallBlankSpacing;
            }
            // Unlike initRightButtons, the trailing margin depends on the last button's own style
            // from the array.
            if (k == ta.length() - 1
                    && btnStyle == -1) {
                btnLp.rightMargin = smallBlankSpacing;
            }
            rightContainer.addView(btn, btnLp);

            btn.setButtonStyle(btnStyle);
            // Style 0 reads text, 6 and 7 read a drawable id for setButtonSourceBitmap, 9 reads a
            // drawable id as background; other styles get the style but nothing from the resource
            // array.
            switch (btnStyle) {
                case 0:
                    btn.setButtonText(resArray.getString(k));
                    break;
                case 6:
                case 7:
                    btn.setButtonSourceBitmap(resArray.getResourceId(k, -1));
                    break;
                case 9:
                    btn.setBackgroundResource(resArray.getResourceId(k, -1));
                    break;
            }
            rightButtons.add(btn);
        }
        ta.recycle();
        resArray.recycle();

        for (SmartisanButton btn : rightButtons) {
            if (btn != null) {
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rightClickListener != null) {
                            rightClickListener.onRightItemClick(v, rightButtons.indexOf(btn));
                        }
                    }
                });
            }
        }
    }

    /**
     * The cast needs midContainer to be a child of a RelativeLayout.
     */
    private RelativeLayout.LayoutParams getMidContainerParams() {
        return (RelativeLayout.LayoutParams) midContainer.getLayoutParams();
    }

    /**
     * Runs after the children are measured; the rule, margin and width changes made by
     * updateTitleWidths take effect in a following layout pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateTitleWidths();
    }

    /**
     * Drops any pending message before posting a new one 1 ms later, so a burst of text changes
     * leads to a single width update, run after the current call returns.
     */
    private void requestLayoutUpdate() {
        messageHandler.removeMessages(1);
        messageHandler.sendEmptyMessageDelayed(1, 1);
    }

    /**
     * Casts to FrameLayout params, so v must be a child of a FrameLayout; setLayoutParams is
     * called so the new width gets laid out.
     */
    private void setViewWidth(View v, int width) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
        params.width = width;
        v.setLayoutParams(params);
    }

    /**
     * Decides whether the middle container fits centered with equal space on both sides.
     * sidePadding is the wider side container, reserved on both sides. If the middle plus twice
     * that padding reaches the width minus both margins, the middle is pinned left with margins
     * matching each real side instead. Nothing changes until this bar has a measured width.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void updateTitleWidths() {
        int leftActual = leftContainer.getMeasuredWidth();
        int midActual = midContainer.getMeasuredWidth();
        int rightActual = rightContainer.getMeasuredWidth();
        int width = getMeasuredWidth();
        int sidePadding = Math.max(leftActual, rightActual);

        RelativeLayout.LayoutParams midContainerParam = getMidContainerParams();

        if (width > 0) {
            if (midActual > 0) {
                // Example with width 1080, margin 20, left 150, right 300: sidePadding is 300 and
                // the limit is 1040. A middle of 500 needs 1100, so it is pinned: placeholders 150
                // and 300, available width 1080-150-300-40 = 590, margins 170 and 320. A middle of
                // 400 needs 1000 and stays centered: both placeholders 300, available width 440,
                // margins 20.
                if (midActual + (sidePadding * 2) >= width - midContainerMargin * 2) {
                    // removeRule exists only from API 17, which the TargetApi annotation on this
                    // method reflects.
                    midContainerParam.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    midContainerParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                    setViewWidth(leftPlaceholder, leftActual);
                    setViewWidth(rightPlaceholder, rightActual);

                    if (centerContent instanceof SmartisanSpinnerView) {
                        ((SmartisanSpinnerView) centerContent).setPickerAvailWidth(width - leftActual - rightActual - midContainerMargin * 2);
                    } else if (centerContent instanceof SmartisanRadioGroup) {
                        ((SmartisanRadioGroup) centerContent).setAvailWidth(width - leftActual - rightActual - midContainerMargin * 2);
                    }

                    midContainerParam.leftMargin = leftActual + midContainerMargin;
                    midContainerParam.rightMargin = rightActual + midContainerMargin;
                } else {
                    setViewWidth(leftPlaceholder, sidePadding);
                    setViewWidth(rightPlaceholder, sidePadding);

                    if (centerContent instanceof SmartisanSpinnerView) {
                        ((SmartisanSpinnerView) centerContent).setPickerAvailWidth(width - sidePadding * 2 - midContainerMargin * 2);
                    } else if (centerContent instanceof SmartisanRadioGroup) {
                        ((SmartisanRadioGroup) centerContent).setAvailWidth(width - sidePadding * 2 - midContainerMargin * 2);
                    }

                    midContainerParam.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    midContainerParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                    midContainerParam.leftMargin = midContainerParam.rightMargin = midContainerMargin;
                }
            } else {
                // A middle container not yet measured gets all the space between both side
                // containers, with no margins subtracted, and is centered.
                if (centerContent instanceof SmartisanSpinnerView) {
                    ((SmartisanSpinnerView) centerContent).setPickerAvailWidth(width - leftActual - rightActual);
                } else if (centerContent instanceof SmartisanRadioGroup) {
                    ((SmartisanRadioGroup) centerContent).setAvailWidth(width - leftActual - rightActual);
                }
                midContainerParam.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                midContainerParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
        }
    }

    /**
     * Pushes text into the new center view by style: style 1 takes the array when present and the
     * single string otherwise, any spinner takes both, and styles 5 and 4 take only the string.
     * The casts rely on createCenterView having built the matching view type for that style.
     */
    private void updateCenterContent(int oldStyle, String[] contentArray, String contentString) {
        if (oldStyle == 1) {
            if (contentArray != null) {
                ((SmartisanRadioGroup) centerContent).setRadioList(contentArray);
            } else {
                ((SmartisanRadioGroup) centerContent).setRadioList(contentString);
            }
        } else if (centerContent instanceof SmartisanSpinnerView) {
            ((SmartisanSpinnerView) centerContent).setContentText(contentArray, contentString);
        } else if (oldStyle == 5) {
            ((SmartisanSeparatorView) centerContent).setTitle(contentString);
        } else if (oldStyle == 4) {
            ((SmartisanMarqueeView) centerContent).setTitle(contentString);
        }
    }

    /**
     * Applies attribute values to a freshly built spinner: vertical scroll, left icon, attribute
     * text and spinner style. Colors are set only when their attributes were given, using each
     * list's default color, for spinners and marquees alike; other center views are left
     * unchanged.
     */
    private void setCenterSpinnerStyle(int selectionStyle) {
        if (centerContent instanceof SmartisanSpinnerView) {
            SmartisanSpinnerView centerLayout = (SmartisanSpinnerView) centerContent;
            centerLayout.setIsNeedVerticalScroll(centerRangeVerticalScroll);
            centerLayout.setCenterLeftIcon(centerLeftIconRes);
            centerLayout.setContentText(centerContentArray, centerContentString);
            centerLayout.setSpinnerStyle(selectionStyle);
            if (titleTextColor != null) {
                setTitleColor(titleTextColor.getDefaultColor());
            }
            if (subtitleTextColor != null) {
                setSubtitleColor(subtitleTextColor.getDefaultColor());
            }
        } else if (centerContent instanceof SmartisanMarqueeView) {
            if (titleTextColor != null) {
                setTitleColor(titleTextColor.getDefaultColor());
            }
            if (subtitleTextColor != null) {
                setSubtitleColor(subtitleTextColor.getDefaultColor());
            }
        }
    }

    /**
     * Has no effect for radio-group or separator centers.
     */
    public void setTitleColor(int color) {
        if (centerContent instanceof SmartisanSpinnerView) {
            ((SmartisanSpinnerView) centerContent).setTitleColor(color);
        } else if (centerContent instanceof SmartisanMarqueeView) {
            ((SmartisanMarqueeView) centerContent).setTitleColor(color);
        }
    }

    public void setSubtitleColor(int color) {
        if (centerContent instanceof SmartisanSpinnerView) {
            ((SmartisanSpinnerView) centerContent).setSubtitleColor(color);
        } else if (centerContent instanceof SmartisanMarqueeView) {
            ((SmartisanMarqueeView) centerContent).setSubTitleColor(color);
        }
    }

    /**
     * An id of zero or less, including the -1 default, hides the secondary bar. Inflating with no
     * root means the layout root's own layout attributes are not applied when it is added to the
     * container.
     */
    private void setSecondaryLayoutStyle(int secondaryLayout) {
        if (secondaryLayout <= 0) {
            hideSecondaryLayout();
        } else {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View secondaryLayoutView = inflater.inflate(secondaryLayout, null);
            if (secondaryLayoutView == null) {
                hideSecondaryLayout();
            } else {
                setWithSecondaryLayout(secondaryLayoutView);
            }
        }
    }

    public void setTitleShadowVisibility(boolean show) {
        primaryTitleShadow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * type must not be null, since switching on a null enum throws NullPointerException. The
     * chosen drawable holds until hideSecondaryLayout or setWithSecondaryLayout sets it again.
     */
    public void setTitleShadowType(TitleShadowType type) {
        switch (type) {
            case NORMAL:
                primaryTitleShadow.setBackgroundResource(R.drawable.title_bar_shadow);
                break;
            case SHORT:
                primaryTitleShadow.setBackgroundResource(R.drawable.title_bar_shadow_short);
                break;
        }
    }

    public void setSecondaryBarShadowVisibility(boolean show) {
        secondaryBarShadow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Without a secondary bar the primary shadow uses the normal drawable; setWithSecondaryLayout
     * switches it to the short one.
     */
    private void hideSecondaryLayout() {
        secondaryBarContainer.setVisibility(View.GONE);
        secondaryBarShadow.setVisibility(View.GONE);
        primaryTitleShadow.setBackgroundResource(R.drawable.title_bar_shadow);
    }

    /**
     * Replaces any earlier secondary view rather than stacking them, then shows the container and
     * both shadows.
     */
    private void setWithSecondaryLayout(View newVew) {
        if (secondaryBarContainer.getChildCount() > 0) {
            secondaryBarContainer.removeAllViews();
        }
        secondaryBarContainer.addView(newVew);
        secondaryBarContainer.setVisibility(View.VISIBLE);
        secondaryBarShadow.setVisibility(View.VISIBLE);
        secondaryBarShadow.setBackgroundResource(R.drawable.secondary_bar_shadow);
        primaryTitleShadow.setBackgroundResource(R.drawable.title_bar_shadow_short);
    }

    /**
     * Picks the primary shadow drawable in setTitleShadowType.
     */
    public enum TitleShadowType {
        NORMAL,
        SHORT
    }

    public interface LeftViewClickListener {
        void onLeftClick(View itemView);
    }

    /**
     * index is the button's position in rightButtons at click time.
     */
    public interface RightViewClickListener {
        void onRightItemClick(View itemView, int index);
    }

    /**
     * id is the radio id for a radio-group center and 0 for any other center view.
     */
    public interface CenterViewClickListener {
        void onCenterItemClick(View itemView, int id);
    }

    public interface CenterDropClickListener {
        void onDropClick();
    }

    /**
     * Called from the spinner's range arrows when the center style is 3.
     */
    public interface CenterRangeClickListener {
        void onRangeLeftClick();

        void onRangeRightClick();
    }
}
