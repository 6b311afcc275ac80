/*
 * Lays out one equal-width label per entry of qudiao in a row. A tap stores that index, passes the
 * key name to the ClockView and then to the listener, and repaints the highlight. The index is
 * public, but the highlight only follows it at construction and on a tap.
 */
package wwb.xuanqu.bottomnavitionprep.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Key picker: one label per key, the chosen one (qudiaoIndex) highlighted. A tap tells the
 * listener, which may set qudiaoIndex back, and shows the key on the ClockView if one is set.
 */
public class QudiaoView extends LinearLayout {

    /**
     * Array order defines qudiaoIndex: the default 2 is D调, the key ClockView starts in.
     */
    public final static String[] qudiao = {"降B调", "C调", "D调", "降E调", "F调", "G调", "A调"};

    public interface OnQudiaoChangedListener {
        void onQudiaoChanged(String qudiaoName);
    }

    public int qudiaoIndex = 2;
    private OnQudiaoChangedListener listener;
    private ClockView clockView;

    public QudiaoView(Context context) {
        this(context, null);
    }

    public QudiaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < qudiao.length; i++) {
            TextView label = new TextView(context);
            label.setText(qudiao[i]);
            label.setGravity(Gravity.CENTER);
            label.setPadding(4, 16, 4, 16);
            final int index = i;
            // showSelection runs after the listener, so an index the listener writes back is the
            // one highlighted.
            label.setOnClickListener(v -> {
                qudiaoIndex = index;
                if (clockView != null) clockView.setQudiao(qudiao[index]);
                if (listener != null) listener.onQudiaoChanged(qudiao[index]);
                showSelection();
            });
            // Width 0 with weight 1 shares the row equally among the labels.
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showSelection();
    }

    public void setListener(OnQudiaoChangedListener listener) {
        this.listener = listener;
    }

    public void setClockView(ClockView clockView) {
        this.clockView = clockView;
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            // Only the child at qudiaoIndex is highlighted; an index outside the array leaves
            // every label plain.
            label.setBackgroundColor(i == qudiaoIndex ? 0xfff05656 : Color.TRANSPARENT);
            label.setTextColor(i == qudiaoIndex ? Color.WHITE : Color.DKGRAY);
        }
    }
}
