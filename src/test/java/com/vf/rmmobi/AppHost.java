package com.vf.rmmobi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import pushserver.PushServer;

/**
 * Plays the system's part that Robolectric leaves to its caller: it fires the alarms that fall due
 * and creates the services that the app starts.
 */
final class AppHost {
    private static final HashMap<String, ServiceController<? extends Service>> services = new HashMap<>();

    private AppHost() {
    }

    private static String serverUrl() throws Exception {
        return Files.readAllLines(Paths.get("src/main/assets/servers.txt")).get(0).trim();
    }

    /** The push server stand-in on the port of the app's first server address. */
    static PushServer startServer() throws Exception {
        PushServer server = new PushServer(URI.create(serverUrl()).getPort());
        server.startAndWait();
        return server;
    }

    /** Stores creds in the starter's store (msg.db) as a registered device with that RmID holds them. */
    static void storeCreds(String rmid) throws Exception {
        keyvaluestore store = new keyvaluestore();
        store._initialize(new BA(RuntimeEnvironment.getApplication(), null, null, "", "run"), File.getDirInternal(), "msg.db");
        Map creds = new Map();
        creds.Initialize();
        creds.Put("RmID", rmid);
        creds.Put("LoginReq", "REG-" + rmid);
        creds.Put("TabDevID", "TAB1");
        creds.Put("TabPass", "1234");
        creds.Put("LastIP", Base64.getEncoder().encodeToString(serverUrl().getBytes(StandardCharsets.UTF_8)));
        store._put("creds", creds.getObject());
        store._database.Close();
    }

    static void grantLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Creates (once) and starts each service that the app asked for since the last call. */
    @SuppressWarnings("unchecked")
    static void startServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, c);
            }
            c.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Fires each alarm whose wall-clock time has come. */
    private static void fireAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                alarms.fireAlarm(alarm);
            }
        }
    }

    /** Builds main as the launcher does, and lets the starter and the push service start. */
    static ActivityController<main> startMain() throws Exception {
        ActivityController<main> c = Robolectric.buildActivity(main.class).setup();
        run(200);
        return c;
    }

    /** Runs the main looper, the alarms and the services for about ms milliseconds of real time. */
    static void run(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            fireAlarms();
            startServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        startServices();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs until the condition holds, for at most ms milliseconds; answers the condition. */
    static boolean runUntil(BooleanSupplier condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(20);
        }
        return condition.getAsBoolean();
    }
}
