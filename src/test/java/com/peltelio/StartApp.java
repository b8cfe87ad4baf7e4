/*
 * The start command (see README): runs the app under Robolectric against the stand-in backend,
 * launching the launcher activity, then acts as the user from the steps file named by the system
 * property "steps" (the steps the README lists), printing what the screen shows and the SMS that came
 * after each step.
 * Its name keeps it out of the test run; `mvn test -Dtest=StartApp -Dsteps=FILE` runs it.
 */
package com.peltelio;

import android.graphics.Color;

import com.peltelio.secure.PinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "");
        List<String> lines = steps.isEmpty() ? new ArrayList<>() : Files.readAllLines(Paths.get(steps));
        AppDriver app = new AppDriver().launch(PinActivity.class);
        System.out.println("> start\n" + app.screen() + app.newSms());
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] p = line.split("\\s+", 3);
            switch (p[0]) {
                case "type": app.type(p[1], p.length > 2 ? p[2] : ""); break;
                case "tap": tap(app, line.substring(4).trim()); break;
                case "pick": app.pick(p[1], p[2]); break;
                case "back": app.back(); break;
                case "shot": System.out.println("saved " + app.shot(p[1])); break;
                case "allow": app.permissions(true); break;
                case "deny": app.permissions(false); break;
                case "contact": app.contact(line.substring(8).trim()); break;
                case "file": app.file(line.substring(5).trim()); break;
                case "image": app.image(Color.BLUE); break;
                case "date": app.date(p[1]); break;
                case "restart": app.restart(PinActivity.class); break;
                case "recreate": app.recreate(); break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
            System.out.println("> " + line + "\n" + app.screen() + app.newSms());
        }
    }

    /** "tap <id> in <row text>" taps a list row's own view; anything else is a view id or shown text. */
    private static void tap(AppDriver app, String what) {
        String[] row = what.split(" in ", 2);
        if (row.length == 2 && app.activity().getResources().getIdentifier(row[0], "id", app.activity().getPackageName()) != 0) {
            app.tapInRow(row[1], row[0]);
        } else {
            app.tap(what);
        }
    }
}
