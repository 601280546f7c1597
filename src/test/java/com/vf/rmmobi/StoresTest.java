/*
 * Tests the routestore and idstore SQLite stores on database files in the internal directory:
 * saving, reading, counting and removing rows, upgrading an older routes file, rolling back failed
 * saves, logging failed list fills, and updates that apply only while a column is unset. Each test
 * opens its stores through the same process BA, and helpers read single columns straight from the
 * underlying database so the stored values can be checked without the store's own getters.
 */
package com.vf.rmmobi;

import static org.junit.Assert.*;

import android.database.DatabaseUtils;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.sql.SQL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    /**
     * A BA with no process BA is a process BA itself; making it also sets BA.applicationContext on
     * first use.
     */
    private final BA ba = new BA(RuntimeEnvironment.getApplication(), null, null, "", "test");

    private routestore routes(String file) throws Exception {
        routestore r = new routestore();
        r._initialize(ba, File.getDirInternal(), file);
        return r;
    }

    private static void save(routestore r, String id, String dest) throws Exception {
        // Positions 13 to 16 are 1000, 2000, 3000 and 15; the other tests read GoTime and InfTime
        // back from positions 14 and 15.
        assertTrue(r._saveroute(id, "loc", dest, "", "23.7", "37.9", "name", 5, "", 10, "", "m1", 1000, 2000, 3000, 15, 0, 1, "u", "m1", 0, "12.5"));
    }

    private static String col(routestore r, String id, String column) throws Exception {
        // The column is pasted into the SQL, so callers may pass an expression too; a NULL value
        // comes back as null.
        return DatabaseUtils.stringForQuery(r._database.getObject(), "SELECT " + column + " FROM RoutesHist WHERE RouteID = ?", new String[] {id});
    }

    @Test
    public void routeStoreSavesReadsAndCounts() throws Exception {
        routestore r = routes("routes.db");
        save(r, "R1", "d1");
        r._insertroute("R2", "loc", "d2", "", "1", "2", "n", 1, "", 0, "", "", 5, 0, 0, 0, 0, 2, "u", "m1", 0, "3");
        SQL.CursorWrapper c = r._getroute("R1");
        assertEquals(1, c.getRowCount());
        c.setPosition(0);
        assertEquals("d1", c.GetString2(2));
        // An unknown id gives an empty cursor, not null.
        assertEquals(0, r._getroute("R9").getRowCount());
        assertEquals("[R1, R2]", r._getrouteids().getObject().toString());
        assertEquals(2, r._getroutecount());
        // _saveroute's gotime (2000) and inftime (3000)
        assertEquals("2000", col(r, "R1", "GoTime"));
        assertEquals("3000", col(r, "R1", "InfTime"));
        // ComDest is never set by _saveroute, so it stays NULL.
        assertNull(col(r, "R1", "ComDest"));
        r._cancelroute("R2");
        // Cancelling marks the row by setting Canc to 1.
        assertEquals("1", col(r, "R2", "Canc"));
        assertTrue(r._removeroute("R2"));
        assertEquals(1, r._getroutecount());
    }

    @Test
    public void routeStoreUpgradesAnOlderFile() throws Exception {
        SQL old = new SQL();
        old.Initialize(File.getDirInternal(), "old.db", true);
        // An older layout: RoutesHist with only three columns, plus a RoutesM table.
        old.ExecNonQuery("CREATE TABLE RoutesHist(RouteID TEXT,MemberID TEXT,CommitTime INTEGER)");
        old.ExecNonQuery("CREATE TABLE RoutesM(RouteID TEXT)");
        // Closed so that routestore opens the file on its own.
        old.Close();
        routestore r = routes("old.db");
        // GLOB is case-sensitive, so 'Com[A-Z]*' leaves out CommitTime (its fourth letter is
        // lower-case); the 7 are the added Com columns and RouteAmount.
        assertEquals("7", r._database.ExecQuerySingleResult(
                "SELECT count(*) FROM pragma_table_info('RoutesHist') WHERE name GLOB 'Com[A-Z]*' OR name = 'RouteAmount'"));
        // The upgrade drops RoutesM.
        assertEquals("0", r._database.ExecQuerySingleResult("SELECT count(*) FROM sqlite_master WHERE name = 'RoutesM'"));
    }

    @Test
    public void failedSavesRollBackAndListErrorsAreLogged() throws Exception {
        routestore r = routes("routes.db");
        save(r, "R1", "d1");
        // From here every insert into RoutesHist aborts, so any save that needs an insert fails.
        r._database.ExecNonQuery("CREATE TRIGGER no BEFORE INSERT ON RoutesHist BEGIN SELECT RAISE(ABORT, 'full'); END");
        assertFalse(r._saveroute("R1", "loc", "d2", "", "", "", "", 0, "", 0, "", "", 0, 0, 0, 0, 0, 0, "", "", 0, ""));
        // Dest still holds d1, so whatever the failed save did before its insert was rolled back.
        assertEquals("d1", col(r, "R1", "Dest"));
        idstore s = new idstore();
        s._initialize(ba, File.getDirInternal(), "ids.db");
        s.insertId("A");
        s.database.ExecNonQuery("CREATE TRIGGER no BEFORE INSERT ON DrvIDs BEGIN SELECT RAISE(ABORT, 'full'); END");
        // A failed save reports false without throwing, and the existing A stays.
        assertFalse(s.saveId("A"));
        assertEquals("[A]", s.getAllIds().getObject().toString());
        // With the table gone, listing and filling must fail; they log the failure instead of
        // throwing, since the test goes on.
        s.database.ExecNonQuery("DROP TABLE DrvIDs");
        s.listIds(new ListViewWrapper());
        s.fillSpinner(new SpinnerWrapper());
        // BA.Log writes under the tag "B4A".
        assertTrue(ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> l.msg.equals("Error SpnIDs")));
    }

    @Test
    public void updatesOnlyWhileUnset() throws Exception {
        routestore r = routes("routes.db");
        r._insertroute("R1", "", "", "", "", "", "", 0, "", 0, "", "", 0, 0, 0, 15, 0, 0, "", "", 0, "");
        // Only the first value of each update sticks: GoTime keeps 111, InfTime 333 with HasInf 1,
        // and _updatehasinf's 5 is ignored.
        r._updategotime("R1", 111);
        r._updategotime("R1", 222);
        r._updateinftime("R1", 333, 1);
        r._updateinftime("R1", 444, 2);
        r._updatehasinf("R1", 5);
        // RetTime ends up 1900000, derived from this first call's 1000000; the later 5 leaves it
        // as it is.
        r._updaterettime("R1", 1000000);
        r._updaterettime("R1", 5);
        assertEquals("111 333 1 1900000", col(r, "R1", "GoTime || ' ' || InfTime || ' ' || HasInf || ' ' || RetTime"));
    }

    @Test
    public void idStoreSavesReadsAndCounts() throws Exception {
        idstore s = new idstore();
        s._initialize(ba, File.getDirInternal(), "ids.db");
        s.insertId("B");
        // A second insert of the same id throws, while saveId on the existing B below still
        // succeeds.
        assertThrows(Exception.class, () -> s.insertId("B"));
        assertTrue(s.saveId("A"));
        assertTrue(s.saveId("B"));
        assertEquals(2, s.countIds());
        ListViewWrapper list = new ListViewWrapper();
        list.Initialize(ba, "list");
        s.listIds(list);
        SpinnerWrapper spinner = new SpinnerWrapper();
        spinner.Initialize(ba, "spinner");
        s.fillSpinner(spinner);
        assertEquals(2, list.getObject().getAdapter().getCount());
        // A comes first although B was stored first.
        assertEquals("A", spinner.getObject().getAdapter().getItem(0));
        s.deleteId("B");
        assertEquals("[A]", s.getAllIds().getObject().toString());
        // Empties the table, so the count drops to 0.
        s.resetTable();
        assertEquals(0, s.countIds());
    }
}
