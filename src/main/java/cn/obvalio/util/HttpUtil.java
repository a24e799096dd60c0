/*
 * Both methods open a POST with 10 s connect and 30 s read timeouts, write the body, then read the
 * whole reply as UTF-8 text and disconnect. doPost sends URL-encoded fields; postFile sends a
 * multipart body, text fields first, then each file streamed from disk.
 */
package cn.obvalio.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP POSTs (call them off the UI thread): a form POST and a multipart file upload,
 * both returning the reply body. Failures throw.
 */
public class HttpUtil {

    private static final String CHARSET = "UTF-8";

    //表单提交，值为null时只发送键名
    public static String doPost(String url, Map<String, String> params) throws IOException {
        // Fields follow the map's iteration order, e.g. {a:"1 2", b:null} becomes "a=1+2&b".
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), CHARSET));
            if (entry.getValue() != null) {
                body.append('=').append(URLEncoder.encode(entry.getValue(), CHARSET));
            }
        }
        HttpURLConnection conn = open(url, "application/x-www-form-urlencoded; charset=" + CHARSET);
        OutputStream out = conn.getOutputStream();
        // The body is encoded in UTF-8 to match the charset named in the header.
        out.write(body.toString().getBytes(CHARSET));
        out.close();
        return read(conn);
    }

    //上传文件：files为 表单字段名 -> 本地文件路径；值为null的参数不发送
    public static String postFile(String url, Map<String, String> params, Map<String, String> files) throws IOException {
        // The boundary separates the parts; the clock makes it differ between calls.
        String boundary = "----xiaocao" + System.currentTimeMillis();
        HttpURLConnection conn = open(url, "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // Each text part is a boundary line, a Content-Disposition header naming the field, a
            // blank line and the value, written as given without escaping.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(CHARSET));
        }
        for (Map.Entry<String, String> entry : files.entrySet()) {
            File file = new File(entry.getValue());
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes(CHARSET));
            // Files are copied in chunks, so a large file is not held in memory whole.
            InputStream in = new FileInputStream(file);
            copy(in, out);
            in.close();
            out.write("\r\n".getBytes(CHARSET));
        }
        // The closing boundary ends with "--", telling the server no parts follow.
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        out.close();
        return read(conn);
    }

    private static HttpURLConnection open(String url, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        // setDoOutput must be set before getOutputStream, which both callers use to write the
        // body.
        conn.setDoOutput(true);
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setRequestProperty("Content-Type", contentType);
        return conn;
    }

    private static String read(HttpURLConnection conn) throws IOException {
        // getInputStream throws an IOException when the server answers with an error status, so
        // such replies reach the caller as exceptions.
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        in.close();
        conn.disconnect();
        return out.toString(CHARSET);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 only at the end of the stream; each chunk of up to 8192 bytes is written
        // as it arrives.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
