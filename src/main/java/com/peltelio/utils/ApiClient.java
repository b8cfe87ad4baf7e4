/*
 * OkHttp client that the UPI screens use for the payment callback: postRequest builds a POST of a
 * JSON text body to the given URL and returns the Call, which the caller enqueues. One shared
 * instance from getClient.
 */
package com.peltelio.utils;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ApiClient {

    public static ApiClient client;
    public OkHttpClient httpClient = new OkHttpClient();

    public static ApiClient getClient() {
        if (client == null) {
            client = new ApiClient();
        }
        return client;
    }

    public Call postRequest(String url, String json) {
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));
        Request request = new Request.Builder().url(url).post(body).build();
        return httpClient.newCall(request);
    }
}
