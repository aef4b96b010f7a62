/*
 * Wraps screen capture, crop, cloud OCR, zip and unzip of the app folder, and app listing behind
 * static helpers, most of which block the caller until a worker thread finishes. Capture and OCR
 * helpers start a thread that prepares a Looper via setLoopPrepare, fires an asynchronous request,
 * and runs Looper.loop until the callback or an eight-second timeout calls quitLoop; the caller
 * waits on join and then reads the result that the callback left in a static field. mThread,
 * mhandler, runnable and isRunning are shared by every such call, so these helpers are meant to
 * run one at a time.
 */
package com.privolor.phonetool.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.privolor.phonetool.App.MyApp;
import com.privolor.phonetool.Bean.AppBean;
import com.privolor.phonetool.Bean.OCRTextBean;
import com.privolor.phonetool.Bean.TenXunOCRTextBean;
import com.privolor.phonetool.ImgSDK.TrackSDK;
import com.xiaoyi.gsonlibrary.ArrayGson;
import com.xiaoyi.intentsdklibrary.SDK.Action.RecordSDK;
import com.xiaoyi.screenshortlibrary.ShortCutSDK;
import com.yhao.floatwindow.FloatUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class LoopUtils {
    private static final String TAG = "LoopUtils";

    /**
     * Result slots written by the capture callbacks on the worker thread and read by the caller
     * after join; each call resets its slot to "" first, so a timeout or failure returns "".
     */
    private static String mImgPathRect;
    private static String mImgPath;
    /**
     * Holds the latest worker thread; each blocking helper overwrites it before start and join.
     */
    private static Thread mThread;
    /**
     * Handler on the current worker's Looper; quitLoop and the timeout both go through it, so it
     * always points at the newest worker.
     */
    private static Handler mhandler;
    private static Runnable runnable;
    /**
     * Set by setLoopPrepare and cleared by quitLoop; the timeout runnable quits the Looper only
     * while this is still true.
     */
    private static boolean isRunning;
    private static File fileFolder;
    /**
     * List that TenXunAIOCRText returns and its response callback fills; OCRText also points it at
     * a new empty list when no request is made.
     */
    private static List<OCRTextBean> textBeanList;
    private static String mZipPath;
    /**
     * Only stored by getAllAPP; the app list itself goes out as an EventBus event.
     */
    public static OnAppListListener mOnAppListListener;
    private static boolean unZipFinish;
    private static boolean judgeResult;
    private static boolean resultDistance;
    public static boolean hasStartRecord;
    public static RecordSDK.OnRecordListener mOnRecordListener;

    /**
     * Takes a full-screen image and returns its file path, or "" when no path arrived before the
     * timeout; the calling thread blocks for up to about eight seconds.
     */
    public static String cutFull(String name) {
        // Track-image mode reads frames from TrackSDK's screen recording; otherwise ShortCutSDK
        // takes a one-off screenshot.
        if (FloatUtil.getTrackImg(MyApp.getContext())) {
            LogUtil.d(TAG, "录屏的方式找图");
            try {
                try {
                    mImgPath = "";
                    mThread = new Thread() {
                        @Override
                        public void run() {
                            setLoopPrepare();
                            // With no projection manager yet, recording is started before the
                            // frame is requested, and hasPermission is cleared first.
                            if (TrackSDK.projectionManager == null) {
                                TrackSDK.hasPermission = false;
                                TrackSDK.getInstance().startRecording(MyApp.getContext(), "PhoneToolAPP/temp", "full");
                            }
                            TrackSDK.getNowFull(1, new TrackSDK.OnCutFullListener() {
                                @Override
                                public void result(boolean success, String path) {
                                    mImgPath = path;
                                    quitLoop();
                                }
                            });
                            // Runs until the callback or the timeout quits this thread's Looper,
                            // which lets run, and so join, end.
                            Looper.loop();
                        }
                    };
                    mThread.start();
                    // join makes the asynchronous capture synchronous for the caller; mImgPath is
                    // read only after the worker ends.
                    mThread.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                // The return inside finally means an interrupted join or other exception still
                // yields whatever mImgPath holds, "" if no callback ran.
                noticeSystem(mImgPath);
                return mImgPath;
            }
        } else {
            try {
                try {
                    mImgPath = "";
                    mThread = new Thread() {
                        @Override
                        public void run() {
                            setLoopPrepare();

                            // Only this branch uses the name argument; the track branch ignores
                            // it.
                            ShortCutSDK.getInstance().cutFull(MyApp.getContext(), "PhoneToolAPP/temp", name, new ShortCutSDK.OnCutFullListener() {
                                @Override
                                public void result(boolean success, String path) {
                                    mImgPath = path;
                                    quitLoop();
                                }
                            });

                            Looper.loop();
                        }
                    };
                    mThread.start();
                    mThread.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                noticeSystem(mImgPath);
                return mImgPath;
            }
        }
    }

    /**
     * Asks the media scanner to index the file as a JPEG so it shows in galleries; the completion
     * callback does nothing.
     */
    private static void noticeSystem(String mImgPath) {
        MediaScannerConnection.scanFile(MyApp.getContext(), new String[]{mImgPath}, new String[]{"image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * Returns the path of a screen image cut to rect, or "" on failure or timeout; it blocks like
     * cutFull but does not notify the media scanner.
     */
    public static String cutRect(Rect rect) {
        if (FloatUtil.getTrackImg(MyApp.getContext())) {
            try {
                try {
                    mImgPathRect = "";
                    mThread = new Thread() {
                        @Override
                        public void run() {
                            setLoopPrepare();

                            if (TrackSDK.projectionManager == null) {

                                TrackSDK.hasPermission = false;
                                TrackSDK.getInstance().startRecording(MyApp.getContext(), "PhoneToolAPP/temp", "full");
                            }
                            TrackSDK.getNowFull(1, new TrackSDK.OnCutFullListener() {
                                @Override
                                public void result(boolean success, String path) {

                                    // A failed capture leaves no readable file; mImgPathRect then
                                    // stays "". The rect must lie inside the captured image or
                                    // createBitmap throws.
                                    Bitmap imgTemp1 = BitmapFactory.decodeFile(path);
                                    if (imgTemp1 == null) {
                                        quitLoop();
                                        return;
                                    }
                                    // Crops from the full frame: for rect left 10, top 20, right
                                    // 110, bottom 220 the crop starts at (10, 20) and is 100 wide
                                    // and 200 high.
                                    Bitmap bitmapRect = Bitmap.createBitmap(imgTemp1, rect.left, rect.top, rect.width(), rect.height());
                                    String name = "rect";
                                    // The fixed name "rect" means each call writes over the
                                    // previous crop file.
                                    mImgPathRect = ImgUtil.saveBitmpToFile(bitmapRect, "PhoneToolAPP/temp", name);
                                    quitLoop();

                                }
                            });

                            Looper.loop();
                        }
                    };
                    mThread.start();
                    mThread.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                // As in cutFull, returning from finally hands back "" whenever no crop was saved.
                return mImgPathRect;
            }
        } else {
            try {
                try {
                    mImgPathRect = "";
                    mThread = new Thread() {
                        @Override
                        public void run() {
                            setLoopPrepare();

                            // Here the screenshot library does the cropping itself and reports the
                            // saved file's path.
                            ShortCutSDK.getInstance().cutByData(MyApp.getContext(), "PhoneToolAPP/temp", "rect", rect, new ShortCutSDK.OnCutByDataListener() {
                                @Override
                                public void result(boolean success, String path) {
                                    mImgPathRect = path;
                                    quitLoop();
                                }
                            });

                            Looper.loop();
                        }
                    };
                    mThread.start();
                    mThread.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                return mImgPathRect;
            }
        }
    }

    /**
     * Gates OCR on a daily free count: OCR runs only when getLockOCR is false and the count for
     * today's key is above zero; in every other case an empty list comes back without a request.
     */
    public static List<OCRTextBean> OCRText(String imgPath, String targetText) {

        if (!DataUtil.getLockOCR(MyApp.getContext())) {
            int freeOCRNum = DataUtil.getFreeOCRNum(TimeUtils.getAlarmTimeDay());
            LogUtil.d(TAG, "freeOCRNum:" + freeOCRNum);
            // With a stored count of 3, 2 is saved back before the request, so the count drops
            // even if the request then fails; at 0 nothing is stored and no request is sent.
            if (freeOCRNum > 0) {
                freeOCRNum--;
                DataUtil.setFreeOCRNum(TimeUtils.getAlarmTimeDay(), freeOCRNum);
                return TenXunAIOCRText(imgPath, targetText);
            } else {

                textBeanList = new ArrayList<>();
                return textBeanList;
            }
        } else {
            textBeanList = new ArrayList<>();
            return textBeanList;
        }
    }

    /**
     * Sends the image to the remote OCR service and blocks until the reply, an error or the
     * eight-second timeout; returns matched text boxes, or an empty list on failure.
     */
    public static List<OCRTextBean> TenXunAIOCRText(final String imgPath, final String targetText) {
        try {
            try {
                LogUtil.d(TAG, "腾讯文字识别：" + imgPath);
                // A reply that comes after this call timed out finds a newer list here and is dropped.
                final List<OCRTextBean> callList = textBeanList = new ArrayList<>();
                mThread = new Thread() {
                    @Override
                    public void run() {
                        setLoopPrepare();
                        try {


                            String imgString = ImgUtil.imageToBase64(imgPath);
                            // Seconds since the epoch, zero-padded to ten digits, e.g. 1000 gives
                            // "0000001000"; the same value is sent as both nonce_str and
                            // time_stamp.
                            String timestamp = String.format("%010d", System.currentTimeMillis() / 1000);
                            LogUtil.d(TAG, "timestamp:" + timestamp);
                            LogUtil.d(TAG, "imgString:" + imgString);
                            // TreeMap keeps the keys in ascending order (app_id, image, nonce_str,
                            // time_stamp), which fixes the order in the string that gets signed.
                            SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
                            parameters.put("app_id", "YOUR_APP_ID");
                            parameters.put("image", imgString);
                            parameters.put("nonce_str", timestamp);

                            parameters.put("time_stamp", timestamp);
                            StringBuffer sb = new StringBuffer();
                            Set es = parameters.entrySet();//所有参与传参的参数按照accsii排序（升序）
                            Iterator it = es.iterator();
                            while (it.hasNext()) {
                                Map.Entry entry = (Map.Entry) it.next();
                                String k = (String) entry.getKey();
                                Object v = entry.getValue();
                                // Each value is URL-encoded as UTF-8 and every pair ends with "&",
                                // so the string reads
                                // "app_id=…&image=…&nonce_str=…&time_stamp=…&".
                                sb.append(k + "=" + URLEncoder.encode((String) v, "UTF-8") + "&");

                            }
                            // The key is appended after the last "&", and the whole string's MD5
                            // hex is upper-cased to form the sign.
                            String sign = sb.toString() + "app_key=" + "YOUR_APP_KEY";
                            sign = strToMD5(sign).toUpperCase();

                            String url = "https://api.ai.qq.com/fcgi-bin/ocr/ocr_generalocr";


                            // The posted fields must carry the same values that went into the
                            // sign; their order here does not matter.
                            OkHttpUtils.post().url(url).addParams("app_id", "YOUR_APP_ID").addParams("time_stamp", timestamp)
                                    .addParams("nonce_str", timestamp).addParams("sign", sign).addParams("image", imgString)
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    if (callList != textBeanList) {
                                        return;
                                    }
                                    quitLoop();
                                }

                                @Override
                                public void onResponse(String response) {
                                    if (callList != textBeanList) {
                                        return;
                                    }

                                    // An empty reply adds nothing, so the list stays empty.
                                    if (!TextUtils.isEmpty(response)) {
                                        ArrayGson gson = new ArrayGson();
                                        TenXunOCRTextBean tenXunOCRTextBean = gson.fromJson(response, TenXunOCRTextBean.class);
                                        // An error reply, such as a rejected sign, has no data or
                                        // item_list and gives no items.
                                        TenXunOCRTextBean.DataBean data = tenXunOCRTextBean.getData();
                                        List<TenXunOCRTextBean.DataBean.ItemListBean> item_list = data == null || data.getItem_list() == null ? new ArrayList<TenXunOCRTextBean.DataBean.ItemListBean>() : data.getItem_list();

                                        for (TenXunOCRTextBean.DataBean.ItemListBean itemListBean : item_list) {
                                            String itemstring = itemListBean.getItemstring();
                                            List<TenXunOCRTextBean.DataBean.ItemListBean.ItemcoordBean> itemcoordBeans = itemListBean.getItemcoord();
                                            // Only the first coordinate box of each item gives the
                                            // position.
                                            TenXunOCRTextBean.DataBean.ItemListBean.ItemcoordBean itemcoordBean = itemcoordBeans.get(0);

                                            // With a target, only items whose text contains it are
                                            // kept (an exact match also contains it); with an
                                            // empty or null target every item is kept.
                                            if (!TextUtils.isEmpty(targetText)) {
                                                if (itemstring.equals(targetText) || itemstring.contains(targetText)) {
                                                    OCRTextBean ocrTextBean = new OCRTextBean(itemcoordBean.getX(), itemcoordBean.getY(), itemcoordBean.getWidth(), itemcoordBean.getHeight(), itemstring);
                                                    textBeanList.add(ocrTextBean);
                                                }
                                            } else {
                                                OCRTextBean ocrTextBean = new OCRTextBean(itemcoordBean.getX(), itemcoordBean.getY(), itemcoordBean.getWidth(), itemcoordBean.getHeight(), itemstring);
                                                textBeanList.add(ocrTextBean);
                                            }


                                        }
                                    }
                                    // quitLoop comes after the list is filled, so the caller never
                                    // reads a half-built list.
                                    quitLoop();
                                }

                            });
                        } catch (Exception e) {
                            // A failure while building or sending the request ends the loop at
                            // once instead of waiting out the timeout.
                            e.printStackTrace();
                            quitLoop();
                        }

                        Looper.loop();
                    }
                };
                mThread.start();
                mThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {

            // Returns the shared list, which stays empty when the call timed out, failed or
            // matched nothing.
            return textBeanList;
        }
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex digits, or "" if hashing throws.
     */
    public static String strToMD5(String str) {
        String md5Str = new String();
        try {


            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform's default charset, so non-ASCII input hashes as encoded
            // by that charset.
            digest.update(str.getBytes());

            byte[] bytes = digest.digest();
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < bytes.length; i++) {
                // Java bytes are signed, so adding 256 maps a negative byte to 0..255: byte -1
                // becomes 255 and prints "ff".
                int value = bytes[i];
                if (value < 0)
                    value += 256;
                // Pads single-digit values, so byte 5 prints "05" and every byte gives exactly two
                // digits.
                if (value < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(value));
            }
            md5Str = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Str;
    }

    /**
     * Callback for cutRectImg, passing the SDK's success flag and file path.
     */
    public interface OnCutListener {
        void result(boolean success, String path);
    }

    public interface OnFullImgListener {
        void result(String path);

    }

    public interface OnGetRectListener {
        void result(boolean success, Rect rect);
    }

    /**
     * Unzips file into the PhoneToolAPP root on a worker thread, and the caller waits for that
     * thread's run to return.
     */
    public static void unZipBackFile(final File file, final onUnZipFinishListener onUnZipFinishListener) {
        try {
            mThread = new Thread() {
                @Override
                public void run() {
                    try {
                        fileFolder = new File(Environment.getExternalStorageDirectory() + "/PhoneToolAPP");
                        ZipUtilOld.upZipFile(file, fileFolder.getAbsolutePath(), new ZipUtilOld.UnZipListener() {
                            @Override
                            public void result(boolean success) {
                                try {
                                    if (onUnZipFinishListener != null) {
                                        // The listener is handed true here, not the success flag
                                        // from the unzip callback.
                                        onUnZipFinishListener.result(true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mThread.start();
            // No Looper or timeout is used here, so the wait lasts as long as run takes.
            mThread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as unZipBackFile, but unpacks into PhoneToolAPP/data.
     */
    public static void unZipAll(final File file, final onUnZipFinishListener onUnZipFinishListener) {
        try {
            mThread = new Thread() {
                @Override
                public void run() {
                    try {

                        fileFolder = new File(Environment.getExternalStorageDirectory() + "/PhoneToolAPP/data");
                        ZipUtilOld.upZipFile(file, fileFolder.getAbsolutePath(), new ZipUtilOld.UnZipListener() {
                            @Override
                            public void result(boolean success) {
                                try {
                                    if (onUnZipFinishListener != null) {
                                        onUnZipFinishListener.result(true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mThread.start();
            mThread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface onZipFinishListener {
        void result(String path);
    }

    /**
     * 设置Looper将要寻找的hadnler
     */
    private static void setLoopPrepare() {
        // Must run on the worker thread before the asynchronous call, so that mhandler and the
        // timeout are tied to that thread's Looper.
        isRunning = true;
        // Looper.prepare throws if the thread already has a Looper, hence the check.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        mhandler = new Handler(Looper.myLooper());
        startTimerOut();
    }

    /**
     * 退出Looper
     */
    private static void quitLoop() {
        // Ends Looper.loop on the newest worker, which lets its run return and the caller's join
        // complete.
        isRunning = false;
        mhandler.getLooper().quit();
    }

    private static void startTimerOut() {
        try {
            // Drops the previous call's timeout so an old runnable cannot quit the new worker's
            // Looper.
            if (runnable != null) {
                mhandler.removeCallbacks(runnable);
            }
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (isRunning) {
                        quitLoop();
                    }
                }
            };
            // Eight seconds is the upper bound on each blocking capture or OCR wait; the runnable
            // quits the Looper only if no callback has done so first.
            mhandler.postDelayed(runnable, 8 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zips the data and temp folders into PhoneToolAPP.zip and reports the zip's path, or "" when
     * zipping fails or throws.
     */
    public static void zipBackFile(final onZipFinishListener onZipFinishListener) {
        try {
            mThread = new Thread() {
                @Override
                public void run() {
                    try {


                        ArrayList<File> filesToZip = new ArrayList<>();
                        // The three folders are created if absent, so the zip always has both
                        // entries, even if they are empty.
                        File fileFolder1 = new File(Environment.getExternalStorageDirectory() + "/PhoneToolAPP");  //判断文件夹是否创建，没有创建则创建新文件夹
                        if (!fileFolder1.exists()) {
                            fileFolder1.mkdirs();
                        }
                        File file2 = new File(Environment.getExternalStorageDirectory() + "/PhoneToolAPP/data");  //判断文件夹是否创建，没有创建则创建新文件夹
                        if (!file2.exists()) {
                            file2.mkdirs();
                        }
                        File file3 = new File(Environment.getExternalStorageDirectory() + "/PhoneToolAPP/temp");  //判断文件夹是否创建，没有创建则创建新文件夹
                        if (!file3.exists()) {
                            file3.mkdirs();
                        }
                        filesToZip.add(file2);
                        filesToZip.add(file3);
                        File file = new File(Environment.getExternalStorageDirectory() + "/PhoneToolAPP", "PhoneToolAPP.zip");
                        // An existing zip file is reused and passed to zipFiles as the target.
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        ZipUtilOld.zipFiles(filesToZip, file.getAbsoluteFile(), new ZipUtilOld.ZipListener() {
                            @Override
                            public void result(boolean success) {
                                if (success) {
                                    if (onZipFinishListener != null) {
                                        onZipFinishListener.result(file.getAbsolutePath());
                                    }
                                } else {
                                    if (onZipFinishListener != null) {
                                        onZipFinishListener.result("");
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (onZipFinishListener != null) {
                            onZipFinishListener.result("");
                        }
                    }
                }
            };
            mThread.start();
            mThread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zips only the plain files in PhoneToolAPP/data whose names end in "xyd" into all.zip; on
     * failure it shows an error toast and does not call the listener.
     */
    public static void zipFile(final onZipFinishListener onZipFinishListener) {
        try {
            FileUtils.checkFolder();
            mThread = new Thread() {
                @Override
                public void run() {
                    try {
                        ArrayList<File> filesToZip = new ArrayList<>();
                        File l_file = new File(Environment.getExternalStorageDirectory() + "/PhoneToolAPP/data");  //判断文件夹是否创建，没有创建则创建新文件夹
                        if (!l_file.exists()) {
                            l_file.mkdirs();
                        }
                        File[] l_fileList = l_file.listFiles();
                        // listFiles returns null if the folder cannot be read, and then the zip
                        // gets no entries.
                        if (l_fileList != null) {
                            for (File file : l_fileList) {
                                if (!file.isDirectory()) {
                                    // Subfolders are skipped, so nested files are never included.
                                    if (file.getName().endsWith("xyd")) {
                                        filesToZip.add(file);
                                    }
                                }
                            }
                        }
                        File file = new File(Environment.getExternalStorageDirectory() + "/PhoneToolAPP", "all.zip");
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        ZipUtilOld.zipFiles(filesToZip, file.getAbsoluteFile(), new ZipUtilOld.ZipListener() {
                            @Override
                            public void result(boolean success) {
                                if (success) {
                                    if (onZipFinishListener != null) {
                                        onZipFinishListener.result(file.getAbsolutePath());
                                    }
                                } else {
                                    ToastUtil.err("文件压缩失败！");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.err("文件压缩失败！");
                    }
                }
            };
            mThread.start();
            mThread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous full-screen capture with no thread or timeout; the listener receives the path
     * as the SDK reports it.
     */
    public static void AllcutFull(final OnFullImgListener onFullImgListener) {
        ShortCutSDK.getInstance().cutFull(MyApp.getContext(), "PhoneToolApp/temp", "full", new ShortCutSDK.OnCutFullListener() {
            @Override
            public void result(boolean success, String path) {
                onFullImgListener.result(path);
            }
        });
    }

    /**
     * Shows a prompt, then lets the user drag out a region; TimeUtils.createID gives each capture
     * its own file name.
     */
    public static void cutRectImg(final OnCutListener onCutListener) {
        ToastUtil.warning("请拖动选择目标图片！");
        ShortCutSDK.getInstance().cutByRect(MyApp.getContext(), "PhoneToolApp/temp", TimeUtils.createID(), new ShortCutSDK.OnCutRectListener() {
            @Override
            public void result(boolean success, String path) {
                onCutListener.result(success, path);
            }
        });
    }

    /**
     * Lets the user pick a region and passes back its rect without saving a crop.
     */
    public static void getRectData(final OnGetRectListener onGetRectListener) {
        ShortCutSDK.getInstance().getRectData(MyApp.getContext(), "PhoneToolApp/temp", "getRectData", new ShortCutSDK.OnGetRectDataListener() {
            @Override
            public void result(boolean success, Rect rect) {
                onGetRectListener.result(success, rect);

                // In track-image mode recording is torn down and started again after the pick, so
                // later cutFull and cutRect calls have a live recording.
                if (FloatUtil.getTrackImg(MyApp.getContext())) {
                    TrackSDK.getInstance().destroy();
                    TrackSDK.getInstance().startRecording(MyApp.getContext(), "PhoneToolApp/temp", "full");
                }
            }
        });
    }

    /**
     * Collects installed apps on a background thread and returns at once, without join.
     */
    public static void getAllAPP(OnAppListListener onAppListListener) {
        LoopUtils.mOnAppListListener = onAppListListener;
        try {
            mThread = new Thread() {
                @Override
                public void run() {
                    ArrayList<AppBean> applicationInfos = ApplicationInfoUtil.getAllApp(MyApp.getContext());
                    // Delivered as an EventBus event, so receivers must subscribe to ArrayList
                    // posts.
                    EventBus.getDefault().post(applicationInfos);
                }
            };
            mThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Callback for the unzip helpers.
     */
    public interface onUnZipFinishListener {
        void result(boolean isFinish);
    }

    public interface OnAppListListener {
        void result(List<AppBean> appBeanList);
    }
}
