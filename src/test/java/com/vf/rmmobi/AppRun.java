/*
 * Drives one manual session of the app under Robolectric and prints what came of it. The single
 * method starts the push server, optionally stores credentials, builds main through AppHost and
 * waits for the app's socket. It can then feed a location fix and a pushed batch read from a file,
 * and keeps the looper, alarms and services running for a set time. At the end it prints every
 * line the server received and the visible, non-empty texts of main's layout. The finally block
 * stops the server even when a step throws.
 */
package com.vf.rmmobi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pushserver.PushServer;

/**
 * Starts the app under Robolectric with the push server stand-in (see README), on the landscape
 * screen that layout "1" is made for: not a test, run with -Dtest=AppRun. Options: -Drmid=ID stores the creds of a registered device with that RmID
 * (Base64); -Dfix=LAT,LON hands main a GPS fix; -Dmessages=FILE pushes the lines id<TAB>text;
 * -Dseconds=N runs that long (default 15).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w500dp-h300dp-land-xhdpi")
public class AppRun {
    @Test
    public void run() throws Exception {
        PushServer server = AppHost.startServer();
        try {
            AppHost.grantLocation();
            String rmid = System.getProperty("rmid", "");
            if (!rmid.isEmpty()) {
                AppHost.storeCreds(rmid);
            }
            AppHost.startMain();
            // The wait's result is ignored: if no connection comes within 5 s, the run goes on and
            // the printout shows what little the server got.
            AppHost.runUntil(() -> server.connections() > 0, 5000);
            String fix = System.getProperty("fix", "");
            if (!fix.isEmpty()) {
                // The fix must be LAT,LON with a dot as decimal point; a value without a comma
                // makes latLon[1] throw ArrayIndexOutOfBoundsException.
                String[] latLon = fix.split(",");
                Location l = new Location(LocationManager.GPS_PROVIDER);
                l.setLatitude(Double.parseDouble(latLon[0]));
                l.setLongitude(Double.parseDouble(latLon[1]));
                // Accuracy and time are set so the location carries a 5 m accuracy and the current
                // time.
                l.setAccuracy(5);
                l.setTime(System.currentTimeMillis());
                LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.LOCATION_SERVICE);
                shadowOf(lm).simulateLocation(l);
            }
            String messages = System.getProperty("messages", "");
            if (!messages.isEmpty()) {
                ArrayList<String> batch = new ArrayList<>();
                for (String line : Files.readAllLines(Paths.get(messages))) {
                    // The limit of 2 keeps tabs inside the text, so "7\tA\tB" adds "7" and "A\tB";
                    // a line with no tab gives one part and is skipped.
                    String[] idText = line.split("\t", 2);
                    if (idText.length == 2) {
                        batch.add(idText[0]);
                        batch.add(idText[1]);
                    }
                }
                AppHost.run(500);
                // The batch is one flat list of id, text, id, text, in file order.
                server.sendMessages(batch);
            }
            // seconds defaults to 15, so the run lasts 15000 ms; a non-numeric value throws
            // NumberFormatException before anything is printed.
            AppHost.run(Long.parseLong(System.getProperty("seconds", "15")) * 1000);
            System.out.println("== the push server got:");
            server.received().forEach(System.out::println);
            System.out.println("== main's screen:");
            // When main.mostCurrent is null, the screen section stays empty.
            if (main.mostCurrent != null) {
                printTexts(main.mostCurrent.layout, "");
            }
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Hidden views end the walk for their whole subtree; each nesting level adds two spaces of
        // indent.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
