/*
 * Draws a vertical index strip of letter entries and turns touches on it into letter choices.
 * dispatchTouchEvent maps the touch's y position to an entry index, asks the LetterSelectListener
 * to accept it, and updates selectedIndex and showBackground. onDraw then picks which entries fit
 * via getVisibleIndices and getLetterSpacing, and paints each one as text, a bitmap symbol or a
 * dot, styled by that shared state. setLetters must be given a non-empty list before the view is
 * drawn or touched, since those paths read its size and getVisibleIndices divides by it.
 */
package mitara.widget.letters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import mitara.widget.ColorRes;
import mitara.widget.DimenRes;
import mitara.widget.DrawableRes;

public class LettersBar extends View {

    private List<LetterItem> letters;
    /**
     * -1 means no entry is selected; otherwise this is an index into letters.
     */
    private int selectedIndex = -1;

    private LetterSelectListener listener;
    /**
     * While true, touches report letters and the selection is highlighted. While false, the
     * background stays on, a release keeps the current state, and letters draw in the chosen
     * color.
     */
    private boolean settled = true;
    private boolean showBackground;

    /**
     * Height from the last measure pass, used by onDraw's visible-entry and spacing math instead
     * of getHeight(); it is zero under an UNSPECIFIED height spec.
     */
    private int measuredHeight = 0;
    private Context context;

    private int letterFontSize;
    private int letterXOffset;
    private int barWidth;
    private int minLetterHeight;

    int unchosenLetterColor;
    int chosenLetterColor;

    private int dotXOffset;
    private int symbolX;
    private int symbolY;

    private int highlightIconX;
    private int highlightIconY;
    private int dotYOffset;

    private Bitmap highlightIcon;
    private Bitmap dotIcon;

    private Paint paint = new Paint();

    public LettersBar(Context context) {
        this(context, null);
    }

    public LettersBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LettersBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadResources(context);
    }

    public void setLetters(List<LetterItem> letters) {
        this.letters = letters;
    }

    public void setListener(LetterSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Settling clears any selection, so the next draw shows every entry in the idle color.
     */
    public void setSettled(boolean settled) {
        this.settled = settled;
        if (this.settled) {
            selectedIndex = -1;
        }
        invalidate();
    }

    public void setShowBg(boolean showBg) {
        showBackground = showBg;
    }

    /**
     * Reads every size, color and bitmap once at construction; the paint keeps the bold typeface
     * and base text size, though drawLetter changes its size and color per entry.
     */
    private void loadResources(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        barWidth = resources.getDimensionPixelOffset(DimenRes.letters_bar_width);
        minLetterHeight = resources.getDimensionPixelSize(DimenRes.letters_bar_single_letter_min_height);

        letterFontSize = resources.getDimensionPixelOffset(DimenRes.letters_bar_letter_font_size);
        letterXOffset = resources.getDimensionPixelOffset(DimenRes.letters_bar_letter_font_x_offset);

        highlightIcon = BitmapFactory.decodeResource(resources, DrawableRes.letters_bar_highlight_icon);
        highlightIconX = resources.getDimensionPixelOffset(DimenRes.letters_bar_highlight_icon_x);
        highlightIconY = resources.getDimensionPixelOffset(DimenRes.letters_bar_highlight_icon_y);

        symbolX = resources.getDimensionPixelOffset(DimenRes.letters_bar_symbol_x);
        symbolY = resources.getDimensionPixelOffset(DimenRes.letters_bar_symbol_y);

        chosenLetterColor = resources.getColor(ColorRes.has_chosen_letter_font_color);
        unchosenLetterColor = resources.getColor(ColorRes.no_chosen_letter_font_color);

        dotIcon = BitmapFactory.decodeResource(resources, DrawableRes.letters_bar_dot);
        dotYOffset = resources.getDimensionPixelSize(DimenRes.letters_bar_dot_y_offset);
        dotXOffset = resources.getDimensionPixelOffset(DimenRes.letters_bar_dot_x_offset);

        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(letterFontSize);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = resolveSpecSize(heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The super result is ignored; returning true below consumes every event, so MOVE and UP
        // keep arriving for the whole gesture.
        super.dispatchTouchEvent(event);
        int action = event.getAction();
        float y = event.getY();
        int temp = selectedIndex;
        // Scales y to an entry slot over the full height: y=150 on a 600px bar with 26 letters
        // gives 6.5, truncated to 6. Truncation toward zero maps a touch just above the top to 0,
        // while y at or past the bottom yields size or more, which the range checks reject.
        int touchedIndex = (int) (y / getHeight() * letters.size());

        switch (action) {
            // A press only highlights locally; the listener is not called until a move or release.
            case MotionEvent.ACTION_DOWN:
                if (temp != touchedIndex && touchedIndex >= 0 && touchedIndex < letters.size()) {
                    selectedIndex = touchedIndex;
                }
                showBackground = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When unsettled, a release leaves the selection and background as they were.
                if (settled) {
                    if (listener != null && touchedIndex >= 0 && touchedIndex < letters.size()
                            && listener.onLetterSelected(letters.get(touchedIndex).getLetter())) {
                        selectedIndex = touchedIndex;
                    }
                    selectedIndex = -1;
                    showBackground = false;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a change of slot is reported, and selectedIndex follows the finger only
                // while the listener accepts the letter.
                if (settled && temp != touchedIndex && listener != null && touchedIndex >= 0
                        && touchedIndex < letters.size()
                        && listener.onLetterSelected(letters.get(touchedIndex).getLetter())) {
                    selectedIndex = touchedIndex;
                }
                showBackground = true;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background drawable is shown during a touch and for as long as the bar is unsettled.
        if (showBackground || !settled) {
            setBackground(getResources().getDrawable(DrawableRes.letters_bar_background));
        } else {
            setBackground(null);
        }
        ArrayList<Integer> list = getVisibleIndices();
        int letterSpacing = getLetterSpacing(list);
        // Every visible entry except the last and the one at size-2 is followed by a dot
        // separator on the next slot index.
        boolean addednal = letterSpacing > 0 && list.size() < letters.size();
        float letterHeight = getLetterHeight(getHeight());
        int index = 0;
        for (int i : list) {
            // Centres the entry's text on letterXOffset, measured with the paint's current text
            // size.
            float x = letterXOffset - paint.measureText(letters.get(i).getLetter()) / 2;
            // index counts letter and dot slots alike, so each drawn dot pushes later entries down
            // by one slot of letterHeight plus letterSpacing.
            float y = index * (letterHeight + letterSpacing) + letterHeight / 2;
            drawHighlight(i, canvas, x, y);
            // type 2 entries are drawn from bitmaps instead of text
            if (letters.get(i).getType() == 2) {
                drawSymbol(i, canvas, x, y);
            } else {
                drawLetter(i, canvas, x, y, index, letterHeight, letterSpacing);
            }
            index++;
            if (addednal && i != letters.size() - 2 && i != list.get(list.size() - 1)) {
                drawDot(i, canvas, x, y, index, letterHeight, letterSpacing);
                index++;
            }
        }
    }

    /**
     * Only the selected entry gets the highlight bitmap, and only while settled; it sits at a
     * fixed x and is raised highlightIconY above the slot centre.
     */
    private void drawHighlight(int position, Canvas canvas, float x, float y) {
        if (isSelected(position) && settled) {
            canvas.drawBitmap(highlightIcon, highlightIconX, y - highlightIconY, null);
        }
    }

    /**
     * Needs at least three bitmaps per symbol entry: index 2 when selected, 0 when idle with
     * nothing selected, and 1 otherwise.
     */
    private void drawSymbol(int position, Canvas canvas, float x, float y) {
        x = x - symbolX;
        y = y - symbolY;
        Bitmap[] bitmaps = letters.get(position).getLetterBitmaps();
        if (isSelected(position) && settled) {
            canvas.drawBitmap(bitmaps[2], x, y, null);
        } else if (!hasSelection() && settled) {
            canvas.drawBitmap(bitmaps[0], x, y, null);
        } else {
            canvas.drawBitmap(bitmaps[1], x, y, null);
        }
    }

    /**
     * Selected text is white and bold; with nothing selected it uses the unchosen color; once
     * another entry is selected or the bar is unsettled, it uses the chosen color.
     */
    private void drawLetter(int position, Canvas canvas, float x, float y, int index, float letterHeight, int letterSpacing) {
        if (isSelected(position) && settled) {
            paint.setColor(Color.WHITE);
            paint.setFakeBoldText(true);
        } else if (!hasSelection() && settled) {
            paint.setColor(unchosenLetterColor);
            paint.setFakeBoldText(false);
        } else {
            paint.setColor(chosenLetterColor);
            paint.setFakeBoldText(false);
        }
        String letter = letters.get(position).getLetter();
        // Entries whose text starts with a period are shown as the dot bitmap in their own slot
        // instead of as text.
        if (letter.startsWith(".")) {
            drawDot(position, canvas, x, y, index, letterHeight, letterSpacing);
        } else {
            // The paint is shared across entries, so the size is set on every call rather than
            // only for type 1.
            if (letters.get(position).getType() == 1) {
                paint.setTextSize(34.0F);
                paint.setFakeBoldText(true);
            } else {
                paint.setTextSize(letterFontSize);
            }
            canvas.drawText(letter, x, y + 24.0F, paint);
        }
    }

    private void drawDot(int position, Canvas canvas, float x, float y, int index, float letterHeight, int letterSpacing) {
        // The passed x and y are ignored. x centres the dot within barWidth less dotXOffset using
        // integer division, e.g. (40 - 4 - 9) / 2 = 13, and y is the slot centre for index, raised
        // by dotYOffset.
        x = (barWidth - dotXOffset - dotIcon.getWidth()) / 2;
        y = index * (letterHeight + letterSpacing) + letterHeight / 2 - dotYOffset;
        canvas.drawBitmap(dotIcon, x, y, null);
    }

    private int resolveSpecSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // UNSPECIFIED yields 0, which makes getVisibleIndices treat the bar as too short and skip
        // entries.
        return (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST)
                        ? size : 0;
    }

    /**
     * Divides by size+0.5 so that half a slot stays free; e.g. 540px over 26 letters gives about
     * 20.4px, raised to minLetterHeight when that is larger.
     */
    private float getLetterHeight(int height) {
        return Math.max(height / (letters.size() + 0.5f), minLetterHeight);
    }

    // When the letters don't fit at their minimum height, only every skip-th one is shown
    private ArrayList<Integer> getVisibleIndices() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        int skip = 1;
        if (measuredHeight / letters.size() < minLetterHeight) {
            // skip divides the entries by the slots left after reserving two, then doubles the
            // result, so it is always even. For example, 26 entries with measuredHeight 500 and
            // minLetterHeight 30 give 500/30=16, and 26/14 rounded up is 2, so skip is 4.
            skip = Math.max(2, ((int) Math.ceil((float) letters.size() / (measuredHeight / minLetterHeight - 2))) * 2);
        }
        list.add(0);
        // Entry 0 is always kept, and the last entry is kept when skip is under the count. Middle
        // entries at multiples of skip are added only when skip is under half the count, so the
        // example keeps 0, 4, 8, 12, 16, 20, 24 and 25.
        if (skip < letters.size() / 2) {
            for (int i = skip; i < letters.size() - 1; i += skip) {
                list.add(i);
            }
        }
        if (skip < letters.size()) {
            list.add(letters.size() - 1);
        }

        return list;
    }

    private int getLetterSpacing(ArrayList<Integer> list) {
        // With every entry visible there are no dots, so no extra spacing is added.
        if (list == null || list.size() == 0 || list.size() == letters.size()) {
            return 0;
        }
        // Counts slots as the n visible entries plus the dots between them, 2n-1, less one when
        // the next-to-last visible entry is size-2, since onDraw draws no dot after it. In the
        // example, 8 entries give 15 slots, less one is 14, and (500 - 30*14) / 14 gives 5px of
        // spacing.
        int total = list.size() * 2 - 1;
        if (list.size() >= 2 && list.get(list.size() - 2) == letters.size() - 2) {
            total = total - 1;
        }
        int space = (measuredHeight - minLetterHeight * total) / total;
        if (space <= 0) {
            return 0;
        }
        return space;
    }

    private boolean hasSelection() {
        return selectedIndex != -1;
    }

    private boolean isSelected(int index) {
        return selectedIndex == index;
    }

}
