package wwb.xuanqu.bottomnavitionprep;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context, so classes without one of their own can reach resources and
 * preferences.
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
