/*
 * Keeps a local SQLite history of routes in the single table RoutesHist, with methods to insert,
 * read, list, replace, remove and cancel routes and to set their timestamps once. _initialize must
 * run first: it builds the runtime context, opens the database file and brings the schema up to
 * date through _createtables. Replacing or removing a route is split across _deleteroute, which
 * opens a transaction, and _endtransaction, which commits it or ends it without committing;
 * _saveroute and _removeroute always pair the two. The other write methods run single statements
 * outside any transaction. Every method shares the one _database handle, which _closedatabase
 * closes.
 */
package com.vf.rmmobi;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class routestore
   extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Maps sub names to reflected methods and is shared by every instance; it is filled from this
     * class when the first instance builds its BA and reused by later ones.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * The BA context is built only once per instance, but the class_globals step at the end runs
     * on every call, so each call replaces _database with a new, unopened SQL object.
     */
    private void innerInitialize(BA _ba) throws Exception {
      if (ba == null) {
		 ba = new BA(_ba, this, htSubs, "com.vf.rmmobi.routestore");
          if (htSubs == null) {
			ba.loadHtSubs(this.getClass());
			htSubs = ba.htSubs;
		}
       }
          
		// In shell mode the globals sub is invoked by reflection; otherwise it is raised as an
		// event through the BA.
		if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", routestore.class).invoke(this, new Object[] {null});
		else
            ba.raiseEvent2(null, true, "class_globals", false);
    }
@Override
		public Object callSub(String sub, Object sender, Object[] args) throws Exception {
			// Stores the sender and then reports every name as not found, so no sub is dispatched
			// through this path.
			BA.senderHolder.set(sender);
			return BA.SubDelegator.SubNotFound;
			}

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.sql.SQL _database = null;
public b4a.example.dateutils _dateutils = null;
public com.vf.rmmobi.main _main = null;
public com.vf.rmmobi.starter _starter = null;
public com.vf.rmmobi.pushservice _pushservice = null;
public com.vf.rmmobi.acthistory _acthistory = null;
public com.vf.rmmobi.actsettings _actsettings = null;
public com.vf.rmmobi.dbutils _dbutils = null;
public com.vf.rmmobi.utils _utils = null;
public String  _class_globals() throws Exception{
_database = new anywheresoftware.b4a.sql.SQL();
return "";
}
public String  _closedatabase() throws Exception{
_database.Close();
return "";
}
// Commits the transaction opened by _deleteroute on success, logs the last error otherwise
public boolean  _endtransaction(boolean _success) throws Exception{
if (_success) { 
_database.TransactionSuccessful();
 }else {
anywheresoftware.b4a.keywords.Common.Log("Error saving object: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(getActivityBA())));
 };
// Runs in both branches; a transaction ended without TransactionSuccessful is discarded, so a
// failed save or remove leaves the earlier row in place.
_database.EndTransaction();
return _success;
}
public int  _getroutecount() throws Exception{
String _gcStr = "";
// The count comes back as text, for example "12", which is parsed to 12.0 and cast to 12; an empty
// table gives "0" and so 0.
_gcStr = _database.ExecQuerySingleResult("SELECT count(RouteID) FROM RoutesHist");
return (int)(Double.parseDouble(_gcStr));
}
public String  _createtables() throws Exception{
_database.ExecNonQuery("CREATE TABLE IF NOT EXISTS RoutesHist(RouteID TEXT,CustLoc TEXT,Dest TEXT,Comments TEXT,CLon TEXT,CLat TEXT,CName TEXT,ArrivalMin INTEGER,DtTm TEXT,HasInf INTEGER,MapSheet TEXT,StreetNum TEXT,CommitTime INTEGER,InfTime INTEGER,GoTime INTEGER,MinRetZone INTEGER,RetTime INTEGER,RouteType INTEGER,UserID TEXT,MemberID TEXT,Canc INTEGER,RouteAmount TEXT)");
// Adds columns to existing tables; stops at the first column that already exists
try {
// Each statement fails if its column already exists. RouteAmount, which the CREATE above already
// has, comes last, so a new file still gets the Com* columns.
_database.ExecNonQuery("ALTER TABLE RoutesHist ADD COLUMN ComDest TEXT");
_database.ExecNonQuery("ALTER TABLE RoutesHist ADD COLUMN ComCost TEXT");
_database.ExecNonQuery("ALTER TABLE RoutesHist ADD COLUMN ComOrdPers TEXT");
_database.ExecNonQuery("ALTER TABLE RoutesHist ADD COLUMN ComPassenger TEXT");
_database.ExecNonQuery("ALTER TABLE RoutesHist ADD COLUMN ComStops TEXT");
_database.ExecNonQuery("ALTER TABLE RoutesHist ADD COLUMN ComTotWait TEXT");
_database.ExecNonQuery("ALTER TABLE RoutesHist ADD COLUMN RouteAmount TEXT");
 } 
       catch (Exception e10) {
			ba.setLastException(e10);
anywheresoftware.b4a.keywords.Common.Log("Error Alter Table");
 };
// The unique index on RouteID makes a plain insert of an existing ID fail, which is why _saveroute
// deletes before inserting.
_database.ExecNonQuery("CREATE INDEX IF NOT EXISTS HistIDX1 ON RoutesHist (MemberID,CommitTime)");
_database.ExecNonQuery("CREATE UNIQUE INDEX IF NOT EXISTS HistPK ON RoutesHist (RouteID)");
// These tables are dropped on every open, and no method here reads them.
_database.ExecNonQuery("DROP TABLE IF EXISTS Routes");
_database.ExecNonQuery("DROP TABLE IF EXISTS RoutesH");
_database.ExecNonQuery("DROP TABLE IF EXISTS RoutesHM");
_database.ExecNonQuery("DROP TABLE IF EXISTS RoutesM");
return "";
}
public boolean  _removeroute(String _gcid) throws Exception{
try {
// The delete runs inside the transaction that _deleteroute opens; any exception goes to the catch,
// which ends it uncommitted and returns false.
_deleteroute(_gcid);
return _endtransaction(anywheresoftware.b4a.keywords.Common.True);
 } 
       catch (Exception e12) {
			ba.setLastException(e12);
return _endtransaction(anywheresoftware.b4a.keywords.Common.False);
 }
}
public anywheresoftware.b4a.sql.SQL.CursorWrapper  _getroute(String _gcid) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _jobs = null;
_jobs = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// The ID is bound as a parameter, and the unique index allows at most one row. The cursor is
// returned open, so the caller has to close it.
_jobs.setObject(_database.ExecQuery2("SELECT RouteID,CustLoc,Dest,Comments,CLon,CLat,CName,ArrivalMin,DtTm,HasInf,MapSheet,StreetNum,CommitTime,InfTime,GoTime,MinRetZone,RetTime,RouteType,UserID,MemberID,Canc,RouteAmount FROM RoutesHist WHERE RouteID = ?",new String[]{_gcid}));
return _jobs;
}
public String  _initialize(anywheresoftware.b4a.BA _ba,String _path,String _dbname) throws Exception{
// Class globals give _database a new object, so the earlier handle is kept and closed before
// reopening; calling this a second time does not leave a connection open. True creates the file if
// it is missing.
anywheresoftware.b4a.sql.SQL _old = _database;
innerInitialize(_ba);
if (_old != null && _old.IsInitialized()) { 
_old.Close();};
_database.Initialize(_path,_dbname,anywheresoftware.b4a.keywords.Common.True);
_createtables();
return "";
}
public String  _insertroute(String _routeid,String _custloc,String _dest,String _comments,String _clon,String _clat,String _cname,int _arrivalmin,String _dttm,int _hasinf,String _mapsheet,String _streetnum,long _committime,long _inftime,long _gotime,int _minretzone,long _rettime,int _routetype,String _userid,String _memberid,int _canc,String _routeamount) throws Exception{
// The 22 values must stay in the same order as the column list; the times are passed as longs into
// INTEGER columns.
_database.ExecNonQuery2("INSERT INTO RoutesHist (RouteID,CustLoc,Dest,Comments,CLon,CLat,CName,ArrivalMin,DtTm,HasInf,MapSheet,StreetNum,CommitTime,InfTime,GoTime,MinRetZone,RetTime,RouteType,UserID,MemberID,Canc,RouteAmount) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_routeid),(Object)(_custloc),(Object)(_dest),(Object)(_comments),(Object)(_clon),(Object)(_clat),(Object)(_cname),(Object)(_arrivalmin),(Object)(_dttm),(Object)(_hasinf),(Object)(_mapsheet),(Object)(_streetnum),(Object)(_committime),(Object)(_inftime),(Object)(_gotime),(Object)(_minretzone),(Object)(_rettime),(Object)(_routetype),(Object)(_userid),(Object)(_memberid),(Object)(_canc),(Object)(_routeamount)}));
return "";
}
public anywheresoftware.b4a.objects.collections.List  _getrouteids() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _jobs = null;
anywheresoftware.b4a.objects.collections.List _gclist = null;
int _i = 0;
_jobs = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_jobs.setObject(_database.ExecQuery("SELECT RouteID FROM RoutesHist"));
_gclist = new anywheresoftware.b4a.objects.collections.List();
_gclist.Initialize();
{
// An empty result skips the loop, so an empty list is returned.
for (_i = 0; _i < _jobs.getRowCount(); _i++) {
// Column 0 is RouteID, the only column selected.
_jobs.setPosition(_i);
_gclist.Add((Object)(_jobs.GetString2(0)));
 }
};
// Closed after its rows are copied, so the returned list does not depend on the cursor.
_jobs.Close();
return _gclist;
}
public boolean  _saveroute(String _gcid,String _custloc,String _dest,String _comments,String _clon,String _clat,String _cname,int _arrivalmin,String _dttm,int _hasinf,String _mapsheet,String _streetnum,long _committime,long _gotime,long _inftime,int _minretzone,long _rettime,int _routetype,String _userid,String _memberid,int _cmpyid,String _routeamount) throws Exception{
try {
// Running the delete and then the insert in one transaction turns a save into a replace keyed on
// RouteID. If the insert fails, the delete is discarded as well.
_deleteroute(_gcid);
// Canc is written as 0, so saving a route again clears its cancel flag. This method takes gotime
// before inftime, but passes them in _insertroute's order, inftime then gotime.
_insertroute(_gcid,_custloc,_dest,_comments,_clon,_clat,_cname,_arrivalmin,_dttm,_hasinf,_mapsheet,_streetnum,_committime,_inftime,_gotime,_minretzone,_rettime,_routetype,_userid,_memberid,0,_routeamount);
return _endtransaction(anywheresoftware.b4a.keywords.Common.True);
 } 
       catch (Exception e7) {
			ba.setLastException(e7);
return _endtransaction(anywheresoftware.b4a.keywords.Common.False);
 }
}
// Opens a transaction that the caller has to finish with _endtransaction
public String  _deleteroute(String _gcid) throws Exception{
// The transaction begins before the delete, so a following insert in _saveroute joins the same
// transaction.
_database.BeginTransaction();
_database.ExecNonQuery2("DELETE FROM RoutesHist WHERE RouteID = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_gcid)}));
return "";
}
public String  _cancelroute(String _gcid) throws Exception{
// Updates zero rows when the ID is absent, and runs outside any transaction.
_database.ExecNonQuery2("UPDATE RoutesHist Set Canc = 1 Where RouteID = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_gcid)}));
return "";
}
public String  _updategotime(String _gcid,long _gotime) throws Exception{
// Sets the time only once, while GoTime is still 0; unlike InfTime below, a NULL GoTime is not
// matched.
_database.ExecNonQuery2("UPDATE RoutesHist Set GoTime = ? Where RouteID = ? And GoTime = 0",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_gotime),(Object)(_gcid)}));
return "";
}
public String  _updateinftime(String _gcid,long _inftime,int _hasinf) throws Exception{
// Sets the time only once, while InfTime is 0 or NULL, and writes HasInf in the same statement.
_database.ExecNonQuery2("UPDATE RoutesHist Set InfTime = ?, HasInf = ? Where RouteID = ? And (InfTime = 0 OR InfTime Is NULL)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_inftime),(Object)(_hasinf),(Object)(_gcid)}));
return "";
}
public String  _updatehasinf(String _gcid,int _hasinf) throws Exception{
// Changes HasInf only while it is still 0, so a value already set is kept.
_database.ExecNonQuery2("UPDATE RoutesHist Set HasInf = ? Where RouteID = ? And HasInf = 0",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_hasinf),(Object)(_gcid)}));
return "";
}
// Sets RetTime to the given time plus MinRetZone minutes in milliseconds
public String  _updaterettime(String _gcid,long _gcrettime) throws Exception{
// Given 1000000 and MinRetZone 5, it stores 1000000 + 5*60*1000 = 1300000. Rows with no return
// zone, or with RetTime already set, are left unchanged.
_database.ExecNonQuery2("UPDATE RoutesHist Set RetTime = ? + (MinRetZone*60*1000) Where RouteID = ? And MinRetZone > 0 And RetTime = 0",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_gcrettime),(Object)(_gcid)}));
return "";
}
}
