package wwb.xuanqu.bottomnavitionprep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import wwb.xuanqu.bottomnavitionprep.services.MetronomeService;

/**
 * What the Android system does for the app under Robolectric: binding MetronomeService hands
 * over the binder of a real, created service.
 */
public final class AppHost {

    public static MetronomeService bindMetronomeService() {
        Application app = RuntimeEnvironment.getApplication();
        MetronomeService service = Robolectric.setupService(MetronomeService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MetronomeService.class),
                new ComponentName(app, MetronomeService.class), service.onBind(null));
        return service;
    }
}
