package com.vf.rmmobi;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class websockethandler
   extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
      if (ba == null) {
		 ba = new BA(_ba, this, htSubs, "com.vf.rmmobi.websockethandler");
          if (htSubs == null) {
			ba.loadHtSubs(this.getClass());
			htSubs = ba.htSubs;
		}
       }
          
		if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", websockethandler.class).invoke(this, new Object[] {null});
		else
            ba.raiseEvent2(null, true, "class_globals", false);
    }
@Override
		public Object callSub(String sub, Object sender, Object[] args) throws Exception {
			BA.senderHolder.set(sender);
			return BA.SubDelegator.SubNotFound;
			}

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.WebSocketWrapper _websocket = null;
public Object _callback = null;
public String _eventname = "";
public b4a.example.dateutils _dateutils = null;
public com.vf.rmmobi.main _main = null;
public com.vf.rmmobi.starter _starter = null;
public com.vf.rmmobi.pushservice _pushservice = null;
public com.vf.rmmobi.acthistory _acthistory = null;
public com.vf.rmmobi.actsettings _actsettings = null;
public com.vf.rmmobi.dbutils _dbutils = null;
public com.vf.rmmobi.utils _utils = null;
public String  _class_globals() throws Exception{
// Not connected until _connect, so getConnected answers False on a handler that never connected.
_websocket = new anywheresoftware.b4a.objects.WebSocketWrapper();
_callback = new Object();
_eventname = "";
return "";
}
// The callback module receives <EventName>_Connected, <EventName>_Closed(Reason) and, for every
// event from the server, <EventName>_<Event>(Data As List).
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _vcallback,String _veventname) throws Exception{
innerInitialize(_ba);
_callback = _vcallback;
_eventname = _veventname;
_websocket.Initialize("ws");
return "";
}
// Returns at once; ws_Connected or ws_Closed tells how it went.
public String  _connect(String _url) throws Exception{
_websocket.Connect(ba,_url);
return "";
}
public String  _close() throws Exception{
_websocket.Close();
return "";
}
// Sends {"event": Event, "params": Data} as one text frame.
public String  _sendeventtoserver(String _event,anywheresoftware.b4a.objects.collections.Map _data) throws Exception{
org.json.JSONObject _jo = null;
_jo = new org.json.JSONObject();
_jo.put("event",(Object)(_event));
_jo.put("params",(Object)(new org.json.JSONObject(_data.getObject())));
_websocket.SendText(_jo.toString());
return "";
}
public String  _ws_connected() throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,_callback,_eventname+"_Connected");
return "";
}
public String  _ws_closed(String _reason) throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,_callback,_eventname+"_Closed",(Object)(_reason));
return "";
}
// A frame from the server is {"event": Event, "data": [...]}; the data goes to the callback as a
// List.
public String  _ws_textmessage(String _message) throws Exception{
org.json.JSONObject _jo = null;
anywheresoftware.b4a.objects.collections.List _data = null;
_jo = new org.json.JSONObject(_message);
_data = new anywheresoftware.b4a.objects.collections.List();
_data.setObject((java.util.List)(fromJSON(_jo.optJSONArray("data"))));
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,_callback,_eventname+"_"+_jo.getString("event"),(Object)(_data));
return "";
}
// JSON arrays become lists and objects maps, with their values turned the same way; a missing
// array becomes an empty list.
private static Object fromJSON(Object _v) throws Exception{
if (_v == null || _v instanceof org.json.JSONArray) {
java.util.List<Object> _l = new java.util.ArrayList<Object>();
org.json.JSONArray _a = (org.json.JSONArray) _v;
for (int _i = 0; _a != null && _i < _a.length(); _i++) {
_l.add(fromJSON(_a.get(_i)));
}
return _l;
}
if (_v instanceof org.json.JSONObject) {
anywheresoftware.b4a.objects.collections.Map.MyMap _m = new anywheresoftware.b4a.objects.collections.Map.MyMap();
org.json.JSONObject _o = (org.json.JSONObject) _v;
java.util.Iterator<String> _keys = _o.keys();
while (_keys.hasNext()) {
String _k = _keys.next();
_m.put(_k, fromJSON(_o.get(_k)));
}
return _m;
}
return _v == org.json.JSONObject.NULL ? null : _v;
}
}
