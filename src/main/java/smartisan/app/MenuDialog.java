/*
 * Shows a menu dialog made of a title bar with close buttons, an optional list filled by a
 * MenuAdapter, and an optional positive button. When ExtDisplayHelper reports a valid display id,
 * it uses a centred, wrap-content layout with a transparent window background. Otherwise it uses a
 * full-width sheet anchored to the bottom. Showing the list or the button recalculates the spacing
 * between them. Key handling routes Enter to the first usable button, and navigation-bar changes
 * adjust the bottom padding.
 */
package smartisan.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import smartisan.util.NavigationBarHelper;
import smartisan.SmartisanCompat.DialogFocusHelper;
import smartisan.SmartisanCompat.ExtDisplayHelper;
import smartisan.SmartisanCompat.WindowFlagHelper;
import smartisan.widget.MenuDialogTitleBar;
import smartisan.widget.R;
import smartisan.widget.ShadowButton;

public class MenuDialog extends Dialog implements DialogInterface.OnKeyListener, NavigationBarHelper.NavigationBarCallback {
    private Context context;
    private MenuDialogTitleBar titleBar;
    private ShadowButton positiveButton;
    private ListView listView = null;
    private View.OnClickListener dismissListener = new DismissListener();
    private int buttonMarginView;
    private int buttonMarginEdge;
    /**
     * Fixed at construction from the same display check that picks the theme.
     */
    protected final boolean isRevoneTheme;

    class DismissListener implements View.OnClickListener {
        DismissListener() {
        }

        @Override
        public void onClick(View view) {
            MenuDialog.this.dismiss();
        }
    }

    class PositiveButtonListener implements View.OnClickListener {
        final View.OnClickListener listener;
        final MenuDialog dialog;

        PositiveButtonListener(MenuDialog menuDialog, View.OnClickListener onClickListener) {
            this.dialog = menuDialog;
            this.listener = onClickListener;
        }

        @Override
        public void onClick(View view) {
            // The dialog is dismissed before the caller's listener runs, and the listener must be
            // non-null.
            this.dialog.dismiss();
            this.listener.onClick(view);
        }
    }

    public MenuDialog(Context context) {
        // The theme is chosen from the same display check that later sets isRevoneTheme, so the
        // layout and theme agree.
        super(context, ExtDisplayHelper.isValidExtDisplayId(context) ? android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar : R.style.MenuDialogTheme);
        this.context = context;
        this.isRevoneTheme = ExtDisplayHelper.isValidExtDisplayId(this.context);
        // This must run after context is assigned, because initView reads resources and settings
        // through it.
        initView();
    }

    @Override
    public void setTitle(int titleId) {
        this.titleBar.setTitle(this.context.getText(titleId));
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        this.titleBar.setTitle(charSequence);
    }

    public void setTitleSinleLine(boolean singleLine) {
        this.titleBar.setTitleSingleLine(singleLine);
    }

    private void initView() {
        if (this.isRevoneTheme) {
            setContentView(R.layout.revone_menu_dialog);
            // In this branch the title bar is looked up before the field is assigned, so its
            // background can be cleared and its divider hidden.
            MenuDialogTitleBar menuDialogTitleBar = (MenuDialogTitleBar) findViewById(R.id.menu_dialog_title_bar);
            menuDialogTitleBar.findViewById(R.id.menu_dialog_title_bar_container).setBackgroundColor(0);
            View divider = menuDialogTitleBar.findViewById(R.id.shadow_divider);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
            menuDialogTitleBar.setBackgroundResource(R.drawable.revone_dialog_bg_title);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            setContentView(R.layout.menu_dialog);
        }
        this.titleBar = (MenuDialogTitleBar) findViewById(R.id.menu_dialog_title_bar);
        this.titleBar.setFocusOnAttach(false);
        // Both side buttons dismiss the dialog until setNegativeButton replaces their listener.
        this.titleBar.setOnRightButtonClickListener(this.dismissListener);
        this.titleBar.setOnLeftButtonClickListener(this.dismissListener);
        this.titleBar.setShadowVisible(false);
        // This must follow the titleBar assignment above, which it dereferences.
        updateButtonVisibility();
        this.positiveButton = (ShadowButton) findViewById(R.id.btn_ok);
        this.listView = (ListView) findViewById(R.id.content_list);
        this.listView.setFocusable(false);
        if (this.isRevoneTheme) {
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowFlagHelper.addPrivateFlags(getWindow(), "PRIVATE_FLAG_NO_MOVE_ANIMATION");
        this.buttonMarginView = this.context.getResources().getDimensionPixelOffset(R.dimen.menu_dialog_btn_margin_view);
        this.buttonMarginEdge = this.context.getResources().getDimensionPixelOffset(R.dimen.menu_dialog_btn_margin_edge);
        // Registers this dialog so onNavigationBarChanged can adjust the bottom padding of
        // contentPanel.
        NavigationBarHelper.bindNavigationBarCallback(getWindow().getDecorView(), this, true);
        setOnKeyListener(this);
    }

    // Shows the close button on the left unless one-hand mode is set
    private void updateButtonVisibility() {
        boolean showLeftButton = true;
        if (Build.VERSION.SDK_INT >= 17) {
            // A missing setting reads as 1, so on API 17 and above the right button shows unless
            // one_hand_mode is explicitly 0. Below API 17 the left button always shows. The hidden
            // button is INVISIBLE rather than GONE, so it keeps its space.
            if (Settings.Global.getInt(this.context.getContentResolver(), "one_hand_mode", 1) != 0) {
                showLeftButton = false;
            }
        }
        if (showLeftButton) {
            this.titleBar.setLeftButtonVisibility(View.VISIBLE);
            this.titleBar.setRightButtonVisibility(View.INVISIBLE);
            return;
        }
        this.titleBar.setLeftButtonVisibility(View.INVISIBLE);
        this.titleBar.setRightButtonVisibility(View.VISIBLE);
    }

    public void setAdapter(MenuAdapter menuAdapter) {
        // The list is made visible before updateButtonMargins so the spacing sees it. With 4 items
        // the list wraps its content; with 5 or more it takes the fixed
        // multi_menu_dialog_list_height and scrolls.
        this.listView.setVisibility(View.VISIBLE);
        updateButtonMargins();
        this.listView.setAdapter(menuAdapter);
        this.listView.getLayoutParams().height = menuAdapter.getCount() >= 5 ? this.context.getResources().getDimensionPixelOffset(R.dimen.multi_menu_dialog_list_height) : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Lets each row's click dismiss this dialog before the row's own listener runs.
        menuAdapter.setDialog(this);
    }

    public ListView getListView() {
        return this.listView;
    }

    public void setNegativeButton(View.OnClickListener onClickListener) {
        // Replaces the dismiss listener on both side buttons, so they close the dialog only if the
        // given listener does.
        this.titleBar.setOnRightButtonClickListener(onClickListener);
        this.titleBar.setOnLeftButtonClickListener(onClickListener);
    }

    public void setPositiveRedBg(boolean red) {
        if (red) {
            setPositiveBgStyle(ShadowButton.ButtonColor.RED);
        } else {
            setPositiveBgStyle(ShadowButton.ButtonColor.GRAY);
        }
    }

    public void setPositiveBgStyle(ShadowButton.ButtonColor buttonColor) {
        this.positiveButton.setButtonColor(buttonColor);
    }

    public void setPositiveButton(int textId, View.OnClickListener onClickListener) {
        setPositiveButton(this.context.getText(textId), onClickListener);
    }

    public void setPositiveButton(CharSequence charSequence, View.OnClickListener onClickListener) {
        // The button is made visible before updateButtonMargins runs so the spacing reflects it.
        this.positiveButton.setVisibility(View.VISIBLE);
        updateButtonMargins();
        this.positiveButton.setText(charSequence);
        this.positiveButton.setOnClickListener(new PositiveButtonListener(this, onClickListener));
    }

    private void updateButtonMargins() {
        boolean notBothVisible = false;
        // The cast requires the positive button's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.positiveButton.getLayoutParams();
        if (!(this.listView.getVisibility() == View.VISIBLE && this.positiveButton.getVisibility() == View.VISIBLE)) {
            notBothVisible = true;
        }
        // When the list and the button are both visible, the button gets no top margin and the
        // list's bottom padding is buttonMarginView. Otherwise the button's top margin is
        // buttonMarginView and the list's bottom padding is buttonMarginEdge.
        if (notBothVisible) {
            layoutParams.topMargin = this.buttonMarginView;
        } else {
            layoutParams.topMargin = 0;
        }
        this.positiveButton.setLayoutParams(layoutParams);
        this.listView.setPadding(this.listView.getPaddingLeft(), this.listView.getPaddingTop(), this.listView.getPaddingRight(), notBothVisible ? this.buttonMarginEdge : this.buttonMarginView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Re-reads the one-hand setting each time focus returns, so a change made while the
            // dialog was covered takes effect.
            updateButtonVisibility();
        }
    }

    protected View[] getButtons() {
        // The order sets priority: positive button, then left, then right. getMostAvailableButton
        // takes the first usable one, and subclasses may override this.
        return new View[]{this.positiveButton, this.titleBar.getLeftImageView(), this.titleBar.getRightImageView()};
    }

    private boolean isButtonAvailable(View view) {
        // A button counts as usable only when it is non-null, enabled, focusable, clickable or
        // long-clickable, and VISIBLE.
        return view != null && view.isEnabled() && view.isFocusable() && ((view.isClickable() || view.isLongClickable()) && view.getVisibility() == View.VISIBLE);
    }

    private View getMostAvailableButton() {
        for (View view : getButtons()) {
            if (isButtonAvailable(view)) {
                return view;
            }
        }
        return null;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        switch (keyEvent.getAction()) {
            // Other actions are not handled.
            case KeyEvent.ACTION_DOWN:
                handled = handleKeyDown(keyCode, keyEvent);
                break;
            case KeyEvent.ACTION_UP:
                handled = handleKeyUp(keyCode, keyEvent);
                break;
        }
        return handled;
    }

    // Passes Enter to the first usable button
    private boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
        // Enter is redirected only when DialogFocusHelper.isDialogFocused reports false and no
        // modifier key is held.
        if (!DialogFocusHelper.isDialogFocused(this) && keyEvent.hasNoModifiers()) {
            // The key is handled only if the button takes focus and consumes the key.
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                View button = getMostAvailableButton();
                if (button != null) {
                    if (!(button.requestFocus() && button.onKeyDown(keyCode, keyEvent))) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    private boolean handleKeyUp(int keyCode, KeyEvent keyEvent) {
        if (keyEvent.hasNoModifiers() && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            for (View view : getButtons()) {
                // Only a usable button that holds focus and is pressed, typically the one that
                // received the Enter down, gets the key up. The first match returns its result.
                if (isButtonAvailable(view) && view.hasFocus() && view.isPressed()) {
                    return view.onKeyUp(keyCode, keyEvent);
                }
            }
        }
        return false;
    }

    @Override
    public void onNavigationBarChanged(boolean navigationBarVisible) {
        View contentPanel = findViewById(R.id.contentPanel);
        if (contentPanel != null) {
            // The extra bottom space is added only while the navigation bar is hidden, and it is
            // removed when the bar shows.
            contentPanel.setPadding(contentPanel.getPaddingLeft(), contentPanel.getPaddingTop(), contentPanel.getPaddingRight(), navigationBarVisible ? 0 : this.context.getResources().getDimensionPixelOffset(R.dimen.bar_and_bottom_sheet_extra_space));
        }
    }
}
