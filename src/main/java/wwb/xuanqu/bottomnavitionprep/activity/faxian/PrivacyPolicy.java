/*
 * Builds a scrolling text page in code from the string resource that getTextId returns, themes it
 * from the saved themeColor preference, and closes on the action bar's up arrow. Subclasses
 * override only getTextId to show another text with the same layout and navigation.
 */
package wwb.xuanqu.bottomnavitionprep.activity.faxian;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import wwb.xuanqu.bottomnavitionprep.R;

/**
 * The privacy policy page: a text held in strings.xml, with the up arrow. The other plain text
 * pages of the discover tab show their own text the same way.
 */
public class PrivacyPolicy extends AppCompatActivity {

    /**
     * Hook read once in onCreate; a subclass returns its own string resource id here.
     */
    protected int getTextId() {
        return R.string.privacy_policy_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        setTheme(prefs.getInt("themeColor", R.style.AppTheme));
        TextView textView = new TextView(this);
        textView.setPadding(40, 40, 40, 40);
        textView.setTextSize(16);
        textView.setText(getTextId());
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
        // The action bar is null when the applied theme has none, so the up arrow is only set up
        // when it exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
