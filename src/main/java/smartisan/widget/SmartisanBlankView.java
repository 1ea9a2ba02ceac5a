/*
 * A vertical LinearLayout that inflates a fixed empty-state layout into itself and configures it
 * once from attributes: the primary and secondary hint text, an image and its size, and an
 * optional action button. The blankStyle attribute chooses a large image, a small one, or a small
 * one with the action button shown. The getters expose the child views for later changes.
 */
package smartisan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmartisanBlankView extends LinearLayout {

    private ImageView imageView;
    private TextView primaryHintView;
    private TextView secondaryHintView;
    private TextView actionButton;

    public SmartisanBlankView(Context context) {
        this(context, null);
    }

    public SmartisanBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartisanBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, the inflater returns this view itself, so the lookups below
        // search its new children.
        View container = LayoutInflater.from(getContext()).inflate(R.layout.blank_view, this, true);
        setOrientation(LinearLayout.VERTICAL);
        imageView = container.findViewById(R.id.empty_image);
        primaryHintView = container.findViewById(R.id.empty_primary_hint);
        secondaryHintView = container.findViewById(R.id.empty_secondary_hint);
        actionButton = container.findViewById(R.id.empty_action_btn);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SmartisanBlankView);
        try {
            String primaryHint = array.getString(R.styleable.SmartisanBlankView_primaryHint);
            // A missing or empty hint leaves the text from the layout unchanged.
            if (!TextUtils.isEmpty(primaryHint)) {
                primaryHintView.setText(primaryHint);
            }

            String secondaryHint = array.getString(R.styleable.SmartisanBlankView_secondaryHint);
            if (!TextUtils.isEmpty(secondaryHint)) {
                secondaryHintView.setText(secondaryHint);
            }

            // 0: large image, 1: small image, 2: small image with action button
            int blankStyle = array.getInt(R.styleable.SmartisanBlankView_blankStyle, 0);
            // Styles 1 and 2 shrink the image to small_blank_image_size in both dimensions, and
            // style 2 also removes its top margin.
            if (blankStyle == 1
                    || blankStyle == 2) {
                LayoutParams imageLayoutParams = (LayoutParams) imageView.getLayoutParams();
                imageLayoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.small_blank_image_size);
                imageLayoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.small_blank_image_size);
                if (blankStyle == 2) {
                    imageLayoutParams.topMargin = 0;
                }
                imageView.setLayoutParams(imageLayoutParams);
            }

            // Style 0 defaults to the large icon, and any other value, including an unlisted one
            // such as 5, defaults to the small icon; emptyDrawable overrides either default.
            int defaultResId = blankStyle == 0 ? R.drawable.blank_icon_large
                    : R.drawable.blank_icon_small;
            int resId = array.getResourceId(R.styleable.SmartisanBlankView_emptyDrawable, defaultResId);

            if (resId >= 0) {
                imageView.setImageResource(resId);
            }

            int secondMargin = getContext().getResources().getDimensionPixelSize(R.dimen.blank_view_vertical_margin);
            // Style 2 shows the action button with no bottom margin and applies
            // emptyActionBackground when it is given. Every other style gives the secondary hint a
            // bottom margin of blank_view_vertical_margin instead, the only use of secondMargin.
            if (blankStyle == 2) {
                actionButton.setVisibility(VISIBLE);
                LayoutParams layoutParams = (LayoutParams) actionButton.getLayoutParams();
                layoutParams.bottomMargin = 0;
                actionButton.setLayoutParams(layoutParams);

                int actionDrawableId = array.getResourceId(R.styleable.SmartisanBlankView_emptyActionBackground, -1);
                if (actionDrawableId >= 0) {
                    actionButton.setBackgroundResource(actionDrawableId);
                }

            } else {
                LayoutParams layoutParams = (LayoutParams) secondaryHintView.getLayoutParams();
                layoutParams.bottomMargin = secondMargin;
                secondaryHintView.setLayoutParams(layoutParams);
            }
        } finally {
            // Recycling in finally releases the TypedArray even if a lookup or a layout-params
            // cast throws.
            array.recycle();
        }
    }


    public ImageView getImageView() {
        return imageView;
    }

    public TextView getPrimaryHintView() {
        return primaryHintView;
    }

    public TextView getSecondaryHintView() {
        return secondaryHintView;
    }

    public TextView getActionButton() {
        return actionButton;
    }
}
