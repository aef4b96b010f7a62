/*
 * Shows a single TextView of recognized text, getting the image according to the OCREnum extra.
 * cut recognizes a fresh screenshot at once, photo opens a picker, and camera captures into a new
 * file under PhoneToolAPP/temp. Picker and camera results pass through onActivityResult into
 * recognize. On a worker thread, recognize turns the source into a saved file, passes its path to
 * LoopUtils.OCRText and posts the joined text back to the TextView on the UI thread. A cancelled
 * result closes the page.
 */
package com.privolor.phonetool;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.privolor.phonetool.Bean.OCRTextBean;
import com.privolor.phonetool.Util.ActionData;
import com.privolor.phonetool.Util.BuglyFileProvider;
import com.privolor.phonetool.Util.FileUtils;
import com.privolor.phonetool.Util.ImgUtil;
import com.privolor.phonetool.Util.LoopUtils;
import com.privolor.phonetool.Util.StateBarUtil;
import com.privolor.phonetool.Util.TimeUtils;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * 识别图片文字：截图、相册里选的图片或拍的照片
 */
public class OCRActivity extends AppCompatActivity {
    /**
     * Callers must put an ActionData.OCREnum under this key, because onCreate switches on the
     * value and a null enum in a switch throws.
     */
    public static final String OCR_TYPE = "ocrType";
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_CAMERA = 2;
    private TextView mTextView;
    private File mCameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTextView = new TextView(this);
        mTextView.setPadding(32, 32, 32, 32);
        mTextView.setTextSize(16);
        mTextView.setText("正在识别…");
        // Adds the status bar height to the top padding so the text starts below the bar.
        StateBarUtil.setPadding(this, mTextView);
        setContentView(mTextView);
        // Creates the PhoneToolAPP data and temp folders before the camera branch points a file
        // into temp.
        FileUtils.checkFolder();
        switch ((ActionData.OCREnum) getIntent().getSerializableExtra(OCR_TYPE)) {
            case cut:
                recognize(null);
                break;
            case photo:
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PHOTO);
                break;
            case camera:
                // A fresh createID name keeps each capture from overwriting an earlier one.
                mCameraFile = new File(Environment.getExternalStorageDirectory(), "PhoneToolAPP/temp/" + TimeUtils.createID() + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app gets a content URI from the provider rather than a file path, and
                // the grant flag below lets it write there.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, BuglyFileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCameraFile));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture, of either request, closes the page without recognizing
        // anything.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        // A picked image arrives as the URI in data. The camera wrote into mCameraFile, so any
        // code other than REQUEST_PHOTO reads that file instead.
        recognize(requestCode == REQUEST_PHOTO ? data.getData() : Uri.fromFile(mCameraFile));
    }

    /**
     * 在子线程识别图片，uri 为 null 时先截图
     */
    private void recognize(final Uri uri) {
        // The screenshot or decode, the file write and the recognition run on a new thread, so the
        // UI thread is not blocked.
        new Thread() {
            @Override
            public void run() {
                String path;
                if (uri == null) {
                    path = LoopUtils.cutFull(TimeUtils.createID());
                } else {
                    // The picked or captured image is decoded and saved again as PNG under
                    // PhoneToolAPP/temp, so OCRText always gets a file path. Any failure,
                    // including a failed decode caught inside saveBitmpToFile, leaves path empty.
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        path = ImgUtil.saveBitmpToFile(BitmapFactory.decodeStream(in), "PhoneToolAPP/temp", TimeUtils.createID());
                    } catch (Exception e) {
                        e.printStackTrace();
                        path = "";
                    }
                }
                List<OCRTextBean> textBeanList = LoopUtils.OCRText(path, "");
                final StringBuilder text = new StringBuilder();
                for (OCRTextBean ocrTextBean : textBeanList) {
                    text.append(ocrTextBean.getText()).append('\n');
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each fragment gets a trailing newline, which trim removes. For example,
                        // fragments "a" and "b" build "a\nb\n" and show as "a\nb". When nothing is
                        // returned the builder stays empty and the not-found message shows.
                        mTextView.setText(text.length() == 0 ? "没有识别到文字" : text.toString().trim());
                    }
                });
            }
        }.start();
    }
}
