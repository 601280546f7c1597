// Stand-in for the B4A runtime's Common keywords: sub calls between modules, sizes, files, logging
// and the other built-in functions that the app calls, done over Android.
package anywheresoftware.b4a.keywords;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.lang.reflect.Field;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final String CRLF = "\n";
    /**
     * Density starts at 1 in this stub, so DipToCurrent returns the dip value unchanged until
     * Density is assigned, while in B4A Density is the device scale (DPI / 160).
     */
    public static float Density = 1f;
    public static final Colors Colors = null;
    public static final File File = null;
    public static final DateTime DateTime = null;
    public static final TypefaceWrapper Typeface = null;

    public static boolean Not(boolean value) {
        return !value;
    }

    public static void Log(String message) {
        BA.Log(message);
    }

    public static int DipToCurrent(int dip) {
        return Math.round(dip * Density);
    }

    /** Percent of the activity's width (the screen's when there is no activity). */
    public static int PerXToCurrent(float percent, BA ba) {
        BA a = ba.getActivityBA();
        int w = a != null && a.vg != null && a.vg.getWidth() > 0 ? a.vg.getWidth()
                : BA.applicationContext.getResources().getDisplayMetrics().widthPixels;
        return Math.round(percent / 100f * w);
    }

    /** Percent of the activity's height (the screen's when there is no activity). */
    public static int PerYToCurrent(float percent, BA ba) {
        BA a = ba.getActivityBA();
        int h = a != null && a.vg != null && a.vg.getHeight() > 0 ? a.vg.getHeight()
                : BA.applicationContext.getResources().getDisplayMetrics().heightPixels;
        return Math.round(percent / 100f * h);
    }

    public static double Max(double a, double b) {
        return Math.max(a, b);
    }

    public static boolean IsNumber(String text) {
        try {
            Double.parseDouble(text.trim());
            return !text.trim().isEmpty();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) throws Exception {
        return new String(data, start, length, "utf8".equalsIgnoreCase(charset) ? "UTF-8" : charset);
    }

    public static List ArrayToList(Object[] array) {
        List l = new List();
        l.Initialize();
        if (array != null) {
            for (Object o : array) {
                l.Add(o);
            }
        }
        return l;
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws Exception {
        CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
        b.Initialize(dir, fileName);
        return b;
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }

    public static B4AException LastException(BA ba) {
        B4AException e = new B4AException();
        e.setObject(ba.getLastException());
        return e;
    }

    /** The BA that raises the subs of a component: a module's class or a class instance. */
    static BA targetBA(Object component) {
        if (component instanceof B4AClass) {
            return ((B4AClass) component).getBA();
        }
        if (component instanceof Class) {
            try {
                Field f = ((Class<?>) component).getField("processBA");
                return (BA) f.get(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        throw new RuntimeException("Not a component: " + component);
    }

    public static boolean IsPaused(BA ba, Object component) {
        BA target = targetBA(component);
        return target == null || target.isActivityPaused();
    }

    public static boolean SubExists(BA ba, Object component, String sub) {
        BA target = targetBA(component);
        return target != null && target.subExists(sub);
    }

    private static Object callSub(Object component, String sub, Object... args) {
        BA target = targetBA(component);
        if (target == null || (!(component instanceof B4AClass) && target.isActivityPaused())) {
            return "";
        }
        Object r = target.raiseEvent2(null, false, sub, false, args);
        return r == null ? "" : r;
    }

    public static Object CallSubNew(BA ba, Object component, String sub) {
        return callSub(component, sub);
    }

    public static Object CallSubNew2(BA ba, Object component, String sub, Object arg) {
        return callSub(component, sub, arg);
    }

    public static Object CallSubNew3(BA ba, Object component, String sub, Object arg1, Object arg2) {
        return callSub(component, sub, arg1, arg2);
    }

    public static void CallSubDelayed(BA ba, Object component, String sub) {
        BA.handler.post(() -> callSub(component, sub));
    }

    public static void CallSubDelayed3(BA ba, Object component, String sub, Object arg1, Object arg2) {
        BA.handler.post(() -> callSub(component, sub, arg1, arg2));
    }

    private static Intent intentFor(Object component) {
        if (component instanceof Intent) {
            return (Intent) component;
        }
        if (component instanceof Class) {
            return new Intent(BA.applicationContext, (Class<?>) component);
        }
        return new Intent(BA.applicationContext, targetClass(String.valueOf(component)));
    }

    private static Class<?> targetClass(String name) {
        try {
            return Class.forName(BA.applicationContext.getPackageName() + "." + name.toLowerCase(BA.cul));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static void StartActivity(BA ba, Object activity) {
        Intent i = intentFor(activity);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BA.applicationContext.startActivity(i);
    }

    public static void StartService(BA ba, Object service) {
        BA.applicationContext.startService(intentFor(service));
    }

    /** Starts the service at the given time through the AlarmManager. */
    public static void StartServiceAt(BA ba, Object service, long time, boolean duringSleep) {
        Intent i = intentFor(service);
        PendingIntent pi = PendingIntent.getService(BA.applicationContext, 1, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) BA.applicationContext.getSystemService(Context.ALARM_SERVICE);
        am.set(duringSleep ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, pi);
    }
}
