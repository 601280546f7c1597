/*
 * Shows a modal input dialog on a semi-transparent full-screen backdrop and reports the result to
 * a caller-chosen sub. _initialize stores the callback target and name, and showDialog then builds
 * the view tree: backdrop, main panel, title bar, labels, the caller's edit field and a button
 * bar. The OK and Cancel handlers, and dismiss, call <eventName>_Closed with a cancelled flag and
 * the current input text, then hide the backdrop. The mode set in showDialog decides whether
 * numeric input is required, whether the edit field shows and whether a cancel button appears.
 */
package com.vf.rmmobi;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.drawable.GradientDrawable;
import anywheresoftware.b4a.phone.Phone;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class rmdialog
    extends B4AClass.ImplB4AClass
    implements BA.SubDelegator {

    /**
     * Static map of this class's sub methods, shared by every instance; the first instance's
     * innerInitialize loads it and later instances reuse it.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    /**
     * Full-screen backdrop that parents the whole dialog; showDialog removes it and rebuilds it on
     * each call.
     */
    public PanelWrapper holder = null;
    public PanelWrapper _pnlbuttons = null;
    public PanelWrapper pnlMain = null;
    public ButtonWrapper btnOK = null;
    public ButtonWrapper _btncancel = null;
    public int buttonsHeight = 0;
    public int centerOffset = 0;
    public int borderWidth = 0;
    public Object eventTarget = null;
    public String eventName = "";
    public EditTextWrapper editText = null;
    /**
     * Mode 1 or 3 requires numeric input on OK, mode 2 hides the edit field, and only mode 3 keeps
     * the cancel button.
     */
    public int mode = 0;
    public dateutils dateUtils = null;
    public main mainModule = null;
    public starter starterModule = null;
    public pushservice pushService = null;
    public acthistory actHistory = null;
    public actsettings actSettings = null;
    public dbutils dbUtils = null;
    public utils helperUtils = null;

    /**
     * Creates the BA only once per instance, then runs Class_Globals, by reflection in shell mode
     * and otherwise through raiseEvent2.
     */
    private void innerInitialize(BA ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(ba, this, htSubs, "com.vf.rmmobi.rmdialog");
            if (htSubs == null) {
                this.ba.loadHtSubs(getClass());
                htSubs = this.ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            getClass().getMethod("_class_globals", rmdialog.class).invoke(this, new Object[]{null});
        } else {
            this.ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    // Sub: Class_Globals
    public String _class_globals() throws Exception {
        holder = new PanelWrapper();
        _pnlbuttons = new PanelWrapper();
        pnlMain = new PanelWrapper();
        btnOK = new ButtonWrapper();
        _btncancel = new ButtonWrapper();
        buttonsHeight = 0;
        centerOffset = 0;
        borderWidth = 0;
        eventTarget = new Object();
        eventName = "";
        editText = new EditTextWrapper();
        mode = 0;
        return "";
    }

    // Sub: getInputText
    public String getInputText() throws Exception {
        return editText.getText();
    }

    // Sub: logEvent
    public String logEvent(String msg) throws Exception {
        return "";
    }

    // Sub: dismiss
    public String dismiss() throws Exception {
        // Reports the dialog as cancelled (true) with whatever text is in the field, exactly like
        // the cancel button.
        Common.CallSubNew3(ba, eventTarget, eventName + "_Closed", true, getInputText());
        _hide_holder();
        return "";
    }

    // Sub: hide_holder
    public String _hide_holder() throws Exception {
        // The backdrop stays attached to the activity after it is hidden; it is only removed at
        // the next showDialog.
        holder.setVisible(false);
        return "";
    }

    // Sub: Initialize
    public String _initialize(BA ba, Object eventTarget, String eventName) throws Exception {
        // Must run before the SubExists check, which needs this.ba.
        innerInitialize(ba);
        this.eventTarget = eventTarget;
        this.eventName = eventName;
        // Warn when the caller has no <eventName>_Closed handler
        // This only warns with a toast. Initialization continues, and closing will still try to
        // call the missing sub.
        if (Common.SubExists(this.ba, this.eventTarget, this.eventName + "_Closed") == false) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("There is no " + this.eventName + "_Closed"), false);
        }
        return "";
    }

    // Sub: btnOK_Click
    public String _btnok_click() throws Exception {
        // Modes 1 and 3 only accept numeric input
        if (mode == 1 || mode == 3) {
            if (Common.IsNumber(getInputText()) == false) {
                return "";
            }
        }
        // False means not cancelled; it is reached only when the numeric check passed, e.g. "12"
        // in mode 1, while "abc" returns early and leaves the dialog open.
        Common.CallSubNew3(ba, eventTarget, eventName + "_Closed", false, getInputText());
        _hide_holder();
        return "";
    }

    // Sub: btnCancel_Click
    public String _btncancel_click() throws Exception {
        Common.CallSubNew3(ba, eventTarget, eventName + "_Closed", true, getInputText());
        _hide_holder();
        return "";
    }

    // Sub: pnlMain_Click
    public String _pnlmain_click() throws Exception {
        return "";
    }

    // Sub: holder_Click
    public String _holder_click() throws Exception {
        // Empty, so tapping the backdrop leaves the dialog open; only OK, Cancel or dismiss hide
        // it.
        return "";
    }

    // Sub: showDialog
    public String showDialog(ActivityWrapper activity, EditTextWrapper inputField, LabelWrapper iconLabel,
                             LabelWrapper titleLabel, LabelWrapper inputLabel, int inputMode, int left, int top, int width,
                             int height) throws Exception {
        // The caller's field replaces the default one, so getInputText reads from it from now on.
        editText = inputField;
        mode = inputMode;
        // An earlier call's backdrop is taken off the activity before a new one is made.
        if (holder.IsInitialized()) {
            holder.RemoveView();
        }
        // Kept hidden while the children are added and made visible only at the end.
        holder.Initialize(ba, "holder");
        _hide_holder();
        // Semi-transparent backdrop over the whole activity
        holder.setColor(Colors.ARGB((int) (255 * 0.4), 0, 0, 0));
        // Closing only hides the backdrop.
        activity.AddView(holder.getObject(), 0, 0, Common.PerXToCurrent(100, ba), Common.PerYToCurrent(100, ba));
        GradientDrawable grd = new GradientDrawable();
        grd.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class, "LEFT_RIGHT"),
                new int[]{Colors.White, Colors.Gray, Colors.White});
        // Button bar height is 11% of the screen height; centerOffset is half the dialog width
        // minus 2 dip, e.g. width 300 at scale 1 gives 148.
        buttonsHeight = Common.PerYToCurrent(11, ba);
        centerOffset = (int) ((width / 2.0) - Common.DipToCurrent(2));
        borderWidth = Common.DipToCurrent(1);
        pnlMain.Initialize(ba, "pnlMain");
        pnlMain.setColor(Colors.RGB(248, 248, 255));
        // The main panel is height + buttonsHeight tall, so the height passed in excludes the
        // button bar.
        holder.AddView(pnlMain.getObject(), left, top, width, height + buttonsHeight);
        _pnlbuttons.Initialize(ba, "");
        _pnlbuttons.setBackground(grd.getObject());
        // Button bar along the bottom edge of the main panel
        pnlMain.AddView(_pnlbuttons.getObject(), 0, pnlMain.getHeight() - buttonsHeight - borderWidth,
                        pnlMain.getWidth(), buttonsHeight);
        // The edit field sits directly above the bar and is the same height as it: with the
        // numbers above, top 311 and height 88.
        pnlMain.AddView(editText.getObject(), Common.DipToCurrent(0),
                        _pnlbuttons.getTop() - _pnlbuttons.getHeight(), pnlMain.getWidth(), _pnlbuttons.getHeight());
        // Title bar
        PanelWrapper titleBar = new PanelWrapper();
        titleBar.Initialize(ba, "");
        titleBar.setColor(Colors.RGB(30, 80, 140));
        pnlMain.AddView(titleBar.getObject(), Common.DipToCurrent(0), Common.DipToCurrent(0), pnlMain.getWidth(),
                Common.PerYToCurrent(11, ba));
        // The title gets the width minus 80 dip, leaving room for the icon, which starts 60 dip
        // from the right and is 50 dip wide.
        titleBar.AddView(titleLabel.getObject(), Common.DipToCurrent(20), Common.DipToCurrent(0),
                titleBar.getWidth() - Common.DipToCurrent(80), titleBar.getHeight());
        titleBar.AddView(iconLabel.getObject(), titleBar.getWidth() - Common.DipToCurrent(60), Common.DipToCurrent(0),
                Common.DipToCurrent(50), titleBar.getHeight());
        // The top is half the panel height minus buttonsHeight: with a 488 panel and 88 bar, 244 -
        // 88 = 156.
        pnlMain.AddView(inputLabel.getObject(), Common.DipToCurrent(0),
                        (int) (pnlMain.getHeight() / 2.0 - buttonsHeight), pnlMain.getWidth(), buttonsHeight);
        // Mode 2 shows no input field
        if (inputMode != 2) {
            // Every mode but 2 focuses the edit field and hides the icon; mode 2 instead shows the
            // icon and hides the edit field.
            editText.RequestFocus();
            Phone phone = new Phone();
            editText.setBackground(phone.GetResourceDrawable(android.R.drawable.editbox_background_normal));
            iconLabel.setVisible(false);
        } else {
            editText.setVisible(false);
        }
        btnOK.Initialize(ba, "btnOK");
        btnOK.setText(BA.ObjectToCharSequence("OK"));
        btnOK.setTextSize(mainModule.baseTextSize);
        btnOK.setTypeface(mainModule.typefaceNormal.getObject());
        btnOK.setColor(Colors.RGB(0, 150, 130));
        btnOK.setTextColor(Colors.White);
        // OK sits at the left, centerOffset + 2 dip wide; with width 300 at scale 1 it is at x 1
        // and 150 wide, while Cancel starts at 300 - 149 = 151 and is 148 wide.
        _pnlbuttons.AddView(btnOK.getObject(), borderWidth, Common.DipToCurrent(2),
                            centerOffset + Common.DipToCurrent(2), buttonsHeight - Common.DipToCurrent(2));
        _btncancel.Initialize(ba, "btnCancel");
        _btncancel.setText(BA.ObjectToCharSequence("ΑΚΥΡΟ"));
        _btncancel.setTextSize(mainModule.baseTextSize);
        _btncancel.setTypeface(mainModule.typefaceNormal.getObject());
        _btncancel.setColor(Colors.RGB(200, 0, 80));
        _btncancel.setTextColor(Colors.White);
        _pnlbuttons.AddView(_btncancel.getObject(), _pnlbuttons.getWidth() - (borderWidth + centerOffset),
                            Common.DipToCurrent(2), centerOffset, buttonsHeight - Common.DipToCurrent(2));
        // Only mode 3 has a cancel button; otherwise OK spans the whole bar
        if (inputMode != 3) {
            _btncancel.setVisible(false);
            // OK then fills the bar between the two borders, e.g. 300 - 2 = 298.
            btnOK.setWidth(_pnlbuttons.getWidth() - borderWidth * 2);
        }
        holder.setVisible(true);
        return "";
    }

    /**
     * Passes the message to logEvent and always returns an empty string.
     */
    public String logMessage(String msg) throws Exception {
        logEvent(msg);
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        // Records the sender, then returns SubNotFound for every name, so no sub is dispatched
        // through this delegator.
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
