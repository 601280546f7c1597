/*
 * Robolectric tests that drive the app's main activity and starter service together: simulated GPS
 * fixes go through starter to main with the zone and base looked up for the point, a crash is
 * routed to a mail intent, and raw logcat bytes build up a bounded log buffer. main is started
 * only once, so all methods share one process and its static module fields. The class-wide fix
 * clock keeps each simulated location newer than the one before. The class-wide fix clock also
 * carries over from one test to the next.
 */
package com.vf.rmmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import anywheresoftware.b4a.BA;

import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

// crash... runs first: Robolectric keeps started activities per test, and main starts in the first
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class StarterTest {
    /**
     * Elapsed-realtime clock shared by every fix in the class; it only grows, by one second per
     * fix, so no fix is older than one already delivered.
     */
    private static long time;

    // main starts once per class; later methods reach that process through BA.applicationContext
    private static void start() throws Exception {
        if (main.processBA == null) {
            AppHost.grantLocation();
            AppHost.startMain();
        }
    }

    private static void fix(double lat, double lon, boolean accurate, boolean moving) throws Exception {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setElapsedRealtimeNanos(time += 1_000_000_000L); // past the GPS minimum interval
        // Without accurate the location has no accuracy at all, which the starter treats as an
        // invalid fix.
        if (accurate) l.setAccuracy(5f);
        // Without moving, speed and bearing stay unset rather than zero.
        if (moving) {
            l.setSpeed(12.5f);
            l.setBearing(90f);
        }
        // Delivers the fix to whatever listeners the app registered on the shadow LocationManager
        // of the application context.
        shadowOf((LocationManager) BA.applicationContext.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        AppHost.run(50);
    }

    private static void log(char c, int n) {
        byte[] b = new byte[n];
        Arrays.fill(b, (byte) c);
        // Raises starter's logcat data sub directly with n copies of c, as if logcat had sent that
        // many bytes.
        starter.processBA.raiseEvent(null, "logcat_logcatdata", b, n);
    }

    @Test
    public void fixReachesMainWithItsZone() throws Exception {
        start();
        // This point lies in zones 1 and 2 (see ZoneLocTest); the starter is expected to report
        // zone 1 and its area A1, the first match.
        fix(37.995, 23.765, true, true);
        assertEquals("37.995", starter._latitudetext);
        assertEquals("23.765", starter._longitudetext);
        assertEquals(12.5f, starter._lastspeed, 0);
        assertEquals(90f, starter._lastbearing, 0);
        assertEquals("1", starter._mzone);
        assertEquals("A1", starter._mbase);
        assertEquals("1", main.mostCurrent._lblzone.getText());
        assertEquals("37.995", main._latitudetext);
    }

    @Test
    public void invalidSpeedBearingOrAccuracyGiveNoValues() throws Exception {
        start();
        fix(37.96, 23.72, true, true);
        // The second fix lies outside every zone and has no speed or bearing, so speed and bearing
        // drop to 0, the zone empties and main's label shows "-".
        fix(37.92, 23.88, true, false);
        assertEquals(0f, starter._lastspeed, 0);
        assertEquals(0f, starter._lastbearing, 0);
        assertEquals("", starter._mzone);
        assertEquals("-", main.mostCurrent._lblzone.getText());
        // A valid fix first, so the next check starts from set values.
        fix(37.96, 23.72, true, true);
        // A fix with no accuracy clears the coordinate texts in starter and main.
        fix(37.92, 23.88, false, true);
        assertEquals("", starter._latitudetext);
        assertEquals("", starter._longitudetext);
        assertEquals(0f, starter._lastspeed, 0);
        assertEquals("", main._latitudetext);
    }

    @Test
    public void crashMailsTheLogWithTheStackTrace() throws Exception {
        start();
        // Ten 'x' bytes give the buffer known content that the mail body must start with.
        log('x', 10);
        String before = starter._logbuffer.ToString();
        Exception e = new IllegalStateException("boom");
        // Calls the default handler as a real crash would; BA.loadHtSubs installed it when starter
        // has an application_error sub.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        Intent mail = shadowOf((Application) BA.applicationContext).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Crashed!!!"));
        // The mail body is the log buffer as it was, followed directly by the stack trace.
        assertEquals(before + Log.getStackTraceString(e), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logKeepsItsLast4000CharactersPast5000() throws Exception {
        start();
        // 5001 characters pass 5000, so the buffer is cut to the last 4000 'a's.
        log('a', 5001);
        assertEquals(4000, starter._logbuffer.getLength());
        log('b', 1000);
        // Exactly 5000 is not past the limit, so nothing is cut.
        assertEquals(5000, starter._logbuffer.getLength());
        log('c', 1);
        // 5001 again: the last 4000 are 2999 'a's, the 1000 'b's and the 'c'.
        assertEquals("a".repeat(2999) + "b".repeat(1000) + "c", starter._logbuffer.ToString());
    }
}
