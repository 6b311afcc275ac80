/*
 * Shows the discovery menu as a list, opens a screen for each tapped entry, and checks a server
 * for a newer app version. onActivityCreated fills faxianList through initFaxian, binds it to the
 * list view, reads the installed version code and creates a Handler on the main thread. Tapping
 * the update entry calls getCurrentVersion. Its worker thread fetches JSON, and
 * parseJSONWithJSONObject stores versionCode, content and apkUrl in fields and posts message 1.
 * The Handler then compares the two codes and shows either an upgrade dialog or a toast. A failure
 * at the fetch stage or the parse stage posts message 2 with the error text.
 */
package wwb.xuanqu.bottomnavitionprep.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.king.app.dialog.AppDialog;
import com.king.app.dialog.AppDialogConfig;
import com.king.app.updater.AppUpdater;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wwb.xuanqu.bottomnavitionprep.Adapter.FaxianAdapter;
import wwb.xuanqu.bottomnavitionprep.Faxian;
import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.activity.RegisterActivity;
import wwb.xuanqu.bottomnavitionprep.activity.faxian.BaweituActivity;
import wwb.xuanqu.bottomnavitionprep.activity.faxian.CheckOutActivity;
import wwb.xuanqu.bottomnavitionprep.activity.faxian.DongtaiActivity;
import wwb.xuanqu.bottomnavitionprep.activity.faxian.InfoActivity;
import wwb.xuanqu.bottomnavitionprep.activity.faxian.PrivacyPolicy;
import wwb.xuanqu.bottomnavitionprep.activity.faxian.ShezhiActivity;
import wwb.xuanqu.bottomnavitionprep.activity.faxian.YanzouFuhaoActivity;

public class FaxianFragment extends Fragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "wenbo";

    private String mParam1;
    private String mParam2;
    /**
     * "getCurrentVersion" is appended with no separator, so this resource value must end with a
     * slash to form a valid path.
     */
    private String serverUrl;
    private Handler handler;
    /**
     * Stays 0 if the package lookup fails, so any positive server code then offers an upgrade.
     */
    private int clientVersionCode;
    /**
     * serverVersionCode, content and apkUrl are written on the worker thread and read in the
     * Handler. Message 1 is sent only after all three are set.
     */
    private int serverVersionCode;
    private String content;
    private String apkUrl;

    private String nickname = "";
    private Toast toast;
    /**
     * The adapter shows this list directly, so its order is the display order, and a tap's
     * position indexes into it.
     */
    private List<Faxian> faxianList = new ArrayList<>();
    private AppUpdater mAppUpdater;


    public FaxianFragment() {
        // Required empty public constructor
    }


    /**
     * Storing the values in the arguments Bundle, rather than in fields, lets the framework
     * restore them when it recreates the fragment.
     */
    public static FaxianFragment newInstance(String param1, String param2) {
        FaxianFragment fragment = new FaxianFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Bundle is null when the fragment was created with the empty constructor and no
        // arguments were set.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_faxian, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFaxian();
        FaxianAdapter faxianAdapter = new FaxianAdapter(getContext(), R.layout.faxian_item, faxianList);
        ListView listView = getActivity().findViewById(R.id.list_faxian);
        listView.setAdapter(faxianAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The switch dispatches on the label text, so a label renamed in initFaxian needs
                // the matching case changed here. A label with no case does nothing when tapped.
                Faxian faxian = faxianList.get(position);
                switch (faxian.getName()) {
                    case "演奏符号":
                        getContext().startActivity(new Intent(getContext(), YanzouFuhaoActivity.class));
                        break;
                    case "软件设置":
                        getContext().startActivity(new Intent(getContext(), ShezhiActivity.class));
                        break;
                    case "把位图":
                        getContext().startActivity(new Intent(getContext(), BaweituActivity.class));
                        break;
                    case "练习动态":
                        getContext().startActivity(new Intent(getContext(), DongtaiActivity.class));
                        break;
                    case "用户注册":
                        getContext().startActivity(new Intent(getContext(), RegisterActivity.class));
                        break;
                    case "使用说明":
                        getContext().startActivity(new Intent(getContext(), InfoActivity.class));
                        break;
                    case "隐私政策":
                        getContext().startActivity(new Intent(getContext(), PrivacyPolicy.class));
                        break;

                    case "帐号注销":
                        getContext().startActivity(new Intent(getContext(), CheckOutActivity.class));
                        break;
                    // Returns at once. The result arrives later on the main thread through the
                    // handler.
                    case "检查更新":
                        getCurrentVersion();
                        break;
                }
            }
        });


        //显示当前版本号
        TextView versionName = getActivity().findViewById(R.id.versionName);
        // If the lookup throws, the version text keeps its layout default and clientVersionCode
        // keeps its previous value.
        PackageManager manager = getContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getContext().getPackageName(), 0);
            clientVersionCode = info.versionCode;
            versionName.setText("版本号：" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }


        serverUrl = getResources().getString(R.string.ServerUrl);
        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread. That lets handleMessage touch dialogs and toasts, even though the messages come
        // from the worker thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // The test is strictly greater than. For example, server 12 against client
                        // 12 shows the up-to-date toast, while server 13 shows the dialog.
                        if (serverVersionCode > clientVersionCode) {
                            AppDialogConfig config = new AppDialogConfig(getContext());
                            config
                                    .setTitle("发现新版本")
                                    .setConfirm("升级")
                                    .setContent(content)
                                    .setOnClickConfirm(view -> {
                                        // Confirming starts AppUpdater on the apkUrl stored by the
                                        // last parse, then closes the dialog.
                                        mAppUpdater = new AppUpdater(getContext(),apkUrl);
                                        mAppUpdater.start();

                                        AppDialog.INSTANCE.dismissDialog();
                                    });
                            AppDialog.INSTANCE.showDialog(config);


                        } else {
                            showMsg("当前已是最新版本");
                        }

                        break;
                    case 2:
                        // msg.obj holds either a full stack trace from the network step or the
                        // JSONException text from parsing.
                        showMsg("获取服务器软件版本异常：" + msg.obj);
                        break;
                }
            }
        };


    }

    private void showMsg(String msg) {
        Toast toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
        // Centers the toast with no offset. A new Toast is built on every call.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void getCurrentVersion() {
        // The request runs on its own thread because Android forbids network I/O on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(serverUrl + "getCurrentVersion");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // An 8-second limit applies to connecting and to reading. Exceeding either
                    // throws, and the catch below reports it as message 2.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    InputStream in = connection.getInputStream();
                    //下面对获取到的输入流进行读取
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the lines are concatenated without
                    // separators, which JSON parsing tolerates.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    parseJSONWithJSONObject(response.toString());
                } catch (Exception e) {
                    // Renders the whole stack trace to a string so that it can travel in the
                    // message to the toast.
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = sw.toString();
                    handler.sendMessage(msg);
                } finally {
                    // Runs on success and on failure. The connection is null only if the URL or
                    // the open step failed first.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }


    private void parseJSONWithJSONObject(String jsonData) {
        try {
            // Expects an object with an int versionCode and string content and apkUrl. A missing
            // key or malformed text throws JSONException and falls to message 2.
            JSONObject jO = new JSONObject(jsonData);
            serverVersionCode = jO.getInt("versionCode");
            content = jO.getString("content");
            apkUrl = jO.getString("apkUrl");
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            // obtainMessage(2, text) produces the same shape as the network-failure message, so
            // the Handler treats both alike.
            handler.sendMessage(handler.obtainMessage(2, e.toString()));
        }
    }

    /**
     * Entries are appended in display order. The labels must match the cases in the click switch.
     */
    private void initFaxian() {

        Faxian yonghuzhuce = new Faxian("用户注册", R.drawable.ic_baseline_how_to_reg_24);
        faxianList.add(yonghuzhuce);
        Faxian dongtai = new Faxian("练习动态", R.drawable.ic_list_black_24dp);
        faxianList.add(dongtai);
        Faxian shezhi = new Faxian("软件设置", R.drawable.ic_settings_black_24dp);
        faxianList.add(shezhi);
        Faxian bawei = new Faxian("把位图", R.drawable.ic_map_black_24dp);
        faxianList.add(bawei);
        Faxian yanzou = new Faxian("演奏符号", R.drawable.ic_details_black_24dp);
        faxianList.add(yanzou);
        Faxian shuoming = new Faxian("使用说明", R.drawable.ic_info);
        faxianList.add(shuoming);
        Faxian privacu = new Faxian("隐私政策", R.drawable.ic_content_paste_black_24dp);
        faxianList.add(privacu);
        Faxian kill = new Faxian("帐号注销", R.drawable.ic_baseline_mobile_off_24);
        faxianList.add(kill);
        Faxian updata = new Faxian("检查更新", R.drawable.ic_baseline_update_24);
        faxianList.add(updata);

        // The extra entry is added only when a user is signed in and that user's uid equals the
        // given literal exactly.
        AGConnectUser currentUser = AGConnectAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            if(currentUser.getUid().equals("ADMIN_USER_UID")){
                Faxian panzouqu = new Faxian("创建伴奏谱", R.drawable.ic_content_paste_black_24dp);
                faxianList.add(panzouqu);
            }
        }
    }
}
