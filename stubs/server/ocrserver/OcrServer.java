package ocrserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the two OCR services that the app calls and that can't be had here: the general
 * OCR at /fcgi-bin/ocr/ocr_generalocr (LoopUtils.TenXunAIOCRText) and the plate demo at /aidemo
 * (CarNumUtil.OCR). It checks the request's sign as the app makes it and recognises the text by
 * handing the image to Debian's tesseract (package tesseract-ocr).
 * Start: java stubs/server/ocrserver/OcrServer.java [port] [app_key]
 */
public class OcrServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        start(port, args.length > 1 ? args[1] : "YOUR_APP_KEY");
        System.out.println("OCR stand-in on http://127.0.0.1:" + port);
    }

    public static HttpServer start(int port, String appKey) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/fcgi-bin/ocr/ocr_generalocr", exchange -> {
            Map<String, String> form = form(exchange);
            String sign = form.remove("sign");
            if (!sign(form, appKey).equals(sign)) {
                reply(exchange, "{\"ret\":16389,\"msg\":\"sign invalid\"}");
                return;
            }
            StringBuilder items = new StringBuilder();
            for (String[] line : lines(Base64.getDecoder().decode(form.get("image")))) {
                items.append(items.length() == 0 ? "" : ",").append("{\"itemstring\":").append(quote(line[4]))
                        .append(",\"itemcoord\":[{\"x\":").append(line[0]).append(",\"y\":").append(line[1])
                        .append(",\"width\":").append(line[2]).append(",\"height\":").append(line[3]).append("}]}");
            }
            reply(exchange, "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"item_list\":[" + items + "]}}");
        });
        server.createContext("/aidemo", exchange -> {
            String image = form(exchange).getOrDefault("image", "");
            StringBuilder number = new StringBuilder();
            for (String[] line : lines(Base64.getDecoder().decode(image.substring(image.indexOf(',') + 1)))) {
                number.append(line[4]);
            }
            reply(exchange, "{\"errno\":0,\"msg\":\"success\",\"data\":{\"words_result\":{\"number\":" + quote(number.toString()) + "}}}");
        });
        server.start();
        return server;
    }

    /** The sign as the app makes it: the parameters sorted, URL-encoded, joined, app_key last, MD5 in upper case. */
    static String sign(Map<String, String> params, String appKey) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            joined.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8)).append('&');
        }
        joined.append("app_key=").append(appKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(joined.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Each text line that tesseract finds: x, y, width, height and its words. */
    static List<String[]> lines(byte[] image) throws IOException {
        File file = File.createTempFile("ocr", ".img");
        Files.write(file.toPath(), image);
        List<String[]> lines = new ArrayList<>();
        Process process = new ProcessBuilder("tesseract", file.getPath(), "stdout", "tsv").redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            for (String row; (row = reader.readLine()) != null; ) {
                String[] cells = row.split("\t", -1);
                if (cells[0].equals("4")) {
                    lines.add(new String[]{cells[6], cells[7], cells[8], cells[9], ""});
                } else if (cells[0].equals("5") && !cells[11].trim().isEmpty()) {
                    String[] line = lines.get(lines.size() - 1);
                    line[4] = (line[4] + " " + cells[11].trim()).trim();
                }
            }
        } finally {
            file.delete();
        }
        lines.removeIf(line -> line[4].isEmpty());
        return lines;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new TreeMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // Compressed when the request accepts it, as the real services answer.
        if (String.valueOf(exchange.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
            ByteArrayOutputStream gzip = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
                out.write(body);
            }
            body = gzip.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
