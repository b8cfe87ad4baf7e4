/*
 * Stand-in for PayU Checkout Pro (not served): sends one HTTP request off the main thread and hands the reply text (null on failure) to
 * its listener together with the name it was started under.
 */
package com.payu.socketverification.core;

import android.os.AsyncTask;

import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PayUNetworkAsyncTask extends AsyncTask<PayUNetworkAsyncTaskData, Void, String> {

    private final PayuNetworkAsyncTaskInterface listener;
    private final String methodName;

    public PayUNetworkAsyncTask(PayuNetworkAsyncTaskInterface listener, String methodName) {
        this.listener = listener;
        this.methodName = methodName;
    }

    @Override
    protected String doInBackground(PayUNetworkAsyncTaskData... tasks) {
        PayUNetworkAsyncTaskData task = tasks[0];
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            connection.setRequestMethod(task.getHttpMethod());
            if (task.getContentType() != null) connection.setRequestProperty("Content-Type", task.getContentType());
            if (task.getPostData() != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(task.getPostData().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) body.write(buffer, 0, n);
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (listener != null) listener.onPayuNetworkAsyncTaskResponse(response, methodName);
    }
}
