/*
 * Shows the saved route records for one member on one chosen date, read from the RoutesHist table
 * into a list table. Tapping a row opens an overlay where five extra fields of that route can be
 * edited and saved. The Android lifecycle callbacks forward into the B4A runtime: onCreate builds
 * a process BA, WaitForLayout polls until the root layout has a size, and afterFirstLayout then
 * raises globals, activity_create and activity_resume in that order. Those events reach the
 * underscore-prefixed static subs loaded by loadHtSubs, and every sub reads its views through the
 * static mostCurrent, so each sub assumes a created, current instance. Changing the date text
 * reloads the list, and OK writes the fields to the database and queues them to pushservice._ws.
 */
package com.vf.rmmobi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.FloatLabeledEditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.StdActionBar;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.phone.Phone;

import b4a.example.dateutils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class acthistory extends Activity implements B4AActivity {
    /**
     * Reset to false in onCreate and set true by WaitForLayout once the layout has a size, so
     * afterFirstLayout runs once per creation even if another poll is still queued.
     */
    static boolean afterFirstLayout;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = true;
    /**
     * Set in onCreate and onResume and cleared in onPause; the static subs below reach every view
     * through it, so they expect a resumed instance.
     */
    public static acthistory mostCurrent;
    /**
     * Weak reference to an instance that paused without finishing; the next non-first onCreate
     * finishes it so two copies of this screen do not coexist. onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Built once per process in the first onCreate and shared by every later instance; lifecycle
     * hooks and event raising all go through it.
     */
    public static BA processBA;
    /**
     * True until the first activity_create has been raised; it picks between building processBA
     * and killing a previous instance, and is passed to activity_create as its first-time flag.
     */
    static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
    ActivityWrapper _activity;
    BA activityBA;
    BALayout layout;
    ArrayList<B4AMenuItem> menuItems;
    /**
     * Lazily cached answer to whether activity_keypress exists; null means it has not been looked
     * up yet.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
    /**
     * The wrapper fields from here to _btncomcancel stay null until _globals assigns new wrappers
     * during afterFirstLayout.
     */
    public Phone.PhoneWakeState _wakestate = null;
    public listtable _listtable = null;
    public PanelWrapper _pnllist = null;
    public StdActionBar _actionbar = null;
    public StdActionBar.StdViewPager _viewpager = null;
    public EditTextWrapper _txtdatepicked = null;
    public datepicker _datepicker = null;
    public PanelWrapper _pnlextraback = null;
    public PanelWrapper _pnltitle = null;
    public LabelWrapper _lbltitle = null;
    public PanelWrapper _pnleditextras = null;
    public FloatLabeledEditTextWrapper _txtdest = null;
    public FloatLabeledEditTextWrapper _txtcost = null;
    public FloatLabeledEditTextWrapper _txtpassenger = null;
    public FloatLabeledEditTextWrapper _txtstops = null;
    public FloatLabeledEditTextWrapper _txttotwait = null;
    public ButtonWrapper _btncomok = null;
    public ButtonWrapper _btncomcancel = null;
    /**
     * These module fields are never assigned in this file; the code reaches those modules through
     * their static members, such as main._sqldb and pushservice._ws.
     */
    public dateutils _dateutils = null;
    public main _main = null;
    public starter _starter = null;
    public pushservice _pushservice = null;
    public actsettings _actsettings = null;
    public dbutils _dbutils = null;
    public utils _utils = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first creation builds the process BA and loads the subs. Later creations instead
        // finish a stale instance that paused without finishing, unless that instance is this one.
        if (isFirst) {
            processBA = new BA(getApplicationContext(), null, null, "com.vf.rmmobi", "com.vf.rmmobi.acthistory");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity previous = previousOne.get();
            if (previous != null && previous != this) {
                BA.LogInfo("Killing previous instance (acthistory).");
                previous.finish();
            }
        }
        processBA.runHook("oncreate", this, null);
        mostCurrent = this;
        // Drops the old activity BA until afterFirstLayout publishes the new one, so nothing
        // raises events against a previous instance's views.
        processBA.sharedProcessBA.activityBA = null;
        this.layout = new BALayout(this);
        setContentView(this.layout);
        // The 5 ms layout poll is posted here only when startFromActivity returns true; wl is also
        // handed to that call.
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false)) {
            BA.handler.postDelayed(wl, 5L);
        }
    }

    private void afterFirstLayout() {
        // A newer instance may have replaced mostCurrent while the layout poll was waiting. In
        // that case this stale instance creates nothing.
        if (this == mostCurrent) {
            activityBA = new BA(this, layout, processBA, "com.vf.rmmobi", "com.vf.rmmobi.acthistory");
            processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
            // Restarts view id numbering for the views this creation is about to add.
            ViewWrapper.lastId = 0;
            _activity = new ActivityWrapper(activityBA, "activity");
            Msgbox.isDismissing = false;
            if (BA.isShellModeRuntimeCheck(processBA)) {
                if (isFirst) {
                    processBA.raiseEvent2(null, true, "SHELL", false);
                }
                processBA.raiseEvent2(null, true, "CREATE", true, "com.vf.rmmobi.acthistory", processBA, activityBA,
                        _activity, Common.Density, mostCurrent);
                _activity.reinitializeForShell(activityBA, "activity");
            }
            // Process globals come first, then _globals creates the wrappers, and only then may
            // activity_create run, since it initializes and lays out those wrappers.
            initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (acthistory) Create, isFirst = " + isFirst + " **");
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
            // Cleared only after activity_create so that the very first call receives true.
            isFirst = false;
            // Checked again because onPause clears mostCurrent; the resume event is raised only
            // for the instance still on screen.
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (acthistory) Resume **");
                processBA.raiseEvent(null, "activity_resume");
                // Rebuilds the options menu through reflection on API 11 and above, so menu items
                // added during creation appear.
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
        // The list is created on the first added item. Items are only collected here and become
        // real menu entries in onCreateOptionsMenu.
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
            // Enables the action bar home button only when a home-click sub exists; here
            // _activity_actionbarhomeclick exists, so home toggles the date picker.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                        getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that handles the menu takes priority. Otherwise each collected item becomes one
        // entry, and the method returns false when none were added, so no menu shows. For example,
        // two added items give two entries, each raising its lower-cased event name plus _click.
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
                // The event name is lower-cased with BA.cul so it matches the lower-case sub names
                // the runtime looks up.
                mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
            }
            b = true;
        }
        return b;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up arrow enabled above arrives as android.R.id.home and is turned into the
        // activity_actionbarhomeclick event.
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

    /**
     * Passed to listtable._initialize as the module that receives the table's events, so the
     * RowList prefix reaches _rowlist_cellclick here.
     */
    public static Class<?> getObject() {
        return acthistory.class;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event})) {
            return true;
        }
        // Looked up once per instance and reused for every later key press.
        if (onKeySubExist == null) {
            onKeySubExist = processBA.subExists("activity_keypress");
        }
        if (onKeySubExist) {
            // Back on API 18+ is consumed at once and its sub runs later from the handler. Trace:
            // _activity_keypress returns false for Back, so HandleKeyDelayed.runDirectly calls
            // finish(). Every other key makes the sub return true, so for example volume keys are
            // consumed and never reach the system.
            if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hke = new HandleKeyDelayed();
                hke.kc = keyCode;
                BA.handler.post(hke);
                return true;
            } else {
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
            // A null result counts as handled, the same as true; only an explicit false passes the
            // key on to super.
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        // _activity is null when afterFirstLayout never ran, so no pause event is raised for an
        // instance that never raised create.
        if (_activity == null) {
            return;
        }
        Msgbox.dismiss(true);
        BA.LogInfo("** Activity (acthistory) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        // _activity_pause calls _endme, which finishes the activity. Any pause, such as leaving
        // for another app, therefore closes this screen.
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // Only an instance that is not finishing is remembered, so the next onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing()) {
            previousOne = new WeakReference<Activity>(this);
        }
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the stale-instance reference so a later onCreate has nothing to finish.
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // On the first resume activityBA is still null and afterFirstLayout raises the resume
        // itself. Later resumes post a ResumeMessage instead, which checks it is still current
        // before raising.
        if (activityBA != null) {
            BA.handler.post(new ResumeMessage(mostCurrent));
        }
        processBA.runHook("onresume", this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the runtime first; the hook then receives only the request and result
        // codes, not the data intent.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
    }

    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            // One event per permission.
            // permissions and grantResults are indexed in step.
            Object[] o = new Object[] {permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED};
            // Raised as a queued event whose arguments are the permission name and a granted flag;
            // for example, a camera request that was denied gives that name with false.
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, o);
        }
    }

    public static void initializeProcessGlobals() {
        try {
            // Calls main.initializeProcessGlobals by reflection. Any failure, including a missing
            // method, is rethrown unchecked and aborts afterFirstLayout.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                    .invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String _activity_actionbarhomeclick() throws Exception {
        // Acts as a toggle: an open picker is closed, and a closed one is closed and then shown.
        if (mostCurrent._datepicker._isopen()) {
            mostCurrent._datepicker._close();
        } else {
            mostCurrent._datepicker._close();
            mostCurrent._datepicker._show();
        }
        return "";
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        // Sets the format DateTime.Date uses for _txtdatepicked, day/month/four-digit year.
        // _refreshlist compares that text against strftime('%d/%m/%Y'), so the two formats must
        // stay identical or no rows match.
        DateTime.setDateFormat("dd/MM/yyyy");
        // A single full-screen page; everything in this screen is placed on Panels[0].
        mostCurrent._viewpager.Initialize(mostCurrent.activityBA, "HVP", 1,
                Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
        mostCurrent._activity.AddView(mostCurrent._viewpager.AsView().getObject(), 0, 0,
                Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
        // Loading the layout binds its named views to their fields; the page is then cleared so
        // _buildlistpanel can place its own views there.
        mostCurrent._viewpager.Panels[0].LoadLayout("4", mostCurrent.activityBA);
        mostCurrent._viewpager.Panels[0].RemoveAllViews();
        // Tab navigation with one tab. The up indicator shows the home arrow that raises
        // activity_actionbarhomeclick.
        mostCurrent._actionbar.Initialize("HBar", mostCurrent.activityBA);
        mostCurrent._actionbar.setNavigationMode(StdActionBar.NAVIGATION_MODE_TABS);
        mostCurrent._actionbar.AddTab("ΙΣΤΟΡΙΚΟ ΔΙΑΔΡΟΜΩΝ");
        mostCurrent._actionbar.setShowUpIndicator(true);
        mostCurrent._actionbar.setSelectedIndex(0);
        // The picker is given a label that wraps _txtdatepicked's own TextView. Text changes there
        // raise _txtdatepicked_textchanged, which reloads the list.
        mostCurrent._datepicker._initialize(mostCurrent.activityBA);
        mostCurrent._datepicker._init(mostCurrent._activity,
                (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                        (TextView) mostCurrent._txtdatepicked.getObject()));
        mostCurrent._activity.setTitle(BA.ObjectToCharSequence("Route Me_Mobi"));
        // DateTime.Now plus main._timeoffset, both in milliseconds, formatted with the dd/MM/yyyy
        // format set above.
        mostCurrent._txtdatepicked.setText(BA.ObjectToCharSequence(DateTime.Date(DateTime.getNow() + main._timeoffset)));
        // Built last because it needs Panels[0] and the date text, both prepared above.
        _buildlistpanel();
        return "";
    }

    public static boolean _activity_keypress(int _keycode) throws Exception {
        // Back is not consumed, so it closes the activity; every other key is consumed
        return _keycode != KeyCodes.KEYCODE_BACK;
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        // Finishing on every pause also clears pushservice._historyopen through _endme.
        _endme();
        return "";
    }

    public static String _activity_resume() throws Exception {
        // Set true while this screen is visible and cleared again by _endme.
        pushservice._historyopen = true;
        // Keeps the screen on and bright while the history is shown.
        Phone.PhoneWakeState.KeepAlive(processBA, true);
        return "";
    }

    public static String _btncomcancel_click() throws Exception {
        // Hides the editor overlay without writing anything.
        mostCurrent._pnlextraback.setVisible(false);
        return "";
    }

    public static String _btncomok_click() throws Exception {
        // The tag holds the RouteID stored by _showeditextras. Saving happens before the overlay
        // is hidden.
        _saveroutedata(BA.ObjectToString(mostCurrent._btncomok.getTag()));
        mostCurrent._pnlextraback.setVisible(false);
        return "";
    }

    public static String _endme() throws Exception {
        pushservice._historyopen = false;
        mostCurrent._activity.Finish();
        return "";
    }

    public static String _refreshlist() throws Exception {
        // The table is cleared and its styling set again on every reload.
        mostCurrent._listtable._clear();
        mostCurrent._listtable._setdividerheight(Common.DipToCurrent(1));
        // Text is three points below main.baseTextSize. Eleven typefaces are passed, one for each
        // of the 11 columns set up in _buildlistpanel and selected by the query below.
        mostCurrent._listtable._settextsize(main.baseTextSize - 3);
        mostCurrent._listtable._settypefaces(new TypefaceWrapper[] {main.typefaceNormal, main.typefaceNormal, main.typefaceNormal,
                main.typefaceNormal, main.typefaceNormal, main.typefaceNormal, main.typefaceNormal, main.typefaceNormal, main.typefaceNormal,
                main.typefaceNormal, main.typefaceNormal});
        // Rows get 30 dip only when the font scale is under 6; otherwise no row height is set
        // here.
        if (utils._getfontscale(mostCurrent.activityBA) < 6.0F) {
            mostCurrent._listtable._setrowheight(Common.DipToCurrent(30));
        }
        mostCurrent._listtable._setbackgroundcolor(Colors.ARGB(50, 0, 60, 100));
        mostCurrent._listtable._setgradient(new int[] {Colors.ARGB(50, 80, 60, 110), Colors.ARGB(50, 0, 40, 80),
                Colors.ARGB(50, 80, 60, 110)});
        mostCurrent._listtable._settextcolors(new int[] {Colors.White, Colors.White, Colors.White});
        mostCurrent._listtable._setrowcolor(Colors.RGB(0, 25, 95));
        mostCurrent._listtable._setpressedcolor(Colors.RGB(0, 45, 155));
        mostCurrent._listtable._setselectedtextcolor(Colors.White);
        mostCurrent._listtable._showdivider = false;
        // Each column alias becomes a header title. RouteType values 1 to 4 map to labels, and any
        // other value yields NULL. Times are stored in milliseconds, so dividing by 1000 gives
        // Unix seconds, which are then shown in local time.
        String _sql = "SELECT ";
        _sql = _sql + "case when RouteType = 1 then 'ΚΛΗΣΗ' when RouteType = 2 then 'ΡΑΝΤΕΒΟΥ' when RouteType = 3 then 'ΠΡΟΜΙΣΘΩΜΕΝΗ' when RouteType = 4 then 'ΤΑΞΙΔΙ' end As ΔΙΑΔΡΟΜΗ,";
        _sql = _sql + "case when Canc = 0 then 'OXI' else 'NAI' end As ΑΚΥΡΩΜΕΝΗ,";
        _sql = _sql + "strftime('%d/%m/%Y %H:%M',datetime(CommitTime/1000,'unixepoch','localtime')) As ΑΝΑΘΕΣΗ,";
        _sql = _sql + "Replace(CustLoc,':',' ')||' '||StreetNum As ΑΦΕΤΗΡΙΑ,";
        _sql = _sql + "Dest As ΠΡΟΟΡΙΣΜΟΣ,";
        _sql = _sql + "Case when InfTime = 0 Then '' else strftime('%d/%m/%Y %H:%M',datetime(InfTime/1000,'unixepoch','localtime')) end As ΕΝΗΜΕΡΩΣΗ,";
        _sql = _sql + "Case when GoTime = 0 Then '' else strftime('%d/%m/%Y %H:%M',datetime(GoTime/1000,'unixepoch','localtime')) end As ΕΠΙΒΙΒΑΣΗ,";
        // Minutes from CommitTime to InfTime, or to GoTime when InfTime is 0, and blank when both
        // are 0. Example: CommitTime 1000000, InfTime 0, GoTime 1330000 gives 330000/1000 = 330
        // and 330/60 = 5, using integer division.
        _sql = _sql + "Case when InfTime = 0 AND GoTime = 0 Then '' Else Round((Round(Case when InfTime = 0 Then GoTime Else InfTime End - CommitTime))/1000/60) End As ΕΞΥΠ,";
        _sql = _sql + "ArrivalMin As ΧΡΟΝΟΣ, ";
        // A stored 'NA' amount becomes NULL. RouteID is the eleventh column, index 10, which
        // _rowlist_cellclick reads as the route key.
        _sql = _sql + "Case When RouteAmount = 'NA' Then NULL Else RouteAmount End As ΠΟΣΟ, RouteID As ROUTEKEY ";
        _sql = _sql + "FROM RoutesHist ";
        // quotes are doubled so the values stay inside their SQL string literals
        _sql = _sql + "WHERE MemberID = '" + String.valueOf(main._memberid).replace("'", "''") + "' ";
        // Matches on the local calendar day of CommitTime as dd/mm/YYYY text, so the date field
        // must hold exactly that form.
        _sql = _sql + "AND strftime('%d/%m/%Y',datetime(CommitTime/1000,'unixepoch','localtime')) = '"
                + String.valueOf(mostCurrent._txtdatepicked.getText()).replace("'", "''") + "' ";
        // Newest assignment first.
        _sql = _sql + "ORDER BY CommitTime DESC";
        mostCurrent._listtable._loadrows(main._sqldb, _sql, true);
        // The title shows the loaded row count followed by a label; 7 rows give "7 ΔΙΑΔΡΟΜΕΣ".
        mostCurrent._activity.setTitle(BA.ObjectToCharSequence(
                BA.NumberToString(mostCurrent._listtable._getrowcount()) + " ΔΙΑΔΡΟΜΕΣ"));
        mostCurrent._listtable._setpagesize(10);
        return "";
    }

    public static String _globals() throws Exception {
        // Reached through the globals event before activity_create. Each creation gets new
        // wrappers, so views of an earlier instance are not reused.
        mostCurrent._wakestate = new Phone.PhoneWakeState();
        mostCurrent._listtable = new listtable();
        mostCurrent._pnllist = new PanelWrapper();
        mostCurrent._actionbar = new StdActionBar();
        mostCurrent._viewpager = new StdActionBar.StdViewPager();
        mostCurrent._txtdatepicked = new EditTextWrapper();
        mostCurrent._datepicker = new datepicker();
        mostCurrent._pnlextraback = new PanelWrapper();
        mostCurrent._pnltitle = new PanelWrapper();
        mostCurrent._lbltitle = new LabelWrapper();
        mostCurrent._pnleditextras = new PanelWrapper();
        mostCurrent._txtdest = new FloatLabeledEditTextWrapper();
        mostCurrent._txtcost = new FloatLabeledEditTextWrapper();
        mostCurrent._txtpassenger = new FloatLabeledEditTextWrapper();
        mostCurrent._txtstops = new FloatLabeledEditTextWrapper();
        mostCurrent._txttotwait = new FloatLabeledEditTextWrapper();
        mostCurrent._btncomok = new ButtonWrapper();
        mostCurrent._btncomcancel = new ButtonWrapper();
        return "";
    }

    public static String _buildlistpanel() throws Exception {
        // pnlList replaces whatever is on page 0 and fills it. The editor overlay is later added
        // on top of the same page.
        mostCurrent._pnllist.Initialize(mostCurrent.activityBA, "pnlList");
        mostCurrent._viewpager.Panels[0].RemoveAllViews();
        mostCurrent._viewpager.Panels[0].AddView(mostCurrent._pnllist.getObject(), Common.DipToCurrent(0),
                Common.DipToCurrent(0), Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
        // 11 columns with left gravity; RowList is the event prefix, so cell clicks reach
        // _rowlist_cellclick.
        mostCurrent._listtable._initialize(mostCurrent.activityBA, getObject(), "RowList", 11, Gravity.LEFT, true);
        mostCurrent._listtable._setgravity(Bit.Or(Gravity.LEFT, Gravity.CENTER_VERTICAL));
        mostCurrent._listtable._setheadercolor(Colors.RGB(0, 45, 155));
        mostCurrent._listtable._setheadertextcolor(Colors.White);
        mostCurrent._listtable._setselectedtextcolor(Colors.RGB(25, 50, 80));
        mostCurrent._listtable._setbackgroundcolor(Colors.ARGB(255, 210, 210, 210));
        mostCurrent._listtable._setrowheight(Common.DipToCurrent(60));
        mostCurrent._listtable._setrowcolor(Colors.ARGB(255, 255, 255, 255));
        mostCurrent._listtable._setpressedcolor(Colors.ARGB(255, 210, 230, 255));
        mostCurrent._listtable._sethighlightcolor(Colors.RGB(120, 180, 255));
        mostCurrent._listtable._setdividercolor(Colors.RGB(120, 180, 255));
        // The header is 30 dip under font scale 6 and 60 dip otherwise, the same threshold
        // _refreshlist uses for rows.
        if (utils._getfontscale(mostCurrent.activityBA) < 6.0F) {
            mostCurrent._listtable._setheaderheight(Common.DipToCurrent(30));
        } else {
            mostCurrent._listtable._setheaderheight(Common.DipToCurrent(60));
        }
        mostCurrent._listtable._setsortable(false);
        // The panel's BALayout is wrapped as an ActivityWrapper so the table can be added into it.
        // The size is read back from what pnlList was just given, so pnlList must be added before
        // this call.
        mostCurrent._listtable._addtolayout(
                (ActivityWrapper) AbsObjectWrapper.ConvertToWrapper(new ActivityWrapper(),
                        (BALayout) mostCurrent._pnllist.getObject()),
                0, 0, mostCurrent._pnllist.getWidth(), mostCurrent._pnllist.getHeight());
        mostCurrent._listtable._setmultiselect(false);
        mostCurrent._listtable._setshowgrid(true);
        mostCurrent._listtable._setgravity(Bit.Or(Gravity.LEFT, Gravity.CENTER_VERTICAL));
        // Load errors are recorded and logged rather than thrown, so the screen still opens.
        try {
            _refreshlist();
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log("Error");
        }
        return "";
    }

    public static String _pnlextraback_click() throws Exception {
        return "";
    }

    public static String _process_globals() throws Exception {
        return "";
    }

    public static String _rowlist_cellclick(int _column, int _row) throws Exception {
        // column 10 holds the route key
        _showeditextras(mostCurrent._listtable._getcellvalue(10, _row));
        return "";
    }

    public static String _loadroutedata(String _routeid) throws Exception {
        // A parameterized lookup by RouteID. The resulting map is read with lower-case column
        // names, and null values become empty text.
        Map _mdata = dbutils._queryrow(mostCurrent.activityBA, main._sqldb,
                "SELECT ComDest,ComCost,ComOrdPers,ComPassenger,ComStops,ComTotWait FROM RoutesHist WHERE RouteID = ?",
                new String[] {_routeid});
        if (_mdata.IsInitialized()) {
            mostCurrent._txtdest.setText(utils._gettextordefault(mostCurrent.activityBA, _mdata.Get("comdest"), ""));
            mostCurrent._txtcost.setText(utils._gettextordefault(mostCurrent.activityBA, _mdata.Get("comcost"), ""));
            mostCurrent._txtpassenger.setText(utils._gettextordefault(mostCurrent.activityBA, _mdata.Get("compassenger"), ""));
            mostCurrent._txtstops.setText(utils._gettextordefault(mostCurrent.activityBA, _mdata.Get("comstops"), ""));
            mostCurrent._txttotwait.setText(utils._gettextordefault(mostCurrent.activityBA, _mdata.Get("comtotwait"), ""));
        } else {
            // With no matching row the map is uninitialized, and all five fields are cleared so
            // values from a previously opened route do not linger.
            mostCurrent._txtdest.setText("");
            mostCurrent._txtcost.setText("");
            mostCurrent._txtpassenger.setText("");
            mostCurrent._txtstops.setText("");
            mostCurrent._txttotwait.setText("");
        }
        return "";
    }

    public static String _showeditextras(String _routeid) throws Exception {
        // The backdrop is detached from its parent because it is added again below. A failure is
        // logged and the rebuild continues.
        try {
            mostCurrent._pnlextraback.RemoveView();
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Log("Remove Error");
        }
        // All three panels are emptied so repeated openings do not stack duplicate children.
        mostCurrent._pnltitle.RemoveAllViews();
        mostCurrent._pnleditextras.RemoveAllViews();
        mostCurrent._pnlextraback.RemoveAllViews();
        mostCurrent._pnlextraback.setColor(Colors.ARGB(200, 0, 0, 0));
        mostCurrent._viewpager.Panels[0].AddView(mostCurrent._pnlextraback.getObject(), Common.DipToCurrent(0),
                Common.DipToCurrent(0), Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
        // The editor is inset 5% on each side and is 90% of the screen in each direction. Later
        // sizes read getWidth/getHeight back from these AddView calls, so their order matters.
        mostCurrent._pnlextraback.AddView(mostCurrent._pnleditextras.getObject(),
                Common.PerXToCurrent(5.0F, mostCurrent.activityBA), Common.PerYToCurrent(5.0F, mostCurrent.activityBA),
                Common.PerXToCurrent(90.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(90.0F, mostCurrent.activityBA));
        mostCurrent._pnleditextras.setColor(Colors.ARGB(190, 185, 205, 255));
        mostCurrent._pnleditextras.AddView(mostCurrent._pnltitle.getObject(), Common.DipToCurrent(0),
                Common.DipToCurrent(0), mostCurrent._pnleditextras.getWidth(),
                Common.PerYToCurrent(10.0F, mostCurrent.activityBA));
        mostCurrent._pnltitle.AddView(mostCurrent._lbltitle.getObject(), Common.DipToCurrent(15),
                Common.DipToCurrent(0), mostCurrent._pnltitle.getWidth() - Common.DipToCurrent(20),
                mostCurrent._pnltitle.getHeight());
        mostCurrent._lbltitle.setTypeface(main.typefaceBold.getObject());
        mostCurrent._lbltitle.setTextSize(main.baseTextSize);
        // The first field's height is the editor height minus 22% of the screen height, divided by
        // 6. Example: a 1000 px tall screen gives a 900 px editor, and (900 - 220) / 6 = 113 px.
        // The other fields reuse this height.
        mostCurrent._pnleditextras.AddView(mostCurrent._txtdest.getObject(), Common.DipToCurrent(24),
                mostCurrent._pnltitle.getHeight() + Common.DipToCurrent(16),
                mostCurrent._pnleditextras.getWidth() - Common.DipToCurrent(48),
                (int) ((mostCurrent._pnleditextras.getHeight() - Common.PerYToCurrent(22.0F, mostCurrent.activityBA))
                        / 6.0));
        // Each field starts 2 dip above the bottom of the one before it, so neighbours overlap
        // slightly.
        mostCurrent._pnleditextras.AddView(mostCurrent._txtcost.getObject(), Common.DipToCurrent(24),
                mostCurrent._txtdest.getTop() + mostCurrent._txtdest.getHeight() - Common.DipToCurrent(2),
                mostCurrent._pnleditextras.getWidth() - Common.DipToCurrent(48), mostCurrent._txtdest.getHeight());
        mostCurrent._pnleditextras.AddView(mostCurrent._txtpassenger.getObject(), Common.DipToCurrent(24),
                mostCurrent._txtcost.getTop() + mostCurrent._txtcost.getHeight() - Common.DipToCurrent(2),
                mostCurrent._pnleditextras.getWidth() - Common.DipToCurrent(48), mostCurrent._txtdest.getHeight());
        mostCurrent._pnleditextras.AddView(mostCurrent._txtstops.getObject(), Common.DipToCurrent(24),
                mostCurrent._txtpassenger.getTop() + mostCurrent._txtpassenger.getHeight() - Common.DipToCurrent(2),
                mostCurrent._pnleditextras.getWidth() - Common.DipToCurrent(48), mostCurrent._txtdest.getHeight());
        mostCurrent._pnleditextras.AddView(mostCurrent._txttotwait.getObject(), Common.DipToCurrent(24),
                mostCurrent._txtstops.getTop() + mostCurrent._txtstops.getHeight() - Common.DipToCurrent(2),
                mostCurrent._pnleditextras.getWidth() - Common.DipToCurrent(48), mostCurrent._txtdest.getHeight());
        // OK takes the left half of the bottom strip, which is 10% of the screen height. Cancel
        // starts 2 dip past OK's width and is 2 dip narrower; with a 540 px editor and a dip scale
        // of 1, OK is 270 px and Cancel starts at 272.
        mostCurrent._pnleditextras.AddView(mostCurrent._btncomok.getObject(), Common.DipToCurrent(0),
                mostCurrent._pnleditextras.getHeight() - Common.PerYToCurrent(10.0F, mostCurrent.activityBA),
                (int) (mostCurrent._pnleditextras.getWidth() / 2.0),
                Common.PerYToCurrent(10.0F, mostCurrent.activityBA));
        mostCurrent._pnleditextras.AddView(mostCurrent._btncomcancel.getObject(),
                mostCurrent._btncomok.getWidth() + Common.DipToCurrent(2),
                mostCurrent._pnleditextras.getHeight() - Common.PerYToCurrent(10.0F, mostCurrent.activityBA),
                (int) (mostCurrent._pnleditextras.getWidth() / 2.0 - Common.DipToCurrent(2)),
                Common.PerYToCurrent(10.0F, mostCurrent.activityBA));
        mostCurrent._txtdest.getEditText().setTypeface(main.typefaceNormal.getObject());
        mostCurrent._txtcost.getEditText().setTypeface(main.typefaceNormal.getObject());
        mostCurrent._txtpassenger.getEditText().setTypeface(main.typefaceNormal.getObject());
        mostCurrent._txtstops.getEditText().setTypeface(main.typefaceNormal.getObject());
        mostCurrent._txttotwait.getEditText().setTypeface(main.typefaceNormal.getObject());
        mostCurrent._txtdest.getEditText().setTextSize(main.baseTextSize);
        mostCurrent._txtcost.getEditText().setTextSize(main.baseTextSize);
        mostCurrent._txtpassenger.getEditText().setTextSize(main.baseTextSize);
        mostCurrent._txtstops.getEditText().setTextSize(main.baseTextSize);
        mostCurrent._txttotwait.getEditText().setTextSize(main.baseTextSize);
        // signed decimal numbers
        mostCurrent._txtcost.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        // numbers
        mostCurrent._txttotwait.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // text, all capitals
        mostCurrent._txtdest.getEditText().setInputType(Bit.Or(InputType.TYPE_CLASS_TEXT, InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS));
        mostCurrent._txtpassenger.getEditText().setInputType(Bit.Or(InputType.TYPE_CLASS_TEXT, InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS));
        mostCurrent._txtstops.getEditText().setInputType(Bit.Or(InputType.TYPE_CLASS_TEXT, InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS));
        // One rounded drawable with a corner radius of 6 is shared as the background of all five
        // fields.
        ColorDrawable _txtback = new ColorDrawable();
        _txtback.Initialize(Colors.ARGB(190, 0, 50, 110), 6);
        mostCurrent._txtdest.getEditText().setBackground(_txtback.getObject());
        mostCurrent._txtcost.getEditText().setBackground(_txtback.getObject());
        mostCurrent._txtpassenger.getEditText().setBackground(_txtback.getObject());
        mostCurrent._txtstops.getEditText().setBackground(_txtback.getObject());
        mostCurrent._txttotwait.getEditText().setBackground(_txtback.getObject());
        mostCurrent._txtdest.getEditText().setHintColor(Colors.RGB(185, 205, 255));
        mostCurrent._txtcost.getEditText().setHintColor(Colors.RGB(185, 205, 255));
        mostCurrent._txtpassenger.getEditText().setHintColor(Colors.RGB(185, 205, 255));
        mostCurrent._txtstops.getEditText().setHintColor(Colors.RGB(185, 205, 255));
        mostCurrent._txttotwait.getEditText().setHintColor(Colors.RGB(185, 205, 255));
        mostCurrent._txtdest.getEditText().setTextColor(Colors.White);
        mostCurrent._txtcost.getEditText().setTextColor(Colors.White);
        mostCurrent._txtpassenger.getEditText().setTextColor(Colors.White);
        mostCurrent._txtstops.getEditText().setTextColor(Colors.White);
        mostCurrent._txttotwait.getEditText().setTextColor(Colors.White);
        mostCurrent._txtdest.getEditText().setHint("ΤΕΛΙΚΟΣ ΠΡΟΟΡΙΣΜΟΣ");
        mostCurrent._txtcost.getEditText().setHint("ΣΥΝΟΛΙΚΟ ΚΟΣΤΟΣ");
        mostCurrent._txtpassenger.getEditText().setHint("ΟΝΟΜΑ ΕΠΙΒΑΤΗ Η ΕΤΑΙΡΙΑΣ");
        mostCurrent._txtstops.getEditText().setHint("ΣΤΑΣΕΙΣ");
        mostCurrent._txttotwait.getEditText().setHint("ΣΥΝΟΛΙΚΗ ΑΝΑΜΟΝΗ (ΣΕ ΛΕΠΤΑ)");
        mostCurrent._btncomok.setText(BA.ObjectToCharSequence("OK"));
        mostCurrent._btncomok.setTextSize(main.baseTextSize);
        mostCurrent._btncomok.setTypeface(main.typefaceBold.getObject());
        mostCurrent._btncomok.setColor(Colors.RGB(0, 150, 130));
        mostCurrent._btncomok.setTextColor(Colors.White);
        mostCurrent._btncomcancel.setText(BA.ObjectToCharSequence("ΑΚΥΡΟ"));
        mostCurrent._btncomcancel.setTextSize(main.baseTextSize);
        mostCurrent._btncomcancel.setTypeface(main.typefaceBold.getObject());
        mostCurrent._btncomcancel.setColor(Colors.RGB(200, 0, 80));
        mostCurrent._btncomcancel.setTextColor(Colors.White);
        mostCurrent._pnlextraback.setVisible(true);
        // The route id is stored on OK so that _btncomok_click saves to the same row; the fields
        // are filled only after the overlay is built.
        mostCurrent._btncomok.setTag(_routeid);
        _loadroutedata(_routeid);
        return "";
    }

    public static String _txtdatepicked_textchanged(String _old, String _new) throws Exception {
        // The list reloads only when the text actually differs. Errors are logged so a bad date
        // does not close the screen.
        if (Common.Not(_old.equals(_new))) {
            try {
                _refreshlist();
            } catch (Exception e) {
                processBA.setLastException(e);
                Common.Log("Error");
            }
        }
        return "";
    }

    public static String _saveroutedata(String _routeid) throws Exception {
        // All five texts are bound as parameters and written to the row matching RouteID. This
        // runs before the server message is queued.
        main._sqldb.ExecNonQuery2(
                "UPDATE RoutesHist Set ComDest = ?,ComCost = ?,ComPassenger = ?,ComStops = ?,ComTotWait = ? Where RouteID = ?",
                Common.ArrayToList(new Object[] {mostCurrent._txtdest.getText(), mostCurrent._txtcost.getText(),
                        mostCurrent._txtpassenger.getText(), mostCurrent._txtstops.getText(),
                        mostCurrent._txttotwait.getText(), _routeid}));
        Map _comdata = new Map();
        _comdata.Initialize();
        _comdata.Put("ROUTE_ID", _routeid);
        _comdata.Put("ROUTE_DEST", mostCurrent._txtdest.getText());
        _comdata.Put("ROUTE_COST", mostCurrent._txtcost.getText());
        // Cost code and ordering person are always sent empty from this screen.
        _comdata.Put("ROUTE_COSTCODE", "");
        _comdata.Put("ROUTE_ORDPERS", "");
        _comdata.Put("ROUTE_PASSENGER", mostCurrent._txtpassenger.getText());
        _comdata.Put("ROUTE_STOPS", mostCurrent._txtstops.getText());
        _comdata.Put("ROUTE_TOTWAIT", mostCurrent._txttotwait.getText());
        // Queued to pushservice._ws rather than called directly, so it runs after this
        // click handler returns.
        Common.CallSubDelayed3(processBA, pushservice._ws, "SendEventToServer", "Set_ComData", _comdata);
        return "";
    }

    private static class ResumeMessage implements Runnable {
        /**
         * A weak reference, so a queued message does not keep a closed activity alive.
         */
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Resumes only if the instance that posted this is still current; a message left over
            // from an earlier instance does nothing.
            if (mostCurrent != null && mostCurrent == activity.get()) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (acthistory) Resume **");
                processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
            }
        }
    }

    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            // null or true means handled. Only false with Back calls finish(); false with any
            // other key returns false so the system handles it.
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (res == null || res == true) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
    }

    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The item title is passed as the sender, and the event is the lower-cased name plus
            // _click.
            processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            // Polls every 5 ms until the layout has a width, then fixes the current size into its
            // layout params and runs afterFirstLayout once. It stops when the flag is already set
            // or no instance is current.
            if (!afterFirstLayout && mostCurrent != null) {
                if (mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5L);
                } else {
                    mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
                    mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
                    afterFirstLayout = true;
                    mostCurrent.afterFirstLayout();
                }
            }
        }
    }
}
