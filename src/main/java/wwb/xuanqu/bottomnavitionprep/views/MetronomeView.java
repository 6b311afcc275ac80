/*
 * Draws a grey ring and, after each onTick, a red ring or disc whose opacity falls from full to
 * none across one interval. onDraw keeps scheduling redraws while the fade lasts and stops once it
 * reaches zero. The caller supplies the interval.
 */
package wwb.xuanqu.bottomnavitionprep.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the beat: each tick lights a circle, the outer ring on an accented beat and the inner disc
 * on the others, fading out over one beat interval.
 */
public class MetronomeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Beat length in ms used for the fade; 500 is one beat at 120 bpm.
     */
    private long interval = 500;
    private long lastTick;
    private boolean outerCircle;

    public MetronomeView(Context context) {
        this(context, null);
    }

    public MetronomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(12);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void onTick(boolean outerCircle) {
        this.outerCircle = outerCircle;
        lastTick = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - 12;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffdddddd);
        canvas.drawCircle(cx, cy, radius, paint);
        // Opacity left after the elapsed time: with a 500 ms interval, 250 ms after a tick fade is
        // 0.5 and the alpha below is 127.
        float fade = 1f - Math.min(1f, (SystemClock.uptimeMillis() - lastTick) / (float) interval);
        // lastTick of 0 means no tick has come yet.
        if (lastTick == 0 || fade <= 0) return;
        paint.setColor(0xfff05656);
        paint.setAlpha((int) (255 * fade));
        if (outerCircle) {
            canvas.drawCircle(cx, cy, radius, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, radius / 2, paint);
        }
        postInvalidateOnAnimation();
    }
}
