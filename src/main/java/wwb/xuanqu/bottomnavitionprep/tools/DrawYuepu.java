/*
 * Draws the symbols of a numbered-notation score onto an Android Canvas and works out how many
 * entries go on each row. Each entry arrives as a String array whose first element picks the
 * symbol: bar lines, repeat signs, dots, extension dashes, tempo or hand-position marks, or else a
 * note, whose fourth element then selects a grace-note, stacked or accidental layout.
 * Accompaniment entries go through a parallel method that draws 300 pixels lower. All drawing
 * methods share the Paint objects built in the constructor, and the main paint's font metrics,
 * read once there, set the height of the main row's bar lines. The row-splitting method fills a
 * caller's list with per-row entry counts, using a limit that setMHBZZFS can change before it is
 * called.
 */
package wwb.xuanqu.bottomnavitionprep.tools;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Arrays;
import java.util.List;

import wwb.xuanqu.bottomnavitionprep.MyApplication;

/**
 * 绘制简谱的工具类
 */
public class DrawYuepu {
    private static final String TAG = "wenbo";
    /**
     * Read by mhzdzfsFn on every call, so setMHBZZFS must run before it for a new limit to take
     * effect.
     */
    private int groupSize = 25;//每行最多的音符组数

    /**
     * Read while the object is constructed, so MyApplication must already hold a context; mode 0
     * is Context.MODE_PRIVATE.
     */
    private SharedPreferences prefs = MyApplication.getContext().getSharedPreferences("user", 0);
    /**
     * Read once per instance, so a later change to the stored size needs a new DrawYuepu; the "+"
     * layout resets mainPaint to this value after drawing.
     */
    private int textSize = prefs.getInt("textSize", 90);

    private Paint mainPaint = new Paint();//主绘画工具，半透明黑色
    /**
     * Android reports ascent and top as negative offsets from the baseline, so y + top lies above
     * a note and y + bottom below it, which gives bar lines the full glyph height.
     */
    private int ascent, top, bottom;

    private Paint speedPaint;//速度符号绘制预设
    private Paint fingerPaint;//指法绘制预设
    private Paint yyBianyinJihaoPaint;//倚音变音记号绘制预设
    private Paint boldPaint;//加粗线绘制预设

    public DrawYuepu() {
        mainPaint.setColor(0xdd000000);
        mainPaint.setAntiAlias(true);
        mainPaint.setTextAlign(Paint.Align.CENTER);
        mainPaint.setTextSize(textSize);
        mainPaint.setStrokeWidth(4);
        // Captured after setTextSize so the metrics match the note font; a temporary size change
        // on mainPaint later does not update them.
        ascent = mainPaint.getFontMetricsInt().ascent;
        top = mainPaint.getFontMetricsInt().top;
        bottom = mainPaint.getFontMetricsInt().bottom;

        speedPaint = new Paint();
        speedPaint.setColor(0xcc21ba45);//草绿
        speedPaint.setAntiAlias(true);
        // Left alignment makes tempo text start at the given x, unlike the centred paints.
        speedPaint.setTextAlign(Paint.Align.LEFT);
        speedPaint.setTextSize(50);

        fingerPaint = new Paint();
        fingerPaint.setColor(0xcc000000);
        fingerPaint.setAntiAlias(true);
        fingerPaint.setFakeBoldText(true);
        fingerPaint.setTextAlign(Paint.Align.CENTER);
        fingerPaint.setTextSize(40);

        yyBianyinJihaoPaint = new Paint();
        yyBianyinJihaoPaint.setColor(0xcc000000);
        yyBianyinJihaoPaint.setAntiAlias(true);
        yyBianyinJihaoPaint.setFakeBoldText(true);
        yyBianyinJihaoPaint.setTextAlign(Paint.Align.CENTER);
        yyBianyinJihaoPaint.setTextSize(25);

        boldPaint = new Paint();
        boldPaint.setColor(0xff000000);
        boldPaint.setAntiAlias(true);
        boldPaint.setTextAlign(Paint.Align.CENTER);
        // Twice the main stroke width, used for the thick line of final and repeat bars.
        boldPaint.setStrokeWidth(8);
    }

    /**
     * 绘画音符或小节线等记号
     *
     * @param canvas
     * @param notes
     * @param x
     * @param y
     * @param width
     */
    public void drawYinfu(Canvas canvas, String[] notes, int x, int y, int width) {
        switch (notes[0]) {
            case "||"://终止线
                // The thin line sits 11 pixels left of the thick centre line, forming a double
                // bar.
                canvas.drawLine(x + width / 2 - 11, y + top, x + width / 2 - 11, y + bottom, mainPaint);
                canvas.drawLine(x + width / 2, y + top, x + width / 2, y + bottom, boldPaint);
                break;
            case "Z"://大拍线
                canvas.drawLine(x + width / 2, y + top, x + width / 2, y + bottom, mainPaint);
                break;
            case "|"://小拍线
                canvas.drawLine(x + width / 2, y + top, x + width / 2, y + bottom, mainPaint);
                break;
            case "."://半拍点
                // Dots are 5-pixel circles just above the baseline near the cell's left edge,
                // independent of width.
                canvas.drawCircle(x + 5, y - 5, 5, mainPaint);
                break;
            case ".."://两个点
                canvas.drawCircle(x + 5, y - 5, 5, mainPaint);
                canvas.drawCircle(x + 20, y - 5, 5, mainPaint);
                break;
            case "-"://补时线
                // A fixed 42-pixel dash 20 pixels above the baseline, whatever the cell width.
                canvas.drawLine(x, y - 20, x + 42, y - 20, mainPaint);
                break;
            case "ZS":
                canvas.drawLine(x + width / 2, y + top, x + width / 2, y + bottom, mainPaint);
                // Text starts 10 pixels before the cell's right edge, with its baseline 55 pixels
                // above the top of the bar line.
                canvas.drawText("♩= " + notes[1], x + width - 10, y + top - 55, speedPaint);
                break;
            case "jx":
                // The comma sits 10 pixels below the font ascent, near the top of the note glyph.
                canvas.drawText(",", x + width / 2, y + ascent + 10, mainPaint);
                break;
            case "||:"://重复开始
                canvas.drawLine(x + width / 2 - 15, y + top, x + width / 2 - 15, y + bottom, boldPaint);
                canvas.drawLine(x + width / 2 - 4, y + top, x + width / 2 - 4, y + bottom, mainPaint);
                // The two dots sit 15 pixels above and below the midpoint between top and bottom,
                // to the right of the lines; the end repeat mirrors this to the left.
                canvas.drawCircle(x + width / 2 + 10, y + (top + bottom) / 2 - 15, 5, mainPaint);
                canvas.drawCircle(x + width / 2 + 10, y + (top + bottom) / 2 + 15, 5, mainPaint);
                break;
            case ":||"://重复结束
                canvas.drawCircle(x + width / 2 - 15, y + (top + bottom) / 2 - 15, 5, mainPaint);
                canvas.drawCircle(x + width / 2 - 15, y + (top + bottom) / 2 + 15, 5, mainPaint);
                canvas.drawLine(x + width / 2 - 1, y + top, x + width / 2 - 1, y + bottom, mainPaint);
                canvas.drawLine(x + width / 2 + 10, y + top, x + width / 2 + 10, y + bottom, boldPaint);
                break;
            case "ZP"://手型
                // notes[1] packs the hand position in its first character and the fingering in the
                // rest, so it must have at least one character; for a three-character value,
                // characters 1 and 2 go above the divider and character 0 below it.
                String fing = notes[1].substring(1);//指法
                canvas.drawText(fing, x + 16, y - 30, fingerPaint);
                // A 32-pixel divider 20 pixels above the baseline; both texts centre on x + 16
                // over it.
                canvas.drawLine(x, y - 20, x + 32, y - 20, mainPaint);
                canvas.drawText(notes[1].substring(0, 1), x + 16, y + 15, fingerPaint);//掌位
                break;
            default:
                // notes[3] picks the layout: "qyy" and "hyy" draw a small beamed group at the
                // right or left end of the cell, "+" stacks two values, and otherwise a
                // two-character notes[0] is an accidental plus digit while anything else is drawn
                // as plain text.
                if (notes[3].equals("qyy")) {
                    // Two 40-pixel beam lines end 5 pixels before the right edge and a hook runs
                    // down 15 pixels from their middle to the edge; they are drawn before the
                    // empty check, so an empty notes[0] leaves only the beam.
                    canvas.drawLine(x + width - 45, y + ascent + 15, x + width - 5, y + ascent + 15, mainPaint);
                    canvas.drawLine(x + width - 45, y + ascent + 25, x + width - 5, y + ascent + 25, mainPaint);
                    canvas.drawLine(x + width - 25, y + ascent + 25, x + width - 25, y + ascent + 40, mainPaint);
                    canvas.drawLine(x + width - 25, y + ascent + 40, x + width - 0, y + ascent + 40, mainPaint);
                    if (notes[0].equals("")) return;
                    // notes[0] and notes[1] are parallel "&"-separated lists: the i-th small digit
                    // and its octave marker share an index.
                    String[] yyyinfu = notes[0].split("&");
                    String[] jati = notes[1].split("&");
                    // Any "." anywhere in notes[1] lifts the digits and their dots 10 pixels; the
                    // beam is already drawn and does not move.
                    if (notes[1].contains(".")) y -= 10;
                    // Three digits land at x + width - 50, - 25 and 0, and dot i at x + width - 50
                    // + 25 * i, so each marker lines up with its digit.
                    if (yyyinfu.length == 3) {
                        drawYiyinYinfu(canvas, yyyinfu[0], x + width - 45 - 5, y + ascent + 10);
                        drawYiyinYinfu(canvas, yyyinfu[1], x + width - 45 + 20, y + ascent + 10);
                        drawYiyinYinfu(canvas, yyyinfu[2], x + width - 45 + 45, y + ascent + 10);
                        for (int i = 0; i < jati.length; i++) {
                            switch (jati[i]) {//高低音点
                                case ".":
                                    // The low dot sits 6 pixels below the small digit's baseline
                                    // (ascent + 16 against ascent + 10); high dots sit 35 and 45
                                    // pixels above it.
                                    canvas.drawCircle(x + width - 45 - 5 + i * 25, y + ascent + 16, 4, mainPaint);
                                    break;
                                case "^":
                                    canvas.drawCircle(x + width - 45 - 5 + i * 25, y + ascent - 25, 4, mainPaint);
                                    break;
                                case "^^":
                                    canvas.drawCircle(x + width - 45 - 5 + i * 25, y + ascent - 25, 4, mainPaint);
                                    canvas.drawCircle(x + width - 45 - 5 + i * 25, y + ascent - 35, 4, mainPaint);
                                    break;
                            }
                        }
                    } else if (yyyinfu.length == 2) {
                        // Two digits use x + width - 40 and - 10, with markers stepping by 30 from
                        // - 40 to match.
                        drawYiyinYinfu(canvas, yyyinfu[0], x + width - 45 + 5, y + ascent + 10);
                        drawYiyinYinfu(canvas, yyyinfu[1], x + width - 45 + 35, y + ascent + 10);
                        for (int i = 0; i < jati.length; i++) {
                            switch (jati[i]) {//高低音点
                                case ".":
                                    canvas.drawCircle(x + width - 45 + 5 + i * 30, y + ascent + 16, 4, mainPaint);
                                    break;
                                case "^":
                                    canvas.drawCircle(x + width - 45 + 5 + i * 30, y + ascent - 25, 4, mainPaint);
                                    break;
                                case "^^":
                                    canvas.drawCircle(x + width - 45 + 5 + i * 30, y + ascent - 25, 4, mainPaint);
                                    canvas.drawCircle(x + width - 45 + 5 + i * 30, y + ascent - 35, 4, mainPaint);
                                    break;
                            }
                        }
                    } else {
                        // A single digit centres on x + width - 25, the middle of the beam, and
                        // notes[1] is read as one marker.
                        drawYiyinYinfu(canvas, notes[0], x + width - 45 + 20, y + ascent + 10);
                        switch (notes[1]) {//高低音点
                            case ".":
                                canvas.drawCircle(x + width - 25, y + ascent + 16, 4, mainPaint);
                                break;
                            case "^":
                                canvas.drawCircle(x + width - 25, y + ascent - 25, 4, mainPaint);
                                break;
                            case "^^":
                                canvas.drawCircle(x + width - 25, y + ascent - 25, 4, mainPaint);
                                canvas.drawCircle(x + width - 25, y + ascent - 35, 4, mainPaint);
                                break;
                        }
                    }
                } else if (notes[3].equals("hyy")) {
                    // Mirror of the "qyy" beam at the left: lines from x + 5 to x + 45 and a hook
                    // down from x + 25 and left to x.
                    canvas.drawLine(x + 5, y + ascent + 15, x + 45, y + ascent + 15, mainPaint);
                    canvas.drawLine(x + 5, y + ascent + 25, x + 45, y + ascent + 25, mainPaint);
                    canvas.drawLine(x + 25, y + ascent + 25, x + 25, y + ascent + 40, mainPaint);
                    canvas.drawLine(x + 0, y + ascent + 40, x + 25, y + ascent + 40, mainPaint);
                    if (notes[0].equals("")) return;
                    // Here the 10-pixel lift happens only when notes[1] is exactly "."; a list
                    // such as ".&^" keeps the original y.
                    if (notes[1].equals(".")) y -= 10;
                    if (notes[0].contains("&")) {
                        String[] yyyinfu = notes[0].split("&");
                        String[] jati = notes[1].split("&");
                        // Only the first two split digits are drawn, at x + 10 and x + 40, with
                        // markers stepping by 30 from x + 10; notes[0] must split into at least
                        // two parts.
                        drawYiyinYinfu(canvas, yyyinfu[0], x + 5 + 5, y + ascent + 10);
                        drawYiyinYinfu(canvas, yyyinfu[1], x + 5 + 35, y + ascent + 10);
                        for (int i = 0; i < jati.length; i++) {
                            switch (jati[i]) {//高低音点
                                case ".":
                                    canvas.drawCircle(x + 5 + 5 + i * 30, y + ascent + 16, 4, mainPaint);
                                    break;
                                case "^":
                                    canvas.drawCircle(x + 5 + 5 + i * 30, y + ascent - 25, 4, mainPaint);
                                    break;
                                case "^^":
                                    canvas.drawCircle(x + 5 + 5 + i * 30, y + ascent - 25, 4, mainPaint);
                                    canvas.drawCircle(x + 5 + 5 + i * 30, y + ascent - 35, 4, mainPaint);
                                    break;
                            }
                        }
                    }else {
                        // A single digit centres on x + 25, under the hook.
                        drawYiyinYinfu(canvas, notes[0], x + 25, y + ascent + 10);
                        switch (notes[1]) {//高低音点
                            case ".":
                                canvas.drawCircle(x + 25, y + ascent + 16, 4, mainPaint);
                                break;
                            case "^":
                                canvas.drawCircle(x + 25, y + ascent - 25, 4, mainPaint);
                                break;
                            case "^^":
                                canvas.drawCircle(x + 25, y + ascent - 25, 4, mainPaint);
                                canvas.drawCircle(x + 25, y + ascent - 35, 4, mainPaint);
                                break;
                        }
                    }
                } else if (notes[3].equals("+")) {
                    // notes[0] must split into at least two parts; the first is drawn 50 pixels
                    // above the second and a "+" 45 pixels higher still, all at size 45.
                    String[] yinfu = notes[0].split("&");
                    mainPaint.setTextSize(45);
                    canvas.drawText("+", x + width / 2, y - 95, mainPaint);
                    canvas.drawText(yinfu[0], x + width / 2, y - 50, mainPaint);
                    canvas.drawText(yinfu[1], x + width / 2, y, mainPaint);
                    // mainPaint is shared by every later draw call, so its size must be restored;
                    // ascent, top and bottom were never changed by the temporary size.
                    mainPaint.setTextSize(textSize);
                }else if (notes[0].length()==2) {//变音记号加音符
                    // '#' maps to the sharp sign U+266F, 'b' to the flat U+266D, and any other
                    // first character to the natural U+266E.
                    String sign;
                    if (notes[0].charAt(0) == '#')//#|b
                        sign = "\u266f";
                    else if (notes[0].charAt(0) == 'b')//#|b
                        sign = "\u266d";
                    else
                        sign = "\u266e";
                    // The sign is centred 22 pixels left of the digit's centre.
                    float x1 = x + width / 2 - 22;
                    // Example: x = 0 and width = 40 give x1 = -2, so x1 becomes half the sign's
                    // width and its left edge lands at 0.
                    if (!(x1 - fingerPaint.measureText(sign) / 2 > 0))//为负时按符号半宽贴左边
                        x1 = 0 + fingerPaint.measureText(sign) / 2;
                    canvas.drawText(sign, x1, y + ascent + 30, fingerPaint);
                    // The second character is the digit itself, drawn at full size on the
                    // baseline.
                    canvas.drawText(String.valueOf(notes[0].charAt(1)), x + width / 2, y, mainPaint);
                }else {
                    // Single characters and strings of three or more are drawn unchanged, centred
                    // in the cell.
                    canvas.drawText(notes[0], x + width / 2, y, mainPaint);
                }
                break;
        }
    }

    /**
     * 绘画速度标记
     *
     * @param canvas
     * @param speed
     * @param x
     * @param y
     */
    public void drawZSText(Canvas canvas, String speed, int x, int y) {
        // Left-aligned at x with a fixed 125-pixel rise, whereas the ZS case in drawYinfu places
        // its tempo text relative to top.
        canvas.drawText("♩= " + speed, x, y - 125, speedPaint);
    }

    /**
     * 绘画一房子记号
     *
     * @param canvas
     * @param x
     * @param y
     * @param width
     */
    public void drawYifangzi(Canvas canvas, int x, int y, int width) {
        // A vertical stroke rises from 10 to 60 pixels above the bar top, then a 150-pixel stroke
        // runs right from its upper end; the label sits 25 pixels right of the vertical stroke
        // near its lower end.
        canvas.drawLine(x + width / 2, y + top - 10, x + width / 2, y + top - 60, mainPaint);
        canvas.drawLine(x + width / 2, y + top - 60, x + width / 2 + 150, y + top - 60, mainPaint);
        canvas.drawText("I.", x + width / 2 + 25, y + top - 12, fingerPaint);
    }

    /**
     * Same bracket geometry as drawYifangzi with a second-ending label.
     */
    public void drawErfangzi(Canvas canvas, int x, int y, int width) {
        canvas.drawLine(x + width / 2, y + top - 10, x + width / 2, y + top - 60, mainPaint);
        canvas.drawLine(x + width / 2, y + top - 60, x + width / 2 + 150, y + top - 60, mainPaint);
        canvas.drawText("Ⅱ.", x + width / 2 + 25, y + top - 12, fingerPaint);
    }

    //yy使用
    private void drawYiyinYinfu(Canvas canvas, String yyText, int x, int y) {
        // An accidental must be the first of two characters, since charAt(1) is drawn as the
        // digit; a lone "#" or "b" throws. The small sign goes 10 pixels left and 15 up, and '#'
        // is tested before 'b'.
        if (yyText.contains("#")) {
            canvas.drawText("\u266f", x - 10, y - 15, yyBianyinJihaoPaint);
            canvas.drawText(String.valueOf(yyText.charAt(1)), x, y, fingerPaint);
        } else if (yyText.contains("b")) {
            canvas.drawText("\u266d", x - 10, y - 15, yyBianyinJihaoPaint);
            canvas.drawText(String.valueOf(yyText.charAt(1)), x, y, fingerPaint);
        } else {
            canvas.drawText(yyText, x, y, fingerPaint);
        }
    }

    /**
     * 绘画伴奏音符或小节线等记号
     *
     * @param canvas
     * @param notes
     * @param x
     * @param y
     * @param width
     */
    public void drawBanzouYinfu(Canvas canvas, String[] notes, int x, int y, int width) {
        // Bar lines here span fixed offsets, y + middle - 60 to y + middle + 20, instead of the
        // font metrics used in drawYinfu.
        int middle = 300;//伴奏行相对主行的纵向偏移
        switch (notes[0]) {
            case "||"://终止线
                canvas.drawLine(x + width / 2 - 11, y + middle - 60, x + width / 2 - 11, y + middle + 20, mainPaint);
                canvas.drawLine(x + width / 2, y + middle - 60, x + width / 2, y + middle + 20, boldPaint);
                break;
            case "Z"://大拍线
                canvas.drawLine(x + width / 2, y + middle - 60, x + width / 2, y + middle + 20, mainPaint);
                break;
            case "|"://小拍线
                canvas.drawLine(x + width / 2, y + middle - 60, x + width / 2, y + middle + 20, mainPaint);
                break;
            case "."://半拍点
                canvas.drawCircle(x + 5, y + middle - 5, 5, mainPaint);
                break;
            case ".."://两个点
                canvas.drawCircle(x + 5, y + middle - 5, 5, mainPaint);
                canvas.drawCircle(x + 20, y + middle - 5, 5, mainPaint);
                break;
            case "-"://补时线
                canvas.drawLine(x, y + middle - 20, x + 42, y + middle - 20, mainPaint);
                break;
            case "||:"://重复开始
                canvas.drawLine(x + width / 2 - 15, y + middle - 60, x + width / 2 - 15, y + middle + 20, boldPaint);
                canvas.drawLine(x + width / 2 - 4, y + middle - 60, x + width / 2 - 4, y + middle + 20, mainPaint);
                // Repeat dots are drawn as a ':' glyph in the main font instead of two circles.
                canvas.drawText(":", x + width / 2 + 10, y + middle, mainPaint);
                break;
            case ":||"://重复结束
                canvas.drawText(":", x + width / 2 - 15, y + middle, mainPaint);
                canvas.drawLine(x + width / 2 - 1, y + middle - 60, x + width / 2 - 1, y + middle + 20, mainPaint);
                canvas.drawLine(x + width / 2 + 10, y + middle - 60, x + width / 2 + 10, y + middle + 20, boldPaint);
                break;
            case "jx":
                // The comma uses the main row's y with no middle offset.
                canvas.drawText(",", x + width / 2, y + ascent + 10, mainPaint);
                break;
            default:
                // notes[0] lists the stacked digits and notes[1] their markers, index for index,
                // so banzou needs an entry for each digit; a positive split limit keeps trailing
                // empty markers.
                String[] jianpu = notes[0].split("&");
                String[] banzou = notes[1].split("&", 5);
                // Example with three digits and y = 0: the loop places index 2 at 300, index 1 at
                // 200 and index 0 at 100, so the last digit sits on the accompaniment baseline and
                // earlier ones stack above it.
                y = y + middle + 100;//循环中每个音先上移100
                // One per slash in notes[2], up to three; any other value leaves 0.
                int dot = 0;//减时线数量，用于下移低音点
                if (notes[2].equals("/"))
                    dot = 1;
                else if (notes[2].equals("//"))
                    dot = 2;
                else if (notes[2].equals("///"))
                    dot = 3;
                for (int i = jianpu.length - 1; i >= 0; i--) {
                    y = y - 100;
                    // Here a longer entry is always read as accidental plus note: '#' gives a
                    // sharp, any other first character a flat, and no natural is drawn.
                    if (jianpu[i].length() > 1) {//是变音记号
                        String sign;
                        if (jianpu[i].charAt(0) == '#')//#|b
                            sign = "\u266f";
                        else//#|b
                            sign = "\u266d";
                        canvas.drawText(sign, x + width / 2 - 22, y - 30, fingerPaint);//默认x是中间，前面比较长要-22
                        canvas.drawText(jianpu[i].substring(1), x + width / 2, y, mainPaint);
                    } else {
                        canvas.drawText(jianpu[i], x + width / 2, y, mainPaint);
                    }
                    // Only the last index, drawn first and lowest, keeps the slash offset; from
                    // the next pass dot is 0.
                    if (i < jianpu.length - 1) dot = 0;
                    switch (banzou[i]) {//高低音点
                        case "..":
                            // Low dots sit 15 and 30 pixels below the digit plus 10 per slash;
                            // high dots sit 60 and 75 pixels above it.
                            canvas.drawCircle(x + width / 2 + 1, y + 15 + 10 * dot, 6, mainPaint);
                            canvas.drawCircle(x + width / 2 + 1, y + 30 + 10 * dot, 6, mainPaint);
                            break;
                        case ".":
                            canvas.drawCircle(x + width / 2 + 1, y + 15 + 10 * dot, 6, mainPaint);
                            break;
                        case "^":
                            canvas.drawCircle(x + width / 2 + 1, y - 60, 6, mainPaint);
                            break;
                        case "^^":
                            canvas.drawCircle(x + width / 2 + 1, y - 60, 6, mainPaint);
                            canvas.drawCircle(x + width / 2 + 1, y - 60 - 15, 6, mainPaint);
                            break;
                    }
                }
                break;
        }
    }

    //计算每行的分组长度
    public void mhzdzfsFn(List<String[]> yuepuList, List<Integer> nowGroupSize) {
        // Appends one count per row to nowGroupSize; a list that fits in one row yields a single
        // groupSize entry even when shorter.
        if (yuepuList.size() <= groupSize) {//首先先排除等于或小于groupSize的数
            nowGroupSize.add(groupSize);
            return;
        }
        // barL keeps the 1-based row position of the latest bar line, and eptL that of the latest
        // empty entry; eptL is not reset between rows.
        boolean foundLine = false;//是否已经找到拍线,找完后置为false
        int barL = groupSize, eptL = 0;//用于还原和调整大小标记,barL is bar.length
        // 1-based position, within the current row, of the entry being examined.
        int length = 1;//length标记，用于实时长度记录
        // Only these three tokens are break points; "Z", "||:" and other tokens never end a row.
        List<String> barLines = Arrays.asList("|", "||", ":||");//拍线标记
        for (int i = 0; i < yuepuList.size(); i++) {
            // Positions past the limit are ignored, so a cut never exceeds groupSize.
            if (length <= groupSize)//以标记实时长度值为基准
                if (barLines.contains(yuepuList.get(i)[0])) {//如果第[0]位是拍线|、||或:||
                    barL = length;
                    foundLine = true;
                }
            if (length <= groupSize)
                if (yuepuList.get(i)[0].equals("")) {
                    eptL = length;
                }
            // After groupSize entries the row is cut at the last bar line seen, else at the last
            // empty entry, else after all groupSize entries.
            if (++length > groupSize) {
                // The row size equals the break point's position, so the bar line is the last
                // entry of its row.
                if (foundLine) {
                    nowGroupSize.add(barL);//以已经找到的值
                    foundLine = false;
                } else
                    nowGroupSize.add(eptL == 0 ? groupSize : eptL);
                // i is rewound to one before the next row's first entry, the sum of all sizes so
                // far, so the loop's i++ resumes right after the cut and entries scanned beyond it
                // are examined again.
                i = 0;
                for (int j = 0; j < nowGroupSize.size(); j++) i += nowGroupSize.get(j);
                i = i - 1;//上述组设置数目加好后还要减去1
                length = 1;//标记记录归位
            }
            // Example with groupSize 4 and tokens 1, 2, |, 3, 4, 5: the bar line at position 3
            // makes the first row 3; the last three entries bring len to 3, which is not above 3,
            // so 3 is added again, giving [3, 3].
            if (i == yuepuList.size() - 1) {//遍历到最后一个元素时添加剩余的组
                int len = length - 1;
                // The final count is the larger of len and the previous row's size, so it can
                // exceed the entries actually left.
                if (len > nowGroupSize.get(nowGroupSize.size() - 1)) {//当前归组长度大于上一组，直接添加
                    nowGroupSize.add(len);
                } else {
                    nowGroupSize.add(nowGroupSize.get(nowGroupSize.size() - 1));//复制添加上一个一致
                }
            }
        }
    }

    public void setMHBZZFS(int i) {
        // Takes effect only on the next mhzdzfsFn call.
        groupSize = i;
    }
}
