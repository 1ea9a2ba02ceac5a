/*
 * Draws the laid-out text of a TextView itself, one line at a time, stretching each soft-wrapped
 * line that is not the last so its characters spread across the full view width. onDraw walks the
 * lines of the layout and advances a shared baseline field by the line height. It hands stretched
 * lines to drawJustifiedLine, which reads that baseline and viewWidth. Lines that end in a
 * newline, and the final line, are drawn from x = 0 with their natural spacing.
 */
package smartisan.tablet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一个两端对其的TextView
 *
 * <br>重载了一下onDraw函数，来实现两端对其的功能
 * <br>思路大概是“将每个字平均分配每行的间隔”
 */
public class SmartisanJustifyTextView extends TextView {

    private int viewWidth;
    private float baseline;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public SmartisanJustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * super.onDraw is not called, so this replaces the normal text drawing. Padding is not
     * applied: lines start at x = 0 and the first baseline equals the text size.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }

        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();
        //获得控件的宽度
        viewWidth = getMeasuredWidth();
        //获得控件内所装载的字符串
        String text = getText().toString();
        //计算baseline的初始位置
        baseline = getTextSize();
        //一行一行的进行绘制
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Start and end are offsets into the full text, and the width is measured over that
            // same range with the current paint.
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            String line = text.substring(lineStart, lineEnd);
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            //分行绘制
            if (isSoftWrapped(line) && i < layout.getLineCount() - 1) {
                drawJustifiedLine(canvas, line, width);
            } else {
                canvas.drawText(line, 0, baseline, textPaint);
            }
            //baseline下移至下一行
            baseline += getLineHeight();
        }
    }

    /**
     * 按照“两端对齐”来绘制一行
     *
     * @param canvas 待绘制的画布
     * @param line   要绘制的行
     * @param width  该行的宽度
     */
    private void drawJustifiedLine(Canvas canvas, String line, float width) {
        // x is the running pen position; it starts at the left edge and grows by each drawn width
        // plus the gap.
        float x = 0;
        //有缩进
        if (hasIndent(line)) {
            //绘制出缩进的两个字
            String substring = "  ";
            canvas.drawText(substring, x, baseline, getPaint());
            //step it
            x += StaticLayout.getDesiredWidth(substring, getPaint());
            //去掉了缩进的字
            line = line.substring(2);
        }

        //每个字符的间隔
        float interval = (viewWidth - width) / (line.length() - 1);
        for (int i = 0; i < line.length(); i++) {
            String temp = String.valueOf(line.charAt(i));
            float widthOfChar = StaticLayout.getDesiredWidth(temp, getPaint());
            canvas.drawText(temp, x, baseline, getPaint());
            x += widthOfChar + interval;
        }
    }

    /**
     * 判断是否有缩进
     *
     * @param line 要检查的行
     * @return 如果有缩进则返回true，反之如果没有缩进则返回false
     */
    private boolean hasIndent(String line) {
        // An indent is two leading spaces on a line longer than three characters; shorter lines
        // get no indent handling.
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    /**
     * 判断是否是自动换行。这行的最后一个字符如果是"\n"则是手动添加的换行，否则是由于长度不够自动被迫换行的
     *
     * @param line 要判断的行
     * @return 如果自动换行则返回true，反之如果是手动添加的换行则返回false
     */
    private boolean isSoftWrapped(String line) {
        // Null and empty lines count as not soft-wrapped, so they are drawn plainly.
        return (line != null && line.length() != 0)
                && line.charAt(line.length() - 1) != '\n';
    }
}
