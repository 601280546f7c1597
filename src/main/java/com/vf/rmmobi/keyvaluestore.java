/*
 * _initialize opens the database file, creating it when needed, along with the store table. _put
 * encodes a value recursively with _encode and writes it under its key, replacing any earlier row.
 * _get decodes it back with _decode into maps, lists and objects; _containskey checks only that
 * the key is present. Each value is wrapped in a one-element JSON array, so a bare string, number,
 * boolean or null is still valid JSON text.
 */
package com.vf.rmmobi;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONObject;

// Keeps values under string keys in an SQLite file, so they outlive the process. A value is kept as
// JSON text: strings, numbers and booleans as they are, maps and lists tagged {"map": ...} and
// {"list": ...}, other objects as {"class": name, "fields": {...}} of their public instance fields.
public class keyvaluestore
   extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * The BA is created once per instance; the sub table is static and shared. After that,
     * class_globals runs and replaces _database with a new SQL object.
     */
    private void innerInitialize(BA _ba) throws Exception {
      if (ba == null) {
		 ba = new BA(_ba, this, htSubs, "com.vf.rmmobi.keyvaluestore");
          if (htSubs == null) {
			ba.loadHtSubs(this.getClass());
			htSubs = ba.htSubs;
		}
       }
          
		if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", keyvaluestore.class).invoke(this, new Object[] {null});
		else
            ba.raiseEvent2(null, true, "class_globals", false);
    }
@Override
		public Object callSub(String sub, Object sender, Object[] args) throws Exception {
			BA.senderHolder.set(sender);
			return BA.SubDelegator.SubNotFound;
			}

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.sql.SQL _database = null;
public String  _class_globals() throws Exception{
_database = new anywheresoftware.b4a.sql.SQL();
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,String _dir,String _filename) throws Exception{
// Class globals give _database a new object, so the earlier handle is kept to be closed here.
anywheresoftware.b4a.sql.SQL _old = _database;
innerInitialize(_ba);
// Only an open handle is closed, so the first call, when the old object was never opened, closes
// nothing.
if (_old != null && _old.IsInitialized()) { 
_old.Close();};
// The third argument asks for the file to be created when it is missing.
_database.Initialize(_dir,_filename,anywheresoftware.b4a.keywords.Common.True);
// The key is the primary key, so each key has at most one row.
_database.ExecNonQuery("CREATE TABLE IF NOT EXISTS store(key TEXT PRIMARY KEY, value TEXT)");
return "";
}
public String  _put(String _key,Object _value) throws Exception{
// For example, put("n", 5) stores the text [5]; a later put("n", "x") replaces it with ["x"].
_database.ExecNonQuery2("INSERT OR REPLACE INTO store VALUES(?, ?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_key),(Object)(new JSONArray().put(_encode(_value)).toString())}));
return "";
}
/** The value stored under the key, or null when there is none. */
public Object  _get(String _key) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_cur.setObject(_database.ExecQuery2("SELECT value FROM store WHERE key = ?",new String[]{_key}));
Object _value = null;
if (_cur.getRowCount()>0) { 
_cur.setPosition((int) (0));
// Index 0 unwraps the one-element array written by _put.
_value = _decode(new JSONArray(_cur.GetString2((int) (0))).get(0));
 };
_cur.Close();
return _value;
}
public boolean  _containskey(String _key) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_cur.setObject(_database.ExecQuery2("SELECT key FROM store WHERE key = ?",new String[]{_key}));
// True even when the stored value is null, because only the row is checked.
boolean _found = _cur.getRowCount()>0;
_cur.Close();
return _found;
}
private static Object _encode(Object _value) throws Exception{
if (_value == null) { 
return JSONObject.NULL;}
if (_value instanceof String || _value instanceof Number || _value instanceof Boolean) { 
// Passed as they are. They are read back as whatever number type the JSON parser gives, which may
// differ from the type stored.
return _value;}
if (_value instanceof java.util.Map) { 
JSONObject _m = new JSONObject();
for (java.util.Map.Entry<?, ?> _e : ((java.util.Map<?, ?>) _value).entrySet()) {
// Keys are turned into strings. For example, a key of 1 comes back as "1".
_m.put(String.valueOf(_e.getKey()),_encode(_e.getValue()));
 }
return new JSONObject().put("map",_m);
 }
if (_value instanceof java.util.List) { 
JSONArray _l = new JSONArray();
for (Object _o : (java.util.List<?>) _value) {
_l.put(_encode(_o));
 }
return new JSONObject().put("list",_l);
 }
JSONObject _fields = new JSONObject();
// getFields gives public fields, inherited ones included. Static fields are skipped.
for (Field _f : _value.getClass().getFields()) {
if (!Modifier.isStatic(_f.getModifiers())) { 
_fields.put(_f.getName(),_encode(_f.get(_value)));};
 }
return new JSONObject().put("class",_value.getClass().getName()).put("fields",_fields);
}
private static Object _decode(Object _json) throws Exception{
if (_json == JSONObject.NULL) { 
return null;}
// Anything that is not a JSON object, meaning a string, number or boolean, is returned as parsed.
if (!(_json instanceof JSONObject)) { 
return _json;}
JSONObject _o = (JSONObject) _json;
if (_o.has("map")) { 
// The map comes back as a MyMap with string keys.
anywheresoftware.b4a.objects.collections.Map.MyMap _m = new anywheresoftware.b4a.objects.collections.Map.MyMap();
JSONObject _entries = _o.getJSONObject("map");
for (java.util.Iterator<String> _k = _entries.keys(); _k.hasNext();) {
String _key = _k.next();
_m.put(_key,_decode(_entries.get(_key)));
 }
return _m;
 }
if (_o.has("list")) { 
java.util.List<Object> _l = new java.util.ArrayList<Object>();
JSONArray _items = _o.getJSONArray("list");
for (int _i = 0; _i < _items.length(); _i++) {
_l.add(_decode(_items.get(_i)));
 }
return _l;
 }
// The stored class name must be loadable and have a no-argument constructor.
Object _obj = Class.forName(_o.getString("class")).getDeclaredConstructor().newInstance();
JSONObject _fields = _o.getJSONObject("fields");
for (java.util.Iterator<String> _k = _fields.keys(); _k.hasNext();) {
String _name = _k.next();
// getField finds public fields only, matching what _encode wrote.
Field _f = _obj.getClass().getField(_name);
_f.set(_obj,_decode(_fields.get(_name)));
 }
return _obj;
}
}
