/*
 * Sets an accessibility content description on a view, chosen from the drawable resource id of a
 * standard toolbar icon. Each icon exists as a normal and a reverse selector, and both share one
 * string. The boolean result marks the highlighted variants, so callers can style those buttons
 * apart.
 */
package smartisan.util;

import android.view.View;

import smartisan.widget.R;

public class IconDescriptions {

    /**
     * Sets the content description of the view for a known icon.
     *
     * @return true for the highlighted icon variants
     */
    public static boolean applyIconDescription(View view, int iconDrawableResId) {
        // Stays null for unknown ids, and then the view's existing description is left unchanged.
        String descriptionString = null;
        // Set to true only by the four "hignlight" pairs: confirm, edit, multi-select and delete.
        boolean isCompleteButton = false;
        if (iconDrawableResId == R.drawable.standard_icon_back_selector
                || iconDrawableResId == R.drawable.standard_icon_back_reverse_selector) {
            descriptionString = view.getResources().getString(R.string.smt_back);
        } else if (iconDrawableResId == R.drawable.standard_icon_cancel_selector
                || iconDrawableResId == R.drawable.standard_icon_cancel_reverse_selector) {
            descriptionString = view.getResources().getString(R.string.smt_cancel);
        } else if (iconDrawableResId == R.drawable.standard_icon_complete_selector
                || iconDrawableResId == R.drawable.standard_icon_complete_reverse_selector) {
            // The plain complete icon shares the done string with the highlighted confirm icon,
            // but returns false.
            descriptionString = view.getResources().getString(R.string.smt_done);
        } else if (iconDrawableResId == R.drawable.standard_icon_hignlight_confirm_selector
                || iconDrawableResId == R.drawable.standard_icon_hignlight_confirm_reverse_selector) {
            // Same text as the plain complete icon; only the returned flag tells them apart.
            descriptionString = view.getResources().getString(R.string.smt_done);
            isCompleteButton = true;
        } else if (iconDrawableResId == R.drawable.standard_icon_common_add_selector
                || iconDrawableResId == R.drawable.standard_icon_common_add_reverse_selector) {
            descriptionString = view.getResources().getString(R.string.smt_add);
        } else if (iconDrawableResId == R.drawable.standard_icon_settings_selector
                || iconDrawableResId == R.drawable.standard_icon_settings_reverse_selector) {
            descriptionString = view.getResources().getString(R.string.smt_settings);
        } else if (iconDrawableResId == R.drawable.standard_icon_edit_selector
                || iconDrawableResId == R.drawable.standard_icon_edit_reverse_selector) {
            // The edit icon uses the modify string, not the edit string.
            descriptionString = view.getResources().getString(R.string.smt_modify);
        } else if (iconDrawableResId == R.drawable.standard_icon_hignlight_edit_selector
                || iconDrawableResId == R.drawable.standard_icon_hignlight_edit_reverse_selector) {
            descriptionString = view.getResources().getString(R.string.smt_modify);
            isCompleteButton = true;
        } else if (iconDrawableResId == R.drawable.standard_icon_multi_select_selector
                || iconDrawableResId == R.drawable.standard_icon_multi_select_reverse_selector) {
            // The multi-select icon uses the edit string, not the modify string.
            descriptionString = view.getResources().getString(R.string.smt_edit);
        } else if (iconDrawableResId == R.drawable.standard_icon_hignlight_multi_select_selector
                || iconDrawableResId == R.drawable.standard_icon_hignlight_multi_select_reverse_selector) {
            descriptionString = view.getResources().getString(R.string.smt_edit);
            isCompleteButton = true;
        } else if (iconDrawableResId == R.drawable.standard_icon_hignlight_delete_selector
                || iconDrawableResId == R.drawable.standard_icon_hignlight_delete_reverse_selector) {
            descriptionString = view.getResources().getString(R.string.smt_delete);
            isCompleteButton = true;
        } else if (iconDrawableResId == R.drawable.standard_icon_sorting_selector
                || iconDrawableResId == R.drawable.standard_icon_sorting_reverse_selector) {
            descriptionString = view.getResources().getString(R.string.smt_sorting);
        } else if (iconDrawableResId == R.drawable.standard_icon_filter_selector
                || iconDrawableResId == R.drawable.standard_icon_filter_reverse_selector) {
            descriptionString = view.getResources().getString(R.string.smt_filter);
        } else if (iconDrawableResId == R.drawable.standard_icon_share_selector
                || iconDrawableResId == R.drawable.standard_icon_share_reverse_selector) {
            descriptionString = view.getResources().getString(R.string.smt_share);
        }
        // The description is only set when an id matched.
        if (view != null && descriptionString != null) {
            view.setContentDescription(descriptionString);
        }
        // Example: the highlighted delete selector sets the delete text and returns true; the
        // plain share selector sets the share text and returns false.
        return isCompleteButton;
    }
}
