/*
 * Edits one score and its metadata, then saves it to the local YuepuTable. A record passed in the
 * "yuequ" extra is updated; without one, a new row is inserted. Note keys reach clickYinfu, which
 * either writes straight into the CreateView or buffers pitches in aiInput. From that buffer
 * setAiYuepu rebuilds up to eight rhythm candidates on the AiButtons, and pressing one commits it
 * and empties the buffer. The title, speed, paihao and diaohao fields are filled by the dialog,
 * spinners and loaded record and read back at save time. jianpuOCR turns an image into the same
 * "*"-separated token string the view accepts, and two background threads exchange the title and
 * score with the server.
 */
package wwb.xuanqu.bottomnavitionprep.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import wwb.xuanqu.bottomnavitionprep.AiButton;
import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.Yuequ;
import wwb.xuanqu.bottomnavitionprep.tools.MyDatabaseHelper;
import wwb.xuanqu.bottomnavitionprep.views.CreateView;

public class QupuBiaozhuActivity extends AppCompatActivity{
    /**
     * Title box in the metadata dialog; a scanned QR code also fills it, but its text only reaches
     * the title field when that dialog is confirmed.
     */
    EditText editText_title;
    private EditText editText_speed;
    private EditText editText_biaoqian;
    /**
     * Speed box of the separate speed dialog; it is a different view from editText_speed even
     * though both layouts use the same id, because each is looked up in its own inflated layout.
     */
    private EditText zhuansu_speed;
    private Button btnScanQr;
    private Button btnNext;
    /**
     * Set only from a loaded record or, trimmed, on dialog confirm; save refuses to run while it
     * is null or empty.
     */
    private String title;
    private String biaoqian;
    /**
     * Key stored in the loaded record; save falls back to it when no spinner selection has set
     * diaohao.
     */
    private String qudiao;
    /**
     * Short key code derived from the key spinner label, such as "C" or "bE"; labels outside the
     * mapping are kept verbatim.
     */
    private String diaohao;
    /**
     * Score text; on save it is replaced by the view's current content, and submitYuepu reads it
     * from its background thread.
     */
    private String yuepu;
    /**
     * Base address read from resources; endpoint names are appended with no separator, so any
     * trailing path separator must already be part of the resource value.
     */
    String serverUrl;
    private Yuequ yuequ;
    /**
     * Both dialog bodies are inflated once with no parent and reused, so typed values persist
     * between showings; each showing first detaches the view from its previous dialog.
     */
    private View inputview;
    private View zhuansuView;
    private ImageView picture;
    /**
     * Result of the last save: rows changed by update, or the new row id from insert (-1 on
     * failure); a positive value makes onBackPressed report a refresh.
     */
    private long saveResult;
    /**
     * Row id of the score being edited; 0 means not yet stored, so save inserts, and after an
     * insert it holds the new id so the next save updates that row.
     */
    private long id;
    private int DBversion;
    private MyDatabaseHelper dbHelper;
    /**
     * Meter label such as "2/4"; setAiYuepu only checks whether it contains "/8" to choose between
     * its two candidate tables.
     */
    private String paihao = "";
    /**
     * Beats per minute saved with the score; 60 until a record or the dialog supplies another
     * value.
     */
    private int speed = 60;
    private int contoursCounts;
    CreateView createView;

    /**
     * Button n is handed list aiYuepun on every rebuild, and clicking it commits that same list to
     * the view.
     */
    private AiButton aiButton1,aiButton2,aiButton3,aiButton4;
    private AiButton aiButton5,aiButton6,aiButton7,aiButton8;
    /**
     * Pitches typed in buffered mode, at most ten; each entry is a seven-slot token with the digit
     * in slot 0 and its octave mark in slot 1.
     */
    private List<String[]> aiInput = new ArrayList<>();
    /**
     * Candidate lists, emptied and refilled on every setAiYuepu call. Tokens use slot 2 for "/",
     * "//" or "///". Grouped candidates put a tag in slot 3, "arcs" on the first and "arce" on the
     * last element in slot 4, and the count on one middle element in slot 6.
     */
    private List<String[]> aiYuepu1 = new ArrayList<>();
    private List<String[]> aiYuepu2 = new ArrayList<>();
    private List<String[]> aiYuepu3 = new ArrayList<>();
    private List<String[]> aiYuepu4 = new ArrayList<>();
    private List<String[]> aiYuepu5 = new ArrayList<>();
    private List<String[]> aiYuepu6 = new ArrayList<>();
    private List<String[]> aiYuepu7 = new ArrayList<>();
    private List<String[]> aiYuepu8 = new ArrayList<>();
    /**
     * 1 routes note keys into the candidate buffer, 2 sends them straight to set32fYinfu; the
     * radio group switches between them.
     */
    int inputMode = 1;

    /**
     * Applies the saved theme, binds the layout, opens the database and wires dialogs and
     * listeners. A passed record is then copied into the fields, dialog and view; without one,
     * defaults are seeded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView, otherwise the layout is inflated with
        // the manifest theme instead.
        SharedPreferences sp=getSharedPreferences("user", MODE_PRIVATE);
        int theme=sp.getInt("themeColor",R.style.AppTheme);
        setTheme(theme);

        setContentView(R.layout.activity_qupubiaozhu);
        picture = findViewById(R.id.picture);
        // The database opens at its version whether or not the image library loads.
        OpenCVLoader.initDebug();
        // The schema version handed to the helper comes from an integer resource, so that resource
        // is where the version is set.
        DBversion = getResources().getInteger(R.integer.DBversion);
        serverUrl = getResources().getString(R.string.ServerUrl);
        dbHelper = new MyDatabaseHelper(this, "YuepuStore.db", null, DBversion);
        dbHelper.getWritableDatabase();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The view is handed its enclosing scroll view and starts in 2/4, which a loaded record or
        // a spinner selection later replaces.
        createView = findViewById(R.id.createView);
        ScrollView scrollView = findViewById(R.id.scrollView);
        createView.setScrollView(scrollView);
        createView.setPaihao("2/4");

        // Passing a null parent means these views are owned by no container until a dialog adopts
        // them with setView.
        inputview = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);
        zhuansuView = LayoutInflater.from(this).inflate(R.layout.zhuansu_dialog, null);
        editText_title = inputview.findViewById(R.id.title);
        editText_biaoqian = inputview.findViewById(R.id.biaoqian);
        editText_speed = inputview.findViewById(R.id.speed);
        zhuansu_speed = zhuansuView.findViewById(R.id.speed);

        Spinner diaohaoSpinner = inputview.findViewById(R.id.spinner1);//下拉菜单 调号
        diaohaoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //获取选择项的值
                diaohao = parent.getItemAtPosition(position).toString();
                // Maps the spinner label to the short code used by the key menu and the database,
                // e.g. "降E调" becomes "bE"; a label missing here is stored as-is.
                switch (diaohao) {
                    case "C调":
                        diaohao = "C";
                        break;
                    case "D调":
                        diaohao = "D";
                        break;
                    case "降E调":
                        diaohao = "bE";
                        break;
                    case "E调":
                        diaohao = "E";
                        break;
                    case "F调":
                        diaohao = "F";
                        break;
                    case "G调":
                        diaohao = "G";
                        break;
                    case "A调":
                        diaohao = "A";
                        break;
                    case "降B调":
                        diaohao = "bB";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The meter label is stored unchanged and pushed to the view at once; this is the value
        // setAiYuepu later inspects.
        Spinner paihaoSpinner = inputview.findViewById(R.id.spinner2);//下拉菜单 拍号
        paihaoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //获取选择项的值
                paihao = parent.getItemAtPosition(position).toString();
                createView.setPaihao(paihao);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The record arrives serialized in the launching intent; when it is absent the activity
        // creates a new score.
        yuequ = (Yuequ) getIntent().getSerializableExtra("yuequ");
        if (yuequ != null){
            // getId() is narrowed with intValue() before being widened into the long field.
            id = yuequ.getId().intValue();
            title = yuequ.getName();
            biaoqian = yuequ.getBiaoqian();
            qudiao = yuequ.getQudiao();
            paihao = yuequ.getPaihao();
            speed = yuequ.getSpeed();
            yuepu = yuequ.getYuepu();

            editText_title.setText(title);
            editText_biaoqian.setText(biaoqian);
            // Positions follow the spinner's entry order and mirror the label mapping above, e.g.
            // "bE" is position 2. A null or unlisted stored key leaves the spinner selection
            // untouched.
            if (qudiao!=null) {
                switch (qudiao) {
                    case "C":
                        diaohaoSpinner.setSelection(0,true);
                        break;
                    case "D":
                        diaohaoSpinner.setSelection(1,true);
                        break;
                    case "bE":
                        diaohaoSpinner.setSelection(2,true);
                        break;
                    case "E":
                        diaohaoSpinner.setSelection(3,true);
                        break;
                    case "F":
                        diaohaoSpinner.setSelection(4,true);
                        break;
                    case "G":
                        diaohaoSpinner.setSelection(5,true);
                        break;
                    case "A":
                        diaohaoSpinner.setSelection(6,true);
                        break;
                    case "bB":
                        diaohaoSpinner.setSelection(7,true);
                        break;
                }
            }
            // No stored meter maps to position 6, so the entry at that position can only be chosen
            // by hand.
            if (paihao!=null) {
                switch (paihao){
                    case "2/2":
                        paihaoSpinner.setSelection(0,true);
                        break;
                    case "1/4":
                        paihaoSpinner.setSelection(1,true);
                        break;
                    case "2/4":
                        paihaoSpinner.setSelection(2,true);
                        break;
                    case "3/4":
                        paihaoSpinner.setSelection(3,true);
                        break;
                    case "4/4":
                        paihaoSpinner.setSelection(4,true);
                        break;
                    case "3/8":
                        paihaoSpinner.setSelection(5,true);
                        break;
                    case "4/8":
                        paihaoSpinner.setSelection(7,true);
                        break;
                    case "5/8":
                        paihaoSpinner.setSelection(8,true);
                        break;
                    case "6/8":
                        paihaoSpinner.setSelection(9,true);
                        break;
                    case "7/8":
                        paihaoSpinner.setSelection(10,true);
                        break;
                    case "9/8":
                        paihaoSpinner.setSelection(11,true);
                        break;
                    case "12/8":
                        paihaoSpinner.setSelection(12,true);
                        break;
                }
            }
            editText_speed.setText(String.valueOf(speed));
            setTitle("修改曲谱");

            // The meter is set before the score is loaded, the same order the server-reply path
            // uses.
            createView.setPaihao(paihao);
            createView.setYuepuInput(yuepu);
        }else{
            // New-score defaults: key position 1 (D, per the mapping above), meter position 2
            // (2/4) and speed 60.
            diaohaoSpinner.setSelection(1,true);
            paihaoSpinner.setSelection(2,true);
            editText_speed.setText("60");
        }

        aiButton1 = findViewById(R.id.aiBtn1);
        aiButton2 = findViewById(R.id.aiBtn2);
        aiButton3 = findViewById(R.id.aiBtn3);
        aiButton4 = findViewById(R.id.aiBtn4);
        aiButton5 = findViewById(R.id.aiBtn5);
        aiButton6 = findViewById(R.id.aiBtn6);
        aiButton7 = findViewById(R.id.aiBtn7);
        aiButton8 = findViewById(R.id.aiBtn8);

        // Only the two listed buttons change inputMode; any other checked id leaves it as it was.
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.radioButton1:
                                inputMode = 1;
                                break;
                            case R.id.radioButton2:
                                inputMode = 2;
                                break;
                            default:
                                break;
                        }
                    }
                });

        //开始扫描
                btnScanQr = inputview.findViewById(R.id.btn_scan_qr);
                // The scanner runs as a separate activity limited to QR codes on camera 0. Its
                // result arrives in onActivityResult under IntentIntegrator.REQUEST_CODE, and the
                // decoded text replaces the title box content.
                btnScanQr.setOnClickListener(v -> {
                    IntentIntegrator integrator = new IntentIntegrator(QupuBiaozhuActivity.this);
                    integrator.setDesiredBarcodeFormats("QR_CODE");
                    integrator.setPrompt("请对准电脑屏幕上的图片二维码");
                    integrator.setCameraId(0);
                    integrator.setBeepEnabled(true);
                    integrator.setBarcodeImageEnabled(false);
                    integrator.initiateScan();
                });

                btnNext = inputview.findViewById(R.id.btn_next);
                btnNext.setOnClickListener(v -> {
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    })).start();
                });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 加载菜单布局
        getMenuInflater().inflate(R.menu.main4, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles every menu action. Each case breaks out to the superclass call at the end, so the
     * return value is whatever the superclass reports.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.edit:
                showInputView();
                break;
            case R.id.save:
                // A missing title stops the save and reopens the dialog before the score is even
                // read from the view.
                if (title == null || title.equals("")){
                    showMsg("乐谱标题不能为空");
                    showInputView();
                    break;
                }
                // diaohao stays null when no key spinner selection has fired, so the record's
                // stored key is saved instead; for a new score both can be null.
                if (diaohao==null){
                    diaohao = qudiao;
                }
                // The score is pulled from the view and checked three ways: not null, not starting
                // with a dash or end-repeat token (e.g. "-*1" is refused), and passing the view's
                // own note check.
                yuepu = createView.getYuepu();
                if ( yuepu == null){
                    showMsg("乐谱不能为空");
                    break;
                }else if (yuepu.startsWith("-")||yuepu.startsWith(":||")){
                    showMsg("乐谱不规范，不能以 - 或 :|| 开头");
                    break;
                }else if (!createView.checkYuepu()){
                    showMsg("乐谱中没有音符，不能保存");
                    break;
                }else {
                    // The tag text is read straight from the dialog box here, while title and
                    // speed come from fields that only change when the dialog is confirmed.
                    ContentValues values = new ContentValues();
                    values.put("title", title);
                    values.put("diaohao", diaohao);
                    values.put("paihao", paihao);
                    values.put("speed", speed);
                    values.put("yuepu", yuepu);
                    values.put("biaoqian", editText_biaoqian.getText().toString());
                    // A fresh writable handle is fetched for each save and closed right after the
                    // write.
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // update returns the number of rows changed and insert returns the new row id
                    // or -1, so in both cases a positive result means success.
                    if (id > 0) {
                        saveResult = db.update("YuepuTable", values, "id = ?", new String[]{String.valueOf(id)});
                    } else {
                        saveResult = db.insert("YuepuTable", null, values);
                        // Storing the insert result means a second save updates the new row; after
                        // a failed insert id is -1, which is not above 0, so the next save tries
                        // inserting again.
                        id = saveResult;
                    }
                    db.close();
                    if (saveResult > 0) {
                        showMsg("保存成功");
                        // Only scores longer than 20 characters are sent to the server, and only
                        // after the local save succeeded.
                        if (yuepu.length()>20){
                            submitYuepu();
                        }
                    } else {
                        showMsg("保存失败");
                    }
                }
                break;
            // These four actions are delegated to the view with no state kept in the activity.
            case R.id.fuzhi:
                createView.fuzhi();
                break;
            case R.id.quxiao:
                createView.quxiao();
                break;
            case R.id.xuanze:
                createView.xuanze();
                break;
            case R.id.zhantie:
                createView.zhantie();
                break;
            // The capture activity returns the recognized score as the "yuepu" extra under
            // TAKE_PHOTO, which onActivityResult loads into the view.
            case R.id.takePhoto:
                Intent intent = new Intent(QupuBiaozhuActivity.this, OpenCVSettingActivity.class);
                startActivityForResult(intent, TAKE_PHOTO);
                break;
            // Key codes passed here use the same spellings as the key spinner mapping, such as
            // "bE" and "bB".
            case R.id.zhuandiao_C:
                createView.setZhuandiao("C");
                break;
            case R.id.zhuandiao_D:
                createView.setZhuandiao("D");
                break;
            case R.id.zhuandiao_E:
                createView.setZhuandiao("E");
                break;
            case R.id.zhuandiao_bE:
                createView.setZhuandiao("bE");
                break;
            case R.id.zhuandiao_F:
                createView.setZhuandiao("F");
                break;
            case R.id.zhuandiao_G:
                createView.setZhuandiao("G");
                break;
            case R.id.zhuandiao_A:
                createView.setZhuandiao("A");
                break;
            case R.id.zhuandiao_bB:
                createView.setZhuandiao("bB");
                break;

            // The meter codes are digit strings handed to the view unchanged; their meaning is
            // resolved inside setZhuanpai.
            case R.id.zhuanpai_22:
                createView.setZhuanpai("22");
                break;
            case R.id.zhuanpai_42:
                createView.setZhuanpai("42");
                break;
            case R.id.zhuanpai_44:
                createView.setZhuanpai("44");
                break;
            case R.id.zhuanpai_43:
                createView.setZhuanpai("43");
                break;
            case R.id.zhuanpai_41:
                createView.setZhuanpai("41");
                break;
            case R.id.zhuanpai_45:
                createView.setZhuanpai("45");
                break;
            case R.id.zhuanpai_89:
                createView.setZhuanpai("89");
                break;
            case R.id.zhuanpai_810:
                createView.setZhuanpai("810");
                break;
            case R.id.zhuanpai_811:
                createView.setZhuanpai("811");
                break;
            case R.id.zhuanpai_812:
                createView.setZhuanpai("812");
                break;
            case R.id.zhuanpai_83:
                createView.setZhuanpai("83");
                break;
            case R.id.zhuanpai_84:
                createView.setZhuanpai("84");
                break;
            case R.id.zhuanpai_85:
                createView.setZhuanpai("85");
                break;
            case R.id.zhuanpai_86:
                createView.setZhuanpai("86");
                break;
            case R.id.zhuanpai_87:
                createView.setZhuanpai("87");
                break;
            case R.id.zhuanpai_88:
                createView.setZhuanpai("88");
                break;
            // Speed dialog: empty input is ignored, and values outside 30 to 200 inclusive only
            // show a message. For example 250 or 29 are refused, while 120 reaches the view as its
            // text.
            case R.id.zhuansu:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // A view can have only one parent, so the reused body must be removed from the
                // previous dialog before it is set again.
                if (zhuansuView.getParent() != null) {
                    ((ViewGroup) zhuansuView.getParent()).removeView(zhuansuView);
                }
                builder.setTitle("转速")
                        .setView(zhuansuView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (!zhuansu_speed.getText().toString().equals("")) {
                                    int sp = Integer.parseInt(zhuansu_speed.getText().toString());
                                    if (sp > 200) {
                                        showMsg("速度最大值为200");
                                    } else if (sp < 30) {
                                        showMsg("速度最小值为30");
                                    } else {
                                        createView.setZhuansu(zhuansu_speed.getText().toString());
                                    }
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();

                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Also reached from the home action. A positive saveResult attaches "needRefresh"="yes" with
     * RESULT_OK; otherwise no result is set, so the caller sees the default canceled code.
     */
    @Override
    public void onBackPressed() {
        if(saveResult>0) {
            Intent intent = new Intent();
            intent.putExtra("needRefresh", "yes");
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Dispatches three request codes; the gallery case loops back into the capture activity, so
     * its recognized score also returns through the TAKE_PHOTO case.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO:
                if(resultCode == RESULT_OK) {
                    // The local variable shadows the field, so the field is untouched here and
                    // only takes the view's content on the next save.
                    String yuepu = data.getStringExtra("yuepu");
                    createView.setYuepuInput(yuepu);
                }
                break;
            // The picked image Uri is forwarded as a string extra, and the capture activity is
            // started under TAKE_PHOTO.
            case CHOOSE_PHOTO:
                Uri uri = data.getData();
                Log.i(TAG, "onActivityResult: ");
                Intent intent = new Intent(QupuBiaozhuActivity.this, OpenCVSettingActivity.class);
                intent.putExtra("imageUri",uri.toString());
                startActivityForResult(intent, TAKE_PHOTO);
                break;
                //处理二维码扫描结果
            case IntentIntegrator.REQUEST_CODE:
                // parseActivityResult wraps the scan outcome; a null content string means the user
                // backed out of the scanner.
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null) {
                    if (result.getContents() == null) {
                        Toast.makeText(QupuBiaozhuActivity.this, "取消扫码", Toast.LENGTH_SHORT).show();
                    } else {
                        String contents = result.getContents();
                        editText_title.setText(contents);
                        // Puts the cursor after the scanned text so further typing appends to it.
                        editText_title.setSelection(editText_title.getText().length());
                        Toast.makeText(this, "扫码成功" , Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Utils.matToBitmap needs a bitmap of the Mat's exact size, which is why the bitmap is created
     * from mat.width() and mat.height().
     */
    private void displayImage(Mat mat){
        Bitmap bitmap = Bitmap.createBitmap(mat.width(),mat.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat,bitmap);
        picture.setImageBitmap(bitmap);
    }

    /**
     * Request codes; they must differ from each other and from IntentIntegrator.REQUEST_CODE
     * because all are case labels of one switch.
     */
    public static final int TAKE_PHOTO = 1;
    private Uri imageUri;
    Bitmap bitmap;
    private static final String TAG = "wenbo";

    /**
     * The chosen image comes back under CHOOSE_PHOTO with its Uri in the result data.
     */
    private void openAlbum() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        startActivityForResult(intent, CHOOSE_PHOTO); // 打开相册
    }

    public static final int CHOOSE_PHOTO = 20;

    /**
     * Returns column 0 of the first row of the query, or null when the cursor is null or empty or
     * the read throws. The "_data" name array is only logged and does not pick the column.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        // 通过Uri和selection来获取真实的图片路径
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            Log.i(TAG, "cursor != null");
            if (cursor.moveToFirst()) {
                Log.i(TAG, "moveToFirst is true");
                String[] filePathColum = {"_data"};
                Log.i(TAG, "filePathColum.length: "+filePathColum.length);
                Log.i(TAG, "cursor.getColumnCount(): "+cursor.getColumnCount());
                try {
                    path = cursor.getString(0);
                } catch (Exception e) {
                    Log.i(TAG, "getImagePath: "+e.toString());
                }
            }
            cursor.close();
        }
        Log.i(TAG, "path:"+path);
        return path;
    }



    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is Google Photos.
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * Same authority test as above for the second photos provider; calling equals on the literal
     * yields false when the authority is null.
     */
    public static boolean isGooglePlayPhotosUri(Uri uri) {
        return "com.google.android.apps.photos.contentprovider".equals(uri.getAuthority());
    }

    /**
     * Converts and thresholds mat in place, so the caller's Mat is overwritten with the binary
     * image. Returns outer contours ordered by left edge, so list position j matches the j-th
     * glyph from the left of the template image.
     */
    private List<MatOfPoint> getMobanContours(Mat mat){
        Mat hierarchy = new Mat();
        List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
        Imgproc.cvtColor(mat,mat,Imgproc.COLOR_BGR2GRAY);
        // The inverted threshold at 200 turns dark glyphs on a light background into the white
        // foreground that findContours traces; pixels above 200 become 0.
        Imgproc.threshold(mat,mat,200,255,Imgproc.THRESH_BINARY_INV);
        // RETR_EXTERNAL keeps only outer outlines, so a glyph with a hole still yields a single
        // contour.
        Imgproc.findContours(mat,contours,hierarchy,Imgproc.RETR_EXTERNAL,Imgproc.CHAIN_APPROX_SIMPLE);
        Collections.sort(contours, new Comparator<MatOfPoint>() {
                    @Override
                    public int compare(MatOfPoint o1, MatOfPoint o2) {
                        Rect r1= Imgproc.boundingRect(o1);
                        Rect r2= Imgproc.boundingRect(o2);
                        return (r1.x-r2.x);
                    }
                }
        );
        return contours;
    }

    /**
     * Template contours, rebuilt at the start of every jianpuOCR run.
     */
    private List<MatOfPoint> mobanContours = new ArrayList<MatOfPoint>();

    /**
     * Reads a score image by finding tall thin bar lines, grouping them into rows and taking a
     * center line per row. Contours near each line are classified as bar lines, dashes,
     * template-matched notes or dots, then joined into the token string given to the view. It
     * returns without touching the view when no bar line, note or token is found; source
     * "takePhoto" selects adaptive thresholding.
     */
    private void jianpuOCR(Mat mat, String source){
        Mat moban = new Mat();
        // If the template resource cannot be read, moban stays an empty Mat and processing
        // continues with it.
        try {
            moban = Utils.loadResource(this,R.drawable.moban);
        }catch (IOException e){
            e.printStackTrace();
            Log.i(TAG, "IOException: ");
        }
        //从模板提取获取模板轮廓，轮廓顺序是从左到右排序的
        mobanContours = getMobanContours(moban);
        Log.i(TAG, "mobanContours.size: "+mobanContours.size());

        // Working copy, so the in-place conversions below leave the caller's Mat unchanged.
        Mat originMat = mat.clone();
        Log.i(TAG, "mat.height(): "+originMat.height());
        Mat dst = mat.clone();

        Mat display = new Mat();
        Mat hierarchy = new Mat();
        List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
        Imgproc.cvtColor(originMat,originMat,Imgproc.COLOR_BGR2GRAY);
        // Grayscale copy taken before thresholding; note crops for template matching come from it
        // rather than from the binary image.
        final Mat yuepuMat = originMat.clone();
        // Photos use a mean adaptive threshold over 7x7 neighbourhoods with offset 8, which
        // compares each pixel to its local mean instead of one global level; other images use a
        // global threshold of 100. Both invert, so ink becomes foreground.
        if (source.equals("takePhoto")){
            Imgproc.adaptiveThreshold(originMat,originMat,255,Imgproc.ADAPTIVE_THRESH_MEAN_C,Imgproc.THRESH_BINARY_INV,7,8);
        }else {
            Imgproc.threshold(originMat,originMat,100,255,Imgproc.THRESH_BINARY_INV);
        }

        // Only outer outlines are kept here too, so each digit or mark produces one contour.
        Imgproc.findContours(originMat, contours, hierarchy, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
        Log.i(TAG, "contours.size: "+contours.size());

        //先将轮廓顺序按照从上至下，左右排序
        Collections.sort(contours, new Comparator<MatOfPoint>() {
                    @Override
                    public int compare(MatOfPoint o1, MatOfPoint o2) {
                        Rect r1= Imgproc.boundingRect(o1);
                        Rect r2= Imgproc.boundingRect(o2);
                        // Orders by top edge, falling back to left edge only when top edges are
                        // exactly equal.
                        int y = r1.y-r2.y;
                        if (y==0){
                            return (r1.x-r2.x);
                        }else {
                            return y;
                        }
                    }
                }
        );

        List<Rect> xiaojiexian = new ArrayList<Rect>();
        Rect rect;
        for(int i=0;i<contours.size();i++){
            rect = Imgproc.boundingRect(contours.get(i));
            // Bar-line candidates are shapes more than five times taller than wide: a 3x40 box
            // (ratio 13.3) qualifies, a 10x40 box (4.0) does not.
            if ((float) rect.height/rect.width>5 ){
                xiaojiexian.add(rect);
            }
        }
        // Sorted by height because getHeightMedian reads the middle element or elements by index.
        Collections.sort(xiaojiexian, new Comparator<Rect>() {
                    @Override
                    public int compare(Rect o1, Rect o2) {
                        return (o1.height-o2.height);
                    }
                }
        );

        //取出小节线轮廓高度的中位数
        float xiaojiexianHeight;
        int size = xiaojiexian.size();
        Log.i(TAG, "size: "+size);
        // Without a bar line no row line can be derived, so the method stops with the view
        // unchanged.
        if (size==0){
            Log.i(TAG, "未在曲谱中检测出小节线");
            return;
        }
        xiaojiexianHeight = getHeightMedian(xiaojiexian);
        Log.i(TAG, "xiaojiexianHeight: "+ xiaojiexianHeight);
        //剔除高度与中位数相差超过5个像素的小节线
        Iterator<Rect> it = xiaojiexian.iterator(); //迭代器
        // Drops candidates whose height differs from the median by more than 5 px: with a median
        // of 40, a 46 px stroke is removed and a 44 px one kept. xiaojiexianHeight keeps the
        // median for the later size tests.
        while (it.hasNext()) {
            Rect key = it.next();
            float m = Math.abs(key.height-xiaojiexianHeight);
            if (m>5){
                it.remove(); //使用迭代器的remove()方法删除元素
            }
        }
        //使小节线顺序按照从上至下排序
        Collections.sort(xiaojiexian, new Comparator<Rect>() {
                    @Override
                    public int compare(Rect o1, Rect o2) {
                        return (o1.y-o2.y);
                    }
                }
        );
        // After re-sorting by top edge, bar lines are merged into rows. lineTopY and lineBottomY
        // span the current row, a bar starting below that span closes the row and records its
        // midpoint, and an overlapping bar reaching lower extends it.
        List<Float> yuepuRows = new ArrayList<Float>();

        //根据小节线的数据，识别出哪些轮廓在一行中
        float lineTopY = xiaojiexian.get(0).y;
        float lineBottomY = xiaojiexian.get(0).y + xiaojiexian.get(0).height;

        // Trace with bars (y,h) = (100,40), (105,40), (300,40), (302,40): the second extends the
        // bottom to 145, and the third records row 122.5 and opens a new span 300–340. The last
        // index records that span's midpoint, 320, giving rows 122.5 and 320.
        for (int j=0; j<xiaojiexian.size(); j++){
            if (j == xiaojiexian.size()-1){
                yuepuRows.add((lineTopY+lineBottomY)/2);
            }else if (xiaojiexian.get(j).y > lineBottomY){
                yuepuRows.add((lineTopY+lineBottomY)/2);
                lineTopY = xiaojiexian.get(j).y;
                lineBottomY = xiaojiexian.get(j).y+xiaojiexian.get(j).height;
            }else if (xiaojiexian.get(j).y + xiaojiexian.get(j).height>lineBottomY){
                lineBottomY = xiaojiexian.get(j).y+xiaojiexian.get(j).height;
            }
        }
        for(int j=0; j< yuepuRows.size(); j++) {
            Log.i(TAG, "line: " + yuepuRows.get(j));
        }

        //获取被行线穿过、且不是小节线或横线的轮廓，用于计算音符高度的中位数
        List<Rect> yinfuHeights = new ArrayList<Rect>();
        // Note-height sample: contours crossed by a row line that are neither bar-like (h/w below
        // 5) nor dash-like (w/h below 2); their median height becomes the reference note height.
        for (int j=0; j<yuepuRows.size(); j++){
            float line = yuepuRows.get(j);
            for(int k = 0; k<contours.size(); k++) {
                //更新轮廓外接矩形，返回一个矩形rect
                rect = Imgproc.boundingRect(contours.get(k));
                float a = (float) rect.height/(float) rect.width;
                float b = (float) rect.width/(float) rect.height;
                if (rect.y < line && rect.y+rect.height>line && a < 5 && b < 2){
                    yinfuHeights.add(rect);
                }
            }
        }
        Collections.sort(yinfuHeights, new Comparator<Rect>() {
                    @Override
                    public int compare(Rect o1, Rect o2) {
                        return (o1.height-o2.height);
                    }
                }
        );

        //取轮廓高度的中位数
        float yinfuHeight;
        size = yinfuHeights.size();
        // Without any note-sized contour the method stops with the view unchanged.
        if (size==0){
            Log.i(TAG, "未在曲谱中检测出音符");
            return;
        }
        yinfuHeight = getHeightMedian(yinfuHeights);
        Log.i(TAG, "yinfuHeight: "+ yinfuHeight);
        //将可能是乐谱符号的轮廓按行存入contoursOrderByRow
        List<MatOfPoint> contoursOrderByRow = new ArrayList<MatOfPoint>();
        // For each row, collects contours that are crossed by the row line or lie just below it,
        // within half a bar height. It sorts them by x and appends them, so contoursOrderByRow
        // lists rows top to bottom, each left to right.
        for (int j=0; j<yuepuRows.size(); j++){
            float line = yuepuRows.get(j);
            Log.i(TAG, "line: "+line);
            List<MatOfPoint> rowContours = new ArrayList<MatOfPoint>();
            for(int k = 0; k<contours.size(); k++) {
                //更新轮廓外接矩形，返回一个矩形rect
                rect = Imgproc.boundingRect(contours.get(k));
                float a = (float) rect.height/(float) rect.width;
                float b = (float) rect.width/(float) rect.height;
                //行线穿过轮廓
                if (rect.y < line && rect.y+rect.height>line){
                    // Crossed contours kept: bar-like, dash-like, or within 3 px of the note
                    // height. Near-square shapes (width/height between 0.7 and 1.5) are kept only
                    // when no contour overlapping in x ends above them inside the half-bar band
                    // above the line.
                    if ( a > 5 ){
                        rowContours.add(contours.get(k));
                    }else if (b > 2){
                        rowContours.add(contours.get(k));
                    }else if (Math.abs(rect.height - yinfuHeight)<3){
                        rowContours.add(contours.get(k));
                    } else if (b>0.7 && b<1.5){
                        // Any blocking contour breaks out early; reaching the last index without a
                        // break adds the shape. The shape never blocks itself, because its own
                        // bottom is not above its own top.
                        for (int n = 0; n<contours.size(); n++){
                            Rect t = Imgproc.boundingRect(contours.get(n));
                            if (t.x < rect.x+rect.width && t.x+t.width>rect.x && t.y+t.height < rect.y && t.y+t.height > line-xiaojiexianHeight/2){
                                break;
                            }else if (n==contours.size()-1){
                                rowContours.add(contours.get(k));
                            }
                        }
                    }
                }else if (rect.y >=line && rect.y+rect.height<line+xiaojiexianHeight/2){
                    // Below-line region: the shape's top is on or below the line and its bottom
                    // less than half a bar height under it. Near-square shapes are kept unless
                    // something overlapping in x ends between the line and their top; wide shapes
                    // use the same test with the band starting half a bar height above the line.
                    if (b>0.7 && b<1.5){
                        for (int n = 0; n<contours.size(); n++){
                            Rect t = Imgproc.boundingRect(contours.get(n));
                            if (t.x < rect.x+rect.width && t.x+t.width>rect.x && t.y+t.height < rect.y && t.y+t.height > line){
                                break;
                            }else if (n==contours.size()-1){
                                rowContours.add(contours.get(k));
                            }
                        }
                    }else if (b > 2){
                        for (int n = 0; n<contours.size(); n++){
                            Rect t = Imgproc.boundingRect(contours.get(n));
                            if (t.x < rect.x+rect.width && t.x+t.width>rect.x && t.y+t.height < rect.y && t.y+t.height > line-xiaojiexianHeight/2){
                                break;
                            }else if (n==contours.size()-1){
                                rowContours.add(contours.get(k));
                            }
                        }
                    }
                }
            }
            //按照左右排序
            Collections.sort(rowContours, new Comparator<MatOfPoint>() {
                        @Override
                        public int compare(MatOfPoint o1, MatOfPoint o2) {
                            Rect r1= Imgproc.boundingRect(o1);
                            Rect r2= Imgproc.boundingRect(o2);
                            return (r1.x-r2.x);
                        }
                    }
            );
            // Appending after the sort means a later row's contours never come before an earlier
            // row's.
            contoursOrderByRow.addAll(rowContours);
        }
        Log.i(TAG, "contoursOrderByRow.size(): "+contoursOrderByRow.size());
        for(int j=0; j<contoursOrderByRow.size(); j++){
            rect = Imgproc.boundingRect(contoursOrderByRow.get(j));
        }

        //用于存储最终乐谱
        List<String[]> yuepuStrArray = new ArrayList<String[]>();
        // Token list; every entry except dashes is a seven-slot array in the same layout as the
        // candidate lists.
        Log.i(TAG, "yuepuRows.size: "+yuepuRows.size());
        // Every row scans the whole ordered list; the position tests against this row's line
        // decide which contours produce tokens for it.
        for(int row = 0; row<yuepuRows.size(); row++){
            float line = yuepuRows.get(row);
            Log.i(TAG, "line: "+line);
            for(int i = 0; i<contoursOrderByRow.size(); i++) {
                //更新轮廓外接矩形，返回一个矩形rect
                rect = Imgproc.boundingRect(contoursOrderByRow.get(i));
                float a = (float) rect.width / (float) rect.height;
                float b = (float) rect.height / (float) rect.width;

                //轮廓高度不超过小节线高度，且行线穿过轮廓
                if (rect.height-xiaojiexianHeight<=1 && line>rect.y && line< rect.y+rect.height){
                    // Contours at most 1 px taller than a bar line and crossed by the line are
                    // classified in this branch; the later branch handles shapes sitting just
                    // below the line.
                    if (b>5) {
                        String[] slash = {"|", "", "", "", "", "", ""};
                        if (yuepuStrArray.size()>0){
                            //判断前一个是否有杠
                            if (yuepuStrArray.get(yuepuStrArray.size() - 1)[0] == "|") {
                                // A bar right after a "|" replaces it with "||", and if the token
                                // before that is "." both fold into ":||". So ".", "|" followed by
                                // a bar yields a single ":||". The == tests match because every
                                // compared token was built from the same string literal.
                                slash[0] = "||";
                                yuepuStrArray.remove(yuepuStrArray.size() - 1);
                                //再判断前前一个是否有点
                                if (yuepuStrArray.size() > 0) {
                                    if (yuepuStrArray.get(yuepuStrArray.size() - 1)[0] == ".") {
                                        slash[0] = ":||";
                                        yuepuStrArray.remove(yuepuStrArray.size() - 1);
                                    }
                                }
                            }
                        }
                        yuepuStrArray.add(slash);
                    }else if (a > 2) { //判断是否是横线
                        // Wider than twice its height: a dash token, stored as a one-element
                        // array.
                        yuepuStrArray.add(new String[]{"-"});
                    } else if (Math.abs(rect.height-yinfuHeight)<3){ //判断是否是音符
                        // The grayscale crop is compared with each template glyph scaled to the
                        // crop's size, so matchTemplate yields one normalized correlation score
                        // per glyph.
                        Mat temp = new Mat(yuepuMat, rect);
                        double[] lines = new double[8];
                        for(int j=0; j<mobanContours.size(); j++){
                            Rect mobanRect = Imgproc.boundingRect(mobanContours.get(j));
                            Mat mobanTemplate = new Mat(moban, mobanRect);
                            Imgproc.resize(mobanTemplate,mobanTemplate,new Size(rect.width,rect.height));
                            int cols = temp.cols() - temp.cols() + 1;
                            int rows = temp.rows() - temp.rows() + 1;
                            Mat c = new Mat(cols, rows, CvType.CV_32FC1);
                            Imgproc.matchTemplate(temp, mobanTemplate, c, Imgproc.TM_CCOEFF_NORMED);
                            Core.MinMaxLocResult cc = Core.minMaxLoc(c);
                            // Absolute peak score per glyph; at most eight glyphs are scored, and
                            // slots without a glyph stay 0.
                            lines[j] = Math.abs(cc.maxVal);
                        }
                        // The index of the highest score becomes the digit, ties keep the earlier
                        // index, and "0" stands when nothing beats the first score. For example,
                        // scores 0.2, 0.7, 0.5 give "1".
                        double max = lines[0];
                        String i_max = "0";
                        for(int j=1; j<lines.length; j++){
                            if (lines[j]>max){
                                max = lines[j];
                                i_max = ""+j;
                            }
                        }
                        // A best score below 0.40 drops the contour without emitting a token.
                        if (max<0.40d) continue;
                        String[] yinfu = {i_max, "", "", "", "", "", ""};
                        // Marks come from contours overlapping the note horizontally. Near-square
                        // ones ending within half a bar height above set slot 1 to "^" then "^^",
                        // and near-square ones below set "." then "..". Wide ones below add "/",
                        // "//", then "///" for any further.
                        for(int zhekou_dian = 0; zhekou_dian<contours.size(); zhekou_dian++){
                            Rect zhekou_rect = Imgproc.boundingRect(contours.get(zhekou_dian));
                            if (zhekou_rect.x<rect.x+rect.width && zhekou_rect.x+zhekou_rect.width>rect.x){
                                if (rect.y-xiaojiexianHeight/2<zhekou_rect.y && zhekou_rect.y+zhekou_rect.height<rect.y){
                                    if (zhekou_rect.height>zhekou_rect.width*0.7 && zhekou_rect.height<zhekou_rect.width*1.5){
                                        if (yinfu[1]=="") {
                                            yinfu[1] = "^";
                                        }else if (yinfu[1]=="^"){
                                            yinfu[1] = "^^";
                                        }
                                    }
                                }else if (rect.y+rect.height<zhekou_rect.y && zhekou_rect.y+zhekou_rect.height<rect.y+rect.height+xiaojiexianHeight/2){
                                    if (zhekou_rect.height>zhekou_rect.width*0.7 && zhekou_rect.height<zhekou_rect.width*1.5){
                                        if (yinfu[1]=="") {
                                            yinfu[1] = ".";
                                        }else if (yinfu[1]=="."){
                                            yinfu[1] = "..";
                                        }
                                    }
                                    if (zhekou_rect.width>zhekou_rect.height*1.5) {
                                        if (yinfu[2]=="") {
                                            yinfu[2] = "/";
                                        }else if (yinfu[2]=="/"){
                                            yinfu[2] = "//";
                                        }else {
                                            yinfu[2] = "///";
                                        }
                                    }
                                }
                            }
                        }
                        yuepuStrArray.add(yinfu);
                    }else if (a>0.7 && a<1.5) { //判断是否是附点
                        // A near-square shape crossed by the line but not of note height becomes a
                        // standalone dot token, taking up to "//" from wide shapes directly below
                        // it.
                        String[] fd = {".", "", "", "", "", "", ""};
                        for(int zhekou_dian = 0; zhekou_dian<contours.size(); zhekou_dian++){
                            Rect zhekou_rect = Imgproc.boundingRect(contours.get(zhekou_dian));
                            if (zhekou_rect.x<rect.x+rect.width && zhekou_rect.x+zhekou_rect.width>rect.x && rect.y+rect.height<zhekou_rect.y && zhekou_rect.y+zhekou_rect.height<rect.y+rect.height+xiaojiexianHeight/2){
                                if (zhekou_rect.width>zhekou_rect.height*1.5) {
                                    if (fd[2]=="") {
                                        fd[2] = "/";
                                    }else {
                                        fd[2] = "//";
                                    }
                                }
                            }
                        }
                        yuepuStrArray.add(fd);
                    }
                }else if (rect.height-xiaojiexianHeight<=1 && rect.y>=line && rect.y+rect.height<line+xiaojiexianHeight/2){
                    // A near-square shape just below the line becomes a dot token. If another
                    // near-square contour sits above the line over it and the previous token is
                    // "||", that "||" is removed and this token becomes "||:".
                    if (a>0.7 && a<1.5) { //判断是否是附点
                        String[] fd = {".", "", "", "", "", "", ""};
                        for (int zhekou_dian = 0; zhekou_dian < contours.size(); zhekou_dian++) {
                            Rect zhekou_rect = Imgproc.boundingRect(contours.get(zhekou_dian));
                            float c = (float) zhekou_rect.width / (float) zhekou_rect.height;
                            if (zhekou_rect.x < rect.x + rect.width && zhekou_rect.x + zhekou_rect.width > rect.x) {
                                if (zhekou_rect.y > line - xiaojiexianHeight/2 && zhekou_rect.y + zhekou_rect.height < line) {
                                    //上方有点时，与前面的双竖线组成反复记号
                                    if (c > 0.7 && c < 1.5) {
                                        if (yuepuStrArray.size()>0){
                                            if (yuepuStrArray.get(yuepuStrArray.size() - 1)[0] == "||") {
                                                yuepuStrArray.remove(yuepuStrArray.size() - 1);
                                                fd[0] ="||:";
                                            }
                                        }
                                        continue;
                                    }
                                }else if (rect.y + rect.height < zhekou_rect.y && zhekou_rect.y + zhekou_rect.height < rect.y + rect.height + xiaojiexianHeight/2) {
                                    if (c > 1.5) {
                                        if (fd[2]=="") {
                                            fd[2] = "/";
                                        }else {
                                            fd[2] = "//";
                                        }
                                    }
                                }
                            }
                        }
                        yuepuStrArray.add(fd);
                        //判断是否是横线
                    } else if (a > 2){
                        // A wide shape just below the line becomes a dash token.
                        yuepuStrArray.add(new String[]{"-"});
                    }
                }
            }
        }


        //乐谱存入字符串
        String yuepurst = "";
        for(int i=0; i< yuepuStrArray.size(); i++){
            String[] t = yuepuStrArray.get(i);
            String st = "";
            for(int j=t.length-1; j>-1; j--){
                if (t[j].equals("")){
                    continue;
                }else {
                    for(int k=0;k<j;k++){
                        st = st+t[k]+",";
                    }
                    st = st + t[j];
                    break;
                }
            }
            yuepurst = yuepurst + st + "*";
        }
        // An empty result means no tokens were produced; the view keeps its current score.
        if (yuepurst.length()==0){
            return;
        }
        createView.setYuepuInput(yuepurst);
    }

    /**
     * Expects a non-empty list sorted by height. Odd sizes return the middle height; even sizes
     * average the two middle heights with integer division before conversion, so 40 and 43 give
     * 41.0.
     */
    private float getHeightMedian(List<Rect> rects){
        float median = 0;
        int size = rects.size();
        int i=0;
        if (size % 2 == 0) {
            i = size / 2;
            median = (rects.get(i - 1).height + rects.get(i).height) / 2;
        } else {
            i = (size - 1) / 2;
            median = rects.get(i).height;
        }
        return median;
    }





    /**
     * If either the qyy or hyy flag of the view is on, the key goes straight to setYinfu whatever
     * the input mode; otherwise mode 2 writes directly and mode 1 buffers.
     */
    public void clickYinming(String key){
        if (createView.getQyyOnoff() || createView.getHyyOnoff()) {
            createView.setYinfu(key);
        } else if (inputMode == 2){
            createView.set32fYinfu(key);
        }else {
            addAiInput(key);
        }
    }
    /**
     * Splits a key into pitch and octave mark: "5" gives ("5",""), "1^" gives ("1","^") and "2."
     * gives ("2","."). Any three-character key gives "^^", and longer keys keep an empty mark.
     */
    public void addAiInput(String key){
        String a = String.valueOf(key.charAt(0));
        String b = "";
        if (key.length()==2){
            b = String.valueOf(key.charAt(1));
        }else if (key.length()==3){
            b = "^^";
        }
        // In either meter family the buffer holds at most ten. At ten entries the oldest is
        // dropped before the new one is added, so the eleventh key leaves entries two to eleven.
        if (paihao.contains("/8")){
            if (aiInput.size()==10){
                aiInput.remove(0);
            }
        }else {
            if (aiInput.size()==10){
                aiInput.remove(0);
            }
        }
        aiInput.add(new String[]{a,b,"","","","",""});
        setAiYuepu();
    }
    /**
     * Removes the newest buffered pitch and rebuilds the candidates; with an empty buffer the
     * deletion goes to the view's score instead.
     */
    public void delAiInput(){
        int size = aiInput.size();
        if (size>0) {
            aiInput.remove(size-1);
            setAiYuepu();
        }else {
            createView.setDel();
        }
    }

    /**
     * Rebuilds all eight candidate lists from aiInput and sets button visibility; lists with no
     * candidate for this size stay empty. "/8" meters use one table for one to six entries and
     * other meters another for one to ten; any other size leaves every list empty, and in the "/8"
     * branch visibility is then left unchanged too.
     */
    public void setAiYuepu(){
        aiYuepu1.clear();aiYuepu2.clear();aiYuepu3.clear();aiYuepu4.clear();
        aiYuepu5.clear();aiYuepu6.clear();aiYuepu7.clear();aiYuepu8.clear();
        if (paihao.contains("/8")) {
            // One pitch: buttons 1–4 are shown, offering the pitch bare, followed by a dot token,
            // with "/" and with "//". Buttons 5–8 keep whatever visibility they had.
            if (aiInput.size()==1){
                aiButton1.setVisibility(View.VISIBLE);aiButton2.setVisibility(View.VISIBLE);aiButton3.setVisibility(View.VISIBLE);aiButton4.setVisibility(View.VISIBLE);
                aiYuepu1.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"","","","",""});
                aiYuepu2.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"","","","",""});
                aiYuepu2.add(new String[]{".","","","","","",""});
                aiYuepu3.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"/","","","",""});
                aiYuepu4.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"//","","","",""});
            }else if (aiInput.size()==2){
                // Two pitches: buttons 1–3 are shown; button 4 keeps its earlier visibility while
                // its list stays empty.
                aiButton1.setVisibility(View.VISIBLE);aiButton2.setVisibility(View.VISIBLE);aiButton3.setVisibility(View.VISIBLE);
                aiYuepu1.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"","","","",""});
                aiYuepu1.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"/","","","",""});
                aiYuepu2.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"","","","",""});
                aiYuepu2.add(new String[]{".","","","","","",""});
                aiYuepu2.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"","","","",""});
                aiYuepu2.add(new String[]{".","","","","","",""});
                aiYuepu3.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"//","","","",""});
                aiYuepu3.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"//","","","",""});
            }else if (aiInput.size()==3){
                // Three pitches: list 1 puts "/" on all three, list 2 is pitch, dot token, pitch,
                // pitch with "/".
                aiButton1.setVisibility(View.VISIBLE);aiButton2.setVisibility(View.VISIBLE);
                aiYuepu1.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"/","","","",""});
                aiYuepu1.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"/","","","",""});
                aiYuepu1.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"/","","","",""});
                aiYuepu2.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"","","","",""});
                aiYuepu2.add(new String[]{".","","","","","",""});
                aiYuepu2.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"","","","",""});
                aiYuepu2.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"/","","","",""});
            }else if (aiInput.size()==4){
                // Four pitches: only button 1 is made visible, yet list 2 is filled as well while
                // button 2's visibility is left as before.
                aiButton1.setVisibility(View.VISIBLE);
                aiYuepu1.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"","","","",""});
                aiYuepu1.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"/","","","",""});
                aiYuepu1.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"","","","",""});
                aiYuepu1.add(new String[]{aiInput.get(3)[0],aiInput.get(3)[1],"/","","","",""});

                aiYuepu2.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"//","","","",""});
                aiYuepu2.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"//","","","",""});
                aiYuepu2.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"/","","","",""});
                aiYuepu2.add(new String[]{aiInput.get(3)[0],aiInput.get(3)[1],"/","","","",""});
            }else if (aiInput.size()==5){
                // Five pitches: buttons 1–5 are hidden and only list 6 is filled.
                aiButton1.setVisibility(View.GONE);aiButton2.setVisibility(View.GONE);aiButton3.setVisibility(View.GONE);aiButton4.setVisibility(View.GONE);aiButton5.setVisibility(View.GONE);
                aiYuepu6.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"/","","","",""});
                aiYuepu6.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"/","","","",""});
                aiYuepu6.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"/","","","",""});
                aiYuepu6.add(new String[]{aiInput.get(3)[0],aiInput.get(3)[1],"","","","",""});
                aiYuepu6.add(new String[]{aiInput.get(4)[0],aiInput.get(4)[1],"/","","","",""});

            }else if (aiInput.size()==6){
                // Six pitches: buttons 1–5 are hidden and list 6 puts "//" on every note.
                aiButton1.setVisibility(View.GONE);aiButton2.setVisibility(View.GONE);aiButton3.setVisibility(View.GONE);aiButton4.setVisibility(View.GONE);aiButton5.setVisibility(View.GONE);
                aiYuepu6.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"//","","","",""});
                aiYuepu6.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"//","","","",""});
                aiYuepu6.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"//","","","",""});
                aiYuepu6.add(new String[]{aiInput.get(3)[0],aiInput.get(3)[1],"//","","","",""});
                aiYuepu6.add(new String[]{aiInput.get(4)[0],aiInput.get(4)[1],"//","","","",""});
                aiYuepu6.add(new String[]{aiInput.get(5)[0],aiInput.get(5)[1],"//","","","",""});
            }
        }else {
            // Every other meter first makes all eight buttons visible; the larger sizes then hide
            // those without a candidate.
            aiButton1.setVisibility(View.VISIBLE);aiButton2.setVisibility(View.VISIBLE);aiButton3.setVisibility(View.VISIBLE);aiButton4.setVisibility(View.VISIBLE);
            aiButton5.setVisibility(View.VISIBLE);aiButton6.setVisibility(View.VISIBLE);aiButton7.setVisibility(View.VISIBLE);aiButton8.setVisibility(View.VISIBLE);
            if (aiInput.size()==1){
                // One pitch: bare, "/", "//" and "///" on buttons 1–4.
                aiYuepu1.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"","","","",""});
                aiYuepu2.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"/","","","",""});
                aiYuepu3.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"//","","","",""});
                aiYuepu4.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"///","","","",""});
            }else if (aiInput.size()==2){
                // Two pitches: six rhythms, several inserting a dot token between or after the
                // notes; list 4 is pitch, "..", pitch with "//".
                aiYuepu1.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"/","","","",""});
                aiYuepu1.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"/","","","",""});

                aiYuepu2.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"/","","","",""});
                aiYuepu2.add(new String[]{".","","/","","","",""});
                aiYuepu2.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"//","","","",""});

                aiYuepu3.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"","","","",""});
                aiYuepu3.add(new String[]{".","","","","","",""});
                aiYuepu3.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"/","","","",""});

                aiYuepu4.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"","","","",""});
                aiYuepu4.add(new String[]{"..","","","","","",""});
                aiYuepu4.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"//","","","",""});

                aiYuepu5.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"/","","","",""});
                aiYuepu5.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"","","","",""});
                aiYuepu5.add(new String[]{".","","","","","",""});

                aiYuepu6.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"//","","","",""});
                aiYuepu6.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"/","","","",""});
                aiYuepu6.add(new String[]{".","","/","","","",""});
            }else if (aiInput.size()==3){
                // Three pitches: lists 1–3, 5 and 6 are plain combinations, while lists 4 and 7
                // are three-note groups tagged "8t" or "16t" with "3" on the middle element.
                aiYuepu1.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"/","","","",""});
                aiYuepu1.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"//","","","",""});
                aiYuepu1.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"//","","","",""});

                aiYuepu2.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"","","","",""});
                aiYuepu2.add(new String[]{".","","","","","",""});
                aiYuepu2.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"//","","","",""});
                aiYuepu2.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"//","","","",""});

                aiYuepu3.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"/","","","",""});
                aiYuepu3.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"","","","",""});
                aiYuepu3.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"/","","","",""});

                aiYuepu4.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"/","8t","arcs","",""});
                aiYuepu4.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"/","8t","","","3"});
                aiYuepu4.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"/","8t","arce","",""});

                aiYuepu5.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"//","","","",""});
                aiYuepu5.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"//","","","",""});
                aiYuepu5.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"/","","","",""});

                aiYuepu6.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"//","","","",""});
                aiYuepu6.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"/","","","",""});
                aiYuepu6.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"//","","","",""});

                //#region 16分连音符
                aiYuepu7.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"//","16t","arcs","",""});
                aiYuepu7.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"//","16t","","","3"});
                aiYuepu7.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"//","16t","arce","",""});
                //#endregion
            }else if (aiInput.size()==4){
                // Four pitches: buttons 4 and 5 are hidden, lists 1–3 and 6 are filled, and
                // buttons 7 and 8 stay visible with empty lists.
                aiButton4.setVisibility(View.GONE);aiButton5.setVisibility(View.GONE);
                aiYuepu1.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"//","","","",""});
                aiYuepu1.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"//","","","",""});
                aiYuepu1.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"//","","","",""});
                aiYuepu1.add(new String[]{aiInput.get(3)[0],aiInput.get(3)[1],"//","","","",""});

                aiYuepu2.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"/","","","",""});
                aiYuepu2.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"","","","",""});
                aiYuepu2.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"//","","","",""});
                aiYuepu2.add(new String[]{aiInput.get(3)[0],aiInput.get(3)[1],"//","","","",""});

                aiYuepu3.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"//","","","",""});
                aiYuepu3.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"//","","","",""});
                aiYuepu3.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"","","","",""});
                aiYuepu3.add(new String[]{aiInput.get(3)[0],aiInput.get(3)[1],"/","","","",""});

                aiYuepu6.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"//","","","",""});
                aiYuepu6.add(new String[]{".","","//","","","",""});
                aiYuepu6.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"///","","","",""});
                aiYuepu6.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"//","","","",""});
                aiYuepu6.add(new String[]{aiInput.get(3)[0],aiInput.get(3)[1],"//","","","",""});
            }else if(aiInput.size()==5){
                // Five pitches: buttons 1–5 are hidden. List 6 is a plain mix, list 7 a "5t" group
                // with "//" and list 8 a "32q" group with "///", both labelled "5" on the third
                // element.
                aiButton1.setVisibility(View.GONE);aiButton2.setVisibility(View.GONE);aiButton3.setVisibility(View.GONE);aiButton4.setVisibility(View.GONE);aiButton5.setVisibility(View.GONE);
                aiYuepu6.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"//","","","",""});
                aiYuepu6.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"///","","","",""});
                aiYuepu6.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"///","","","",""});
                aiYuepu6.add(new String[]{aiInput.get(3)[0],aiInput.get(3)[1],"//","","","",""});
                aiYuepu6.add(new String[]{aiInput.get(4)[0],aiInput.get(4)[1],"//","","","",""});

                //#region 五连音
                aiYuepu7.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"//","5t","arcs","",""});
                aiYuepu7.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"//","5t","","",""});
                aiYuepu7.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"//","5t","","","5"});
                aiYuepu7.add(new String[]{aiInput.get(3)[0],aiInput.get(3)[1],"//","5t","","",""});
                aiYuepu7.add(new String[]{aiInput.get(4)[0],aiInput.get(4)[1],"//","5t","arce","",""});
                //#region 三十二分五连音
                aiYuepu8.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"///","32q","arcs","",""});
                aiYuepu8.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"///","32q","","",""});
                aiYuepu8.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"///","32q","","","5"});
                aiYuepu8.add(new String[]{aiInput.get(3)[0],aiInput.get(3)[1],"///","32q","","",""});
                aiYuepu8.add(new String[]{aiInput.get(4)[0],aiInput.get(4)[1],"///","32q","arce","",""});
                //#endregion
            }else if (aiInput.size()==6){
                // Six pitches: buttons 1–5 are hidden and list 6 is a "16t" group labelled "6" on
                // the third element.
                aiButton1.setVisibility(View.GONE);aiButton2.setVisibility(View.GONE);aiButton3.setVisibility(View.GONE);aiButton4.setVisibility(View.GONE);
                aiButton5.setVisibility(View.GONE);
                //#region 六连音
                aiYuepu6.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"//","16t","arcs","",""});
                aiYuepu6.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"//","16t","","",""});
                aiYuepu6.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"//","16t","","","6"});
                aiYuepu6.add(new String[]{aiInput.get(3)[0],aiInput.get(3)[1],"//","16t","","",""});
                aiYuepu6.add(new String[]{aiInput.get(4)[0],aiInput.get(4)[1],"//","16t","","",""});
                aiYuepu6.add(new String[]{aiInput.get(5)[0],aiInput.get(5)[1],"//","16t","arce","",""});
                //#endregion
            }else if (aiInput.size()==7){
                // Seven pitches: buttons 1–7 are hidden and only list 8 is filled, a "7t" group
                // with "7" on the fourth element.
                aiButton1.setVisibility(View.GONE);aiButton2.setVisibility(View.GONE);aiButton3.setVisibility(View.GONE);aiButton4.setVisibility(View.GONE);
                aiButton5.setVisibility(View.GONE);aiButton6.setVisibility(View.GONE);aiButton7.setVisibility(View.GONE);

                //#region 七连音
                aiYuepu8.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"//","7t","arcs","",""});
                aiYuepu8.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"//","7t","","",""});
                aiYuepu8.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"//","7t","","",""});
                aiYuepu8.add(new String[]{aiInput.get(3)[0],aiInput.get(3)[1],"//","7t","","","7"});
                aiYuepu8.add(new String[]{aiInput.get(4)[0],aiInput.get(4)[1],"//","7t","","",""});
                aiYuepu8.add(new String[]{aiInput.get(5)[0],aiInput.get(5)[1],"//","7t","","",""});
                aiYuepu8.add(new String[]{aiInput.get(6)[0],aiInput.get(6)[1],"//","7t","arce","",""});
                //#endregion
            }else if (aiInput.size()==8){
                // Eight pitches: only list 8, eight plain notes each with "//".
                aiButton1.setVisibility(View.GONE);aiButton2.setVisibility(View.GONE);aiButton3.setVisibility(View.GONE);aiButton4.setVisibility(View.GONE);
                aiButton5.setVisibility(View.GONE);aiButton6.setVisibility(View.GONE);aiButton7.setVisibility(View.GONE);

                aiYuepu8.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"//","","","",""});
                aiYuepu8.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"//","","","",""});
                aiYuepu8.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"//","","","",""});
                aiYuepu8.add(new String[]{aiInput.get(3)[0],aiInput.get(3)[1],"//","","","",""});
                aiYuepu8.add(new String[]{aiInput.get(4)[0],aiInput.get(4)[1],"//","","","",""});
                aiYuepu8.add(new String[]{aiInput.get(5)[0],aiInput.get(5)[1],"//","","","",""});
                aiYuepu8.add(new String[]{aiInput.get(6)[0],aiInput.get(6)[1],"//","","","",""});
                aiYuepu8.add(new String[]{aiInput.get(7)[0],aiInput.get(7)[1],"//","","","",""});
            }else if (aiInput.size()==9){
                // Nine pitches: list 8 is a "9t" group with "9" on the fifth element.
                aiButton1.setVisibility(View.GONE);aiButton2.setVisibility(View.GONE);aiButton3.setVisibility(View.GONE);aiButton4.setVisibility(View.GONE);
                aiButton5.setVisibility(View.GONE);aiButton6.setVisibility(View.GONE);aiButton7.setVisibility(View.GONE);

                //#region 九连音
                aiYuepu8.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"//","9t","arcs","",""});
                aiYuepu8.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"//","9t","","",""});
                aiYuepu8.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"//","9t","","",""});
                aiYuepu8.add(new String[]{aiInput.get(3)[0],aiInput.get(3)[1],"//","9t","","",""});
                aiYuepu8.add(new String[]{aiInput.get(4)[0],aiInput.get(4)[1],"//","9t","","","9"});
                aiYuepu8.add(new String[]{aiInput.get(5)[0],aiInput.get(5)[1],"//","9t","","",""});
                aiYuepu8.add(new String[]{aiInput.get(6)[0],aiInput.get(6)[1],"//","9t","","",""});
                aiYuepu8.add(new String[]{aiInput.get(7)[0],aiInput.get(7)[1],"//","9t","","",""});
                aiYuepu8.add(new String[]{aiInput.get(8)[0],aiInput.get(8)[1],"//","9t","arce","",""});
                //#endregion
            }else if (aiInput.size()==10){
                // Ten pitches: list 8 is a "10t" group with "10" on the fifth element.
                aiButton1.setVisibility(View.GONE);aiButton2.setVisibility(View.GONE);aiButton3.setVisibility(View.GONE);aiButton4.setVisibility(View.GONE);
                aiButton5.setVisibility(View.GONE);aiButton6.setVisibility(View.GONE);aiButton7.setVisibility(View.GONE);

                //#region 十连音
                aiYuepu8.add(new String[]{aiInput.get(0)[0],aiInput.get(0)[1],"//","10t","arcs","",""});
                aiYuepu8.add(new String[]{aiInput.get(1)[0],aiInput.get(1)[1],"//","10t","","",""});
                aiYuepu8.add(new String[]{aiInput.get(2)[0],aiInput.get(2)[1],"//","10t","","",""});
                aiYuepu8.add(new String[]{aiInput.get(3)[0],aiInput.get(3)[1],"//","10t","","",""});
                aiYuepu8.add(new String[]{aiInput.get(4)[0],aiInput.get(4)[1],"//","10t","","","10"});
                aiYuepu8.add(new String[]{aiInput.get(5)[0],aiInput.get(5)[1],"//","10t","","",""});
                aiYuepu8.add(new String[]{aiInput.get(6)[0],aiInput.get(6)[1],"//","10t","","",""});
                aiYuepu8.add(new String[]{aiInput.get(7)[0],aiInput.get(7)[1],"//","10t","","",""});
                aiYuepu8.add(new String[]{aiInput.get(8)[0],aiInput.get(8)[1],"//","10t","","",""});
                aiYuepu8.add(new String[]{aiInput.get(9)[0],aiInput.get(9)[1],"//","10t","arce","",""});
                //#endregion
            }
        }
        // Every button is handed its list on each rebuild, empty ones included.
        aiButton1.setAiInput(aiYuepu1);
        aiButton2.setAiInput(aiYuepu2);
        aiButton3.setAiInput(aiYuepu3);
        aiButton4.setAiInput(aiYuepu4);
        aiButton5.setAiInput(aiYuepu5);
        aiButton6.setAiInput(aiYuepu6);
        aiButton7.setAiInput(aiYuepu7);
        aiButton8.setAiInput(aiYuepu8);
    }




    /**
     * Click handler for the note pad, dispatching by view id. Digit keys go through clickYinming,
     * and most other keys call one view method with a fixed symbol. Candidate buttons commit their
     * list, and del goes through delAiInput.
     */
    public void clickYinfu(View v){
        switch (v.getId()){
            // Suffixes in the key strings, as in "1^", "1^^" or "2.", are what addAiInput splits
            // off as the octave mark.
            case R.id.y0:
                clickYinming("0");
                break;
            case R.id.y1:
                clickYinming("1");
                break;
            case R.id.y1_:
                clickYinming("1^");
                break;
            case R.id.y1__:
                clickYinming("1^^");
                break;
            case R.id.y2:
                clickYinming("2");
                break;
            case R.id.y2_:
                clickYinming("2^");
                break;
            case R.id.y2__:
                clickYinming("2^^");
                break;
            case R.id.y3:
                clickYinming("3");
                break;
            case R.id.y3_:
                clickYinming("3^");
                break;
            case R.id.y3__:
                clickYinming("3^^");
                break;
            case R.id.y4:
                clickYinming("4");
                break;
            case R.id.y4_:
                clickYinming("4^");
                break;
            case R.id.y4__:
                clickYinming("4^^");
                break;
            case R.id.y5:
                clickYinming("5");
                break;
            case R.id.y5_:
                clickYinming("5^");
                break;
            case R.id.y5__:
                clickYinming("5^^");
                break;
            case R.id.y6:
                clickYinming("6");
                break;
            case R.id.y6_:
                clickYinming("6^");
                break;
            case R.id.y6__:
                clickYinming("6^^");
                break;
            case R.id.y7:
                clickYinming("7");
                break;
            case R.id.y7_:
                clickYinming("7^");
                break;
            case R.id.y7__:
                clickYinming("7^^");
                break;
            case R.id.y_2:
                clickYinming("2.");
                break;
            case R.id.y_3:
                clickYinming("3.");
                break;
            case R.id.y_4:
                clickYinming("4.");
                break;
            case R.id.y_5:
                clickYinming("5.");
                break;
            case R.id.y_6:
                clickYinming("6.");
                break;
            case R.id.y_7:
                clickYinming("7.");
                break;
            case R.id.fd:
                createView.setFudian(".");
                break;
            case R.id.fdd:
                createView.setFudian("..");
                break;
            case R.id.dungong:
                createView.setGongfa("▼");
                break;
            case R.id.tuigong:
                createView.setGongfa("∨");
                break;
            case R.id.xiahuayin:
                createView.setGongfa("↘");
                break;
            case R.id.shanghuayin:
                createView.setGongfa("↗");
                break;
            case R.id.souyin:
                createView.setGongfa("\u2307");
                break;
            case R.id.zyyc:
                createView.setGongfa("⌒");
                break;
            case R.id.zhongyin:
                createView.setGongfa("＞");
                break;
            case R.id.nei:
                createView.setGongfa("内");
                break;
            case R.id.wai:
                createView.setGongfa("外");
                break;
            case R.id.chanyin:
                createView.setGongfa("tr");
                break;
            case R.id.fanyin:
                createView.setGongfa("\u25cb");
                break;
            case R.id.changong:
                createView.setGongfa("彡");
                break;
            case R.id.lagong:
                createView.setGongfa("\u3107");
                break;
            case R.id.boxian:
                createView.setGongfa("+");
                break;
            case R.id.paogong:
                createView.setGongfa("九");
                break;
            case R.id.shengyin:
                createView.setBianyin("#");
                break;
            case R.id.jiangyin:
                createView.setBianyin("b");
                break;
            case R.id.huanyuan:
                createView.setBianyin("♮");
                break;
            case R.id.间歇:
                createView.setJianxie();
                break;
            case R.id.连弓:
                createView.setLiangong();
                break;
            case R.id.xjx:
                createView.setXjx();
                break;
            case R.id.s8:
                createView.setShizhi("/");
                break;
            case R.id.s16:
                createView.setShizhi("//");
                break;
            case R.id.yizhi:
                createView.setZhifa("一");
                break;
            case R.id.erzhi:
                createView.setZhifa("二");
                break;
            case R.id.sanzhi:
                createView.setZhifa("三");
                break;
            case R.id.sizhi:
                createView.setZhifa("四");
                break;
            case R.id.kongxuan:
                createView.setZhifa("0");
                break;
            case R.id.qyy:
                createView.setQyy();
                break;
            case R.id.hyy:
                createView.setHyy();
                break;
            case R.id.yyx:
                createView.setYyx();
                break;
            case R.id.gouxian:
                createView.setGongfa("\u3105");
                break;
            case R.id.yifangzi:
                createView.setYifangzi();
                break;
            case R.id.erfangzi:
                createView.setErfangzi();
                break;
            case R.id.lBracket:
                createView.setlBracket();
                break;
            case R.id.rBracket:
                createView.setrBracket();
                break;
            // Committing passes the candidate list to the view and empties the buffer; the
            // candidate lists themselves stay until the next setAiYuepu call.
            case R.id.aiBtn1:
                createView.setAiInput(aiYuepu1);
                aiInput.clear();
                break;
            case R.id.aiBtn2:
                createView.setAiInput(aiYuepu2);
                aiInput.clear();
                break;
            case R.id.aiBtn3:
                createView.setAiInput(aiYuepu3);
                aiInput.clear();
                break;
            case R.id.aiBtn4:
                createView.setAiInput(aiYuepu4);
                aiInput.clear();
                break;
            case R.id.aiBtn5:
                createView.setAiInput(aiYuepu5);
                aiInput.clear();
                break;
            case R.id.aiBtn6:
                createView.setAiInput(aiYuepu6);
                aiInput.clear();
                break;
            case R.id.aiBtn7:
                createView.setAiInput(aiYuepu7);
                aiInput.clear();
                break;
            case R.id.aiBtn8:
                createView.setAiInput(aiYuepu8);
                aiInput.clear();
                break;
            case R.id.del:
                delAiInput();
                break;
            case R.id.endLine:
                createView.setEndLine();
                break;
            case R.id.repeatS:
                createView.setRepeatS();
                break;
            case R.id.repeatE:
                createView.setRepeatE();
                break;
        }
    }


    /**
     * Posts title and score form-encoded on a new thread. The response stream is opened so the
     * request completes but its content is not read, and any exception is caught and discarded.
     * title and yuepu are read when the thread runs, so edits made in between are what gets sent.
     */
    private void submitYuepu(){
        (new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try{
                    SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                    String IMEI = sharedPreferences.getString("imei", null);
                    String nickname = sharedPreferences.getString("nickname", null);
                    // The endpoint name is appended directly to serverUrl.
                    URL url = new URL(serverUrl+"submityuepubiaozhu");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    // Both values are URL-encoded as UTF-8; writeBytes writes the low byte of each
                    // char, which suffices because the encoded text is plain ASCII.
                    out.writeBytes("yuepuname=" + URLEncoder.encode(title , "UTF-8") +
                            "&yuepu=" + URLEncoder.encode(yuepu , "UTF-8"));
                    InputStream in = connection.getInputStream();
                } catch (Exception e) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));

                } finally {
                    if (connection != null)
                        connection.disconnect();
                }
            }
        })).start();
    }
    /**
     * Centered short toast; every caller in this activity runs on the UI thread.
     */
    private void showMsg(String msg){
        Toast toast=Toast.makeText(QupuBiaozhuActivity.this,msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
    /**
     * Shows the metadata dialog. On confirm, the trimmed title and any typed speed are stored and a
     * lookup is posted to the server; a non-empty reply replaces the score.
     */
    private void showInputView(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The reused dialog body must leave its previous dialog before setView can attach it
        // again.
        if(inputview.getParent()!=null) {
            ((ViewGroup)inputview.getParent()).removeView(inputview);
        }
        builder.setTitle("请输入：")
                .setView(inputview)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Title is trimmed and stored only here. An empty speed box keeps the
                        // previous speed, while non-empty text is parsed as an integer.
                        title = editText_title.getText().toString().trim();
                        if (!editText_speed.getText().toString().equals(""))
                            speed = Integer.parseInt(editText_speed.getText().toString());
                        // The lookup runs on a worker thread, since Android disallows network
                        // access on the main thread; the 60-second read timeout gives the reply
                        // far longer than the 8-second connect timeout.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HttpURLConnection connection = null;
                                try {
                                    URL url = new URL(serverUrl+"searchyuepubiaozhu");
                                    connection = (HttpURLConnection)  url.openConnection();
                                    connection.setRequestMethod("POST");
                                    connection.setConnectTimeout(8000);
                                    connection.setReadTimeout(60000);

                                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                                    // The body carries only the title; key, meter and speed are
                                    // not sent.
                                    out.writeBytes("title=" + URLEncoder.encode(title , "UTF-8")) ;

                                    InputStream in = connection.getInputStream();
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                                    StringBuilder response = new StringBuilder();
                                    String line;
                                    // Lines are concatenated without separators, so a multi-line
                                    // reply becomes a single string.
                                    while ((line = reader.readLine()) != null){
                                        response.append(line);
                                    }
                                    // The meter is reset to 2/4 before a returned score is loaded,
                                    // so it is parsed in that meter; the view changes on the UI
                                    // thread.
                                    runOnUiThread(() -> {
                                        createView.setPaihao("2/4");

                                        // Even an empty reply resets the view's meter to 2/4,
                                        // while the paihao field and the meter spinner keep their
                                        // previous value.
                                        if(!response.toString().equals("")) {
                                            createView.setYuepuInput(response.toString());
                                        }
                                    });
                                }catch (Exception e){
                                    // Failures are caught and dropped, so the user sees no message
                                    // and the score stays as it was.
                                    StringWriter errors = new StringWriter();
                                    e.printStackTrace(new PrintWriter(errors));
                                } finally {
                                    if (connection != null)
                                        connection.disconnect();
                                }
                            }
                        }).start();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        builder.show();
    }
}
