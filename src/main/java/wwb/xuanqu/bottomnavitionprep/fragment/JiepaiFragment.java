/*
 * Runs a metronome screen whose timing and state live in a bound MetronomeService.
 * onActivityCreated finds the views, wires the seek bar, the play button and the accent add and
 * remove buttons, and starts binding. onServiceConnected stores the service, registers this
 * fragment as its tick listener, and copies tick count, accent pattern and tempo into the views.
 * Each control handler checks isBound() first, so input before the connection changes only local
 * text. The service reports beats back through onTick and onStopTicks. The accent switches in
 * emphasisLayout and the service's accent list are kept at the same length and order.
 */
package wwb.xuanqu.bottomnavitionprep.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.services.MetronomeService;
import wwb.xuanqu.bottomnavitionprep.utils.ConversionUtils;
import wwb.xuanqu.bottomnavitionprep.views.EmphasisSwitch;
import wwb.xuanqu.bottomnavitionprep.views.MetronomeView;
import wwb.xuanqu.bottomnavitionprep.views.TicksView;

public class JiepaiFragment extends Fragment implements ServiceConnection,
        TicksView.OnTickChangedListener, MetronomeService.TickListener,
        EmphasisSwitch.OnCheckedChangeListener {

    private TicksView ticksView;
    private MetronomeView metronomeView;
    private TextView bpmView;
    private SeekBar seekBar;
    private ImageView playView;
    private LinearLayout emphasisLayout;
    private ImageView addEmphasisView;
    private ImageView removeEmphasisView;
    /**
     * Set in onServiceConnected. isBound() also requires myService to be non-null before any
     * service call.
     */
    private boolean isBound;

    private MetronomeService myService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_jiepai, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        metronomeView = getActivity().findViewById(R.id.metronome);
        bpmView = getActivity().findViewById(R.id.bpm);

        seekBar = getActivity().findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is offset by 30 beats per minute: progress 0 gives 30 and progress 90
                // gives 120. The label updates even before the service is bound.
                bpmView.setText((progress + 30) + " 拍/分钟");
                if (!isBound()) return;
                myService.setBpm(progress + 30);
                // The interval is re-read after setBpm so that the animation follows the new
                // tempo.
                metronomeView.setInterval(myService.getInterval());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        playView = getActivity().findViewById(R.id.play);
        // bind service and set listeners
        Intent intent = new Intent(getActivity(), MetronomeService.class);
        // Binding is asynchronous. onServiceConnected is called later on the main thread, so on a
        // first creation the isBound() block below usually finds nothing bound.
        getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);

        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBound()) return;
                if (myService.isPlaying()) {
                    myService.pause();
                    playView.setImageResource(R.drawable.ic_play);
                } else {
                    myService.play();
                    playView.setImageResource(R.drawable.ic_pause);
                }
            }
        });

        ticksView = getActivity().findViewById(R.id.ticks);
        ticksView.setListener(this);

        emphasisLayout = getActivity().findViewById(R.id.emphasis);

        // Applies when the fragment instance still holds a connected service while its views are
        // rebuilt. It restores the views from the service instead of waiting for a new connection.
        if (isBound()) {
            ticksView.setTick(myService.getTick());
            metronomeView.setInterval(myService.getInterval());
            // Reverses the +30 offset, so 120 BPM becomes progress 90.
            seekBar.setProgress(myService.getBpm() - 30);
            playView.setImageResource(myService.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
            emphasisLayout.removeAllViews();
            Log.i("wenbo", "onActivityCreated: "+myService.getEmphasisList().size());
            for (boolean accented :
                    myService.getEmphasisList()) {
                // Switches restored here are built without subscribe(), unlike those created in
                // onServiceConnected and by the add button.
                emphasisLayout.addView(getEmphasisSwitch(accented, false));
            }
        }

        addEmphasisView = getActivity().findViewById(R.id.add);
        removeEmphasisView = getActivity().findViewById(R.id.remove);

        addEmphasisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Together with the remove check, this keeps the accent count between 2 and 6. A
                // new beat starts unaccented in both the layout and the service list.
                if (isBound() && myService.getEmphasisList().size() < 6){
                    emphasisLayout.addView(getEmphasisSwitch(false, true));
                    List<Boolean> emphasisList = myService.getEmphasisList();
                    emphasisList.add(false);
                    myService.setEmphasisList(emphasisList);
                }
            }
        });

        removeEmphasisView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBound() && myService.getEmphasisList().size() > 2){
                    List<Boolean> emphasisList = myService.getEmphasisList();
                    // The same index is removed from both the list and the layout, so switch i
                    // still matches list entry i.
                    int pos = emphasisList.size() - 1;
                    emphasisList.remove(pos);
                    myService.setEmphasisList(emphasisList);
                    emphasisLayout.removeViewAt(pos);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // stop if playing
        if (isBound() && myService.isPlaying())
            myService.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unbind service
        getActivity().unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast to LocalBinder works only because the service runs in this process and returns
        // its own binder.
        myService = ((MetronomeService.LocalBinder) service).getService();
        myService.setTickListener(this);

        isBound = true;

        // These checks cover a connection that arrives before the views have been looked up.
        if (ticksView != null)
            ticksView.setTick(myService.getTick());

        if (emphasisLayout != null) {
            emphasisLayout.removeAllViews();
            for (boolean accented :
                   myService.getEmphasisList()) {
                emphasisLayout.addView(getEmphasisSwitch(accented, true));
            }
        }

        bpmView.setText(myService.getBpm() + " 拍/分钟");
        // setProgress fires onProgressChanged when the value changes. That sends the same tempo
        // back to the service and refreshes the interval.
        seekBar.setProgress(myService.getBpm() - 30);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onAboutViewColorChanged(int color) {

    }

    @Override
    public void onBpmChanged(int bpm) {

    }

    @Override
    public void onTick(boolean outerCircle, int beat) {
        // outerCircle is passed unchanged to the animation.
        metronomeView.onTick(outerCircle);
        // Only the switch whose index equals beat is lit. A beat outside 0 to childCount-1 lights
        // none.
        for (int i = 0; i < emphasisLayout.getChildCount(); i++) {
            ((EmphasisSwitch)emphasisLayout.getChildAt(i)).setAccented(i == beat);
        }
    }


    @Override
    public void onStartTicks() {

    }

    @Override
    public void onStopTicks() {
        // Called when the service stops ticking. It resets the play icon and clears every accent
        // highlight.
        playView.setImageResource(R.drawable.ic_play);
        for (int i = 0; i < emphasisLayout.getChildCount(); i++) {
            ((EmphasisSwitch)emphasisLayout.getChildAt(i)).setAccented(false);
        }
    }

    @Override
    public void onTickChanged(int newTick) {
        // Forwards the tick count chosen in TicksView. Changes made while unbound are dropped.
        if (isBound()) myService.setTick(newTick);
    }

    private boolean isBound() {
        return isBound && myService != null;
    }

    private EmphasisSwitch getEmphasisSwitch(boolean checked, boolean subscribe) {
        EmphasisSwitch es = new EmphasisSwitch(getActivity());
        es.setChecked(checked);
        es.setOnCheckedChangeListener(this);
        // Each switch is a square of 40 dp converted to pixels.
        es.setLayoutParams(new LinearLayout.LayoutParams(ConversionUtils.getPixelsFromDp(40), ConversionUtils.getPixelsFromDp(40)));
        if (subscribe) es.subscribe();
        return es;
    }

    @Override
    public void onCheckedChanged(EmphasisSwitch emphasisSwitch, boolean isChecked) {
        // Rebuilds the whole accent list from the switches in layout order, rather than patching
        // one entry, so index i always reflects child i.
        if (isBound()){
            List<Boolean> list = new ArrayList<>();
            for (int i = 0; i < emphasisLayout.getChildCount(); i++) {
                list.add(((EmphasisSwitch)emphasisLayout.getChildAt(i)).isChecked());
            }
            myService.setEmphasisList(list);
        }
    }
}
