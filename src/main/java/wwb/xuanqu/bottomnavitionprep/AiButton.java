/*
 * Draws a horizontal row of note marks at a fixed size: the width comes from the aiName XML
 * attribute and the height is always 162 px. Each row in aiInput takes a 50 px slot, and the row
 * is shifted right by an offset chosen from the number of notes. Element 0 of each array is the
 * note text or dots, element 1 the octave mark, and element 2 the lines under the note. setAiInput
 * swaps the list and asks for a redraw.
 */
package wwb.xuanqu.bottomnavitionprep;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AiButton extends View {
    private static final String TAG = "devlog";
    private Paint paint1;
    private Paint paint3;
    /**
     * Width used by onMeasure; 240 unless the aiName attribute picks another value.
     */
    private int measuredWidth = 240;
    private int widthMeasureSpec;
    private int heightMeasureSpec;

    private List<String[]> aiInput=new ArrayList<>();  //// 记录各个拍子的指令

    public AiButton(Context context) {
        super(context);
    }


    public AiButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint1 = new Paint();
        paint1.setColor(Color.BLACK);
        paint1.setAntiAlias(true);// 消除锯齿drawLine
        paint1.setTextAlign(Paint.Align.CENTER);
        paint1.setTextSize(65);
        paint1.setStrokeWidth(4);

        paint3 = new Paint();
        paint3.setColor(0xCC000000); //主音的颜色
        paint3.setAntiAlias(true);// 消除锯齿drawLine
        paint3.setFakeBoldText(true); //粗体
        paint3.setTextAlign(Paint.Align.CENTER);
        paint3.setTextSize(35);


        // 获得自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AiButton);
        String text = a.getString(R.styleable.AiButton_aiName);
        a.recycle();
        if(text!=null){
            if(text.equals("aiBtn6")){
                measuredWidth = 360;
            }else if(text.equals("aiBtn8")){
                measuredWidth = 600;
            }else if(text.equals("aiBtn7")) {
                measuredWidth = 360;
            }
        }
    }
    public void setAiInput(List<String[]> aiInput) {
        this.aiInput = aiInput;
        invalidate();
    }

    //// 画按钮上的各种标记
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each offset equals (width - 50 * count) / 2 for a width of 240 with 1–4 notes, 360 with
        // 5–6 and 600 with 7–10, which centres the row when the button has that width; e.g. 3
        // notes give (240 - 150) / 2 = 45. Other counts leave 0.
        int blankWidth = 0; //// 音高字符离按钮左侧边线的距离
        if (aiInput.size() == 1) {
            blankWidth = 95;
        } else if (aiInput.size() == 2) {
            blankWidth = 70;

        } else if (aiInput.size() == 3) {
            blankWidth = 45;

        } else if (aiInput.size() == 4) {
            blankWidth = 20;

        } else if (aiInput.size() == 5) {
            blankWidth = 55;

        } else if (aiInput.size() == 6) {
            blankWidth = 30;

        } else if (aiInput.size() == 7) {
            blankWidth = 125;

        } else if (aiInput.size() == 8) {
            blankWidth = 100;

        } else if (aiInput.size() == 9) {
            blankWidth = 75;
        } else if (aiInput.size() == 10) {
            blankWidth = 50;
        }

        for (int i = 0; i < aiInput.size(); i++) {
            // With offset 45, three notes start at x 45, 95 and 145, each centred at its start
            // plus 25.
            int timeX = blankWidth + 50 * i;

            //// 获取音符数据
            String[] aiInputString = aiInput.get(i);
            // "." and ".." draw one or two small dots near the bottom of the slot in place of
            // text.
            switch (aiInputString[0]) {
                case ".":
                    canvas.drawCircle(timeX + 5, 95, 5, paint1);
                    break;

                case "..":
                    canvas.drawCircle(timeX + 5, 95, 5, paint1);
                    canvas.drawCircle(timeX + 20, 95, 5, paint1);
                    break;

                default:
                    if (aiInputString[0].length() == 2) {
                        // The first of two characters is drawn smaller at timeX + 3, up at y 70,
                        // above and left of the main note at y 100.
                        canvas.drawText(String.valueOf(aiInputString[0].charAt(0)), timeX + 25 - 22, 70, paint3); ////主音
                        canvas.drawText(String.valueOf(aiInputString[0].charAt(1)), timeX + 25, 100, paint1); ////音高
                    } else {
                        canvas.drawText(aiInput.get(i)[0], timeX + 25, 100, paint1); //// 音高
                    }

                    break;
            }

            // Each line drawn under the note moves the low-octave dots down 10 px so they clear
            // the lines.
            int moveCounter=0;
            //// 画划音线
            if (aiInput.get(i)[2].equals("/")) {
                canvas.drawLine(timeX, 110, timeX + 50, 110, paint1);
                moveCounter = 1;
            } else if (aiInput.get(i)[2].equals("//")) {
                canvas.drawLine(timeX, 110, timeX + 50, 110, paint1);
                canvas.drawLine(timeX, 120, timeX + 50, 120, paint1);
                moveCounter = 2;
            } else if (aiInput.get(i)[2].equals("///")) {
                canvas.drawLine(timeX, 110, timeX + 50, 110, paint1);
                canvas.drawLine(timeX, 120, timeX + 50, 120, paint1);
                canvas.drawLine(timeX, 130, timeX + 50, 130, paint1);
                moveCounter = 3;
            }

            //// 画高、低八度
            switch (aiInput.get(i)[1]) {
                case ".":
                    canvas.drawCircle(timeX + 25 + 1, 115 + 10 * moveCounter, 6, paint1);
                    break;

                case "..":
                    canvas.drawCircle(timeX + 25 + 1, 115 + 10 * moveCounter, 6, paint1);
                    canvas.drawCircle(timeX + 25 + 1, 130 + 10 * moveCounter, 6, paint1);
                    break;

                case "^":
                    canvas.drawCircle(timeX + 25 + 1, 40, 6, paint1);
                    break;

                case "^^":
                    canvas.drawCircle(timeX + 25 + 1, 40, 6, paint1);
                    canvas.drawCircle(timeX + 25 + 1, 25, 6, paint1);
                    break;
            }
        }
    }

    // 设置固定宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size from super is replaced at once, so the parent's measure specs never change the
        // fixed size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, 162);
    }
}
