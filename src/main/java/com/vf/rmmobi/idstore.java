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
    private static HashMap<String, Method>
        htSubs;
    private void innerInitialize(BA paramBA)
        throws Exception
    {
        if (this.ba == null)
        {
            this.ba = new BA(paramBA, this, htSubs, "com.vf.rmmobi.idstore");
            // The sub table is static, so it is built once by the first instance and then shared.
            if (htSubs == null)
            {
                this.ba.loadHtSubs(getClass());
                htSubs = this.ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(this.ba))
        {
            Method localMethod = getClass().getMethod("_class_globals", new Class[] { idstore.class });
            localMethod.invoke(this, new Object[] { null });
            return;
        }
        this.ba.raiseEvent2(null, true, "class_globals", false, new Object[0]);
    }
    
    @Override
    public Object callSub(String paramString, Object paramObject, Object[] paramArrayOfObject)
        throws Exception
    {
        BA.senderHolder.set(paramObject);
        // Records the sender, then reports that this class handles no subs here.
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
    public boolean finishTransaction(boolean paramBoolean)
        throws Exception
    {
        if (paramBoolean) {
            this.database.TransactionSuccessful();
        } else {
            Common localCommon1 = this.commonLib;
            Common localCommon2 = this.commonLib;
            Common.Log("Error saving object: " + BA.ObjectToString(Common.LastException(getActivityBA())));
        }
        // Runs on both paths. Without a prior TransactionSuccessful, SQLite rolls back everything
        // since BeginTransaction.
        this.database.EndTransaction();
        // The flag is passed through so saveId can report whether the commit happened.
        return paramBoolean;
    }
    
    public int countIds()
        throws Exception
    {
        // The single result comes back as text, for example "3", and is parsed to an int. An empty
        // table gives 0.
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
        // Drops every stored id. The table is then recreated empty.
        this.database.ExecNonQuery("DROP TABLE DrvIDs");
        createTable();
        return "";
    }
    
    public String listIds(ListViewWrapper paramListViewWrapper)
        throws Exception
    {
        try
        {
            dbutils localdbutils = this.dbUtilsModule;
            BA localBA = getActivityBA();
            SQL localSQL = this.database;
            Common localCommon = this.commonLib;
            String[] arrayOfString = (String[])Common.Null;
            Common localCommon2 = this.commonLib;
            localdbutils.executeListView(localBA, localSQL, "SELECT DrvID FROM DrvIDs", arrayOfString, 0, paramListViewWrapper, false);
        }
        catch (Exception localException)
        {
            this.ba.setLastException(localException);
            Common localCommon1 = this.commonLib;
            Common.Log("Error ListIDs");
        }
        return "";
    }
    
    public String fillSpinner(SpinnerWrapper paramSpinnerWrapper)
        throws Exception
    {
        try
        {
            dbutils localdbutils = this.dbUtilsModule;
            BA localBA = getActivityBA();
            SQL localSQL = this.database;
            Common localCommon = this.commonLib;
            localdbutils.executeSpinner(localBA, localSQL, "SELECT DrvID FROM DrvIDs Order By DrvID", (String[])Common.Null, 0, paramSpinnerWrapper);
        }
        catch (Exception localException)
        {
            this.ba.setLastException(localException);
            Common localCommon = this.commonLib;
            Common.Log("Error SpnIDs");
        }
        return "";
    }
    
    public String _initialize(BA paramBA, String paramString1, String paramString2)
        throws Exception
    {
        // Closes a handle left from an earlier initialization before reopening. Class globals give
        // the field a new object, so the earlier one is kept here.
        SQL localSQL0 = this.database;
        innerInitialize(paramBA);
        if (localSQL0 != null && localSQL0.IsInitialized()) {
            localSQL0.Close();
        }
        SQL localSQL = this.database;
        Common localCommon = this.commonLib;
        // The directory and file name come from the caller. True creates the file if it is
        // missing.
        localSQL.Initialize(paramString1, paramString2, true);
        // Safe on every start because the statement uses IF NOT EXISTS.
        createTable();
        return "";
    }
    
    public String insertId(String paramString)
        throws Exception
    {
        // A duplicate id throws because DrvID is the primary key.
        this.database.ExecNonQuery2("INSERT INTO DrvIDs VALUES(?)", Common.ArrayToList(new Object[] { paramString }));
        return "";
    }
    
    public List getAllIds()
        throws Exception
    {
        SQL.CursorWrapper localCursorWrapper = new SQL.CursorWrapper();
        localCursorWrapper.setObject(this.database.ExecQuery("SELECT DrvID FROM DrvIDs"));
        List localList = new List();
        localList.Initialize();
        int i = 0;
        // Walks rows 0 to rowCount - 1. With no rows it returns the empty list. Row order is not
        // fixed because the query has no ORDER BY.
        for (;;)
        {
            if (i > localCursorWrapper.getRowCount() - 1) {
                localCursorWrapper.Close();
                return localList;
            }
            localCursorWrapper.setPosition(i);
            localList.Add(localCursorWrapper.GetString2(0));
            i += 0 + 1;
        }
    }
    
    /** Replaces the id inside a single transaction. */
    public boolean saveId(String paramString)
        throws Exception
    {
        boolean bool;
        try
        {
            // The delete runs first so the insert cannot hit the primary key on an existing id. If
            // the insert throws, finishTransaction(false) ends the transaction without marking it
            // successful, so the delete is rolled back too.
            deleteIdInTransaction(paramString);
            insertId(paramString);
            Common localCommon2 = this.commonLib;
            bool = finishTransaction(true);
        }
        catch (Exception localException)
        {
            this.ba.setLastException(localException);
            Common localCommon1 = this.commonLib;
            bool = finishTransaction(false);
        }
        return bool;
    }
    
    public String deleteId(String paramString)
        throws Exception
    {
        this.database.ExecNonQuery2("DELETE FROM DrvIDs WHERE DrvID = ?", Common.ArrayToList(new Object[] { paramString }));
        return "";
    }
    
    /** Begins a transaction that is left open for finishTransaction to end. */
    public String deleteIdInTransaction(String paramString)
        throws Exception
    {
        // The transaction stays open when this returns. Every caller must end it through
        // finishTransaction, or later statements stay inside it.
        this.database.BeginTransaction();
        this.database.ExecNonQuery2("DELETE FROM DrvIDs WHERE DrvID = ?", Common.ArrayToList(new Object[] { paramString }));
        return "";
    }
    
    public Common commonLib = null;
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
