package com.obtenia.solutionone;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a RequestPackage as a form-encoded request and returns the reply text.
 */
public class HttpManager {

    /**
     * Returns the body of the server's reply. A failed connection or an error status gives "", so
     * callers never get null and their JSON parsing fails as for any other bad reply.
     */
    public static String getData(RequestPackage p) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(p.getUri()).openConnection();
            con.setRequestMethod(p.getMethod());
            con.setConnectTimeout(15000);
            con.setReadTimeout(30000);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream os = con.getOutputStream()) {
                os.write(p.getEncodedParams().getBytes("UTF-8"));
            }
            try (InputStream is = con.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = is.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (con != null)
                con.disconnect();
        }
    }
}
