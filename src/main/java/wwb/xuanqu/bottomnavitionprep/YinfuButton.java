/*
 * Draws a music notation symbol on a button, choosing the symbol from its yinfu XML attribute. The
 * constructor reads the attribute and sets up a black, centered, anti-aliased paint. onDraw
 * matches the string against exact symbols and then against short patterns, and draws at fixed
 * pixel coordinates. onMeasure forces a fixed size: 120 by 150, or 240 wide for the two wider
 * labels.
 */
package wwb.xuanqu.bottomnavitionprep;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class YinfuButton extends AppCompatButton {
    /**
     * Default width in pixels. The constructor widens it to 240 for "del" and "连弓".
     */
    private int measuredWidth=120;
    private Paint paint1;
    private String yinfu;
    public YinfuButton(Context context) {
        super(context);
    }

    public YinfuButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paint1=new Paint();
        paint1.setColor(Color.BLACK);
        paint1.setAntiAlias(true);
        // With center alignment, each drawText x coordinate below is the center of the text. The x
        // coordinates center on 60 for a 120-pixel-wide button.
        paint1.setTextAlign(Paint.Align.CENTER);
        paint1.setTextSize(65f);
        paint1.setStrokeWidth(4);
        TypedArray attrArray=context.obtainStyledAttributes(attributeSet,R.styleable.YinfuButton);
        // If the yinfu attribute is absent, getString returns null and the equals call below
        // throws.
        yinfu = attrArray.getString(R.styleable.YinfuButton_yinfu);
        attrArray.recycle();
        if(yinfu.equals("del")||yinfu.equals("连弓")){
            measuredWidth=240;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Exact matches come first. Otherwise ".." (length 2, starting with '.') would fall into
        // the dot-below pattern further down.
        if(yinfu.equals(".")){
            canvas.drawCircle(61,100,5,paint1);
        }else if(yinfu.equals("..")){
            canvas.drawCircle(50,100,5,paint1);
            canvas.drawCircle(70,100,5,paint1);
        }else if(yinfu.equals("/")){
            canvas.drawLine(30,100,90,100,paint1);
        }else if(yinfu.equals("//")){
            canvas.drawLine(30,100,90,100,paint1);
            canvas.drawLine(30,115,90,115,paint1);
        }else if(yinfu.equals("del")){
            // Drawn near the middle of the 240-pixel width given to this label.
            canvas.drawText("删除",100,100,paint1);
        }else if(yinfu.equals("qyy")){
            canvas.drawLine(35,80,85,80,paint1);
            canvas.drawLine(35,95,85,95,paint1);
            canvas.drawLine(60,95,60,115,paint1);
            canvas.drawLine(60,115,90,115,paint1);
        }else if(yinfu.equals("连弓")){
            canvas.drawText("连弓",120,100,paint1);
        }else if(yinfu.equals("-")){
            canvas.drawLine(30,80,90,80,paint1);
        }else if(yinfu.length()==2&&String.valueOf(yinfu.charAt(0)).equals(".")){
            canvas.drawText(String.valueOf(yinfu.charAt(1)),60,105,paint1);
            canvas.drawCircle(60,120,6,paint1);
        }else if(yinfu.length()==2&&String.valueOf(yinfu.charAt(1)).equals("^")){
            canvas.drawText(String.valueOf(yinfu.charAt(0)),60,105,paint1);
            canvas.drawCircle(60,45,6,paint1);
        }else if(yinfu.length()==3&&String.valueOf(yinfu.charAt(1)).equals("^")&&String.valueOf(yinfu.charAt(2)).equals("^")){
            canvas.drawText(String.valueOf(yinfu.charAt(0)),60,105,paint1);
            canvas.drawCircle(60,45,6,paint1);
            canvas.drawCircle(60,30,6,paint1);
        }else{
            // Any other value is drawn as plain text, centered at x 60.
            canvas.drawText(yinfu,60,100,paint1);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever super measured. The parent's constraints are ignored and the height
        // is always 150.
        setMeasuredDimension(measuredWidth,150);
    }

}
