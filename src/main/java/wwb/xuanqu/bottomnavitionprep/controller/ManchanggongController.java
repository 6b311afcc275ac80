/*
 * Feeds each Microphone reading into the manchanggong view: after setMicrophone registers this
 * observer, every notification passes the level and frequency on.
 */
package wwb.xuanqu.bottomnavitionprep.controller;

import android.app.Activity;

import java.util.Observable;
import java.util.Observer;

import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.tools.Microphone;
import wwb.xuanqu.bottomnavitionprep.views.manchanggongView;

public class ManchanggongController implements Observer {
    private Microphone microphone;
    private manchanggongView manchanggongView;

    public ManchanggongController(Activity activity) {
        manchanggongView=activity.findViewById(R.id.manchanggong);

    }

    public void setMicrophone(Microphone microphone) {
        this.microphone = microphone;
        microphone.addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Needs o to be a Microphone and arg a Float; other types throw ClassCastException.
        manchanggongView.setDB(((Microphone) o).getDB());
        manchanggongView.setFreq((float)arg);

    }
}
