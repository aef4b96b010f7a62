/*
 * Tests text, QR and plate recognition against local HTTP servers. Before each test, OcrServer
 * starts on a free port and its address is set as the okhttp.baseUrl property. A picture of two
 * text lines is also saved in the cache folder. Tests either call LoopUtils.OCRText directly or
 * tap recognition actions through Host and then drive OCRActivity. For those actions, the
 * shortcut.screen property names the file used as the screenshot. Both properties are cleared
 * after each test so no test sees another test's server or file.
 */
package com.privolor.phonetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.privolor.phonetool.Bean.OCRTextBean;
import com.privolor.phonetool.Util.CarNumUtil;
import com.privolor.phonetool.Util.DataUtil;
import com.privolor.phonetool.Util.LoopUtils;
import com.privolor.phonetool.Util.TimeUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import ocrserver.OcrServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OCRTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Path of the saved two-line picture; all recognition tests read it.
     */
    private String words;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress.
        server = OcrServer.start(0, "YOUR_APP_KEY");
        System.setProperty("okhttp.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        // A 900 by 300 white picture with 64 px text on baselines 100 and 220. The two lines are
        // far enough apart to come back as two items, top line first.
        Bitmap bitmap = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64);
        new Canvas(bitmap).drawText("HELLO WORLD", 40, 100, paint);
        new Canvas(bitmap).drawText("PHONE TOOL", 40, 220, paint);
        words = save(bitmap, "words.png");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("okhttp.baseUrl");
        // Cleared here as well because the screen tests set it.
        System.clearProperty("shortcut.screen");
    }

    private String save(Bitmap bitmap, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void ocrTextGivesTheWordsWithTheirBoxesAndUsesTheDaysCount() {
        // An empty filter returns every recognised item.
        List<OCRTextBean> all = LoopUtils.OCRText(words, "");
        assertEquals(2, all.size());
        assertEquals("HELLO WORLD", all.get(0).getText());
        // The box checks are loose ranges. The first line starts at x 40 with baseline 100, so its
        // top lies above 100 and its width spans most of the text.
        assertTrue(all.get(0).getX() < 60 && all.get(0).getY() < 100 && all.get(0).getWidth() > 300 && all.get(0).getHeight() > 30);
        assertEquals("PHONE TOOL", all.get(1).getText());
        assertTrue(all.get(1).getY() > 120);
        // A non-empty filter keeps only the items whose text contains it.
        List<OCRTextBean> matches = LoopUtils.OCRText(words, "TOOL");
        assertEquals(1, matches.size());
        assertEquals("PHONE TOOL", matches.get(0).getText());
        // The two calls above used two of today's free recognitions: today's count must equal an
        // untouched day's count minus 2.
        assertEquals(DataUtil.getFreeOCRNum("2000-01-01") - 2, DataUtil.getFreeOCRNum(TimeUtils.getAlarmTimeDay()));
    }

    @Test
    public void lockedOrUsedUpOcrSendsNothing() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // This server only counts requests and never answers, so the test passes only if no
        // request is sent.
        HttpServer counter = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        counter.createContext("/", exchange -> requests.incrementAndGet());
        counter.start();
        System.setProperty("okhttp.baseUrl", "http://127.0.0.1:" + counter.getAddress().getPort());
        try {
            // With zero free recognitions left for today, OCRText must return empty without
            // sending anything.
            DataUtil.setFreeOCRNum(TimeUtils.getAlarmTimeDay(), 0);
            assertTrue(LoopUtils.OCRText(words, "").isEmpty());
            DataUtil.setFreeOCRNum(TimeUtils.getAlarmTimeDay(), 5);
            // The lock flag is written straight into the DataUtil preferences. With it set, the
            // call must return empty and leave all 5 recognitions unspent.
            app.getSharedPreferences("DataUtil", 0).edit().putBoolean("lockOCR", true).commit();
            assertTrue(LoopUtils.OCRText(words, "").isEmpty());
            assertEquals(5, DataUtil.getFreeOCRNum(TimeUtils.getAlarmTimeDay()));
            assertEquals(0, requests.get());
        } finally {
            counter.stop(0);
        }
    }

    /**
     * Runs OCRText on its own thread, leaving the test thread free to move the main looper or wait
     * on the result.
     */
    private FutureTask<List<OCRTextBean>> ocr() {
        FutureTask<List<OCRTextBean>> ocr = new FutureTask<>(() -> LoopUtils.OCRText(words, ""));
        new Thread(ocr).start();
        return ocr;
    }

    @Test
    public void rejectedOcrRequestGivesNoWordsAtOnce() throws Exception {
        // This server was started with a different key; the test expects an empty result well
        // inside 10 s.
        HttpServer other = OcrServer.start(0, "OTHER_APP_KEY");
        System.setProperty("okhttp.baseUrl", "http://127.0.0.1:" + other.getAddress().getPort());
        try {
            assertTrue(ocr().get(10, TimeUnit.SECONDS).isEmpty());
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void lateReplyOfATimedOutOcrIsDropped() throws Exception {
        // The first request is held until the second one arrives, then answers OLD. The second
        // answers NEW after 500 ms.
        CountDownLatch firstAsked = new CountDownLatch(1);
        CountDownLatch secondAsked = new CountDownLatch(1);
        AtomicInteger requests = new AtomicInteger();
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets both handlers run at once, which the held first request needs in
        // order to be released.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            String word = "NEW";
            try {
                if (requests.incrementAndGet() == 1) {
                    firstAsked.countDown();
                    secondAsked.await();
                    word = "OLD";
                } else {
                    secondAsked.countDown();
                    Thread.sleep(500);
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // A reply body in the shape the app parses: ret 0 and one item with its text and box.
            byte[] body = ("{\"ret\":0,\"data\":{\"item_list\":[{\"itemstring\":\"" + word + "\",\"itemcoord\":[{\"x\":1,\"y\":2,\"width\":3,\"height\":4}]}]}}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        slow.start();
        System.setProperty("okhttp.baseUrl", "http://127.0.0.1:" + slow.getAddress().getPort());
        try {
            FutureTask<List<OCRTextBean>> first = ocr();
            assertTrue(firstAsked.await(10, TimeUnit.SECONDS));
            // Each round moves the looper's clock 500 ms, so about 16 rounds reach the time-out
            // and end the first call.
            while (!first.isDone()) {
                // The 8 second time-out runs on the host's clock.
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            // The first call gives up with no words. Its OLD reply arrives during the second call,
            // and that result must hold only NEW.
            assertTrue(first.get().isEmpty());
            List<OCRTextBean> second = ocr().get(10, TimeUnit.SECONDS);
            assertEquals(1, second.size());
            assertEquals("NEW", second.get(0).getText());
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void ocrScreenShowsTheWordsOfScreenshotPictureAndPhoto() throws Exception {
        System.setProperty("shortcut.screen", words);
        for (String action : new String[]{"识别图片文字(截图)", "识别图片文字(相册)", "识别图片文字(拍照)"}) {
            new Host().run(action);
            // The action only asks for OCRActivity, so the activity is built from the started
            // intent and set up here.
            Activity ocr = Robolectric.buildActivity(OCRActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            Intent asked = shadowOf(ocr).getNextStartedActivity();
            if (asked == null) {
                // The screenshot is recognised at once.
            } else if (Intent.ACTION_PICK.equals(asked.getAction())) {
                shadowOf(ocr).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(words))));
            } else {
                // For a photo, the picture is written into the output URI the activity gave.
                // Success is then reported with no data, as a camera app does.
                Uri photo = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                try (OutputStream out = app.getContentResolver().openOutputStream(photo)) {
                    out.write(java.nio.file.Files.readAllBytes(new File(words).toPath()));
                }
                shadowOf(ocr).receiveResult(asked, Activity.RESULT_OK, null);
            }
            // Recognition runs in the background; this waits up to about 10 s for the second line
            // to appear.
            for (int i = 0; i < 100 && !text(ocr).contains("PHONE"); i++) {
                Host.idle(100);
            }
            assertEquals(action, "HELLO WORLD\nPHONE TOOL", text(ocr));
        }
    }

    private static String text(Activity activity) {
        // The result is expected in the first child of the content view, read as a TextView.
        return ((TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void qrCodeOnTheScreenIsShown() throws Exception {
        // The QR matrix is drawn pixel by pixel into a 300 by 300 bitmap, black for set modules
        // and white otherwise.
        BitMatrix matrix = new QRCodeWriter().encode("phonetool:qr-check", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap qr = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                qr.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        System.setProperty("shortcut.screen", save(qr, "qr.png"));
        Host host = new Host();
        host.run("扫描二维码内容");
        Host.idle(100);
        assertEquals("phonetool:qr-check", ShadowToast.getTextOfLatestToast());
        // The text picture holds no QR code, so the second tap must show the not-found toast.
        System.setProperty("shortcut.screen", words);
        host.run("扫描二维码内容");
        Host.idle(100);
        assertEquals("没有找到二维码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plateRequestIsAnsweredAndLogged() throws Exception {
        // Plain HTTP is sent through the local OCR server as a proxy, so the plate request reaches
        // it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            CarNumUtil.getInstance().OCR(words);
            // Polls up to about 10 s until two lines are logged under the CarNumUtil tag.
            for (int i = 0; i < 100 && ShadowLog.getLogsForTag("CarNumUtil").size() < 2; i++) {
                Thread.sleep(100);
            }
            // The second log line must hold the reply, whose number joins both text lines into one
            // string.
            assertTrue(ShadowLog.getLogsForTag("CarNumUtil").get(1).msg.contains("\"number\":\"HELLO WORLDPHONE TOOL\""));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
