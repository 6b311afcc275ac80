/*
 * Draws a vertical column of note marks, one row per String[] in aiInput, bottom-aligned so the
 * last row always sits at the same height. Element 0 is the note text or one or two dots, element
 * 1 the octave mark, and element 2 the number of lines under the note. setAiInput swaps the list
 * and asks for a redraw, and onDraw reads every row again on each pass.
 */
package wwb.xuanqu.bottomnavitionprep;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AiBanzouButton extends View {
    private static final String TAG = "devlog";
    private Paint paint1;
    private Paint paint3;

    /**
     * Every array must hold at least three strings, since onDraw reads indices 0, 1 and 2.
     */
    private List<String[]> aiInput=new ArrayList<>();  //// 记录各个拍子的指令

    public AiBanzouButton(Context context) {
        this(context, null);
    }


    /**
     * The paints are created here; the one-argument constructor passes no attributes.
     */
    public AiBanzouButton(Context context, AttributeSet attrs) {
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

    }

    //// 画按钮上的各种标记
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < aiInput.size(); i++) {
            // Rows are 135 px apart and the last one always lands at 540 - 135 + 90 = 495; with
            // two rows they sit at 360 and 495, so rows stack upward from the bottom.
            int timeY = 540 - aiInput.size() * 135 + i * 135 + 90;

            //// 获取音符数据
            String[] aiInputString = aiInput.get(i);
            // "." and ".." draw one or two small dots at x 40 and 55 in place of text.
            switch (aiInputString[0]) {
                case ".":
                    canvas.drawCircle(40, timeY - 5, 5, paint1);
                    break;

                case "..":
                    canvas.drawCircle(40, timeY - 5, 5, paint1);
                    canvas.drawCircle(55, timeY - 5, 5, paint1);
                    break;

                default:
                    // With two characters, the first is drawn smaller in paint3, up and to the
                    // left at (38, y - 30), and the second is drawn as the main note.
                    if (aiInputString[0].length() == 2) {
                        canvas.drawText(String.valueOf(aiInputString[0].charAt(0)), 38, timeY - 30, paint3); ////主音
                        canvas.drawText(String.valueOf(aiInputString[0].charAt(1)), 60, timeY, paint1); ////音高
                    } else {
                        canvas.drawText(aiInput.get(i)[0], 60, timeY, paint1); //// 音高
                    }

                    break;
            }

            // Counts the lines drawn under the note, so each line pushes the low-octave dots below
            // it down another 10 px.
            int moveCounter=0;
            //// 画划音线
            if (aiInput.get(i)[2].equals("/")) {
                canvas.drawLine(35, timeY+10, 85, timeY+10, paint1);
                moveCounter = 1;
            } else if (aiInput.get(i)[2].equals("//")) {
                canvas.drawLine(35, timeY+10, 85, timeY+10, paint1);
                canvas.drawLine(35, timeY+20, 85, timeY+20, paint1);
                moveCounter = 2;
            } else if (aiInput.get(i)[2].equals("///")) {
                canvas.drawLine(35, timeY+10, 85, timeY+10, paint1);
                canvas.drawLine(35, timeY+20, 85, timeY+20, paint1);
                canvas.drawLine(35, timeY+30, 85, timeY+30, paint1);
                moveCounter = 3;
            }

            //// 画高、低八度
            switch (aiInput.get(i)[1]) {
                case ".":
                    canvas.drawCircle(61, timeY + 15 + 10 * moveCounter, 6, paint1);
                    break;

                case "..":
                    canvas.drawCircle(61, timeY + 15 + 10 * moveCounter, 6, paint1);
                    canvas.drawCircle(61, timeY + 30 + 10 * moveCounter, 6, paint1);
                    break;

                case "^":
                    canvas.drawCircle(61, timeY - 60, 6, paint1);
                    break;

                case "^^":
                    canvas.drawCircle(61, timeY - 60, 6, paint1);
                    canvas.drawCircle(61, timeY - 75, 6, paint1);
                    break;
            }
        }
    }

    public void setAiInput(List<String[]> aiInput) {
        // The list is kept by reference, so later changes to it by the caller show up on the next
        // draw.
        this.aiInput = aiInput;
        invalidate();
    }
}
