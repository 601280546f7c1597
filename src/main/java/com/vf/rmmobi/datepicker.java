/*
 * Shows a full-screen date picker for a label given through _init, which must be called before
 * _show. Each _show builds a new white panel set to the label's date. OK and Cancel raise
 * btnOK_Click and btnCancel_Click, which reach _btnok_click and _btncancel_click.
 */
package com.vf.rmmobi;

import android.widget.DatePicker;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;

import java.util.Calendar;

// A date picker shown over the whole activity. OK writes the picked date into the label in
// DateTime.DateFormat (which raises the label's TextChanged); Cancel leaves the label as it is.
public class datepicker
   extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * The BA is created once per instance. The sub table is static, loaded by the first instance
     * and shared by later ones.
     */
    private void innerInitialize(BA _ba) throws Exception {
      if (ba == null) {
		 ba = new BA(_ba, this, htSubs, "com.vf.rmmobi.datepicker");
          if (htSubs == null) {
			ba.loadHtSubs(this.getClass());
			htSubs = ba.htSubs;
		}
       }
		if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", datepicker.class).invoke(this, new Object[] {null});
		else
            ba.raiseEvent2(null, true, "class_globals", false);
    }
@Override
		public Object callSub(String sub, Object sender, Object[] args) throws Exception {
			// Records the sender and returns SubNotFound for every name.
			BA.senderHolder.set(sender);
			return BA.SubDelegator.SubNotFound;
			}

public Common __c = null;
public ActivityWrapper _activity = null;
public LabelWrapper _label = null;
public PanelWrapper _pnl = null;
public DatePicker _picker = null;
public ButtonWrapper _btnok = null;
public ButtonWrapper _btncancel = null;
public String  _class_globals() throws Exception{
_activity = new ActivityWrapper();
_label = new LabelWrapper();
_pnl = new PanelWrapper();
_btnok = new ButtonWrapper();
_btncancel = new ButtonWrapper();
return "";
}
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
return "";
}
public String  _init(ActivityWrapper _mactivity,LabelWrapper _mlabel) throws Exception{
_activity = _mactivity;
_label = _mlabel;
return "";
}
// Covers the activity with the picker, set to the label's date (today when the label holds none).
public String  _show() throws Exception{
long _ticks = 0L;
int _w = _activity.getWidth();
int _h = _activity.getHeight();
// A 56 dp strip at the bottom holds the two buttons; the picker fills the rest of the height.
int _bar = Common.DipToCurrent(56);
try {
_ticks = DateTime.DateParse(_label.getText());
 } 
       catch (Exception e1) {
			// When the label's text does not parse as a date, the error is recorded on ba and
			// today is used.
			ba.setLastException(e1);
_ticks = DateTime.getNow();
 };
Calendar _cal = Calendar.getInstance();
_cal.setTimeInMillis(_ticks);
_pnl.Initialize(ba, "");
_pnl.setColor(Colors.White);
// Taps on the cover do not reach the views below it.
_pnl.getObject().setClickable(true);
_picker = new DatePicker(ba.context);
// Calendar months start at 0, as DatePicker months do, so the month is passed through unchanged.
_picker.updateDate(_cal.get(Calendar.YEAR), _cal.get(Calendar.MONTH), _cal.get(Calendar.DAY_OF_MONTH));
_pnl.AddView(_picker, 0, 0, _w, _h - _bar);
_btnok.Initialize(ba, "btnOK");
_btnok.setText("OK");
_pnl.AddView(_btnok.getObject(), 0, _h - _bar, (int) (_w / 2.0), _bar);
_btncancel.Initialize(ba, "btnCancel");
_btncancel.setText("Cancel");
// Cancel takes the rest of the width. For example, with w = 1081, OK is 540 wide and Cancel starts
// at 540 with width 541.
_pnl.AddView(_btncancel.getObject(), (int) (_w / 2.0), _h - _bar, _w - (int) (_w / 2.0), _bar);
_activity.AddView(_pnl.getObject(), 0, 0, _w, _h);
return "";
}
public String  _close() throws Exception{
// Does nothing before the first _show, since the panel is not initialized until then.
if (_pnl.IsInitialized()) { 
_pnl.RemoveView();};
return "";
}
public boolean  _isopen() throws Exception{
return _pnl.IsInitialized() && _pnl.getObject().getParent() != null;
}
public String  _btnok_click() throws Exception{
Calendar _cal = Calendar.getInstance();
// Clearing first leaves the time fields at zero, so the picked date is local midnight.
_cal.clear();
_cal.set(_picker.getYear(), _picker.getMonth(), _picker.getDayOfMonth());
_close();
_label.setText(DateTime.Date(_cal.getTimeInMillis()));
return "";
}
public String  _btncancel_click() throws Exception{
_close();
return "";
}
}
