// Stand-in for the Smartisan OS support-widget class smartisan.widget.support.a_2 (its name as
// the tree's only user, models.TitledMenuItem, has it): the base of an item in a Smartisan menu,
// which the menu asks for its title, a flag and its icon.
package smartisan.widget.support;

import android.widget.ImageView;

public abstract class a_2 {
    public abstract String getTitle();

    public abstract boolean a();

    public abstract void setMenuIcon(ImageView icon);
}
