/*
 * Sends an image to a remote recognition service and logs the text of the reply. OCR encodes the
 * image at a path as a base64 data URL, URL-encodes it into a form body with type license_plate,
 * and hands the request to the shared fixed thread pool. There sendPost does the HTTP POST and
 * readIO decodes the reply as UTF-8. strToMD5 builds the cookie value from the current time, and
 * readFile is a separate helper that loads a file into a byte array. The result is only logged,
 * and OCR returns before the request finishes.
 */
package com.privolor.phonetool.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class CarNumUtil {
    private static final String TAG = "CarNumUtil";
    /**
     * Created eagerly; because the constructor is private, getInstance is the only way to reach
     * the thread pool.
     */
    private static final CarNumUtil ourInstance = new CarNumUtil();

    /** 获取CPU的核数 **/
    private static final int CPU_COUNT = Runtime.getRuntime()
            .availableProcessors();

    /** 核心线程数 **/
    private static final int corePoolSize = Math.max(2,
            Math.min(CPU_COUNT - 1, 4));

    /** 最大线程数 **/
    private static final int maximumPoolSize = CPU_COUNT * 2 + 1;

    /**
     * Pool size is CPU_COUNT + 1, for example 5 threads on a 4-core device; no method here shuts
     * the pool down.
     */
    private ExecutorService fixedThreadPool = Executors.newFixedThreadPool(CPU_COUNT + 1);

    public static CarNumUtil getInstance() {
        return ourInstance;
    }
    private CarNumUtil() {
    }

    /**
     * 向指定 URL 发送POST方法的请求
     *
     * @param url
     *            发送请求的 URL
     * @param param
     *            请求参数，请求参数应该是 name1=value1&name2=value2 的形式。
     * @return 所代表远程资源的响应结果
     */
    public static String sendPost(String url, String param) {
        // Stays empty for any status other than 200 and for any exception, so callers cannot tell
        // a failure from an empty body.
        String result = "";
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();

            conn.setRequestMethod("POST"); // POST方法
            // 设置通用的请求属性
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Accept","*/*");
            conn.setRequestProperty("Accept-Encoding","gzip");
            conn.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.9");
            conn.setRequestProperty("Connection","keep-alive");
            // The cookie value is the 32-character hex MD5 of the current time in milliseconds
            // followed by ":FG=1", so it changes on each call.
            String baiduid = strToMD5(System.currentTimeMillis()+"")+":FG=1";
            conn.setRequestProperty("Cookie", "BAIDUID="+baiduid);
            conn.setRequestProperty("Origin","https://cloud.baidu.com");
            conn.setRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.132 Safari/537.36");
            // Length uses the platform default charset, the same as the write below, so the header
            // matches the bytes sent; a null param throws here and is caught, which yields an
            // empty result.
            conn.setRequestProperty("Content-Length", ""+param.getBytes().length);
            conn.setRequestProperty("Referer","https://cloud.baidu.com/product/ocr/general");
            // setDoOutput must come before getOutputStream, otherwise the connection refuses to
            // provide an output stream.
            conn.setDoOutput(true);// 发送POST请求必须设置如下两行
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // 获取URLConnection对象对应的输出流
            OutputStream os = conn.getOutputStream();

            os.write(param.getBytes());// 发送请求参数
            os.flush();// flush输出流的缓冲
            os.close();

            // Waits for the server and reads the status line; only 200 leads on to reading the
            // body.
            int responseCode = conn.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK){
                // The header above turns off transparent decompression, so a gzip body is unpacked here.
                InputStream inStream = "gzip".equalsIgnoreCase(conn.getContentEncoding()) ? new GZIPInputStream(conn.getInputStream()) : conn.getInputStream();
                result = readIO(inStream);
                inStream.close();
            }
            conn.disconnect();
        } catch (Exception e) {
            System.out.println("发送 POST 请求出现异常！" + e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将文件内容读取为byte数组。
     *
     * @param file 文件。
     * @return byte数组，读取失败时为空数组。
     */
    public static byte[] readFile(File file) {

        byte[] buffer = new byte[0];
        // try-with-resources closes the file stream whether the read succeeds or fails.
        try (FileInputStream inputStream = new FileInputStream(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Reads in 1 KB chunks; read returns -1 at end of file and n can be less than 1024, so
            // only n bytes are copied each time.
            byte[] b = new byte[1024];
            int n;
            while ((n = inputStream.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }


    /**
     * 将输入流按UTF-8转化为字符串。
     *
     * @param inputStream 输入流。
     * @return 字符串，读取失败时为空串。
     */
    public static String readIO(InputStream inputStream) {

        // Does not close inputStream; sendPost closes it after this returns.
        String buffer = "";
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = inputStream.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            // Decodes the whole body at once, so a multi-byte UTF-8 character split across two
            // 1024-byte reads still decodes correctly.
            buffer = new String(bos.toByteArray(),"UTF-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    //执行识别
    public void OCR(String imgPath){
        LogUtil.d(TAG,"开始识别："+imgPath);
        //图片转base64
        String imageBuf = "data:image/png;base64," + ImgUtil.imageToBase64(imgPath);
        // URL-encoding turns the base64 characters +, / and = into %2B, %2F and %3D so they
        // survive form decoding; this one-argument encode uses the platform default charset.
        imageBuf = URLEncoder.encode(imageBuf);

        // replace fills the {base64} placeholder, and the variable is final because the anonymous
        // Runnable below captures it.
        final String finalString = "image={base64}&image_url=&type=license_plate&detect_direction=false".replace("{base64}", imageBuf);

        // Network I/O runs on a pool thread, which keeps it off a caller's UI thread, where
        // Android would throw NetworkOnMainThreadException.
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = sendPost("http://cloud.baidu.com/aidemo", finalString);
                    LogUtil.d(TAG,"识别成功："+result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the lowercase hex MD5 of the string's default-charset bytes, or an empty string if
     * the digest throws.
     */
    public static String strToMD5(String str){
        String reStr = new String();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(str.getBytes());
            byte[] bytes = md5.digest();
            StringBuffer stringBuffer = new StringBuffer("");
            for (int i = 0; i < bytes.length; i++) {
                // Java bytes are signed: the byte 0xF0 reads as -16, and adding 256 gives 240,
                // which is printed as f0.
                int temp = bytes[i];
                if(temp<0) {
                    temp +=256;
                }
                // Values below 16 get a leading zero, for example 10 becomes 0a, so each byte
                // gives two characters and the digest gives 32.
                if (temp<16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(temp));
            }
            reStr = stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reStr;
    }
}
