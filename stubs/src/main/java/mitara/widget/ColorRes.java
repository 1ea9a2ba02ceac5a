// Stand-in for the Smartisan OS resource table mitara.widget.ColorRes: the colours LettersBar reads,
// taken from the app's resources.
package mitara.widget;

import com.draberen.reader.R;

public final class ColorRes {
    public static final int has_chosen_letter_font_color = R.color.has_chosen_letter_font_color;
    public static final int no_chosen_letter_font_color = R.color.no_chosen_letter_font_color;
}
