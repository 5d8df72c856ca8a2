/*
 * Performs blocking HTTP GET and form POST requests over HttpURLConnection and returns the status
 * code with the body as a string. Both request paths set a 5000 ms connect timeout and follow
 * redirects. They read the body only when the status is below 400, and disconnect before
 * returning.
 */
package com.altatix.cmorepaas.utils;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class HttpUtils {

    /**
     * Holds the response of one request. The body is empty whenever the status is 400 or higher.
     */
    public static class HttpResponse {

        public final int statusCode;
        public final @NonNull String responseBody;

        private HttpResponse(int statusCode, @NonNull String responseBody) {
            this.statusCode = statusCode;
            this.responseBody = responseBody;
        }

    }

    /**
     * String map with a chainable put
     */
    public static class Map extends HashMap<String, String> {
        /**
         * Returns this map so that calls chain, for example new Map().with("a", "1").with("b",
         * "2").
         */
        public Map with(String key, String value) {
            this.put(key, value);
            return this;
        }
    }

    public static HttpResponse doHttpGet(String url, Map args) throws IOException {
        // Builds "?k=v&" for each entry, then drops the last character. For example, {a=1, b=2}
        // gives "?a=1&b=2&", which becomes "?a=1&b=2". An empty map leaves only "?", which is also
        // cut, so the URL stays unchanged. HashMap gives no order to the pairs, and keys and
        // values are joined as given.
        String arg = "?";
        // 组合字符串
        for (String key : args.keySet()) {
            arg += key + "=" + args.get(key) + "&";
        }
        String newURL = url + arg.substring(0, arg.length() - 1);
        return doHttpGet(newURL);
    }

    public static HttpResponse doHttpFormPost(String url, Map form) throws IOException {
        String args = "";
        // The body keeps its trailing '&', for example "a=1&b=2&".
        for (String key : form.keySet()) {
            args += key + "=" + form.get(key) + "&";
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        // 允许接收输入流
        connection.setDoInput(true);
        // 允许写入输出流
        connection.setDoOutput(true);
        connection.setInstanceFollowRedirects(true);
        // Only the connect timeout is set; no read timeout is set here.
        connection.setConnectTimeout(5000);
        OutputStream os = connection.getOutputStream();
        // getBytes uses the platform default charset.
        os.write(args.getBytes());
        os.close();

        // Sends the request if it has not been sent yet, and blocks until the status line arrives.
        int responseCode = connection.getResponseCode();
        String responseBody = "";
        // HttpURLConnection.getInputStream throws for error statuses, so the body is read only
        // below 400.
        if(responseCode < 400) {
            // 返回参数
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[128];
            int len = 0;
            // Copies the stream in 128-byte chunks until read returns -1 at end of stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            responseBody = out.toString();
        }
        connection.disconnect();
        return new HttpResponse(responseCode, responseBody);
    }

    public static HttpResponse doHttpGet(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(5000);

        int responseCode = connection.getResponseCode();
        String responseBody = "";
        if(responseCode < 400) {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[128];
            int len = 0;
            while((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            responseBody = out.toString();
        }
        connection.disconnect();
        return new HttpResponse(responseCode, responseBody);
    }
}
