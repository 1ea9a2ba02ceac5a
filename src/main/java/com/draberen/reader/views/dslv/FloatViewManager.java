/*
 * Snapshots a visible row into a translucent ImageView that DragSortListView draws by hand, never
 * adding it to a layout.
 */
package com.draberen.reader.views.dslv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes the image of a row that follows the finger while it is dragged.
 */
public class FloatViewManager {
    private final DragSortListView listView;

    public FloatViewManager(DragSortListView listView) {
        this.listView = listView;
    }

    /**
     * An image of the visible row at the list position, laid out at the row's size; null when the
     * row is not on screen.
     */
    public View onCreateFloatView(int position) {
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        // createBitmap rejects a zero width or height, so such a row gives no image.
        if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return null;
        }
        // Clearing the pressed state keeps the touch highlight out of the snapshot.
        row.setPressed(false);
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        ImageView image = new ImageView(listView.getContext());
        image.setImageBitmap(bitmap);
        image.setAlpha(0.8f);
        // The image is never added to a parent, so measuring and laying it out here is what gives
        // it the row's size when drawn.
        image.measure(View.MeasureSpec.makeMeasureSpec(row.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(row.getHeight(), View.MeasureSpec.EXACTLY));
        image.layout(0, 0, row.getWidth(), row.getHeight());
        return image;
    }
}
