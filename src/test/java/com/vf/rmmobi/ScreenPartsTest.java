/*
 * Checks main's custom views at the landscape size of layout 1: the route list view
 * customrouteview, the rmdialog input dialog and the mymsgbox warning box. Target receives the
 * views' x events through its BA and records each one in got, so a test can assert what a view
 * raised. host starts main once for the class, and make initializes a wrapper against main's
 * activity. routeView places a fresh list view on a 400 by 400 panel, and item and label reach
 * into an item's panel and its text label.
 */
package com.vf.rmmobi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.*;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.*;
import android.view.*;
import android.widget.TextView;
import anywheresoftware.b4a.*;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.*;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowToast;

// LS_1 is written for a landscape screen (its examples: 1000 x 600 at scale 2).
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w500dp-h300dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenPartsTest {
    /**
     * callSub answers SubNotFound for any name, so events reach only the public _x_ methods.
     */
    public static class Target extends B4AClass.ImplB4AClass implements BA.SubDelegator {
        final ArrayList<String> got = new ArrayList<>();
        Target() { ba = new BA(main.processBA, this, null, "t"); ba.loadHtSubs(getClass()); }
        public void _x_closed(boolean cancelled, String text) { got.add(cancelled + " " + text); }
        public void _x_itemclick(Object index, Object value) { got.add(index + " " + value); }
        public void _x_longclick() { got.add("long"); }
        public Object callSub(String sub, Object sender, Object[] args) { return SubNotFound; }
    }

    /**
     * Starts main only when none is current, so the tests can run in any order and share one main.
     */
    private static main host() throws Exception {
        if (main.mostCurrent == null) {
            AppHost.grantLocation();
            AppHost.startMain();
        }
        return main.mostCurrent;
    }

    private static <T extends ViewWrapper<?>> T make(T w) {
        w.Initialize(main.mostCurrent.activityBA, "");
        return w;
    }

    /**
     * The list view's designer method gets the panel as its base, a fresh label and no props; its
     * events go to target under the name x.
     */
    private static customrouteview routeView(Object target) throws Exception {
        PanelWrapper base = make(new PanelWrapper());
        host()._activity.AddView(base.getObject(), 0, 0, 400, 400);
        customrouteview v = new customrouteview();
        v._initialize(main.mostCurrent.activityBA, target, "x");
        v._designercreateview(base, make(new LabelWrapper()), null);
        return v;
    }

    private static View item(customrouteview v, int i) {
        return (View) v.itemPanels.Get(i);
    }

    private static TextView label(customrouteview v, int i) {
        // An item panel holds a group whose first child is the text label.
        return (TextView) ((ViewGroup) ((ViewGroup) item(v, i)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void mainShowsMessagesInItsLayoutAndItemsRaiseEvents() throws Exception {
        main m = host();
        // Every view of main's layout must lie within the layout's bounds.
        inside(m.layout, 0, 0, m.layout.getWidth(), m.layout.getHeight());
        main._newmessage("1;SEC;NEW ROUTE");
        assertEquals(1, m._panelr._getitemcount());
        assertEquals(1, main.listCount);
        assertEquals("1;SEC;NEW ROUTE", label(m._panelr, 0).getText().toString());
        item(m._panelr, 0).performClick();
        main._newmessage("2;TM;b");
        main._newmessage("3;MSG;c");
        ConcreteViewWrapper inItem = new ConcreteViewWrapper();
        inItem.setObject(label(m._panelr, 2));
        // finditemindex maps a view inside an item, here the third item's label, back to that
        // item's index 2.
        assertEquals(2, m._panelr._finditemindex(inItem));
        Target t = new Target();
        customrouteview v = routeView(t);
        v.addTextItem("a", 1);
        v.addTextItem("b", 2);
        // Clicking item 1 raises itemclick with index 1 and value 2, and a long click raises
        // longclick; main's own item was clicked with another receiver, so got holds only these
        // two.
        item(v, 1).performClick();
        item(v, 1).performLongClick();
        assertEquals("[1 2, long]", t.got.toString());
    }

    /**
     * Recursing into a BALayout adds that child's offset, so every position is checked in the
     * outer layout's coordinates against the same w and h.
     */
    private static void inside(ViewGroup g, int x, int y, int w, int h) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            var p = (BALayout.LayoutParams) v.getLayoutParams();
            int l = x + p.left, t = y + p.top;
            assertTrue(v.toString(), l >= 0 && t >= 0 && l + p.width <= w && t + p.height <= h);
            if (v instanceof BALayout) inside((ViewGroup) v, l, t, w, h);
        }
    }

    /**
     * Counts the TextViews in the tree whose text equals text exactly.
     */
    private static int count(View v, String text) {
        int n = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), text);
        return n;
    }

    @Test
    public void insertAndRemoveMoveTheItemsAfter() throws Exception {
        customrouteview v = routeView(null);
        v.addItem(make(new PanelWrapper()), 50, "a");
        v.addItem(make(new PanelWrapper()), 60, "b");
        // Inserting c at index 1 shifts and retags the items after it; removing item 0 shifts the
        // rest up and retags them from 0.
        v._additemat(1, make(new PanelWrapper()), 30, "c");
        v._removeitem(0);
        // spacing 1dip = 2px: c went in at 4 + 50 + 2, b was pushed to 54 + 32; both then moved up 52
        String at = "";
        for (int i = 0; i < 2; i++) at += v.items.Get(i) + "@" + item(v, i).getTag() + "," + ((BALayout.LayoutParams) item(v, i).getLayoutParams()).top + " ";
        // Each entry reads value@tag,top.
        assertEquals("c@0,4 b@1,34 ", at);
        v.clear();
        // clear must empty the scroll panel, the item list and main.listCount, so their sum is 0.
        assertEquals(0, v.scrollView.getPanel().getNumberOfViews() + v._getitemcount() + main.listCount);
    }

    @Test
    public void textItemsTakeTheLookOfTheirType() throws Exception {
        customrouteview v = routeView(null);
        v.addTextItem("go", 1);
        // Types 1, 1000, 2000 and 3 each get their own look: type 1 has the start bitmap, a green
        // gradient and white text; type 1000 has dark gray bold text.
        v.addTextItem("ok", 1000);
        v.addTextItem("A long text that takes several lines in the label of the route view. ".repeat(4), 1);
        v.addTextItem("end", 2000);
        v.addTextItem("r", 3);
        TextView go = label(v, 0), ok = label(v, 1), big = label(v, 2);
        assertSame(v.rstartBitmap.getObject(), ((BitmapDrawable) go.getCompoundDrawablesRelative()[0]).getBitmap());
        assertArrayEquals(new int[] {Colors.ARGB(150, 0, 127, 80), Colors.ARGB(150, 0, 255, 160)},
                ((GradientDrawable) go.getBackground()).getColors());
        assertEquals(Colors.White, go.getCurrentTextColor());
        assertEquals(Colors.DarkGray, ok.getCurrentTextColor());
        assertSame(main.typefaceBold.getObject(), ok.getTypeface());
        // At xhdpi scale 2, 23 dip is 46 px.
        assertEquals(2 * 23f, ok.getTextSize(), 0.1);
        // 60dip at least, or what the text needs
        assertEquals(120, go.getLayoutParams().height);
        // The long text is measured at its fixed width with an unspecified height; its label must
        // exceed the 120 px minimum and hold the measured text.
        big.measure(View.MeasureSpec.makeMeasureSpec(big.getLayoutParams().width, View.MeasureSpec.EXACTLY), 0);
        assertTrue(big.getLayoutParams().height > 120 && big.getLayoutParams().height >= big.getMeasuredHeight());
        // Type 2000 sizes its label to 40 percent of the screen height less 14 px; 240 px would
        // give 226.
        assertEquals(Common.PerYToCurrent(40, main.processBA) - 14, label(v, 3).getLayoutParams().height);
        // Type 3's item is 50 px taller than the 120 px minimum.
        assertEquals(120 + 50, item(v, 4).getLayoutParams().height);
    }

    @Test
    public void dialogChecksNumbersInModesOneAndThree() throws Exception {
        main m = host();
        Target t = new Target();
        // Modes 1 and 3 show the input field and check it for a number, while mode 2 shows the
        // icon instead. Only mode 3 has Cancel, and OK then ends at its left edge; otherwise OK
        // ends at 298, 2 px inside the 300 px width.
        for (int mode = 1; mode <= 3; mode++) {
            rmdialog d = new rmdialog();
            d._initialize(m.activityBA, t, "x");
            EditTextWrapper input = make(new EditTextWrapper());
            LabelWrapper icon = make(new LabelWrapper());
            d.showDialog(m._activity, input, icon, make(new LabelWrapper()), make(new LabelWrapper()), mode, 10, 20, 300, 200);
            // The buttons panel ends buttonsHeight - 2 below the given height of 200.
            assertEquals(200 + d.buttonsHeight - 2, d._pnlbuttons.getTop() + d._pnlbuttons.getHeight());
            assertEquals(mode != 2, input.getVisible());
            assertEquals(mode == 2, icon.getVisible());
            assertEquals(mode == 3, d._btncancel.getVisible());
            assertEquals(mode == 3 ? d._btncancel.getLeft() : 298, d.btnOK.getLeft() + d.btnOK.getWidth());
            input.setText("abc");
            // OK with abc keeps the dialog open in modes 1 and 3. Mode 2 closes and reports abc,
            // so got reads false 12 from mode 1, false abc from mode 2 and true 12 from Cancel in
            // mode 3.
            d.btnOK.getObject().performClick();
            assertEquals(mode != 2, d.holder.getVisible());
            input.setText("12");
            if (mode != 2) (mode == 3 ? d._btncancel : d.btnOK).getObject().performClick();
            assertFalse(d.holder.getVisible());
        }
        assertEquals("[false 12, false abc, true 12]", t.got.toString());
        // A target without y_Closed gets a toast rather than an exception.
        new rmdialog()._initialize(m.activityBA, t, "y");
        assertEquals("There is no y_Closed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void msgBoxWarnsWithStyledText() throws Exception {
        main m = host();
        // With GPS disabled, isgpsclosed brings up the box with an animation and the error panel.
        shadowOf((LocationManager) BA.applicationContext.getSystemService("location")).setProviderEnabled("gps", false);
        main._isgpsclosed();
        mymsgbox b = main._msgbox;
        assertTrue(b.pnlContainer.getVisible());
        assertNotNull(b.pnlContainer.getObject().getAnimation());
        assertEquals("ΠΡΟΣΟΧΗ", b._lbltitle.getText());
        assertEquals("Το GPS είναι κλειστό.", b._lblcomment.getText());
        assertEquals(Colors.RGB(0, 13, 78), ((ColorDrawable) b._pnlover_error.getObject().getBackground()).getColor());
        assertNotNull(((android.widget.ImageView) b._pnlover_error.getObject().getChildAt(0)).getDrawable());
        android.widget.Button close = b._btnclose.getObject();
        // The close button must leave room for one line of text inside its padding.
        assertTrue(close.getLayoutParams().height - close.getPaddingTop() - close.getPaddingBottom() >= close.getLineHeight());
        // The error panel takes three quarters of the layout width and is centred: on 1000 px it
        // is 750 wide at left 125.
        int w = m.layout.getWidth() * 3 / 4;
        assertEquals((m.layout.getWidth() - w) / 2 + " " + w, b._pnlover_error.getLeft() + " " + b._pnlover_error.getWidth());
        b._btnclose.getObject().performClick();
        assertFalse(b.pnlContainer.getVisible());
        main._warn("T2", "two");
        b._btnclose.getObject().performClick();
        main._warn("T3", "three");
        // After three warnings exactly one CLOSE label exists, so the box reuses its views rather
        // than adding more.
        assertEquals(1, count(m.layout, "CLOSE"));
        assertEquals("T3 three", b._lbltitle.getText() + " " + b._lblcomment.getText());
        b._btnclose.getObject().performClick();
        // Each {tag}...{tag} pair styles one letter and the tags are dropped, leaving ycsubr.
        // Letter i must carry its tag's span, e.g. {sr} puts the strikethrough on s and {rs} the
        // relative size on r.
        b._setcomment("{y}y{y}{c}c{c}{sr}s{sr}{u}u{u}{b}b{b}{rs}r{rs}");
        Spanned s = (Spanned) b._lblcomment.getObject().getText();
        assertEquals("ycsubr", s.toString());
        Class<?>[] styles = {BackgroundColorSpan.class, ForegroundColorSpan.class, StrikethroughSpan.class,
                UnderlineSpan.class, StyleSpan.class, RelativeSizeSpan.class};
        for (int i = 0; i < 6; i++) assertEquals(1, s.getSpans(i, i + 1, styles[i]).length);
    }
}
