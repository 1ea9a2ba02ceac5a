// Stand-in for the Smartisan OS resource table mitara.widget.DimenRes: the sizes LettersBar reads,
// taken from the app's resources.
package mitara.widget;

import com.draberen.reader.R;

/**
 * Holds ten int constants, each simply the app's own R.dimen id of the same name, with no further
 * lookup or scaling.
 */
public final class DimenRes {
    public static final int letters_bar_width = R.dimen.letters_bar_width;
    public static final int letters_bar_single_letter_min_height = R.dimen.letters_bar_single_letter_min_height;
    public static final int letters_bar_letter_font_size = R.dimen.letters_bar_letter_font_size;
    public static final int letters_bar_letter_font_x_offset = R.dimen.letters_bar_letter_font_x_offset;
    public static final int letters_bar_highlight_icon_x = R.dimen.letters_bar_highlight_icon_x;
    public static final int letters_bar_highlight_icon_y = R.dimen.letters_bar_highlight_icon_y;
    public static final int letters_bar_symbol_x = R.dimen.letters_bar_symbol_x;
    public static final int letters_bar_symbol_y = R.dimen.letters_bar_symbol_y;
    public static final int letters_bar_dot_y_offset = R.dimen.letters_bar_dot_y_offset;
    public static final int letters_bar_dot_x_offset = R.dimen.letters_bar_dot_x_offset;
}
