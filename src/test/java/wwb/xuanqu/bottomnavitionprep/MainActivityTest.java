/*
 * Starts MainActivity with the metronome service bound, checks that the default list shows 13
 * categories, and checks that selecting each bottom tab puts its fragment in fragment_container.
 */
package wwb.xuanqu.bottomnavitionprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import wwb.xuanqu.bottomnavitionprep.fragment.FaxianFragment;
import wwb.xuanqu.bottomnavitionprep.fragment.JiepaiFragment;
import wwb.xuanqu.bottomnavitionprep.fragment.QupuLeibieFragment;
import wwb.xuanqu.bottomnavitionprep.fragment.TiaoyinFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsCategoriesAndEachTabItsFragment() {
        // Binding is set up before the activity is built, so its bindService call on creation
        // receives the real service binder.
        AppHost.bindMetronomeService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Idling lets the posted fragment transaction commit, so the category list exists before
        // it is looked up.
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.list_qupu_leibie);
        // The category list must have exactly 13 rows.
        assertEquals(13, list.getAdapter().getCount());

        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        // Each row pairs a bottom navigation item id with the fragment class that item must show.
        Object[][] tabs = {{R.id.nav_tiaoyin, TiaoyinFragment.class}, {R.id.nav_jiepai, JiepaiFragment.class},
                {R.id.nav_faxian, FaxianFragment.class}, {R.id.nav_lianxi, QupuLeibieFragment.class}};
        for (Object[] tab : tabs) {
            nav.setSelectedItemId((Integer) tab[0]);
            // Selecting a tab posts its fragment transaction, so the looper is idled before the
            // container's fragment is read.
            ShadowLooper.idleMainLooper();
            assertTrue(((Class<?>) tab[1]).isInstance(
                    activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        }
    }
}
