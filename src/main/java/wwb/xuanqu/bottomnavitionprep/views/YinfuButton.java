/*
 * Custom button that paints one music-notation mark over the normal button face, chosen once at
 * inflation from the yinfu string attribute. The two-argument constructor builds a thin and a
 * thick black paint, reads the attribute and widens the box for a few labels. onMeasure then fixes
 * the size at that width by 150 px, and onDraw either matches the string against fixed marks or
 * parses a character with dots above or below it. Every drawing coordinate is an absolute pixel
 * value, so the marks line up only because onMeasure forces the size.
 */
package wwb.xuanqu.bottomnavitionprep.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import wwb.xuanqu.bottomnavitionprep.R;

/**
 * Draws a notation symbol chosen by its yinfu attribute on top of the normal button. All
 * coordinates assume the fixed box from onMeasure, and paint is centre-aligned, so a drawText x of
 * 60 is the middle of a 120 px button.
 */
public class YinfuButton extends androidx.appcompat.widget.AppCompatButton {
    private static final String TAG= "wenbo";
    /**
     * Thin 4 px strokes and 65 px centred text, used for most lines, dots and glyphs.
     */
    private Paint paint;
    /**
     * 8 px stroke with the default left alignment, used only for the thick vertical bars.
     */
    private Paint boldPaint;
    private String yinfu;
    /**
     * Width in px given to setMeasuredDimension: 120 by default, 240 for the wide labels, so that
     * x 120 is their centre.
     */
    private int measuredWidth=120;
    public YinfuButton(Context context) {
        super(context);
    }

    public YinfuButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint=new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(65);
        paint.setStrokeWidth(4);

        boldPaint =new Paint();
        boldPaint.setColor(Color.BLACK);
        boldPaint.setAntiAlias(true);
        boldPaint.setStrokeWidth(8);

        TypedArray typedArray= context.obtainStyledAttributes(attrs, R.styleable.YinfuButton);
        // The yinfu attribute's string picks the branch in onDraw.
        yinfu=typedArray.getString(R.styleable.YinfuButton_yinfu);
        typedArray.recycle();
        // "del", "连弓" and "删除" get the doubled width; the two Chinese labels are drawn at x 120,
        // the middle of 240.
        if(yinfu.equals("del")||yinfu.equals("连弓")||yinfu.equals("删除"))
            measuredWidth=240;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cases compare the whole string exactly; only strings matching none of them reach
        // default, so "." and ".." never get there.
        switch (yinfu){
            case "0":
                canvas.drawText(yinfu,60,100,paint);
                break;
            case "/":
                canvas.drawLine(30,100,90,100,paint);
                break;
            case "//":
                canvas.drawLine(30,100,90,100,paint);
                canvas.drawLine(30,115,90,115,paint);
                break;
            case "///":
                canvas.drawLine(30,100,90,100,paint);
                canvas.drawLine(30,110,90,110,paint);
                canvas.drawLine(30,120,90,120,paint);
                break;
            case ".":
                canvas.drawCircle(61,100,5,paint);
                break;
            case "..":
                canvas.drawCircle(50,100,5,paint);
                canvas.drawCircle(70,100,5,paint);
                break;
            case "-":
                canvas.drawLine(30,80,90,80,paint);
                break;
            case "|":
                canvas.drawLine(60,35,60,115,paint);
                break;
            // A thin line at x 55 beside a thick one at x 66; "||:" puts the thick bar first with
            // a colon on the right, and ":||" mirrors that layout.
            case "||":
                canvas.drawLine(55,35,55,115,paint);
                canvas.drawLine(66,35,66,115, boldPaint);
                break;
            case "||:":
                canvas.drawLine(45,35,45,115, boldPaint);
                canvas.drawLine(56,35,56,115,paint);
                canvas.drawText(":",70,95,paint);
                break;
            case ":||":
                canvas.drawText(":",50,95,paint);
                canvas.drawLine(64,35,64,115,paint);
                canvas.drawLine(75,35,75,115, boldPaint);
                break;
            // "qyy" and "hyy" share the two bars and the stem at x 60 and differ only in the foot
            // at y 115, which runs right to x 90 or left to x 30.
            case "qyy":
                canvas.drawLine(35,80,85,80,paint);
                canvas.drawLine(35,95,85,95,paint);
                canvas.drawLine(60,95,60,115,paint);
                canvas.drawLine(60,115,90,115,paint);
                break;
            case "hyy":
                canvas.drawLine(35,80,85,80,paint);
                canvas.drawLine(35,95,85,95,paint);
                canvas.drawLine(60,95,60,115,paint);
                canvas.drawLine(60,115,30,115,paint);
                break;
            case ",":
                canvas.drawText(",",60,80,paint);
                break;
            // The key uses a Latin "I", but the drawn text uses the Roman numeral character, which
            // is also what the next case's key is written with.
            case "I.":
                canvas.drawText("Ⅰ.",60,100,paint);
                break;
            case "Ⅱ.":
                canvas.drawText("Ⅱ.",60,100,paint);
                break;
            case "(":
                canvas.drawText("(",60,100,paint);
                break;
            case ")":
                canvas.drawText(")",60,100,paint);
                break;
            case "连弓":
                canvas.drawText("连弓",120,100,paint);
                break;
            case "删除":
                canvas.drawText("删除",120,100,paint);
                break;
            default:
                // A dot then a character, e.g. ".5", draws "5" on baseline 105 with one dot below
                // it at y 120.
                if(yinfu.length()==2&& String.valueOf(yinfu.charAt(0)).equals(".")){
                    canvas.drawText(String.valueOf(yinfu.charAt(1)),60,105,paint);
                    canvas.drawCircle(60,120,6,paint);
                }else if(yinfu.length()==2&&String.valueOf(yinfu.charAt(1)).equals("^")){
                    canvas.drawText(String.valueOf(yinfu.charAt(0)),60,105,paint);
                    canvas.drawCircle(60,45,6,paint);
                }else if(yinfu.length()==3&&String.valueOf(yinfu.charAt(1)).equals("^")&&String.valueOf(yinfu.charAt(2)).equals("^")){
                    canvas.drawText(String.valueOf(yinfu.charAt(0)),60,105,paint);
                    canvas.drawCircle(60,45,6,paint);
                    canvas.drawCircle(60,30,6,paint);
                }else if(yinfu.length()==3&& String.valueOf(yinfu.charAt(0)).equals(".")&&String.valueOf(yinfu.charAt(1)).equals(".")){
                    canvas.drawText(String.valueOf(yinfu.charAt(2)),60,105,paint);
                    canvas.drawCircle(60,120,6,paint);
                    canvas.drawCircle(60,135,6,paint);
                }
                // A string that fits no pattern leaves just the plain button face.
                break;

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever super measured, ignoring both specs, so the height is always 150 and
        // layout params cannot resize the button.
        setMeasuredDimension(measuredWidth,150);


    }

}
