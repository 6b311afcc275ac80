/*
 * Lays out a numbered-notation score, given as '*'-separated items of ','-separated fields, as
 * rows of cells, draws it, and runs listening practice and timed playback over it. setYuepuInfo
 * sets the key through setQudiao. setYuepu then fills parallel lists of pitches, grid cells, beat
 * lengths, cumulative times and MIDI events. onMeasure, onDraw, the timers and the MIDI writers
 * all read those lists, so a score is loaded before the view is measured. setFreq turns detected
 * frequencies into note numbers and judges them by lianxiMode into laYinfuList. initList and play
 * start runnables scheduled on uptime, and results go to an SQLite table and a server.
 */
package wwb.xuanqu.bottomnavitionprep;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import wwb.xuanqu.bottomnavitionprep.tools.DrawYuepu;
import wwb.xuanqu.bottomnavitionprep.tools.FeedbackComposer;
import wwb.xuanqu.bottomnavitionprep.tools.MyDatabaseHelper;
import wwb.xuanqu.bottomnavitionprep.tools.ShowMsg;
import wwb.xuanqu.bottomnavitionprep.tools.YuepuSpace;
import wwb.xuanqu.bottomnavitionprep.type.LyricNote;
import wwb.xuanqu.bottomnavitionprep.type.Shizhi;
import wwb.xuanqu.bottomnavitionprep.type.Yinfu;
import wwb.xuanqu.bottomnavitionprep.views.TicksView;

/**
 * Implements Runnable so that run() can serve as the playback step; play, restore and run itself
 * post it to the main handler.
 */
public class MyView extends View implements Runnable{
    private Paint paintTitle;
    private Paint paintQudiao;
    private Paint paintCreater;
    private Paint paint1;
    private Paint paint2;
    private Paint paint3;
    private Paint paint4;
    private Paint paint5;
    private Paint changongPaint;
    private Paint paintXiaojieshu;

    /**
     * Row height in pixels. Canvas height, row positions in onDraw and scrolling multiply row
     * indexes by it. The constructor raises it to 400 unless the stored text size is 65.
     */
    Integer HANGGAO=350;//行高
    final Integer PIANYI_Y=550;
    Integer LAYINFU_PIANYI_Y=130;//奏出的音符在乐谱行下方的偏移
    final String TAG="MyView";
    /**
     * Note number that marks a rest. getYinfuNoteNum returns it for tone "0", and a '+' in field 3
     * produces it in the layout pass. The mode 3 log also uses it as a separator. In MIDI output
     * it becomes key -69 + 69 = 0.
     */
    final Integer KONGPAI=-69;

    /**
     * Field initializers run after View's constructor has stored the Context, so getContext() is
     * already usable here. The same "user" preferences file is reopened later by the MIDI writers
     * and addToLianxiRecord.
     */
    SharedPreferences prefs=getContext().getSharedPreferences("user",Context.MODE_PRIVATE);
    /**
     * Reference frequency in Hz for note number 0 in setFreq. The stored value defaults to 440,
     * which fits getYinfuNoteNum treating 0 as A4 and the MIDI writers adding 69.
     */
    private int jizhunHZ =prefs.getInt("jizhunHZ",440);
    /**
     * Accepted pitch deviation for mode 1, in setFreq's units, where one percent of frequency
     * counts as 17 (close to cents). A value of 50 allows a frequency ratio up to about 1.029
     * either way. The constructor narrows it to 34 for the yange play mode.
     */
    private  int yinfenPiancha=50;

    /**
     * Metronome click player, built in onAttachedToWindow and released in onDetachedFromWindow;
     * soundId is the click loaded into it. Modes 2 and 3 of initList play it, so the view has to
     * be attached first.
     */
    SoundPool soundPool;
    int soundId ;

    /**
     * Row id of this score's practice record, set by queryLianxiRecordTable, with -1 when no row
     * matched. modifyLianxiRecordTable unboxes it, so a query has to run before the first modify.
     */
    private Integer recordId;
    private String title;
    private String qudiao;
    /**
     * Meter text such as "2/4". setYuepu overwrites it while walking meter-change items and
     * restores the value chosen by setYuepuInfo after each pass.
     */
    private String paihao="2/4";
    private String creater;
    private String banzouYuepu;
    private Integer bpm=30;
    /**
     * Divisor applied to scheduled times and to the written MIDI tempo. At 2, a 500 ms beat is
     * waited for 250 ms and the file tempo doubles.
     */
    private float speedScale=1;
    /**
     * Checked at the top of run(). When false, the step returns without posting itself again, so
     * playback halts until play or restore posts it anew.
     */
    private boolean isPlaying=true;
    /**
     * Gate for pitch judging: setFreq mode 1 and the detection runnables of modes 2 and 3 return
     * early while it is false. Rests and close or repeated notes switch it off for a timed
     * interval.
     */
    private boolean isRecording=false;
    private int specSizeWidth=1080;
    /**
     * Practice mode. In 1, the exercise advances note by note as the right pitch is heard. In 2,
     * each note gets a timed window with a metronome. In 3, pitch changes are logged with
     * timestamps and matched against note windows.
     */
    private int lianxiMode=1;

    /**
     * Semitones above jizhunHZ of the latest accepted frequency, after setFreq lifts values below
     * -7 by up to two octaves.
     */
    private int currentLaYinfuNoteNum;//当前奏出音符的编号

    /**
     * Measure counter. setYuepu's third pass and onDraw both reset it to 1 and count the bar
     * symbols listed in xiaojieLineList.
     */
    int xiaojieshu=1;
    boolean xiaojieDisplayOnOff=false;

    /**
     * Header text drawn at the left at y 250, built by setYuepuInfo from key, meter and speed.
     */
    private String dpsInfo="";

    private int DBversion=getResources().getInteger(R.integer.DBversion);
    private String serverUrl=getResources().getString(R.string.ServerUrl);

    /**
     * When true, addToLianxiRecord returns before starting its upload thread; the local counters
     * are still written.
     */
    private boolean qujianLianxiFlag=false;

    /**
     * Column count of each display row, filled by drawYuepu.mhzdzfsFn from yuepuOutput. The layout
     * walks in setYuepu and onDraw start a new row when the column counter reaches the row's
     * count. A row's cell width is specSizeWidth divided by that count, so 1080 px with 18 columns
     * gives 60 px cells.
     */
    private List<Integer> mhzdzfs=new ArrayList<>();//每行的列数
    /**
     * Twelve tone names indexed by (noteNum + 69) % 12, so index 9 names note 0. setQudiao swaps
     * in a rotation per key. With this default, note 0 reads "5" and note 3 reads "#6".
     */
    private String[] noteStrings ={"#6","7","1","#1","2","#2","3","4","#4","5","#5","6"};
    /**
     * Octave boundary for the current key. getYinfuNoteNum uses it to pick the base offset and the
     * octave-mark table. Wrong notes get their octave mark from floor((noteNum - fazhi) / 12).
     */
    private Integer fazhi=-7;
    /**
     * Display items in drawing order, including the padding columns setYuepu inserts.
     * yuepuOutput_banzou holds the accompaniment items at four fields each and is read by the
     * accompaniment MIDI writers.
     */
    private List<String[]> yuepuOutput=new ArrayList<>();
    private List<String[]> yuepuOutput_banzou=new ArrayList<>();
    private DrawYuepu drawYuepu=new DrawYuepu();
    private YuepuSpace yuepuSpace=new YuepuSpace();
    /**
     * When nonzero, setFreq doubles each frequency that passes its range check, raising the
     * computed note number by 12.
     */
    int yidiao=prefs.getInt("",0);

    /**
     * Key-change symbols: score items whose first field is in this set switch noteStrings and
     * fazhi through setQudiao instead of producing a note.
     */
    private static final Set<String> QUDIAO_SET=new HashSet<>(Arrays.asList("","","","","","","",""));
    private Yuequ yuequ;
    private Integer yuepuId;//乐谱在数据库中的Id
    private Integer canvasHeight;
    /**
     * Lookup copy of noteStrings for getYinfuNoteNum. setQudiao clears it and each lookup appends
     * the twelve names again. indexOf finds the first copy, which always holds the current
     * rotation because noteStrings changes only inside setQudiao, right after the clear.
     */
    private List<String> scaleList=new ArrayList<>(12);
    /**
     * One entry per sounding note or rest of the melody, as {noteNum, column, row, cellWidth}.
     * newyinfuList receives its entry in the same step, so index i names the same note in both
     * lists.
     */
    private List<Integer[]> yinfuNoteNumList=new ArrayList<>();
    /**
     * Highlight cells for the moving marker, as {1 for a note or 0 for a dash, column, row,
     * cellWidth}. run() and mode 3 step through them with starNum.
     */
    private List<Integer[]> yinfuNoteNumList_yanyinxian=new ArrayList<>();
    private List<Yinfu> newyinfuList=new ArrayList<>();
    /**
     * Beat length and milliseconds per beat of each note, with dashes and dots folded into the
     * note before them. The _yanyinxian list keeps a separate entry per dash, so it steps with the
     * highlight cells.
     */
    private List<Shizhi> zhuyinShizhiList=new ArrayList<>();
    /**
     * Beat lengths for the lyric MIDI track; createLyricMidi reads them at the same index as
     * lyricList.
     */
    private List<Float> vocalShizhiList=new ArrayList<>();
    private List<Shizhi> zhuyinShizhiList_yanyinxian=new ArrayList<>();
    private List<LyricNote> lyricList=new ArrayList<>();
    /**
     * Entries of {whole beats elapsed, milliseconds per beat} at meter and tempo changes, in score
     * order. The metronome runnables pick the latest entry whose beat count has been reached, and
     * the MIDI writers emit one tempo event per entry.
     */
    private List<int[]> zhuansuShizhiList=new ArrayList<>();
    /**
     * Cumulative end time of each note in ms at speedScale 1. Notes of 1, 0.5 and 2 beats at 500
     * ms per beat give 500, 750 and 1750. The timers divide these values by speedScale and add
     * them to startTimeMillis.
     */
    private List<Float> leijiShizhiList=new ArrayList<>();
    private List<Float> leijiShizhiList_yanyinxian=new ArrayList<>();

    /**
     * MIDI events in playing order, held in three parallel lists. The first holds one or two
     * pitches per event. The second holds the score fields plus the bar number that produced the
     * event, and is handed to FeedbackComposer. The third holds the length in beats. Ornaments
     * expand into several events.
     */
    private List<int[]> midiNoteNumList=new ArrayList<>();
    private List<String[]> midiFuhaoList=new ArrayList<>(500);
    private List<String[]> vocalFuhaoList=new ArrayList<>(500);
    private List<Float> midiShizhiList=new ArrayList<>();
    /**
     * Judged notes, drawn below the score; entries with right set to false are painted red.
     * Correct entries are the Yinfu objects taken from newyinfuList.
     */
    private List<Yinfu> laYinfuList=new ArrayList<>();

    /**
     * Score notes with rests and immediate repeats removed, rebuilt by setYuepu for each score.
     */
    private List<Yinfu> yinfuListWithoutRepeate;
    /**
     * Pitch-change log for mode 3: each new detected note number and the uptime at which it
     * appeared, kept in step. KONGPAI entries separate repeated score notes. Both lists are
     * created in setYuepu, so initList needs a loaded score.
     */
    private List<Integer> laYinfuListWithoutRepeate;
    private List<Long> laYinfuUptimeList;
    /**
     * Latest wrong pitch in mode 1. It is drawn on its own under the expected note until a correct
     * pitch clears it.
     */
    private Yinfu lacuoYinfu;

    private int position=0;//当前需要奏出的音符在yinfuNoteNumList中的位置
    private int starNum=0;//当前演奏位置在yinfuNoteNumList_yanyinxian中的位置

    /**
     * Rows already scrolled; scrollOneLine animates from hangshu rows to hangshu + 1 rows.
     */
    private int hangshu=0;//已滚动的行数
    private boolean waitingForNote=false;

    private long startTimeMillis;//起始时刻，与SystemClock.uptimeMillis()对应
    /**
     * Used in mode 3 only: time from startTimeMillis until the first metronome click ran. Matching
     * adds it to the start so that logged times line up with the click.
     */
    private long delayTimeMillis;

    /**
     * Background looper for the mode 3 metronome, created in onAttachedToWindow and quit on
     * detach.
     */
    private HandlerThread mHandlerThread;
    private Handler mBackgroundHandler;
    /**
     * Current metronome runnable; releaseHandler removes it from the background handler.
     */
    private Runnable runnableJiepai;
    /**
     * Runs the mode 1 delayed-redraw and resume-recording tasks on its own thread. It is cancelled
     * in onDetachedFromWindow, after which Timer.schedule throws IllegalStateException.
     */
    private Timer timer = new Timer();
    /**
     * When true, the end-of-exercise messages press the start button again to repeat the exercise.
     */
    private boolean loopExercise=false;
    /**
     * Symbols counted as bar lines when setYuepu and onDraw number measures.
     */
    String[] xiaojieLine={"|","||","||:",":||",""};
    List<String> xiaojieLineList= Arrays.asList(xiaojieLine);
    /**
     * Run by message 2 when a mode 2 or 3 exercise ends and looping is off.
     */
    private Runnable onComprehensiveEndCallback;

    private ScrollView scrollView;
    private Button kaishilianxiBtn,tingzhilianxiBtn;
    private ImageButton playPauseBtn,stopBtn;
    private SeekBar seekBar;
    private TextView zhunquedu_TextView,rightTimes_TextView,totalTimes_TextView,playTimes_TextView;
    /**
     * Accuracy text such as "75%", which is also sent to the server. rightTimes, totalTimes and
     * playTimes mirror the database row.
     */
    private String zhunqueduString;
    private int rightTimes;
    private int totalTimes;
    private int playTimes;
    /**
     * Main-thread handler: the no-argument constructor binds it to the Looper of the thread that
     * builds the view. Timer and worker threads send it messages so that UI work runs on that
     * thread.
     */
    private Handler handler;
    private MyDatabaseHelper dbHelper;
    private ShowMsg showMsg=new ShowMsg(this.getContext());

    public MyView(Context context) {
        super(context);
    }

    public MyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // viewWidth from the layout attributes, or 0 when the attribute is absent.
        int attrWidth =(int) context.obtainStyledAttributes(attributeSet,R.styleable.MyView).
                getDimension(R.styleable.MyView_viewWidth,0);

        if(attrWidth == 0){//未指定宽度时取屏幕宽度
            WindowManager windowManager=(WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            this.specSizeWidth = metrics.widthPixels;
        }else {
            this.specSizeWidth = attrWidth;
        }
        // DrawYuepu gets specSizeWidth / 50 by integer division, which is 21 for 1080 px;
        // onMeasure sets it again from the measured width.
        if(specSizeWidth > 1080){
            drawYuepu.setMHBZZFS(specSizeWidth/50);
        }else{
            drawYuepu.setMHBZZFS(specSizeWidth/50);
        }
        // Play mode defaults to kuansong; only the value yange changes anything here, by
        // tightening the pitch tolerance below.
        String playMode = prefs.getString("","kuansong");
        int textSize = prefs.getInt("textSize",90);
        int titleTextSize;
        // Text size 65 keeps the smaller row height and offset and uses 65 for the title. Any
        // other size, including the default 90, enlarges rows to 400 px, the played-note offset to
        // 150 and the title text to 85.
        if(textSize == 65){
            titleTextSize = textSize;
        }else{
            HANGGAO = 400;
            LAYINFU_PIANYI_Y = 150;
            titleTextSize = 85;
        }
        if(playMode.equals("yange")){
            yinfenPiancha = 34;
        }

        // Paint roles: paintTitle draws the centred title, paintQudiao the header, and paint1 the
        // score digits and lines. paint2 draws played notes, paint3 small bold marks and paint4
        // arc strokes. paint5 is the translucent red highlight, changongPaint draws left-aligned
        // side marks and paintXiaojieshu bar numbers. onDraw recolours paint2 and paint3 red for
        // wrong notes and then restores them.
        paintTitle = new Paint();
        paintTitle.setColor(0xFF000000);
        paintTitle.setAntiAlias(true);
        paintTitle.setTextAlign(Paint.Align.CENTER);
        paintTitle.setTextSize(titleTextSize);
        paintTitle.setFakeBoldText(true);

        paintQudiao = new Paint();
        paintQudiao.setColor(0xFF000000);
        paintQudiao.setAntiAlias(true);
        paintQudiao.setTextSize(titleTextSize);

        paintCreater = new Paint();
        paintCreater.setColor(0xFF000000);
        paintCreater.setAntiAlias(true);
        paintCreater.setTextAlign(Paint.Align.RIGHT);
        paintCreater.setTextSize(45);

        paint1 = new Paint();
        paint1.setColor(0xFF000000);
        paint1.setAntiAlias(true);
        paint1.setTextAlign(Paint.Align.CENTER);
        paint1.setTextSize(textSize);
        paint1.setStrokeWidth(4f);

        paint2 = new Paint();
        paint2.setColor(0xAA000000);
        paint2.setAntiAlias(true);
        paint2.setTextAlign(Paint.Align.CENTER);
        paint2.setTextSize(textSize);

        paint3 = new Paint();
        paint3.setColor(0xAA000000);
        paint3.setAntiAlias(true);
        paint3.setFakeBoldText(true);
        paint3.setTextAlign(Paint.Align.CENTER);
        paint3.setTextSize(45);

        paint4 = new Paint();
        paint4.setColor(0xAA000000);
        paint4.setAntiAlias(true);
        paint4.setStrokeWidth(4f);
        paint4.setStyle(Paint.Style.STROKE);

        paint5 = new Paint();
        paint5.setColor(0x55FF0000);
        paint5.setAntiAlias(true);

        changongPaint = new Paint();
        changongPaint.setColor(0xCC000000);
        changongPaint.setAntiAlias(true);
        changongPaint.setFakeBoldText(true);
        changongPaint.setTextAlign(Paint.Align.LEFT);
        changongPaint.setTextSize(30);

        paintXiaojieshu = new Paint();
        paintXiaojieshu.setColor(0xAA000000);
        paintXiaojieshu.setAntiAlias(true);
        paintXiaojieshu.setFakeBoldText(true);
        paintXiaojieshu.setTextSize(35);

        // Message codes: 1 ends mode 1 after its last note is hit, 2 ends a mode 2 or 3 exercise,
        // and 3 ends playback. Code 4 recomputes accuracy after matching, and 5 redraws after a
        // wrong note. Senders include Timer and worker threads, so the UI calls here run on the
        // handler's thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1://视唱全部唱对
                        // Recording is switched off before the stop button's listener runs, so
                        // frequencies that arrive meanwhile are ignored.
                        isRecording=false;
                        tingzhilianxiBtn.callOnClick();
                        zhunqueduString = "100%";
                        zhunquedu_TextView.setText("");
                        // A completed mode 1 pass counts as right. The row is written, then reread
                        // so the text views show the new totals, and then the result is uploaded.
                        rightTimes++;
                        totalTimes++;
                        modifyLianxiRecordTable();
                        queryLianxiRecordTable();
                        addToLianxiRecord("");
                        // Looping restarts the exercise through the start button's own listener,
                        // after the stop listener above has run.
                        if(loopExercise){
                            kaishilianxiBtn.callOnClick();
                        }
                        break;
                    case 2:
                        tingzhilianxiBtn.callOnClick();
                        // Set after the stop listener has run; -1 means no current note.
                        position=-1;
                        if(loopExercise){
                            kaishilianxiBtn.callOnClick();
                        }else if(onComprehensiveEndCallback!=null){
                            onComprehensiveEndCallback.run();
                        }
                        break;
                    case 3://播放结束
                        // These null checks let playback end even when the practice buttons were
                        // never passed in through setButton or setImageButton.
                        if(tingzhilianxiBtn !=null)tingzhilianxiBtn.callOnClick();
                        if(loopExercise){
                            if(playPauseBtn !=null)playPauseBtn.callOnClick();
                            if(kaishilianxiBtn !=null)kaishilianxiBtn.callOnClick();
                        }
                        break;
                    case 4:
                        // Accuracy is the right entries in laYinfuList over the sounding notes up
                        // to position, by integer division, so 6 right out of 8 gives 75%. Rests
                        // (KONGPAI) are left out of the total.
                        int rightCount=0;
                        for(int jjj=0;jjj<laYinfuList.size();jjj++){
                            if(laYinfuList.get(jjj).right){
                                rightCount++;
                            }
                        }
                        int totalCount=0;
                        int finalPosition=position+1;
                        // position + 1 can pass the note count once mode 3 runs off the end, so it
                        // is capped at zhuyinShizhiList.size() to keep the loop in range.
                        if(finalPosition>zhuyinShizhiList.size())finalPosition=zhuyinShizhiList.size();
                        for(int jjj=0;jjj<finalPosition;jjj++){
                            if(yinfuNoteNumList.get(jjj)[0]>KONGPAI){
                                totalCount++;
                            }
                        }
                        // With no sounding note yet, the method returns before dividing and
                        // without redrawing.
                        if(totalCount==0)return;
                        zhunqueduString = (rightCount*100/totalCount)+"%";
                        zhunquedu_TextView.setText(""+ zhunqueduString);
                        // Only a finished pass, with position at the note count, updates the
                        // counters, database and server; partial results just refresh the text.
                        if(position==zhuyinShizhiList.size()){
                            if(rightCount==totalCount){
                                rightTimes++;
                            }
                            totalTimes++;
                            modifyLianxiRecordTable();
                            queryLianxiRecordTable();
                            addToLianxiRecord("");
                        }
                        invalidate();
                        break;
                    case 5:
                        invalidate();
                        break;
                }
            }
        };
        // Opened with DBversion from resources; the two LianxiRecordTable methods read and write
        // through it.
        dbHelper = new MyDatabaseHelper(getContext(), "", null, DBversion);
    }

    public void setOnComprehensiveEndCallback(Runnable onComprehensiveEndCallback) {
        this.onComprehensiveEndCallback = onComprehensiveEndCallback;
    }

    public void setScrollView(ScrollView scrollView){
        this.scrollView=scrollView;
    }

    /**
     * The handler presses these buttons programmatically through callOnClick, so the exercise flow
     * depends on their listeners. Messages 1 and 2 use them without null checks.
     */
    public void setButton(Button kaishilianxiBtn,Button tingzhilianxiBtn){
        this.kaishilianxiBtn=kaishilianxiBtn;
        this.tingzhilianxiBtn=tingzhilianxiBtn;
    }

    public void setImageButton(ImageButton playPauseBtn,ImageButton stopBtn){
        this.playPauseBtn=playPauseBtn;
        this.stopBtn=stopBtn;
    }

    public void setSeekBar(SeekBar seekBar){
        this.seekBar=seekBar;
    }

    /**
     * Must be set before an exercise ends, because messages 1 and 4 and the end of mode 2 write to
     * it directly.
     */
    public void setZhunquedu(TextView zhunquedu_TextView){
        this.zhunquedu_TextView=zhunquedu_TextView;
    }

    public void setRightTimes(TextView rightTimes_TextView){
        this.rightTimes_TextView=rightTimes_TextView;
    }

    public void setPlayTimes(TextView playTimes_TextView){
        this.playTimes_TextView=playTimes_TextView;
    }

    public void setBpm(Integer bpm){
        this.bpm=bpm;
    }
    public void setQujianLianxiFlag(boolean qujianLianxiFlag){
        this.qujianLianxiFlag=qujianLianxiFlag;
    }

    /**
     * Set this before initList or play, since the timers read it when scheduling; the MIDI writers
     * also scale the tempo by it.
     */
    public void setSpeedScale(float speedScale){
        this.speedScale=speedScale;
    }

    public void setLianxiMode(int lianxiMode){
        this.lianxiMode=lianxiMode;
    }
    public void setIsPlaying(boolean isPlaying){//通过改变此标识值，来播放或者暂停
        this.isPlaying=isPlaying;
    }
    public void setIsRecording(boolean isRecording){
        this.isRecording=isRecording;
    }

    public boolean getIsRecording(){
        return isRecording;
    }
    /**
     * Order matters here. yuequ is stored before setQudiao because setQudiao reads the score text
     * for one key. The key is set before setYuepu because getYinfuNoteNum converts tone names
     * through noteStrings and fazhi.
     */
    public void setYuepuInfo(Yuequ yuequ){
        this.yuequ=yuequ;
        this.yuepuId =yuequ.getId();
        this.title=yuequ.getName();
        // A missing meter, or the text "null", keeps the previous paihao, which starts as 2/4.
        if(yuequ.getPaihao()!=null && !yuequ.getPaihao().equals("null")){
            this.paihao=yuequ.getPaihao();
        }
        dpsInfo="1 = "+yuequ.getQudiao()+"  "+paihao+""+yuequ.getSpeed();
        this.creater=yuequ.getCreater();
        // yuepuSpace receives the raw meter even when it is null; setYuepu updates it again at
        // meter-change items.
        yuepuSpace.setPaihao(yuequ.getPaihao());
        setQudiao(yuequ.getQudiao());//根据乐谱的调，对noteStrings与fazhi重新初始化
        this.setYuepu(yuequ.getYuepu(),yuequ.getLeibie());
    }
    /**
     * Appends to yuepuOutput_banzou without clearing it. Each item is padded to four fields, so
     * index 3 can be read without a range check.
     */
    public void setBanzouYuepuInfo(String banzouYuepu){
        String arrayItem[];
        arrayItem=banzouYuepu.split("\\*");
        for(int i=0;i<arrayItem.length;i++){
            String arrayItem_arrayItem[] = arrayItem[i].split("\\,");
            yuepuOutput_banzou.add(new String[]{
                    arrayItem_arrayItem.length>0?arrayItem_arrayItem[0]:"",
                    arrayItem_arrayItem.length>1?arrayItem_arrayItem[1]:"",
                    arrayItem_arrayItem.length>2?arrayItem_arrayItem[2]:"",
                    arrayItem_arrayItem.length>3?arrayItem_arrayItem[3]:""
            });
        }
    }

    public void setXiaojieDisplayOnOff(boolean xiaojieDisplayOnOff){
        this.xiaojieDisplayOnOff=xiaojieDisplayOnOff;
    }

    //按调名设置音名表noteStrings与高低八度分界值fazhi
    private void setQudiao(String qudiao){
        // An unknown key leaves noteStrings and fazhi as they were, but still records the name and
        // clears scaleList.
        this.qudiao=qudiao;
        scaleList.clear();
        int qudiaoIndex;
        // The hash narrows the key name to one case and equals confirms it; a mismatch gives index
        // -1.
        switch (qudiao.hashCode()){
            case 65:
                qudiaoIndex=qudiao.equals("")?7:-1;
                break;
            case 3104:
                qudiaoIndex=qudiao.equals("")?0:-1;
                break;
            case 3107:
                qudiaoIndex=qudiao.equals("")?3:-1;
                break;
            case 67:
                qudiaoIndex=qudiao.equals("")?1:-1;
                break;
            case 68:
                qudiaoIndex=qudiao.equals("")?2:-1;
                break;
            case 69:
                qudiaoIndex=qudiao.equals("")?4:-1;
                break;
            case 70:
                qudiaoIndex=qudiao.equals("")?5:-1;
                break;
            case 71:
                qudiaoIndex=qudiao.equals("")?6:-1;
                break;
            default:
                qudiaoIndex=-1;
                break;
        }
        // Each index installs a rotation of the twelve names together with its fazhi. For index 1,
        // noteStrings[9] is "6", so note 0 reads "6"; for index 7 it is "1".
        switch (qudiaoIndex){
            case 0:
                noteStrings =new String[]{"2","#2","3","4","#4","5","#5","6","#6","7","1","#1"};
                // For index 0, fazhi depends on the score text. It becomes 1 when a low-octave '.'
                // mark turns up in the scanned section, or when ",." appears after the start of
                // the text, and -11 otherwise.
                if(yuequ.getYuepu().indexOf("")>0){
                    fazhi=-11;
                    List<String> qudiaoList = Arrays.asList("", "", "", "", "", "", "", "");
                    String arrayItem[];
                    arrayItem=yuequ.getYuepu().split("\\*");
                    boolean inQudiaoList=false;
                    // The scan starts at a marker item and stops at the next key symbol, or at the
                    // first '.' in an octave field.
                    for(int i=0;i<arrayItem.length;i++){
                        String arrayItem_arrayItem[] = arrayItem[i].split("\\,");
                        String alias=arrayItem_arrayItem.length>0?arrayItem_arrayItem[0]:"";
                        String singleOctaveShift=arrayItem_arrayItem.length>1?arrayItem_arrayItem[1]:"";

                        if(alias.equals("")){
                            inQudiaoList=true;
                        }
                        if(inQudiaoList && qudiaoList.contains(alias) && !alias.equals("")){
                            break;
                        }
                        if(inQudiaoList && singleOctaveShift.equals(".")){
                            fazhi=1;
                            break;
                        }
                    }
                }else if(yuequ.getYuepu().indexOf(",.")>0){
                    fazhi=1;
                }else {
                    fazhi=-11;
                }
                break;
            case 1:
                noteStrings =new String[]{"1","#1","2","#2","3","4","#4","5","#5","6","#6","7"};
                fazhi=-9;
                break;
            case 2:
                noteStrings =new String[]{"#6","7","1","#1","2","#2","3","4","#4","5","#5","6"};
                fazhi=-7;
                break;
            case 3:
                noteStrings =new String[]{"6","#6","7","1","#1","2","#2","3","4","#4","5","#5"};
                fazhi=-6;
                break;
            case 4:
                noteStrings =new String[]{"#5","6","#6","7","1","#1","2","#2","3","4","#4","5"};
                fazhi=-5;
                break;
            case 5:
                noteStrings =new String[]{"5","#5","6","#6","7","1","#1","2","#2","3","4","#4"};
                fazhi=-4;
                break;
            case 6:
                noteStrings =new String[]{"4","#4","5","#5","6","#6","7","1","#1","2","#2","3"};
                fazhi=-2;
                break;
            case 7:
                noteStrings =new String[]{"#2","3","4","#4","5","#5","6","#6","7","1","#1","2"};
                fazhi=0;
                break;
            default:
                break;
        }
    }

    private void setYuepu(String yuepu,String leibie){
        String arrayItem[];
        starNum=0;//每次加载新的乐谱时，正在演奏的音符编号归0
        // Each derived list is cleared so that reloading a score does not mix old entries into the
        // new ones; yuepuOutput_banzou is not touched here.
        yuepuOutput.clear();
        yinfuNoteNumList.clear();
        yinfuNoteNumList_yanyinxian.clear();
        zhuyinShizhiList.clear();
        zhuyinShizhiList_yanyinxian.clear();
        lyricList.clear();
        newyinfuList.clear();
        midiFuhaoList.clear();
        midiNoteNumList.clear();
        midiShizhiList.clear();
        leijiShizhiList.clear();
        leijiShizhiList_yanyinxian.clear();
        zhuansuShizhiList.clear();
        mhzdzfs.clear();
        vocalShizhiList.clear();
        vocalFuhaoList.clear();

        // Items are split on '*' and each item's fields on ','. Missing trailing fields become
        // empty, so later code can index fields 0 to 6 without range checks.
        arrayItem=yuepu.split("\\*");
        List<String[]> yuepuList=new ArrayList<>(arrayItem.length);//每个元素为一个音符或符号的7个字段
        yinfuListWithoutRepeate=new ArrayList<>(arrayItem.length);
        laYinfuListWithoutRepeate=new ArrayList<>(arrayItem.length*3);
        laYinfuUptimeList=new ArrayList<>(arrayItem.length*3);

        for(int i =0;i<arrayItem.length;i++){
            String arrayItem_arrayItem[] = arrayItem[i].split("\\,");
            String gongyuepu = arrayItem_arrayItem.length > 0 ? arrayItem_arrayItem[0] : "";
            String meterInpage = arrayItem_arrayItem.length > 1 ? arrayItem_arrayItem[1] : "";
            String bottomInfo = arrayItem_arrayItem.length > 2 ? arrayItem_arrayItem[2] : "";
            String zs_yfwz_lyric = arrayItem_arrayItem.length > 3 ? arrayItem_arrayItem[3] : "";
            String yuexianInfo = arrayItem_arrayItem.length > 4 ? arrayItem_arrayItem[4] : "";
            String yanyinfuInfo = arrayItem_arrayItem.length > 5 ? arrayItem_arrayItem[5] : "";
            String yanyinfuBilv = arrayItem_arrayItem.length > 6 ? arrayItem_arrayItem[6] : "";
            yuepuList.add(new String[]{ gongyuepu, meterInpage,bottomInfo,zs_yfwz_lyric,yuexianInfo,yanyinfuInfo,yanyinfuBilv});
        }
        //需要时在两个符号之间插入空白列
        String tt[]={"","","","","","",""};
        // the meter that setYuepuInfo settled on, kept when the score gives none
        String yuepuPaihao=paihao;
        // Builds yuepuOutput for display: each item is copied and, where yuepuSpace.hasSpace says
        // so, followed by the tt array as an extra column. tt is a single array reused for every
        // gap, so it must not be modified. A meter item turns field 1 "42" into "2/4"
        // (substring(1), then "/", then the first character) and passes it to yuepuSpace.
        for(int i = 0; i < yuepuList.size()-1; i++){
            String yuepuList_i[]=yuepuList.get(i);
            String yuepuListNext[]=yuepuList.get(i+1);
            if(yuepuList_i[0].equals("")){
                paihao=yuepuList_i[1].substring(1)+"/"+yuepuList_i[1].substring(0,1);
                yuepuSpace.setPaihao(paihao);
            }
            yuepuOutput.add(yuepuList_i);
            if(yuepuSpace.hasSpace(yuepuList_i,yuepuListNext)){
                yuepuOutput.add(tt);
            }
        }
        paihao=yuepuPaihao;//还原到乐谱的拍号
        // The loop stops one item early because it looks at the next item, so the last item is
        // appended here; split yields at least one item.
        yuepuOutput.add(yuepuList.get(yuepuList.size()-1));

        // DrawYuepu decides the row breaks from the padded display list, so display and layout
        // agree.
        drawYuepu.mhzdzfsFn(yuepuOutput,mhzdzfs);

        // Height is rows times row height plus the top offset: 5 rows at 350 px give 2300 px,
        // which onMeasure uses.
        canvasHeight = mhzdzfs.size() * HANGGAO + PIANYI_Y;
        if(canvasHeight==HANGGAO)canvasHeight=HANGGAO+PIANYI_Y;

        // Bar lines other than "|", repeat marks and brackets are removed from yuepuList but not
        // from yuepuOutput. This leaves the timing passes mostly notes, dashes, dots and marker
        // items. i-- revisits the index after a removal.
        List<String> skipSymbols=Arrays.asList("||",":||","","","","","(",")");
        for(int i =0;i<yuepuList.size();i++){
            String[] tempArray=yuepuList.get(i);
            if(skipSymbols.contains(tempArray[0])){
                yuepuList.remove(i);i--;
            }
        }
        int speed = yuequ.getSpeed();
        // Milliseconds per beat from the score speed: a speed of 120 gives 500. The meter factor
        // scales beat counts, doubling them for x/8 and halving them for x/2.
        int beatMillis=(int) Math.round(60000.0/ yuequ.getSpeed());
        float multiplePaihao;
        if(paihao.contains("/8")){
            multiplePaihao=2f;
        } else if (paihao.contains("/2")){
            multiplePaihao=0.5f;
        }else {
            multiplePaihao=1;
        }
        // Holds 0.125 beats that a marker item moves into a separate vocal entry. That amount is
        // taken off the next note's vocal length, and the value then resets to 0.
        float lianxianJianpaiForShizhi=0;
        float tempShizhi;
        float tempZuKuozhanBeat;
        //第一次遍历：求主音时值列表及转速列表
        for(int i =0;i<yuepuList.size();i++){
            String[] tempArray=yuepuList.get(i);
            if(QUDIAO_SET.contains(tempArray[0])){
                continue;
            }
            // At a meter change, beatMillis is divided by the same factor that multiplies paishu,
            // so a note's length in ms is unchanged while its beat count follows the meter unit.
            // In 6/8 at speed 120, a plain note is 2 units of 250 ms. The change is logged at the
            // whole number of beats so far, so 3.5 beats records as 3.
            if(tempArray[0].equals("")){
                paihao=tempArray[1].substring(1)+"/"+tempArray[1].substring(0,1);
                if(paihao.contains("/2")){
                    beatMillis =(int) Math.round(60000.0/ (speed/2.0));
                    multiplePaihao=0.5f;
                } else if (paihao.contains("/8")){
                    multiplePaihao=2f;
                    beatMillis=(int) Math.round(60000.0/ (speed*2));
                }else{
                    beatMillis =(int) Math.round(60000.0/ speed);
                    multiplePaihao=1;
                }
                tempZuKuozhanBeat = 0;
                for(int j=0;j<zhuyinShizhiList.size();j++){
                    tempZuKuozhanBeat+=zhuyinShizhiList.get(j).paishu;
                }
                zhuansuShizhiList.add(new int[]{(int) tempZuKuozhanBeat, beatMillis});
            }else if(!tempArray[0].equals("") && !tempArray[0].equals("|") && !tempArray[0].equals("||:")){
                if(tempArray[3].equals("")){
                    vocalShizhiList.add(0.125f);
                    lianxianJianpaiForShizhi=0.125f;
                }
                if(tempArray[3].equals("")){
                    int lastIndex = vocalShizhiList.size() - 1;
                    vocalShizhiList.set(lastIndex, vocalShizhiList.get(lastIndex) -0.125f);
                    vocalShizhiList.add(0.125f);
                }
                // Field 3 values found in the map give fixed beat lengths (0.334 and so on) times
                // the meter factor. These are added to both main lists and the vocal list.
                if(!tempArray[3].equals("")&&!tempArray[3].equals("")&& !tempArray[0].equals("")){
                    Map<String, Float> map = new HashMap<>();
                    map.put("",	0.334f);
                    map.put("",	0.167f);
                    map.put("",	0.2f);
                    map.put("",	0.1f);
                    map.put("",	0.143f);
                    map.put("",	0.112f);
                    map.put("",	0.1f);
                    Float temp=map.get(tempArray[3]);
                    if(temp!=null){
                        zhuyinShizhiList.add(new Shizhi(temp *multiplePaihao,beatMillis) );
                        zhuyinShizhiList_yanyinxian.add(new Shizhi(temp *multiplePaihao,beatMillis));
                        vocalShizhiList.add(temp *multiplePaihao);
                        vocalFuhaoList.add(new String[]{tempArray[3],tempArray[4],tempArray[5],tempArray[6]});
                    }else{
                        int latestIndex = zhuyinShizhiList.size() - 1;
                        int latestShizhiIndex = zhuyinShizhiList_yanyinxian.size() - 1;
                        int latestVocalShizhiIndex = vocalShizhiList.size() - 1;

                        // A dash adds one meter unit to the last note, gets its own highlight
                        // entry and doubles the last vocal length. '.' and '..' stretch the last
                        // note by 1.5 and 1.75. A note takes its length from the underline field,
                        // so "/" is 0.5 beat in 2/4 and 1.0 in 6/8.
                        switch (tempArray[0]){
                            case "-":
                                zhuyinShizhiList.get(latestIndex).paishu += multiplePaihao;
                                zhuyinShizhiList_yanyinxian.add(new Shizhi(multiplePaihao,beatMillis));
                                vocalShizhiList.set(latestVocalShizhiIndex, vocalShizhiList.get(latestVocalShizhiIndex) * 2.0f);
                                break;
                            case ".":
                                zhuyinShizhiList.get(latestIndex).paishu *= 1.5f;
                                zhuyinShizhiList_yanyinxian.get(latestShizhiIndex).paishu *= 1.5f;
                                vocalShizhiList.set(latestVocalShizhiIndex, vocalShizhiList.get(latestVocalShizhiIndex) * 1.5f);
                                break;
                            case "..":
                                zhuyinShizhiList.get(latestIndex).paishu *= 1.75f;
                                zhuyinShizhiList_yanyinxian.get(latestShizhiIndex).paishu *= 1.75f;
                                vocalShizhiList.set(latestVocalShizhiIndex, vocalShizhiList.get(latestVocalShizhiIndex) * 1.75f);
                                break;
                            default:
                                switch (tempArray[2]){
                                    case "/":
                                        tempShizhi=0.5f;
                                        break;
                                    case "//":
                                        tempShizhi=0.25f;
                                        break;
                                    case "///":
                                        tempShizhi=0.125f;
                                        break;
                                    default:
                                        tempShizhi=1f;
                                        break;
                                }
                                tempShizhi=multiplePaihao*tempShizhi;
                                zhuyinShizhiList.add(new Shizhi(tempShizhi,beatMillis));
                                vocalShizhiList.add(tempShizhi-lianxianJianpaiForShizhi);
                                zhuyinShizhiList_yanyinxian.add(new Shizhi(tempShizhi,beatMillis));
                                vocalFuhaoList.add(new String[]{tempArray[3],tempArray[4],tempArray[5],tempArray[6]});
                                lianxianJianpaiForShizhi=0f;
                                break;
                        }
                    }
                }
            }else{//行内改速度
                // The new speed is read from field 1 or field 3 and must be numeric, since
                // parseInt and parseDouble throw otherwise. "90" gives round(60000 / 90) = 667 ms
                // per beat.
                if(tempArray[0].equals("")){
                    beatMillis=(int) Math.round(60000.0/ Double.parseDouble(tempArray[1]));
                    speed = Integer.parseInt(tempArray[1]);
                } else {
                    if(tempArray[3].equals("")){
                        continue;
                    }
                    beatMillis=(int) Math.round(60000.0/ Double.parseDouble(tempArray[3]));
                    speed = Integer.parseInt(tempArray[3]);
                }
                // Logged at the whole number of beats before the change, like a meter change.
                tempZuKuozhanBeat = 0;
                for(int j=0;j<zhuyinShizhiList.size();j++){
                    tempZuKuozhanBeat+=zhuyinShizhiList.get(j).paishu;
                }
                zhuansuShizhiList.add(new int[]{(int) tempZuKuozhanBeat, beatMillis});
            }
        }
        // paihao is restored because the third pass below starts again from the score's own meter.
        paihao=yuepuPaihao;

        //累计时值
        leijiShizhiList.add(zhuyinShizhiList.get(0).paishu*zhuyinShizhiList.get(0).yipaiMills);
        // Both cumulative lists start from their first entry, so a score needs at least one timed
        // note. The highlight list also steps on dash cells, which gives it more and finer steps.
        leijiShizhiList_yanyinxian.add(zhuyinShizhiList_yanyinxian.get(0).paishu*zhuyinShizhiList_yanyinxian.get(0).yipaiMills);
        // Each end time adds the note's beats times its own ms per beat, so tempo changes apply
        // per note: 1 beat at 500 ms followed by 1 beat at 667 ms ends at 500 and 1167.
        for(int i =1;i<zhuyinShizhiList.size();i++){
            leijiShizhiList.add(leijiShizhiList.get(i-1) + zhuyinShizhiList.get(i).paishu*zhuyinShizhiList.get(i).yipaiMills);
        }
        for(int i =1;i<zhuyinShizhiList_yanyinxian.size();i++){
            leijiShizhiList_yanyinxian.add(leijiShizhiList_yanyinxian.get(i-1) + zhuyinShizhiList_yanyinxian.get(i).paishu*zhuyinShizhiList_yanyinxian.get(i).yipaiMills);
        }

        //第二次遍历：确定每个音符在画面上的列、行与列宽
        int cellWidth,row = 0;
        // Mirrors the row and column walk in onDraw, so the stored grid positions match where the
        // notes are drawn.
        cellWidth=specSizeWidth/mhzdzfs.get(0);
        int currgrouplieshu=0;

        List<String> lineSplit=Arrays.asList("", "-", ".", "..", "|", "||", "||:", ":||", "", "", "", "", "" ,"" ,"(" ,")");
        for(int i =0;i<yuepuOutput.size();i++){
            // Row wrap: when the column counter reaches the row's count, the next row and its cell
            // width begin.
            if(currgrouplieshu==mhzdzfs.get(row)){
                row++;cellWidth=specSizeWidth/mhzdzfs.get(row);
                currgrouplieshu=0;
            }
            String[] tempArray=yuepuOutput.get(i);
            if (!tempArray[0].equals("")) {
                // Key changes inside the score switch the tone table here, so later notes convert
                // in the new key and record it as currentQudiao.
                if (QUDIAO_SET.contains(tempArray[0])) {
                    setQudiao(tempArray[0]);
                } else {
                    // Lyric entries for certain field 3 markers. '&' joins several tones, and the
                    // first tone's pitch stands for the lyric.
                    if(tempArray[3].equals("")||tempArray[3].equals("")){
                        String[] tempWords=tempArray[0].split("&");
                        String[] tempYinshu=tempArray[1].split("&");
                        if(tempWords.length==0){
                            lyricList.add(new LyricNote("0",0));
                        } else if(tempWords.length>0 && tempYinshu.length==0){
                            int yinfuNoteNum=getYinfuNoteNum(new String[]{tempWords[0],""});
                            lyricList.add(new LyricNote(tempArray[0],yinfuNoteNum));
                        } else if(tempWords.length>0 && tempYinshu.length>0){
                            int yinfuNoteNum=getYinfuNoteNum(new String[]{tempWords[0],tempYinshu[0]});
                            lyricList.add(new LyricNote(tempArray[0],yinfuNoteNum));
                        }
                    }
                    // A dash gets a highlight cell with flag 0 but no note entry. Other items not
                    // in lineSplit get a flag 1 cell plus entries in yinfuNoteNumList, lyricList
                    // and newyinfuList in one step. A '+' in field 3 turns the entry into a rest.
                    if( !tempArray[3].equals("") && !tempArray[3].equals("") && !tempArray[0].equals("") ){
                        if(tempArray[0].equals("-")){
                            yinfuNoteNumList_yanyinxian.add(new Integer[]{0,currgrouplieshu,row,cellWidth});
                        }else if(!lineSplit.contains(tempArray[0])){
                            yinfuNoteNumList_yanyinxian.add(new Integer[]{1,currgrouplieshu,row,cellWidth});
                        }
                        if(!lineSplit.contains(tempArray[0])){
                            int yinfuNoteNum=tempArray[3].equals("+")?KONGPAI:getYinfuNoteNum(tempArray);
                            yinfuNoteNumList.add(new Integer[]{yinfuNoteNum,currgrouplieshu,row,cellWidth});
                            lyricList.add(new LyricNote(tempArray[0],yinfuNoteNum));
                            newyinfuList.add(new Yinfu(tempArray[0], tempArray[1],yinfuNoteNum, currgrouplieshu, row, cellWidth,qudiao));
                        }
                    }
                }
            }
            currgrouplieshu++;
        }
        //去掉重复音及空拍后的音符列表
        yinfuListWithoutRepeate.add(newyinfuList.get(0));
        // The first note is kept even if it is a rest. Rests are skipped without updating
        // lastNoteNum, so 1, 0, 1 keeps a single 1, while 1, 2, 1 keeps all three.
        int lastNoteNum=newyinfuList.get(0).noteNum;
        for(int i=1;i<newyinfuList.size();i++){
            if(newyinfuList.get(i).noteNum != KONGPAI && newyinfuList.get(i).noteNum != lastNoteNum){
                yinfuListWithoutRepeate.add(newyinfuList.get(i));
                lastNoteNum=newyinfuList.get(i).noteNum;
            }
        }

        //第三次遍历：准备midi所需的midiFuhaoList、midiNoteNumList、midiShizhiList
        setQudiao(yuequ.getQudiao());
        // The key is reset to the score's own before this pass because the layout pass left the
        // last inline key in place. The bar counter restarts, and MIDI entries store the current
        // bar number as text.
        xiaojieshu=1;
        // Walks yuepuList, which still contains '|' items; those raise the bar count and are then
        // skipped along with the other separators.
        for(int i =0;i<yuepuList.size();i++){
            String[] tempArray=yuepuList.get(i);
            if(i>0 && xiaojieLineList.contains(tempArray[0])){
                xiaojieshu++;
            }
            if(QUDIAO_SET.contains(tempArray[0])){
                setQudiao(tempArray[0]);continue;
            }
            if(tempArray[0].equals("")){
                paihao=tempArray[1].substring(1)+"/"+tempArray[1].substring(0,1);
                continue;
            }
            // The meter factor is reapplied per item from paihao; a meter containing none of /4,
            // /8 or /2 keeps the previous factor.
            if (paihao.contains("/4")) {
                multiplePaihao=1;
            } else if(paihao.contains("/8")) {
                multiplePaihao=2;
            }else if(paihao.contains("/2")){
                multiplePaihao=0.5f;
            }
            if(tempArray[0].equals("") || tempArray[0].contains("|") ||tempArray[0].contains("||:") ||tempArray[0].contains("(") ||tempArray[0].contains(")")){
                continue;
            }
            int latestIndex = midiShizhiList.size() - 1;
            // A dash lengthens the last MIDI event by one meter unit, so in 2/4 a plain note
            // followed by two dashes becomes 3 beats.
            if(tempArray[0].equals("-")){
                midiShizhiList.set(latestIndex,midiShizhiList.get(latestIndex) + multiplePaihao * 1f);
                continue;
            }
            int midiShizhiListSize = midiShizhiList.size();
            // A dot adds half of the dotted note's unit, taken from this item's underline field
            // (plain 0.5, "/" 0.25, "//" 0.125), times the factor. It adds nothing when the
            // previous item's field 6 carries a particular mark.
            if(tempArray[0].equals(".")){
                if (i <= 0 || !yuepuList.get(i - 1)[6].equals("")) {
                    if (tempArray[2].equals("")){
                        midiShizhiList.set(midiShizhiListSize-1, midiShizhiList.get(midiShizhiListSize-1) + multiplePaihao *0.5f);
                    }else if (tempArray[2].equals("/")){
                        midiShizhiList.set(midiShizhiListSize-1, midiShizhiList.get(midiShizhiListSize-1) + multiplePaihao *0.25f);
                    }else if (tempArray[2].equals("//")){
                        midiShizhiList.set(midiShizhiListSize-1, midiShizhiList.get(midiShizhiListSize-1) + multiplePaihao *0.125f);
                    }
                }
            }else if(tempArray[0].equals("..")){
                // A double dot adds 0.75 of a plain unit, or 0.375 after "/".
                if (i <= 0 || !yuepuList.get(i - 1)[6].equals("")) {
                    if (tempArray[2].equals("")){
                        midiShizhiList.set(midiShizhiListSize-1,midiShizhiList.get(midiShizhiListSize-1) + 0.75f * multiplePaihao);
                    }else if (tempArray[2].equals("/")){
                        midiShizhiList.set(midiShizhiListSize-1,midiShizhiList.get(midiShizhiListSize-1) + 0.375f * multiplePaihao);
                    }
                }
            }else if(tempArray[0].equals("")){
                //前一音符时值的一半（不超过半拍）改为休止
                float time = midiShizhiList.get(midiShizhiListSize - 1) * 0.5f;
                // Example: a previous note of 1.5 beats gives 0.75, capped to 0.5, which leaves
                // 1.0 beat plus a 0.5-beat rest event. A 0.5-beat note splits into 0.25 and 0.25.
                if (time > 0.5f) time = 0.5f;
                midiShizhiList.set(midiShizhiListSize - 1, midiShizhiList.get(midiShizhiListSize - 1) - time);
                midiNoteNumList.add(new int[]{KONGPAI});
                midiFuhaoList.add(new String[]{tempArray[3],tempArray[4],tempArray[5],tempArray[6],
                        tempArray[0],tempArray[1],String.valueOf(xiaojieshu)});
                midiShizhiList.add(time);
            }else if (tempArray[3].equals("")) {
                // Leading grace tones. i++ consumes the following main note in the same step. The
                // grace tones share tempShizhi equally and the main note gets the rest of its
                // length. Before a "/" note in 2/4, two grace tones take 0.125 each and the main
                // note 0.5 - 0.25 = 0.25.
                i++;
                float mainShizhi;
                switch (yuepuList.get(i)[2]){
                    case "/":
                        tempShizhi=0.25f;
                        mainShizhi=0.5f;
                        break;
                    case "//":
                        tempShizhi=0.125f;
                        mainShizhi=0.25f;
                        break;
                    case "///":
                        tempShizhi=0.0625f;
                        mainShizhi=0.125f;
                        break;
                    default:
                        tempShizhi=0.25f;
                        mainShizhi=1f;
                        break;
                }
                String[] arrDiyin = tempArray[0].split("&");
                String[] arrDiyinInNodeString = tempArray[1].split("&");

                // Octave marks are padded to the number of grace tones, up to three, so that
                // arrDiyinInNodeString[w] exists for each tone.
                if(arrDiyin.length==2){
                    if(arrDiyinInNodeString.length==0){
                        arrDiyinInNodeString=new String[]{"",""};
                    }else if(arrDiyinInNodeString.length==1){
                        arrDiyinInNodeString=new String[]{arrDiyinInNodeString[0],""};
                    }
                }else if(arrDiyin.length==3){
                    if(arrDiyinInNodeString.length==0){
                        arrDiyinInNodeString=new String[]{"","",""};
                    }else if(arrDiyinInNodeString.length==1){
                        arrDiyinInNodeString=new String[]{arrDiyinInNodeString[0],"",""};
                    }else if(arrDiyinInNodeString.length==2){
                        arrDiyinInNodeString=new String[]{arrDiyinInNodeString[0],arrDiyinInNodeString[1],""};
                    }
                }

                // When the first grace field holds a certain marker, no grace events are written
                // and the main note keeps its full length.
                if(arrDiyin[0].equals("")){
                    tempShizhi=0f;
                }else {
                    for(int w=0;w<arrDiyin.length;w++){
                        int newNoteNum=getYinfuNoteNum(new String[]{arrDiyin[w],arrDiyinInNodeString[w]});
                        midiNoteNumList.add(new int[]{newNoteNum});
                        midiFuhaoList.add(new String[]{"","","","",
                                arrDiyin[w],arrDiyinInNodeString[w],String.valueOf(xiaojieshu)});
                        midiShizhiList.add(tempShizhi/ arrDiyin.length);
                    }
                }

                String[] nextArray=yuepuList.get(i);
                int newNoteNum=getYinfuNoteNum(nextArray);
                midiNoteNumList.add(new int[]{newNoteNum});
                midiFuhaoList.add(new String[]{nextArray[3],nextArray[4],nextArray[5],nextArray[6],
                        nextArray[0],nextArray[1],String.valueOf(xiaojieshu)});
                midiShizhiList.add(mainShizhi*multiplePaihao-tempShizhi);
            } else if (tempArray[3].equals("")) {
                // Trailing grace tones. Their share is taken from the previous event, sized by the
                // previous item's underline field, then split among the tones. After a plain note,
                // 0.25 beats leave it and two tones get 0.125 each.
                switch (yuepuList.get(i-1)[2]){
                    case "/":
                        tempShizhi=0.25f;
                        break;
                    case "//":
                        tempShizhi=0.125f;
                        break;
                    case "///":
                        tempShizhi=0.0625f;
                        break;
                    default:
                        tempShizhi=0.25f;
                        break;
                }
                midiShizhiList.set(midiShizhiListSize-1,midiShizhiList.get(midiShizhiListSize-1)-tempShizhi);
                String[] arrDiyin = tempArray[0].split("&");
                String[] arrDiyinInNodeString = tempArray[1].split("&");
                if(arrDiyin.length==2 && arrDiyinInNodeString.length==0){
                    arrDiyinInNodeString=new String[]{"",""};
                }else if(arrDiyin.length==2 && arrDiyinInNodeString.length==1){
                    arrDiyinInNodeString=new String[]{arrDiyinInNodeString[0],""};
                }
                for(int w=0;w<arrDiyin.length;w++){
                    int newNoteNum=getYinfuNoteNum(new String[]{arrDiyin[w],arrDiyinInNodeString[w]});
                    midiNoteNumList.add(new int[]{newNoteNum});
                    midiFuhaoList.add(new String[]{"","","","",
                            arrDiyin[w],arrDiyinInNodeString[w],String.valueOf(xiaojieshu)});
                    midiShizhiList.add(tempShizhi/ arrDiyin.length);
                }
            } else if(tempArray[3].equals("+")) {//双音
                // A '+' item with two '&'-joined tones becomes one event with two pitches, the
                // second using the item's octave field. createMidi writes a second note-on and
                // note-off for it. Other tone counts add no event.
                String[] arrDiyin = tempArray[0].split("&");
                if(arrDiyin.length==2){
                    int newNoteNum=getYinfuNoteNum(new String[]{arrDiyin[0],""});
                    int newNoteNum2=getYinfuNoteNum(new String[]{arrDiyin[1],tempArray[1]});
                    midiNoteNumList.add(new int[]{newNoteNum,newNoteNum2});
                    midiFuhaoList.add(new String[]{tempArray[3],tempArray[4],tempArray[5],tempArray[6],
                            arrDiyin[0],tempArray[1],String.valueOf(xiaojieshu)});
                    switch (tempArray[2]){
                        case "/":
                            tempShizhi=0.5f;
                            break;
                        case "//":
                            tempShizhi=0.25f;
                            break;
                        case "///":
                            tempShizhi=0.125f;
                            break;
                        default:
                            tempShizhi=1f;
                            break;
                    }
                    midiShizhiList.add(tempShizhi * multiplePaihao);
                }
            }else {
                // Plain notes, with the variant chosen by field 6.
                int newNoteNum=getYinfuNoteNum(tempArray);
                // Alternation: duanluNum pairs of (pitch + 2, pitch) events fill the note's
                // length, so a following dot is already counted. A plain note gives 4 pairs × 2 ×
                // 0.125 = 1 beat, and "/" gives 2 pairs = 0.5. "/" before '.' gives 3 pairs =
                // 0.75, and a plain note before '..' gives 7 pairs = 1.75. A note with underlines
                // before '..' hits continue and writes no event.
                if(tempArray[6].equals("")){
                    int duanluNum;
                    if( i < yuepuList.size()-1 && yuepuList.get(i+1)[0].equals(".")){
                        switch (tempArray[2]){
                            case "/":
                                tempShizhi=0.125f;duanluNum=3;break;
                            case "//":
                                tempShizhi=0.0625f;duanluNum=3;break;
                            default:
                                tempShizhi=0.125f;duanluNum=6;break;
                        }
                    }else if(i < yuepuList.size()-1 && yuepuList.get(i+1)[0].equals("..")){
                        if(!tempArray[2].equals("")){
                            continue;
                        }
                        tempShizhi=0.125f;duanluNum=7;
                    }else{
                        switch (tempArray[2]){
                            case "/":
                                tempShizhi=0.125f;duanluNum=2;break;
                            case "//":
                                tempShizhi=0.125f;duanluNum=1;break;
                            case "///":
                                tempShizhi=0.0625f;duanluNum=1;break;
                            default:
                                tempShizhi=0.125f;duanluNum=4;break;
                        }
                    }

                    for(int t=0;t<duanluNum;t++){
                        midiNoteNumList.add(new int[]{newNoteNum+2});
                        midiFuhaoList.add(new String[]{"","","",""});
                        midiShizhiList.add(multiplePaihao*tempShizhi);
                        midiNoteNumList.add(new int[]{newNoteNum});
                        midiFuhaoList.add(new String[]{tempArray[3],tempArray[4],tempArray[5],tempArray[6],
                                tempArray[0],tempArray[1],String.valueOf(xiaojieshu)});
                        midiShizhiList.add(multiplePaihao*tempShizhi);
                    }
                }else if(tempArray[6].equals("")&&!tempArray[3].contains("")){
                    switch (tempArray[2]){
                        case "/":
                            tempShizhi=0.25f;
                            break;
                        case "//":
                            tempShizhi=0.125f;
                            break;
                        case "///":
                            tempShizhi=0.0625f;
                            break;
                        default:
                            tempShizhi=0.5f;
                            break;
                    }
                    midiNoteNumList.add(new int[]{newNoteNum});
                    midiFuhaoList.add(new String[]{tempArray[3],tempArray[4],
                            tempArray[5],tempArray[6],tempArray[0],tempArray[1],String.valueOf(xiaojieshu)});
                    midiShizhiList.add(tempShizhi*multiplePaihao);
                    midiNoteNumList.add(new int[]{KONGPAI});
                    midiFuhaoList.add(new String[]{"","","",""});
                    midiShizhiList.add(tempShizhi*multiplePaihao);
                } else if(tempArray[6].equals("")){
                    float mainShizhi;
                    switch (tempArray[2]){
                        case "/":
                            tempShizhi=0.125f;
                            mainShizhi=0.5f;
                            break;
                        case "//":
                            tempShizhi=0.0625f;
                            mainShizhi=0.25f;
                            break;
                        case "///":
                            tempShizhi=0.03125f;
                            mainShizhi=0.125f;
                            break;
                        default:
                            tempShizhi=0.125f;
                            mainShizhi=1f;
                            break;
                    }
                    midiNoteNumList.add(new int[]{newNoteNum});
                    midiFuhaoList.add(new String[]{tempArray[3],tempArray[4],tempArray[5],tempArray[6],
                            tempArray[0],tempArray[1],String.valueOf(xiaojieshu)});
                    midiShizhiList.add(tempShizhi);
                    midiNoteNumList.add(new int[]{newNoteNum+2});
                    midiFuhaoList.add(new String[]{"","","",""});
                    midiShizhiList.add(tempShizhi);
                    midiNoteNumList.add(new int[]{newNoteNum});
                    midiFuhaoList.add(new String[]{tempArray[3],tempArray[4],
                            tempArray[5],tempArray[6],tempArray[0],tempArray[1],String.valueOf(xiaojieshu)});
                    midiShizhiList.add(mainShizhi*multiplePaihao-tempShizhi*2f);
                }else {
                    midiNoteNumList.add(new int[]{newNoteNum});
                    midiFuhaoList.add(new String[]{tempArray[3],tempArray[4],
                            tempArray[5],tempArray[6],tempArray[0],tempArray[1],String.valueOf(xiaojieshu)});

                    // Plain note: field 3 markers give fixed fractional lengths; otherwise the
                    // length comes from the underline field, as in the first pass.
                    if(tempArray[3].equals("")){
                        midiShizhiList.add(0.334f*multiplePaihao);
                    }else if(tempArray[3].equals("")) {
                        midiShizhiList.add(0.167f*multiplePaihao);
                    }else if(tempArray[3].equals("")) {
                        midiShizhiList.add(0.2f*multiplePaihao);
                    }else if(tempArray[3].equals("")) {
                        midiShizhiList.add(0.1f*multiplePaihao);
                    }else if(tempArray[3].equals("")) {
                        midiShizhiList.add(0.143f*multiplePaihao);
                    }else if(tempArray[3].equals("")) {
                        midiShizhiList.add(0.112f*multiplePaihao);
                    }else if(tempArray[3].equals("")) {
                        midiShizhiList.add(0.1f*multiplePaihao);
                    }else{
                        switch (tempArray[2]){
                            case "/":
                                tempShizhi=0.5f;
                                break;
                            case "//":
                                tempShizhi=0.25f;
                                break;
                            case "///":
                                tempShizhi=0.125f;
                                break;
                            default:
                                tempShizhi=1f;
                                break;
                        }
                        midiShizhiList.add(tempShizhi*multiplePaihao);
                    }
                }
            }
        }
        paihao=yuepuPaihao;
        //第四次遍历：合并连线内相同音高的相邻音符
        boolean lianxian=false;
        // Walks pairs (i, i+1). midiFuhaoList fields 1, 2 and 3 hold the score's arc field and
        // fields 5 and 6, so "arcs" switches tie mode on and "arce" switches it off. Inside a tie,
        // equal neighbouring pitches are joined by adding their lengths and deleting the second
        // event from all three lists. i-- re-examines the merged event, so 1, 1, 1 under one arc
        // becomes a single 3-beat event.
        for(int i =0;i<midiFuhaoList.size()-1;i++){
            if(midiFuhaoList.get(i)[0].contains("") || midiFuhaoList.get(i)[3].equals("")) continue;
            int currNewNoteNum=midiNoteNumList.get(i)[0];
            int nextNewNoteNum=midiNoteNumList.get(i+1)[0];
            String[] curr=midiFuhaoList.get(i);
            String[] next=midiFuhaoList.get(i+1);
            if(curr[1].equals("arcs")){
                lianxian=true;
            }else if(curr[1].equals("arce")){
                lianxian=false;
            }
            if(lianxian && currNewNoteNum==nextNewNoteNum && (curr[2].equals(next[2]) || next[2].equals("") ) && !next[3].equals("")){
                if(!next[3].equals("")){
                    midiShizhiList.set(i,midiShizhiList.get(i)+midiShizhiList.get(i+1));
                    midiShizhiList.remove(i+1);
                    midiNoteNumList.remove(i+1);
                    midiFuhaoList.remove(i+1);
                    if(next[1].equals("arce")){
                        lianxian=false;
                    }else {
                        i--;
                    }
                }
            }
        }
        // FeedbackComposer receives the finished event fields, and invalidate redraws with the new
        // score.
        FeedbackComposer.setMidiFuhaoList(midiFuhaoList);
        invalidate();

    }

    public void setFreq(double freq) {
        // Frequencies outside 100–1900 Hz are dropped before any state changes.
        if (freq > 1900 || freq < 100) {
            return;
        }
        if(yidiao!=0){
            freq = freq * 2.0;
        }
        // Note number = round(12 × log2(freq / jizhunHZ)), so 523.25 Hz against 440 gives 3.0 and
        // rounds to 3. The deviation is (freq / tempered pitch - 1) × 1700. 450 Hz rounds to 0 and
        // deviates by (450/440 - 1) × 1700 ≈ 39, which is inside 50 but outside 34.
        double log=Math.log(freq / jizhunHZ);
        currentLaYinfuNoteNum=(int)Math.round(log*12/ Math.log(2));
        int tuoyinpianyi_signedfen=(int)Math.round((freq/(jizhunHZ * Math.pow(2, currentLaYinfuNoteNum / 12f))-1)*100*17);
        // Low pitches are lifted by up to two octaves until they reach -7 or above: -20 becomes
        // -8, then 4. From the 100 Hz floor (-26) this ends at -2, which keeps (n + 69) % 12
        // non-negative for naming.
        if(currentLaYinfuNoteNum<-7){
            currentLaYinfuNoteNum+=12;
            if(currentLaYinfuNoteNum<-7){
                currentLaYinfuNoteNum+=12;
            }
        }
        if(lianxiMode ==1){
            // Mode 1 drops pitches outside the tolerance before it checks isRecording.
            if(Math.abs(tuoyinpianyi_signedfen) > yinfenPiancha) return;
            if(!isRecording)return;
            // A match ignores octave: the difference must be a multiple of 12, and Java's % yields
            // 0 for negative multiples such as -12 as well.
            if((currentLaYinfuNoteNum-yinfuNoteNumList.get(position)[0])%12==0){
                // When the expected note equals the previous one or an octave of it, only the
                // exact pitch counts. Otherwise a previous 0 that is still sounding would be
                // accepted for an expected 12.
                if(position>0 && (yinfuNoteNumList.get(position)[0]-yinfuNoteNumList.get(position- 1)[0])%12==0
                        && currentLaYinfuNoteNum!=yinfuNoteNumList.get(position)[0]){
                    return;
                }
                // The score's own Yinfu object is added, so the drawing shows the expected symbol;
                // any pending wrong note is cleared.
                laYinfuList.add(newyinfuList.get(position));
                lacuoYinfu=null;
                invalidate();
                // When the last note is matched, message 1 ends the exercise on the main thread.
                if(position== yinfuNoteNumList.size()-1){
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }else{
                    position++;
                    // Scrolls when the next note starts a lower row, except for the last note and
                    // the last row.
                    if(position< yinfuNoteNumList.size()-1 && yinfuNoteNumList.get(position)[2]>yinfuNoteNumList.get(position- 1)[2]
                            && yinfuNoteNumList.get(position)[2] < mhzdzfs.size()-1){
                        scrollOneLine();
                    }
                    if(yinfuNoteNumList.get(position)[0]==KONGPAI){//空拍按时值自动跳过
                        isRecording =false;
                        // At a rest, recording pauses for the previous note's length; 1 beat at
                        // 500 ms with speedScale 2 waits 250 ms. The runnable then logs the rest,
                        // advances, and reposts itself for consecutive rests before recording
                        // resumes.
                        long delay=(long)(zhuyinShizhiList.get(position -1).paishu*zhuyinShizhiList.get(position -1).yipaiMills / speedScale);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                laYinfuList.add(new Yinfu("0", "", KONGPAI,
                                        yinfuNoteNumList.get(position)[1], yinfuNoteNumList.get(position)[2],
                                        yinfuNoteNumList.get(position)[3]));
                                invalidate();
                                if(position == yinfuNoteNumList.size()-1){
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }else{
                                    position++;
                                    if(position< yinfuNoteNumList.size()-1 && yinfuNoteNumList.get(position)[2]>yinfuNoteNumList.get(position - 1)[2]
                                            && yinfuNoteNumList.get(position)[2] < mhzdzfs.size()-1){
                                        scrollOneLine();
                                    }
                                    long delay=(long)(zhuyinShizhiList.get(position -1).paishu*zhuyinShizhiList.get(position -1).yipaiMills / speedScale);
                                    if(yinfuNoteNumList.get(position)[0]==KONGPAI){
                                        handler.postDelayed(this,delay);
                                    }else{
                                        isRecording=true;
                                    }
                                }
                            }
                        },delay);
                    } else if(Math.abs(yinfuNoteNumList.get(position)[0]-yinfuNoteNumList.get(position-1)[0])<=1){
                        //相邻两音相差不超过半音时，暂停识别一段时间
                        isRecording =false;
                        TimerTask resumeRecordingTask = new TimerTask() {
                            @Override
                            public void run() {
                                isRecording=true;
                            }
                        };
                        // The pause is 70% of the previous note, so 0.7 × 500 ms = 350 ms at
                        // speedScale 1; the Timer thread switches isRecording back on.
                        long delay=(long)(zhuyinShizhiList.get(position -1).paishu*0.7*zhuyinShizhiList.get(position -1).yipaiMills / speedScale);
                        timer.schedule(resumeRecordingTask, delay);
                    }

                }
            }else{
                // Wrong-pitch path: the tone table is switched to the expected note's key so that
                // the wrong note is named in that key.
                if (position < newyinfuList.size()) {
                    if(!qudiao.equals(newyinfuList.get(position).currentQudiao)){
                        setQudiao(newyinfuList.get(position).currentQudiao);
                    }
                }
                // Ignored without marking: an expected rest, the previous note still sounding, or
                // an octave of the previous note that lies more than a semitone from the expected
                // one.
                if(yinfuNoteNumList.get(position)[0]==KONGPAI){
                    return;
                }else if(position >0 && currentLaYinfuNoteNum==yinfuNoteNumList.get(position-1)[0]){
                    return;
                }else if(position >0 &&
                        (currentLaYinfuNoteNum-yinfuNoteNumList.get(position-1)[0])%12==0 &&
                        Math.abs(currentLaYinfuNoteNum-yinfuNoteNumList.get(position)[0]) > 1){
                    return;
                }
                String tYingao;
                int noteNumPrev=currentLaYinfuNoteNum;
                // The octave mark comes from floor((n - fazhi) / 12). With fazhi -7, n = -10 gives
                // -1 and a low dot, n = 6 gives 1 and "^", and n = 20 gives 2 and "^^".
                noteNumPrev= (int)Math.floor((noteNumPrev-fazhi)/ 12.0);
                switch (noteNumPrev) {
                    case -1: tYingao="."; break;
                    case 1: tYingao="^"; break;
                    case 2: tYingao="^^"; break;
                    default: tYingao="";
                }
                // The wrong note takes the expected note's grid cell, with right set to false so
                // that onDraw paints it red.
                Yinfu cuoYinfu=new Yinfu(noteStrings[(currentLaYinfuNoteNum +69)%12],
                        tYingao,
                        currentLaYinfuNoteNum,
                        yinfuNoteNumList.get(position)[1],yinfuNoteNumList.get(position)[2],yinfuNoteNumList.get(position)[3]);
                cuoYinfu.right=false;
                lacuoYinfu=cuoYinfu;
                // lacuoYinfu is set here without invalidate. The Timer task sends message 5 after
                // 400 ms so that the redraw runs on the handler's thread.
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 5;
                        handler.sendMessage(message);
                    }
                };
                timer.schedule(timerTask, 400);

            }
        }else if(lianxiMode ==2) {
            // Mode 2 accepts only the exact expected pitch, once per window; detectRunnable opens
            // the next window by setting waitingForNote.
            if(waitingForNote && currentLaYinfuNoteNum==yinfuNoteNumList.get(position)[0]){
                waitingForNote=false;
                laYinfuList.add(newyinfuList.get(position));
                invalidate();
            }
        }else if(lianxiMode ==3) {//记录每个新出现的音及其时刻，随后进行匹配
            // Mode 3 logs a pitch only when it differs from the last logged one, stamps it with
            // uptime, and reruns matchPlayedNotes on the calling thread after each new entry.
            int size = laYinfuListWithoutRepeate.size();
            if(size==0){
                laYinfuListWithoutRepeate.add(currentLaYinfuNoteNum);
                laYinfuUptimeList.add(SystemClock.uptimeMillis());
                matchPlayedNotes();
            }else{
                if(laYinfuListWithoutRepeate.get(size-1).intValue() != currentLaYinfuNoteNum){
                    laYinfuListWithoutRepeate.add(currentLaYinfuNoteNum);
                    laYinfuUptimeList.add(SystemClock.uptimeMillis());
                    matchPlayedNotes();
                }
            }
        }
    }

    //由音名与高低八度标记得到音符编号，A4为0
    private int getYinfuNoteNum(String[] tSymbols) {
        // Appends the current names to scaleList on every call; see scaleList for why the lookups
        // stay correct.
        for (int i = 0; i < noteStrings.length; i++) {
            scaleList.add(noteStrings[i]);
        }
        String paiZi=tSymbols[0];
        // Flat names are rewritten to the sharp spelling the table uses, so "b3" becomes "#2".
        switch (paiZi){
            case "b2":paiZi="#1";break;
            case "b3":paiZi="#2";break;
            case "b5":paiZi="#4";break;
            case "b6":paiZi="#5";break;
            case "b7":paiZi="#6";break;
        }
        // Tone "0" is a rest and returns before any octave handling.
        if(paiZi.equals("0")){
            return KONGPAI;
        }
        int noteNum;
        String tDandian=tSymbols[1];
        // The base note number is the table index - 9, or the index - 21 for keys with fazhi below
        // -9. In the default table (fazhi -7), "1" sits at index 2 and gives -7, while "6" at
        // index 11 gives 2. With "^" they become 5 and 14; with "." they become -19 and -10.
        if(fazhi>=-9){
            noteNum=scaleList.indexOf(paiZi)-9;
        }else {
            noteNum=scaleList.indexOf(paiZi)-21;
        }
        // Bases below fazhi use a table shifted up one octave: there "^" adds 24 instead of 12,
        // and ".." subtracts only 12.
        if(noteNum<fazhi) {
            switch (tDandian) {
                case "..":
                    return noteNum-12;
                case "":
                    return noteNum+12;
                case "^":
                    return noteNum+24;
                case "^^":
                    return noteNum+36;
                case "^^^":
                    return noteNum+48;
                default:
                    return noteNum;
            }
        }else {
            switch (tDandian) {
                case "..":
                    return noteNum-24;
                case ".":
                    return noteNum-12;
                case "^":
                    return noteNum+12;
                case "^^":
                    return noteNum+24;
                case "^^^":
                    return noteNum+36;
                default:
                    return noteNum;
            }
        }
    }

    /**
     * Needs a score loaded by setYuepu, since it clears the mode 3 logs that setYuepu creates;
     * every mode's timer measures from startTimeMillis set below.
     */
    public void initList(){
        position = -1;starNum = 0;
        laYinfuList.clear();
        laYinfuListWithoutRepeate.clear();laYinfuUptimeList.clear();
        lacuoYinfu=null;
        invalidate();

        hangshu=0;
        startTimeMillis = SystemClock.uptimeMillis();
        delayTimeMillis=0;
        float tempZuKuozhanBeat;
        if(lianxiMode ==1){
            position = 0;
            // Leading rests are skipped; a score made only of rests would run past the end of the
            // list.
            while(yinfuNoteNumList.get(position)[0]==KONGPAI){//跳过开头的空拍
                position++;
            }
            isRecording=true;
        }else if(lianxiMode == 2){
            isRecording = true;
            tempZuKuozhanBeat = 0;
            for(int j=0;j<zhuyinShizhiList.size();j++){
                tempZuKuozhanBeat+=zhuyinShizhiList.get(j).paishu;
            }
            // Total whole beats, truncated: 7.5 beats give 7 clicks, because the counter is
            // compared before each increment, starting from 0.
            final int finalTotalPaishu=(int)tempZuKuozhanBeat;

            final int[]leijiPaishu={0};
            final long[]leijiShizhi={startTimeMillis};
            runnableJiepai = new Runnable() {
                @Override
                public void run() {
                    // Stops once the truncated beat total is reached.
                    if(leijiPaishu[0]==finalTotalPaishu)return;
                    int tempBeatMills;
                    if(zhuansuShizhiList.size()==0){
                        tempBeatMills = (int) (60000f / (yuequ.getSpeed() * speedScale));
                    }else{
                        // the last tempo change at or before this beat holds
                        tempBeatMills = (int) (60000f / (yuequ.getSpeed() * speedScale));
                        for(int i=0; i<zhuansuShizhiList.size(); i++){
                            if(leijiPaishu[0] >= zhuansuShizhiList.get(i)[0]){
                                tempBeatMills = (int) (zhuansuShizhiList.get(i)[1] / speedScale);
                            }
                        }
                    }
                    leijiPaishu[0]++;
                    // Played at rate 0.5, so the click sounds an octave lower and lasts twice as
                    // long as in mode 3.
                    soundPool.play(soundId, 1, 1, 0, 0, 0.5f);    // 播放一拍的声音
                    leijiShizhi[0] += tempBeatMills;
                    // Each click is scheduled 100 ms before its beat time on the absolute uptime
                    // clock, so delays do not add up from beat to beat.
                    handler.postAtTime(this, leijiShizhi[0]-100);
                }
            };
            handler.post(runnableJiepai);

            Runnable detectRunnable= new Runnable() {
                @Override
                public void run() {
                    if (isRecording==false) return;
                    starNum++;
                    // At the end of a window, a note still awaited is logged as wrong. The last
                    // heard pitch gives its name and octave mark; the expected note gives its
                    // number and cell.
                    if(position>-1 && waitingForNote && currentLaYinfuNoteNum>KONGPAI){//本拍未奏对，记为错音
                        if (position < newyinfuList.size()
                                && !qudiao.equals(newyinfuList.get(position).currentQudiao)) {
                            setQudiao(newyinfuList.get(position).currentQudiao);
                        }
                        String tempYinming,tempYingao;
                        int noteNumPrev=currentLaYinfuNoteNum;
                        tempYinming=noteStrings[(noteNumPrev +69)%12];
                        noteNumPrev= (int)Math.floor((noteNumPrev-fazhi)/ 12.0);
                        switch (noteNumPrev) {
                            case -1: tempYingao="."; break;
                            case 1: tempYingao="^"; break;
                            case 2: tempYingao="^^"; break;
                            default: tempYingao="";
                        }
                        Yinfu tempyinfu=newyinfuList.get(position);
                        Yinfu cuoYinfu=new Yinfu(tempYinming,tempYingao,tempyinfu.noteNum,tempyinfu.x,tempyinfu.y,tempyinfu.dis);
                        cuoYinfu.right=false;
                        laYinfuList.add(cuoYinfu);
                    }
                    waitingForNote =false;
                    // Advances to the next note; the first run moves position from -1 to 0 and
                    // then waits out note 0's window.
                    position++;
                    // Past the last note: accuracy treats entries above -8 as sounding, which
                    // excludes KONGPAI, so 6 right out of 8 gives 75%.
                    if(position== yinfuNoteNumList.size()){
                        starNum--;
                        int rightCount=0;
                        for(int jjj=0;jjj<laYinfuList.size();jjj++){
                            if(laYinfuList.get(jjj).right){
                                rightCount++;
                            }
                        }
                        int totalCount=0;
                        for(int jjj=0;jjj<yinfuNoteNumList.size();jjj++){
                            if(yinfuNoteNumList.get(jjj)[0]>-8){
                                totalCount++;
                            }
                        }
                        zhunqueduString = (rightCount*100/totalCount)+"%";
                        zhunquedu_TextView.setText(""+ zhunqueduString);
                        if(rightCount==totalCount){
                            rightTimes++;
                        }
                        totalTimes++;
                        modifyLianxiRecordTable();
                        queryLianxiRecordTable();
                        addToLianxiRecord("");
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                        return;
                    }
                    // Scrolls when the next note starts a new row.
                    if(position< yinfuNoteNumList.size() -1 && position >0
                            && yinfuNoteNumList.get(position)[2]>yinfuNoteNumList.get(position - 1)[2]){
                        scrollOneLine();
                    }
                    invalidate();
                    // Rests open no window, so they cannot be marked wrong.
                    if(yinfuNoteNumList.get(position)[0]>-8){
                        waitingForNote =true;
                    }

                    // The next check is set for the note's absolute end time: start + 1750 ms /
                    // speedScale for a note ending at 1750.
                    long nextTime = (long) (startTimeMillis + leijiShizhiList.get(position)/ speedScale);
                    handler.postAtTime(this, nextTime);
                }
            };
            handler.post(detectRunnable);
        }   else if(lianxiMode ==3){
            isRecording = true;
            tempZuKuozhanBeat = 0;
            for(int j=0;j<zhuyinShizhiList.size();j++){
                tempZuKuozhanBeat+=zhuyinShizhiList.get(j).paishu;
            }
            final int finalTotalPaishu=(int)tempZuKuozhanBeat;

            final int[]leijiPaishu={0};
            final long[]leijiShizhi={startTimeMillis};
            // Clicks run on the background handler. intevalTime keeps its last value when no tempo
            // entry applies yet, starting from the score speed.
            final int[]intevalTime={(int) (60000f / (yuequ.getSpeed() * speedScale))};
            runnableJiepai = new Runnable() {
                @Override
                public void run() {
                    if(leijiPaishu[0]==finalTotalPaishu)return;
                    for(int i=zhuansuShizhiList.size()-1; i>=0; i--){
                        if(leijiPaishu[0] >=zhuansuShizhiList.get(i)[0]){
                            intevalTime[0] = (int) (zhuansuShizhiList.get(i)[1] / speedScale);
                            break;
                        }
                    }
                    leijiPaishu[0]++;
                    soundPool.play(soundId, 1, 1, 0, 0, 1f);
                    leijiShizhi[0] +=intevalTime[0];
                    // Uses absolute uptime scheduling again; the first click also records how late
                    // it ran in delayTimeMillis.
                    mBackgroundHandler.postAtTime(this, leijiShizhi[0]);
                    if(delayTimeMillis==0){
                        delayTimeMillis=SystemClock.uptimeMillis()-startTimeMillis;
                    }
                }
            };

            mBackgroundHandler.post(runnableJiepai);
            Runnable detectRunnable= new Runnable() {
                @Override
                public void run() {
                    if (isRecording==false) return;
                    // Steps once per highlight cell: flag 1 cells advance position to the next
                    // note, while dash cells only move the marker.
                    if(starNum==yinfuNoteNumList_yanyinxian.size()){
                        position++;
                    }else if(yinfuNoteNumList_yanyinxian.get(starNum)[0]==1){
                        position++;
                        if(starNum< yinfuNoteNumList_yanyinxian.size()-1  && position >0){
                            if(yinfuNoteNumList.get(position)[2]>yinfuNoteNumList.get(position - 1)[2]
                                    && yinfuNoteNumList.get(position)[2] < mhzdzfs.size()-1){
                                scrollOneLine();
                            }
                            // For a repeated score pitch, a KONGPAI entry is logged at this
                            // moment, so the new window's log has an entry separate from the
                            // previous note's.
                            if(yinfuNoteNumList.get(position)[0]==yinfuNoteNumList.get(position- 1)[0]){//重复音之间插入空拍作分隔
                                laYinfuListWithoutRepeate.add(KONGPAI);
                                laYinfuUptimeList.add(SystemClock.uptimeMillis());
                            }
                        }
                    }
                    starNum++;
                    // One step past the last cell ends the exercise: the metronome is removed, the
                    // final match runs and message 2 follows.
                    if(starNum== yinfuNoteNumList_yanyinxian.size()+1){
                        releaseHandler();

                        starNum--;
                        matchPlayedNotes();
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                        return;
                    }
                    invalidate();
                    long nextTime;
                    // Wakes again at the end of the current highlight cell.
                    nextTime =(long)( startTimeMillis + leijiShizhiList_yanyinxian.get(starNum-1)/ speedScale);
                    handler.postAtTime(this,nextTime);
                }
            };
            handler.post(detectRunnable);
        }
    }

    /**
     * Resets position, marker, judged notes and scrolling without starting any timer or recording.
     */
    public void initJiezouLianxi(){
        position = -1;starNum = 0;
        laYinfuList.clear();
        lacuoYinfu=null;
        invalidate();

        hangshu=0;
    }
    public void releaseHandler(){
        // Removes the metronome from the background handler; the mode 2 metronome was posted to
        // handler instead.
        mBackgroundHandler.removeCallbacks(runnableJiepai);
    }

    //按midi可变长度格式写入整数
    private void writeVarLength(ByteArrayOutputStream baos, int value) {
        // Writes a MIDI variable-length quantity: 7 bits per byte, with the high bit set on each
        // byte except the last. For 200, buffer becomes 0x48 and then (0x48 << 8) | 0x81. The
        // bytes come out as 0x81, 0x48, which is 1 × 128 + 72.
        int buffer = value & 0x7F;
        while ((value >>= 7) > 0) {
            buffer <<= 8;
            buffer |= 0x80 + (value & 0x7F);
        }
        while (true) {
            baos.write(buffer & 0xFF);
            if ((buffer & 0x80) != 0) {
                buffer >>= 8;
            } else {
                break;
            }
        }
    }

    public void createMidi(File fileName){
        // Sum of the event lengths in beats; its whole part sets how many drum beats are written.
        float zuKuozhanBeat = 0;
        for(int i = 0; i< midiShizhiList.size(); i++){
            zuKuozhanBeat += midiShizhiList.get(i);
        }

        byte[] a={};
        byte[] midiFileHeader = {0, 1};
        byte[] chunkNum = {0, 3};
        // 480 ticks per quarter note, big-endian.
        byte[] ticksPerQuarterNoteCode = {(byte) (480 >> 8), (byte) (480)};
        byte[] songNameChunkHeader = {};

        // Base tempo in microseconds per quarter: speed 120 at speedScale 1 gives 500000, written
        // as three big-endian bytes.
        int microSecondsPerQuarterNote = (int) (60E6f / (yuequ.getSpeed() * speedScale));
        byte[] microSecondsPerQuarterNoteCode = {(byte) (microSecondsPerQuarterNote >> 16), (byte) (microSecondsPerQuarterNote >> 8), (byte) (microSecondsPerQuarterNote)};

        // Chunk lengths are computed before writing and have to equal the bytes the loops below
        // produce.
        int noteLine = zhuansuShizhiList.size() * 9 + 7 + 4;
        byte[] songNameChunkLen
                = {(byte) (noteLine >> 24), (byte) (noteLine >> 16), (byte) (noteLine >> 8), (byte) (noteLine)};

        int noteInfoLineTotalLen = 0;
        // Eight bytes per event: 4 for the note-on, 2 for the delta and 2 for the note-off; a
        // second pitch adds 8 more.
        for(int i = 0; i< midiNoteNumList.size(); i++){
            noteInfoLineTotalLen += 8;
            if(midiNoteNumList.get(i).length==2){
                noteInfoLineTotalLen += 8;
            }
        }
        noteInfoLineTotalLen += 4 + 3;
        byte[] noteInfoLineLen
                = {(byte) (noteInfoLineTotalLen >> 24), (byte) (noteInfoLineTotalLen >> 16), (byte) (noteInfoLineTotalLen >> 8), (byte) (noteInfoLineTotalLen)};
        // The drum track takes 8 bytes per whole beat.
        int totalBeats = (int) zuKuozhanBeat;
        int songFuhaoLineTotalLen = totalBeats * 8 + 4 + 3;
        byte[] songFuhaoLineLen
                = {(byte) (songFuhaoLineTotalLen >> 24), (byte) (songFuhaoLineTotalLen >> 16), (byte) (songFuhaoLineTotalLen >> 8), (byte) (songFuhaoLineTotalLen)};

        byte[] instrument_gangqin = {};
        byte[] instrument_dagu = {};
        byte[] drum_drum = {};
        byte[] drum_note = {69, 0};

        SharedPreferences prefs = getContext().getSharedPreferences("user",Context.MODE_PRIVATE);
        String playVoice = prefs.getString("playVoice", "gangqin");
        if (playVoice.equals("")){
            instrument_gangqin = new byte[]{};
        } else if (playVoice.equals("")){
            instrument_gangqin = new byte[]{};
            instrument_dagu=new byte[]{};
            drum_drum = new byte[]{};
            drum_note = new byte[]{69, 0};
        } else if (playVoice.equals("")){
            instrument_gangqin = new byte[]{};
            instrument_dagu=new byte[]{};
            drum_drum = new byte[]{};
            drum_note = new byte[]{69, 0};
        } else if (playVoice.equals("pipa")){
            instrument_gangqin = new byte[]{};
            instrument_dagu=new byte[]{};
            drum_drum = new byte[]{};
            drum_note = new byte[]{69, 0};
        } else if (playVoice.equals("guzheng")){
            instrument_gangqin = new byte[]{};
            instrument_dagu=new byte[]{};
            drum_drum = new byte[]{};
            drum_note = new byte[]{69, 0};
        }

        byte[] endSign = {};
        try (FileOutputStream fos = new FileOutputStream(fileName)) {
            fos.write("".getBytes());
            fos.write(a);
            fos.write(midiFileHeader);
            fos.write(chunkNum);
            fos.write(ticksPerQuarterNoteCode);
            fos.write("".getBytes());
            fos.write(songNameChunkLen);
            fos.write(songNameChunkHeader);
            fos.write(microSecondsPerQuarterNoteCode);
            // One tempo event per meter or tempo change, converting ms per beat to microseconds
            // (500 ms gives 500000) and dividing by speedScale.
            for(int i = 0; i< zhuansuShizhiList.size(); i++){
                int deltaTicks = ((i==0)?zhuansuShizhiList.get(i)[0]:(zhuansuShizhiList.get(i)[0]-
                        zhuansuShizhiList.get(i-1)[0])) * 480;
                byte[] buffer = {};
                byte[] buffer2 = {};
                int tempNum = (int) ((zhuansuShizhiList.get(i)[1] * 1000)/ speedScale);
                byte[] buffer4 = {(byte)(tempNum >> 16), (byte)(tempNum >> 8), (byte)(tempNum)};
                fos.write(buffer);fos.write(buffer2);fos.write(buffer4);
            }
            fos.write(endSign);
            fos.write("".getBytes());
            fos.write(noteInfoLineLen);
            fos.write(instrument_gangqin);

            // Transposition in semitones from preferences, added to each note key in this track.
            int shiftValue = prefs.getInt("",0);
            for(int i = 0; i< midiNoteNumList.size(); i++){
                // Note number 0 is A4, which is MIDI key 69, so the event key is noteNum + 69 +
                // shift; a KONGPAI rest maps to key 0.
                int tempNum = midiNoteNumList.get(i)[0] + 69 + shiftValue;

                byte[] buffer = new byte[4];
                buffer[0] = 0;
                buffer[1] = (byte) 0x90; // 0x90 打开音符，0x80 关闭音符
                buffer[2] = (byte) tempNum;
                buffer[3] = 100;
                fos.write(buffer);
                if(midiNoteNumList.get(i).length==2){
                    fos.write(new byte[]{0, -112, (byte) (midiNoteNumList.get(i)[1] + 69 + shiftValue), 100});
                }

                // The length in ticks is written as a two-byte variable-length delta: 480 ticks
                // (one beat) gives 131, 96, and 240 gives 129, 112.
                char ticks = (char) (int) (midiShizhiList.get(i) * 480f);
                byte[] buffer2 = {(byte) ((ticks >> 7) + 128), (byte) (ticks & 0x7f)};
                // Key plus velocity 0 with no status byte: MIDI running status reuses the note-on,
                // and velocity 0 ends the note.
                byte[] buffer3 = {buffer[2], 0};
                fos.write(buffer2);
                fos.write(buffer3);

                if(midiNoteNumList.get(i).length==2){
                    int tempNum2 = midiNoteNumList.get(i)[1] + 69 + shiftValue;
                    // The second pitch ends after a zero delta written as 0x80 0x00, again using
                    // running status.
                    fos.write(new byte[]{(byte) 128, (byte) 0});
                    fos.write(new byte[]{(byte) tempNum2, 0});
                }
            }
            fos.write(endSign);
            fos.write("".getBytes());
            fos.write(songFuhaoLineLen);
            fos.write(instrument_dagu);
            // 131, 96 is the same two-byte delta for 480 ticks, so drum events fall one beat
            // apart.
            byte[] beatTicks = {(byte) 131, (byte) 96};
            for(int i = 0; i < totalBeats; i++){
                fos.write(drum_drum);
                fos.write(beatTicks);
                fos.write(drum_note);
            }
            fos.write(endSign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes two tracks: the tempo map and a vocal part that carries lyric events.
     */
    public void createLyricMidi(File fileName){
        byte[] a={};
        byte[] midiFileHeader = {0, 1};
        byte[] chunkNum = {0, 2};
        byte[] ticksPerQuarterNoteCode = {(byte) (480 >> 8), (byte) (480)};
        byte[] songNameChunkHeader = {};

        int microSecondsPerQuarterNote = (int) (60E6f / (yuequ.getSpeed() * speedScale));
        byte[] microSecondsPerQuarterNoteCode = {(byte) (microSecondsPerQuarterNote >> 16), (byte) (microSecondsPerQuarterNote >> 8), (byte) (microSecondsPerQuarterNote)};

        int noteLine = zhuansuShizhiList.size() * 9 + 7 + 4;
        byte[] songNameChunkLen
                = {(byte) (noteLine >> 24), (byte) (noteLine >> 16), (byte) (noteLine >> 8), (byte) (noteLine)};

        for(int i = 0; i< midiNoteNumList.size(); i++){
            int length = midiNoteNumList.get(i).length;
        }
        byte[] instrument_vocal = {};
        SharedPreferences prefs = getContext().getSharedPreferences("user",Context.MODE_PRIVATE);
        String playVoice = prefs.getString("playVoice", "gangqin");
        if (playVoice.equals("")){
            instrument_vocal = new byte[]{};
        } else if (playVoice.equals("")){
            instrument_vocal = new byte[]{};
        } else if (playVoice.equals("")){
            instrument_vocal = new byte[]{};
        } else if (playVoice.equals("pipa")){
            instrument_vocal = new byte[]{};
        } else if (playVoice.equals("guzheng")){
            instrument_vocal = new byte[]{};
        }

        byte[] endSign = {};
        try (FileOutputStream fos = new FileOutputStream(fileName)) {
            fos.write("".getBytes());
            fos.write(a);
            fos.write(midiFileHeader);
            fos.write(chunkNum);
            fos.write(ticksPerQuarterNoteCode);
            fos.write("".getBytes());
            fos.write(songNameChunkLen);
            fos.write(songNameChunkHeader);
            fos.write(microSecondsPerQuarterNoteCode);
            for(int i = 0; i< zhuansuShizhiList.size(); i++){
                int deltaTicks = ((i==0)?zhuansuShizhiList.get(i)[0]:(zhuansuShizhiList.get(i)[0]-
                        zhuansuShizhiList.get(i-1)[0])) * 480;
                byte[] buffer = {};
                byte[] buffer2 = {};
                int tempNum = (int) ((zhuansuShizhiList.get(i)[1] * 1000)/ speedScale);
                byte[] buffer4 = {(byte)(tempNum >> 16), (byte)(tempNum >> 8), (byte)(tempNum)};
                fos.write(buffer);fos.write(buffer2);fos.write(buffer4);
            }
            fos.write(endSign);
            ByteArrayOutputStream vocalPartStream = new ByteArrayOutputStream();//先写入内存以求得音轨长度
            vocalPartStream.write(instrument_vocal);

            int shiftValue = prefs.getInt("",0);

            // A lyric meta event (FF 05, then the length as a variable-length number, then the
            // text bytes) precedes each note that has text. Lengths come from vocalShizhiList at
            // the same index, so that list must be at least as long as lyricList.
            for(int i = 0; i< lyricList.size(); i++) {
                String vocalLyric = lyricList.get(i).lyric;
                // 写入歌词事件
                if (vocalLyric != null && !vocalLyric.isEmpty()) {
                    vocalPartStream.write(0x00); // delta-time
                    vocalPartStream.write(0xFF); // 元事件
                    vocalPartStream.write(0x05); // 元事件类型，歌词
                    byte[] vocalLyricBytes = vocalLyric.getBytes("");
                    writeVarLength(vocalPartStream, vocalLyricBytes.length);
                    vocalPartStream.write(vocalLyricBytes);
                }
                int tempNum = lyricList.get(i).noteNum + 69 + shiftValue;
                byte[] buffer = new byte[4];
                buffer[0] = 0x00;
                buffer[1] = (byte) 0x90; // 0x90 打开音符，0x80 关闭音符
                buffer[2] = (byte) tempNum;
                buffer[3] = 100;
                vocalPartStream.write(buffer);

                char ticks = (char) (int) (vocalShizhiList.get(i) * 480f);
                byte[] buffer2 = {(byte) ((ticks >> 7) + 128), (byte) (ticks & 0x7f)};
                byte[] buffer3 = {buffer[2], 0};

                vocalPartStream.write(buffer2);
                vocalPartStream.write(buffer3);
            }
            vocalPartStream.write(endSign);
            // The track length header is taken from the buffered size, so it matches whatever was
            // written.
            int vocalPartLen = vocalPartStream.size();
            byte[] vocalPartLength = {(byte)(vocalPartLen >> 24),(byte)(vocalPartLen >> 16), (byte)(vocalPartLen >> 8), (byte)vocalPartLen};
            fos.write("".getBytes());
            fos.write(vocalPartLength);
            fos.write(vocalPartStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createBanzouMidi(File fileName){
        // Accompaniment parsing starts from the score's key.
        setQudiao(yuequ.getQudiao());
        List<Float> midiShizhiList_BanzouPeifu = new ArrayList<>();
        List<int[]> midiNoteNumList_BanzouPeifu = new ArrayList<>();
        List<String> xiaojieLineList = Arrays.asList("|","||","||:",":||","","","","","","","(",")");
        List<String> qudiaoList = Arrays.asList("","","","","","","","");
        int noteCount = 0;
        for (int i=0; i< yuepuOutput_banzou.size(); i++){
            String[] yuepuArrayItem = yuepuOutput_banzou.get(i);
            // Bar lines, brackets and the other listed symbols are skipped; key symbols switch the
            // tone table.
            if (xiaojieLineList.contains(yuepuArrayItem[0]))continue;
            if (qudiaoList.contains(yuepuArrayItem[0])){
                setQudiao(yuepuArrayItem[0]);continue;
            }
            // A dash adds one beat and a dot multiplies by 1.5, with no meter factor in this
            // parser.
            if (yuepuArrayItem[0].equals("-")){
                midiShizhiList_BanzouPeifu.set(midiShizhiList_BanzouPeifu.size()-1,midiShizhiList_BanzouPeifu.get(midiShizhiList_BanzouPeifu.size()-1)+1f);
                continue;
            } else if (yuepuArrayItem[0].equals(".")) {
                midiShizhiList_BanzouPeifu.set(midiShizhiList_BanzouPeifu.size()-1,midiShizhiList_BanzouPeifu.get(midiShizhiList_BanzouPeifu.size()-1)*1.5f);
                continue;
            }
            // Chords join tones with '&', and a missing octave mark counts as none. noteCount
            // counts every tone because each tone writes 8 bytes.
            String[] arrayGong4Item =yuepuArrayItem[0].split("&");
            String[] arrayYinshu = yuepuArrayItem[1].split("&", 5);
            int[] shengbulist = new int[arrayGong4Item.length];
            for(int j = 0; j< arrayGong4Item.length; j++){
                noteCount ++;
                // a chord may give fewer octave marks than notes
                shengbulist[j] = getYinfuNoteNum(new String[]{arrayGong4Item[j], j < arrayYinshu.length ? arrayYinshu[j] : ""});
            }
            midiNoteNumList_BanzouPeifu.add(shengbulist);
            if(yuepuArrayItem[3].equals("")){
                midiShizhiList_BanzouPeifu.add(0.333f);continue;
            }
            switch (yuepuArrayItem[2]){
                case "/":
                    midiShizhiList_BanzouPeifu.add(0.5f);
                    break;
                case "//":
                    midiShizhiList_BanzouPeifu.add(0.25f);
                    break;
                case "///":
                    midiShizhiList_BanzouPeifu.add(0.125f);
                    break;
                default:
                    midiShizhiList_BanzouPeifu.add(1f);
                    break;
            }
        }
        float tempBanzouBeats = 0;
        for(int i = 0; i< midiShizhiList_BanzouPeifu.size(); i++){
            tempBanzouBeats += midiShizhiList_BanzouPeifu.get(i);
        }

        byte[] ticksPerQuarterNote = {(byte) (480 >> 8), (byte) (480)};
        int songNameChunkLen = zhuansuShizhiList.size() * 9 + 7 + 4;
        byte[] songNameChunkLenCode
                = {(byte) (songNameChunkLen >> 24), (byte) (songNameChunkLen >> 16), (byte) (songNameChunkLen >> 8), (byte) (songNameChunkLen)};

        int microSecondsPerQuarterNote = (int) (60E6f / (yuequ.getSpeed() * speedScale));
        byte[] microSecondsPerQuarterNoteCode = {(byte) (microSecondsPerQuarterNote >> 16), (byte) (microSecondsPerQuarterNote >> 8), (byte) (microSecondsPerQuarterNote)};

        // 8 bytes per tone: the 4-byte note-on plus 4 for each extra tone, then the 2-byte delta
        // and 2-byte off, plus 4 for each extra off.
        int noteInfoLineTotalLen = noteCount * 8 + 4;
        byte[] noteInfoLineLen
                = {(byte) (noteInfoLineTotalLen >> 24), (byte) (noteInfoLineTotalLen >> 16), (byte) (noteInfoLineTotalLen >> 8), (byte) (noteInfoLineTotalLen)};
        int totalBeats = (int) tempBanzouBeats;
        int songFuhaoLineTotalLen = totalBeats * 8 + 4 + 3;
        byte[] songFuhaoLineChunkLen
                = {(byte) (songFuhaoLineTotalLen >> 24), (byte) (songFuhaoLineTotalLen >> 16), (byte) (songFuhaoLineTotalLen >> 8), (byte) (songFuhaoLineTotalLen)};

        byte[] instrument_drum = {};
        byte[] endSign = {};
        try (FileOutputStream fos = new FileOutputStream(fileName)) {
            fos.write("".getBytes());
            fos.write(new byte[]{});
            fos.write(new byte[]{});
            fos.write(new byte[]{});
            fos.write(ticksPerQuarterNote);
            fos.write("".getBytes());
            fos.write(songNameChunkLenCode);
            fos.write(new byte[]{});
            fos.write(microSecondsPerQuarterNoteCode);
            for(int i = 0; i < zhuansuShizhiList.size(); i++){
                int deltaTicks = ((i==0)?zhuansuShizhiList.get(i)[0]:(zhuansuShizhiList.get(i)[0]-
                        zhuansuShizhiList.get(i-1)[0])) * 480;
                byte[] buffer = {};
                byte[] buffer2 = {};
                int tempNum = (int) ((zhuansuShizhiList.get(i)[1] * 1000)/ speedScale);
                byte[] buffer4 = {(byte)(tempNum >> 16), (byte)(tempNum >> 8), (byte)(tempNum)};
                fos.write(buffer);fos.write(buffer2);fos.write(buffer4);
            }
            fos.write(endSign);
            fos.write("".getBytes());
            fos.write(noteInfoLineLen);

            for(int i=0; i < midiNoteNumList_BanzouPeifu.size(); i++){
                int tempNum = midiNoteNumList_BanzouPeifu.get(i)[0] + 69;
                byte[] buffer = new byte[4];
                buffer[0] = 0x00;
                buffer[1] = (byte) 0x90; // 0x90 打开音符，0x80 关闭音符
                buffer[2] = (byte) tempNum;
                buffer[3] = 100;
                if(tempNum==61)buffer = new byte[]{0, -112, buffer[2], 0};
                fos.write(buffer);
                // Extra chord tones start with the first tone at zero delta and end after it with
                // zero deltas.
                for(int j=1;j< midiNoteNumList_BanzouPeifu.get(i).length;j++){
                    fos.write(new byte[]{0, -112, (byte) (midiNoteNumList_BanzouPeifu.get(i)[j] + 69), 100});
                }

                int tempNum2 = midiNoteNumList_BanzouPeifu.get(i)[0] + 69;
                char ticks = (char) (int) (midiShizhiList_BanzouPeifu.get(i) * 480f);
                byte[] buffer2 = {(byte) ((ticks >> 7) + 128), (byte) (ticks & 0x7f)};
                byte[] buffer3 = {(byte) tempNum2, 0};
                fos.write(buffer2);
                fos.write(buffer3);
                for(int j=1;j< midiNoteNumList_BanzouPeifu.get(i).length;j++){
                    int tempNum3 = midiNoteNumList_BanzouPeifu.get(i)[j] + 69;
                    fos.write(new byte[]{(byte) 128, (byte) 0});
                    fos.write(new byte[]{(byte) tempNum3, 0});
                }
            }
            fos.write(endSign);
            fos.write("".getBytes());
            fos.write(songFuhaoLineChunkLen);
            fos.write(instrument_drum);
            for(int i = 0; i < totalBeats; i++){
                byte[] buffer = {};
                byte[] buffer2 = {(byte) 131, (byte) 96};
                byte[] buffer3 = {69, 0};
                fos.write(buffer);
                fos.write(buffer2);
                fos.write(buffer3);
            }
            fos.write(endSign);
        } catch (Exception e) {
            Log.i(TAG, "createBanzouMidi: Error");
            e.printStackTrace();
        }
    }

    /**
     * Writes the melody, accompaniment and drum tracks into one file. Key parsing starts from
     * whatever key setQudiao last set.
     */
    public void createWholeMidi(File fileName){
        List<Float> midiShizhiList_BanzouPeifu = new ArrayList<>();
        List<int[]> midiNoteNumList_BanzouPeifu = new ArrayList<>();
        List<String> xiaojieLineList = Arrays.asList("|","||","||:",":||","","","","","","","(",")");
        List<String> qudiaoList = Arrays.asList("","","","","","","","");
        int noteCount = 0;
        for (int i=0; i< yuepuOutput_banzou.size(); i++){
            String[] yuepuArrayItem = yuepuOutput_banzou.get(i);
            if (xiaojieLineList.contains(yuepuArrayItem[0]))continue;
            if (qudiaoList.contains(yuepuArrayItem[0])){
                setQudiao(yuepuArrayItem[0]);continue;
            }
            if (yuepuArrayItem[0].equals("-")){
                midiShizhiList_BanzouPeifu.set(midiShizhiList_BanzouPeifu.size()-1,midiShizhiList_BanzouPeifu.get(midiShizhiList_BanzouPeifu.size()-1)+1f);
                continue;
            } else if (yuepuArrayItem[0].equals(".")) {
                midiShizhiList_BanzouPeifu.set(midiShizhiList_BanzouPeifu.size()-1,midiShizhiList_BanzouPeifu.get(midiShizhiList_BanzouPeifu.size()-1)*1.5f);
                continue;
            }
            String[] arrayGong4Item =yuepuArrayItem[0].split("&");
            String[] arrayYinshu = yuepuArrayItem[1].split("&", 5);
            int[] shengbulist = new int[arrayGong4Item.length];
            for(int j = 0; j< arrayGong4Item.length; j++){
                noteCount ++;
                // a chord may give fewer octave marks than notes
                shengbulist[j] = getYinfuNoteNum(new String[]{arrayGong4Item[j], j < arrayYinshu.length ? arrayYinshu[j] : ""});
            }
            midiNoteNumList_BanzouPeifu.add(shengbulist);
            if(yuepuArrayItem[3].equals("")){
                midiShizhiList_BanzouPeifu.add(0.333f);continue;
            }
            switch (yuepuArrayItem[2]){
                case "/":
                    midiShizhiList_BanzouPeifu.add(0.5f);
                    break;
                case "//":
                    midiShizhiList_BanzouPeifu.add(0.25f);
                    break;
                case "///":
                    midiShizhiList_BanzouPeifu.add(0.125f);
                    break;
                default:
                    midiShizhiList_BanzouPeifu.add(1f);
                    break;
            }
        }
        float tempBanzouBeats = 0;
        for(int i = 0; i< midiShizhiList_BanzouPeifu.size(); i++){
            tempBanzouBeats += midiShizhiList_BanzouPeifu.get(i);
        }
        byte[] ticksPerQuarterNote = {(byte) (480 >> 8), (byte) (480)};
        int songNameChunkLen = zhuansuShizhiList.size() * 9 + 7 + 4;
        byte[] songNameChunkLenCode
                = {(byte) (songNameChunkLen >> 24), (byte) (songNameChunkLen >> 16), (byte) (songNameChunkLen >> 8), (byte) (songNameChunkLen)};

        int microSecondsPerQuarterNote = (int) (60E6f / (yuequ.getSpeed() * speedScale));
        byte[] microSecondsPerQuarterNoteCode = {(byte) (microSecondsPerQuarterNote >> 16), (byte) (microSecondsPerQuarterNote >> 8), (byte) (microSecondsPerQuarterNote)};

        // Eight bytes per melody event.
        int noteInfoLineTotalLen = midiNoteNumList.size() * 8 + 4 + 3;
        byte[] noteInfoLineLen
                = {(byte) (noteInfoLineTotalLen >> 24), (byte) (noteInfoLineTotalLen >> 16), (byte) (noteInfoLineTotalLen >> 8), (byte) (noteInfoLineTotalLen)};
        byte[] instrument_gangqin = {};
        byte[] instrument_other = {};

        int noteInfoLineTotalLen2 = noteCount * 8 + 4 + 3;
        byte[] noteInfoLineLen2
                = {(byte) (noteInfoLineTotalLen2 >> 24), (byte) (noteInfoLineTotalLen2 >> 16), (byte) (noteInfoLineTotalLen2 >> 8), (byte) (noteInfoLineTotalLen2)};
        byte[] instrument_banzou = {};

        int totalBeats = (int) tempBanzouBeats;
        int songFuhaoLineTotalLen = totalBeats * 8 + 4 + 3;
        byte[] songFuhaoLineChunkLen
                = {(byte) (songFuhaoLineTotalLen >> 24), (byte) (songFuhaoLineTotalLen >> 16), (byte) (songFuhaoLineTotalLen >> 8), (byte) (songFuhaoLineTotalLen)};
        byte[] instrument_drum = {};

        byte[] endSign = {};
        try (FileOutputStream fos = new FileOutputStream(fileName)) {
            fos.write("".getBytes());
            fos.write(new byte[]{});
            fos.write(new byte[]{});
            fos.write(new byte[]{});
            fos.write(ticksPerQuarterNote);
            fos.write("".getBytes());
            fos.write(songNameChunkLenCode);
            fos.write(new byte[]{});
            fos.write(microSecondsPerQuarterNoteCode);
            for(int i = 0; i < zhuansuShizhiList.size(); i++){
                int deltaTicks = ((i==0)?zhuansuShizhiList.get(i)[0]:(zhuansuShizhiList.get(i)[0]-
                        zhuansuShizhiList.get(i-1)[0])) * 480;
                byte[] buffer = {};
                byte[] buffer2 = {};
                int tempNum = (int) ((zhuansuShizhiList.get(i)[1] * 1000)/ speedScale);
                byte[] buffer4 = {(byte)(tempNum >> 16), (byte)(tempNum >> 8), (byte)(tempNum)};
                fos.write(buffer);fos.write(buffer2);fos.write(buffer4);
            }
            fos.write(endSign);
            fos.write("".getBytes());
            fos.write(noteInfoLineLen);
            // The instrument chunk is chosen by the playVoice preference.
            if (getContext().getSharedPreferences("user",Context.MODE_PRIVATE).getString("playVoice", "gangqin").equals("gangqin")){
                fos.write(instrument_gangqin);
            } else {
                fos.write(instrument_other);
            }

            //主旋律音轨
            for(int i=0; i < midiNoteNumList.size(); i++){
                // Melody keys here are noteNum + 69, without the preference shift that createMidi
                // applies.
                int tempNum = midiNoteNumList.get(i)[0] + 69;
                byte[] buffer = new byte[4];
                buffer[0] = 0x00;
                buffer[1] = (byte) 0x90; // 0x90 打开音符，0x80 关闭音符
                buffer[2] = (byte) tempNum;
                buffer[3] = 100;
                fos.write(buffer);
                if(midiNoteNumList.get(i).length==2){
                    fos.write(new byte[]{0, -112, (byte) (midiNoteNumList.get(i)[1] + 69), 100});
                }
                char ticks = (char) (int) (midiShizhiList.get(i) * 480f);
                byte[] buffer2 = {(byte) ((ticks >> 7) + 128), (byte) (ticks & 0x7f)};
                byte[] buffer3 = {buffer[2], 0};
                fos.write(buffer2);
                fos.write(buffer3);
                if(midiNoteNumList.get(i).length==2){
                    int tempNum2 = midiNoteNumList.get(i)[1] + 69;
                    fos.write(new byte[]{(byte) 128, (byte) 0});
                    fos.write(new byte[]{(byte) tempNum2, 0});
                }
            }
            fos.write(endSign);
            fos.write("".getBytes());
            fos.write(noteInfoLineLen2);
            fos.write(instrument_banzou);

            //伴奏音轨
            for(int i = 0; i < midiNoteNumList_BanzouPeifu.size(); i++){
                int tempNum = midiNoteNumList_BanzouPeifu.get(i)[0] + 69;
                byte[] buffer = new byte[4];
                buffer[0] = 0x00;
                // The accompaniment uses status 0x91, the second MIDI channel, at velocity 72;
                // -111 is 0x91 as a signed byte.
                buffer[1] = (byte) 0x91;
                buffer[2] = (byte) tempNum;
                buffer[3] = 72;
                if(tempNum==61)buffer = new byte[]{0, -111, buffer[2], 0};
                fos.write(buffer);
                for(int j=1;j< midiNoteNumList_BanzouPeifu.get(i).length;j++){
                    fos.write(new byte[]{0, -111, (byte) (midiNoteNumList_BanzouPeifu.get(i)[j] + 69), 72});
                }

                int tempNum2 = midiNoteNumList_BanzouPeifu.get(i)[0] + 69;
                char ticks = (char) (int) (midiShizhiList_BanzouPeifu.get(i) * 480f);
                byte[] buffer2 = {(byte) ((ticks >> 7) + 128), (byte) (ticks & 0x7f)};
                byte[] buffer3 = {(byte) tempNum2, 0};
                fos.write(buffer2);
                fos.write(buffer3);
                for(int j=1;j< midiNoteNumList_BanzouPeifu.get(i).length;j++){
                    int tempNum3 = midiNoteNumList_BanzouPeifu.get(i)[j] + 69;
                    fos.write(new byte[]{(byte) 128, (byte) 0});
                    fos.write(new byte[]{(byte) tempNum3, 0});
                }
            }
            fos.write(endSign);
            fos.write("".getBytes());
            fos.write(songFuhaoLineChunkLen);
            fos.write(instrument_drum);
            for(int i = 0; i < totalBeats; i++){
                byte[] buffer = {};
                byte[] buffer2 = {(byte) 131, (byte) 96};
                byte[] buffer3 = {69, 0};
                fos.write(buffer);
                fos.write(buffer2);
                fos.write(buffer3);
            }
            fos.write(endSign);
        } catch (Exception e) {
            Log.i(TAG, "createBanzouMidi: Error");
            e.printStackTrace();
        }
    }

    public void play(){
        // When called on the handler's thread, the posted step runs only after this method
        // returns, so run sees the new startTimeMillis.
        handler.post(this);
        startTimeMillis=SystemClock.uptimeMillis();
    }

    public void restore(int progress){
        // Moving the start back by progress ms makes run schedule the remaining steps as if
        // playback had been running that long; removeCallbacks keeps a single stepping chain.
        startTimeMillis=SystemClock.uptimeMillis()-progress;
        handler.removeCallbacks(this);
        handler.post(this);
    }

    public void stop(){
        // Removes pending steps; position and starNum stay where they were.
        handler.removeCallbacks(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandlerThread = new HandlerThread("MetronomeThread", -19);//THREAD_PRIORITY_URGENT_AUDIO
        mHandlerThread.start();

        // mBackgroundHandler exists only while the view is attached; mode 3 of initList and
        // releaseHandler use it.
        mBackgroundHandler = new Handler(mHandlerThread.getLooper());

        // SoundPool.Builder needs API 21, so older devices get the legacy constructor on the ring
        // stream. The pool allows one stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
        }

        soundId = TicksView.ticks[0].getSoundId(getContext(), soundPool);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandlerThread != null) {
            // quitSafely lets messages that are already due run, then stops the looper.
            mHandlerThread.quitSafely();
        }
        if (soundPool != null) {
            soundPool.release();
        }
        timer.cancel();
    }

    //将记录的奏出音与乐谱音符按时间段进行匹配
    private void matchPlayedNotes() {
        // There is nothing to match before the first logged pitch.
        if(laYinfuUptimeList.size() == 0)return;
        // Times are measured from the first click rather than from initList, by adding
        // delayTimeMillis.
        long startTime = startTimeMillis + delayTimeMillis;
        // Only the note at position and the one before it are judged, from offsetHuanchong on, so
        // each call revisits the last two windows.
        int dealNoteNum = position+1;
        if(dealNoteNum>zhuyinShizhiList.size())dealNoteNum=zhuyinShizhiList.size();
        int offsetHuanchong=dealNoteNum>=2?dealNoteNum-2:0;

        int bestOffset = 0;
        int maxMatchCount = 0;
        //以50毫秒为步长寻找最佳的时间偏移
        for (int offset = 0; offset < 8; offset++){
            long offsetMillis = offset*50;
            // Offsets from 0 to 350 ms are tried; the search stops once an offset would place the
            // first logged pitch before the start.
            if(laYinfuUptimeList.get(0)-startTime -offsetMillis<0)break;
            int matchCount = 0;
            // A note's window runs from the end of the previous note to the end of this one, in
            // scaled ms; with 500 ms beats, note 1 covers 500 to 1000.
            for (int i = offsetHuanchong; i < dealNoteNum; i++) {
                long upperBound = (long) (leijiShizhiList.get(i)/speedScale);
                if(yinfuNoteNumList.get(i)[0]==KONGPAI) continue;
                long lowerBound;
                if(i==0){
                    lowerBound = 0;
                }else{
                    lowerBound = (long) (leijiShizhiList.get(i-1)/ speedScale);
                }

                // The first scan goes back from the newest log entry to the last one before the
                // window start, which is the pitch already sounding when the window opens. The
                // second scan finds the index one past the last entry before the window end.
                int uptimeCurrentIndex=laYinfuUptimeList.size() - 1;
                while (true) {
                    if(uptimeCurrentIndex<0){
                        uptimeCurrentIndex=0;break;
                    }
                    if(laYinfuUptimeList.get(uptimeCurrentIndex)-startTime -offsetMillis <lowerBound ){
                        break;
                    }
                    uptimeCurrentIndex--;
                }
                int last_uptimeCurrentIndex=laYinfuUptimeList.size() - 1;
                while (true) {
                    if(last_uptimeCurrentIndex<0){
                        last_uptimeCurrentIndex=0;break;
                    }
                    if(laYinfuUptimeList.get(last_uptimeCurrentIndex)-startTime -offsetMillis <upperBound ){
                        last_uptimeCurrentIndex++;break;
                    }
                    last_uptimeCurrentIndex--;
                }
                for(int j= uptimeCurrentIndex;j<last_uptimeCurrentIndex;j++){
                    // A logged pitch matches when it differs from the note by a multiple of 12.
                    if((laYinfuListWithoutRepeate.get(j)-yinfuNoteNumList.get(i)[0])%12==0){
                        matchCount++;
                        break;
                    }
                }
            }
            if (matchCount > maxMatchCount) {
                bestOffset = offset;
                maxMatchCount = matchCount;
            }
            // Two windows can yield at most two matches, so the search stops early once both
            // match.
            if (matchCount == 2) {
                break;
            }
        }

        // With the best offset, a window with a matching pitch adds or upgrades its note in
        // laYinfuList, and a window without one adds a wrong note.
        for (int i = offsetHuanchong; i < dealNoteNum; i++) {
            long upperBound = (long) (leijiShizhiList.get(i)/speedScale);
            if(yinfuNoteNumList.get(i)[0]==KONGPAI) continue;
            long lowerBound;
            if(i==0){
                lowerBound = 0;
            }else{
                lowerBound = (long) (leijiShizhiList.get(i-1)/ speedScale);
            }
            int uptimeCurrentIndex=laYinfuUptimeList.size() - 1;
            while (true) {
                if(uptimeCurrentIndex<0){
                    uptimeCurrentIndex=0;break;
                }
                if(laYinfuUptimeList.get(uptimeCurrentIndex)-startTime -bestOffset*50 <lowerBound){
                    break;
                }
                uptimeCurrentIndex--;
            }
            int last_uptimeCurrentIndex=laYinfuUptimeList.size() - 1;
            int endIndex;
            while (true) {
                if(last_uptimeCurrentIndex<0){
                    endIndex=0;break;
                }
                if(laYinfuUptimeList.get(last_uptimeCurrentIndex)-startTime -bestOffset*50 <upperBound ){
                    endIndex=last_uptimeCurrentIndex+1;break;
                }
                last_uptimeCurrentIndex--;
            }
            for(int j= uptimeCurrentIndex;j<endIndex;j++){
                if((laYinfuListWithoutRepeate.get(j)-yinfuNoteNumList.get(i)[0])%12==0){
                    if (laYinfuList.size()==0){
                        laYinfuList.add(newyinfuList.get(i));break;
                    }
                    // Walks back from the newest judged note. It appends when an earlier cell
                    // (smaller row, or same row and smaller column) comes first, replaces a wrong
                    // entry at the same cell, keeps a right one, and appends on reaching the
                    // start.
                    for (int k = laYinfuList.size() - 1; k >= 0; k--) {
                        if (laYinfuList.get(k).y < newyinfuList.get(i).y) {
                            laYinfuList.add(newyinfuList.get(i));break;
                        }
                        if(laYinfuList.get(k).y == newyinfuList.get(i).y && laYinfuList.get(k).x < newyinfuList.get(i).x){
                            laYinfuList.add(newyinfuList.get(i));break;
                        }
                        if(laYinfuList.get(k).x == newyinfuList.get(i).x && laYinfuList.get(k).y == newyinfuList.get(i).y){
                            if(! laYinfuList.get(k).right){
                                laYinfuList.set(k,newyinfuList.get(i));
                            }
                            break;
                        }
                        if(k==0){
                            laYinfuList.add(newyinfuList.get(i));
                        }
                    }
                    break;
                }
                // When the window's last entry brings no match and is not a KONGPAI separator, a
                // wrong note is built. It is named after that logged pitch in the expected note's
                // key, and added unless its cell already holds a judged note.
                if(j==endIndex-1 && laYinfuListWithoutRepeate.get(j) != KONGPAI){//时间段内没有奏对，记为错音
                    Yinfu tempyinfu=newyinfuList.get(i);
                    if(!qudiao.equals(tempyinfu.currentQudiao)){
                        setQudiao(tempyinfu.currentQudiao);
                    }
                    String tempYinming,tempYingao;
                    int noteNumPrev=laYinfuListWithoutRepeate.get(j);
                    tempYinming=noteStrings[(noteNumPrev +69)%12];
                    noteNumPrev= (int)Math.floor((noteNumPrev-fazhi)/ 12.0);
                    switch (noteNumPrev) {
                        case -1: tempYingao="."; break;
                        case 1: tempYingao="^"; break;
                        case 2: tempYingao="^^"; break;
                        default: tempYingao="";
                    }
                    Yinfu cuoYinfu=new Yinfu(tempYinming,tempYingao,currentLaYinfuNoteNum,tempyinfu.x,tempyinfu.y,tempyinfu.dis);
                    cuoYinfu.right=false;

                    if (laYinfuList.size()!=0){
                        for (int k = laYinfuList.size() - 1; k >= 0; k--) {
                            Yinfu existYinfu = laYinfuList.get(k);
                            if (existYinfu.y < tempyinfu.y) {
                                laYinfuList.add(cuoYinfu);break;
                            }
                            if(existYinfu.y == tempyinfu.y && existYinfu.x < tempyinfu.x){
                                laYinfuList.add(cuoYinfu);break;
                            }
                            if(existYinfu.x == tempyinfu.x && existYinfu.y == tempyinfu.y){
                                break;
                            }
                            if(k==0){
                                laYinfuList.add(cuoYinfu);
                            }
                        }
                        continue;
                    }
                    laYinfuList.add(cuoYinfu);
                }
            }
        }

        // Message 4 recomputes accuracy on the main thread.
        Message message = new Message();
        message.what = 4;
        handler.sendMessage(message);
    }

    private void matchNotesInBackground() {
        for(int i=0;i<laYinfuListWithoutRepeate.size();i++){
            Log.i(TAG, ""+String.valueOf(laYinfuListWithoutRepeate.get(i)));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                matchNoteSegments(yinfuListWithoutRepeate, laYinfuListWithoutRepeate);
                //把匹配到的音符之后紧随的同音（中间可隔空拍）也记为奏对
                for(int i=0;i<laYinfuList.size();i++){
                    for(int j=0;j<newyinfuList.size();j++){
                        if(laYinfuList.get(i)==newyinfuList.get(j)){
                            while( (++j)<newyinfuList.size() && (newyinfuList.get(j).noteNum == laYinfuList.get(i).noteNum || newyinfuList.get(j).noteNum == KONGPAI)){
                                if(newyinfuList.get(j).noteNum == laYinfuList.get(i).noteNum){
                                    laYinfuList.add(newyinfuList.get(j));
                                }
                            }
                            break;

                        }
                    }
                }

                Message message = new Message();
                message.what = 4;
                handler.sendMessage(message);
            }
        }).start();
    }

    //取最长的匹配段，再对其前、后两部分递归匹配
    private void matchNoteSegments(List<Yinfu> X, List<Integer> Y) {
        int maxLength = 0, maxLengthIndexX = 0, maxLengthIndexY = 0;

        int maxYindex=0;
        for (int i = 0; i < X.size(); i++) {
            int length = 0;
            int firstY = -1;
            int k = 0;
            for (int j = i; j < X.size(); j++) {
                while (k < Y.size()) {
                    if (Y.get(k).intValue() == X.get(j).noteNum){
                        if(firstY==-1)firstY=k;
                        if(k>maxYindex)maxYindex=k;
                        k++;length++;break;
                    }
                    k++;
                    if(firstY>-1 && k-4==maxYindex)break;
                }
                if(k==Y.size() || k-4==maxYindex)break;
            }
            if (length > maxLength) {
                maxLengthIndexX = i;
                maxLength = length;
                maxLengthIndexY = firstY;
            }
        }
        if(maxLength==0)return;
        for(int i=0;i<maxLength;i++){
            laYinfuList.add(X.get(maxLengthIndexX+i));
        }
        List<Yinfu> newX = new ArrayList<>(maxLengthIndexX);
        for (int i = 0; i < maxLengthIndexX; i++) {
            newX.add(X.get(i));
        }
        List<Integer> newY = new ArrayList<>(maxLengthIndexY);
        for (int i = 0; i < maxLengthIndexY; i++) {
            newY.add(Y.get(i));
        }
        List<Yinfu> newX1 = new ArrayList<>(X.size() - maxLengthIndexX - maxLength);
        for (int i = 0; i < X.size() - maxLengthIndexX - maxLength; i++) {
            newX1.add(X.get(maxLengthIndexX + maxLength + i));
        }
        List<Integer> newY1 = new ArrayList<>(Y.size() - maxLengthIndexY - maxLength);
        for (int i = 0; i < Y.size() - maxLengthIndexY - maxLength; i++) {
            newY1.add(Y.get(maxLengthIndexY + maxLength + i));
        }

        matchNoteSegments(newX, newY);
        matchNoteSegments(newX1, newY1);
    }


    public void scrollToTop() {
        // Animates the ScrollView from its current offset to 0 over 500 ms; setScrollView must
        // have run first.
        ValueAnimator animator = ValueAnimator.ofInt(scrollView.getScrollY(), 0);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                scrollView.scrollTo(0, (Integer) animator.getAnimatedValue());
            }
        });
        animator.start();
    }
    private void scrollOneLine(){
        // hangshu++ is evaluated before the second argument, so the animation runs from the old
        // row to the next one. With hangshu 2 and 350 px rows it goes from 700 to 1050 and leaves
        // hangshu at 3.
        ValueAnimator animator = ValueAnimator.ofInt(hangshu++ *HANGGAO, hangshu*HANGGAO);
        animator.setDuration(1500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                scrollView.scrollTo(0, (Integer) animator.getAnimatedValue());
            }
        });
        animator.start();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ascent is negative, so y + top lies above the baseline; dots, marks and the
        // highlight are placed from it.
        int top = paint1.getFontMetricsInt().ascent;
        int bottom = paint1.getFontMetricsInt().descent;

        // title comes from setYuepuInfo, which has to run before the first draw.
        canvas.drawText(title,specSizeWidth/2, 100, paintTitle);
        canvas.drawText(dpsInfo,0, 250, paintQudiao);

        // Same row and column walk as setYuepu's second pass.
        int cellWidth,row = 0;
        cellWidth=specSizeWidth/mhzdzfs.get(0);
        int currgrouplieshu=0;
        xiaojieshu=1;
        String arcState="";int arcx=0,arcy=0,arcWinkel=0;
        for(int i =0;i<yuepuOutput.size();i++){
            if(currgrouplieshu==mhzdzfs.get(row)){
                row++;cellWidth=specSizeWidth/mhzdzfs.get(row);
                currgrouplieshu=0;
            }
            int x = cellWidth *currgrouplieshu, y = HANGGAO * row + PIANYI_Y;
            String[] tempArray = yuepuOutput.get(i);
            currgrouplieshu++;
            drawYuepu.drawYinfu(canvas, tempArray, x, y,cellWidth);

            // A "|" with text in field 3 draws that text at the bar; at the end of a row the text
            // goes to the start of the next row.
            if(tempArray[0].equals("|") && ! tempArray[3].equals("")){
                if(currgrouplieshu==mhzdzfs.get(row)){//行末的小节线
                    drawYuepu.drawZSText(canvas,tempArray[3],0, HANGGAO +y);
                }else {
                    drawYuepu.drawZSText(canvas,tempArray[3], x+cellWidth-10, y);
                }
            }
            int sixian=0;//音符下画的减时线条数
            switch (tempArray[2]){
                case "":
                    break;
                case "/":
                    canvas.drawLine(x, y + 10, x + cellWidth, y + 10, paint1);
                    sixian=1;
                    break;
                case "//":
                    canvas.drawLine(x, y+10, x + cellWidth, y + 10,paint1);
                    canvas.drawLine(x, y+20, x + cellWidth, y + 20,paint1);
                    sixian=2;
                    break;
                case "///":
                    canvas.drawLine(x, y+10, x + cellWidth, y + 10,paint1);
                    canvas.drawLine(x, y+20, x + cellWidth, y + 20,paint1);
                    canvas.drawLine(x, y+30, x + cellWidth, y + 30,paint1);
                    sixian=3;
                    break;
            }
            int dandian=0;//音符上方的高音点数
            // Octave dots are drawn unless field 3 contains "yy". A low dot sits under the
            // underlines, 15 px plus 10 px per underline. High dots stack 15 px apart above the
            // ascent.
            if(!tempArray[3].contains("yy")){
                switch (yuepuOutput.get(i)[1]){
                    case ".":
                        canvas.drawCircle(cellWidth / 2 + x + 1, y + 15 + sixian*10, 6.0F, paint1);
                        dandian=0;
                        break;
                    case "^":
                        canvas.drawCircle(x + cellWidth / 2+1, y + top, 6.0F, paint1);
                        dandian=1;
                        break;
                    case "^^":
                        canvas.drawCircle(x + cellWidth / 2+1, y + top, 6.0F, paint1);
                        canvas.drawCircle(x + cellWidth / 2+1, y + top-15, 6.0F, paint1);
                        dandian=2;
                        break;
                    case "^^^":
                        canvas.drawCircle(cellWidth / 2 + x + 1, y + top, 6.0F, paint1);
                        canvas.drawCircle(cellWidth / 2 + x + 1, y + top - 15, 6.0F, paint1);
                        canvas.drawCircle(cellWidth / 2 + x + 1, y + top - 30, 6.0F, paint1);
                        dandian=3;
                        break;
                }
            }
            if(tempArray[6].equals("")) {
                canvas.drawText(tempArray[6], x+cellWidth /2, y+top-dandian*13, paint3);
            }else if(tempArray[6].equals("")){
                canvas.drawText(tempArray[6], x+cellWidth, y, changongPaint);
            }
            // With bar numbers on, the arc and ornament drawing in the else branch is skipped.
            // Numbers go over the first item, over the first column of a row that follows a bar
            // symbol, and after bar symbols inside a row.
            if(xiaojieDisplayOnOff){
                if (i==0){
                    canvas.drawText(String.valueOf(xiaojieshu++),x+10,y-120, paintXiaojieshu);
                }else if(currgrouplieshu==1 && xiaojieLineList.contains(yuepuOutput.get(i-1)[0])){
                    canvas.drawText(String.valueOf(xiaojieshu++),x+10,y-120, paintXiaojieshu);
                } else if(currgrouplieshu!=mhzdzfs.get(row) && i < yuepuOutput.size() - 1 && xiaojieLineList.contains(yuepuOutput.get(i)[0])){
                    canvas.drawText(String.valueOf(xiaojieshu++),x+cellWidth/2+10,y-120, paintXiaojieshu);
                }
            }else{

                if(tempArray[4].equals("arcs")){//连线起点，按线内最高的符号确定连线高度
                    // Arc height is the largest lift among the items up to "arce": 30 for a
                    // certain field 6 mark, rising to 45 or 57 with high octave marks, and
                    // otherwise 15 or 27. The scan stops at 57, the largest value.
                    for(int j=i;j<yuepuOutput.size();j++){
                        if(arcWinkel==57)break;
                        String[] tempArray2=yuepuOutput.get(j);
                        if(tempArray2[6].equals("")){
                            if(arcWinkel<=30)arcWinkel=30;
                            switch (tempArray2[1]){
                                case "^":
                                    if(arcWinkel<=45)arcWinkel=45;
                                    break;
                                case "^^":
                                    if(arcWinkel<=57)arcWinkel=57;
                                    break;
                            }
                        } else{
                            switch (tempArray2[1]){
                                case "^":
                                    if(arcWinkel<=15)arcWinkel=15;
                                    break;
                                case "^^":
                                    if(arcWinkel<=27)arcWinkel=27;
                                    break;
                            }
                        }
                        if(tempArray2[3].contains("yy")){
                            if(arcWinkel<=27)arcWinkel=27;
                        }
                        if(tempArray2[4].equals("arce"))break;
                    }
                    arcx=x+cellWidth/2;arcy=y+top-15-arcWinkel;
                    arcState="arcs";
                }
                if(tempArray[4].equals("arce")){
                    int arcEndX=x+cellWidth/2;
                    int arcEndY=y+top+5-arcWinkel;
                    if (arcEndY-arcy > 20){//连线跨行时分两段画
                        // A cross-row arc is drawn as two quarter arcs. The first runs from the
                        // start note to beyond the right edge, its box mirrored around the width.
                        // The second ends at the end note, with its box starting at -arcEndX.
                        canvas.drawArc(new RectF(arcx
                                , arcy
                                , specSizeWidth + (specSizeWidth - arcx)
                                , arcy + 20), -180.0F, 90, false, paint4);
                        arcx=-arcEndX;
                        canvas.drawArc(new RectF(arcx
                                , arcEndY - 20
                                , arcEndX
                                , arcEndY)
                                , -90.0F, 90, false, paint4);
                    }else{
                        canvas.drawArc(new RectF(arcx, arcy, arcEndX, arcEndY), -180.0F, 180, false, paint4);
                    }

                }
                int textBase;
                // Inside an arc, the marks move up by 20 px plus the arc height.
                if(arcState.equals("arcs")){
                    y=y-20;
                    textBase=y-arcWinkel;
                }else{
                    textBase=y-dandian*13;
                }
                if(!tempArray[5].equals("")){
                    if(tempArray[6].equals("") && !arcState.equals("arcs")){
                        canvas.drawText(tempArray[5],x+cellWidth/2, textBase+top-35, paint3);
                    }else{
                        canvas.drawText(tempArray[5],x+cellWidth/2, textBase+top-10, paint3);
                    }
                    textBase+=paint3.getFontMetricsInt().top;
                }
                if(tempArray[6].equals("")) {
                    int centerX=x+cellWidth/2;
                    int centerY=textBase+top;
                    canvas.drawArc(new RectF(centerX-15
                            , centerY-20
                            , centerX+15
                            , centerY+10)
                            , -180.0F, 180, false, paint4);
                    canvas.drawCircle(centerX, centerY-8, 3, paint1);
                }else if(tempArray[6].equals("")) {//波浪线
                    int baseY=textBase+top-10;
                    int centerX=x+cellWidth/2;
                    Path path = new Path();
                    path.moveTo(centerX-15, baseY-5);
                    path.lineTo(centerX-9, baseY-20);
                    path.lineTo(centerX-3, baseY-5);
                    path.lineTo(centerX+3, baseY-20);
                    path.lineTo(centerX+9, baseY-5);
                    path.lineTo(centerX+15, baseY-15);
                    canvas.drawPath(path, paint4);
                }else if(tempArray[6].equals("")) {
                    canvas.drawText(tempArray[6],x+cellWidth/2,textBase+top-10, paint3);
                }else if(tempArray[6].equals("6")) {
                    canvas.drawText(tempArray[6],x+cellWidth,textBase+top-10, paint3);
                }else if(!tempArray[6].equals("") && !tempArray[6].equals("")) {
                    canvas.drawText(tempArray[6],x+cellWidth/2,textBase+top-10, paint3);
                }
                // The arc state ends and its height resets at "arce", so the next arc is measured
                // afresh.
                if(yuepuOutput.get(i)[4].equals("arce")){
                    arcState="arce";
                    arcWinkel=0;
                }
            }
        }

        //绘制奏出的音符
        for(int i=0;i<laYinfuList.size();i++){
            // Judged notes are drawn one lane below their score row, offset by LAYINFU_PIANYI_Y,
            // at column × cell width plus half a cell.
            Yinfu tempYinfu = laYinfuList.get(i);
            int tempX=tempYinfu.x;
            int tempY=tempYinfu.y*HANGGAO+PIANYI_Y+LAYINFU_PIANYI_Y;
            int cellWidth2 =tempYinfu.dis;
            // paint2 and paint3 are shared, so red is set for a wrong note and put back
            // afterwards.
            if(!tempYinfu.right){
                paint2.setColor(0xAAFF0000);
                paint3.setColor(0xAAFF0000);
            }
            // A two-character name carries an accidental, drawn small to the lower left of the
            // digit.
            if (tempYinfu.yinming.length()==2){
                String yanyingfu=tempYinfu.yinming.charAt(0)=='#'?"":"";
                canvas.drawText(yanyingfu, tempX*cellWidth2 + cellWidth2/2-22, tempY+top+30, paint3);
                canvas.drawText(String.valueOf(tempYinfu.yinming.charAt(1)), tempX*cellWidth2 + cellWidth2/2, tempY, paint2);
            }else {
                canvas.drawText(tempYinfu.yinming, tempX*cellWidth2 + cellWidth2/2, tempY, paint2);
            }
            switch (tempYinfu.yingao) {
                case ".":
                    canvas.drawCircle(tempX*cellWidth2+cellWidth2/2+1, tempY+15, 6, paint2);
                    break;
                case "^":
                    canvas.drawCircle(tempX*cellWidth2+cellWidth2/2+1, tempY+top, 6, paint2);
                    break;
                case "^^":
                    canvas.drawCircle(tempX*cellWidth2+cellWidth2/2+1, tempY+top, 6, paint2);
                    canvas.drawCircle(tempX*cellWidth2+cellWidth2/2+1, tempY+top-15, 6, paint2);
                    break;
            }
            if(!tempYinfu.right){
                paint2.setColor(0xAA000000);
                paint3.setColor(0xAA000000);
            }
        }
        // The mode 1 wrong note is drawn the same way, on top of the judged list.
        if(lacuoYinfu !=null){
            Yinfu tempYinfu = lacuoYinfu;
            int tempX=tempYinfu.x;
            int tempY=tempYinfu.y*HANGGAO+PIANYI_Y+LAYINFU_PIANYI_Y;
            int cellWidth2 =tempYinfu.dis;
            if(!tempYinfu.right){
                paint2.setColor(0xAAFF0000);
                paint3.setColor(0xAAFF0000);
            }
            if (tempYinfu.yinming.length()==2){
                String yanyingfu=tempYinfu.yinming.charAt(0)=='#'?"":"";
                canvas.drawText(yanyingfu, tempX*cellWidth2 + cellWidth2/2-22, tempY+top+30, paint3);
                canvas.drawText(String.valueOf(tempYinfu.yinming.charAt(1)), tempX*cellWidth2 + cellWidth2/2, tempY, paint2);
            }else {
                canvas.drawText(tempYinfu.yinming, tempX*cellWidth2 + cellWidth2/2, tempY, paint2);
            }
            switch (tempYinfu.yingao) {
                case ".":
                    canvas.drawCircle(tempX*cellWidth2+cellWidth2/2+1, tempY+15, 6, paint2);
                    break;
                case "^":
                    canvas.drawCircle(tempX*cellWidth2+cellWidth2/2+1, tempY+top, 6, paint2);
                    break;
                case "^^":
                    canvas.drawCircle(tempX*cellWidth2+cellWidth2/2+1, tempY+top, 6, paint2);
                    canvas.drawCircle(tempX*cellWidth2+cellWidth2/2+1, tempY+top-15, 6, paint2);
                    break;
            }
            if(!tempYinfu.right){
                paint2.setColor(0xAA000000);
                paint3.setColor(0xAA000000);
            }
        }
        //演奏位置的高亮块
        if(starNum >0){
            // The marker sits on cell starNum - 1; a dash cell gets a 42 px block and a note cell
            // gets its full width.
            int tempX = yinfuNoteNumList_yanyinxian.get(starNum -1)[1];
            int tempY = yinfuNoteNumList_yanyinxian.get(starNum -1)[2]*HANGGAO+PIANYI_Y;
            int cellWidth2 =yinfuNoteNumList_yanyinxian.get(starNum -1)[3];
            if(yinfuNoteNumList_yanyinxian.get(starNum -1)[0]==0){
                canvas.drawRect(tempX*cellWidth2, tempY+top, tempX*cellWidth2+42, tempY+bottom, paint5);
            }else{
                canvas.drawRect(tempX*cellWidth2, tempY+top, (tempX+1)*cellWidth2, tempY+bottom, paint5);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view takes the measured width and the canvasHeight computed by setYuepu; without a
        // loaded score, canvasHeight is null and unboxing it fails.
        specSizeWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        if(specSizeWidth > 1080){
            drawYuepu.setMHBZZFS(specSizeWidth/50);
        }else{
            drawYuepu.setMHBZZFS(specSizeWidth/50);
        }
        setMeasuredDimension(specSizeWidth, canvasHeight);
    }

    public void setLoopExercise(boolean loopExercise){
        this.loopExercise=loopExercise;
    }

    public void queryLianxiRecordTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor;
        // Records are keyed by title when yuepuId is 0 and by yuepuId otherwise. setRightTimes and
        // setPlayTimes must have supplied the text views.
        if(yuepuId==0){
            cursor = db.rawQuery("select * from LianxiRecordTable where title = ?", new String[]{title});
        }else{
            cursor = db.rawQuery("select * from LianxiRecordTable where yuepuId = ?", new String[]{String.valueOf(yuepuId)});
        }
        // Counts from the row replace the in-memory ones, so rereading right after a write keeps
        // both in step.
        if (cursor.moveToFirst()) {
            recordId = cursor.getInt(cursor.getColumnIndex(""));
            rightTimes = cursor.getInt(cursor.getColumnIndex("rightTimes"));
            totalTimes = cursor.getInt(cursor.getColumnIndex("totalTimes"));
            playTimes = cursor.getInt(cursor.getColumnIndex("playTimes"));
            rightTimes_TextView.setText(""+rightTimes+"/"+totalTimes);
            playTimes_TextView.setText(""+playTimes);
        }else{
            recordId= -1;
            rightTimes_TextView.setText("");
            playTimes_TextView.setText("");
        }
        cursor.close();
    }
    public void modifyLianxiRecordTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("",yuepuId);
        values.put("title",title);
        values.put("rightTimes", rightTimes);
        values.put("totalTimes", totalTimes);
        values.put("playTimes", playTimes);
        // Updates the row found by the last query, or inserts one when none was found. recordId is
        // not refreshed after an insert, so callers query right afterwards.
        if(recordId>=0){
            db.update("LianxiRecordTable", values, "", new String[]{String.valueOf(recordId)});
        }else{
            db.insert("LianxiRecordTable", null, values);
        }
        // For a stored score, the exercise start time is also written as lianxiTimeStamp.
        if(yuepuId > 0){
            ContentValues timeValues = new ContentValues();
            timeValues.put("lianxiTimeStamp", startTimeMillis);
            db.update("", timeValues, "", new String[]{String.valueOf(yuepuId)});
        }
    }

    private void addToLianxiRecord(String lianxiMode) {
        // Range practice is not uploaded.
        if(qujianLianxiFlag) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                SharedPreferences prefs = getContext().getSharedPreferences("user",Context.MODE_PRIVATE);
                String imei = prefs.getString("imei", null);
                String nickname = prefs.getString("nickname", null);
                int speed = (int) (yuequ.getSpeed() * speedScale);
                if (nickname == null || nickname.equals("")){//未登录时不上传
                    return;
                }
                // A 0% result is not uploaded.
                if(zhunqueduString.equals("0%")){
                    return;
                }
                // Form-encoded POST with 8 s connect and read timeouts; getInputStream completes
                // the request, and failures are only logged.
                try {
                    URL url = new URL(serverUrl + "addToLianxiRecord");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(8000);
                    DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                    String params = "" + String.valueOf(yuepuId) + "&title="+ URLEncoder.encode(title, "UTF-8") + "&imei="+ imei
                            + "&nickname="+ URLEncoder.encode(nickname, "UTF-8") + "&zhunquedu=" + URLEncoder.encode(zhunqueduString, "UTF-8")
                            + "&speed="+speed  + "&lianxiMode="+URLEncoder.encode(lianxiMode, "UTF-8");
                    os.writeBytes(params);
                    conn.getInputStream();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    Log.i(TAG, ""+sw.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
        }).start();
    }

    //播放时每个音符时值结束后执行一次，推进演奏位置
    @Override
    public void run() {
        if(! isPlaying) return;
        // Advances the marker and the note position together along the highlight cells.
        starNum++;
        position++;
        // Past the last cell: without an accompaniment, the play count is stored and reloaded, and
        // then message 3 ends playback on the main thread.
        if(position== yinfuNoteNumList_yanyinxian.size()){
            starNum--;
            if(yuepuOutput_banzou.size()==0){
                playTimes++;
                modifyLianxiRecordTable();
                queryLianxiRecordTable();
            }
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
            return;
        }else if(position< yinfuNoteNumList_yanyinxian.size()-1 && position >0){
            // Scrolls when the next cell starts a lower row, except on the last row.
            if(yinfuNoteNumList_yanyinxian.get(position)[2]>yinfuNoteNumList_yanyinxian.get(position - 1)[2]
                    && yinfuNoteNumList_yanyinxian.get(position)[2] < mhzdzfs.size()-1){
                scrollOneLine();
            }
        }
        invalidate();
        long nextTime;
        // The next step is set for the cell's absolute end time: with speedScale 0.5, cells ending
        // at 500 and 1000 ms run 1000 and 2000 ms after the start.
        nextTime =(long) (startTimeMillis + leijiShizhiList_yanyinxian.get(position)/ speedScale);
        handler.postAtTime(this,nextTime);
    }

}
