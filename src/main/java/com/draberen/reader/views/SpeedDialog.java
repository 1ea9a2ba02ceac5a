/*
 * Bottom sheet dialog for picking a playback speed from four radio options. setValue checks the
 * option for a speed string and records it as the current speed. Picking an option reports the
 * current and the new speed to the listener and closes the dialog. The confirm button in the title
 * bar only closes it.
 */
package com.draberen.reader.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.draberen.reader.R;

import java.util.HashMap;
import java.util.Map;

import smartisan.util.TextViewUtils;
import smartisan.widget.MenuDialogTitleBar;

public class SpeedDialog extends Dialog {

    private RadioGroup picker;
    private Context context;
    private String currentSpeed;
    private String selectedSpeed;
    private MenuDialogTitleBar titleBar;
    private CharSequence title;

    /**
     * Maps each radio button id to the speed string it stands for; setValue uses the same strings
     * in reverse.
     */
    private Map<Integer, String> speedValues = new HashMap<>();
    private OnSpeedChangeListener callback;
    public SpeedDialog(@NonNull Context context, String[] values) {
        super(context, R.style.MenuDialogTheme);
        this.context = context;
        setUpDialog(values);
    }

    private void setUpDialog(String[] values) {
        setContentView(R.layout.spinner_layout);
        speedValues.put(R.id.default_speed, "1.0");
        speedValues.put(R.id.speed_level_1, "1.25");
        speedValues.put(R.id.speed_level_2, "1.5");
        speedValues.put(R.id.speed_level_3, "2.0");

        titleBar = (MenuDialogTitleBar) findViewById(R.id.titlePanel);
        title = getContext().getResources().getText(R.string.speed_play);
        titleBar.setTitle(title);
        TextViewUtils.setMaxTextSize(titleBar.getTitleView(),
                context.getResources().getDimension(R.dimen.title_max_text_size));
        titleBar.setRightImageRes(R.drawable.dialog_confirm);
        titleBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        picker = (RadioGroup) findViewById(R.id.picker);
        if (picker != null) {
            picker.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // An id missing from the map gives a null selected speed. The listener gets
                    // the speed recorded by setValue as the old value, which is null if setValue
                    // never ran.
                    selectedSpeed = speedValues.get(i);
                    if (callback != null) {
                        callback.onSpeedChanged(currentSpeed, selectedSpeed);
                    }
                    dismiss();
                }
            });
        }
        // Docks the window at the bottom, full width and as tall as its content; a touch outside
        // cancels it.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        setCanceledOnTouchOutside(true);
    }

    public void setValue(String speed) {
        // speed must not be null, since a switch on a null String throws. Any string other than
        // the four listed leaves the checked option and the current speed unchanged.
        switch (speed) {
            case "1.0":
                checkSpeedOption(R.id.default_speed);
                break;
            case "1.25":
                checkSpeedOption(R.id.speed_level_1);
                break;
            case "1.5":
                checkSpeedOption(R.id.speed_level_2);
                break;
            case "2.0":
                checkSpeedOption(R.id.speed_level_3);
                break;
        }
    }

    /**
     * check runs before currentSpeed is set, so a checked-change listener fired by it still sees
     * the earlier current speed.
     */
    private void checkSpeedOption(int resID) {
        picker.check(resID);
        currentSpeed = speedValues.get(resID);
    }

    public void setCallBack(OnSpeedChangeListener callback) {
        this.callback = callback;
    }
    /**
     * Receives the speed checked through setValue and the newly picked one, both as strings from
     * the map.
     */
    public interface OnSpeedChangeListener {
        void onSpeedChanged(String oldValue, String newValue);
    }
}
