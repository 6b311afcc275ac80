/*
 * Keeps an editable score as a list of seven-field string rows and draws it as a scrolling grid of
 * cells with a blinking insertion cursor. Each public edit method inserts, changes or removes rows
 * around scoreCursor in scoreInput, then calls chongbianYuepu. That method copies the rows into
 * scoreOutput with spacer rows between them, splits the list into display rows held in groupSizes,
 * moves the cursor's pixel position and asks for a redraw. onDraw walks scoreOutput with the same
 * row layout that setCursorPos uses, and onTouchEvent turns a tap back into a scoreCursor value.
 * getYuepu and setYuepuInput convert the rows to and from one text string, and a Handler that
 * keeps running this view toggles the cursor.
 */
package wwb.xuanqu.bottomnavitionprep.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wwb.xuanqu.bottomnavitionprep.tools.DrawYuepu;
import wwb.xuanqu.bottomnavitionprep.tools.YuepuSpace;

/**
 * The view is its own Runnable: run, posted on handler, toggles blinkVisible and reposts itself,
 * so one pending post keeps the cursor blinking.
 */
public class CreateView extends View implements Runnable{
    private static final String TAG = "zhangsan";
    /**
     * Called by onDraw to paint each cell at a given position and width, and the house and text
     * marks on bar lines.
     */
    private DrawYuepu drawYuepu = new DrawYuepu();
    /**
     * Given the time signature and reset at each rebuild; its hasSpace decides whether a spacer
     * row goes between two neighbouring rows.
     */
    private YuepuSpace yuepuSpace = new YuepuSpace();
    private Paint paint1;
    private Paint paint2;
    private Paint paint3;
    private Paint changongPaint;
    private Paint paint4;
    private Paint boldPaint;
    private Paint backgroundPaint;
    private Handler handler;
    /**
     * Pixel distance between display rows; onTouchEvent divides a tap's y by it to pick the row,
     * and the auto-scroll moves by exactly this much.
     */
    final Integer lineHeight = 350;     // 行高
    /**
     * Baseline y of the first display row; row n, counted from 0, sits at marginTop + n *
     * lineHeight, so row 2 is at 290 + 700 = 990.
     */
    final Integer marginTop = 290;
    /**
     * Most cells a display row may hold; computeGroupSizes breaks rows within this limit and lays
     * out the last row with this many columns.
     */
    private int groupSize = 22; // 每行组数

    /**
     * Row fields as the code uses them: 0 is the note or symbol, where two notes may be joined by
     * "&". 1 is the octave mark ".", "^" or "^^", and 2 the underline value "/", "//" or "///". 3
     * holds "qyy"/"hyy" grace markers, the values "8t"/"16t", or text on a bar line. 4 holds arc
     * marks "arcs"/"arcm"/"arce" or a house mark on a bar line, 5 fingering text and 6 technique
     * marks.
     */
    private List<String[]> scoreInput = new ArrayList<String[]>();
    /**
     * Rebuilt by each chongbianYuepu from the same row arrays as scoreInput, in order, plus spacer
     * rows; drawing, selection and tap mapping all index this list, not scoreInput.
     */
    private List<String[]> scoreOutput = new ArrayList<>();
    /**
     * Rows captured by fuzhi; they are the live arrays and are cloned only when zhantie inserts
     * them.
     */
    private List<String[]> scorePaste = new ArrayList<>();
    /**
     * Cell count of each display row, in order; a cell's row is found by subtracting these counts
     * from its scoreOutput index.
     */
    private List<Integer> groupSizes = new ArrayList<Integer>();

    /**
     * Toggled by run; onDraw paints the cursor only while it is true, and a tap that moves the
     * cursor sets it true so the cursor shows at once.
     */
    private boolean blinkVisible = true;
    /**
     * Pixel position of the cursor line, set by setCursorPos to the right edge of the cell it
     * follows.
     */
    private float cursorX = 1;
    private float cursorY = marginTop;
    /**
     * Number of scoreInput rows before the cursor, from 0 to scoreInput.size(); most edits look at
     * row scoreCursor-1 and insert at scoreCursor, advancing past what they add.
     */
    private int scoreCursor; // 插入光标位置
    /**
     * Largest display row count seen so far; computeGroupSizes scrolls only when the count grows
     * past it, and never lowers it.
     */
    private int lineCount = 1;
    /**
     * True while a leading grace placeholder sits at scoreCursor-1 waiting for setYinfu; cleared
     * when setQyy removes it or a tap moves the cursor. setQyy and setHyy each refuse to run while
     * the other's flag is set.
     */
    private boolean qyyActive = false;
    /**
     * True while a trailing grace placeholder sits at scoreCursor, the row after the cursor;
     * setYinfu and setBianyin then edit that row instead of the one before.
     */
    private boolean hyyActive = false;

    /**
     * Replaced by the measured width in onMeasure; every cell width is this divided by the row's
     * cell count.
     */
    private int viewWidth = 1080; // 视图宽度
    /**
     * Field-0 values that setShizhi, setFudian, setYyx, setQyy and setHyy accept as a note or the
     * rest "0"; notes joined with "&" are not among them.
     */
    String[] noteArray = new String[]{"0", "1", "#1","b2", "2","#2", "b3","3","4", "#4","b5","5","#5","b6","6","#6","b7", "7"};
    List<String> noteList= Arrays.asList(noteArray);

    /**
     * Field-0 values that setZhifa steps over when it moves the cursor on to the next note; ""
     * covers spacer rows.
     */
    String[] nonNoteArray = new String[]{"" , "-", ".", "..","|", "||", "||:", ":||","jx", "Z", "转","１","＝", "(", ")"};
    List<String> nonNoteList = Arrays.asList(nonNoteArray);

    private RectF backgroundRect = new RectF(0,0,0,0);
    /**
     * "" when nothing is selected, "xuanze" while picking a range, "fuzhi" after copying and
     * "zhantie" after pasting; onDraw highlights the range only in the first two states.
     */
    private String selectionStatus = "";
    /**
     * Selection bounds are scoreOutput cell counts, so the first selected cell is index
     * selectionStart-1; selectionEnd 0 means a single cell, otherwise cells selectionStart-1 up to
     * selectionEnd-1.
     */
    private int selectionStart = 0;
    private int selectionEnd = 0;
    /**
     * currentRow is counted from 1 and currentColumn from 0 within that row; currentCursor is the
     * cell count before the tapped point after the clamps in onTouchEvent, and xuanze reads it.
     */
    private int currentRow, currentColumn, currentCursor;

    private boolean mIsLongPress;
    private long mDownTime;
    private final static long LONG_PRESS_TIMEOUT = 500;
    private Runnable mLongPressRunnable = new Runnable()
    {
        @Override
        public void run() {
            // Acts only when at least 500 ms have passed since mDownTime, so an earlier run does
            // nothing.
            if (System.currentTimeMillis() - mDownTime >= LONG_PRESS_TIMEOUT) {
                mIsLongPress = true;
                handleLongPress();
            }
        }
    };

    private void handleLongPress()
    {
    };

    /**
     * Private "user" preferences, read in the two-argument constructor for the note text size.
     */
    private SharedPreferences prefs;
    /**
     * Set by setPaihao; every rebuild starts from it before any "ZP" row changes it.
     */
    private String timeSignature;

    public CreateView(Context context) {
        super(context);
    }
    /**
     * Reads the saved text size for the note paint, 90 when none is stored, builds the paints and
     * starts the blink.
     */
    public CreateView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        prefs = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        int textSize = prefs.getInt("textSize", 90);
        // Centred note paint sized by the saved text size; its ascent and descent bound the cursor
        // line and selection boxes, and it draws underlines and octave dots.
        paint1 = new Paint();
        paint1.setColor(0xFF000000);
        paint1.setAntiAlias(true);
        paint1.setTextAlign(Paint.Align.CENTER);
        paint1.setTextSize(textSize);
        paint1.setStrokeWidth(4);

        // Paint for the 6 px cursor line.
        paint2 = new Paint();
        paint2.setColor(0xFF21BA45);
        paint2.setAntiAlias(true);
        paint2.setStrokeWidth(6);

        // Bold centred 45 px paint for marks stacked above a note; its font top sets the step
        // between stacked marks.
        paint3 = new Paint();
        paint3.setColor(0xCC000000);
        paint3.setAntiAlias(true);
        paint3.setFakeBoldText(true);
        paint3.setTextAlign(Paint.Align.CENTER);
        paint3.setTextSize(45);

        // Left-aligned 30 px paint used only for the "彡" mark at the cell's right edge.
        changongPaint = new Paint();
        changongPaint.setColor(0xCC000000);
        changongPaint.setAntiAlias(true);
        changongPaint.setFakeBoldText(true);
        changongPaint.setTextAlign(Paint.Align.LEFT);
        changongPaint.setTextSize(30);

        // Stroke-only paint for arcs and the wavy mark, so they are outlined and not filled.
        paint4 = new Paint();
        paint4.setColor(0xAA000000);
        paint4.setAntiAlias(true);
        paint4.setStrokeWidth(4);
        paint4.setStyle(Paint.Style.STROKE);

        boldPaint = new Paint();
        boldPaint.setColor(0xFF000000);
        boldPaint.setAntiAlias(true);
        boldPaint.setStrokeWidth(8);

        // Half-transparent fill drawn behind selected cells.
        backgroundPaint = new Paint();
        backgroundPaint.setColor(0xAAF05656);

        // A Handler built this way binds to the looper of the thread that creates the view, so run
        // and the redraws it asks for happen there; posting now starts the blink at once.
        handler = new Handler();
        handler.post(this);
    }

    public boolean getQyyOnoff() {
        return qyyActive;
    }
    public boolean getHyyOnoff() {
        return hyyActive;
    }
    /**
     * Returns true when some row's field 0 is one of the plain notes or the rest below; flatted
     * notes such as "b3" and joined notes such as "5&3" don't count, so a score made only of those
     * returns false.
     */
    public boolean checkYuepu() {
        String[] noteComplete = new String[]{"0", "1", "#1","2","#2","3", "4","#4","5","#5","6","#6", "7"};
        List<String> noteListComplete = Arrays.asList(noteComplete);
        for(int i=0; i<scoreInput.size(); i++) {
            if (noteListComplete.contains(scoreInput.get(i)[0])) {
                return true;
            }
        }
        return false;
    }
    // 获取乐谱
    public String getYuepu() {
        String yuepu = "", yuepuLineData;
        int noteNum = scoreInput.size();
        if(noteNum==0) {
            return null;
        }
        String lastNoteValue = scoreInput.get(noteNum-1)[0];
        for(int i=0; i< scoreInput.size(); i++) {
            String[] yuepuLine = scoreInput.get(i);
            int yuepuLineLength = yuepuLine.length;
            String lineData = "";
            // Scans back from the last field to find the last non-empty one; empty fields before
            // it are kept, so {"1","","/",...} becomes "1,,/". A row with every field empty adds
            // only its "*".
            for(int j=yuepuLineLength-1; j>-1; j--) {
                if (yuepuLine[j].equals("")) {
                    continue;
                } else {
                    for(int k=0; k<j; k++) {
                        lineData += yuepuLine[k] + ",";
                    }
                    lineData += yuepuLine[j];
                    break;
                }
            }
            yuepuLineData = lineData;
            yuepu += yuepuLineData+"*";
        }
        // Drops the "*" written after the last row.
        return yuepu.substring(0, yuepu.length()-1);
    }
    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }
    private ScrollView scrollView;
    /**
     * Writes a note into the grace placeholder: the row before the cursor when qyyActive, the row
     * at the cursor when hyyActive. Character 0 of yinfu is the note; a two-character string gives
     * character 1 as the octave mark and a three-character one gives "^^", so "5^" sets "5" and
     * "^".
     */
    public void setYinfu(String yinfu) {
        String xiaobei = String.valueOf(yinfu.charAt(0));
        String shangfang = "";
        if(yinfu.length()==2) {
            shangfang = String.valueOf(yinfu.charAt(1));
        } else if (yinfu.length()==3) {
            shangfang = "^^";
        }
        int yinfuCursor = 0;
        if (qyyActive) {
            yinfuCursor = scoreCursor - 1;
        } else if (hyyActive) {
            yinfuCursor = scoreCursor;
        }
        String[] oldYinfuData = scoreInput.get(yinfuCursor);
        // An empty placeholder takes the note directly; one already holding a note gets a second
        // joined with "&", so "5" and "^" plus "3" give "5&3" and "^&". A row that already has "&"
        // is left alone, so at most two notes fit.
        if (oldYinfuData[0] == "") {
            oldYinfuData[0] = xiaobei;
            oldYinfuData[1] = shangfang;
        } else if (oldYinfuData[0].contains("&")) {
            return;
        } else {
            oldYinfuData[0] += "&" + xiaobei;
            oldYinfuData[1] += "&" + shangfang;
        }
        scoreInput.set(yinfuCursor, oldYinfuData);
        chongbianYuepu(scoreInput);
    }
    /**
     * Inserts a new note row with the "///" underline value at the cursor and moves the cursor
     * past it; the note and octave are read from yinfu as in setYinfu.
     */
    public void set32fYinfu(String yinfu) {
        String xiaobei = String.valueOf(yinfu.charAt(0));
        String shangfang = "";
        if (yinfu.length() == 2) {
            shangfang = String.valueOf(yinfu.charAt(1));
        } else if (yinfu.length() == 3) {
            shangfang = "^^";
        }
        String[] yinfuData = new String[]{xiaobei, shangfang, "///", "", "", "", ""};
        scoreInput.add(scoreCursor++, yinfuData);
        chongbianYuepu(scoreInput);
    }
    /**
     * Copies each given row into a new seven-slot array and inserts the copies at the cursor,
     * which ends after the last one, so they keep their order; slots past the end of a short row
     * stay null.
     */
    public void setAiInput(List<String[]> aiScore) {
        for(int i=0; i<aiScore.size(); i++) {
            String[] yinfuData = new String[7];
            for(int j=0; j<aiScore.get(i).length; j++) {
                yinfuData[j] = aiScore.get(i)[j];
            }
            scoreInput.add(scoreCursor++, yinfuData);
        }
        chongbianYuepu(scoreInput);
    }
    /**
     * Changes the accidental of the note before the cursor, or of the trailing grace row at the
     * cursor when hyyActive. In a row of two notes joined by "&", only the second changes and the
     * first is put back in front.
     */
    public void setBianyin(String bianxian) {
        int yinfuCursor = scoreCursor - 1;
        if (hyyActive) {
            yinfuCursor = scoreCursor;
        }
        if (yinfuCursor < 0) return;
        String[] oldYinfuData = scoreInput.get(yinfuCursor);
        String[] xiaobeis = oldYinfuData[0].split("&");
        String oldXiaobei = oldYinfuData[0];
        if (xiaobeis.length == 2) {
            oldXiaobei = xiaobeis[1];
        }
        // Only a digit 1 to 7 or a leading "b", "#" or "♮" counts as a note here; bar lines, dots,
        // dashes and rests return unchanged.
        List<Character> noteArray1 = Arrays.asList('1', '2', '3', '4', '5', '6', '7', 'b', '#', '♮');
        // an empty grace-note placeholder has nothing to change
        if (oldXiaobei.isEmpty() || !noteArray1.contains(oldXiaobei.charAt(0))) {
            return;
        }
        // "#" is refused on 3, 7, b3 and b7, and "b" on 1, 4, #1 and #4, before anything changes.
        if (bianxian.equals("#")) {
            if(oldXiaobei.equals("3") || oldXiaobei.equals("7") || oldXiaobei.equals("b3") || oldXiaobei.equals("b7")) {
                return;
            }
        } else if (bianxian.equals("b")) {
            if (oldXiaobei.equals("4") || oldXiaobei.equals("1") || oldXiaobei.equals("#4") || oldXiaobei.equals("#1")) {
                return;
            }
        }
        String xiaobei;
        Log.i(TAG, "setBianyin: "+oldXiaobei);
        // A bare note gains the sign ("5" with "#" gives "#5"), the same sign again removes it
        // ("#5" gives "5"), and a different sign replaces it ("b5" with "#" gives "#5").
        if (oldXiaobei.length()==1) {
            xiaobei = bianxian + oldXiaobei;
        } else if (String.valueOf(oldXiaobei.charAt(0)).equals(bianxian)) {
            xiaobei = String.valueOf(oldXiaobei.charAt(1));
        } else {
            xiaobei = bianxian + oldXiaobei.charAt(1);
        }
        oldYinfuData[0] = xiaobei;
        // A joined row such as "3&b5" with "#" becomes "3&#5".
        if(xiaobeis.length==2) {
            oldYinfuData[0] = xiaobeis[0] + "&" + xiaobei;
        }
        scoreInput.set(yinfuCursor, oldYinfuData);
        chongbianYuepu(scoreInput);
    }
    /**
     * Sets the underline value of the note or "jx" row before the cursor; the same value again
     * clears it. A "." row right after the cursor is the note's dot and is kept in step with it.
     */
    public void setShizhi(String yinzhi) {
        int yinzhiCursor = scoreCursor - 1;
        if (yinzhiCursor < 0) {
            return;
        }
        String[] oldYinfuData = scoreInput.get(yinzhiCursor);
        if(!noteList.contains(oldYinfuData[0]) && !oldYinfuData[0].equals("jx")) {
            return;
        }
        // 再次输入同一时值则取消
        if (oldYinfuData[2].equals(yinzhi)) {
            oldYinfuData[2] = "";
            if (scoreCursor < scoreInput.size() && scoreInput.get(scoreCursor)[0].equals(".")) {
                //按同一按钮时将符点前的“.”当作一个独立音符，改变“.”的性质以供如果用户用不同的按钮输入则连接起来按一个音符算
                scoreInput.remove(scoreCursor);
                scoreInput.add(scoreCursor, new String[]{".", "", "", "","","",""});
            }
        }
        // 不同按钮输入修改上一个有效音符，“.”视为独立音符
        else {
            oldYinfuData[2] = yinzhi;
            // Setting "/" gives a following dot the same single underline; any other value on a
            // dotted note shows a notice and leaves the dot as it was, while the note itself still
            // takes the new value.
            if (scoreCursor < scoreInput.size() && scoreInput.get(scoreCursor)[0].equals(".")) {
                if (yinzhi.equals("/")) {
                    scoreInput.remove(scoreCursor);
                    scoreInput.add(scoreCursor, new String[]{".", "", "/", "","","",""});
                } else {
                    Toast toast = Toast.makeText(getContext(), "不支持附点16分音符", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
            }
        }
        scoreInput.set(yinzhiCursor, oldYinfuData);
        chongbianYuepu(scoreInput);
    }
    /**
     * Inserts a dot row after the note before the cursor, copying the note's underline field so
     * the dot's underlines match: a note with "/" gets {".", "", "/", ...}. A ".." is refused on a
     * note with "//".
     */
    public void setFudian(String fudian) {
        if (scoreCursor<1) return;
        String[] oldYinfuData = scoreInput.get(scoreCursor - 1);
        if(!noteList.contains(oldYinfuData[0])) {
            return;
        }
        if (oldYinfuData[2].equals("//") && fudian.equals("..")) {
            return;
        }
        String[] dotData = new String[]{fudian, "", oldYinfuData[2],"","","",""};
        scoreInput.add(scoreCursor++, dotData);
        chongbianYuepu(scoreInput);
    }
    /**
     * Inserts a "-" row, only after a note, rest or another "-".
     */
    public void setYyx() {
        int yyxCursor = scoreCursor - 1;
        if(yyxCursor < 0) {
            return;
        }
        String[] oldYinfuData = scoreInput.get(yyxCursor);
        if(!oldYinfuData[0].equals("-") && !noteList.contains(oldYinfuData[0])) {
            return;
        }
        String[] lineData = new String[]{"-", "", "","","","",""};
        scoreInput.add(scoreCursor++, lineData);
        chongbianYuepu(scoreInput);
    }
    /**
     * Inserts a single bar line; a "|" before the cursor blocks it with a notice, and a "||" there
     * is removed first so the new "|" takes its place.
     */
    public void setXjx() {
        int xjxCursor = scoreCursor - 1;
        if(xjxCursor < 0) {
            return;
        }
        String[] oldYinfuData = scoreInput.get(xjxCursor);
        if(oldYinfuData[0].equals("|")) {
            Toast.makeText(getContext(), "不允许连续输入小节线", Toast.LENGTH_SHORT).show();
            return;
        }
        if (oldYinfuData[0].equals("||")) {
            scoreInput.remove(--scoreCursor);
        }
        String[] lineData = new String[]{"|", "","","","","",""};
        scoreInput.add(scoreCursor++, lineData);
        chongbianYuepu(scoreInput);
    }
    public void setlBracket() {
        String[] lineData = new String[]{"(", "","","","","",""};
        scoreInput.add(scoreCursor++, lineData);
        chongbianYuepu(scoreInput);
    }
    public void setrBracket() {
        String[] lineData = new String[]{")", "","","","","",""};
        scoreInput.add(scoreCursor++, lineData);
        chongbianYuepu(scoreInput);
    }
    /**
     * Inserts "||" unless one is already before the cursor; a "|" there is replaced rather than
     * doubled.
     */
    public void setEndLine() {
        if(scoreCursor-1<0) {
            return;
        }
        String[] oldYinfuData = scoreInput.get(scoreCursor-1);
        if(oldYinfuData[0].equals("||")) {
            return;
        } else if (oldYinfuData[0].equals("|")) {
            scoreInput.remove(--scoreCursor);
        }
        String[] lineData = new String[]{"||", "","","","","",""};
        scoreInput.add(scoreCursor++, lineData);
        chongbianYuepu(scoreInput);
    }
    /**
     * Inserts "||:", and unlike the other bar methods it also works at the very start of the
     * score; a "|" before the cursor is replaced, and a "||:" there blocks the call.
     */
    public void setRepeatS() {
        int yyxCursor = scoreCursor - 1;
        if (yyxCursor > -1) {
            String[] oldYinfuData = scoreInput.get(yyxCursor);
            if(oldYinfuData[0].equals("||:")) {
                return;
            }
            if(oldYinfuData[0].equals("|")) {
                scoreInput.remove(--scoreCursor);
            }
        }
        String[] lineData = new String[]{"||:", "","","","","",""};
        scoreInput.add(scoreCursor++, lineData);
        chongbianYuepu(scoreInput);
    }
    /**
     * Inserts ":||", replacing a "|" before the cursor; a ":||" already there blocks the call.
     */
    public void setRepeatE() {
        if(scoreCursor-1<0) {
            return;
        }
        String[] oldYinfuData = scoreInput.get(scoreCursor-1);
        if(oldYinfuData[0].equals(":||")) {
            return;
        } else if (oldYinfuData[0].equals("|")) {
            scoreInput.remove(--scoreCursor);
        }
        String[] lineData = new String[]{":||", "","","","","",""};
        scoreInput.add(scoreCursor++, lineData);
        chongbianYuepu(scoreInput);
    }
    /**
     * Toggles a leading grace placeholder in front of the note before the cursor. That note must
     * be in noteList, not itself a grace row, and without "tr" in field 6.
     */
    public void setQyy() {
        if(hyyActive) {
            return;
        }
        int qyyCursor = scoreCursor - 1;
        if(qyyCursor < 0) {
            return;
        }
        String[] oldYinfuData = scoreInput.get(qyyCursor);
        if (!noteList.contains(oldYinfuData[0])) {
            return;
        }
        if(oldYinfuData[3].equals("qyy")) {
            return;
        }
        if (oldYinfuData[6].contains("tr")) {
            Toast toast = Toast.makeText(getContext(), "不支持同时添加前倚音和颤指音", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            return;
        } else if (qyyCursor > 0 && scoreInput.get(qyyCursor-1)[3].equals("qyy")) {
            scoreInput.remove(qyyCursor-1);
            scoreCursor--;
            chongbianYuepu(scoreInput);
            qyyActive = false;
            return;
        } else if (qyyCursor > 0 && scoreInput.get(qyyCursor-1)[2].equals("")) {
            String[] qyyData = new String[]{"", "", "", "qyy","","",""};
            scoreInput.add(qyyCursor, qyyData);
        } else {
            // Otherwise, and always at index 0, it copies the note's underline value;
            // chongbianYuepu later overwrites it from the cell before.
            String[] qyyData = new String[]{"", "", oldYinfuData[2], "qyy","","",""};
            scoreInput.add(qyyCursor, qyyData);
        }
        chongbianYuepu(scoreInput);
        qyyActive = true;
    }
    /**
     * Toggles a trailing grace placeholder right after the note before the cursor, at scoreCursor,
     * so the cursor stays after the note.
     */
    public void setHyy() {
        if(qyyActive) {
            return;
        }
        int hyyCursor = scoreCursor - 1;
        if(hyyCursor < 0) {
            return;
        }
        String[] oldYinfuData = scoreInput.get(hyyCursor);
        if (!noteList.contains(oldYinfuData[0])) {
            return;
        }
        if(oldYinfuData[3].equals("qyy")) {
            return;
        }
        // A placeholder already at the cursor is removed instead and hyyActive cleared.
        if (scoreCursor < scoreInput.size() && scoreInput.get(scoreCursor)[3].equals("hyy")) {
            scoreInput.remove(scoreCursor);
            chongbianYuepu(scoreInput);
            hyyActive = false;
            return;
        }
        // The placeholder has no underline when the row after the note has none; at the end of the
        // score, or when that row has one, it copies the note's.
        if (scoreCursor < scoreInput.size() && scoreInput.get(scoreCursor)[2].equals("")) {
            String[] hyyData = new String[]{"", "", "", "hyy","","",""};
            scoreInput.add(scoreCursor, hyyData);
        } else {
            String[] hyyData = new String[]{"", "", oldYinfuData[2], "hyy","","",""};
            scoreInput.add(scoreCursor, hyyData);
        }
        chongbianYuepu(scoreInput);
        hyyActive = true;
    }
    /**
     * Inserts a "jx" row copying the underline field of the row before it; a second "jx" in a row
     * is refused.
     */
    public void setJianxie() {
        int jianxieCursor = scoreCursor - 1;
        if (jianxieCursor < 0) {
            return;
        }
        String[] oldYinfuData = scoreInput.get(jianxieCursor);
        if (oldYinfuData[0].equals("jx")) {
            return;
        } else {
            String[] jxData = new String[]{"jx", "", oldYinfuData[2], "","","",""};
            scoreInput.add(scoreCursor++, jxData);
        }
        chongbianYuepu(scoreInput);
    }
    /**
     * Marks the "|" before the cursor with "yifangzi" in field 4, which onDraw draws above it; on
     * any other row nothing changes, though the score is still rebuilt.
     */
    public void setYifangzi() {
        int lineCursor = scoreCursor - 1;
        if(lineCursor < 0) {
            return;
        }
        String[] oldYinfuData = scoreInput.get(lineCursor);
        if(oldYinfuData[0].equals("|")) {
            oldYinfuData[4] = "yifangzi";
            scoreInput.set(lineCursor, oldYinfuData);
        }
        chongbianYuepu(scoreInput);
    }
    /**
     * Works as setYifangzi with "erfangzi", and is also accepted on ":||".
     */
    public void setErfangzi() {
        int lineCursor = scoreCursor - 1;
        if(lineCursor < 0) {
            return;
        }
        String[] oldYinfuData = scoreInput.get(lineCursor);
        if(oldYinfuData[0].equals("|") || oldYinfuData[0].equals(":||")) {
            oldYinfuData[4] = "erfangzi";
            scoreInput.set(lineCursor, oldYinfuData);
        }
        chongbianYuepu(scoreInput);
    }
    /**
     * Adds an arc ending at the row before the cursor by marking it "arce" and walking back to a
     * start. lastE, the last arc end before it searched from index 1, bounds the walk so the new
     * arc stays after the previous one.
     */
    public void setLiangong() {
        int lgCursor = scoreCursor - 1;
        int lastE=-1;
        for(int i=1; i<lgCursor; i++) {
            if (scoreInput.get(i)[4].equals("arce")) {
                lastE= i;
            }
        }
        // The end must be at least two rows past lastE; with no earlier arc (lastE -1), index 1 is
        // the first row that can end one.
        if (lgCursor - lastE<2) {
            return;
        }
        String[] lg = scoreInput.get(lgCursor);
        // Dots, bar lines, dashes, rests and leading grace rows can't end an arc.
        List<String> nonE = Arrays.asList(".", "..", "|", "-", "0");
        if (nonE.contains(lg[0]) || "qyy".equals(lg[3])) {
            return;
        }
        String oldEnd = lg[4];
        // The old field-4 value is kept in oldEnd so it can be put back if no start is found.
        lg[4] = "arce";
        scoreInput.set(lgCursor, lg);
        // With rows "1", "2", "3" and scoreCursor 3, row 2 gets "arce", the walk begins at row 1,
        // finds it unmarked and makes it "arcs".
        int start=lgCursor-1;
        int extended = -1;
        String[] note = lg;
        // The walk stops short of the previous arc's end (or the first entry).
        for(; start>lastE; start--) {
            note = scoreInput.get(start);
            List<String> nonS = Arrays.asList(".", "..", "|","-", ":||", "ZP");
            // Rows that can't start an arc are passed over; the first unmarked note becomes "arcs"
            // and ends the walk.
            if (nonS.contains(note[0]) || "qyy".equals(note[3])) {
                continue;
            } else if(note[4].equals("")) {
                note[4] = "arcs";
                break;
            } else if(note[4].equals("arcs")) {
                if (start - lastE < 2) {
                    break;
                } else {
                    note[4] = "arcm";
                    extended = start;
                    scoreInput.set(start, note);
                }
            } else if(note[4].equals("arcm"))
                continue;
            else {
                break;
            }
        }
        // No note can start the arc: the marks go back to what they were.
        if (start == lastE) {
            lg[4] = oldEnd;
            if (extended >= 0) scoreInput.get(extended)[4] = "arcs";
            return;
        }
        scoreInput.set(start, note);
        chongbianYuepu(scoreInput);
    }
    /**
     * Inserts a key change as six rows: "Z", "转", "１", "＝", the given text and a closing "|"; a
     * "|" before the cursor is replaced, so the key change ends in exactly one bar line.
     */
    public void setZhuandiao(String zhuandiao) {
        int dangqianCursor = scoreCursor - 1;
        if(dangqianCursor < 0) {
            return;
        }
        if(scoreInput.get(dangqianCursor)[0].equals("|")) {
            scoreInput.remove(--scoreCursor);
        }
        scoreInput.add(scoreCursor++, new String[]{"Z", "","","","","",""});
        scoreInput.add(scoreCursor++, new String[]{"转", "","","","","",""});
        scoreInput.add(scoreCursor++, new String[]{"１", "","","","","",""});
        scoreInput.add(scoreCursor++, new String[]{"＝", "","","","","",""});
        scoreInput.add(scoreCursor++, new String[]{zhuandiao, "","","","","",""});
        scoreInput.add(scoreCursor++, new String[]{"|", "","","","","",""});
        chongbianYuepu(scoreInput);
    }
    /**
     * Inserts a "ZP" row carrying paihao in field 1, only right after "|", "||:" or ":||";
     * chongbianYuepu reads it as a new time signature for the rows after it.
     */
    public void setZhuanpai(String paihao) {
        int dangqianCursor = scoreCursor - 1;
        if(dangqianCursor < 0) {
            return;
        }
        String[] oldData = scoreInput.get(dangqianCursor);
        if (!oldData[0].equals("|") && !oldData[0].equals("||:") && !oldData[0].equals(":||")) {
            return;
        }
        scoreInput.add(scoreCursor++, new String[]{"ZP", paihao,"","","","",""});
        chongbianYuepu(scoreInput);
    }
    /**
     * Stores yinshu in field 3 of the "|", "||" or "||:" before the cursor, which onDraw writes
     * beside the bar line; on any other row nothing is stored.
     */
    public void setZhuansu(String yinshu) {
        int dangqianCursor = scoreCursor - 1;
        if(dangqianCursor < 0) {
            return;
        }
        String[] oldData = scoreInput.get(dangqianCursor);
        List<String> lineArray = Arrays.asList("|", "||", "||:");
        if (lineArray.contains(oldData[0])) {
            Log.i(TAG, "setZhuansu: "+oldData[0]);
            oldData[3] = yinshu;
            scoreInput.set(dangqianCursor, oldData);
        }
        chongbianYuepu(scoreInput);
    }
    /**
     * Toggles fingering text in field 5 of the row before the cursor, refused on bar lines, dots,
     * dashes and rests; afterwards the cursor moves past the next note, so the next call acts on
     * that note.
     */
    public void setZhifa(String zhifa) {
        int zhifaCursor = scoreCursor - 1;
        if (zhifaCursor < 0) return;
        String[] oldYinfuData = scoreInput.get(zhifaCursor);
        if (oldYinfuData[0].equals("|") || oldYinfuData[0].equals(".")
                || oldYinfuData[0].equals("..") || oldYinfuData[0].equals("-")
                || oldYinfuData[0].equals("0")) return;
        if (oldYinfuData[5].equals(zhifa)) {
            oldYinfuData[5] = "";
        } else {
            oldYinfuData[5] = zhifa;
        }
        scoreInput.set(zhifaCursor, oldYinfuData);
        chongbianYuepu(scoreInput);
        // 光标后移 跳过非正音数据
        if(scoreCursor < scoreInput.size()) {
            // Steps over rows whose field 0 is in nonNoteList, stopping at the last row, then past
            // one more. With rows "5", ".", "3" and scoreCursor 1: row 1 is "." so the cursor goes
            // to 2, row 2 is a note, and the increment leaves it at 3, after "3". The rows did not
            // change, so only the cursor position is recomputed.
            while (nonNoteList.contains(scoreInput.get(scoreCursor)[0])) {
                if (scoreCursor+1>=scoreInput.size()) {
                    break;
                } else {
                    scoreCursor++;
                }
            }
            setCursorPos(++scoreCursor);
        }
    }
    /**
     * Adds, removes or swaps a technique mark in field 6 of the note before the cursor. Grace rows
     * are refused, and field 0 must begin with a digit 1 to 7 or with "b", "#" or "♮".
     */
    public void setGongfa(String gongfa) {
        int gongfaCursor = scoreCursor - 1;
        if (gongfaCursor < 0) return;
        String[] oldYinfuData = scoreInput.get(gongfaCursor);
        if (oldYinfuData[3].contains("yy")) {
            return;
        }
        List<Character> noteArray1 = Arrays.asList('1', '2', '3', '4', '5', '6', '7', 'b', '#', '♮');
        if (!noteArray1.contains(oldYinfuData[0].charAt(0))) return;
        // "tr" and "⌇" are refused, each with a notice, on rows marked "8t" or "16t" and on a note
        // right after a grace row.
        if ((oldYinfuData[3].equals("8t") || oldYinfuData[3].equals("16t"))
                && (gongfa.equals("tr") || gongfa.equals("⌇"))) {
            Toast toast = Toast.makeText(getContext(), "不支持在三连音上添加颤音或擞音符号", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        } else if(gongfaCursor > 0 && scoreInput.get(gongfaCursor-1)[3].contains("yy")
                && (gongfa.equals("tr") || gongfa.equals("⌇"))){
                Toast toast = Toast.makeText(getContext(), "不支持同时添加前倚音和颤指音/擞音", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
                return;
        } else if (oldYinfuData[6].equals("")) { // 无效果
            oldYinfuData[6] = gongfa;
        } else if (oldYinfuData[6].contains(gongfa)) // 同一效果
        {
            oldYinfuData[6] = oldYinfuData[6].replace(gongfa, "");
        } else {
            // Otherwise the field is read as up to three parts in this order: a leading "ㄇ" or
            // "∨", then "内" or "外", then the rest; the new mark replaces the part of its own kind.
            // "∨tr" with "内" gives "∨内tr", and "∨tr" with "▼" gives "∨▼".
            String lowerBao = "";
            String upperBao = "";
            String upperGf = "";
            String newGongfa = "";

            String gongfaStr = oldYinfuData[6];
            if (gongfaStr.contains("ㄇ") || gongfaStr.contains("∨")) {
                lowerBao = gongfaStr.substring(0,1);
                gongfaStr = gongfaStr.substring(1);
            }
            if(gongfaStr.contains("内") || gongfaStr.contains("外")) {
                upperBao = gongfaStr.substring(0,1);
                gongfaStr = gongfaStr.substring(1);
            }
            upperGf = gongfaStr;
            // 新效果替换同类的原有效果，顺序为 最前一位、内外、其余
            if (gongfa.equals("ㄇ") || gongfa.equals("∨")) {
                lowerBao = gongfa;
            } else if (gongfa.equals("内") || gongfa.equals("外")) {
                upperBao = gongfa;
            } else {
                upperGf = gongfa;
            }
            newGongfa = lowerBao + upperBao + upperGf;
            oldYinfuData[6] = newGongfa;
        }
        scoreInput.set(gongfaCursor, oldYinfuData);
        chongbianYuepu(scoreInput);
    }
    // 删除光标前的音符，连音弧一并清除
    public void setDel() {
        // If the row before the cursor ends an arc, field 4 is cleared back to the arc start; if
        // it starts one, forward to the end. With "arcs" at 2, "arcm" at 4 and "arce" at 6,
        // deleting row 6 clears rows 6 down to 2.
        if (scoreCursor>0) {
            int i = scoreCursor-1;
            String[] curArc = scoreInput.get(i);
            if (curArc[4].equals("arce")) {
                do {
                    curArc[4] = "";
                    scoreInput.set(i--, curArc);
                    curArc = scoreInput.get(i);
                } while (!curArc[4].equals("arcs"));
                curArc[4] = "";
                scoreInput.set(i, curArc);
            } else if (curArc[4].equals("arcs")) {
                do {
                    curArc[4] = "";
                    scoreInput.set(i++, curArc);
                    curArc = scoreInput.get(i);
                } while (!curArc[4].equals("arce"));
                curArc[4] = "";
                scoreInput.set(i, curArc);
            }
            scoreInput.remove(--scoreCursor);
            // A leading grace placeholder left in front of the deleted row is removed too, as is a
            // "." right after it, so neither outlives its note.
            if (scoreCursor> 0 && scoreInput.get(scoreCursor-1)[3].equals("qyy")) {
                scoreInput.remove(--scoreCursor);
            }
            if (scoreCursor < scoreInput.size() && scoreInput.get(scoreCursor)[0].equals(".")) {
                scoreInput.remove(scoreCursor);
            }
            chongbianYuepu(scoreInput);
        }
    }
    public void setYuepuInput(String yuepu) {
        String[] yuepuLines = yuepu.split("\\*");
        for (int i = 0; i < yuepuLines.length; i++) {
            String[] yinzu = yuepuLines[i].split("\\,");
            String[] lineData = new String[]{"", "","","","","",""};
            for (int j = 0; j < yinzu.length; j++) {
                lineData[j] = yinzu[j];
            }
            scoreInput.add(lineData);
        }
        scoreCursor = 0; // 重置光标
        chongbianYuepu(scoreInput);
    }
    /**
     * Updates both yuepuSpace and timeSignature; the score is not rebuilt here, so the value takes
     * effect at the next edit.
     */
    public void setPaihao(String paihao) {
        yuepuSpace.setPaihao(paihao);
        timeSignature = paihao;
    }

    // 根据输入重新生成显示用的乐谱，需要处插入间隔
    private void chongbianYuepu(List<String[]> yuepuInput) {
        scoreOutput.clear();
        // Each rebuild starts again from timeSignature and calls setPaishu(0) and
        // setLianyinNumZero. A "ZP" met in the loop then changes paihao only for the entries after
        // it.
        String paihao = timeSignature;
        yuepuSpace.setPaihao(paihao);
        yuepuSpace.setPaishu(0);
        yuepuSpace.setLianyinNumZero();
        // Every spacer is this one shared array, so writing into any spacer cell would change all
        // of them.
        String[] nullLine = new String[]{"", "", "", "", "", "", ""}; // 空行代表间隔
        String[] xjxLine = new String[]{"|", "", "", "", "", "", ""};
        int i;
        // Stops one short so each row can be checked against its successor for a spacer; the last
        // row is added after the loop with none after it.
        for (i=0; i<yuepuInput.size()-1; i++) {
            String[] line = yuepuInput.get(i);
            String[] nextLine = yuepuInput.get(i+1);
            if (line[0].equals("ZP")) {
                // A "ZP" value holds the denominator first: "42" becomes "2/4" and "812" becomes
                // "12/8". Only the first character is taken as the denominator, so it must be one
                // digit.
                paihao = line[1].substring(1) + "/" + line[1].substring(0, 1);
                yuepuSpace.setPaihao(paihao);
            }
            scoreOutput.add(line);
            if (yuepuSpace.hasSpace(line, nextLine)) {
                scoreOutput.add(nullLine);
            }
        }
        // 最后一个音符（循环中未添加）
        if(yuepuInput.size()>0) {
            scoreOutput.add(yuepuInput.get(yuepuInput.size() - 1));
            List<String> lineArray1 = Arrays.asList("|", "||", "||:", ":||");
            // 拍数检查，结果未被使用
            if(paihao!=null && !lineArray1.contains((yuepuInput.get(yuepuInput.size() - 1))[0])) {
                yuepuSpace.getPaishu();
                paihao.charAt(0);
                if (!paihao.equals("10/8") && !paihao.equals("11/8")) {
                    paihao.equals("12/8");
                }
            }
            // 计算组大小
            computeGroupSizes(scoreOutput);
            // The cursor is placed after grouping because setCursorPos reads groupSizes.
            setCursorPos(scoreCursor);
        } else { // 无乐谱输入，即删除全部时
            // With no rows the cursor goes back to the first cell; groupSizes keeps its old
            // entries.
            cursorX = 1;
            cursorY = marginTop;
        }
        // 前倚音
        for(int j=1; j<scoreOutput.size()-1; j++) {
            String[] line = scoreOutput.get(j);
            if (line[3].equals("qyy")) {
                line[2] = scoreOutput.get(j-1)[2];
            }
        }
        invalidate();
    }

    // 根据有效音符序号设置光标位置
    private void setCursorPos(int cursorPos) {
        // Converts a scoreInput count into pixels. It walks cells in display order, counts those
        // with field 0 or field 3 non-empty (spacers count for neither) and puts the cursor on the
        // right edge of the cursorPos-th counted cell. groupSizes must already be filled. With
        // width 1080, 20 cells in row 0, cells note, note, spacer, note and cursorPos 3, the third
        // counted cell is index 3, so cursorX = 54 * 4 = 216 and cursorY = 290.
        if(cursorPos == 0) {
            cursorX = 1;
            cursorY = marginTop;
        }
        int k = 0, currentSize = 0;
        int groupWidth = viewWidth/groupSize;
        if (groupSizes.size()>0) {
            groupWidth = viewWidth / groupSizes.get(0);
        }
        int validNoteNum = 0;
        for (int i=0; i<scoreOutput.size(); i++) {
            // On reaching the current row's cell count, moves to the next row and its own cell
            // width.
            if (k==groupSizes.get(currentSize)) {
                currentSize += 1;
                groupWidth = viewWidth/groupSizes.get(currentSize);
                k=0;
            }
            if (!scoreOutput.get(i)[0].equals("") || !scoreOutput.get(i)[3].equals("")) {
                validNoteNum++;
            }
            if (validNoteNum == cursorPos) {
                cursorX = groupWidth*(++k);
                cursorY = marginTop+currentSize*lineHeight;
                break;
            }
            k++;
        }
    }
    // 对乐谱分组，将显示在不同行
    private void computeGroupSizes(List<String[]> scoreOutput) {
        this.setMeasuredDimension(viewWidth, lineHeight*2);
        groupSizes.clear();
        int currentGroupSize;
        int k = 1;
        boolean currentHasLine = false;
        List<String> dxjx = Arrays.asList("|", "||", ":||");
        String rowData[];
        int dxjxCursor=0, lastSpace=0;
        // Within each run of groupSize cells, remembers the last "|", "||" or ":||" and the last
        // spacer. A row ends with that bar line, else with that spacer, else after groupSize
        // cells, and then i jumps back to the first cell after the rows so far. With groupSize 22
        // and a bar line at cell 18, the row holds 18 cells and the next starts at index 18.
        for(int i=0; i<scoreOutput.size(); i++) {
            rowData = scoreOutput.get(i);
            // 记录单小节线的位置
            if(k<=groupSize && dxjx.contains(rowData[0])) {
                currentHasLine = true;
                dxjxCursor = k;
            }
            // 记录间隔位置
            if ((k <= groupSize && scoreOutput.get(i)[0].equals(""))) {
                lastSpace = k;
            }
            k++;
            if (k > groupSize) {
                if (currentHasLine) {
                    groupSizes.add(dxjxCursor);
                    currentHasLine = false;
                } else {
                    if(lastSpace==0) lastSpace=groupSize;
                    groupSizes.add(lastSpace);
                }
                currentGroupSize = 0;
                for(int j=0; j<groupSizes.size(); j++) {
                    currentGroupSize += groupSizes.get(j);
                }
                i = currentGroupSize - 1;
                k = 1;
            }
        }
        // 最后一个
        groupSizes.add(groupSize);
        // When the score gains a display row, already had more than two and the cursor is at the
        // end of the input, the ScrollView is animated down one lineHeight over 1500 ms;
        // setScrollView must have been called by then. lineCount then follows the new count.
        if (groupSizes.size() > lineCount) {
            if(lineCount>2 && scoreCursor == scoreInput.size()) {
                final ValueAnimator valueAnimator = ValueAnimator.ofInt(
                        scrollView.getScrollY(),
                        scrollView.getScrollY()+lineHeight
                );
                valueAnimator.setDuration(1500);
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        scrollView.scrollTo(0,(Integer) animation.getAnimatedValue());
                    }
                });
                valueAnimator.start();
            }
            lineCount = groupSizes.size();
        }
    }

    /**
     * Acts only when a touch lifts, and returns true for every event so the view keeps receiving a
     * gesture after its down event. With groupSizes [18, 22], width 1080 and a tap at (300, 500):
     * row ceil(500/350) = 2, cell width 1080/22 = 49, column floor(300/49) = 6, so currentCursor =
     * 18 + 6 = 24.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_UP) {
            float x = event.getX(); float y = event.getY();
            currentRow = (int) Math.ceil(y/lineHeight);
            currentColumn = 0;
            // Before the first rebuild there is no layout, so one default row is assumed.
            if (groupSizes.size()==0) {
                groupSizes.add(groupSize);
            }
            // A tap below the last row maps to the last row.
            if(currentRow>groupSizes.size()) currentRow = groupSizes.size();
            // 当前行列宽
            int halfColumnWidth = viewWidth/groupSizes.get(currentRow-1);
            // 当前列
            currentColumn =  (int) Math.floor(x/halfColumnWidth);
            // 当前光标位置
            int lastRows = 0; // 光标之前行列总和
            for(int i=0; i<currentRow-1; i++) {
                lastRows += groupSizes.get(i);
            }
            currentCursor = lastRows+currentColumn;
            // Clamped so a tap past the end lands after the last cell.
            if (currentCursor > scoreOutput.size()) {
                currentCursor = scoreOutput.size();
            }
            // 跳过间隔
            if (currentCursor > 0 && scoreOutput.get(currentCursor-1)[0].equals("")) {
                // A position right after a spacer moves back one cell.
                currentCursor--;
            }
            // 设置选择区域
            if (selectionStatus.equals("")) {
                // With no selection running, each tap records the start; while selecting, a tap
                // after the start sets the end and one at or before it is ignored.
                selectionStart = currentCursor;
            } else if(selectionStatus.equals("xuanze")) {
                if(currentCursor > selectionStart) {
                    selectionEnd = currentCursor;
                }
            }

            // This local shadows the field: it counts cells before the point whose field 0 is
            // non-empty or whose field 3 is "qyy", giving the new scoreCursor.
            int scoreCursor = 0;

            for(int i = 0; i < currentCursor; i++) {
                if(!scoreOutput.get(i)[0].equals("") || scoreOutput.get(i)[3].equals("qyy")) {
                    scoreCursor++;
                }
            }
            // Only a real move resets both grace modes, repositions the cursor and shows it.
            if (this.scoreCursor != scoreCursor) {
                this.scoreCursor = scoreCursor;
                qyyActive = false;
                hyyActive = false;
                setCursorPos(scoreCursor);
                blinkVisible = true;
                invalidate();
            }
        }
        return true;
    }

    /**
     * Starts a selection at the last tapped position; a later tap sets the end.
     */
    public void xuanze() {
        selectionStart = currentCursor;
        selectionEnd = 0;
        selectionStatus = "xuanze";
    }

    /**
     * Ends the selection and clears both bounds.
     */
    public void quxiao() {
        selectionStatus = "";
        selectionStart = 0;
        selectionEnd = 0;
    }
    public void fuzhi() {
        selectionStatus = "fuzhi";
        scorePaste.clear();
        // Takes output indices selectionStart-1 through selectionEnd-1, or only selectionStart-1
        // when no end was set. Rows are taken by reference and copied when pasted.
        for(int i=0; i<scoreOutput.size(); i++) {
            String[] rowData = scoreOutput.get(i);
            // 将选择的音符放入粘贴列表
            if (selectionEnd == 0) {
                if(i==selectionStart-1) {
                    scorePaste.add(rowData);
                }
            } else if (i>=selectionStart-1 && i<selectionEnd) {
                scorePaste.add(rowData);
            }
        }
    }
    /**
     * Inserts the copied rows at the cursor in their order, moving the cursor past each; rows with
     * an empty field 0, such as spacers, are skipped.
     */
    public void zhantie() {
        selectionStatus = "zhantie";
        // 将粘贴列表中的音符添加在光标后
        for(int i=0; i<scorePaste.size(); i++) {
            String[] rowData = scorePaste.get(i);
            if(!rowData[0].equals("")) {
                // a copy, so that editing the pasted note leaves the original as it is
                scoreInput.add(scoreCursor++, rowData.clone());
            }
        }
        chongbianYuepu(scoreInput);
    }
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Cell i goes to column columnId of row rowId, at x = column * cell width and baseline y =
     * marginTop + row * lineHeight, each row's cell width being viewWidth over its count. Each
     * cell is drawn by drawYuepu, then come the selection box, bar-line marks, underlines and the
     * marks above notes, with the cursor last.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int ascent = paint1.getFontMetricsInt().ascent;
        int descent = paint1.getFontMetricsInt().descent;
        int rowId = 0, columnId = 0, groupWidth = viewWidth/groupSize, offY = 0;
        int x, y;
        if(groupSizes.size()>0) {
            groupWidth = viewWidth / groupSizes.get(0);
        }
        // 连音弧状态，跨音符保留
        String mNoteType = "";
        // startPoint, offY and hybridNum carry an arc from its start cell to its end cell, which
        // may be on a later row.
        int startPoint = 0;
        int hybridNum = 0;
        for (int i=0; i<scoreOutput.size(); i++) {
            if (columnId==groupSizes.get(rowId)) {
                rowId += 1;
                groupWidth = viewWidth / groupSizes.get(rowId);
                columnId = 0;
            }
            x = groupWidth*columnId;
            y = marginTop+rowId*lineHeight;
            String[] rowData = scoreOutput.get(i);
            drawYuepu.drawYinfu(canvas, scoreOutput.get(i), x, y, groupWidth);
            // Selection boxes span the note font's ascent to descent around the baseline.
            if (selectionStatus.equals("xuanze") || selectionStatus.equals("fuzhi")) {
                if(selectionEnd==0) {
                    if(i==selectionStart-1) {
                        canvas.drawRect(x,y+ascent,x+groupWidth,y+descent,backgroundPaint);
                    }
                } else if (i>=selectionStart-1 && i<selectionEnd) {
                    canvas.drawRect(x,y+ascent,x+groupWidth,y+descent,backgroundPaint);
                }
            }
            // 小节线上的房子记号和文字，行末的画到下一行开头
            List<String> lineArray = Arrays.asList("|", "||", "||:", ":||");
            // A bar line at the end of a row has its house mark and text drawn at the start of the
            // next row, lineHeight lower; the house mark starts half a cell left of the edge.
            if(lineArray.contains(rowData[0])) {
                if (rowData[4].equals("yifangzi")) {
                    if (columnId+1==groupSizes.get(rowId)) {
                        drawYuepu.drawYifangzi(canvas, -groupWidth/2, lineHeight+y-90, groupWidth);
                    } else {
                        drawYuepu.drawYifangzi(canvas, x, y-90, groupWidth);
                    }
                } else if (rowData[4].equals("erfangzi")) {
                    if (columnId+1==groupSizes.get(rowId)) {
                        drawYuepu.drawErfangzi(canvas, -groupWidth/2, lineHeight+y-90, groupWidth);
                    } else {
                        drawYuepu.drawErfangzi(canvas, x, y-90, groupWidth);
                    }
                }
                // 转速等文字
                if(!rowData[3].equals("")) {
                    if (columnId + 1 == groupSizes.get(rowId)) {
                        drawYuepu.drawZSText(canvas, rowData[3], 0, lineHeight+y);
                    } else {
                        drawYuepu.drawZSText(canvas, rowData[3], x+groupWidth-10, y);
                    }
                }
            }
            // 时值下划线
            int lines = 0, shangfang = 0;
            // Underlines sit 10 px apart below the baseline; lines counts them so a low-octave dot
            // goes below the last one, so "//" puts it at y + 35.
            if(rowData[2].equals("/")) {
                canvas.drawLine(x, y+10, x+groupWidth, y+10, paint1);
                lines = 1;
            } else if(rowData[2].equals("//")) {
                canvas.drawLine(x, y+10, x+groupWidth, y+10, paint1);
                canvas.drawLine(x, y+20, x+groupWidth, y+20, paint1);
                lines = 2;
            } else if(rowData[2].equals("///")) {
                canvas.drawLine(x, y+10, x+groupWidth, y+10, paint1);
                canvas.drawLine(x, y+20, x+groupWidth, y+20, paint1);
                canvas.drawLine(x, y+30, x+groupWidth, y+30, paint1);
                lines = 3;
            }
            // 音符，符点, 指法，装饰音
            if (!rowData[0].isEmpty() && "1234567".contains(rowData[0].substring(rowData[0].length()-1))) {
                // Only cells whose field 0 ends in a digit 1 to 7 get octave dots and marks; grace
                // rows among them get no dots here and no raise for the marks above.
                if (rowData[3].equals("qyy") || rowData[3].equals("hyy")) {
                    shangfang = 0;
                } else {
                    // "^" and "^^" draw one or two dots 15 px apart above the digit, and shangfang
                    // counts them so the marks above move up 13 px per dot.
                    switch (rowData[1]) {
                        case "": shangfang = 0; break;
                        case ".":
                            // 低音点，画在下划线下方
                            canvas.drawCircle(groupWidth / 2 + x + 1, y + 15 + lines * 10, 6, paint1);
                            break;
                        case "^": canvas.drawCircle(groupWidth / 2 + x +1, y+ascent , 6, paint1);
                            shangfang = 1;
                            break;
                        case "^^": canvas.drawCircle(groupWidth / 2 + x +1, y+ascent , 6, paint1);
                            canvas.drawCircle(groupWidth / 2 + x +1, y+ascent-15, 6, paint1);
                            shangfang = 2;
                            break;
                        default: shangfang = 0;
                    }
                }
                if(rowData[6].contains("▼")) {
                    canvas.drawText("▼", groupWidth/2+x, y+ascent-13*shangfang, paint3);
                } else if(rowData[6].contains("⌇")) {
                    // A 30 px wide zigzag of five strokes drawn above the digit.
                    int xOffset=30;
                    Path path = new Path();
                    path.moveTo(groupWidth/2+x-xOffset/2, y+ascent-10-5);
                    path.lineTo(groupWidth/2+x-xOffset/2+xOffset/5, y+ascent-10-5-15);
                    path.lineTo(groupWidth/2+x-xOffset/2+xOffset/5*2, y+ascent-10-5);
                    path.lineTo(groupWidth/2+x-xOffset/2+xOffset/5*3, y+ascent-10-5-15);
                    path.lineTo(groupWidth/2+x-xOffset/2+xOffset/5*4, y+ascent-10-5);
                    path.lineTo(groupWidth/2+x-xOffset/2+xOffset/5*5, y+ascent-10-15);
                    canvas.drawPath(path, paint4);
                } else if(rowData[6].contains("彡")) {
                    canvas.drawText("彡", x+groupWidth, y, changongPaint);
                }
                // 连音弧
                if (rowData[4].equals("arcs")) {
                    // Scans from the arc start to its end, or the end of the list, for the lift it
                    // needs: 15 for "^" and 27 for "^^". A "▼" or "⌇" mark needs at least 30, or
                    // 45 and 57 with one or two octave dots, and a grace row needs at least 27.
                    // The scan stops once 57, the largest value, is reached; notes "5^" then "3"
                    // give 15.
                    int k = i;
                    while (hybridNum!=57 && k<scoreOutput.size()) {
                        if (!scoreOutput.get(k)[6].contains("▼") && !scoreOutput.get(k)[6].contains("⌇")) {
                            switch (scoreOutput.get(k)[1]) {
                                case "": break;
                                case "^":
                                    if (hybridNum<=15) hybridNum = 15;
                                    break;
                                case "^^":
                                    if (hybridNum<=27) hybridNum = 27;
                                    break;
                            }
                        } else {
                            if(hybridNum>30) {} else {
                                hybridNum = 30;
                            }
                            switch (scoreOutput.get(k)[1]) {
                                case "": break;
                                case "^": if (hybridNum<=45) hybridNum = 45; break;
                                case "^^": if (hybridNum<=57) hybridNum = 57; break;
                            }
                        }
                        // 倚音处弧线需抬高
                        if (scoreOutput.get(k)[3].contains("yy")) {
                            // A grace row keeps the lift at 27 or more.
                            hybridNum= hybridNum > 27? hybridNum : 27;
                        }
                        if (scoreOutput.get(k)[4].equals("arce")) {
                            break;
                        }
                        k++;
                    }
                    mNoteType = "arcs";
                    startPoint = x+groupWidth/2;
                    offY = y+ascent-15-hybridNum;
                }
                // On the same row the end height is exactly 20 below the start height (+5 against
                // -15), so more than 20 means the end is on a later row. Then one quarter arc
                // rises from the start to the right edge and another runs from the left edge down
                // to the end; otherwise a half ellipse spans start to end.
                if (rowData[4].equals("arce")) {
                    int endPoint = x+groupWidth/2;
                    int ofY = y+ascent+5-hybridNum;
                    if(ofY-offY>20) {
                        canvas.drawArc(new RectF(startPoint,offY,viewWidth+viewWidth-startPoint,offY+20),-180,90,false,paint4);
                        startPoint = -endPoint;
                        canvas.drawArc(new RectF(startPoint,ofY-20,endPoint,ofY),-90,90,false,paint4);
                    } else {
                        canvas.drawArc(new RectF(startPoint, offY, endPoint, ofY),-180,180,false,paint4);
                    }
                }
                // Marks above the note stack upward from curY: above the arc while one is open,
                // end cell included, otherwise above the octave dots and any "▼" or "⌇". Each
                // drawn mark raises curY by paint3's font top, which is negative.
                int curY = y;
                if (mNoteType.equals("arcs")) {
                    curY = y-20-hybridNum;
                } else {
                    curY = y - shangfang*13;
                    if (rowData[6].contains("▼") || rowData[6].contains("⌇")) {
                        curY += paint3.getFontMetricsInt().top;
                    }
                }

                // Field 6 is split as in setGongfa: a leading "ㄇ" or "∨", then "内" or "外", then
                // the rest.
                String synthesisName = rowData[6];

                String upperBao = "";
                String lowerBao = "";
                if (synthesisName.contains("ㄇ") || synthesisName.contains("∨")) {
                    lowerBao = synthesisName.substring(0,1);
                    synthesisName = synthesisName.substring(1);
                }
                if(synthesisName.contains("内") || synthesisName.contains("外")) {
                    upperBao = synthesisName.substring(0,1);
                    synthesisName = synthesisName.substring(1);
                }

                // The rest is drawn unless it is empty or one of the single marks handled above;
                // "⌒" draws a small arc with a dot, "↗" and "↘" draw curved arrows, "6" goes at
                // the cell's right edge and "3" sits lower than the others.
                List<String> gfName = Arrays.asList("ㄇ", "∨", "内", "外", "▼", "⌇", "彡", "");
                if (!gfName.contains(synthesisName)) {
                    if(rowData[6].contains("⌒")) {
                        canvas.drawArc(new RectF(x+groupWidth/2-15, curY+ascent-20, x+groupWidth/2+15, curY+ascent+10),-180, 180,false, paint4);
                        canvas.drawCircle(x+groupWidth/2, curY+ascent-3, 3, paint1);

                    } else if(rowData[6].contains("6")) {
                        canvas.drawText("6", x+groupWidth, curY+ascent-10, paint3);
                    } else if(rowData[6].contains("3")) {
                        canvas.drawText("3", x+groupWidth/2, curY+ascent+20, paint3);
                    } else if(rowData[6].contains("↗")) {
                        canvas.drawText("⤴", x+groupWidth/2, curY+ascent-10, paint3);
                    } else if(rowData[6].contains("↘")) {
                        canvas.drawText("⤵", x+groupWidth/2, curY+ascent-10, paint3);
                    } else
                        canvas.drawText(synthesisName, x+groupWidth/2, curY+ascent-10, paint3);
                    curY += paint3.getFontMetricsInt().top;
                }
                // Fingering goes above the technique text, then "内" or "外", and the leading "ㄇ" or
                // "∨" part is drawn topmost.
                if(!rowData[5].equals("")) {
                    canvas.drawText(rowData[5], x+groupWidth/2, curY+ascent-10, paint3);
                    curY += paint3.getFontMetricsInt().top;
                }

                if(Arrays.asList("内", "外").contains(upperBao)) {
                    canvas.drawText(upperBao, x+groupWidth/2, curY+ascent-10, paint3);
                    curY += paint3.getFontMetricsInt().top;
                }
                canvas.drawText(lowerBao, x+groupWidth/2, curY+ascent-10, paint3);

                // hybridNum is reset only at an arc end, so the next arc's scan starts from 0.
                if (rowData[4].equals("arce")) {
                    mNoteType = "arce";
                    hybridNum = 0;
                }
            }
            columnId++;
        }
        // The cursor is a vertical line from the note font's ascent to its descent at the cursor
        // position.
        if (blinkVisible) {
            canvas.drawLine(cursorX,cursorY+ascent,cursorX,cursorY+descent,paint2);
        }
    }
    /**
     * Takes the offered width for cell sizing and reports a fixed height of 40000 px, room for
     * about 113 rows of 350 px below the 290 px margin.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.setMeasuredDimension(viewWidth, 40000);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // the cursor blinks again when the view comes back
        handler.removeCallbacks(this);
        // Removing first keeps only one blink chain pending; two would toggle twice as often.
        handler.post(this);
    }

    /**
     * Stops the blink chain so no run stays queued for a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(this);
    }

    /**
     * Hides the cursor for 300 ms, then shows it for 800 ms, redrawing and reposting itself at
     * each step.
     */
    @Override
    public void run() {
        if (blinkVisible) {
            blinkVisible = false;
            invalidate();
            handler.postDelayed(this, 300);
        } else {
            blinkVisible = true;
            invalidate();
            handler.postDelayed(this, 800);
        }
    }
}
