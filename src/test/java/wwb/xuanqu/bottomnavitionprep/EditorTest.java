/*
 * Exercises the score editor QupuBiaozhuActivity. A fresh editor is built before each test. The
 * helpers confirmTitle, enterTitle, type and score wrap the title dialog, the keypad and the
 * string that CreateView.getYuepu returns, and tests compare that string exactly. Saving writes a
 * row to YuepuStore.db and submits the score to server.stub; the title lookup pulls a score back
 * from the server. A photo goes through OpenCVSettingActivity and its result is handed back to the
 * editor. A separate socket server cuts a model download short to check that the failure is
 * reported and no partial file is left behind.
 */
package wwb.xuanqu.bottomnavitionprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import wwb.xuanqu.bottomnavitionprep.activity.OpenCVSettingActivity;
import wwb.xuanqu.bottomnavitionprep.activity.QupuBiaozhuActivity;
import wwb.xuanqu.bottomnavitionprep.tools.MyDatabaseHelper;
import wwb.xuanqu.bottomnavitionprep.views.CreateView;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * The rule gives each test a fresh server.stub. Its submitted map holds the scores the editor
     * sends and is also what the title lookup reads.
     */
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private QupuBiaozhuActivity editor;

    @Before
    public void openEditor() {
        // Rebuilding the editor for each test starts every test from an empty score, and with no
        // title and no rows in YuepuTable.
        editor = Robolectric.buildActivity(QupuBiaozhuActivity.class).setup().get();
    }

    /**
     * Opens the title dialog from the edit menu item, fills the title, and fills the speed only if
     * a speed is given; only speed[0] is used. It clicks OK but does not idle afterwards, so a
     * caller can choose when the work posted by that click runs.
     */
    private AlertDialog confirmTitle(String title, String... speed) {
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.title)).setText(title);
        if (speed.length > 0) ((EditText) dialog.findViewById(R.id.speed)).setText(speed[0]);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /**
     * The same as confirmTitle, but idles the main looper afterwards, so the dialog's posted work
     * has run when it returns.
     */
    private void enterTitle(String title, String... speed) {
        confirmTitle(title, speed);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks radioButton2 before the keys, so every test that types through this helper starts in
     * the same input mode.
     */
    private void type(int... keys) {
        editor.findViewById(R.id.radioButton2).performClick();
        for (int key : keys) editor.findViewById(key).performClick();
    }

    /**
     * Returns the score as the CreateView encodes it; the assertions compare against this string
     * directly.
     */
    private String score() {
        return editor.<CreateView>findViewById(R.id.createView).getYuepu();
    }

    @Test
    public void typedKeysAreSavedInTheTableAndSubmittedToTheServer() throws Exception {
        enterTitle("新曲", "72");
        type(R.id.y1, R.id.y2, R.id.y3, R.id.y5, R.id.xjx, R.id.y6, R.id.y5, R.id.y3, R.id.y2, R.id.xjx, R.id.y1);
        String yuepu = score();
        // Only the start is checked, up to the sixth note. The notes typed after that are compared
        // as part of the whole string against the saved row further down.
        assertTrue(yuepu.startsWith("1,,///*2,,///*3,,///*5,,///*|*6,,///"));
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.save));

        // Opens the database the editor saved to. The version passed in has to match the one the
        // app uses; otherwise SQLiteOpenHelper would run its upgrade or downgrade path on the
        // test's own open.
        Cursor cursor = new MyDatabaseHelper(editor, "YuepuStore.db", null, 5).getReadableDatabase()
                .rawQuery("select title, diaohao, paihao, yuepu, speed from YuepuTable", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("新曲", cursor.getString(0));
        // The key and meter are never set in this test, so D and 2/4 are what the editor saves by
        // default.
        assertEquals("D", cursor.getString(1));
        assertEquals("2/4", cursor.getString(2));
        assertEquals(yuepu, cursor.getString(3));
        // The speed column holds the 72 typed into the title dialog, stored as an integer.
        assertEquals(72, cursor.getInt(4));
        cursor.close();
        // The submission is made off the main thread, so the server's map is polled until it holds
        // the same string the table does.
        assertTrue(AppHost.waitFor(() -> yuepu.equals(server.stub.submitted.get("新曲"))));

        // Leaving the editor after a save sets RESULT_OK with needRefresh "yes", which the caller
        // reads to reload its list.
        editor.onBackPressed();
        ShadowActivity shadow = shadowOf(editor);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("yes", shadow.getResultIntent().getStringExtra("needRefresh"));
    }

    @Test
    public void aRhythmSuggestionEntersTheBufferedNotes() {
        // Clicks the keys directly, without the type helper, so radioButton2 is not clicked first.
        // The suggestion button has to bring these buffered notes into the score.
        for (int key : new int[]{R.id.y1, R.id.y2, R.id.y3, R.id.y5}) editor.findViewById(key).performClick();
        editor.findViewById(R.id.aiBtn1).performClick();
        // The regex checks only that the four notes appear in order, so the suggestion may add
        // marks between them.
        assertTrue(score().matches("1.*2.*3.*5.*"));
    }

    @Test
    public void anUntitledScoreIsNotSaved() {
        // No title was entered, so the save must stop with the toast and write no row.
        type(R.id.y1, R.id.y2);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        assertEquals("乐谱标题不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new MyDatabaseHelper(editor, "YuepuStore.db", null, 5).getReadableDatabase()
                .rawQuery("select * from YuepuTable", null).getCount());
    }

    @Test
    public void theTitleLookupFillsTheScoreFromTheServer() throws Exception {
        // The server holds a score under this title, and confirming the same title in the dialog
        // starts a lookup for it.
        server.stub.submitted.put("良宵", "3*5*|*6*1,^*|");
        String before = score();
        confirmTitle("良宵");
        // runOneTask runs only the task the click posted, which starts the lookup, and leaves the
        // reply's later main-thread task in the queue.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the dialog's click starts the lookup
        // A second of real time gives the request thread time to finish. The score stays the same
        // because applying the reply needs the main looper, which is not idled here.
        Thread.sleep(1000);
        assertEquals(before, score()); // the reply waits for the main thread

        // waitFor idles the main looper, so the queued reply is applied and the score becomes the
        // server's string.
        assertTrue(AppHost.waitFor(() -> "3*5*|*6*1,^*|".equals(score())));
    }

    @Test
    public void editsKeepTiesAccidentalsAndPastedNotesApart() {
        type(R.id.y1, R.id.hyy, R.id.shengyin); // a sharp on the empty grace-note placeholder
        assertEquals("1,,///*,,///,hyy", score());

        // A new editor gives the next case an empty score, without the notes and marks left from
        // the accidental case.
        editor = Robolectric.buildActivity(QupuBiaozhuActivity.class).setup().get();
        type(R.id.y1, R.id.y2, R.id.连弓, R.id.xjx, R.id.y3, R.id.连弓); // only a bar line back to the last tie
        assertEquals("1,,///,,arcs*2,,///,,arce*|*3,,///", score());

        editor = Robolectric.buildActivity(QupuBiaozhuActivity.class).setup().get();
        type(R.id.y1);
        CreateView view = editor.findViewById(R.id.createView);
        // Lifts a touch at 1.5 times one twentieth of the view's width, on the note typed just
        // before. Select, copy and paste then act on that note.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() / 20f * 1.5f, 10, 0));
        // The order matters: select marks the touched note, copy takes it, and paste appends the
        // copy.
        for (int item : new int[]{R.id.xuanze, R.id.fuzhi, R.id.zhantie}) editor.onOptionsItemSelected(new RoboMenuItem(item));
        type(R.id.s8); // the pasted note becomes an eighth, the copied one stays
        assertEquals("1,,///*1,,/", score());
    }

    @Test
    public void keyAndMeterChangesFromTheMenuGoIntoTheScore() {
        type(R.id.y1, R.id.y2, R.id.xjx);
        // The meter change is typed after a bar line and shows up as its own ZP item before the
        // next note.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.zhuanpai_43));
        type(R.id.y3, R.id.xjx);
        // The key change also comes after a bar line and adds its own run of items between notes 3
        // and 5.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.zhuandiao_G));
        type(R.id.y5);
        assertEquals("1,,///*2,,///*|*ZP,43*3,,///*Z*转*１*＝*G*|*5,,///", score());
    }

    @Test
    public void aScannedCodeBecomesTheTitle() {
        // The scan button lives in the title dialog, so the test keeps a reference to the dialog
        // to read its title field after the result comes back.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btn_scan_qr).performClick();
        Intent scan = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());
        // Delivers the scanner's SCAN_RESULT and format extras as the activity result for the scan
        // request, and the editor puts the text into the open dialog's title field.
        shadowOf(editor).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "茉莉花").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals("茉莉花", ((EditText) dialog.findViewById(R.id.title)).getText().toString());
    }

    /** A photo from the editor's menu: the recognition screen reads it and its result returns. */
    private OpenCVSettingActivity recognize(Bitmap bitmap) throws Exception {
        // The PNG goes into the editor's cache directory; the recognition screen finds it through
        // the imageUri extra the test adds to the intent.
        File image = new File(editor.getCacheDir(), "score.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The takePhoto menu item starts OpenCVSettingActivity for a result. The test takes that
        // started intent and builds the screen from it itself.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.takePhoto));
        Intent photo = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(OpenCVSettingActivity.class.getName(), photo.getComponent().getClassName());
        photo.putExtra("imageUri", Uri.fromFile(image).toString());
        OpenCVSettingActivity recognition = Robolectric.buildActivity(OpenCVSettingActivity.class, photo).setup().get();
        // Recognition finishes the screen when it is done, and finishing is polled because the
        // work does not complete during setup.
        assertTrue(AppHost.waitFor(recognition::isFinishing));
        // The recognition's result code and data go back to the editor as the reply to the photo
        // request, the same as a returning activity.
        shadowOf(editor).receiveResult(photo, shadowOf(recognition).getResultCode(), shadowOf(recognition).getResultIntent());
        return recognition;
    }

    /**
     * NATIVE graphics mode makes Canvas and Bitmap draw real pixels, so the drawn columns are
     * actually in the image the recognition reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoRecognitionReturnsTheScoreTheModelReadsFromTheImage() throws Exception {
        // Columns of 32 px: black reads as "1", mid-grey as a higher digit, white as the CTC blank.
        Bitmap bitmap = Bitmap.createBitmap(2048, 128, Bitmap.Config.ARGB_8888);
        // The 2048 px width holds 64 columns of 32 px. The black rectangle fills column 2 (x 64 to
        // 96) and the grey one fills column 8 (x 256 to 288); the rest stays white.
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        canvas.drawRect(64, 0, 96, 128, paint);
        paint.setColor(Color.rgb(128, 128, 128));
        canvas.drawRect(256, 0, 288, 128, paint);
        String yuepu = shadowOf(recognize(bitmap)).getResultIntent().getStringExtra("yuepu");
        // The two marked columns give two symbols joined by the separator, in the left-to-right
        // order of the columns.
        assertEquals("1*5", yuepu);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoWithNothingToReadLeavesTheScoreAsItWas() throws Exception {
        // The notes typed first give a non-empty score, so an unchanged score shows the cancelled
        // result did not overwrite it.
        type(R.id.y1, R.id.y2);
        String before = score();
        Bitmap blank = Bitmap.createBitmap(2048, 128, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // An all-white image yields nothing, so the recognition screen returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recognize(blank)).getResultCode());
        assertEquals(before, score());
    }

    @Test
    public void aModelDownloadCutOffMidwayIsReportedAndKeepsNoPartFile() throws Exception {
        // Port 0 picks a free port. Closing the socket at the end of the try block makes accept
        // throw, which ends the server thread through its catch.
        try (ServerSocket cutting = new ServerSocket(0)) {
            new Thread(() -> {
                while (true) {
                    try (Socket socket = cutting.accept()) {
                        InputStream in = socket.getInputStream();
                        // Reads until the blank line that ends the request headers. end counts
                        // matching CR and LF in turn; for example, after "\r\n\r" it is 3, and the
                        // next "\n" makes it 4 and stops.
                        for (int end = 0; end < 4; ) end = in.read() == (end % 2 == 0 ? '\r' : '\n') ? end + 1 : 0;
                        // Promises 100000 bytes but sends four and closes, so each download ends
                        // early.
                        socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\npart".getBytes(StandardCharsets.US_ASCII));
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
            ModelDownloadHelper helper = new ModelDownloadHelper(editor);
            // The helper sends its requests to the cutting server's port instead of its default
            // address.
            helper.setServerUrl("http://localhost:" + cutting.getLocalPort() + "/");
            String[] failure = {null};
            helper.setDownloadCallback(new ModelDownloadHelper.DownloadCallback() {
                @Override
                public void onAllDownloaded() {
                }

                @Override
                public void onDownloadFailed(String errorMsg) {
                    failure[0] = errorMsg;
                }
            });
            // The download runs off the main thread and reports through the callback, so the
            // failure field is polled.
            helper.ensureModelsDownloaded();
            assertTrue(AppHost.waitFor(() -> failure[0] != null));
            // The message reports that two files failed. The test then checks that best.onnx was
            // not left partly written.
            assertEquals("下载失败: 2 个文件未能下载", failure[0]);
            assertFalse(helper.getModelFile("best.onnx").exists());
        }
    }
}
