/*
 * Checks the route history screen, acthistory, against routes written straight into the app's
 * database. Both tests share one push server and one main, started by startOnce. save inserts
 * routes through main's route helper; tap and pick drive the list and the date picker and run the
 * looper afterwards. The first test opens history from main's menu, edits a route's extra data and
 * checks that it reaches both the server, as a Set_ComData event, and the RoutesHist table. The
 * second checks the day filter, the member filter and that a cancelled edit is discarded.
 */
package com.vf.rmmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private static PushServer server;

    /**
     * The null check lets a second test in the same process reuse the running server and main; the
     * first start must see exactly one connection.
     */
    private static void startOnce() throws Exception {
        if (server == null) {
            server = AppHost.startServer();
            AppHost.grantLocation();
            AppHost.startMain();
            assertTrue(AppHost.runUntil(() -> server.connections() == 1, 5000));
        }
    }

    /**
     * Gives local midnight offset days from today; Calendar rolls over month ends, so offset -1 on
     * the 1st gives the last day of the month before. Milliseconds are cleared because set leaves
     * them as they were.
     */
    private static long day(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) + offset, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // MemberID is _saveroute's 20th argument
    private static void save(String id, long commit, String member) throws Exception {
        main._routes._saveroute(id, "ΣΤΑΔΙΟΥ:ΑΘΗΝΑ", "ΠΕΙΡΑΙΑΣ", "", "23.7", "37.9", "ΠΕΛΑΤΗΣ", 5, "", 0, "", "10",
                commit, 0, 0, 0, 0, 1, "U", member, 0, "12.5");
    }

    /**
     * Clicks the first view of the row's panel, then runs 50 ms so the click's effects show.
     */
    private static void tap(acthistory h, int row) throws Exception {
        ((View) h._listtable._rowpanels.get(row).GetView(0).getObject()).performClick();
        AppHost.run(50);
    }

    /**
     * Opens the date picker through the action bar's home item, sets the date of t and confirms
     * with OK, then runs 50 ms so the list can reload for that day.
     */
    private static void pick(acthistory h, long t) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        shadowOf(h).clickMenuItem(android.R.id.home);
        h._datepicker._picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        h._datepicker._btnok.getObject().performClick();
        AppHost.run(50);
    }

    /**
     * The five fields are joined with no separator, so empty ones vanish: ΛΑΜΙΑ, 40, ΑΒ, 2, 5
     * reads ΛΑΜΙΑ40ΑΒ25.
     */
    private static String extras(acthistory h) {
        return h._txtdest.getText() + h._txtcost.getText() + h._txtpassenger.getText() + h._txtstops.getText()
                + h._txttotwait.getText();
    }

    @Test
    public void dayListEditAndSaveReachTheServer() throws Exception {
        startOnce();
        // J1 is today at 01:00 and J0 yesterday at 01:00, so today's list holds only J1 and the
        // title counts 1.
        save("J1", day(0) + 3600000, main._memberid);
        save("J0", day(-1) + 3600000, main._memberid);
        Menu menu = shadowOf(main.mostCurrent).getOptionsMenu();
        assertEquals("ΙΣΤΟΡΙΚΟ ΔΙΑΔΡΟΜΩΝ", menu.getItem(0).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        AppHost.run(50);
        // The menu action only records the intent; Robolectric does not launch it, so the test
        // builds acthistory from that intent.
        ActivityController<acthistory> c = Robolectric.buildActivity(acthistory.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppHost.run(200);
        acthistory h = acthistory.mostCurrent;
        assertTrue(pushservice._historyopen);
        assertEquals("ΙΣΤΟΡΙΚΟ ΔΙΑΔΡΟΜΩΝ", h.getActionBar().getTabAt(0).getText());
        assertEquals(DateTime.Date(DateTime.getNow()), h._txtdatepicked.getText());
        // The table has 11 columns, and column 10 holds the route id, as the second test reads it.
        assertEquals(11, h._listtable._header.length);
        assertEquals("1 ΔΙΑΔΡΟΜΕΣ", h.getTitle().toString());

        tap(h, 0);
        // The OK button's tag carries the id of the tapped route.
        assertEquals("J1", h._btncomok.getTag());
        h._txtdest.setText("ΒΟΛΟΣ");
        h._txtcost.setText("33.5");
        h._txtpassenger.setText("ΓΔ");
        h._txtstops.setText("1");
        h._txttotwait.setText("7");
        h._btncomok.getObject().performClick();
        assertTrue(AppHost.runUntil(() -> server.received().contains("event Set_ComData {\"ROUTE_ID\":\"J1\","
                + "\"ROUTE_DEST\":\"ΒΟΛΟΣ\",\"ROUTE_COST\":\"33.5\",\"ROUTE_COSTCODE\":\"\",\"ROUTE_ORDPERS\":\"\","
                + "\"ROUTE_PASSENGER\":\"ΓΔ\",\"ROUTE_STOPS\":\"1\",\"ROUTE_TOTWAIT\":\"7\"}"), 3000));
        assertEquals("{comdest=ΒΟΛΟΣ, comcost=33.5, compassenger=ΓΔ, comstops=1, comtotwait=7}", dbutils._queryrow(null,
                main._sqldb, "SELECT ComDest, ComCost, ComPassenger, ComStops, ComTotWait FROM RoutesHist WHERE RouteID = ?",
                new String[] {"J1"}).getObject().toString());

        // Back goes straight to onKeyDown; pause is then called by hand, and historyopen must be
        // false after it.
        h.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.run(50);
        assertTrue(h.isFinishing());
        c.pause();
        assertFalse(pushservice._historyopen);
    }

    @Test
    public void dayFilterAndExtrasLoadedAndCleared() throws Exception {
        startOnce();
        // D1 is at midnight three days back and D2 a minute before the next midnight, so both fall
        // on day -3. D3 is exactly at the midnight of day -2. D4 is on day -3 but belongs to
        // another member. Only D1 and D2 may list for day -3.
        save("D1", day(-3), main._memberid);
        save("D2", day(-2) - 60000, main._memberid);
        save("D3", day(-2), main._memberid);
        save("D4", day(-3) + 3600000, "D7");
        main._sqldb.ExecNonQuery2("UPDATE RoutesHist SET ComDest = ?, ComCost = ?, ComPassenger = ?, ComStops = ?, "
                + "ComTotWait = ? WHERE RouteID = ?", Common.ArrayToList(new Object[] {"ΛΑΜΙΑ", "40", "ΑΒ", "2", "5", "D1"}));
        Robolectric.buildActivity(acthistory.class).setup();
        AppHost.run(200);
        acthistory h = acthistory.mostCurrent;
        shadowOf(h).clickMenuItem(android.R.id.home);
        // Two presses of home open and then close the picker, leaving it shut.
        shadowOf(h).clickMenuItem(android.R.id.home);
        assertFalse(h._datepicker._isopen());

        pick(h, day(-3));
        assertEquals(DateTime.Date(day(-3)), h._txtdatepicked.getText());
        assertEquals("2 ΔΙΑΔΡΟΜΕΣ", h.getTitle().toString());
        // D2 at 23:59 comes before D1 at 00:00, so the rows run newest commit first.
        assertEquals("D2", h._listtable._getcellvalue(10, 0));
        assertEquals("D1", h._listtable._getcellvalue(10, 1));
        save("D5", day(-3) + 60000, main._memberid);
        // D5 was saved after the list loaded; picking the same day again must still show two rows.
        pick(h, day(-3));
        assertEquals(2, h._listtable._getrowcount());

        // Row 1 is D1, the only route whose extras the UPDATE above set.
        tap(h, 1);
        assertEquals("ΛΑΜΙΑ40ΑΒ25", extras(h));
        h._txtdest.setText("ΧΧΧ");
        h._btncomcancel.getObject().performClick();
        assertFalse(h._pnlextraback.getVisible());
        // Cancel hid the editor without saving ΧΧΧ; D2 has no extras, so every field reads empty,
        // and D1 then shows its stored ΛΑΜΙΑ again.
        tap(h, 0);
        assertEquals("", extras(h));
        tap(h, 1);
        assertEquals("ΛΑΜΙΑ", h._txtdest.getText());
    }
}
