/*
 * Shows the device log entries of this app's own process in a text view, each tinted by its
 * priority. onCreate reads the colors from resources and only then starts loadLogcat, which
 * filters the dump, marks it up as HTML and hands the result to the view. The color fields are
 * written once, before the worker thread starts, and are only read after that.
 */
package com.peltelio;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MainActivity extends AppCompatActivity {

    private int verboseColor;
    private int debugColor;
    private int errorColor;
    private int infoColor;
    private int warningColor;
    private int consoleColor;
    private TextView logcatView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        logcatView = findViewById(R.id.logcat);

        // getColor returns an ARGB int, so each color field keeps the alpha byte in its top eight
        // bits.
        verboseColor = getResources().getColor(R.color.defaultVerboseColor);
        debugColor = getResources().getColor(R.color.defaultDebugColor);
        errorColor = getResources().getColor(R.color.defaultErrorColor);
        infoColor = getResources().getColor(R.color.defaultInfoColor);
        warningColor = getResources().getColor(R.color.defaultWarningColor);
        consoleColor = getResources().getColor(R.color.defaultConsoleColor);

        loadLogcat();
    }

    /**
     * The whole dump is read on a worker thread, so a large buffer does not hold up the screen, and
     * the view gets a single setText call on the UI thread after the last line is read.
     */
    private void loadLogcat(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String pid = Integer.toString(android.os.Process.myPid());

                    // The -d flag makes logcat print the current buffer and exit, so readLine
                    // reaches null and the loop ends. The threadtime format puts the process id,
                    // the thread id and one priority letter on each line.
                    String[] cmdLine = {"logcat", "-d", "-v", "threadtime"};
                    Process process = Runtime.getRuntime().exec(cmdLine);
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                    String line;
                    StringBuilder log = new StringBuilder();
                    while ((line = bufferedReader.readLine()) != null) {
                        // A line is kept when its text contains this process id anywhere in it;
                        // the id is the plain decimal string from myPid.
                        if (line.contains(pid)) {
                            // In threadtime output the priority letter stands alone between
                            // spaces. A line that matches none of I, E, D or W keeps the verbose
                            // color.
                            int color = verboseColor;
                            if (line.contains(" I ")) {
                                color = infoColor;
                            } else if (line.contains(" E ")) {
                                color = errorColor;
                            } else if (line.contains(" D ")) {
                                color = debugColor;
                            } else if (line.contains(" W ")) {
                                color = warningColor;
                            }
                            // Dropping the first two hex digits removes the alpha byte, e.g.
                            // 0xFF336699 becomes "FF336699" and then "336699". htmlEncode escapes
                            // characters such as < and & in the message so they cannot break the
                            // markup, and the two breaks leave a blank line between entries.
                            log.append("<font color=\"#" + Integer.toHexString(color).toUpperCase().substring(2) + "\">" + TextUtils.htmlEncode(line) + "</font><br><br>");
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logcatView.setText(Html.fromHtml(log.toString()));
                        }
                    });
                } catch (Exception e) {
                    // When reading fails, nothing reaches the view and it keeps the text it
                    // already had; the error goes only to Crashlytics.
                    FirebaseCrashlytics.getInstance().log("Logcat");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }).start();
    }
}
