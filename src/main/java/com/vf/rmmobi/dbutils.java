package com.vf.rmmobi;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.sql.SQL;

// Reads query results into a map or into a list view or spinner.
public class dbutils {
public static String  _process_globals() throws Exception{
return "";
}
/**
 * The first row of the query as a map of lower-case column names to values; the map is left
 * uninitialized when there is no row.
 */
public static Map  _queryrow(BA _ba,SQL _sql,String _query,String[] _args) throws Exception{
Map _m = new Map();
SQL.CursorWrapper _cur = new SQL.CursorWrapper();
_cur.setObject(_sql.ExecQuery2(_query,_args));
if (_cur.getRowCount()>0) { 
_cur.setPosition((int) (0));
_m.Initialize();
for (int _i = 0; _i < _cur.getColumnCount(); _i++) {
_m.Put((Object)(_cur.GetColumnName(_i).toLowerCase(BA.cul)),(Object)(_cur.GetString2(_i)));
 }
 };
_cur.Close();
return _m;
}
/**
 * Fills the list view with the rows (limit 0 = all): the first column as the line, or the first two
 * columns as two lines.
 */
public static String  executeListView(BA _ba,SQL _sql,String _query,String[] _args,int _limit,ListViewWrapper _listview,boolean _twolines) throws Exception{
SQL.CursorWrapper _cur = new SQL.CursorWrapper();
_cur.setObject(_sql.ExecQuery2(_query,_args));
_listview.Clear();
int _n = _rowstoread(_cur,_limit);
for (int _i = 0; _i < _n; _i++) {
_cur.setPosition(_i);
if (_twolines) { 
_listview.AddTwoLines(_cur.GetString2((int) (0)),_cur.GetString2((int) (1)));
 }else {
_listview.AddSingleLine(_cur.GetString2((int) (0)));
 };
 }
_cur.Close();
return "";
}
/** Fills the spinner with the first column of the rows (limit 0 = all). */
public static String  executeSpinner(BA _ba,SQL _sql,String _query,String[] _args,int _limit,SpinnerWrapper _spinner) throws Exception{
SQL.CursorWrapper _cur = new SQL.CursorWrapper();
_cur.setObject(_sql.ExecQuery2(_query,_args));
_spinner.Clear();
int _n = _rowstoread(_cur,_limit);
for (int _i = 0; _i < _n; _i++) {
_cur.setPosition(_i);
_spinner.Add(_cur.GetString2((int) (0)));
 }
_cur.Close();
return "";
}
private static int  _rowstoread(SQL.CursorWrapper _cur,int _limit) {
return _limit > 0 ? Math.min(_limit, _cur.getRowCount()) : _cur.getRowCount();
}
}
