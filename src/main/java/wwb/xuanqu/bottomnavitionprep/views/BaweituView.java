/*
 * Custom Android view that draws a tall diagram of two vertical lines with tick marks, each tick
 * labelled with a numbered-notation string, plus a bracketed overlay of finger labels for one
 * region. setQudiao loads four 13-entry tables (tick positions and labels for each line), setBawei
 * picks the overlay, and both call invalidate to redraw. onMeasure records the available width and
 * fixes the height at 2400. onDraw uses that width to place the frame, draws every tick from the
 * tables, then hands off to one of three overlay painters that reread the same tables and the x
 * left by onDraw.
 */
package wwb.xuanqu.bottomnavitionprep.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

public class BaweituView extends View {
    private static final String TAG = "wenbo";
    private Paint yinfuPaintWai, yinfuPaintNei, paint, xiabaweiFingerPaint;
    int x;
    /**
     * Geometry in pixels: top is the y of the frame's upper edge, gap is half the distance between
     * the two lines, l is the full line length and len is the tick length; the frame spans y 75 to
     * 2325.
     */
    int top = 75, gap = 90, l = 2250, len = 45;
    /**
     * Label strings, one per tick; each is one digit optionally followed by '.', '^' or '^^', or
     * the special '#4', as parsed by drawYinfu.
     */
    private String[] yinfuArrayNei, yinfuArrayWai;
    /**
     * Tick positions in twelfths of an octave: position p is drawn where a line of length l is
     * shortened to l * 0.5^(p/12), so 12 lands at the half-length point; each table is
     * index-aligned with its label array.
     */
    private int[] locArrayWai, locArrayNei;
    private String qudiao, bawei = "上把位";
    /**
     * Width from the last onMeasure; onDraw relies on it, which the normal measure-then-draw order
     * provides.
     */
    private int specSizeWidth;

    public BaweituView(Context context) {
        super(context);
        Log.i(TAG, "BaweituView: 1");
    }

    /**
     * Creates the 5px stroke line paint, the 65px centred label paint and the 50px paint for
     * lower-region finger labels, then loads the "D调" tables so onDraw has data before any
     * setQudiao call.
     */
    public BaweituView(Context context, AttributeSet attrs) {

        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.0f);

        yinfuPaintWai = new Paint();
        yinfuPaintWai.setAntiAlias(true);
        yinfuPaintWai.setTextAlign(Paint.Align.CENTER);
        yinfuPaintWai.setTextSize(65);

        yinfuPaintNei = new Paint();
        yinfuPaintNei.setAntiAlias(true);
        yinfuPaintNei.setTextAlign(Paint.Align.RIGHT);
        yinfuPaintNei.setTextSize(65);

        xiabaweiFingerPaint = new Paint();
        xiabaweiFingerPaint.setAntiAlias(true);
        xiabaweiFingerPaint.setTextAlign(Paint.Align.CENTER);
        xiabaweiFingerPaint.setTextSize(50);

        setQudiao("D调");
    }

    public BaweituView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.i(TAG, "BaweituView: 3");
    }

    /**
     * Replaces all four tables for the given key name and redraws; a name missing from the switch
     * still updates qudiao, which the overlay painters compare against, but keeps the previous
     * tables.
     */
    public void setQudiao(String qudiao) {
        this.qudiao = qudiao;

        switch (qudiao) {
            case "D调":
                locArrayWai = new int[]{0, 2, 4, 5, 7, 9, 10, 12, 14, 16, 17, 19, 21};
                locArrayNei = new int[]{0, 2, 4, 5, 7, 9, 11, 12, 14, 16, 17, 19, 21};
                yinfuArrayWai = new String[]{"5", "6", "7", "1^", "2^", "3^", "4^", "5^", "6^", "7^", "1^^", "2^^", "3^^"};
                yinfuArrayNei = new String[]{"1", "2", "3", "4", "5", "6", "7", "1^", "2^", "3^", "4^", "5^", "6^"};
                break;
            case "降E调":
                locArrayWai = new int[]{0, 1, 3, 5, 6, 8, 10, 11, 13, 15, 17, 18, 20};
                locArrayNei = new int[]{0, 1, 3, 5, 6, 8, 10, 12, 13, 15, 17, 18, 20};
                yinfuArrayWai = new String[]{"#4", "5", "6", "7", "1^", "2^", "3^", "4^", "5^", "6^", "7^", "1^^", "2^^"};
                yinfuArrayNei = new String[]{"7.", "1", "2", "3", "4", "5", "6", "7", "1^", "2^", "3^", "4^", "5^"};
                break;
            case "C调":
                locArrayWai = new int[]{0, 2, 3, 5, 7, 8, 10, 12, 14, 15, 17, 19, 20};
                locArrayNei = new int[]{0, 2, 3, 5, 7, 9, 10, 12, 14, 15, 17, 19, 21};
                yinfuArrayWai = new String[]{"6", "7", "1^", "2^", "3^", "4^", "5^", "6^", "7^", "1^^", "2^^", "3^^", "4^^"};
                yinfuArrayNei = new String[]{"2", "3", "4", "5", "6", "7", "1^", "2^", "3^", "4^", "5^", "6^", "7^"};
                break;
            case "降B调":
                locArrayWai = new int[]{0, 1, 3, 5, 6, 8, 10, 12, 13, 15, 17, 18, 20};
                locArrayNei = new int[]{0, 1, 3, 5, 7, 8, 10, 12, 13, 15, 17, 19, 20};
                yinfuArrayWai = new String[]{"7", "1^", "2^", "3^", "4^", "5^", "6^", "7^", "1^^", "2^^", "3^^", "4^^", "5^^"};
                yinfuArrayNei = new String[]{"3", "4", "5", "6", "7", "1^", "2^", "3^", "4^", "5^", "6^", "7^", "1^^"};
                break;
            case "G调":
                locArrayWai = new int[]{0, 2, 3, 5, 7, 9, 10, 12, 14, 15, 17, 19, 21};
                locArrayNei = new int[]{0, 2, 4, 5, 7, 9, 10, 12, 14, 16, 17, 19, 21};
                yinfuArrayWai = new String[]{"2", "3", "4", "5", "6", "7", "1^", "2^", "3^", "4^", "5^", "6^", "7^"};
                yinfuArrayNei = new String[]{"5.", "6.", "7.", "1", "2", "3", "4", "5", "6", "7", "1^", "2^", "3^"};
                break;
            case "F调":
                locArrayWai = new int[]{0, 1, 3, 5, 7, 8, 10, 12, 13, 15, 17, 19, 20};
                locArrayNei = new int[]{0, 2, 3, 5, 7, 8, 10, 12, 14, 15, 17, 19, 20};
                yinfuArrayWai = new String[]{"3", "4", "5", "6", "7", "1^", "2^", "3^", "4^", "5^", "6^", "7^", "1^^"};
                yinfuArrayNei = new String[]{"6.", "7.", "1", "2", "3", "4", "5", "6", "7", "1^", "2^", "3^", "4^"};
                break;
            case "A调":
                locArrayWai = new int[]{0, 2, 4, 5, 7, 9, 11, 12, 14, 16, 17, 19, 21};
                locArrayNei = new int[]{0, 2, 4, 6, 7, 9, 11, 12, 14, 16, 18, 19, 21};
                yinfuArrayWai = new String[]{"1", "2", "3", "4", "5", "6", "7", "1^", "2^", "3^", "4^", "5^", "6^"};
                yinfuArrayNei = new String[]{"4.", "5.", "6.", "7.", "1", "2", "3", "4", "5", "6", "7", "1^", "2^"};
                break;
        }

        invalidate();
    }

    /**
     * Stores the region name that onDraw's first switch reads, then redraws.
     */
    public void setBawei(String bawei) {
        this.bawei = bawei;
        invalidate();
    }

    /**
     * Converts dp to whole pixels with this view's display metrics; the float from TypedValue is
     * truncated by the cast.
     */
    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starts centred: the midpoint between the two lines sits at half the measured width.
        x = specSizeWidth / 2;

        //最长的弦是2250，划一个长度为45的一划，试出让宽高比看起来协调的参数
        //如果右侧放不下就往左移
        if (x + gap + len + 275 - 33 > specSizeWidth) {
            // Shifts left by exactly the overflow of x + 377 past the width; e.g. width 720 gives
            // x = 360, 360 + 377 = 737, so x becomes 343, while at width 1080, 540 + 377 = 917
            // fits and x stays 540.
            x = x - ((x + gap + len + 275 - 33) - specSizeWidth);
        }

        //外侧框
        canvas.drawLine(x - gap, top, x - gap, top + l, paint);
        canvas.drawLine(x + gap, top, x + gap, top + l, paint);
        // Top and bottom edges close the frame between the two lines.
        canvas.drawLine(x - gap, top, x + gap, top, paint);
        canvas.drawLine(x - gap, top + l, x + gap, top + l, paint);

        // Right-hand line: one tick and label per entry of locArrayWai, running downward since
        // larger positions give shorter lengths and so larger y.
        for (int i = 0; i < locArrayWai.length; i++) {
            // Worked value: position 7 gives 2250 * 0.5^(7/12) ≈ 1501.7, so the tick sits at y ≈
            // 75 + 2250 - 1501.7 ≈ 823; position 0 lands on the top edge at y = 75.
            double a = l * Math.pow(0.5, locArrayWai[i] / 12.0);//计算弦长
            float y = (float) a;
            // A step of exactly one from the previous position is the tightest spacing, so that
            // tick and its label flip to the inside of the frame; the i > 0 guard keeps index 0
            // from reading index -1.
            if (i > 0 && locArrayWai[i] - locArrayWai[i - 1] == 1) {
                //连在一起的一划反过来
                canvas.drawLine(x + gap, top + l - y, x + gap - len, top + l - y, paint);
                // Label sits 21px beyond the tick end, and the +21 on y lowers the baseline so the
                // 65px text sits roughly level with the tick.
                drawYinfu(yinfuArrayWai[i], x + gap - len - 21, top + l - y + 21, canvas, yinfuPaintWai);
            } else {
                canvas.drawLine(x + gap, top + l - y, x + gap + len, top + l - y, paint);
                drawYinfu(yinfuArrayWai[i], x + gap + len + 21, top + l - y + 21, canvas, yinfuPaintWai);
            }
        }

        // Left-hand line mirrors the loop above: ticks normally point left and flip right on a
        // one-step gap, with labels drawn by the same centred paint.
        for (int i = 0; i < locArrayNei.length; i++) {
            double a = l * Math.pow(0.5, locArrayNei[i] / 12.0);//计算弦长
            float y = (float) a;
            if (i > 0 && locArrayNei[i] - locArrayNei[i - 1] == 1) {
                //连在一起的一划反过来
                canvas.drawLine(x - gap, top + l - y, x - gap + len, top + l - y, paint);
                drawYinfu(yinfuArrayNei[i], x - gap + len + 21, top + l - y + 21, canvas, yinfuPaintWai);
            } else {
                canvas.drawLine(x - gap, top + l - y, x - gap - len, top + l - y, paint);
                drawYinfu(yinfuArrayNei[i], x - gap - len - 21, top + l - y + 21, canvas, yinfuPaintWai);
            }
        }
        // Maps the region name to an index; only 0, 1 and 2 reach an overlay painter in the second
        // switch, so every other value draws no overlay.
        int n = -1;
        switch (bawei) {
            case "上把位":
                n = 0;
                break;
            case "中把位":
                n = 1;
                break;
            case "下把位":
                n = 2;
                break;
            case "泛音":
                n = 3;
                break;
        }
        switch (n) {
            case 0:
                drawShangbawei(canvas);
                break;
            case 1:
                drawZhongbawei(canvas);
                break;
            case 2:
                drawXiabawei(canvas);
                break;
            case -1:
                break;
        }
    }

    /**
     * Draws the first character plus dot marks: '.' adds a dot 15px below the baseline, '^' one
     * 60px above, and '^^' two at 60 and 75px above; e.g. "2^^" draws "2" with dots at y-60 and
     * y-75.
     */
    private void drawYinfu(String yinfu, float x, float y, Canvas canvas, Paint paint) {
        String left, right;
        // Any other suffix, including none, draws only the character; an empty string would make
        // substring(0, 1) throw, so every table entry must be non-empty.
        left = yinfu.substring(0, 1);
        if (yinfu.length() > 1) {
            right = yinfu.substring(1);
        } else {
            right = "";
        }
        // '#4' must stay whole, or the split would print '#' and treat '4' as an unknown suffix
        // that draws nothing.
        if (yinfu.equals("#4")) {
            left = "#4";
            right = "";
        }
        canvas.drawText(left, x, y, paint);

        switch (right) {
            case ".":
                canvas.drawCircle(x, y + 15, 6, paint);
                break;
            case "^":
                canvas.drawCircle(x, y - 60, 6, paint);
                break;
            case "^^":
                y = y - 60;
                canvas.drawCircle(x, y, 6, paint);
                canvas.drawCircle(x, y - 15, 6, paint);
                break;
        }
    }

    /**
     * Upper-region overlay: finger labels beside the ticks at indices 1 to grid3.length on both
     * lines, a bracket on the right from index 0 to index grid3.length, and a three-character
     * caption centred on that bracket.
     */
    private void drawShangbawei(Canvas canvas) {
        String[] grid3
                = new String[]{"一", "二", "三", "四"};
        // These three keys get five labels, repeating the first, so the labels and bracket reach
        // one tick further down.
        if (qudiao.equals("C调") || qudiao.equals("F调") || qudiao.equals("降B调")) {
            grid3 = new String[]{"一", "一", "二", "三", "四"};
        }
        //先算出来准备做栏目的那个弦的高度
        float gridLeft = (float) (l * Math.pow(0.5, locArrayWai[0] / 12.0));
        // Bracket ends in length terms; for "D调", position 0 gives 2250 (y = 75) and
        // locArrayWai[4] = 7 gives ≈ 1501.7 (y ≈ 823), so gridCenter ≈ 1875.9.
        float gridRight = (float) (l * Math.pow(0.5, locArrayWai[grid3.length] / 12.0));
        float gridCenter = (gridLeft + gridRight) / 2.0f;
        //画括号
        canvas.drawLine(x + gap + len + 175, top + l - gridLeft, x + gap + len + 225, top + l - gridLeft, paint);
        canvas.drawLine(x + gap + len + 225, top + l - gridLeft, x + gap + len + 225, top + l - gridRight, paint);
        canvas.drawLine(x + gap + len + 175, top + l - gridRight, x + gap + len + 225, top + l - gridRight, paint);

        // Label i pairs with tick i + 1, skipping the top tick; labels sit 125px beyond each
        // line's tick end, mirrored left and right.
        for (int i = 0; i < grid3.length; i++) {
            double white = l * Math.pow(0.5, locArrayWai[i + 1] / 12.0);//计算弦长
            float whiteH = (float) white;
            canvas.drawText(grid3[i], x + gap + len + 125, top + l - whiteH + 21, yinfuPaintWai);

            float black = (float) (l * Math.pow(0.5, locArrayNei[i + 1] / 12.0));//计算弦长
            canvas.drawText(grid3[i], x - gap - len - 125, top + l - black + 21, yinfuPaintWai);
        }
        // Caption column sits at x + gap + len + 275, with three characters stacked 100px apart
        // around the bracket centre; only the first character depends on the key.
        if (qudiao.equals("D调") || qudiao.equals("G调")) {
            canvas.drawText("上", x + gap + len + 275, top + l - gridCenter - 81, yinfuPaintWai);
        } else {
            canvas.drawText("切", x + gap + len + 275, top + l - gridCenter - 81, yinfuPaintWai);
        }
        canvas.drawText("把", x + gap + len + 275, top + l - gridCenter + 21, yinfuPaintWai);
        canvas.drawText("位", x + gap + len + 275, top + l - gridCenter + 121, yinfuPaintWai);
    }

    /**
     * Middle-region overlay: unlike the upper one, bracket and labels both cover indices start to
     * start + grid3.length - 1, with start and the label count chosen per key.
     */
    private void drawZhongbawei(Canvas canvas) {
        String[] grid3 = new String[]{"一", "二", "三", "四"};
        int start;
        // Each branch must keep start + grid3.length - 1 within 0..12; e.g. "D调" uses start 3 with
        // five labels, covering indices 3 to 7, and "降B调" start 5 with four, covering 5 to 8.
        if (qudiao.equals("D调") || qudiao.equals("G调")) {
            start = 3;
            grid3 = new String[]{"一", "二", "三", "四", "四"};
        } else if (qudiao.equals("F调")) {
            start = 5;
            grid3 = new String[]{"一", "二", "三", "四", "四"};
        } else if (qudiao.equals("降B调")) {
            start = 5;
        } else if (qudiao.equals("A调") || qudiao.equals("降E调")) {
            start = 4;
            grid3 = new String[]{"一", "二", "三", "四", "四"};
        } else
            start = 3;
        //先算出来准备做栏目的那个弦的高度
        float gridLeft = (float) (l * Math.pow(0.5, locArrayWai[start] / 12.0));
        // For "D调" the bracket runs from position 5 (length ≈ 1685.6, y ≈ 639) to position 12
        // (length 1125, y = 1200).
        float gridRight = (float) (l * Math.pow(0.5, locArrayWai[grid3.length + start - 1] / 12.0));
        float gridCenter = (gridLeft + gridRight) / 2.0f;

        canvas.drawLine(x + gap + len + 175, top + l - gridLeft, x + gap + len + 225, top + l - gridLeft, paint);
        canvas.drawLine(x + gap + len + 225, top + l - gridLeft, x + gap + len + 225, top + l - gridRight, paint);
        canvas.drawLine(x + gap + len + 175, top + l - gridRight, x + gap + len + 225, top + l - gridRight, paint);
        // The loop index is the table index, and i - start maps it back into the label array.
        for (int i = start; i < grid3.length + start; i++) {
            double white = l * Math.pow(0.5, locArrayWai[i] / 12.0);//计算弦长
            float whiteH = (float) white;
            canvas.drawText(grid3[i - start], x + gap + len + 125, top + l - whiteH + 21, yinfuPaintWai);

            float black = (float) (l * Math.pow(0.5, locArrayNei[i] / 12.0));//计算弦长
            canvas.drawText(grid3[i - start], x - gap - len - 125, top + l - black + 21, yinfuPaintWai);
        }
        //写有多高
        canvas.drawText("中", x + gap + len + 275, top + l - gridCenter - 81, yinfuPaintWai);
        canvas.drawText("把", x + gap + len + 275, top + l - gridCenter + 21, yinfuPaintWai);
        canvas.drawText("位", x + gap + len + 275, top + l - gridCenter + 121, yinfuPaintWai);
    }

    /**
     * Lower-region overlay: same bracket-and-label layout as the middle one but starting further
     * down the tables, and the finger labels use the 50px paint.
     */
    private void drawXiabawei(Canvas canvas) {
        String[] grid3
                = new String[]{"一", "二", "三", "四", "四"};
        int start;
        // "F调" with start 9 and four labels, and "降B调"/"降E调" with start 8 and five, both end at
        // index 12, the last table entry; the default start 7 covers 7 to 11.
        if (qudiao.equals("C调") || qudiao.equals("G调")) {
            start = 6;
        } else if (qudiao.equals("F调")) {
            start = 9;
            grid3 = new String[]{"一", "二", "三", "四"};
        } else if (qudiao.equals("降B调") || qudiao.equals("降E调")) {
            start = 8;
        } else
            start = 7;

        //先算出来准备做栏目的那个弦的高度
        float gridLeft = (float) (l * Math.pow(0.5, locArrayWai[start] / 12.0));
        float gridRight = (float) (l * Math.pow(0.5, locArrayWai[grid3.length + start - 1] / 12.0));
        float gridCenter = (gridLeft + gridRight) / 2.0f;

        canvas.drawLine(x + gap + len + 175, top + l - gridLeft, x + gap + len + 225, top + l - gridLeft, paint);
        canvas.drawLine(x + gap + len + 225, top + l - gridLeft, x + gap + len + 225, top + l - gridRight, paint);
        canvas.drawLine(x + gap + len + 175, top + l - gridRight, x + gap + len + 225, top + l - gridRight, paint);
        for (int i = start; i < grid3.length + start; i++) {
            double white = l * Math.pow(0.5, locArrayWai[i] / 12.0);//计算弦长
            float whiteH = (float) white;
            canvas.drawText(grid3[i - start], x + gap + len + 125, top + l - whiteH + 21, xiabaweiFingerPaint);
            double aaa = l * Math.pow(0.5, locArrayNei[i] / 12.0);//计算弦长
            float black = (float) aaa;
            canvas.drawText(grid3[i - start], x - gap - len - 125, top + l - black + 21, xiabaweiFingerPaint);
        }
        //写有多高
        canvas.drawText("下", x + gap + len + 275, top + l - gridCenter - 81, yinfuPaintWai);
        canvas.drawText("把", x + gap + len + 275, top + l - gridCenter + 21, yinfuPaintWai);
        canvas.drawText("位", x + gap + len + 275, top + l - gridCenter + 121, yinfuPaintWai);
    }

    /**
     * Takes the width from the spec size whatever its mode and always reports a height of 2400px,
     * which holds the frame's bottom edge at 2325.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);     // 设置view初始宽高
        specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);      // 画布宽度
        setMeasuredDimension(specSizeWidth, 2400);  // 设置自定义View高度
    }

}
