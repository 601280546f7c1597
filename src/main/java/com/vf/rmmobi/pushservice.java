/*
 * Runs a foreground Android service that keeps a websocket to a server open, sends periodic pings
 * carrying the starter module's longitude and latitude text, and passes incoming server messages
 * to the main activity or keeps them in a stored list. The Android lifecycle callbacks hand off to
 * the BA runtime, which raises service_create, service_start and service_destroy; these, the two
 * timer ticks and the wsh_ socket events are the static methods below, and they all share the
 * static fields and the starter module's _messagestore. service_create must run first because it
 * sets up the notification, the timers and the "messages" list that later handlers read.
 * service_start then recreates the socket when needed, and the server-ready event sends the device
 * id, logs in if required and enables the ping timer. A closed socket stops the ping timer and may
 * arm the reconnect timer.
 */
package com.vf.rmmobi;

import android.app.Service;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;

import b4a.example.dateutils;

public class pushservice extends Service {
	/**
	 * A message as parsed by _wsh_newmessage: the server's id and the message text. Initialize
	 * sets both strings to "" so the Text.length() checks in the handlers never meet a null.
	 */
	public static class _message {
		public boolean IsInitialized;
		public String id;
		public String Text;
		public void Initialize() {
			IsInitialized = true;
			id = "";
			Text = "";
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
	/**
	 * Sent as "version" in the Device_id event; _process_globals sets it to 1.0.
	 */
	public static double _appversion = 0;
	/**
	 * Replaced by a new handler on every _createws call; its events use the prefix "wsh", so they
	 * arrive at the _wsh_ methods below.
	 */
	public static websockethandler _ws = null;
	/**
	 * Sent as "id" or "RmID" in the outgoing events; most paths treat it as usable only when
	 * utils' _decodebase64 of it, with "" as the second argument, does not return "".
	 */
	public static String _deviceid = "";
	public static anywheresoftware.b4a.phone.Phone.PhoneWakeState _wakestate = null;
	public static anywheresoftware.b4a.objects.NotificationWrapper _notification = null;
	/**
	 * Set to a 10-second interval in _service_create; enabled on connect and on server-ready,
	 * disabled when the socket closes.
	 */
	public static anywheresoftware.b4a.objects.Timer _pingtimer = null;
	/**
	 * Refreshed on connect and on each pong; _pingtimer_tick closes the socket once this value is
	 * more than 30 seconds old.
	 */
	public static long _lastactivitytime = 0L;
	/**
	 * Set to 5 seconds; its tick disables it again, so each arming gives at most one reconnect
	 * attempt.
	 */
	public static anywheresoftware.b4a.objects.Timer _reconnect = null;
	public static adr.stringfunctions.stringfunctions _strings = null;
	public static boolean _historyopen = false;
	public static boolean _settingsopen = false;
	/**
	 * Set by a pong or by server-ready and cleared in _wsh_closed, so SetDisconnected is called
	 * only for a connection that got one of those since the last close.
	 */
	public static boolean _pongreceived = false;
	public static anywheresoftware.it.giuseppe.salvi.notification.core.library.ToastMessageShowWrapper _ctm = null;
	public static int _counttoast = 0;
	public static anywheresoftware.b4a.objects.collections.List _messages = null;
	private anywheresoftware.b4a.objects.ServiceHelper _service;
	/**
	 * Set in onCreate and cleared in onDestroy; the static handlers reach the other modules
	 * through it, so they need a live service instance.
	 */
	static pushservice mostCurrent;
	/**
	 * Created on the first onCreate in the process and reused after that, so the event table and
	 * the process globals are loaded only once.
	 */
	public static BA processBA;
	public Common __c = null;
	public dateutils dateutilsModule = null;
	public main mainActivity = null;
	public starter starterModule = null;
	public acthistory acthistoryActivity = null;
	public actsettings actsettingsActivity = null;
	public dbutils dbutilsModule = null;
	public utils utilsModule = null;
	
	 @Override
     public void onCreate() {
        super.onCreate();
        mostCurrent = this;
    	 // Only the first creation builds the BA, runs main's initializeProcessGlobals through
    	 // reflection (any failure is rethrown as a RuntimeException), and loads the table that
    	 // maps event names to methods.
    	 if (processBA == null) {
    		 processBA = new BA(this, null, null, "com.vf.rmmobi", "com.vf.rmmobi.pushservice");
        if (BA.isShellModeRuntimeCheck(processBA)) {processBA.raiseEvent2(null, true, "SHELL", false);}
         try { 
             Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null,
             		(Object[]) null); 
         } catch (Exception e) {
             throw new RuntimeException(e); }
        processBA.loadHtSubs(this.getClass());
        ServiceHelper.init();
				}
    	 // Runs on every creation, because each new Service instance needs its own helper and must
    	 // be registered as processBA.service.
    	 _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
         processBA.service = this;
         if (BA.isShellModeRuntimeCheck(processBA)) {
             processBA.raiseEvent2(null, true, "CREATE", true, "com.vf.rmmobi.pushservice", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
         }
         // When this returns false, service_create is not raised here; the waiting branch in
         // onStartCommand raises it later, just before the first start.
         if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
             processBA.setActivityPaused(false);
             BA.LogInfo("*** Service (pushservice) Create ***");
             processBA.raiseEvent(null, "service_create");
         }
         processBA.runHook("oncreate", this, null);
	}
     @Override
     public void onStart(android.content.Intent intent, int startId) {
         // Forwards the old-style start callback with zero flags and start id, so both entry
         // points go through one path.
         onStartCommand(intent, 0, 0);
     }
     
	   @Override
  	 public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
  	     // Either runs handleStart now, or returns false so that the else branch queues a runnable
  	     // that raises service_create before handleStart. In that branch create always comes
  	     // before start.
  	     if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
           public void run() {
               handleStart(intent);
           }}))
  	     ;
  	     else {
  	    	  ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
           public void run() {
               processBA.setActivityPaused(false);
               BA.LogInfo("** Service (pushservice) Create **");
               processBA.raiseEvent(null, "service_create");
                
               handleStart(intent);
               ServiceHelper.StarterHelper.removeWaitForLayout();
           }});
  	     }
       processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
			
  		// Asks Android to recreate the service after it is killed; such a restart can deliver a
  		// null intent, which handleStart allows for.
  		return android.app.Service.START_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    /**
     * Raises service_start only if a handler is registered. When the handler takes a parameter,
     * the intent is wrapped. An intent forwarded by pushservice_BR is unwrapped from
     * "b4a_internal_intent" so the handler sees the original broadcast. A null intent leaves the
     * wrapper uninitialized.
     */
    private void handleStart(Intent intent) {
    	  BA.LogInfo("** Service (pushservice) Start **");
    	  java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	  if (startEvent != null) {
    		  if (startEvent.getParameterTypes().length > 0) {
    			  anywheresoftware.b4a.objects.IntentWrapper iw = new anywheresoftware.b4a.objects.IntentWrapper();
    			  if (intent != null) {
    				  if (intent.hasExtra("b4a_internal_intent"))
    					  iw.setObject((android.content.Intent) intent.getParcelableExtra("b4a_internal_intent"));
    				  else
    				  iw.setObject(intent);
    			  }
    			  processBA.raiseEvent(null, "service_start", iw);
    		  }
    		  else
    			  processBA.raiseEvent(null, "service_start");
    		  
    	  }
    }
	 @Override
	public void onDestroy() {
          super.onDestroy();
    	  BA.LogInfo("** Service (pushservice) Destroy **");
		  // Raised before mostCurrent is cleared, because _service_destroy reaches the main
		  // activity through mostCurrent.
		  processBA.raiseEvent(null, "service_destroy");
          processBA.service = null;
		mostCurrent = null;
	  	processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// No binding is offered; the service only runs as a started service.
		return null;
	}

/**
 * Turns any broadcast it receives into a service start and nests the broadcast intent under
 * "b4a_internal_intent" for handleStart to unwrap.
 */
public static class pushservice_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
            android.content.Intent in = new android.content.Intent(context, pushservice.class);
			if (intent != null)
     			in.putExtra("b4a_internal_intent", intent);
            context.startService(in);
	}

}
/**
 * The class token that StartServiceAt, the websocket handler and the runtime use to address this
 * service.
 */
public static Class<?> getObject() {
		return pushservice.class;
	}

/**
 * Restores the login state from the "creds" map in the message store. If the map is missing,
 * IsInitialized is false and the method does nothing. Otherwise, when RmID decodes to a non-empty
 * value, it sets the active provider from LastIP, copies the credential fields onto the main
 * activity and starts main when main is not active, or is ready but not initialized.
 */
public static String  _autostart() throws Exception{
anywheresoftware.b4a.objects.collections.Map _creds = null;
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent.mainActivity.getObject()),"IsActInit");
_creds = new anywheresoftware.b4a.objects.collections.Map();
_creds.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(mostCurrent.starterModule._messagestore._get("creds")));
if (_creds.IsInitialized()) { 
_deviceid = BA.ObjectToString(_creds.Get((Object)("RmID")));
if ((mostCurrent.utilsModule._decodebase64(processBA,_deviceid,"")).equals("") == false) { 
// The first entry of the starter's _providerlist is passed as the second argument of _decodebase64
// for LastIP, where the other calls pass "".
mostCurrent.starterModule._activeprovider = BA.ObjectToString(mostCurrent.utilsModule._decodebase64(processBA,_creds.Get((Object)("LastIP")),(Object)(mostCurrent.starterModule._providerlist.Get((int) (0)))));
mostCurrent.mainActivity._username = BA.ObjectToString(_creds.Get((Object)("RmID")));
mostCurrent.mainActivity._regid = BA.ObjectToString(_creds.Get((Object)("LoginReq")));
mostCurrent.mainActivity._tabid = BA.ObjectToString(_creds.Get((Object)("TabDevID")));
mostCurrent.mainActivity._tabpass = BA.ObjectToString(_creds.Get((Object)("TabPass")));
// Refreshes the starter's _mainready and _maininitialized flags before the check below reads them.
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent.mainActivity.getObject()),"GetMainInit");
 // an active main activity is only restarted while resumed but off screen
if (mostCurrent.mainActivity._active==anywheresoftware.b4a.keywords.Common.False || (mostCurrent.starterModule._mainready && anywheresoftware.b4a.keywords.Common.Not(mostCurrent.starterModule._maininitialized))) { 
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent.mainActivity.getObject()));
mostCurrent.mainActivity._username = BA.ObjectToString(_creds.Get((Object)("RmID")));
mostCurrent.mainActivity._regid = BA.ObjectToString(_creds.Get((Object)("LoginReq")));
mostCurrent.mainActivity._tabid = BA.ObjectToString(_creds.Get((Object)("TabDevID")));
mostCurrent.mainActivity._tabpass = BA.ObjectToString(_creds.Get((Object)("TabPass")));
 };
 };
 };
return "";
}
/**
 * Returns true only when the "creds" map exists, an id decoding to a non-empty value is found
 * (RmID first, then the starter's _deviceid), and main is not active. It also overwrites
 * main._username and _deviceid. Without creds it returns false.
 */
public static boolean  _shouldrestart() throws Exception{
anywheresoftware.b4a.objects.collections.Map _creds = null;
_creds = new anywheresoftware.b4a.objects.collections.Map();
_creds.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(mostCurrent.starterModule._messagestore._get("creds")));
if (_creds.IsInitialized()) { 
try { mostCurrent.mainActivity._username = BA.ObjectToString(_creds.Get((Object)("RmID")));
_deviceid = mostCurrent.mainActivity._username;
if ((mostCurrent.utilsModule._decodebase64(processBA,_deviceid,"")).equals("")) { 
_deviceid = mostCurrent.starterModule._deviceid;
 };
if ((mostCurrent.utilsModule._decodebase64(processBA,_deviceid,"")).equals("") == false && mostCurrent.mainActivity._active == anywheresoftware.b4a.keywords.Common.False) { 
return anywheresoftware.b4a.keywords.Common.True;
 }else {
return anywheresoftware.b4a.keywords.Common.False;
 }
 } 
       catch (Exception e15) {
			// If reading RmID throws, the starter's id is used and the same test decides the
			// result.
			processBA.setLastException(e15); _deviceid = mostCurrent.starterModule._deviceid;
if ((mostCurrent.utilsModule._decodebase64(processBA,_deviceid,"")).equals("") == false && mostCurrent.mainActivity._active == anywheresoftware.b4a.keywords.Common.False) { 
return anywheresoftware.b4a.keywords.Common.True;
 }else {
return anywheresoftware.b4a.keywords.Common.False;
 }
 }
 };
return false;
}
public static String  _createws() throws Exception{
// The old handler reference is overwritten here; connection uses the provider that _autostart
// restores.
_ws = new websockethandler();
_ws._initialize(processBA,getObject(),"wsh");
_ws._connect(mostCurrent.starterModule._activeprovider);
return "";
}
public static String  _ctm_buttonclick(int _button,Object _result) throws Exception{
// Any tap on the toast or on one of its buttons just dismisses it.
_ctm.Cancel();
return "";
}
public static String  _ctm_click() throws Exception{
_ctm.Cancel();
return "";
}
/**
 * Gets the PowerManager through getSystemService("power") by reflection and returns its isScreenOn
 * result.
 */
public static boolean  _isscreenon() throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _r = null;
_r = new anywheresoftware.b4a.agraham.reflection.Reflection();
_r.Target = (Object)(_r.GetContext(processBA));
_r.Target = _r.RunMethod2("getSystemService","power","java.lang.String");
return BA.ObjectToBoolean(_r.RunMethod("isScreenOn"));
}
/**
 * Runs every 10 seconds while the timer is enabled, and does nothing if the socket is not
 * connected. With a bad device id it closes the socket; otherwise it checks for a stale connection
 * and then sends a Device_Ping.
 */
public static String  _pingtimer_tick() throws Exception{
anywheresoftware.b4a.objects.collections.Map _myping = null;
if (_ws._websocket.getConnected()) { 
if (_deviceid.equals("") == false && _strings._vvv5(_deviceid)==anywheresoftware.b4a.keywords.Common.False) { 
// Example of the timeout below: with the last pong at 100000 ms, a tick at 130001 closes the
// socket and a tick at 130000 does not. With 10-second ticks, the close comes up to 40 seconds
// after the last activity.
if ((mostCurrent.utilsModule._decodebase64(processBA,_deviceid,"")).equals("") == false && _deviceid.length()!=0) { 
 // no answer from the server for 30 seconds: drop the connection
if (_lastactivitytime+30*1000<anywheresoftware.b4a.keywords.Common.DateTime.getNow()) { 
_ws._close();
return "";
 };
// The main activity's check routines are only queued while it is not paused; API 23 and later use
// isLocationMock, older versions isMockSettingOn.
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent.mainActivity.getObject())==anywheresoftware.b4a.keywords.Common.False) { 
if (mostCurrent.utilsModule._getandroidversion(processBA)>=23) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent.mainActivity.getObject()),"isLocationMock");
 }else {
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent.mainActivity.getObject()),"isMockSettingOn");
 };
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent.mainActivity.getObject()),"isGPSClosed");
 };
_myping = new anywheresoftware.b4a.objects.collections.Map();
_myping.Initialize();
_myping.Put((Object)("id"),(Object)(_deviceid));
_myping.Put((Object)("cLon"),(Object)(mostCurrent.starterModule._longitudetext));
_myping.Put((Object)("cLat"),(Object)(mostCurrent.starterModule._latitudetext));
_myping.Put((Object)("cBase"),(Object)(mostCurrent.starterModule._mbase));
_myping.Put((Object)("cZone"),(Object)(mostCurrent.starterModule._mzone));
// cStatus is "1" only when main is active and not paused, and "0" otherwise.
if (mostCurrent.mainActivity._active) { 
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent.mainActivity.getObject())) { 
_myping.Put((Object)("cStatus"),(Object)("0"));
 }else {
_myping.Put((Object)("cStatus"),(Object)("1"));
 };
 }else {
_myping.Put((Object)("cStatus"),(Object)("0"));
 };
_ws._sendeventtoserver("Device_Ping",_myping);
return "";
 };
 };
// Reached when connected but the id is empty, fails the _strings._vvv5 check or decodes to "", so
// no ping is sent with an unusable id.
_ws._close();
 };
return "";
}
/**
 * Resets every shared field. _ws starts as an uninitialized handler, which makes the first
 * _service_start call _createws.
 */
public static String  _process_globals() throws Exception{
_appversion = 1.0;
_ws = new websockethandler();
_deviceid = "";
_wakestate = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
_notification = new anywheresoftware.b4a.objects.NotificationWrapper();
_pingtimer = new anywheresoftware.b4a.objects.Timer();
_lastactivitytime = (long) (0);
_reconnect = new anywheresoftware.b4a.objects.Timer();
_strings = new adr.stringfunctions.stringfunctions();
_historyopen = false;
_settingsopen = false;
_pongreceived = false;
_ctm = new anywheresoftware.it.giuseppe.salvi.notification.core.library.ToastMessageShowWrapper();
_counttoast = (int) (0);
_messages = new anywheresoftware.b4a.objects.collections.List();
return "";
}
public static String  _reconnecttimer_tick() throws Exception{
// A tick while still connected skips the reconnect but still disarms the timer.
if (_ws._websocket.getConnected()==anywheresoftware.b4a.keywords.Common.False) { 
_createws();};
_reconnect.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Sends the same keys that _autostart reads from the stored "creds" map, with LastIP taken from
 * the current active provider.
 */
public static String  _sendlogin() throws Exception{
anywheresoftware.b4a.objects.collections.Map _cred = null;
_cred = new anywheresoftware.b4a.objects.collections.Map();
_cred.Initialize();
_cred.Put((Object)("RmID"),(Object)(_deviceid));
_cred.Put((Object)("LoginReq"),(Object)(mostCurrent.mainActivity._regid));
_cred.Put((Object)("TabDevID"),(Object)(mostCurrent.mainActivity._tabid));
_cred.Put((Object)("TabPass"),(Object)(mostCurrent.mainActivity._tabpass));
_cred.Put((Object)("LastIP"),(Object)(mostCurrent.starterModule._activeprovider));
_ws._sendeventtoserver("Do_Login",_cred);
return "";
}
public static String  _service_create() throws Exception{
anywheresoftware.b4a.objects.collections.List _lm = null;
// The id starts as main's _username; _service_start falls back to the starter's id if this one
// does not decode.
_deviceid = mostCurrent.mainActivity._username;
_notification.Initialize();
_notification.setSound(anywheresoftware.b4a.keywords.Common.False);
_notification.setVibrate(anywheresoftware.b4a.keywords.Common.False);
_notification.setAutoCancel(anywheresoftware.b4a.keywords.Common.True);
_notification.setOnGoingEvent(anywheresoftware.b4a.keywords.Common.True);
// Notification id 1 turns this into a foreground service, with an ongoing, silent notification.
mostCurrent._service.StartForeground((int) (1),_notification.getObject());
_strings._initialize(processBA);
_ctm.Initialize(processBA,"ctm");
_messages.Initialize();
// Makes sure "messages" holds a list, because _checkandsendmessage and _wsh_newmessage wrap the
// stored value without checking for it.
if (mostCurrent.starterModule._messagestore._containskey("messages")==anywheresoftware.b4a.keywords.Common.False) { 
_lm = new anywheresoftware.b4a.objects.collections.List();
_lm.Initialize();
mostCurrent.starterModule._messagestore._put("messages",(Object)(_lm.getObject()));
 };
// Both timers are only initialized here; they start disabled until connect, server-ready or close
// turns them on.
_pingtimer.Initialize(processBA,"pingTimer",(long) (10000));
_reconnect.Initialize(processBA,"ReconnectTimer",(long) (5000));
return "";
}
public static String  _service_destroy() throws Exception{
// Clears _activecorrectly, which _wsh_closed reads when deciding whether to arm the reconnect
// timer.
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent.mainActivity.getObject()),"GetLoginInit");
mostCurrent.starterModule._activecorrectly = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
 // schedule the next start in 15 seconds to keep the service running
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,getObject(),(long) (anywheresoftware.b4a.keywords.Common.DateTime.getNow()+15*1000),anywheresoftware.b4a.keywords.Common.False);
// A handler that was never initialized, or one that is disconnected, is rebuilt. Because starts
// are rescheduled every 15 seconds, the socket is retried at that pace even when _wsh_closed did
// not arm the reconnect timer.
if (_ws.IsInitialized()==anywheresoftware.b4a.keywords.Common.True) { 
if (_ws._websocket.getConnected()==anywheresoftware.b4a.keywords.Common.False) { 
_createws();
 };
 }else {
_createws();
 };
if ((mostCurrent.utilsModule._decodebase64(processBA,_deviceid,"")).equals("")) { 
if ((mostCurrent.utilsModule._decodebase64(processBA,mostCurrent.starterModule._deviceid,"")).equals("") == false) { 
_deviceid = mostCurrent.starterModule._deviceid;
 };
 };
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent.mainActivity.getObject()),"GetMainInit");
// UpdateId and UpdateStatus reach main only when it is ready, initialized and not paused;
// GetMainInit just above refreshes those flags.
if (mostCurrent.starterModule._mainready==anywheresoftware.b4a.keywords.Common.True && mostCurrent.starterModule._maininitialized==anywheresoftware.b4a.keywords.Common.True) { 
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent.mainActivity.getObject())==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent.mainActivity.getObject()),"UpdateId",(Object)(_deviceid));
anywheresoftware.b4a.keywords.Common.CallSubNew3(processBA,(Object)(mostCurrent.mainActivity.getObject()),"UpdateStatus",(Object)(_ws._websocket.getConnected()),(Object)(anywheresoftware.b4a.keywords.Common.False));
 };
 };
_checkandsendmessage();
return "";
}
/**
 * Passes the stored messages to main. Entries with empty text are skipped. When main is neither
 * ready nor initialized, only a text containing "SEC;" is delivered, and then the whole list is
 * cleared, dropping the other entries with it. Otherwise each entry goes to NewMessage. The list
 * is emptied only when main is ready, initialized and not paused.
 */
public static String  _checkandsendmessage() throws Exception{
anywheresoftware.b4a.objects.collections.List _lst = null;
_message _m = null;
int _i = 0;
_lst = new anywheresoftware.b4a.objects.collections.List();
_lst.setObject((java.util.List)(mostCurrent.starterModule._messagestore._get("messages")));
if (_lst.getSize()>0) { 
{
for (_i = 0; _i < _lst.getSize(); _i++) {
_m = (_message)(_lst.Get(_i));
if (_m.Text.length()>0) { 
// Called on each pass because a NewMessage call can change main's ready and initialized flags.
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent.mainActivity.getObject()),"GetMainInit");
if (mostCurrent.starterModule._mainready==anywheresoftware.b4a.keywords.Common.False && mostCurrent.starterModule._maininitialized==anywheresoftware.b4a.keywords.Common.False) { 
if (_m.Text.contains("SEC;")) { 
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent.mainActivity.getObject()),"NewMessage",(Object)(_m.Text));
try { _lst.Clear();
mostCurrent.starterModule._messagestore._put("messages",(Object)(_lst.getObject()));
 } 
       catch (Exception e59) {
			processBA.setLastException(e59); anywheresoftware.b4a.keywords.Common.Log("Error Clear Messages");
 };
// The list is empty now: nothing is left to scan.
break;
 };
 }else {
try { anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent.mainActivity.getObject()),"NewMessage",(Object)(_m.Text));
 } 
       catch (Exception e65) {
			// If delivery throws, _autostart restores main and the same message is sent once more;
			// a second failure propagates to the caller.
			processBA.setLastException(e65); _autostart();
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent.mainActivity.getObject()),"NewMessage",(Object)(_m.Text));
 };
 };
 }
;
 }
};
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent.mainActivity.getObject()),"GetMainInit");
if (mostCurrent.starterModule._mainready==anywheresoftware.b4a.keywords.Common.True && mostCurrent.starterModule._maininitialized==anywheresoftware.b4a.keywords.Common.True) { 
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent.mainActivity.getObject())==anywheresoftware.b4a.keywords.Common.False) { 
_lst.Clear();
mostCurrent.starterModule._messagestore._put("messages",(Object)(_lst.getObject()));
 };
 };
 };
return "";
}
public static String  _wsh_closed(String _reason) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("WebSocket Closed: "+_reason);
// The status update and SetDisconnected only happen when main is both ready and initialized.
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent.mainActivity.getObject()),"GetMainInit");
if (mostCurrent.starterModule._mainready==anywheresoftware.b4a.keywords.Common.True && mostCurrent.starterModule._maininitialized==anywheresoftware.b4a.keywords.Common.True) { 
if (_pongreceived) { 
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent.mainActivity.getObject())==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent.mainActivity.getObject()),"SetDisconnected");
 };
 };
_pongreceived = anywheresoftware.b4a.keywords.Common.False;
// The second argument is false here and true in _wsh_connected.
anywheresoftware.b4a.keywords.Common.CallSubNew3(processBA,(Object)(mostCurrent.mainActivity.getObject()),"UpdateStatus",(Object)(_ws._websocket.getConnected()),(Object)(anywheresoftware.b4a.keywords.Common.False));
 };
// Always stopped on close, so no ping is sent on a dead socket; _wsh_connected enables it again.
_pingtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent.mainActivity.getObject()),"GetLoginInit");
// The reconnect timer is armed only while main is not paused and either main is active or the
// starter's _activecorrectly is set; otherwise the 15-second service restart handles reconnecting.
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent.mainActivity.getObject())==anywheresoftware.b4a.keywords.Common.False) { 
if (mostCurrent.mainActivity._active==anywheresoftware.b4a.keywords.Common.True || mostCurrent.starterModule._activecorrectly==anywheresoftware.b4a.keywords.Common.True) { 
_reconnect.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
 };
return "";
}
public static String  _wsh_connected() throws Exception{
anywheresoftware.b4a.keywords.Common.Log("WebSocket Connected");
_pingtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// Without this, a value left at 0 from _process_globals would fail the 30-second test on the first
// ping tick (0 + 30000 is less than any current time) and close the new socket.
_lastactivitytime = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent.mainActivity.getObject()),"GetMainInit");
if (mostCurrent.starterModule._mainready==anywheresoftware.b4a.keywords.Common.True && mostCurrent.starterModule._maininitialized==anywheresoftware.b4a.keywords.Common.True) { 
anywheresoftware.b4a.keywords.Common.CallSubNew3(processBA,(Object)(mostCurrent.mainActivity.getObject()),"UpdateStatus",(Object)(_ws._websocket.getConnected()),(Object)(anywheresoftware.b4a.keywords.Common.True));
 };
return "";
}
/**
 * Handles a batch from the server. If main is ready but not initialized, it restarts main and
 * returns without sending any acknowledgement. Otherwise it parses the id/text pairs and,
 * depending on whether main is paused, delivers them, stores them or acts on them. It then sends
 * Device_MessageDelivered with all parsed ids. Any exception is logged and no acknowledgement is
 * sent.
 */
public static String  _wsh_newmessage(anywheresoftware.b4a.objects.collections.List _data) throws Exception{
anywheresoftware.b4a.objects.collections.List _lst = null;
_message _m = null;
anywheresoftware.b4a.objects.collections.List _msgids = null;
anywheresoftware.b4a.objects.collections.List _stored = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.Map _reply = null;
String _cdbase = "";
String _plcid = "";
anywheresoftware.b4a.objects.collections.Map _delivered = null;
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent.mainActivity.getObject()),"GetMainInit");
if (mostCurrent.starterModule._mainready==anywheresoftware.b4a.keywords.Common.True && anywheresoftware.b4a.keywords.Common.Not(mostCurrent.starterModule._maininitialized)) { 
_autostart();
return "";
 };
try { _lst = new anywheresoftware.b4a.objects.collections.List();
_lst.Initialize();
_msgids = new anywheresoftware.b4a.objects.collections.List();
_msgids.Initialize();
 // the data list holds id and text in turn
{
// Example: a list of size 4 gives messages (0,1) and (2,3). With size 3, the second pass reads
// index 3, which throws, and the outer catch ends the handler.
for (_i = 0; _i < _data.getSize(); _i += 2) {
_m = new _message();
_m.Initialize();
_m.id = BA.ObjectToString(_data.Get(_i));
_m.Text = BA.ObjectToString(_data.Get((int) (_i+1)));
_lst.Add((Object)(_m));
_msgids.Add((Object)(_m.id));
 }
};
// Foreground branch: main is not paused.
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent.mainActivity.getObject())==anywheresoftware.b4a.keywords.Common.False) { 
_stored = new anywheresoftware.b4a.objects.collections.List();
_stored.setObject((java.util.List)(mostCurrent.starterModule._messagestore._get("messages")));
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent.mainActivity.getObject()),"GetMainInit");
{
for (_i = 0; _i < _lst.getSize(); _i++) {
_m = (_message)(_lst.Get(_i));
// Messages are handled in the foreground branch only while the device id decodes to a non-empty
// value, as everywhere else in this service.
if ((mostCurrent.utilsModule._decodebase64(processBA,_deviceid,"")).equals("") == false) { 
if (mostCurrent.starterModule._mainready==anywheresoftware.b4a.keywords.Common.False && mostCurrent.starterModule._maininitialized==anywheresoftware.b4a.keywords.Common.False) { 
// switchObjectToInt gives the index of the matching value, or -1 for the default case. For
// example, "SEC" gives 0 and "TM" gives 1; those are delivered now and any other value is appended
// to the stored list.
switch (BA.switchObjectToInt(_strings._vvvvvv6(_m.Text,";",(int) (1)),"SEC","TM")){
case 0: {
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent.mainActivity.getObject()),"NewMessage",(Object)(_m.Text));
 break; }
case 1: {
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent.mainActivity.getObject()),"NewMessage",(Object)(_m.Text));
 break; }
default: {
_stored.Add((Object)(_m));
 break; }
}
;
 }else {
// Once main is ready or initialized, every message goes straight to NewMessage.
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent.mainActivity.getObject()),"NewMessage",(Object)(_m.Text));
 };
 };
 }
};
// Write the list back so later _checkandsendmessage calls see the appended entries.
mostCurrent.starterModule._messagestore._put("messages",(Object)(_stored.getObject()));
 }else {
// Background branch: the new messages are appended to the stored list, and the whole list, old
// entries included, is then scanned.
_stored = new anywheresoftware.b4a.objects.collections.List();
_stored.setObject((java.util.List)(mostCurrent.starterModule._messagestore._get("messages")));
_stored.AddAll(_lst);
{
// Walked from the end, so removing an entry leaves the ones still to scan in place.
for (_i = _stored.getSize()-1; _i >= 0; _i--) {
_m = (_message)(_stored.Get(_i));
if (_m.Text.length()>0) { 
// The value for ";" and 1 decides the action: ZF and SEL entries are removed, GLC and PLC send a
// reply event, and RT through MGL wake the device and bring main forward. Matched codes other than
// ZF and SEL, unmatched codes and empty texts stay in the list for later delivery.
switch (BA.switchObjectToInt(_strings._vvvvvv6(_m.Text,";",(int) (1)),"ZF","SEL","GLC","PLC","RT","RZ","QR","QB","TR","RC","MSG","MGP","MGU","MGL")){
case 0: 
case 1: {
try { _stored.RemoveAt(_i);
 } 
       catch (Exception e49) {
			processBA.setLastException(e49); anywheresoftware.b4a.keywords.Common.Log("Bad Index");
 };
 break; }
case 2: {
_reply = new anywheresoftware.b4a.objects.collections.Map();
_reply.Initialize();
_reply.Put((Object)("RmID"),(Object)(_deviceid));
_reply.Put((Object)("MsgID"),(Object)("777"));
_reply.Put((Object)("MsgMisc"),(Object)("NA"));
// The value for ";" and 2 becomes CdBase in the reply.
_cdbase = _strings._vvvvvv6(_m.Text,";",(int) (2));
_reply.Put((Object)("CdBase"),(Object)(_cdbase));
_reply.Put((Object)("GLon"),(Object)(mostCurrent.starterModule._longitudetext));
_reply.Put((Object)("GLat"),(Object)(mostCurrent.starterModule._latitudetext));
_ws._sendeventtoserver("Fwd_Message",_reply);
 break; }
case 3: {
// The value for ";" and 2 is sent as UserID. StationID comes from the starter's _deviceid, not
// from this service's _deviceid.
_plcid = _strings._vvvvvv6(_m.Text,";",(int) (2));
_reply = new anywheresoftware.b4a.objects.collections.Map();
_reply.Initialize();
_reply.Put((Object)("StationID"),(Object)(mostCurrent.starterModule._deviceid));
_reply.Put((Object)("UserID"),(Object)(_plcid));
_reply.Put((Object)("GLon"),(Object)(mostCurrent.starterModule._longitudetext));
_reply.Put((Object)("GLat"),(Object)(mostCurrent.starterModule._latitudetext));
_reply.Put((Object)("GSpeed"),(Object)(mostCurrent.starterModule._lastspeed));
_reply.Put((Object)("GBearing"),(Object)(mostCurrent.starterModule._lastbearing));
_ws._sendeventtoserver("Reply_Loc",_reply);
 break; }
case 4: 
case 5: 
case 6: 
case 7: 
case 8: 
case 9: 
case 10: 
case 11: 
case 12: 
case 13: {
if (anywheresoftware.b4a.keywords.Common.Not(_isscreenon())) { 
// When the screen is off, the wake state's KeepAlive (with True) and PartialLock are used before
// the activity work below.
_wakestate.KeepAlive(processBA,anywheresoftware.b4a.keywords.Common.True);
_wakestate.PartialLock(processBA);
 };
// When _shouldrestart finds stored credentials and an inactive main, main is restored through
// _autostart. Otherwise any open history or settings activity is ended and main is started.
if (_shouldrestart()==anywheresoftware.b4a.keywords.Common.True) { 
_autostart();
 }else {
if (_historyopen) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent.acthistoryActivity.getObject()),"EndMe");};
if (_settingsopen) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent.actsettingsActivity.getObject()),"EndMe");};
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent.mainActivity.getObject()));
 };
 break; }
}
;
 };
 }
};
// Write back the list with removals and additions so the next _checkandsendmessage delivers what
// remains.
mostCurrent.starterModule._messagestore._put("messages",(Object)(_stored.getObject()));
 };
// The acknowledgement lists every parsed id, including messages that were stored, dropped or
// skipped because the device id did not decode.
_delivered = new anywheresoftware.b4a.objects.collections.Map();
_delivered.Initialize();
_delivered.Put((Object)("ids"),(Object)(_msgids.getObject()));
_ws._sendeventtoserver("Device_MessageDelivered",_delivered);
return "";
 
} 
       catch (Exception e210) {
			processBA.setLastException(e210); anywheresoftware.b4a.keywords.Common.Log("Error NewMsg: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)));
 };
return "";
}
public static String  _wsh_pong(anywheresoftware.b4a.objects.collections.List _data) throws Exception{
// Counts as server activity for the 30-second check in _pingtimer_tick.
_lastactivitytime = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
_pongreceived = anywheresoftware.b4a.keywords.Common.True;
return "";
}
/**
 * Runs only when the id passes the same checks as in _pingtimer_tick. It registers the id and
 * version, logs in if main is inactive, not logged in and has a registration id, and enables the
 * ping timer. It also delivers stored messages when main is initialized, ready, not paused and not
 * finished.
 */
public static String  _wsh_serverready(anywheresoftware.b4a.objects.collections.List _data) throws Exception{
anywheresoftware.b4a.objects.collections.Map _myid = null;
if (_deviceid.equals("") == false && _deviceid.length()!=0 && _strings._vvv5(_deviceid)==anywheresoftware.b4a.keywords.Common.False && (mostCurrent.utilsModule._decodebase64(processBA,_deviceid,"")).equals("") == false) { 
_myid = new anywheresoftware.b4a.objects.collections.Map();
_myid.Initialize();
_myid.Put((Object)("id"),(Object)(_deviceid));
_myid.Put((Object)("version"),(Object)(_appversion));
_ws._sendeventtoserver("Device_id",_myid);
if (mostCurrent.mainActivity._active==anywheresoftware.b4a.keywords.Common.False && mostCurrent.mainActivity._loggedin==anywheresoftware.b4a.keywords.Common.False) { 
if (mostCurrent.mainActivity._regid.equals("") == false && _deviceid.equals("") == false) { 
_sendlogin();
 };
 };
if (_pingtimer.getEnabled()==anywheresoftware.b4a.keywords.Common.False) { 
_pingtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent.mainActivity.getObject()),"GetMainInit");
if (mostCurrent.starterModule._maininitialized) { 
if (mostCurrent.starterModule._mainready) { 
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent.mainActivity.getObject())==anywheresoftware.b4a.keywords.Common.False) { 
if (mostCurrent.mainActivity._finished==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent.mainActivity.getObject()),"GetResumeInfo");
_checkandsendmessage();
 };
 };
 };
 };
// Marking the pong flag here means a later close calls SetDisconnected even if no pong arrived.
_pongreceived = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
}
