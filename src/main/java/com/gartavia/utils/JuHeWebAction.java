/*
 * Sends one form-encoded POST per call on a new thread and hands the body back as a string on that
 * same thread. Any failure comes back as the empty string instead of an exception.
 */
package com.gartavia.utils;

import android.util.Log;

import com.gartavia.callback.JuHeWebResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>
 * <b>类描述：</b>聚合服务端的网络请求。
 */
public class JuHeWebAction {

    private static final JuHeWebAction instance = new JuHeWebAction();

    public static JuHeWebAction getInstance() {
        return instance;
    }

    /**
     * <p>
     * 方法描述：在子线程中以表单方式POST参数，结果在该线程交给result；任何失败都交回空字符串。
     */
    public void doPostAction(final String url, final String params, final JuHeWebResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays "" unless a 200 reply body is read to the end.
                String res = "";
                HttpURLConnection http = null;
                try {
                    http = (HttpURLConnection) new URL(url).openConnection();
                    // The connect may take up to 10 s and each read up to 15 s before an exception
                    // ends the request.
                    http.setConnectTimeout(10000);
                    http.setReadTimeout(15000);
                    http.setRequestMethod("POST");
                    http.setDoOutput(true);
                    http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = http.getOutputStream();
                    // The params must already be encoded, as JuHeSdk.params returns them; they are
                    // written as UTF-8 bytes with no further escaping.
                    out.write(params.getBytes("UTF-8"));
                    out.close();
                    // Only 200 counts. Any other status, for example 500, leaves res empty without
                    // reading the error body.
                    if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = http.getInputStream();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            body.write(buffer, 0, len);
                        }
                        in.close();
                        // Decoded once all chunks have been collected, so a multi-byte character
                        // split across two 1024-byte reads stays whole.
                        res = body.toString("UTF-8");
                    }
                } catch (Exception e) {
                    Log.e("kxd", "doPostAction " + url, e);
                } finally {
                    if (http != null) {
                        http.disconnect();
                    }
                }
                // Runs once per call, after disconnect, on the worker thread; JuHeSdk then reposts
                // it to the main thread.
                result.result(res);
            }
        }).start();
    }
}
