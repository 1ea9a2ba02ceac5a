/*
 * Base adapter for a pager: subclasses report the item count, create and destroy the page object
 * for each position, and say which view belongs to which object. Each ViewGroup overload casts the
 * container to View and forwards to the View overload, so a subclass may override either one.
 * Observers are kept in a DataSetObservable.
 */
package smartisan.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter {
    private DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public void startUpdate(ViewGroup container) {
        this.startUpdate((View)container);
    }

    public void startUpdate(View container) {
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return this.instantiateItem((View)container, position);
    }

    /**
     * The ViewGroup overload reaches this by default. It throws UnsupportedOperationException, so
     * a subclass that overrides neither overload fails on the first page it creates.
     */
    public Object instantiateItem(View container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        this.destroyItem((View)container, position, object);
    }

    /**
     * Like instantiateItem, this throws unless one of the two overloads is overridden.
     */
    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        this.setPrimaryItem((View)container, position, object);
    }

    public void setPrimaryItem(View container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
        this.finishUpdate((View)container);
    }

    public void finishUpdate(View container) {
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        this.observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        this.observable.unregisterObserver(observer);
    }

    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Returns null, so by default no adapter state is saved, and restoreState ignores its
     * arguments.
     */
    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Every page is reported as one full width unless a subclass overrides this.
     */
    public float getPageWidth(int position) {
        return 1.0F;
    }

    public int getItemPosition(Object object) {
        return -1;
    }
}
