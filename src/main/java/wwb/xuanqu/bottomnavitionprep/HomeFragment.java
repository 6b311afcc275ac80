/*
 * Runs a tuner screen. RECORD_AUDIO is checked once when the activity is created. A Controller is
 * then built and wired to the clock view. Only when the permission is granted is a Microphone
 * created and handed to the controller. Capture follows the lifecycle: the dispatcher starts in
 * onResume and stops in onStop. Every microphone call is guarded by hasPermission, because
 * microphone stays null otherwise.
 */
package wwb.xuanqu.bottomnavitionprep;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import wwb.xuanqu.bottomnavitionprep.controller.Controller;
import wwb.xuanqu.bottomnavitionprep.tools.Microphone;
import wwb.xuanqu.bottomnavitionprep.views.ClockView;
import wwb.xuanqu.bottomnavitionprep.views.QudiaoView;

public class HomeFragment extends Fragment {
    private static final int MY_PERMISSIONS_REQUEST_AUDIO = 1;
    private Controller controller;
    private Microphone microphone;
    private boolean hasPermission;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // hasPermission is stored here and not re-checked in onResume, so a grant made later is
        // picked up only when onActivityCreated runs again.
        hasPermission = checkPermission();
        Log.i("tuner","hasPermission:"+hasPermission);
        controller = new Controller(getActivity());
        if(hasPermission){
            microphone=new Microphone(getActivity());
            controller.setMicrophone(microphone);
        }
        TextView textView = getActivity().findViewById(R.id.piancha_text);
        ClockView clockView = getActivity().findViewById(R.id.clock_view);
        // One ClockView is shared by the controller and the QudiaoView, and it writes its readout
        // into the piancha TextView.
        controller.setClockView(clockView);
        clockView.setTv(textView);
        QudiaoView qudiaoView = getActivity().findViewById(R.id.qudiao);
        qudiaoView.setClockView(clockView);
    }
    public boolean checkPermission() {
        // Only checks the current grant; it never asks the user.
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.i("MyService2","home碎片onResume()");
        if(hasPermission){
            // Started on resume but stopped on stop rather than on pause, so capture keeps running
            // while the screen is paused but still visible.
            microphone.startDispatcher();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("MyService2","home碎片onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("MyService2","home碎片onStop()");
        if(hasPermission){
            microphone.stopDispatcher();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("MyService2","销毁home碎片");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

}
