// Stand-in for the Smartisan OS widget smartisan.widget.letters.QuickBarEx: an A-Z quick bar for
// long lists, built on the tree's mitara LettersBar. Touching the bar hides the input method and
// reports the letters passed over (flag 1 when the finger is lifted on one); on lifting, the
// surnames the SurnameListener gives for that letter open in a panel beside the bar, which stays
// until a surname is picked or the bar is collapsed.
// Listener and method names are those its callers use: b_2 {a() hide the input method,
// a(letter, flag) letter reached, b() bar shown}; d_2 {a(letter) surnames for a letter,
// b(surname) surname picked, c() panel dismissed}; b() collapsed?, c() being touched?, d() collapse.
package smartisan.widget.letters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mitara.widget.letters.LetterItem;
import mitara.widget.letters.LetterSelectListener;
import mitara.widget.letters.LettersBar;

public class QuickBarEx extends FrameLayout {
    public interface b_2 {
        void a();

        boolean a(String letter, int flag);

        void b();
    }

    public interface d_2 {
        List<String> a(String letter);

        void b(String surname);

        void c();
    }

    private final LettersBar letterBar;
    private final LinearLayout surnamePanel;
    private b_2 qbListener;
    private d_2 surnameListener;
    private boolean touching;
    private boolean lifted;
    private String lastLetter;

    public QuickBarEx(Context context) {
        this(context, null);
    }

    public QuickBarEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<LetterItem> letters = new ArrayList<LetterItem>();
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(new LetterItem(String.valueOf(c), 0, null));
        }
        letters.add(new LetterItem("#", 0, null));
        letterBar = new LettersBar(context);
        letterBar.setLetters(letters);
        letterBar.setListener(new LetterSelectListener() {
            @Override
            public boolean onLetterSelected(String letter) {
                lastLetter = letter;
                return qbListener != null && qbListener.a(letter, lifted ? 1 : 0);
            }
        });
        addView(letterBar, new LayoutParams(
                getResources().getDimensionPixelSize(mitara.widget.DimenRes.letters_bar_width),
                LayoutParams.MATCH_PARENT, Gravity.RIGHT));

        surnamePanel = new LinearLayout(context);
        surnamePanel.setOrientation(LinearLayout.VERTICAL);
        surnamePanel.setBackgroundColor(0xfff7f7f7);
        surnamePanel.setVisibility(GONE);
        LayoutParams panelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        panelParams.rightMargin = getResources().getDimensionPixelSize(mitara.widget.DimenRes.letters_bar_width);
        addView(surnamePanel, panelParams);
    }

    public void setQBListener(b_2 listener) {
        qbListener = listener;
    }

    public void setSurnameListener(d_2 listener) {
        surnameListener = listener;
    }

    public View getLetterBar() {
        return letterBar;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && isOnLetterBar(event)) {
            touching = true;
            lastLetter = null;
            if (qbListener != null) {
                qbListener.a();
                qbListener.b();
            }
        }
        lifted = action == MotionEvent.ACTION_UP;
        boolean handled = super.dispatchTouchEvent(event);
        if (touching && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            touching = false;
            if (action == MotionEvent.ACTION_UP && lastLetter != null) {
                showSurnames(lastLetter);
            }
        }
        return handled;
    }

    private boolean isOnLetterBar(MotionEvent event) {
        return event.getX() >= letterBar.getLeft() && event.getX() < letterBar.getRight();
    }

    private void showSurnames(String letter) {
        List<String> surnames = surnameListener != null ? surnameListener.a(letter) : null;
        surnamePanel.removeAllViews();
        if (surnames == null || surnames.isEmpty()) {
            surnamePanel.setVisibility(GONE);
            return;
        }
        for (final String surname : surnames) {
            TextView item = new TextView(getContext());
            item.setText(surname);
            item.setPadding(24, 12, 24, 12);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    surnameListener.b(surname);
                    d();
                }
            });
            surnamePanel.addView(item);
        }
        surnamePanel.setVisibility(VISIBLE);
    }

    /** Collapsed: no surname panel open. */
    public boolean b() {
        return surnamePanel.getVisibility() != VISIBLE;
    }

    public boolean c() {
        return touching;
    }

    /** Closes the surname panel. */
    public void d() {
        if (surnamePanel.getVisibility() == VISIBLE) {
            surnamePanel.setVisibility(GONE);
            surnamePanel.removeAllViews();
            if (surnameListener != null) {
                surnameListener.c();
            }
        }
    }
}
