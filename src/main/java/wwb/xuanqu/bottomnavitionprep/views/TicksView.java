/*
 * Holds the static ticks table of sounds that the metronome indexes by its tick value, and shows
 * it as a row of equal-width labels. A tap on a label other than the current one highlights it and
 * then tells the listener. setTick only highlights and never notifies.
 */
package wwb.xuanqu.bottomnavitionprep.views;

import android.content.Context;
import android.graphics.Color;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import wwb.xuanqu.bottomnavitionprep.R;

/**
 * Picker of the metronome's tick sound: one label per sound in ticks, the chosen one
 * highlighted.
 */
public class TicksView extends LinearLayout {

    public static class Tick {
        private final String name;
        private final int rawId;

        Tick(String name, int rawId) {
            this.name = name;
            this.rawId = rawId;
        }

        /**
         * Each call queues a new asynchronous load of the raw resource into the given pool and
         * returns the sound id it gets there.
         */
        public int getSoundId(Context context, SoundPool soundPool) {
            return soundPool.load(context, rawId, 1);
        }
    }

    /**
     * Positions here are the tick values MetronomeService stores and loads through ticks[tick], 0
     * to 2.
     */
    public static final Tick[] ticks = {
            new Tick("木鱼", R.raw.tick_wood),
            new Tick("嘀嗒", R.raw.tick_click),
            new Tick("铃声", R.raw.tick_beep)
    };

    public interface OnTickChangedListener {
        void onTickChanged(int newTick);
    }

    private OnTickChangedListener listener;
    private int tick;

    public TicksView(Context context) {
        this(context, null);
    }

    public TicksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < ticks.length; i++) {
            TextView label = new TextView(context);
            label.setText(ticks[i].name);
            label.setGravity(Gravity.CENTER);
            label.setPadding(24, 16, 24, 16);
            final int index = i;
            label.setOnClickListener(v -> {
                // A tap on the chosen label does nothing, so the listener hears only changes.
                if (index != tick) {
                    setTick(index);
                    if (listener != null) listener.onTickChanged(index);
                }
            });
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Starts with the first sound highlighted, as a new MetronomeService's tick is 0.
        setTick(0);
    }

    public void setListener(OnTickChangedListener listener) {
        this.listener = listener;
    }

    public void setTick(int tick) {
        this.tick = tick;
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            label.setBackgroundColor(i == tick ? 0xfff05656 : Color.TRANSPARENT);
            label.setTextColor(i == tick ? Color.WHITE : Color.DKGRAY);
        }
    }
}
