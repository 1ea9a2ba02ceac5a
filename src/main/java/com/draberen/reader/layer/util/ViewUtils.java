/*
 * Static view helpers: a process-wide flag used by the traffic tip layer, a touch-area expander
 * and a layout or margin updater where -3 means keep the current value.
 */
package com.draberen.reader.layer.util;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    /**
     * Shared by all TrafficTipLayer instances; once set to true by showTrafficTipIfNeeded, it
     * stays true until something sets it back.
     */
    private static boolean trafficTipStatus = false;

    public static void setTrafficTipStatus(boolean status) {
        trafficTipStatus = status;
    }

    public static boolean getTrafficTipStatus() {
        return trafficTipStatus;
    }

    /***
     * 增加view的可响应区域
     */
    public static void expandTouchArea(@NonNull final View view, final int touchPadding) {
        if (view == null) return;
        // Posted so that the hit rect is read after the view has been laid out. Read earlier, it
        // may still be empty.
        view.post(new Runnable() {
            @Override
            public void run() {
                Rect touchArea = new Rect();
                view.getHitRect(touchArea);
                // Grows each side by touchPadding; for example, a hit rect of (0,0,10,10) with
                // padding 5 becomes (-5,-5,15,15).
                touchArea.top -= touchPadding;
                touchArea.bottom += touchPadding;
                touchArea.left -= touchPadding;
                touchArea.right += touchPadding;

                TouchDelegate delegate = new TouchDelegate(touchArea, view);
                // The delegate is set on the parent, and a parent holds a single delegate, so
                // expanding a sibling later replaces this one.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(delegate);
                }
            }
        });
    }

    /***
     * 修改view的layout 参数
     * @param layoutWidth Width, 设置给定值如1，200, 或者传-3保持不变
     * @param layoutHeight Height, 设置给定值如1，200, 或者传-3保持不变
     * @param marginLeft  Margin, 设置给定值如1，200, 或者传-3保持不变
     * @param marginTop  Margin, 设置给定值如1，200, 或者传-3保持不变
     * @param marginRight  Margin, 设置给定值如1，200, 或者传-3保持不变
     * @param marginBottom  Margin, 设置给定值如1，200, 或者传-3保持不变
     *
     */
    public static void setViewLayout(View view, int layoutWidth, int layoutHeight,
                                     int marginLeft, int marginTop, int marginRight, int marginBottom
    ) {
        if (view == null) return;

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A view with no layout params is left unchanged.
        if (layoutParams == null) return;
        // 根据参数设置呢layout 参数
        if (layoutWidth != -3) {
            layoutParams.width = layoutWidth;
        }

        if (layoutHeight != -3) {
            layoutParams.height = layoutHeight;
        }

        // 如果不是marginLayoutParam 直接修改不管margin参数
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            // Margin arguments are ignored here. The new params are still set so the width and
            // height change is applied.
            view.setLayoutParams(layoutParams);
            return;
        }

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        // The comparison uses the raw arguments, -3 included, so the early return happens only
        // when all four margins already equal the values passed. Otherwise each margin is updated
        // below.
        if (marginLayoutParams.leftMargin == marginLeft
                && marginLayoutParams.topMargin == marginTop
                && marginLayoutParams.rightMargin == marginRight
                && marginLayoutParams.bottomMargin == marginBottom) {
            view.setLayoutParams(layoutParams);
            return;
        }
        // For example, setViewLayout(v, 200, -3, -3, 8, -3, -3) sets width 200 and top margin 8
        // and leaves the rest as they were.
        if (marginLeft != -3) {
            marginLayoutParams.leftMargin = marginLeft;
        }
        if (marginTop != -3) {
            marginLayoutParams.topMargin = marginTop;
        }
        if (marginRight != -3) {
            marginLayoutParams.rightMargin = marginRight;
        }
        if (marginBottom != -3) {
            marginLayoutParams.bottomMargin = marginBottom;
        }
        view.setLayoutParams(marginLayoutParams);
    }

}
