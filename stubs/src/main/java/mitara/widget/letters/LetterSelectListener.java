// Stand-in for the Smartisan OS interface mitara.widget.letters.LetterSelectListener: told when a
// LettersBar entry is touched; returns whether the letter was taken.
package mitara.widget.letters;

public interface LetterSelectListener {
    boolean onLetterSelected(String letter);
}
