// Stand-in for the B4A runtime's LayoutBuilder: loads a layout file and runs its designer script.
//
// A layout is assets/<name>.bal, plain text, one view a line (blank lines and lines starting with
// '#' are skipped), fields separated by spaces:
//   name type parent left top width height [text]
// type is Panel, Label, Button, EditText, FloatLabeledEditText, ImageView or the class name of a
// custom view (for example com.vf.rmmobi.customrouteview); parent is the name of an earlier Panel,
// or '-' for the panel the layout is loaded into; sizes are in dip; the rest of the line is the
// view's text, a Panel's colour (#RRGGBB) or the assets file of an ImageView's picture. Each view
// raises its events under its own name, and is bound to the field _<name in lower case> of the
// activity or class instance that loads it. The designer script
// com.vf.rmmobi.designerscripts.LS_<name>.LS_general then places the views; last, each custom view
// is made with _initialize(ba, module, name), module being the class instance that loads the layout
// or the activity's class, and _designercreateview(base panel, label, props).
package anywheresoftware.b4a.keywords;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.FloatLabeledEditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.TextViewWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

public class LayoutBuilder {
    private static double scaleRate;
    private static int layoutWidth;
    private static int layoutHeight;
    private static float layoutScale = 1f;

    /** One view of a loaded layout, as the designer scripts see it. */
    public static class ViewWrapperAndAnchor {
        public final ViewWrapper<?> vw;

        public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
            this.vw = vw;
        }
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /**
     * Grows or shrinks every view by 1 + rate * (d - 1), d being the layout's diagonal over that of
     * a 320 x 480 dip screen, so larger screens get somewhat larger views.
     */
    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        double diagonal = Math.hypot(layoutWidth / layoutScale, layoutHeight / layoutScale);
        double factor = 1 + scaleRate * (diagonal / Math.hypot(320, 480) - 1);
        for (ViewWrapperAndAnchor v : views.values()) {
            ViewWrapper<?> w = v.vw;
            w.setLeft((int) (w.getLeft() * factor));
            w.setTop((int) (w.getTop() * factor));
            w.setWidth((int) (w.getWidth() * factor));
            w.setHeight((int) (w.getHeight() * factor));
            if (w instanceof TextViewWrapper) {
                TextViewWrapper<?> t = (TextViewWrapper<?>) w;
                t.setTextSize((float) (t.getTextSize() * factor));
            }
        }
    }

    private static final class Pending {
        String name;
        String className;
        PanelWrapper base;
        LabelWrapper label;
    }

    public static void loadLayout(ViewGroup root, int width, int height, String layoutName, BA ba) throws Exception {
        Context context = ba.context;
        float density = Common.Density;
        Object target = ba.eventsTarget != null ? ba.eventsTarget : ba.activity;
        HashMap<String, ViewGroup> parents = new HashMap<>();
        LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        ArrayList<Pending> custom = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                context.getAssets().open(layoutName.toLowerCase(BA.cul) + ".bal"), "UTF-8"))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\s+", 8);
                String name = f[0];
                String key = name.toLowerCase(BA.cul);
                ViewWrapper<?> w = create(f[1], ba, name);
                if (w == null) {
                    Pending p = new Pending();
                    p.name = name;
                    p.className = f[1];
                    p.base = new PanelWrapper();
                    p.base.Initialize(ba, "");
                    p.label = new LabelWrapper();
                    p.label.Initialize(ba, "");
                    custom.add(p);
                    w = p.base;
                } else {
                    bind(target, key, w);
                }
                if (f.length > 7 && w instanceof TextViewWrapper) {
                    ((TextViewWrapper<?>) w).setText(f[7]);
                } else if (f.length > 7 && w instanceof PanelWrapper) {
                    w.setColor(Color.parseColor(f[7]));
                } else if (f.length > 7 && w.getObject() instanceof ImageView) {
                    ((ImageView) w.getObject()).setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open(f[7])));
                }
                ViewGroup parent = "-".equals(f[2]) ? root : parents.get(f[2].toLowerCase(BA.cul));
                parent.addView(w.getObject(), new BALayout.LayoutParams(dip(f[3], density), dip(f[4], density),
                        dip(f[5], density), dip(f[6], density)));
                if (w.getObject() instanceof BALayout) {
                    parents.put(key, (ViewGroup) w.getObject());
                }
                views.put(key, new ViewWrapperAndAnchor(w));
            }
        }
        layoutWidth = width > 0 ? width : root.getWidth();
        layoutHeight = height > 0 ? height : root.getHeight();
        layoutScale = density;
        Class<?> script = Class.forName(BA.applicationContext.getPackageName() + ".designerscripts.LS_" + layoutName);
        script.getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                .invoke(null, views, layoutWidth, layoutHeight, density);
        for (Pending p : custom) {
            Class<?> cls = Class.forName(p.className);
            Object view = cls.getDeclaredConstructor().newInstance();
            Object module = ba.eventsTarget != null || target == null ? target : target.getClass();
            cls.getMethod("_initialize", BA.class, Object.class, String.class).invoke(view, ba, module, p.name);
            Map props = new Map();
            props.Initialize();
            cls.getMethod("_designercreateview", PanelWrapper.class, LabelWrapper.class, Map.class)
                    .invoke(view, p.base, p.label, props);
            bind(target, p.name.toLowerCase(BA.cul), view);
        }
    }

    private static int dip(String value, float density) {
        return Math.round(Float.parseFloat(value) * density);
    }

    private static ViewWrapper<?> create(String type, BA ba, String name) {
        ViewWrapper<?> w;
        switch (type) {
            case "Panel": w = new PanelWrapper(); break;
            case "Label": w = new LabelWrapper(); break;
            case "Button": w = new ButtonWrapper(); break;
            case "EditText": w = new EditTextWrapper(); break;
            case "FloatLabeledEditText": w = new FloatLabeledEditTextWrapper(); break;
            case "ImageView": {
                ConcreteViewWrapper c = new ConcreteViewWrapper();
                c.setObject(new ImageView(ba.context));
                return c;
            }
            default: return null;
        }
        w.Initialize(ba, name);
        return w;
    }

    /** Sets the field _<key> of the target to the view (its wrapper, or the custom view object). */
    private static void bind(Object target, String key, Object value) throws Exception {
        if (target == null) {
            return;
        }
        Field f;
        try {
            f = target.getClass().getField("_" + key);
        } catch (NoSuchFieldException e) {
            return;
        }
        Object current = f.get(target);
        if (value instanceof AbsObjectWrapper && current instanceof AbsObjectWrapper
                && !f.getType().isInstance(value)) {
            ((AbsObjectWrapper<?>) current).setObject(((AbsObjectWrapper<?>) value).getObject());
        } else if (f.getType().isInstance(value)) {
            f.set(java.lang.reflect.Modifier.isStatic(f.getModifiers()) ? null : target, value);
        } else if (value instanceof AbsObjectWrapper && AbsObjectWrapper.class.isAssignableFrom(f.getType())) {
            AbsObjectWrapper<?> w = (AbsObjectWrapper<?>) f.getType().getDeclaredConstructor().newInstance();
            w.setObject(((AbsObjectWrapper<?>) value).getObject());
            f.set(target, w);
        }
    }
}
