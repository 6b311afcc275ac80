/*
 * Hosts a BaweituView and a QudiaoView: it applies the saved theme before inflating the layout,
 * forwards each new value from the QudiaoView to the BaweituView through the listener callback,
 * and turns button clicks into setBawei labels or into closing the screen.
 */
package wwb.xuanqu.bottomnavitionprep.activity.faxian;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import wwb.xuanqu.bottomnavitionprep.R;
import wwb.xuanqu.bottomnavitionprep.views.BaweituView;
import wwb.xuanqu.bottomnavitionprep.views.QudiaoView;

public class BaweituActivity extends AppCompatActivity implements QudiaoView.OnQudiaoChangedListener {

    private BaweituView baweituView;
    private QudiaoView qudiaoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the inflated views use it; with no saved
        // themeColor it falls back to AppTheme.
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        int style = prefs.getInt("themeColor",R.style.AppTheme);
        setTheme(style);
        setContentView(R.layout.activity_baweitu);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        baweituView = findViewById(R.id.baweituView);
        qudiaoView = findViewById(R.id.qudiao);
        // Registering this activity makes onQudiaoChanged run for every later change.
        qudiaoView.setListener(this);
    }

    @Override
    public void onQudiaoChanged(String newQudiao) {
        baweituView.setQudiao(newQudiao);
    }

    /**
     * Public with a single View parameter, the signature a layout android:onClick handler needs;
     * it dispatches on the clicked view's id.
     */
    public void clickBawei(View view) {
        switch (view.getId()) {
            case R.id.xiabawei123 :
                baweituView.setBawei("下把位");
                break;
            case R.id.zhongbawei :
                baweituView.setBawei("中把位");
                break;
            case R.id.shangbawei :
                baweituView.setBawei("上把位");
                break;
            case R.id.fanhui :
                this.finish();
                break;
            default:
                break;
        }
    }
}
