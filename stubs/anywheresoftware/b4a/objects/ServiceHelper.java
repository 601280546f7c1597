// Stand-in for the B4A runtime's ServiceHelper: the foreground notification of a service, and the
// rule that the starter service is created before any other module runs.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    private final Service service;

    public ServiceHelper(Service service) {
        this.service = service;
    }

    public static void init() {
    }

    public void StartForeground(int id, Notification notification) {
        service.startForeground(id, notification);
    }

    /**
     * Holds back the other modules until the starter service has been created: their starts wait
     * in a queue that the starter runs once its Service_Create has run.
     */
    public static class StarterHelper {
        private static boolean starterCreated;
        private static final ArrayList<Runnable> waiting = new ArrayList<>();

        private static void startStarter() {
            try {
                Class<?> starter = Class.forName(BA.applicationContext.getPackageName() + ".starter");
                BA.applicationContext.startService(new Intent(BA.applicationContext, starter));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        /** True when the activity may go on now; otherwise it goes on once the starter is created. */
        public static boolean startFromActivity(BA ba, Runnable afterStarter, boolean service) {
            if (starterCreated) {
                return true;
            }
            waiting.add(() -> BA.handler.post(afterStarter));
            startStarter();
            return false;
        }

        /** True when a service may raise Service_Create now; otherwise onStartCommand raises it later. */
        public static boolean startFromServiceCreate(BA ba, boolean service) {
            if (!starterCreated) {
                startStarter();
            }
            return starterCreated;
        }

        /** Runs the start now when the starter has been created, and answers whether it did. */
        public static boolean onStartCommand(BA ba, Runnable handleStart) {
            if (starterCreated) {
                handleStart.run();
                return true;
            }
            return false;
        }

        public static void addWaitForLayout(Runnable r) {
            waiting.add(r);
        }

        public static void removeWaitForLayout() {
        }

        /** Called by the starter after its Service_Create: runs what waited for it. */
        public static void runWaitForLayouts() {
            starterCreated = true;
            ArrayList<Runnable> toRun = new ArrayList<>(waiting);
            waiting.clear();
            for (Runnable r : toRun) {
                r.run();
            }
        }
    }
}
