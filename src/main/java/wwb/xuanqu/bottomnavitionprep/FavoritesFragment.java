/*
 * Runs a metronome screen on top of a service that it both starts and binds. myService stays null
 * until onServiceConnected delivers the binder, so every handler that touches the service checks
 * it first. Once connected, the fragment copies the service's tick count and tempo into the tick
 * view, label and seek bar. After that, user input flows to the service: seek bar moves set the
 * BPM, the play button toggles playback and tick edits set the tick. Service callbacks flow back:
 * onTick flashes the metronome view and onStopTicks resets the play icon. Tearing down the view
 * pauses playback and unbinds.
 */
package wwb.xuanqu.bottomnavitionprep;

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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import wwb.xuanqu.bottomnavitionprep.services.MetronomeService;
import wwb.xuanqu.bottomnavitionprep.views.MetronomeView;
import wwb.xuanqu.bottomnavitionprep.views.TicksView;

public class FavoritesFragment extends Fragment implements ServiceConnection,
        TicksView.OnTickChangedListener, MetronomeService.TickListener{

    private MetronomeService myService;
    private MetronomeView metronomeView;
    private TextView bpmView;
    private ImageView playView;
    private SeekBar seekBar;
    private TicksView ticksView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("MyService2","FavoritesFragment中的onCreateView()方法此时执行");
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("MyService2","FavoritesFragment中的onActivityCreated()方法此时执行");
        metronomeView=getActivity().findViewById(R.id.metronome);
        bpmView=getActivity().findViewById(R.id.bpm);
        seekBar=getActivity().findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress maps to BPM as progress plus 30, so progress 90 shows "120 BPM". The
                // label updates before the null check, so it follows the bar even before the
                // service connects.
                bpmView.setText((i+30)+" BPM");
                if(myService==null) return;
                myService.setBpm(i+30);
                // The interval is read back after setBpm, so the view animates at the tempo the
                // service now holds.
                metronomeView.setInterval(myService.getInterval());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("MyService2","onStopTrackingTouch");
            }
        });
        playView = getActivity().findViewById(R.id.play);
        Intent bindIntent = new Intent(getActivity(),MetronomeService.class);
        // Starting the service as well as binding it lets it outlive the unbind in onDestroyView.
        // bindService delivers the binder later, through onServiceConnected.
        getActivity().startService(bindIntent);
        getActivity().bindService(bindIntent,this,Context.BIND_AUTO_CREATE);
        Log.i("MyService2","绑定服务了吗？");

        // Same id as playView, so play and playView are the same ImageView.
        ImageView play = getActivity().findViewById(R.id.play);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myService==null) return;
                // The icon shows the action the next tap will take: pause while playing, play
                // while paused.
                if(myService.isPlaying()){
                    myService.pause();
                    playView.setImageResource(R.drawable.ic_play);
                }else{
                    myService.play();
                    playView.setImageResource(R.drawable.ic_pause);
                }

            }
        });
        ticksView=getActivity().findViewById(R.id.ticks);
        ticksView.setListener(this);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Playback pauses whenever this view is torn down. The started service keeps running, but
        // no longer holds this fragment.
        if(myService!=null&&myService.isPlaying()){
            myService.pause();
        }
        if(myService!=null) myService.setTickListener(null);
        getActivity().unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.i("MyService2","onServiceConnected此时执行");
        // The cast assumes the binder is the service's LocalBinder from an in-process binding.
        myService = ((MetronomeService.LocalBinder)iBinder).getService();
        myService.setTickListener(this);
        if(ticksView!=null){
            // Copies the service's current tick into the view, so a re-created screen shows the
            // service's state rather than the layout default.
            ticksView.setTick(myService.getTick());
        }
        bpmView.setText(myService.getBpm()+" BPM");
        // Inverse of the +30 mapping: BPM 100 gives progress 70. If the progress changes,
        // onProgressChanged fires and writes the same BPM back to the service.
        seekBar.setProgress(myService.getBpm()-30);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    @Override
    public void onTick(boolean accent,int beat) {
        // Only the accent flag reaches the view; the beat index is not used.
        metronomeView.onTick(accent);
    }

    @Override
    public void onBpmChanged(int bpm) {

    }

    @Override
    public void onTickChanged(int tick) {
        // Tick changes made before the service connects are dropped.
        if(myService!=null) myService.setTick(tick);
    }

    @Override
    public void onStartTicks() {
    }

    @Override
    public void onStopTicks() {
        Log.i("MyService2","执行了favorite碎片中的onStopTicks方法");
        // Resets the icon when the service stops ticking, so the next tap reads as play.
        playView.setImageResource(R.drawable.ic_play);
    }

    @Override
    public void onAboutViewColorChanged(int color) {

    }
}
