package smartisan.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class IndicatorView$SavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<IndicatorView$SavedState> CREATOR = new SavedStateCreator();
    int currentPage;

    public IndicatorView$SavedState(Parcelable superState) {
        super(superState);
    }

    private IndicatorView$SavedState(Parcel in) {
        super(in);
        this.currentPage = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.currentPage);
    }
}
