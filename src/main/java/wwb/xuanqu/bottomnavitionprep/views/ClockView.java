package wwb.xuanqu.bottomnavitionprep.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Tuning gauge: the nearest note of the chosen key in numbered notation, and a needle showing how
 * far the pitch is from it, in cents (-50 to +50). The deviation is also written into the
 * TextView given by setTv.
 */
public class ClockView extends View {

    private static final String[] NOTES = {"1", "#1", "2", "#2", "3", "4", "#4", "5", "#5", "6", "#6", "7"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView tv;
    /** Semitones of the key's tonic above C. */
    private int tonic = 2;
    private String note = "";
    private float cents;
    /** C4 from the reference A4 of the settings (基准音高, prefs "user" jizhunHZ). */
    private final double c4;

    public ClockView(Context context) {
        this(context, null);
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        c4 = context.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("jizhunHZ", 440) * Math.pow(2, -9 / 12.0);
        paint.setStrokeWidth(6);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTv(TextView tv) {
        this.tv = tv;
    }

    public void setQudiao(String qudiao) {
        switch (qudiao) {
            case "C调": tonic = 0; break;
            case "D调": tonic = 2; break;
            case "降E调": tonic = 3; break;
            case "F调": tonic = 5; break;
            case "G调": tonic = 7; break;
            case "A调": tonic = 9; break;
            case "降B调": tonic = 10; break;
        }
        invalidate();
    }

    public void setFreq(float freq) {
        if (freq <= 0) return;
        // Semitones above C4, rounded to the nearest note.
        float semitones = (float) (12 * Math.log(freq / c4) / Math.log(2));
        int nearest = Math.round(semitones);
        cents = (semitones - nearest) * 100;
        note = NOTES[Math.floorMod(nearest - tonic, 12)];
        if (tv != null) {
            int c = Math.round(cents);
            tv.setText(c == 0 ? "音准" : (c > 0 ? "偏高" + c + "音分" : "偏低" + (-c) + "音分"));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() * 0.8f;
        float radius = Math.min(cx, cy) * 0.9f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffcccccc);
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, 210, 120, false, paint);
        double angle = Math.toRadians(-90 + cents * 1.2);
        paint.setColor(Math.abs(cents) < 10 ? 0xff21ba45 : 0xfff05656);
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius / 3);
        canvas.drawText(note, cx, cy - radius / 3, paint);
    }
}
