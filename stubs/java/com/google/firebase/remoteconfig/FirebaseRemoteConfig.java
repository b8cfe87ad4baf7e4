/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig (com.google.firebase:firebase-config),
 * whose served client fetches only from Google's server. This one fetches the values as one JSON
 * object from the stand-in backend (GET <peltelio.server>/firebase/remoteconfig), with only the
 * members the app calls.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Fetches and activates the values on a background thread; fails when the server can't be reached. */
    public Task<Boolean> fetchAndActivate() {
        // Unlike Firebase, this stub never holds back a fetch for the minimum fetch interval, and
        // it always completes with true after a successful fetch, where Firebase gives false when
        // the fetched values were already activated; each success replaces every activated value
        // with the keys of the server's JSON object.
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        Thread fetcher = new Thread(() -> {
            try {
                JSONObject values = new JSONObject(fetch());
                synchronized (this) {
                    activated.clear();
                    for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        activated.put(key, values.getString(key));
                    }
                }
                source.setResult(true);
            } catch (Exception e) {
                source.setException(e);
            }
        }, "remote-config-fetch");
        fetcher.setDaemon(true);
        fetcher.start();
        return source.getTask();
    }

    private static String fetch() throws IOException {
        String origin = System.getProperty("peltelio.server", "https://www.ssvpay.com");
        HttpURLConnection connection = (HttpURLConnection) new URL(origin + "/firebase/remoteconfig").openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("Remote Config fetch failed: HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The activated value, else the default, else "". */
    public synchronized String getString(String key) {
        if (activated.containsKey(key)) {
            return activated.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are ignored in this stub, unlike Firebase, which applies the fetch timeout
        // and minimum fetch interval they carry.
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        synchronized (this) {
            defaults.clear();
            for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
                if (entry.getValue() != null) {
                    defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return Tasks.forResult(null);
    }
}
