/*
 * Shows a status text, then takes an image either from the "imageUri" extra or from a picker
 * started with ACTION_GET_CONTENT. recognize sets up a ModelDownloadHelper and waits for its
 * callback. Once the model files are there, a background thread decodes the image and runs
 * OnnxOcrHelper on it, then goes back to the UI thread to set the result and finish. Each outcome
 * handled here ends in finish, with RESULT_OK only when the recognized text is non-empty.
 */
package wwb.xuanqu.bottomnavitionprep.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;

import wwb.xuanqu.bottomnavitionprep.ModelDownloadHelper;
import wwb.xuanqu.bottomnavitionprep.OnnxOcrHelper;
import wwb.xuanqu.bottomnavitionprep.R;

/**
 * Photo recognition: takes the image of the "imageUri" extra, or one picked by the user, makes
 * sure the OCR model files are downloaded, recognizes the score and returns it as "yuepu".
 */
public class OpenCVSettingActivity extends AppCompatActivity {

    /**
     * Request code that lets onActivityResult tell the picker's answer apart.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        setTheme(prefs.getInt("themeColor", R.style.AppTheme));
        TextView status = new TextView(this);
        status.setPadding(40, 40, 40, 40);
        status.setText("正在识别曲谱…");
        setContentView(status);
        String imageUri = getIntent().getStringExtra("imageUri");
        if (imageUri != null) {
            recognize(Uri.parse(imageUri));
        } else {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing URI finishes without setResult, so
        // the caller sees RESULT_CANCELED with no data.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            recognize(data.getData());
        } else {
            finish();
        }
    }

    private void recognize(Uri uri) {
        ModelDownloadHelper downloadHelper = new ModelDownloadHelper(this);
        downloadHelper.setServerUrl(getResources().getString(R.string.ServerUrl));
        // The callback is set before ensureModelsDownloaded, so it is in place even if that call
        // reports at once.
        downloadHelper.setDownloadCallback(new ModelDownloadHelper.DownloadCallback() {
            @Override
            public void onAllDownloaded() {
                // Decoding the image and running the model happen off the UI thread. setResult and
                // finish are posted back to it.
                new Thread(() -> {
                    // Stays empty when opening, decoding or recognition throws, and that turns
                    // into RESULT_CANCELED below.
                    String yuepu = "";
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        OnnxOcrHelper ocrHelper = new OnnxOcrHelper();
                        ocrHelper.initializeFromPath(downloadHelper.getModelFile("best.onnx").getPath(),
                                downloadHelper.getModelFile("char_std.txt").getPath());
                        yuepu = ocrHelper.recognize(bitmap);
                        ocrHelper.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final String result = yuepu;
                    runOnUiThread(() -> {
                        // The "yuepu" extra is attached even when empty; only the result code
                        // tells success apart.
                        setResult(result.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putExtra("yuepu", result));
                        finish();
                    });
                }).start();
            }

            @Override
            public void onDownloadFailed(String errorMsg) {
                // Shows the helper's message, then finishes with no result set.
                Toast.makeText(OpenCVSettingActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        downloadHelper.ensureModelsDownloaded();
    }
}
