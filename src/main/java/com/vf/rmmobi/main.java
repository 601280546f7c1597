/*
 * Runs the app's main screen on the B4A runtime. The first onCreate in a process builds a
 * process-wide BA, then waits for the first layout pass. afterFirstLayout then builds the
 * activity-level BA and raises globals, activity_create and activity_resume in that order. Android
 * callbacks for keys, menus, pause, resume and permissions are forwarded through processBA as
 * named events or hooks to the static handlers further down. Those handlers keep process-wide
 * state in static fields they share with the starter and push service modules: credentials, the
 * route and zone stores and the ready flags. Location updates choose a zone to show on a label,
 * and warnings reuse one message box per screen.
 */
package com.vf.rmmobi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.gps.LocationWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.sql.SQL;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Only one instance is current at a time: mostCurrent points at it while it is resumed, and
 * previousOne lets a newer instance finish an older one that paused without finishing.
 */
public class main extends Activity implements B4AActivity {
    /**
     * Set by WaitForLayout once the layout has a nonzero width, and reset to false by every
     * onCreate so each new instance waits for its own layout.
     */
    static boolean afterFirstLayout;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = true;
    /**
     * Cleared in onPause and set again in onResume and onCreate; static handlers such as _updateid
     * and _newmessage reach this screen's widgets through it.
     */
    public static main mostCurrent;
    /**
     * Held weakly so a paused instance can still be collected; it is set in onPause only when the
     * activity is not finishing, and cleared in onDestroy.
     */
    public static WeakReference<Activity> previousOne;
    public static BA processBA;
    /**
     * Stays true until the first activity_create has been raised, so only the first instance in
     * the process builds processBA and passes firstTime true.
     */
    static boolean isFirst = true;
    /**
     * Keeps initializeProcessGlobals to a single run per process, even when the activity is
     * created again.
     */
    private static boolean processGlobalsRun = false;
    ActivityWrapper _activity;
    BA activityBA;
    BALayout layout;
    ArrayList<B4AMenuItem> menuItems;
    /**
     * Null until the first key press looks up the handler; the answer is then cached for later
     * presses.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
    public static SQL _sqldb = null;
    public static TypefaceWrapper typefaceNormal = null;
    public static TypefaceWrapper typefaceBold = null;
    public static int baseTextSize = 0;
    public static int listCount = 0;
    public static float sdkVersion = 0f;
    public static String _memberid = "";
    public static long _timeoffset = 0L;
    public static String _latitudetext = "";
    public static String _longitudetext = "";
    public static String _username = "";
    public static String _regid = "";
    public static String _tabid = "";
    public static String _tabpass = "";
    public static boolean _active = false;
    public static boolean _loggedin = false;
    public static boolean _finished = false;
    /**
     * Built in _process_globals and initialized only in the firstTime branch of _activity_create.
     */
    public static routestore _routes = null;
    public static zoneloc _zones = null;
    public static mymsgbox _msgbox = null;
    public customrouteview _panelr = null;
    public LabelWrapper _lblid = null;
    public LabelWrapper _lblzone = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later instances reuse the processBA and the event-method table that the first one
        // loaded.
        if (isFirst) {
            processBA = new BA(getApplicationContext(), null, null, "com.vf.rmmobi", "com.vf.rmmobi.main");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity previous = previousOne.get();
            if (previous != null && previous != this) {
                BA.LogInfo("Killing previous instance (main).");
                previous.finish();
            }
        }
        processBA.runHook("oncreate", this, null);
        mostCurrent = this;
        // The old activity BA reference is dropped here and only set again in afterFirstLayout.
        processBA.sharedProcessBA.activityBA = null;
        this.layout = new BALayout(this);
        setContentView(this.layout);
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The wait runnable is also handed to the starter helper; it is posted 5 ms later only
        // when startFromActivity returns true.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false)) {
            BA.handler.postDelayed(wl, 5L);
        }
    }

    private void afterFirstLayout() {
        // Skips an instance that was replaced before its layout finished.
        if (this == mostCurrent) {
            activityBA = new BA(this, layout, processBA, "com.vf.rmmobi", "com.vf.rmmobi.main");
            processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
            ViewWrapper.lastId = 0;
            _activity = new ActivityWrapper(activityBA, "activity");
            Msgbox.isDismissing = false;
            // The SHELL and CREATE events and the reinitialization of the wrapper happen only in
            // shell mode.
            if (BA.isShellModeRuntimeCheck(processBA)) {
                if (isFirst) {
                    processBA.raiseEvent2(null, true, "SHELL", false);
                }
                processBA.raiseEvent2(null, true, "CREATE", true, "com.vf.rmmobi.main", processBA, activityBA,
                        _activity, Common.Density, mostCurrent);
                _activity.reinitializeForShell(activityBA, "activity");
            }
            // Process globals come first, then per-instance globals, so _globals and
            // _activity_create find _routes, _zones and _msgbox already built.
            initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
            // Every later instance gets firstTime false in activity_create.
            isFirst = false;
            // mostCurrent is checked again because the activity_create handler has run in between.
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                processBA.raiseEvent(null, "activity_resume");
                // invalidateOptionsMenu is called through reflection, since it exists only from
                // API 11. It rebuilds the menu so the items added in activity_create appear.
                if (Build.VERSION.SDK_INT >= 11) {
                    try {
                        Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        // Created lazily; items come from AddMenuItem calls in _activity_create and are read in
        // onCreateOptionsMenu.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean b = false;
        super.onCreateOptionsMenu(menu);
        try {
            // The action bar's home button is enabled only when a home-click handler exists; a
            // failing reflective call is only logged.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                        getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over the menu. Otherwise each collected item becomes a
        // menu entry. With no hook and no items the method returns false and no menu is shown.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu})) {
            b = true;
        } else if (menuItems != null) {
            for (B4AMenuItem bmi : menuItems) {
                MenuItem mi = menu.add(bmi.title);
                if (bmi.drawable != null) {
                    mi.setIcon(bmi.drawable);
                }
                if (Build.VERSION.SDK_INT >= 11) {
                    try {
                        if (bmi.addToBar) {
                            MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The event name is lower-cased with BA.cul, so "mnuHistory" later raises
                // mnuhistory_click, which reaches _mnuhistory_click.
                mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
            }
            b = true;
        }
        return b;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id comes from the home button enabled in onCreateOptionsMenu.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
        // Returns true on every call, so the menu is shown whether or not a hook ran.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    public static Class<?> getObject() {
        return main.class;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event})) {
            return true;
        }
        if (onKeySubExist == null) {
            onKeySubExist = processBA.subExists("activity_keypress");
        }
        if (onKeySubExist) {
            // On API 18 and above, Back is consumed at once and activity_keypress runs on a later
            // handler pass; if that handler returns false, HandleKeyDelayed finishes the activity.
            if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hke = new HandleKeyDelayed();
                hke.kc = keyCode;
                BA.handler.post(hke);
                return true;
            } else {
                // Other keys are handled at once; a false result falls through to the default
                // handling.
                boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event})) {
            return true;
        }
        if (onKeyUpSubExist == null) {
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        }
        if (onKeyUpSubExist) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            // A null result counts as consumed, the same as true.
            if (res == null || res) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the newest one.
        this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        // _activity stays null until afterFirstLayout, so a pause before the first layout raises
        // no event.
        if (_activity == null) {
            return;
        }
        Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        // isFinishing is passed as UserClosed; _activity_pause clears _active and sets _finished
        // only when it is true.
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // Kept only when not finishing, so that a later onCreate can finish this instance.
        if (!activityBA.activity.isFinishing()) {
            previousOne = new WeakReference<Activity>(this);
        }
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // Before the first layout activityBA is null and afterFirstLayout raises the resume
        // itself; here it is posted so it runs after onResume returns.
        if (activityBA != null) {
            BA.handler.post(new ResumeMessage(mostCurrent));
        }
        processBA.runHook("onresume", this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        processBA.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes reach the hook; the returned intent goes to
        // processBA.onActivityResult.
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
    }

    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Raises one activity_permissionresult for each permission. For example, a single
        // fine-location grant gives the pair (permission, true), and _activity_permissionresult
        // then calls StartGPS.
        for (int i = 0; i < permissions.length; i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, o);
        }
    }


    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            // Modules are set in this fixed order; any checked exception is rethrown wrapped in a
            // RuntimeException.
            try {
                main._process_globals();
                starter._process_globals();
                pushservice._process_globals();
                acthistory._process_globals();
                actsettings._process_globals();
                dbutils._process_globals();
                utils._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static String _process_globals() throws Exception {
        // The first activity_create replaces this with the route store's database.
        _sqldb = new SQL();
        typefaceNormal = new TypefaceWrapper();
        typefaceNormal.setObject(TypefaceWrapper.LoadFromAssets("Ubuntu-M.ttf"));
        typefaceBold = new TypefaceWrapper();
        typefaceBold.setObject(TypefaceWrapper.LoadFromAssets("Ubuntu-B.ttf"));
        baseTextSize = 16;
        listCount = 0;
        // Needs processBA, which exists by now because process globals run from afterFirstLayout.
        sdkVersion = utils._getandroidversion(processBA);
        _memberid = "";
        _timeoffset = 0L;
        _latitudetext = "";
        _longitudetext = "";
        _username = "";
        _regid = "";
        _tabid = "";
        _tabpass = "";
        _active = false;
        _loggedin = false;
        _finished = false;
        _routes = new routestore();
        _zones = new zoneloc();
        _msgbox = new mymsgbox();
        return "";
    }

    public static String _globals() throws Exception {
        // Fresh wrappers are made for each instance, through the "globals" event raised before
        // activity_create loads layout "1".
        mostCurrent._panelr = new customrouteview();
        mostCurrent._lblid = new LabelWrapper();
        mostCurrent._lblzone = new LabelWrapper();
        return "";
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        // The route database, the zones and the stored credentials are set up only on the first
        // create in the process.
        if (_firsttime) {
            // The history screen reads the same table that the route store keeps.
            _routes._initialize(processBA, Common.File.getDirInternal(), "routes.db");
            _sqldb = _routes._database;
            _zones._initialize(processBA);
            Map _creds = new Map();
            // Credentials are read from the starter's message store under "creds"; when the map is
            // not initialized the login fields keep their empty defaults.
            _creds.setObject((Map.MyMap) starter._messagestore._get("creds"));
            if (_creds.IsInitialized()) {
                _username = BA.ObjectToString(_creds.Get("RmID"));
                _regid = BA.ObjectToString(_creds.Get("LoginReq"));
                _tabid = BA.ObjectToString(_creds.Get("TabDevID"));
                _tabpass = BA.ObjectToString(_creds.Get("TabPass"));
                // The RmID value becomes both the member id and the starter's device id.
                _memberid = _username;
                starter._deviceid = _username;
            }
        }
        starter._activecorrectly = true;
        mostCurrent._activity.LoadLayout("1", mostCurrent.activityBA);
        mostCurrent._activity.AddMenuItem("ΙΣΤΟΡΙΚΟ ΔΙΑΔΡΟΜΩΝ", "mnuHistory");
        mostCurrent._activity.AddMenuItem("ΡΥΘΜΙΣΕΙΣ", "mnuSettings");
        // The answer arrives through onRequestPermissionsResult as activity_permissionresult.
        starter._permissions.CheckAndRequest(mostCurrent.activityBA, RuntimePermissions.PERMISSION_ACCESS_FINE_LOCATION);
        Common.StartService(processBA, pushservice.getObject());
        return "";
    }

    public static String _activity_permissionresult(String _permission, boolean _result) throws Exception {
        // A denial does nothing, so StartGPS is called only after a grant.
        if (_result) {
            Common.CallSubNew(processBA, starter.getObject(), "StartGPS");
        }
        return "";
    }

    public static String _activity_resume() throws Exception {
        _active = true;
        _finished = false;
        // Refreshes the starter's ready flags first, then the ID label and its connection colour.
        _getmaininit();
        _getresumeinfo();
        return "";
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        // _mainready is cleared on every pause; _active, _finished and _maininitialized change
        // only when the user closes the screen.
        starter._mainready = false;
        if (_userclosed) {
            _active = false;
            _finished = true;
            starter._maininitialized = false;
        }
        return "";
    }

    public static String _mnuhistory_click() throws Exception {
        Common.StartActivity(processBA, acthistory.getObject());
        return "";
    }

    public static String _mnusettings_click() throws Exception {
        Common.StartActivity(processBA, actsettings.getObject());
        return "";
    }

    public static String _getmaininit() throws Exception {
        starter._mainready = Common.Not(Common.IsPaused(processBA, main.getObject()));
        // Needs both a current instance and the push service reporting the screen as on.
        starter._maininitialized = mostCurrent != null && pushservice._isscreenon();
        return "";
    }

    public static boolean _isactinit() throws Exception {
        _active = Common.Not(Common.IsPaused(processBA, main.getObject()));
        return _active;
    }

    public static String _getlogininit() throws Exception {
        _loggedin = false;
        return "";
    }

    public static String _getresumeinfo() throws Exception {
        _updateid(pushservice._deviceid);
        // The label colour shows whether the push service socket is connected; getConnected is
        // checked only when _ws is initialized.
        _updatestatus(pushservice._ws.IsInitialized() && pushservice._ws._websocket.getConnected(), false);
        return "";
    }

    public static String _newmessage(String _text) throws Exception {
        mostCurrent._panelr.addTextItem(_text, 40);
        return "";
    }

    public static String _updateid(String _id) throws Exception {
        mostCurrent._lblid.setText(BA.ObjectToCharSequence(_id));
        return "";
    }

    public static String _updatestatus(boolean _connected, boolean _fresh) throws Exception {
        // Teal-green RGB(0,150,130) means connected and red RGB(200,0,80) means not; _fresh does
        // not affect the colour.
        mostCurrent._lblid.setColor(_connected ? Colors.RGB(0, 150, 130) : Colors.RGB(200, 0, 80));
        return "";
    }

    public static String _setdisconnected() throws Exception {
        Common.ToastMessageShow(BA.ObjectToCharSequence("ΧΩΡΙΣ ΣΥΝΔΕΣΗ ΜΕ ΤΟ ΚΕΝΤΡΟ"), true);
        return "";
    }

    /** Shows one warning at a time over the screen. */
    public static String _warn(String _title, String _text) throws Exception {
        // While one warning is visible, later ones are dropped, not queued.
        if (_msgbox.IsInitialized() && _msgbox.pnlContainer.getVisible()) {
            return "";
        }
        // The box is made once on each main screen, then reused
        if (_msgbox.IsInitialized() && _msgbox.pnlContainer.getObject().getParent() == mostCurrent.layout) {
            _msgbox._settitle(_title);
            _msgbox._setcomment(_text);
        } else {
            // A box whose container belongs to another instance's layout, or one not yet made, is
            // built again on the current screen.
            _msgbox._initialize(mostCurrent.activityBA, mostCurrent._activity, _text, _title);
        }
        _msgbox._show();
        return "";
    }

    public static String _islocationmock() throws Exception {
        // Warns only when a last location exists and it came from a mock provider.
        if (starter._lastlocation.IsInitialized() && starter._lastlocation.getIsFromMockProvider()) {
            _warn("ΠΡΟΣΟΧΗ", "Η θέση σας προέρχεται από {b}ψεύτικο GPS{b}.");
        }
        return "";
    }

    public static String _ismocksettingon() throws Exception {
        // Reads the secure mock_location setting; null or "0" counts as off, and any other value
        // raises the warning.
        String _mock = Settings.Secure.getString(processBA.context.getContentResolver(), "mock_location");
        if (_mock != null && !"0".equals(_mock)) {
            _warn("ΠΡΟΣΟΧΗ", "Απενεργοποιήστε τις {b}ψεύτικες τοποθεσίες{b}.");
        }
        return "";
    }

    public static String _isgpsclosed() throws Exception {
        if (Common.Not(starter._gps.getGPSEnabled())) {
            _warn("ΠΡΟΣΟΧΗ", "Το {b}GPS{b} είναι κλειστό.");
        }
        return "";
    }

    public static String _locationchanged(LocationWrapper _location) throws Exception {
        // The coordinates are also kept as text in the shared static fields.
        _latitudetext = BA.NumberToString(_location.getLatitude());
        _longitudetext = BA.NumberToString(_location.getLongitude());
        zoneloc._coordinate _ll = new zoneloc._coordinate();
        _ll.Initialize();
        _ll.Latitude = _location.getLatitude();
        _ll.Longitude = _location.getLongitude();
        // An uninitialized result means no zone matched; when several match, only the first is
        // used.
        List _found = _zones._findzones(_ll);
        if (_found.IsInitialized()) {
            zoneloc._zoneboundary _zone = (zoneloc._zoneboundary) _found.Get(0);
            // Zone and area ids are shared through the starter; the zone id is also shown on the
            // label.
            starter._mzone = BA.NumberToString(_zone.ZoneID);
            starter._mbase = _zone.AreaID;
            mostCurrent._lblzone.setText(BA.ObjectToCharSequence(starter._mzone));
        } else {
            // Outside every zone, the starter's zone and base are cleared and the label shows "-".
            starter._mzone = "";
            starter._mbase = "";
            mostCurrent._lblzone.setText(BA.ObjectToCharSequence("-"));
        }
        return "";
    }

    /**
     * Holds the instance weakly and drops the resume if another instance became current, or this
     * one was collected, before the post ran.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (mostCurrent != null && mostCurrent == activity.get()) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
            }
        }
    }

    /**
     * Raises activity_keypress for one key code, from a handler post or directly from onKeyDown.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            // Null or true means the handler consumed the key; false on Back finishes the
            // activity; any other false lets the default handling run.
            if (res == null || res == true) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
    }

    /**
     * Each menu item gets its own listener, holding that item's lower-cased event name.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The item title is the event sender; the listener always reports the click as
            // handled.
            processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    /**
     * Polls every 5 ms until the layout has a width, then runs afterFirstLayout once for the
     * current instance.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            // Stops polling once the layout is done or no instance is current.
            if (!afterFirstLayout && mostCurrent != null) {
                if (mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5L);
                } else {
                    // Pins the layout parameters to the measured size before afterFirstLayout adds
                    // any views.
                    mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
                    mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
                    afterFirstLayout = true;
                    mostCurrent.afterFirstLayout();
                }
            }
        }
    }
}
