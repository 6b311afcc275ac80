/*
 * Covers browsing scores: the category list on the main screen, the per-category list screen, and
 * what tapping, long-pressing and searching its rows do. The lists are RecyclerViews, which the
 * helpers lay out by hand so view holders exist and row texts can be read back. Started activities
 * are checked through the shadow's record of Intents. Rows that come from the stub server appear
 * asynchronously, so those tests poll with AppHost.waitFor. The last two tests check custom views
 * by collecting the strings they pass to Canvas.drawText.
 */
package wwb.xuanqu.bottomnavitionprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import wwb.xuanqu.bottomnavitionprep.activity.BanzouPracticeActivity;
import wwb.xuanqu.bottomnavitionprep.activity.ManchanggongActivity;
import wwb.xuanqu.bottomnavitionprep.activity.PracticeActivity;
import wwb.xuanqu.bottomnavitionprep.activity.QupuLiebiaoActivity;
import wwb.xuanqu.bottomnavitionprep.tools.MyDatabaseHelper;
import wwb.xuanqu.bottomnavitionprep.views.manchanggongView;

@RunWith(RobolectricTestRunner.class)
public class ScoreListTest {

    @Rule
    public final AppHost.Server server = new AppHost.Server();

    /**
     * Builds the list screen for one category name and lays out its list once.
     */
    private static QupuLiebiaoActivity openCategory(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QupuLiebiaoActivity.class).putExtra("category", category);
        QupuLiebiaoActivity activity = Robolectric.buildActivity(QupuLiebiaoActivity.class, intent).setup().get();
        layOut(activity);
        return activity;
    }

    private static RecyclerView layOut(QupuLiebiaoActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Robolectric does not lay these views out by itself. Measuring and laying out at 480×2000
        // makes the RecyclerView bind holders for the rows that fit; without this,
        // findViewHolderForAdapterPosition returns null. The helper is called again after each
        // adapter change, to rebind.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Throws a NullPointerException if the position has no bound holder, for example a row
        // below the laid-out 2000 px.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void aCategoryOpensItsListAndLongBowItsOwnScreen() {
        AppHost.bindMetronomeService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView categories = main.findViewById(R.id.list_qupu_leibie);
        // Position 3 of the category list is 基础练习. It opens the list screen with that name in the
        // 'category' extra.
        categories.performItemClick(null, 3, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(QupuLiebiaoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("基础练习", intent.getStringExtra("category"));
        QupuLiebiaoActivity list = Robolectric.buildActivity(QupuLiebiaoActivity.class, intent).setup().get();
        RecyclerView rows = layOut(list);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("D调上把位音阶练习", rowText(rows, 0, R.id.yuequ_name));

        // Tapping a basic-practice row starts PracticeActivity for a result, not with a plain
        // start.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent practice = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PracticeActivity.class.getName(), practice.getComponent().getClassName());

        // Position 7 opens the long-bow screen directly instead of a list.
        categories.performItemClick(null, 7, 7);
        assertEquals(ManchanggongActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the list is built once more when the tab's view comes back
        androidx.fragment.app.FragmentManager fragments = main.getSupportFragmentManager();
        androidx.fragment.app.Fragment tab = fragments.findFragmentById(R.id.fragment_container);
        // Detaching and then attaching the tab recreates its view. The new ListView must again
        // hold all 13 categories.
        fragments.beginTransaction().detach(tab).commitNow();
        fragments.beginTransaction().attach(tab).commitNow();
        assertEquals(13, main.<ListView>findViewById(R.id.list_qupu_leibie).getAdapter().getCount());
    }

    @Test
    public void anExamRowFetchesItsScoreFromTheServerAndOpensPractice() throws Exception {
        QupuLiebiaoActivity activity = openCategory("考级练习");
        RecyclerView rows = layOut(activity);
        // The score for row 1 of the exam category is fetched from the server. The started
        // activity appears only after the reply, hence the polling.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Yuequ yuequ = (Yuequ) intent.getSerializableExtra("yuequ");
        assertEquals("G调中把位练习", yuequ.getName());
        // The fetched score text travels in the Yuequ extra of the Intent.
        assertTrue(yuequ.getYuepu().startsWith("1,,,,arcs*3,,/*4,,/,,arce*|"));
        assertEquals(PracticeActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void anAccompanimentRowOpensAccompanimentPractice() throws Exception {
        QupuLiebiaoActivity activity = openCategory("伴奏曲谱");
        layOut(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BanzouPracticeActivity.class.getName(), intent.getComponent().getClassName());
        Yuequ yuequ = (Yuequ) intent.getSerializableExtra("yuequ");
        assertEquals("小花鼓", yuequ.getName());
        assertTrue(yuequ.getYuepu().startsWith("3,,,,,,ㄅ*3,,,,,,ㄅ*|*")); // the melody stands beside the accompaniment
        // The accompaniment travels in its own banzouYuepu extra, beside the Yuequ.
        assertTrue(intent.getStringExtra("banzouYuepu").startsWith("6,.*3,.*|*"));
    }

    @Test
    public void myScoresAreGroupedByLabelAndCanBeRelabelledAndDeleted() {
        // Opens the app's database file name at the version from resources, so the rows inserted
        // here are the ones the list screen reads.
        SQLiteDatabase db = new MyDatabaseHelper(RuntimeEnvironment.getApplication(), "YuepuStore.db", null,
                RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.DBversion)).getWritableDatabase();
        insert(db, "小星星", "儿歌");
        insert(db, "练习一", "");
        QupuLiebiaoActivity activity = openCategory("我的曲谱");
        RecyclerView rows = layOut(activity);
        // Four rows: a 未分类 header for the blank label, then 练习一, then the 儿歌 header, then 小星星.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("未分类", rowText(rows, 0, R.id.txt_group_title));
        assertEquals("练习一", rowText(rows, 1, R.id.yuequ_name));
        assertEquals("儿歌", rowText(rows, 2, R.id.txt_group_title));

        rows.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // Menu item 0 opens a relabel dialog whose view is an EditText.
        activity.onContextItemSelected(new RoboMenuItem(0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("儿歌");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work from the positive button before the list is laid out again.
        ShadowLooper.idleMainLooper();
        rows = layOut(activity);
        // With both scores now under 儿歌, only one header is left, so three rows in all.
        assertEquals(3, rows.getAdapter().getItemCount());

        rows.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        // Menu item 1 deletes row 2. One score must remain in the table, and it must be the one
        // still shown at row 1.
        activity.onContextItemSelected(new RoboMenuItem(1));
        Cursor cursor = db.rawQuery("select title from YuepuTable", null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(rowText(layOut(activity), 1, R.id.yuequ_name), cursor.getString(0));
        cursor.close();
    }

    /**
     * Inserts a minimal score row with a fixed key, meter, speed and notation; only the title and
     * the label vary.
     */
    private static void insert(SQLiteDatabase db, String title, String biaoqian) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("biaoqian", biaoqian);
        values.put("diaohao", "D");
        values.put("paihao", "2/4");
        values.put("speed", 60);
        values.put("yuepu", "1*2*|*3*4*|");
        db.insert("YuepuTable", null, values);
    }

    @Test
    public void theSharedSearchListsTheServersMatches() throws Exception {
        QupuLiebiaoActivity activity = openCategory("共享曲谱");
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("赛", true);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Polls until the server's answer leaves exactly one row in the list.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("赛马", rowText(layOut(activity), 0, R.id.yuequ_name));
        assertEquals("二胡爱好者", rowText(layOut(activity), 0, R.id.yuequ_biaoqian));
    }

    @Test
    public void theLongBowScreenDrawsTheLevelOfAFedToneAndItsSpread() throws Exception {
        AppHost.feedTone(330, 22050); // peak 12000: RMS 8485, 78.6 dB
        ManchanggongActivity activity = Robolectric.buildActivity(ManchanggongActivity.class).setup().get();
        manchanggongView view = activity.findViewById(R.id.manchanggong);
        Field points = manchanggongView.class.getDeclaredField("xyList");
        points.setAccessible(true);
        // xyList is the view's private list of plotted points. It is read live while the screen
        // records.
        List<int[]> xyList = (List<int[]>) points.get(view);
        activity.findViewById(R.id.start).performClick();
        assertTrue(AppHost.waitFor(() -> xyList.size() > 3));
        activity.findViewById(R.id.start).performClick();
        // 12000/√2 ≈ 8485, and 20·log10(8485) ≈ 78.6 dB, which is stored as the int 78. Every
        // point must sit at 78, so the spread shown is 0.
        for (int[] point : xyList) assertEquals(78, point[1]);
        assertEquals("波动值：0", drawnText(view));

        AppHost.feedTone(330, 22050, 12000, 3000); // 78.6 and 66.5 dB in turn
        activity.findViewById(R.id.start).performClick();
        // Waits for more than 20 points, so that both levels are recorded and the spread can no
        // longer be 0.
        assertTrue(AppHost.waitFor(() -> xyList.size() > 20));
        activity.findViewById(R.id.start).performClick();
        assertNotEquals("波动值：0", drawnText(view));
    }

    @Test
    public void notationAndLevelViewsDrawFromTheirFirstPass() {
        Context context = RuntimeEnvironment.getApplication();
        // Each view is drawn straight after it is built, with no measure or layout pass in
        // between.
        AiBanzouButton beats = new AiBanzouButton(context);
        beats.setAiInput(Collections.singletonList(new String[]{"5", "^", "/"}));
        assertEquals("5", drawnText(beats));
        manchanggongView level = new manchanggongView(context);
        level.setDB(60);
        level.setFreq(330);
        assertEquals("波动值：0", drawnText(level));
        YinfuButton symbol = new YinfuButton(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.yinfu, "3^").build());
        assertEquals("3", drawnText(symbol));
    }

    private static String drawnText(View view) {
        StringBuilder text = new StringBuilder();
        // An anonymous Canvas over a 1080×800 bitmap records each string passed to
        // drawText(String, float, float, Paint). Other drawText overloads are not recorded.
        view.draw(new Canvas(Bitmap.createBitmap(1080, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                text.append(s);
            }
        });
        return text.toString();
    }
}
