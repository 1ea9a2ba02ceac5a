// Stand-in for the Smartisan OS class mitara.widget.letters.LetterItem: one entry of a LettersBar,
// a letter drawn as text (types 0 and 1) or as bitmaps (type 2: no selection, other selected,
// selected).
package mitara.widget.letters;

import android.graphics.Bitmap;

public class LetterItem {
    private final String letter;
    private final int type;
    private final Bitmap[] letterBitmaps;

    public LetterItem(String letter, int type, Bitmap[] letterBitmaps) {
        this.letter = letter;
        this.type = type;
        this.letterBitmaps = letterBitmaps;
    }

    public String getLetter() {
        return letter;
    }

    public int getType() {
        return type;
    }

    public Bitmap[] getLetterBitmaps() {
        return letterBitmaps;
    }
}
