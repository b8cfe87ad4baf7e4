/*
 * Stand-in for the camera QR scan that leads to QRScannerActivity (the tree holds only the scan
 * overlay view, no camera or decoding code). A camera is a device, so this screen "sees" the code
 * the stand-in backend puts in front of it (GET <peltelio.server>/standin/camera: the payee's names
 * and user id as JSON text), hands that text on to QRScannerActivity under the OPCODE extra as a
 * decoded scan would, and closes. When nothing can be read it just closes.
 */
package camerascan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peltelio.activity.QRScannerActivity;
import com.peltelio.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread camera = new Thread(() -> {
            String code = read();
            runOnUiThread(() -> {
                if (code != null) {
                    Intent intent = new Intent(this, QRScannerActivity.class);
                    intent.putExtra(AppConfig.operatorCodeKey, code);
                    startActivity(intent);
                }
                finish();
            });
        }, "stand-in-camera");
        camera.setDaemon(true);
        camera.start();
    }

    private static String read() {
        try {
            String origin = System.getProperty("peltelio.server", "https://www.ssvpay.com");
            HttpURLConnection connection = (HttpURLConnection) new URL(origin + "/standin/camera").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            return null;
        }
    }
}
