// Stand-in for the B4A Phone library: resource drawables, wake locks, the log reader and a mail intent.
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class Phone {
    /** A drawable of the system's resources, e.g. android.R.drawable.editbox_background_normal. */
    public Drawable GetResourceDrawable(int resourceId) {
        return BA.applicationContext.getResources().getDrawable(resourceId, null);
    }

    /** Wake locks held for the whole process. */
    public static class PhoneWakeState {
        private static PowerManager.WakeLock keepAlive;
        private static PowerManager.WakeLock partialLock;

        private static PowerManager power(BA ba) {
            return (PowerManager) ba.context.getSystemService(Context.POWER_SERVICE);
        }

        /** Keeps the screen on (bright or dimmed) and turns it on, until ReleaseKeepAlive. */
        @SuppressWarnings("deprecation")
        public static void KeepAlive(BA ba, boolean brightScreen) {
            ReleaseKeepAlive();
            int level = brightScreen ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK : PowerManager.SCREEN_DIM_WAKE_LOCK;
            keepAlive = power(ba).newWakeLock(level | PowerManager.ACQUIRE_CAUSES_WAKEUP, "B4A:KeepAlive");
            keepAlive.acquire();
        }

        /** Keeps the CPU running. */
        public static void PartialLock(BA ba) {
            if (partialLock != null && partialLock.isHeld()) {
                return;
            }
            partialLock = power(ba).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "B4A:PartialLock");
            partialLock.acquire();
        }

        private static void ReleaseKeepAlive() {
            if (keepAlive != null && keepAlive.isHeld()) {
                keepAlive.release();
            }
            keepAlive = null;
        }

    }

    /** Reads the output of the logcat program. */
    public static class LogCat {
        private Process process;
        /** Counts the starts and stops, so a reader started before a stop ends its program. */
        private int generation;

        /**
         * Runs logcat with the given arguments (empty ones skipped) on a background thread and raises
         * eventName_LogCatData(buffer As Byte(), length As Int) for each chunk it reads. Where the
         * program cannot be started, that is logged and nothing else happens.
         */
        public void LogCatStart(final BA ba, String[] args, final String eventName) {
            LogCatStop();
            final ArrayList<String> command = new ArrayList<>();
            command.add("logcat");
            for (String a : args) {
                if (a != null && !a.isEmpty()) {
                    command.add(a);
                }
            }
            final String event = eventName.toLowerCase(BA.cul) + "_logcatdata";
            final int started;
            synchronized (this) {
                started = ++generation;
            }
            Thread reader = new Thread(() -> {
                Process p;
                try {
                    p = new ProcessBuilder(command).redirectErrorStream(true).start();
                } catch (IOException e) {
                    BA.LogInfo("LogCat: cannot start logcat: " + e.getMessage());
                    return;
                }
                synchronized (LogCat.this) {
                    if (started != generation) {
                        p.destroy();
                        return;
                    }
                    process = p;
                }
                try (InputStream in = p.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        byte[] chunk = Arrays.copyOf(buffer, n);
                        ba.raiseEventFromDifferentThread(LogCat.this, null, 0, event, false, new Object[] {chunk, n});
                    }
                } catch (IOException e) {
                    // the stream is closed when LogCatStop ends the program
                }
            }, "LogCat");
            reader.setDaemon(true);
            reader.start();
        }

        /** Ends the logcat program, if one runs. */
        public synchronized void LogCatStop() {
            generation++;
            if (process != null) {
                process.destroy();
                process = null;
            }
        }
    }

    /** A mail to send through the user's mail app. */
    public static class Email {
        public List To = new List();
        public String Subject = "";
        public String Body = "";

        public Email() {
            To.Initialize();
        }

        /** An ACTION_SEND intent for the mail. */
        public Intent GetIntent() {
            String[] to = new String[To.getSize()];
            for (int i = 0; i < to.length; i++) {
                to[i] = String.valueOf(To.Get(i));
            }
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, to);
            i.putExtra(Intent.EXTRA_SUBJECT, Subject);
            i.putExtra(Intent.EXTRA_TEXT, Body);
            return i;
        }
    }
}
