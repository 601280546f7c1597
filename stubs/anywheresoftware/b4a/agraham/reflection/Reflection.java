// Stand-in for the Reflection library: calls methods and reads static fields through Java reflection.
package anywheresoftware.b4a.agraham.reflection;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import anywheresoftware.b4a.BA;

public class Reflection {
    /** The object whose methods RunMethod* call. */
    public Object Target;

    /** The application's context (a module that is not running yet has no BA of its own). */
    public Context GetContext(BA ba) {
        return BA.applicationContext;
    }

    public Object RunMethod(String method) throws Exception {
        return RunMethod4(method, new Object[0], new String[0]);
    }

    public Object RunMethod2(String method, String arg, String type) throws Exception {
        return RunMethod4(method, new Object[] {arg}, new String[] {type});
    }

    public Object RunMethod3(String method, String arg1, String type1, String arg2, String type2) throws Exception {
        return RunMethod4(method, new Object[] {arg1, arg2}, new String[] {type1, type2});
    }

    /**
     * Calls the public method of Target's class (or a superclass) with the given parameter types,
     * such as "java.lang.String", "java.lang.int" or "android.graphics.drawable.Drawable"; string
     * arguments for primitive types are parsed.
     */
    public Object RunMethod4(String method, Object[] args, String[] types) throws Exception {
        Class<?>[] classes = new Class<?>[types.length];
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            classes[i] = classOf(types[i]);
            values[i] = convert(args[i], classes[i]);
        }
        Method m = Target.getClass().getMethod(method, classes);
        if (!Modifier.isPublic(m.getDeclaringClass().getModifiers())) {
            m.setAccessible(true);
        }
        try {
            return m.invoke(Target, values);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            throw t instanceof Exception ? (Exception) t : new RuntimeException(t);
        }
    }

    /** The value of a static field; className may name a nested class with '$', e.g. "android.R$drawable". */
    public Object GetStaticField(String className, String field) throws Exception {
        return Class.forName(className).getField(field).get(null);
    }

    private static Class<?> classOf(String type) throws ClassNotFoundException {
        switch (type) {
            case "java.lang.int": return int.class;
            case "java.lang.long": return long.class;
            case "java.lang.float": return float.class;
            case "java.lang.double": return double.class;
            case "java.lang.boolean": return boolean.class;
            case "java.lang.short": return short.class;
            case "java.lang.byte": return byte.class;
            case "java.lang.char": return char.class;
            default: return Class.forName(type);
        }
    }

    private static Object convert(Object arg, Class<?> type) {
        if (!(arg instanceof String) || !type.isPrimitive()) {
            return arg;
        }
        String s = (String) arg;
        if (type == int.class) return (int) Double.parseDouble(s);
        if (type == long.class) return (long) Double.parseDouble(s);
        if (type == float.class) return Float.parseFloat(s);
        if (type == double.class) return Double.parseDouble(s);
        if (type == boolean.class) return Boolean.parseBoolean(s);
        if (type == short.class) return (short) Double.parseDouble(s);
        if (type == byte.class) return (byte) Double.parseDouble(s);
        return s.charAt(0);
    }
}
