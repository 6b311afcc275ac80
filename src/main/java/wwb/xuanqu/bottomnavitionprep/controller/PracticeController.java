/*
 * Passes each frequency a Microphone reports to MyView once setMicrophone registers this observer;
 * the view is looked up in the constructor, so the activity's layout must already be set.
 */
package wwb.xuanqu.bottomnavitionprep.controller;

import android.app.Activity;

import java.util.Observable;
import java.util.Observer;

import wwb.xuanqu.bottomnavitionprep.MyView;
import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.tools.Microphone;

public class PracticeController implements Observer {
    private Microphone microphone;
    private MyView myView;

    public PracticeController(Activity activity) {
        myView = activity.findViewById(R.id.myView);

    }

    public void setMicrophone(Microphone microphone) {
        this.microphone = microphone;
        microphone.addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        myView.setFreq((float) arg);

    }
}
