/*
 * Drives the discover tab and each screen it opens under Robolectric, and checks that the screens
 * write what they should to the "user" SharedPreferences and to the test server. Before each test,
 * the AppHost.Server rule starts a fresh server.stub, and tests fill its records, users and
 * versionCode to shape what the app receives. Work that runs on request threads is checked with
 * AppHost.waitFor. It idles the main looper between polls, so replies posted back to the UI thread
 * get applied before the condition is read again.
 */
package wwb.xuanqu.bottomnavitionprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.agconnect.auth.AGConnectAuth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import wwb.xuanqu.bottomnavitionprep.activity.RegisterActivity;
import wwb.xuanqu.bottomnavitionprep.activity.faxian.BaweituActivity;
import wwb.xuanqu.bottomnavitionprep.activity.faxian.CheckOutActivity;
import wwb.xuanqu.bottomnavitionprep.activity.faxian.DongtaiActivity;
import wwb.xuanqu.bottomnavitionprep.activity.faxian.InfoActivity;
import wwb.xuanqu.bottomnavitionprep.activity.faxian.PrivacyPolicy;
import wwb.xuanqu.bottomnavitionprep.activity.faxian.ShezhiActivity;
import wwb.xuanqu.bottomnavitionprep.activity.faxian.YanzouFuhaoActivity;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /**
     * The rule starts server.stub before each test and stops it after, so records and users added
     * in one test never reach the next.
     */
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private SharedPreferences prefs;

    /**
     * The screens read and write this same "user" file, so tests seed keys such as nickname or
     * privacyPolicy here before building the screen that reads them.
     */
    @Before
    public void readPreferences() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * Gets the row view from the adapter and passes position as both position and id, so the
     * list's item-click listener runs as it would for a real tap; a null convertView makes the
     * adapter build a fresh row.
     */
    private static void clickItem(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void eachItemOpensItsScreen() {
        MainActivity activity = AppHost.openTab(R.id.nav_faxian);
        ListView list = activity.findViewById(R.id.list_faxian);
        Class<?>[] screens = {RegisterActivity.class, DongtaiActivity.class, ShezhiActivity.class, BaweituActivity.class,
                YanzouFuhaoActivity.class, InfoActivity.class, PrivacyPolicy.class, CheckOutActivity.class};
        // The list has one row more than the eight screens. That last row, position 8, is the
        // update check used in the next test, so adding or removing a menu entry fails here first.
        assertEquals(screens.length + 1, list.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            clickItem(list, i);
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the intent its own click started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Building the screen from the recorded intent checks that it starts with exactly the
            // extras the list sent and does not finish itself during setup.
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup().get();
            assertFalse(screen.isFinishing());
        }
        assertEquals("版本号：1.0", ((TextView) activity.findViewById(R.id.versionName)).getText().toString());
    }

    @Test
    public void updateCheckOffersANewerVersionAndOtherwiseSaysItIsCurrent() throws Exception {
        // Stored with commit before the tab is built, so the value is on disk when the screens
        // read it.
        prefs.edit().putString("privacyPolicy", "accept").commit();
        MainActivity activity = AppHost.openTab(R.id.nav_faxian);
        ListView list = activity.findViewById(R.id.list_faxian);
        // With the server's default versionCode, the check finds a newer version and shows a
        // dialog. The check replies from a request thread, hence the wait.
        clickItem(list, 8);
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.king.app.dialog.R.id.btnDialogConfirm).performClick();
        // Confirming starts the updater library's DownloadService, a service and not an activity,
        // so the intent is read from the application's started services.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.king.app.updater.service.DownloadService", download.getComponent().getClassName());

        // Dropping versionCode to 1 makes the second check find nothing newer, and the app answers
        // with a toast instead of a dialog.
        server.stub.versionCode = 1;
        clickItem(list, 8);
        assertTrue(AppHost.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aSettingIsStoredAtOnceAndTheThemeRecreatesTheScreen() {
        // Each tap is stored right away. The defaults passed to getInt (90, 1, 0) differ from the
        // expected values, so a tap that stored nothing fails the assertion.
        ShezhiActivity screen = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
        screen.findViewById(R.id.normal).performClick();
        assertEquals(65, prefs.getInt("textSize", 90));
        screen.findViewById(R.id.fiveStep).performClick();
        assertEquals(5, prefs.getInt("sliderStep", 1));
        screen.findViewById(R.id.radioButton2).performClick();
        // The theme is stored as a style resource id, not as a name or index.
        assertEquals(R.style.AppThemeGreen, prefs.getInt("themeColor", 0));
    }

    @Test
    public void theFingerboardChartFollowsThePositionButtonsAndTheKey() throws Exception {
        BaweituActivity screen = Robolectric.buildActivity(BaweituActivity.class).setup().get();
        Object chart = screen.findViewById(R.id.baweituView);
        // bawei and qudiao are private fields of the chart view, read by reflection, so renaming
        // either field in the view breaks this test with NoSuchFieldException.
        Field bawei = chart.getClass().getDeclaredField("bawei");
        Field qudiao = chart.getClass().getDeclaredField("qudiao");
        bawei.setAccessible(true);
        qudiao.setAccessible(true);
        screen.findViewById(R.id.zhongbawei).performClick();
        assertEquals("中把位", bawei.get(chart));
        ((ViewGroup) screen.findViewById(R.id.qudiao)).getChildAt(5).performClick();
        // The sixth child of the qudiao group (index 5) must set the "G调" value; reordering the
        // buttons in the layout changes which value is expected.
        assertEquals("G调", qudiao.get(chart));
        // The fanhui button finishes the screen.
        screen.findViewById(R.id.fanhui).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theFeedShowsTheRecordsTheServerHolds() throws Exception {
        // The server holds two records. With a nickname stored, the first load is expected to list
        // only one of them.
        server.stub.records.add(record("良宵", "张三", "85%"));
        server.stub.records.add(record("赛马", "李四", "70%"));
        prefs.edit().putString("nickname", "张三").commit();
        DongtaiActivity screen = Robolectric.buildActivity(DongtaiActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));

        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("李四", false);
        // The search keeps the count at 1, so the adapter object itself is captured to tell when
        // the reply has replaced it.
        RecyclerView.Adapter<?> first = list.getAdapter();
        screen.findViewById(R.id.searchBtn).performClick();
        // Each reply gets a new adapter once the request thread has filled the list.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != first));
        assertEquals(1, list.getAdapter().getItemCount());
        // Robolectric does not lay out the RecyclerView by itself. Measuring and then laying it
        // out in 480 by 800 bounds creates the row views, so getChildAt(0) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("李四", ((TextView) list.getChildAt(0).findViewById(R.id.nickname)).getText().toString());

        // a reply that lacks a field is reported, and the list on screen stays as it was
        Map<String, String> broken = record("良宵", "王五", "90%");
        // Without lianxiTime the app fails to read the reply. The next steps check that this shows
        // the error toast and does not clear the list.
        broken.remove("lianxiTime");
        server.stub.records.add(broken);
        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("王五", false);
        screen.findViewById(R.id.searchBtn).performClick();
        assertTrue(AppHost.waitFor(() -> "获取动态信息异常!".equals(ShadowToast.getTextOfLatestToast())));
        // The failed reply leaves the adapter from the previous search in place, still with one
        // item.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Builds one feed record with the fields the feed reads. speed and lianxiTime are the same for
     * every record; title, nickname and zhunquedu vary.
     */
    private static Map<String, String> record(String title, String nickname, String zhunquedu) {
        Map<String, String> r = new HashMap<>();
        r.put("title", title);
        r.put("nickname", nickname);
        r.put("zhunquedu", zhunquedu);
        r.put("speed", "60");
        r.put("lianxiTime", "2026-12-16 10:00");
        return r;
    }

    @Test
    public void registeringBindsThePhoneAndStoresTheUserOnTheServer() throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Lets work posted during setup run before the fields are typed into.
        ShadowLooper.idleMainLooper();
        ((TextView) screen.findViewById(R.id.nickname)).setText("王二胡");
        ((TextView) screen.findViewById(R.id.phoneNumber)).setText("13800001111");
        // After a code request, getYzm is disabled. The check comes after idling, so the click's
        // posted work has run first.
        screen.findViewById(R.id.getYzm).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.findViewById(R.id.getYzm).isEnabled());
        ((TextView) screen.findViewById(R.id.verifyCode)).setText("246810");
        // Binding stores the nickname locally by the time the looper is idle, while the user
        // record reaches the server from another thread, so that part is polled.
        screen.findViewById(R.id.bangdingBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("王二胡", prefs.getString("nickname", ""));
        assertTrue(AppHost.waitFor(() -> server.stub.users.size() == 1));
        assertEquals("13800001111", server.stub.users.values().iterator().next().get("phoneNumber"));
        assertTrue(AppHost.waitFor(() -> "注册成功：王二胡".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void signingOutClearsTheUserAndTheNickname() {
        // An anonymous sign-in gives the screen a current user to clear, so the null check after
        // sign-out means something.
        AGConnectAuth.getInstance().signInAnonymously();
        prefs.edit().putString("nickname", "张三").commit();
        CheckOutActivity screen = Robolectric.buildActivity(CheckOutActivity.class).setup().get();
        // CheckOutActivity shows a confirmation dialog when it is created. Its positive button
        // signs out, empties the nickname and finishes the screen; the looper is idled before
        // checking.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(AGConnectAuth.getInstance().getCurrentUser());
        assertEquals("", prefs.getString("nickname", ""));
        assertTrue(screen.isFinishing());
    }
}
