/*
 * Stand-in for the Eko SDK's EkoPayActivity (in.co.eko.ekopay, not served). The SDK is a
 * payment/AePS service that cannot be reached here, so this screen answers at once as not done:
 * it finishes with RESULT_CANCELED and a "result" extra saying so.
 */
package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EkoPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("result", "Eko service is not available");
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
