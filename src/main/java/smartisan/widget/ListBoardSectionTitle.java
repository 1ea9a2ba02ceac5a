/*
 * Vertical LinearLayout that inflates a section-title layout into itself. It has toggles for the
 * top space, info row, arrow and divider, plus setters for the title text. Click listeners are
 * attached to the info row rather than to this view.
 */
package smartisan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A section title for list board
 */
public class ListBoardSectionTitle extends LinearLayout {

    private View topSpace;

    private View sectionInfo;

    private TextView sectionTitle;

    private ImageView sectionArrow;

    private View divider;

    public ListBoardSectionTitle(Context context) {
        this(context, null);
    }

    public ListBoardSectionTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListBoardSectionTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(LinearLayout.VERTICAL);
        // Inflating with this as the root attaches the layout and returns this view, so the
        // lookups below search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.list_board_section_title_layout, this);
        topSpace = view.findViewById(R.id.top_space);
        sectionInfo = view.findViewById(R.id.section_info);
        sectionTitle = (TextView) view.findViewById(R.id.section_title);
        sectionArrow = (ImageView) view.findViewById(R.id.section_arrow);
        divider = view.findViewById(R.id.divider);
    }

    public void setTopSpaceVisible(boolean topVisible) {
        topSpace.setVisibility(topVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The divider follows the info row's visibility and has no setter of its own.
     */
    public void setSectionInfoVisible(boolean visibility) {
        sectionInfo.setVisibility(visibility ? View.VISIBLE : View.GONE);
        divider.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setSectionArrowVisible(boolean visibility) {
        sectionArrow.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setSectionTitle(CharSequence title) {
        sectionTitle.setText(title);
    }

    /**
     * Resolves the string resource and passes it to the CharSequence setter.
     */
    public void setSectionTitle(int resId) {
        setSectionTitle(getResources().getString(resId));
    }

    /**
     * The listener goes only to the info row; super is not called, so clicks on the top space or
     * divider do not reach it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        sectionInfo.setOnClickListener(l);
    }
}
