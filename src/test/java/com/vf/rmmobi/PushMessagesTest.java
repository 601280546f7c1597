/*
 * Checks how the app handles batches pushed over the socket: shown in main's message panel, kept
 * in msg.db while main is away, routed by tag, or left unacknowledged with the screen off. All
 * tests share one server and one main. start resumes main if it is gone, marks it active, waits
 * for the websocket and empties the stored messages, so each test begins with none. send pushes id
 * and text pairs and waits until the app acknowledges exactly those ids in one
 * Device_MessageDelivered event.
 */
package com.vf.rmmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private static final String ID = "VEFYSTEyMw==";
    private static PushServer server;
    private static ActivityController<main> mainC;

    // Server and main start once per class: the app's statics outlive a method.
    private static void start() throws Exception {
        if (server == null) {
            server = AppHost.startServer();
            // The credentials are written before main is built, so they are already in msg.db when
            // the app starts.
            AppHost.storeCreds(ID);
            mainC = AppHost.startMain();
        } else if (main.mostCurrent == null) {
            mainC.resume();
        }
        main._active = true;
        assertTrue(AppHost.runUntil(() -> pushservice._ws._websocket.getConnected(), 5000));
        // The stored list is emptied here so that stored() in each test sees only that test's
        // messages.
        starter._messagestore._put("messages", new ArrayList<>());
    }

    /** Pushes id, text, ... and waits for their acknowledgement. */
    private static void send(String... idsAndTexts) throws Exception {
        server.sendMessages(Arrays.asList(idsAndTexts));
        // For 11, A, 12, B the ids part is "11","12"; a trailing odd element is dropped by the
        // division by 2.
        String ids = IntStream.range(0, idsAndTexts.length / 2).mapToObj(i -> "\"" + idsAndTexts[2 * i] + "\"")
                .collect(Collectors.joining(","));
        assertTrue(AppHost.runUntil(() -> got("Device_MessageDelivered {\"ids\":[" + ids + "]}"), 5000));
    }

    private static boolean got(String event) {
        return server.received().contains("event " + event);
    }

    /** The texts in msg.db, read through a store of its own as a new process would. */
    private static List<String> stored() throws Exception {
        keyvaluestore store = new keyvaluestore();
        store._initialize(pushservice.processBA, File.getDirInternal(), "msg.db");
        List<?> messages = (List<?>) store._get("messages");
        store._database.Close();
        // Each entry is cast to the push service's message type; only its Text is compared.
        return messages.stream().map(m -> ((pushservice._message) m).Text).collect(Collectors.toList());
    }

    private static String texts(View v) {
        // Every TextView adds its text and a newline in depth-first order, hidden or not, so
        // contains also checks the order.
        String s = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    private static String shown() throws Exception {
        return texts(main.mostCurrent._panelr.asView().getObject());
    }

    private static void screenOn(boolean on) {
        shadowOf((PowerManager) BA.applicationContext.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
    }

    private static void serviceStarts() throws Exception {
        RuntimeEnvironment.getApplication().startService(new Intent(BA.applicationContext, pushservice.class));
        AppHost.startServices();
    }

    @Test
    public void batchIsShownOnMainAndAcknowledged() throws Exception {
        start();
        // Both texts must show in push order, each on its own line.
        send("11", "11;SEC;NEW ROUTE", "12", "12;TM;CALL THE CENTRE");
        assertTrue(shown().contains("11;SEC;NEW ROUTE\n12;TM;CALL THE CENTRE\n"));
    }

    @Test
    public void pausedBatchIsRoutedByTag() throws Exception {
        start();
        starter._longitudetext = "23.765";
        starter._latitudetext = "37.995";
        ActivityController<actsettings> settings = Robolectric.buildActivity(actsettings.class).setup();
        AppHost.run(100);
        // With settings open, main paused and the screen off, the batch is routed by tag. GLC and
        // PLC produce server events that carry the starter's coordinates; GLC, PLC and RT land in
        // msg.db, while ZF and SEL are not kept.
        mainC.pause();
        screenOn(false);
        send("21", "21;GLC;B12", "22", "22;PLC;U7", "23", "23;ZF;x", "24", "24;SEL;y", "25", "25;RT;z");
        screenOn(true);
        assertTrue(got("Fwd_Message {\"RmID\":\"" + ID
                + "\",\"MsgID\":\"777\",\"MsgMisc\":\"NA\",\"CdBase\":\"B12\",\"GLon\":\"23.765\",\"GLat\":\"37.995\"}"));
        assertTrue(got("Reply_Loc {\"StationID\":\"" + ID
                + "\",\"UserID\":\"U7\",\"GLon\":\"23.765\",\"GLat\":\"37.995\",\"GSpeed\":0,\"GBearing\":0}"));
        assertEquals(List.of("21;GLC;B12", "22;PLC;U7", "25;RT;z"), stored());
        // After the batch, the latest wake lock must still be held and the settings screen must be
        // finishing.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(settings.get().isFinishing() && !pushservice._settingsopen);

        // With main inactive and regid cleared, one more message must set regid back to the
        // LoginReq that storeCreds wrote.
        main._active = false;
        main._regid = "";
        send("26", "26;MSG;hello");
        assertEquals("REG-" + ID, main._regid);
    }

    @Test
    public void storedMessagesWaitForMain() throws Exception {
        start();
        mainC.pause();
        send("31", "31;MSG;later");
        assertEquals(List.of("31;MSG;later"), stored());
        // After resume, the stored message reaches the panel only once the service is started
        // again, and the store is then empty.
        mainC.resume();
        AppHost.run(100);
        serviceStarts();
        assertTrue(shown().contains("31;MSG;later\n"));
        assertEquals(List.of(), stored());

        mainC.pause();
        // With maininitialized false, starting the service empties the store even though main
        // stays paused.
        starter._maininitialized = false;
        send("32", "32;SEC;a", "33", "33;TM;b");
        assertEquals(List.of("32;SEC;a", "33;TM;b"), stored());
        serviceStarts();
        assertEquals(List.of(), stored());
    }

    @Test
    public void offScreenBatchIsLeftToTheServer() throws Exception {
        start();
        main._regid = "";
        screenOn(false);
        // Sent without send(), since no acknowledgement is expected; 500 ms gives the app time to
        // reply if it would.
        server.sendMessages(Arrays.asList("41", "41;SEC;x"));
        AppHost.run(500);
        screenOn(true);
        // No received line may name id 41, so the batch stays unacknowledged while regid is still
        // restored.
        assertFalse(server.received().stream().anyMatch(l -> l.contains("\"41\"")));
        assertEquals("REG-" + ID, main._regid);
    }
}
