/*
 * Looks up which zones contain a longitude/latitude point by querying a Spatialite database opened
 * read-only. _initialize must run first: it sets up the BA context and fills the globals (file
 * name, path, SRID, table and a new Database object). It then copies the bundled database from
 * assets when the file is absent and opens it. _findzones runs a spatial ST_Within query on that
 * shared connection and returns the matches as _zoneboundary records, and _closedatabase releases
 * the connection.
 */
package com.vf.rmmobi;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.lang.reflect.Method;
import java.util.HashMap;

// Finds the zones that contain a coordinate, using a Spatialite database.
public class zoneloc extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared across instances: the first innerInitialize fills it, and later instances reuse it
     * for their BA.
     */
    private static HashMap<String, Method> htSubs;

	public Common __c = null;
public String _database_filename = "";
public String _database_path = "";
public int _srid = 0;
public String _table_name = "";
public uk.co.martinpearman.b4a.spatialite.Constants _spatialiteconstants = null;
public uk.co.martinpearman.b4a.spatialite.Database _database = null;
public b4a.example.dateutils _dateutils = null;
public com.vf.rmmobi.main _main = null;
public com.vf.rmmobi.starter _starter = null;
public com.vf.rmmobi.pushservice _pushservice = null;
public com.vf.rmmobi.acthistory _history = null;
public com.vf.rmmobi.actsettings _actsettings = null;
public com.vf.rmmobi.dbutils _dbutils = null;
public com.vf.rmmobi.utils _utils = null;
/**
 * Creates this instance's BA only once, then runs class_globals, by reflection in shell mode or
 * otherwise as a raised event. _initialize relies on this to create _database before using it.
 */
private void innerInitialize(BA _ba) throws Exception {
    if (ba == null) {
        ba = new BA(_ba, this, htSubs, "com.vf.rmmobi.zoneloc");
        if (htSubs == null) {
            ba.loadHtSubs(this.getClass());
            htSubs = ba.htSubs;
        }
    }
    if (BA.isShellModeRuntimeCheck(ba)) {
        this.getClass().getMethod("_class_globals", com.vf.rmmobi.zoneloc.class).invoke(this, new Object[] {null});
    } else {
        ba.raiseEvent2(null, true, "class_globals", false);
    }
}
/**
 * The point to look up. _findzones binds Longitude first, then Latitude.
 */
public static class _coordinate{
public boolean IsInitialized;
public double Longitude;
public double Latitude;
public void Initialize() {
IsInitialized = true;
Longitude = 0;
Latitude = 0;
}
@Override
		public String toString() {
			 return BA.TypeToString(this, false);
		}}
/**
 * One matching row: zone_id parsed to int, with area_id and near_zones kept as text.
 */
public static class _zoneboundary{
public boolean IsInitialized;
public int ZoneID;
public String AreaID;
public String NearZ;
public void Initialize() {
IsInitialized = true;
ZoneID = 0;
AreaID = "";
NearZ = "";
}
@Override
		public String toString() {
			 return BA.TypeToString(this, false);
		}}
public String  _class_globals() throws Exception{
_database_filename = "rmmdb.db";
_database_path = _starter._externaldir;
// spatial reference id (WGS 84)
_srid = (int) (4326);
_table_name = "gr_ath_zones_custom";
_spatialiteconstants = new uk.co.martinpearman.b4a.spatialite.Constants();
_database = new uk.co.martinpearman.b4a.spatialite.Database();
return "";
}
/**
 * An error from Close is recorded on ba and logged instead of thrown.
 */
public String  _closedatabase() throws Exception{
try {
_database.Close();
 } 
       catch (Exception e9) {
			ba.setLastException(e9);
__c.Log("Error Close Database");
 };
return "";
}
/**
 * Returns the zones whose Geometry contains the point, ordered by ascending zone_id. When none
 * match, the returned List stays uninitialized, so callers must check IsInitialized rather than
 * its size.
 */
public anywheresoftware.b4a.objects.collections.List  _findzones(com.vf.rmmobi.zoneloc._coordinate _ll) throws Exception{
anywheresoftware.b4a.objects.collections.List _results = null;
uk.co.martinpearman.b4a.spatialite.Stmt _st = null;
com.vf.rmmobi.zoneloc._zoneboundary _thiszone = null;
_results = new anywheresoftware.b4a.objects.collections.List();
// The three placeholders are the point's X, Y and SRID. The table name is concatenated into the
// SQL, not bound.
_st = _database.Prepare("SELECT zone_id, area_id, near_zones from "+_table_name+" WHERE ST_Within(MakePoint(?, ?, ?), Geometry) ORDER BY zone_id ASC;");
_st.BindDouble((int) (1),_ll.Longitude);
_st.BindDouble((int) (2),_ll.Latitude);
_st.BindInt((int) (3),_srid);
while (_st.Step()) {
_thiszone = new com.vf.rmmobi.zoneloc._zoneboundary();
_thiszone.Initialize();
// zone_id is read as text and parsed as a double before truncating, so "12" and "12.0" both give
// 12. Non-numeric text throws NumberFormatException.
_thiszone.ZoneID = (int) (Double.parseDouble(_st.ColumnString((int) (0))));
_thiszone.AreaID = _st.ColumnString((int) (1));
_thiszone.NearZ = _st.ColumnString((int) (2));
// the list is only initialized once a zone is found
if (__c.Not(_results.IsInitialized())) { 
_results.Initialize();};
_results.Add((Object)(_thiszone));
 }
;
_st.Close();
return _results;
}
/**
 * Order matters here. innerInitialize sets the path and creates _database, the asset copy runs
 * only when no file exists at that path (so an existing file is never replaced), and then the
 * database is opened read-only.
 */
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
// copy the bundled database on first use
if (__c.Not(__c.File.Exists(_database_path,_database_filename))) { 
__c.File.Copy(__c.File.getDirAssets(),_database_filename,_database_path,_database_filename);
 };
_database.Initialize();
_database.Open(_database_path,_database_filename,_spatialiteconstants.SQLITE_OPEN_READONLY);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
