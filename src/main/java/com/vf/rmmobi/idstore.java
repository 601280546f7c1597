/*
 * Keeps a set of id strings in a one-column SQLite table, DrvIDs, whose primary key keeps each id
 * unique. _initialize must run first: it runs class globals, opens the database file and makes
 * sure the table exists. The other methods share that one database handle to count, list, insert,
 * delete or replace ids, or to fill a list view or spinner. saveId chains deleteIdInTransaction,
 * insertId and finishTransaction so that one transaction spans the whole replacement.
 */
package com.vf.rmmobi;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.sql.SQL;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class idstore
    extends B4AClass.ImplB4AClass
    implements BA.SubDelegator
{
    /**
     * Map of sub names to methods. It is static, so it is filled by reflection once and then
     * shared by every instance.
     */
    private static HashMap<String, Method>
        htSubs;
    private void innerInitialize(BA ba)
        throws Exception
    {
        // The BA is built only on the first call. A later _initialize reuses it and only reruns
        // class globals below.
        if (this.ba == null)
        {
            this.ba = new BA(ba, this, htSubs, "com.vf.rmmobi.idstore");
            if (htSubs == null)
            {
                this.ba.loadHtSubs(getClass());
                htSubs = this.ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(this.ba))
        {
            getClass().getMethod("_class_globals", idstore.class).invoke(this, new Object[] { null });
            return;
        }
        // Either path runs class globals, which puts a fresh, unopened SQL object into database.
        this.ba.raiseEvent2(null, true, "class_globals", false);
    }
    
    @Override
    public Object callSub(String sub, Object sender, Object[] args)
        throws Exception
    {
        BA.senderHolder.set(sender);
        // No sub is dispatched by name here, so every call records the sender and reports
        // SubNotFound.
        return BA.SubDelegator.SubNotFound;
    }
    
    public String _class_globals()
        throws Exception
    {
        this.database = new SQL();
        return "";
    }
    
    public String closeDatabase()
        throws Exception
    {
        this.database.Close();
        return "";
    }
    
    /** Commits on success, logs the last error otherwise, and always ends the open transaction. */
    public boolean finishTransaction(boolean success)
        throws Exception
    {
        if (success) {
            this.database.TransactionSuccessful();
        } else {
            Common.Log("Error saving object: " + BA.ObjectToString(Common.LastException(getActivityBA())));
        }
        this.database.EndTransaction();
        return success;
    }
    
    public int countIds()
        throws Exception
    {
        // The count comes back as text and is parsed through double, so "3" becomes 3.0 and then
        // 3. An empty table gives 0.
        return (int)Double.parseDouble(this.database.ExecQuerySingleResult("SELECT count(DrvID) FROM DrvIDs"));
    }
    
    public String createTable()
        throws Exception
    {
        this.database.ExecNonQuery("CREATE TABLE IF NOT EXISTS DrvIDs(DrvID TEXT PRIMARY KEY)");
        return "";
    }
    
    public String resetTable()
        throws Exception
    {
        // Without IF EXISTS this throws when the table is missing. After a successful drop,
        // createTable restores an empty table.
        this.database.ExecNonQuery("DROP TABLE DrvIDs");
        createTable();
        return "";
    }
    
    public String listIds(ListViewWrapper listView)
        throws Exception
    {
        try
        {
            dbutils.executeListView(getActivityBA(), this.database, "SELECT DrvID FROM DrvIDs", null, 0, listView, false);
        }
        catch (Exception e)
        {
            // Failures are stored as the last exception and logged, not rethrown, so the caller
            // gets "" either way.
            this.ba.setLastException(e);
            Common.Log("Error ListIDs");
        }
        return "";
    }
    
    public String fillSpinner(SpinnerWrapper spinner)
        throws Exception
    {
        try
        {
            // Unlike listIds, rows are sorted by id, so the spinner shows them in order.
            dbutils.executeSpinner(getActivityBA(), this.database, "SELECT DrvID FROM DrvIDs Order By DrvID", null, 0, spinner);
        }
        catch (Exception e)
        {
            this.ba.setLastException(e);
            Common.Log("Error SpnIDs");
        }
        return "";
    }
    
    public String _initialize(BA ba, String dir, String fileName)
        throws Exception
    {
        // Closes a handle left from an earlier initialization before reopening. Class globals give
        // the field a new object, so the earlier one is kept here.
        SQL oldDatabase = this.database;
        innerInitialize(ba);
        if (oldDatabase != null && oldDatabase.IsInitialized()) {
            oldDatabase.Close();
        }
        // The true flag lets SQL create the file when it does not exist. createTable then makes
        // sure DrvIDs is there.
        this.database.Initialize(dir, fileName, true);
        createTable();
        return "";
    }
    
    public String insertId(String id)
        throws Exception
    {
        // A duplicate id breaks the primary key and throws, which is why saveId deletes before
        // inserting.
        this.database.ExecNonQuery2("INSERT INTO DrvIDs VALUES(?)", Common.ArrayToList(new Object[] { id }));
        return "";
    }
    
    public List getAllIds()
        throws Exception
    {
        SQL.CursorWrapper cursor = new SQL.CursorWrapper();
        cursor.setObject(this.database.ExecQuery("SELECT DrvID FROM DrvIDs"));
        List ids = new List();
        ids.Initialize();
        // Moves the position from 0 to rowCount - 1 and reads column 0 each time. With no rows,
        // the first check closes the cursor and returns the empty list.
        int i = 0;
        for (;;)
        {
            if (i > cursor.getRowCount() - 1) {
                cursor.Close();
                return ids;
            }
            cursor.setPosition(i);
            ids.Add(cursor.GetString2(0));
            i++;
        }
    }
    
    /** Replaces the id inside a single transaction. */
    public boolean saveId(String id)
        throws Exception
    {
        boolean saved;
        try
        {
            // Deleting first turns the insert into a replace, so an existing id does not clash
            // with the primary key. If a step throws, the catch ends the open transaction without
            // committing.
            deleteIdInTransaction(id);
            insertId(id);
            saved = finishTransaction(true);
        }
        catch (Exception e)
        {
            this.ba.setLastException(e);
            saved = finishTransaction(false);
        }
        return saved;
    }
    
    public String deleteId(String id)
        throws Exception
    {
        this.database.ExecNonQuery2("DELETE FROM DrvIDs WHERE DrvID = ?", Common.ArrayToList(new Object[] { id }));
        return "";
    }
    
    /** Begins a transaction that is left open for finishTransaction to end. */
    public String deleteIdInTransaction(String id)
        throws Exception
    {
        this.database.BeginTransaction();
        this.database.ExecNonQuery2("DELETE FROM DrvIDs WHERE DrvID = ?", Common.ArrayToList(new Object[] { id }));
        return "";
    }
    
    public Common commonLib = null;
    /**
     * The single handle every method uses. It stays unopened until _initialize calls Initialize on
     * it.
     */
    public SQL database = null;
    public main mainModule = null;
    public acthistory actHistoryModule = null;
    public actsettings actSettingsModule = null;
    public pushservice pushServiceModule = null;
    public dbutils dbUtilsModule = null;
    public dateutils dateUtilsModule = null;
    public utils utilsModule = null;
    public starter starterModule = null;
}
