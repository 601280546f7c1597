/*
 * Runs the app's always-available background service, which sets up process-wide state and bridges
 * the runtime's service lifecycle to the event subs further down. On first creation, onCreate
 * builds the shared BA, runs main's global initialisation and raises service_create, which loads
 * server addresses, opens the message store and starts log capture. Each start request reaches
 * handleStart, which raises service_start and restarts GPS if it was running. GPS fixes arrive in
 * _gps_locationchanged and are stored in static fields that the main activity reads. Captured log
 * text is kept in a bounded buffer and mailed out on an unhandled error.
 */
package com.vf.rmmobi;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.gps.GPS;
import anywheresoftware.b4a.gps.LocationWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.lang.reflect.Method;

public class starter extends Service {
	/**
	 * Forwards a broadcast to this service, nesting the original intent in an extra so handleStart
	 * can pass the broadcast rather than the wrapper to service_start.
	 */
	public static class starter_BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Intent in = new Intent(context, starter.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			context.startService(in);
		}

	}
    static starter mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Only the first creation in a process builds the BA and runs global setup; later
        // recreations reuse the static processBA and its globals.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "", "com.vf.rmmobi.starter");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);			    
		    }
            try {
                // Main's process globals are initialised by reflection; any failure is rethrown so
                // the service never runs on half-set globals.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
			    throw new RuntimeException(e);
		    }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "com.vf.rmmobi.starter", processBA, _service, Common.Density);
		}
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        processBA.raiseEvent(null, "service_create");
        processBA.runHook("oncreate", this, null);
        ServiceHelper.StarterHelper.runWaitForLayouts();
    }
		@Override
		public void onStart(Intent intent, int startId) {
		    onStartCommand(intent, 0, 0);
		}
		@Override
		public int onStartCommand(final Intent intent, int flags, int startId) {
		    // If the helper cannot run the start now, the start is queued until layouts are ready,
		    // and the queued run raises service_create again before handling the start.
		    if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
		        public void run() {
		            handleStart(intent);
		        }}))
			    ;
			else {
				ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
					public void run() {
						processBA.setActivityPaused(false);
                        BA.LogInfo("** Service (starter) Create **");
                        processBA.raiseEvent(null, "service_create");
					    handleStart(intent);
						ServiceHelper.StarterHelper.removeWaitForLayout();
					}
				});
			}
            processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		    // The system will not recreate this service after it is killed unless a new start
		    // request arrives.
		    return Service.START_NOT_STICKY;
		}
        @Override
        public void onTaskRemoved(Intent rootIntent) {
            super.onTaskRemoved(rootIntent);
            processBA.raiseEvent(null, "service_taskremoved");
            
        }
		private void handleStart(Intent intent) {
            BA.LogInfo("** Service (starter) Start **");
            // Looks up the start sub among the loaded subs; if it takes a parameter, the intent is
            // wrapped, and a null intent leaves the wrapper unset.
            Method startEvent = processBA.htSubs.get("service_start");
            if (startEvent != null) {
                if (startEvent.getParameterTypes().length > 0) {
                    IntentWrapper iw = new IntentWrapper();
                    if (intent != null) {
                        if (intent.hasExtra("b4a_internal_intent"))
                            iw.setObject((Intent) intent.getParcelableExtra("b4a_internal_intent"));
                        else
                            iw.setObject(intent);
                    }
                    processBA.raiseEvent(null, "service_start", iw);
                } else {
                    processBA.raiseEvent(null, "service_start");
                }
            }
        }
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (starter) Destroy **");
        // The destroy event runs before the service reference is cleared, so the sub can still
        // reach the service.
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

public Common __c = null;
public static keyvaluestore _messagestore = null;
public static String _pendingtext = "";
public dateutils _dateutils = null;
public main _main = null;
public pushservice _pushservice = null;
public acthistory _acthistory = null;
public actsettings _settings = null;
public static List _providerlist = null;
public static String[] _providernames = null;
public static String _activeprovider = "";
public static int _providerindex = 0;
public static boolean _mainready = false;
public static boolean _maininitialized = false;
public static boolean _gpsenabledflag = false;
public static RuntimePermissions _permissions = null;
public static GPS _gps = null;
public static LocationWrapper _lastlocation = null;
public static boolean _gpsstarted = false;
public static long _lastfixtime = 0L;
public static int _fixcount = 0;
public dbutils _dbutils = null;
public static CanvasWrapper.BitmapWrapper _mapicon = null;
public utils _utils = null;
public static String _externaldir = "";
public static String _tempdir = "";
public static String _zonesfilename = "";
public static String _longitudetext = "";
public static String _latitudetext = "";
public static float _lastspeed = 0f;
public static float _lastbearing = 0f;
public static String _lastdistance = "";
public static String _lasttime = "";
public static boolean _waitingforfix = false;
public static StringBuilderWrapper _logbuffer = null;
public static Phone.LogCat _logcat = null;
public static String _loglabel = "";
public static String _deviceid = "";
public static String _mzone = "";
public static String _mbase = "";
public static boolean _activecorrectly = false;

public static Class<?> getObject() {
		return starter.class;
	}
	
/**
 * Stops capture first so no more text is appended while the stack trace is added, then opens a
 * mail composer addressed to _loglabel with the whole buffer as body.
 */
public static boolean  _application_error(B4AException _error,String _stacktrace) throws Exception{
// Give the log reader a moment to catch up, then mail the collected log
new JavaObject().InitializeStatic("java.lang.Thread").RunMethod("sleep",new Object[]{500L});
_logcat.LogCatStop();
_logbuffer.Append(_stacktrace);
Phone.Email _email = new Phone.Email();
_email.To.Add((Object)(_loglabel));
_email.Subject = "Route Me_Mobi Crashed!!!";
_email.Body = BA.ObjectToString(_logbuffer);
Common.StartActivity(processBA,(Object)(_email.GetIntent()));
// Returning True hands the error on to the runtime's default handling after the mail activity is
// started.
return Common.True;
}
public static String  _gps_locationchanged(LocationWrapper _location1) throws Exception{
_lastlocation = _location1;
// Without a valid accuracy, all cached position text and speed are cleared both here and in main.
if (_location1.getAccuracyValid()) { 
_latitudetext = BA.NumberToString(_location1.getLatitude());
_longitudetext = BA.NumberToString(_location1.getLongitude());
// Speed and bearing fall back to 0 whenever the fix does not report them.
_lastspeed = (float) (0);
if (_location1.getSpeedValid()) { 
_lastspeed = _location1.getSpeed();
 };
_lastbearing = (float) (0);
if (_location1.getBearingValid()) { 
_lastbearing = _location1.getBearing();
 };
// GetMainInit is called before the readiness flags are tested.
Common.CallSubNew(processBA,(Object)(mostCurrent._main.getObject()),"GetMainInit");
// Hand the fix to the main activity when it is ready, else just leave the coordinates for it
if (!Common.IsPaused(processBA,(Object)(mostCurrent._main.getObject())) && _mainready && _maininitialized) { 
Common.CallSubNew2(processBA,(Object)(mostCurrent._main.getObject()),"LocationChanged",(Object)(_location1));
 } else { 
mostCurrent._main._latitudetext = _latitudetext;
mostCurrent._main._longitudetext = _longitudetext;
 };
 } else { 
_latitudetext = "";
_longitudetext = "";
_lasttime = "";
_lastdistance = "";
_lastspeed = (float) (0);
mostCurrent._main._latitudetext = "";
mostCurrent._main._longitudetext = "";
 };
return "";
}
public static String  _logcat_logcatdata(byte[] _msg,int _length) throws Exception{
// Decodes only the first _length bytes of the chunk as UTF-8.
_logbuffer.Append(Common.BytesToString(_msg,(int) (0),_length,"utf8"));
// Keep the buffer bounded by dropping the oldest text
if (_logbuffer.getLength()>5000) { 
// Trimming starts once the buffer passes 5000 characters and keeps the newest 4000; for example,
// at 5200 the first 1200 are removed.
_logbuffer.Remove((int) (0),_logbuffer.getLength()-4000);
 };
return "";
}
public static String  _process_globals() throws Exception{
// Resets every process global to its default; it runs through main's initializeProcessGlobals from
// onCreate.
_messagestore = new keyvaluestore();
_pendingtext = "";
_providerlist = new List();
_providernames = new String[]{};
_activeprovider = "";
_providerindex = (int) (0);
_mainready = false;
_maininitialized = false;
_gpsenabledflag = false;
_permissions = new RuntimePermissions();
_gps = new GPS();
_lastlocation = new LocationWrapper();
_gpsstarted = false;
_lastfixtime = 0L;
_fixcount = (int) (0);
_mapicon = new CanvasWrapper.BitmapWrapper();
_externaldir = "";
_tempdir = "";
_zonesfilename = "";
_longitudetext = "";
_latitudetext = "";
_lastspeed = (float) (0);
_lastbearing = (float) (0);
_lastdistance = "";
_lasttime = "";
_waitingforfix = false;
_logbuffer = new StringBuilderWrapper();
_logcat = new Phone.LogCat();
_loglabel = BA.__b(new byte[]{}, 758716);
_deviceid = "";
_mzone = "";
_mbase = "";
_activecorrectly = false;
return "";
}
public static String  _service_create() throws Exception{
_externaldir = Common.File.getDirRootExternal()+"";
_tempdir = "";
_zonesfilename = "gr_ath_zones_custom";
_messagestore._initialize(processBA,Common.File.getDirInternal(),"msg.db");
// The "GPS" prefix routes location events to _gps_locationchanged.
_gps.Initialize("GPS");
_providerlist.Initialize();
// The server addresses are a setting: one WebSocket URL a line
_providerlist.AddAll(Common.File.ReadList(Common.File.getDirAssets(),"servers.txt"));
// The first line of servers.txt becomes the active provider, so the file needs at least one line.
_activeprovider = BA.ObjectToString(_providerlist.Get((int) (0)));
_providerindex = (int) (0);
_logbuffer.Initialize();
// The "logcat" prefix routes captured output to _logcat_logcatdata.
_logcat.LogCatStart(processBA,new String[]{"","","",""},"logcat");
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(IntentWrapper _startingintent) throws Exception{
// Each start clears the waiting-for-fix flag.
_waitingforfix = Common.False;
// Restart GPS updates if they were running before
if (_gpsstarted) { 
if (Common.Not(_gps.IsInitialized())) { 
_gps.Initialize("GPS");};
// Updates are requested at most every 100 ms and only after a move of at least 1 metre.
_gps.Start(processBA,(long) (100),(float) (1));
 };
return "";
}
public static String  _startgps() throws Exception{
// The flag keeps repeated calls from starting updates twice; _gps must already be initialised by
// service_create.
if (_gpsstarted==Common.False) { 
_gps.Start(processBA,(long) (100),(float) (1));
_gpsstarted = Common.True;
 };
return "";
}
public static String  _stopgps() throws Exception{
// Stopping is skipped when updates were never started, so calls in any order leave the flag
// consistent.
if (_gpsstarted==Common.True) { 
_gps.Stop();
_gpsstarted = Common.False;
 };
return "";
}
}
