/*
 * Relays pitch readings from a Microphone to the screen: setMicrophone registers this object as an
 * observer, and each update shows the frequency rounded in the fre_text view and passes the raw
 * value to the ClockView. setClockView must run before the first update, because update uses
 * clockView without a null check.
 */
package wwb.xuanqu.bottomnavitionprep.controller;

import android.app.Activity;
import android.widget.TextView;

import java.util.Observable;
import java.util.Observer;

import wwb.xuanqu.bottomnavitionprep.MainActivity;
import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.tools.Microphone;
import wwb.xuanqu.bottomnavitionprep.views.ClockView;

/**
 * 控制器
 * 作为观察者 收听数据更新
 */
public class Controller implements Observer {


    private static final String TAG = "wenbo";
    private MainActivity mainActivity;
    TextView tv;
    TextView piancha;
    private ClockView clockView;
    private Microphone microphone;

    public Controller(Activity activity) {
        mainActivity = (MainActivity) activity;
        tv = mainActivity.findViewById(R.id.fre_text);
        piancha = mainActivity.findViewById(R.id.piancha_text);
    }

    public void setMicrophone(Microphone microphone) {
        this.microphone = microphone;
        microphone.addObserver(this);
    }

    public void setClockView(ClockView clockView) {
        this.clockView = clockView;
    }

    @Override
    public void update(Observable o, Object arg) {

        // The cast unboxes a Float, so an argument of any other type throws ClassCastException.
        float fre=(float)arg;
        tv.setText("频率：" + (Math.round(fre)));
        clockView.setFreq(fre);
    }

}
