/*
 * Parcelable record for one drawer row: view type, title, subtitle, count text and color, icon
 * resource, left padding, and enabled, selectable and expanded flags. Fields go into and come out
 * of a parcel in one fixed order, which writeToParcel and the parcel constructor must both keep.
 * Apart from setEnabled, values are set only by reading a parcel.
 */
package smartisan.widget;

import android.os.Parcel;
import android.os.Parcelable;

public class BHMDrawerItem implements Parcelable {
    private static final String TAG = "BHMDrawerItem";
    private int viewType = 0;
    private String title;
    private String subtitle;
    private String numberCount;
    private int iconResId;
    private int countColor;
    private int paddingLeft;
    /**
     * CREATOR rebuilds items through the protected parcel constructor; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<BHMDrawerItem> CREATOR = new Creator<BHMDrawerItem>() {
        public BHMDrawerItem createFromParcel(Parcel source) {
            return new BHMDrawerItem(source);
        }

        public BHMDrawerItem[] newArray(int count) {
            return new BHMDrawerItem[count];
        }
    };
    private boolean enabled;
    private boolean selectable;
    private boolean expanded;

    public BHMDrawerItem() {
    }

    /**
     * Reads in the same order writeToParcel writes: viewType, title, iconResId, numberCount,
     * countColor, the three flags, subtitle, paddingLeft. Reordering either side shifts every
     * later field. Any nonzero flag value reads as true.
     */
    protected BHMDrawerItem(Parcel parcel) {
        this.viewType = parcel.readInt();
        this.title = parcel.readString();
        this.iconResId = parcel.readInt();
        this.numberCount = parcel.readString();
        this.countColor = parcel.readInt();
        this.enabled = parcel.readByte() != 0;
        this.selectable = parcel.readByte() != 0;
        this.expanded = parcel.readByte() != 0;
        this.subtitle = parcel.readString();
        this.paddingLeft = parcel.readInt();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getViewType() {
        return this.viewType;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getNumberCount() {
        return this.numberCount;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    public int getCountColor() {
        return this.countColor;
    }

    public int getPaddingLeft() {
        return this.paddingLeft;
    }

    /**
     * Fixed at 2, whatever this item's viewType is.
     */
    public int getViewTypeCount() {
        return 2;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as 1 for true and 0 for false.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.viewType);
        dest.writeString(this.title);
        dest.writeInt(this.iconResId);
        dest.writeString(this.numberCount);
        dest.writeInt(this.countColor);
        dest.writeInt(this.enabled?1:0);
        dest.writeInt(this.selectable?1:0);
        dest.writeInt(this.expanded?1:0);
        dest.writeString(this.subtitle);
        dest.writeInt(this.paddingLeft);
    }
}
