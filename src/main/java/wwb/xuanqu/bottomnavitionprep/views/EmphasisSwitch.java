package wwb.xuanqu.bottomnavitionprep.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One beat of the bar: a tap switches its accent on and off. A filled circle is an accented beat;
 * the beat now sounding is drawn in the highlight colour.
 */
public class EmphasisSwitch extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(EmphasisSwitch emphasisSwitch, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private boolean accented;
    private OnCheckedChangeListener listener;

    public EmphasisSwitch(Context context) {
        this(context, null);
    }

    public EmphasisSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
        setOnClickListener(v -> {
            setChecked(!checked);
            if (listener != null) listener.onCheckedChanged(this, checked);
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    /** Marks this switch as the beat now sounding. */
    public void setAccented(boolean accented) {
        this.accented = accented;
        invalidate();
    }

    /** Grows the switch into view when it is added to a bar that is already shown. */
    public void subscribe() {
        setScaleX(0);
        setScaleY(0);
        animate().scaleX(1).scaleY(1).setDuration(200).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f - 4;
        paint.setColor(accented ? 0xff21ba45 : 0xfff05656);
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
