// Stand-in for the Smartisan OS resource table mitara.widget.DrawableRes: the drawables LettersBar
// reads, taken from the app's resources.
package mitara.widget;

import com.draberen.reader.R;

public final class DrawableRes {
    public static final int letters_bar_highlight_icon = R.drawable.letters_bar_highlight_icon;
    public static final int letters_bar_dot = R.drawable.letters_bar_dot;
    public static final int letters_bar_background = R.drawable.letters_bar_background;
}
