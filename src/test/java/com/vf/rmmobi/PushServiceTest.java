/*
 * Checks the push service's socket life: the announcement of the device id, the ping timer, the
 * 30-second silence limit, when a login is sent and when a closed socket is reopened. All tests
 * share one server and one main. start also sets the service's device id and waits for the
 * websocket. The app's reactions are read back from the server's received lines, counted by event
 * prefix. closedAndReconnected waits for the reconnect timer to turn on, advances the looper 5 s
 * so it can fire, then waits for the socket to come back and the timer to turn off.
 */
package com.vf.rmmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private static final String ID = "VEFYSTEyMw==";
    private static PushServer server;
    private static ActivityController<main> mainC;

    // Server and main start once per class: the app's statics outlive a method.
    private static void start() throws Exception {
        if (server == null) {
            server = AppHost.startServer();
            AppHost.storeCreds(ID);
            mainC = AppHost.startMain();
        } else if (main.mostCurrent == null) {
            mainC.resume();
        }
        main._active = true;
        pushservice._deviceid = ID;
        assertTrue(AppHost.runUntil(() -> pushservice._ws._websocket.getConnected(), 5000));
    }

    private static long count(String event) {
        return server.received().stream().filter(l -> l.startsWith("event " + event)).count();
    }

    private static void closedAndReconnected() throws Exception {
        assertTrue(AppHost.runUntil(() -> pushservice._reconnect.getEnabled(), 5000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(AppHost.runUntil(() -> pushservice._ws._websocket.getConnected(), 5000));
        AppHost.run(200);
        assertFalse(pushservice._reconnect.getEnabled());
    }

    @Test
    public void connectsAnnouncesTheIdAndPings() throws Exception {
        start();
        assertNotNull(shadowOf(pushservice.mostCurrent).getLastForegroundNotification());
        assertTrue(starter._messagestore._containskey("messages"));
        RuntimeEnvironment.getApplication().startService(new Intent(BA.applicationContext, pushservice.class));
        AppHost.startServices();
        AlarmManager am = (AlarmManager) BA.applicationContext.getSystemService(Context.ALARM_SERVICE);
        // Restarting the service must schedule an alarm 15 s ahead, within 1 s.
        assertEquals(15000, shadowOf(am).getNextScheduledAlarm().getTriggerAtMs() - DateTime.getNow(), 1000);
        assertTrue(AppHost.runUntil(() -> 0 < count("Device_id {\"id\":\"" + ID + "\",\"version\":1}"), 5000));

        starter._longitudetext = "23.765";
        starter._latitudetext = "37.995";
        starter._mbase = "A1";
        starter._mzone = "1";
        // With activity set 20 s back, one tick must send a ping, after which lastactivitytime
        // must be more than 10 s above that value.
        long before = pushservice._lastactivitytime = DateTime.getNow() - 20000;
        pushservice._pingtimer_tick();
        assertTrue(AppHost.runUntil(() -> pushservice._lastactivitytime > before + 10000, 5000));
        assertTrue(0 < count("Device_Ping {\"id\":\"" + ID
                + "\",\"cLon\":\"23.765\",\"cLat\":\"37.995\",\"cBase\":\"A1\",\"cZone\":\"1\",\"cStatus\":\"1\"}"));
    }

    @Test
    public void onlyAUsableIdIsAnnouncedOrPinged() throws Exception {
        start();
        // An empty, blank or non-Base64 id: a tick and a forced reconnect must add no line at all
        // at the server, so neither a ping nor a Device_id.
        for (String id : new String[] {"", "   ", "not Base64!"}) {
            pushservice._deviceid = id;
            int n = server.received().size();
            pushservice._pingtimer_tick();
            closedAndReconnected();
            assertEquals(n, server.received().size());
        }
    }

    @Test
    public void thirtySecondsOfSilenceCloseTheSocket() throws Exception {
        start();
        long n = count("Device_Ping");
        // 29 s of silence still gives a ping and fresh activity. 31 s closes the socket instead,
        // so the ping count rises by exactly one, loggedin is cleared and a toast is shown.
        pushservice._lastactivitytime = DateTime.getNow() - 29000;
        pushservice._pingtimer_tick();
        assertTrue(AppHost.runUntil(() -> pushservice._lastactivitytime > DateTime.getNow() - 5000, 5000));
        main._loggedin = true;
        pushservice._lastactivitytime = DateTime.getNow() - 31000;
        pushservice._pingtimer_tick();
        closedAndReconnected();
        assertEquals(n + 1, count("Device_Ping"));
        assertFalse(main._loggedin);
        assertEquals("ΧΩΡΙΣ ΣΥΝΔΕΣΗ ΜΕ ΤΟ ΚΕΝΤΡΟ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginOnlyWhenMainIsNeitherActiveNorLoggedIn() throws Exception {
        start();
        long n = count("Do_Login");
        // Four calls cover these cases: main active; main inactive but logged in; no regid; then
        // inactive and logged out with a regid. Only the last sends Do_Login, so the count rises
        // by one.
        main._loggedin = false;
        pushservice._wsh_serverready(null);
        main._active = false;
        main._loggedin = true;
        pushservice._wsh_serverready(null);
        main._loggedin = false;
        main._regid = "";
        pushservice._wsh_serverready(null);
        main._regid = "REG-" + ID;
        pushservice._wsh_serverready(null);
        main._active = true;
        AppHost.run(300);
        assertEquals(n + 1, count("Do_Login"));
        // LastIP is compared with the starter's active provider, with each slash escaped as \/ as
        // in the JSON the server receives.
        assertTrue(0 < count("Do_Login {\"RmID\":\"" + ID + "\",\"LoginReq\":\"REG-" + ID
                + "\",\"TabDevID\":\"TAB1\",\"TabPass\":\"1234\",\"LastIP\":\"" + starter._activeprovider.replace("/", "\\/") + "\"}"));
    }

    @Test
    public void reconnectOnlyWhileMainIsShownAndActive() throws Exception {
        start();
        // A close while main is paused, or while main is inactive with activecorrectly false, must
        // not arm the reconnect. With activecorrectly true, a close from the server side arms it
        // and the socket comes back.
        mainC.pause();
        pushservice._wsh_closed("paused");
        assertFalse(pushservice._reconnect.getEnabled());
        mainC.resume();
        AppHost.run(100);
        main._active = false;
        starter._activecorrectly = false;
        pushservice._wsh_closed("inactive");
        assertFalse(pushservice._reconnect.getEnabled());
        starter._activecorrectly = true;
        server.getConnections().forEach(c -> c.close());
        closedAndReconnected();
        // Restores active for the tests that follow.
        main._active = true;
    }
}
