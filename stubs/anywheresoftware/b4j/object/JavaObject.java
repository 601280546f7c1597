// Stand-in for the JavaObject library: calls a class's static methods through Java reflection.
package anywheresoftware.b4j.object;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import anywheresoftware.b4a.AbsObjectWrapper;

public class JavaObject extends AbsObjectWrapper<Object> {
    /** Points this object at the class, so RunMethod calls its static methods. */
    public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
        setObject(Class.forName(className));
        return this;
    }

    /** Calls the first static method of that name whose parameters take the arguments (numbers are unboxed as needed). */
    public Object RunMethod(String method, Object[] args) throws Exception {
        if (args == null) {
            args = new Object[0];
        }
        Class<?> cls = (Class<?>) getObject();
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(method) || m.getParameterCount() != args.length
                    || !Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            Object[] values = convert(m.getParameterTypes(), args);
            if (values == null) {
                continue;
            }
            try {
                return m.invoke(null, values);
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                throw t instanceof Exception ? (Exception) t : new RuntimeException(t);
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + method + " with " + args.length + " arguments");
    }

    /** The arguments converted to the parameter types, or null when one does not fit. */
    private static Object[] convert(Class<?>[] types, Object[] args) {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            Class<?> t = types[i];
            if (t.isPrimitive()) {
                if (a instanceof Number) {
                    Number n = (Number) a;
                    if (t == int.class) a = n.intValue();
                    else if (t == long.class) a = n.longValue();
                    else if (t == float.class) a = n.floatValue();
                    else if (t == double.class) a = n.doubleValue();
                    else if (t == short.class) a = n.shortValue();
                    else if (t == byte.class) a = n.byteValue();
                    else return null;
                } else if (!(t == boolean.class && a instanceof Boolean) && !(t == char.class && a instanceof Character)) {
                    return null;
                }
            } else if (a != null && !t.isInstance(a)) {
                return null;
            }
            values[i] = a;
        }
        return values;
    }
}
