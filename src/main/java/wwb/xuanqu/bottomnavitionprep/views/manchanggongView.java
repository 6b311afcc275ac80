/*
 * Plots a scrolling trace of decibel levels and prints their spread. setDB stores the latest
 * level, and setFreq, when the frequency is above 200, appends a point at the current x with that
 * level, keeps at most 271 points, moves x right by 4 with a wrap after 1080, and asks for a
 * redraw. onDraw draws a baseline at the fixed 800 px height, joins neighbouring points with y
 * flipped upward, and prints the standard deviation of up to the last 100 levels. setDB must come
 * before setFreq for a point to carry the current level.
 */
package wwb.xuanqu.bottomnavitionprep.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class manchanggongView extends View {
    private static final String TAG ="wenbo" ;
    private Paint paint,textPaint,dbPaint,grayPaint;
    /**
     * Each entry is {x in px, dB truncated to int}, oldest first.
     */
    private List<int[]> xyList=new ArrayList<>();
    /**
     * x runs 0, 4, …, 1080, which is 271 values, so the 271 kept points cover one full sweep.
     */
    private int x=0;
    private double freq,db,specSizeWidth;

    public manchanggongView(Context context) {
        this(context, null);
    }

    public manchanggongView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public manchanggongView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint=new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(50);

        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);

        dbPaint =new Paint();
        dbPaint.setAntiAlias(true);
        dbPaint.setStrokeWidth(3);

        grayPaint=new Paint();
        grayPaint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Baseline drawn even with no data.
        canvas.drawLine(10,800,(float) specSizeWidth,800,paint);
        if(xyList.size()==0)
            return;
        int start=0;
        int dbHeight=800;
        if(xyList.size()>271)
            start=xyList.size()-271;
        int xzero=xyList.get(xyList.size()-1)[0];
        // With the newest point at x 400, older points at x 404 to 488 are skipped, leaving a gap
        // of about 90 px ahead of the cursor; the segment from 1080 back to 0 fails the second
        // test.
        for(int i=start;i<xyList.size()-1;i++){
            // leave a gap just ahead of the newest point, and skip segments that wrap around
            if((xyList.get(i)[0]-xzero<=0||xyList.get(i)[0]-xzero>=90)&&xyList.get(i)[0]<xyList.get(i+1)[0]){
                // y is measured up from the bottom: a 60 dB point lands at y 740.
                canvas.drawLine(xyList.get(i)[0],dbHeight-xyList.get(i)[1],xyList.get(i+1)[0],dbHeight-xyList.get(i+1)[1],dbPaint);
            }
        }

        double dbTotal=0;
        double dbAverage=0;
        double dbVar=0;
        // Walks back from the newest point over at most 100 entries, stopping at index 0 when
        // fewer exist.
        for (int i=xyList.size()-1;i>=0&&i>xyList.size()-100-1;i--){
            dbTotal+=xyList.get(i)[1];
        }
        // Divides by the actual count, so 30 points are averaged over 30, not 100.
        int averageLen=xyList.size()<100 ? xyList.size() : 100;
        dbAverage=dbTotal/averageLen;
        for (int i=xyList.size()-1;i>=0&&i>xyList.size()-100-1;i--){
            dbVar+=(xyList.get(i)[1]-dbAverage)*(xyList.get(i)[1]-dbAverage);
        }
        dbVar/=averageLen;
        // Population standard deviation, printed with no decimals at x 540, y 100.
        dbVar=Math.sqrt(dbVar);
        canvas.drawText("波动值："+ String.format("%.0f", dbVar),540,100,textPaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        specSizeWidth=MeasureSpec.getSize(widthMeasureSpec);
        // Width follows the parent spec; height is fixed at 800 to match the baseline.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),800);
    }

    /**
     * Only stored; it enters the trace on the next setFreq call.
     */
    public void setDB(double dB) {
        db=dB;
    }

    public void setFreq(double freq) {
        // Readings at or below 200 add no point, move x nowhere and trigger no redraw.
        if(freq>200){
            xyList.add(new int[]{x, (int) db});
            // only the last 271 points are drawn
            if(xyList.size()>271)
                xyList.remove(0);
            x+=4;
            if(x>1080)
                x=0;
            invalidate();
        }
    }
}
