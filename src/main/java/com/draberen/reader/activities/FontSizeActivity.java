/*
 * Lets the user choose one of four article font sizes, stored as the strings "ft_size=s", "",
 * "ft_size=xl" and "ft_size=xxl". After the views are injected, releasePreviousActivity reads the
 * saved value, marks the matching button and loads a preview. A button click saves the new value
 * through TextStyleUtils, maps it to a screen-* style for HtmlTemplate and reloads the preview web
 * view. Both button states always follow currentFontSize.
 */
package com.draberen.reader.activities;

import android.graphics.Color;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draberen.reader.R;
import com.draberen.reader.utils.HtmlTemplate;
import com.draberen.reader.utils.PlaceholderTracker;
import com.draberen.reader.utils.TextStyleUtils;
import com.draberen.reader.views.ArticleWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import smartisan.widget.TitleBar;

@EActivity(R.layout.activity_font_size_adjust)
public class FontSizeActivity extends BaseActivity {
    @ViewById(R.id.title_bar)
    TitleBar titleBar;

    @ViewById(R.id.font_preview)
    ArticleWebView fontPreview;

    @ViewById(R.id.button_left)
    Button buttonLeft;

    @ViewById(R.id.button_m_left)
    Button buttonMLeft;

    @ViewById(R.id.button_middle)
    Button buttonMiddle;

    @ViewById(R.id.button_right)
    Button buttonRight;

    @ViewById(R.id.button_container)
    RelativeLayout buttonContainer;

    private ImageView backButton;
    private String currentFontSize;

    @AfterViews
    void releasePreviousActivity() {
        titleBar.setShadowVisible(false);
        titleBar.setCenterText(R.string.font_size_title);

        if (backButton == null) {
            backButton = titleBar.a(R.drawable.back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Read before updateButtonStates and loadPreview, which both call methods on it, so a null
        // saved value would throw there.
        currentFontSize = TextStyleUtils.getFontSize(getApplicationContext());
        updateButtonStates();
        loadPreview();

        // Each button is reported to accessibility services as a Button.
        buttonLeft.setAccessibilityDelegate(accessibilityDelegate);
        buttonMLeft.setAccessibilityDelegate(accessibilityDelegate);
        buttonMiddle.setAccessibilityDelegate(accessibilityDelegate);
        buttonRight.setAccessibilityDelegate(accessibilityDelegate);
    }


    @Click({R.id.button_left, R.id.button_m_left, R.id.button_middle, R.id.button_right})
    void onFontSizeClick(View v) {
        switch (v.getId()) {
            case R.id.button_left:
                setFontSize("ft_size=s");
                break;
            case R.id.button_m_left:
                // The second button is the default size, stored as the empty string.
                setFontSize("");
                break;
            case R.id.button_middle:
                setFontSize("ft_size=xl");
                break;
            case R.id.button_right:
                setFontSize("ft_size=xxl");
                break;
            default:
                break;
        }
    }

    public void setFontSize(String fontSize) {
        // Clicking the current size again neither saves nor reloads, but the button states are
        // still refreshed.
        if (!fontSize.equals(currentFontSize)) {
            currentFontSize = fontSize;
            TextStyleUtils.saveFontSize(getApplicationContext(), fontSize);
            loadPreview();
        }
        updateButtonStates();
    }

    void loadPreview() {
        String screenStyle = toScreenStyle(currentFontSize);
        String content = HtmlTemplate.buildPreviewHtml(screenStyle);
        if (fontPreview != null) {
            // A fully transparent background lets the layout show behind the preview.
            fontPreview.setBackgroundColor(Color.argb(0, 0, 0, 0));
            // The HTML is passed inline as UTF-8 with no base URL.
            fontPreview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    private void updateButtonStates() {
        // Activated and selected follow the same test. Exactly one button is on for any of the
        // four values; any other saved value turns all four off.
        buttonLeft.setActivated(currentFontSize.equals("ft_size=s"));
        buttonMLeft.setActivated(currentFontSize.equals("") );
        buttonMiddle.setActivated(currentFontSize.equals("ft_size=xl"));
        buttonRight.setActivated(currentFontSize.equals("ft_size=xxl"));

        buttonLeft.setSelected(currentFontSize.equals("ft_size=s"));
        buttonMLeft.setSelected(currentFontSize.equals("") );
        buttonMiddle.setSelected(currentFontSize.equals("ft_size=xl"));
        buttonRight.setSelected(currentFontSize.equals("ft_size=xxl"));
    }

    // the default font size maps to the default style ""
    private String toScreenStyle(String fontSize) {
        String screenStyle = "";
        // Example: "ft_size=xl" gives "screen-xl". The default "" and any unknown value keep "".
        switch (fontSize) {
            case "ft_size=s":
                screenStyle = "screen-s";
                break;
            case "ft_size=xl":
                screenStyle = "screen-xl";
                break;
            case "ft_size=xxl":
                screenStyle = "screen-xxl";
                break;
            default:
                break;
        }
        return screenStyle;
    }

    private View.AccessibilityDelegate accessibilityDelegate = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            // The host is reported with the Button class name whatever its real class is.
            info.setClassName(Button.class.getName());
            info.setSelected(info.isSelected());
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the runtime class's simple name on resume, and again to trackPageView on pause.
        PlaceholderTracker.trackEvent(this, this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlaceholderTracker.trackPageView(this, this.getClass().getSimpleName());
    }
}
