/*
 * A message box drawn over a parent panel. _initialize adds a dimmed, full-size panel to the
 * parent, loads the "frmerror_template" layout into it, styles the title, comment and close button
 * from _main.baseTextSize, and keeps the panel in pnlContainer. _show and _hide fade that panel in
 * or out, and the close button calls _hide. Comment text always passes through _buildrichtext,
 * both at creation and in _setcomment. _initialize must run before any other method, because
 * pnlContainer is only bound to the real panel there.
 */
package com.vf.rmmobi;

import anywheresoftware.b4a.BA;

public class mymsgbox extends anywheresoftware.b4a.B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Builds the BA once per instance. The sub lookup table htSubs is static, so it is loaded on
     * the first instance and then shared by all instances. class_globals then runs by reflection
     * in shell mode and by raiseEvent2 otherwise.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.vf.rmmobi.mymsgbox");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) {
			getClass().getMethod("_class_globals", com.vf.rmmobi.mymsgbox.class).invoke(this, new Object[] {null});
		} else {
            ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.EditTextWrapper _lblcomment = null;
public anywheresoftware.b4a.objects.PanelWrapper pnlContainer = null;
public anywheresoftware.b4a.agraham.richstring.RichStringBuilder.RichString richMessage = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlover_error = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbltitle = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnclose = null;
public b4a.example.dateutils _dateutils = null;
public com.vf.rmmobi.main _main = null;
public com.vf.rmmobi.starter _starter = null;
public com.vf.rmmobi.pushservice _pushservice = null;
public com.vf.rmmobi.acthistory _acthistory = null;
public com.vf.rmmobi.actsettings _actsettings = null;
public com.vf.rmmobi.dbutils _dbutils = null;
public com.vf.rmmobi.utils _utils = null;
public String  _btnclose_click() throws Exception{
_hide();
return "";
}
public String  _class_globals() throws Exception{
_lblcomment = new anywheresoftware.b4a.objects.EditTextWrapper();
pnlContainer = new anywheresoftware.b4a.objects.PanelWrapper();
richMessage = new anywheresoftware.b4a.agraham.richstring.RichStringBuilder.RichString();
_pnlover_error = new anywheresoftware.b4a.objects.PanelWrapper();
_lbltitle = new anywheresoftware.b4a.objects.LabelWrapper();
_btnclose = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
public String  _hide() throws Exception{
// The fade-out takes 400 ms and only hides the panel, which stays in the parent, so _show can show
// it again.
pnlContainer.SetVisibleAnimated((int) (400),anywheresoftware.b4a.keywords.Common.False);
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.PanelWrapper _parent,String _mytext,String _title) throws Exception{
innerInitialize(_ba);
anywheresoftware.b4a.objects.PanelWrapper _p = null;
_p = new anywheresoftware.b4a.objects.PanelWrapper();
_p.Initialize(ba,"p");
// The panel covers 100% of the width and height, so it covers everything under it.
_parent.AddView((android.view.View)(_p.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),ba),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),ba));
_p.LoadLayout("frmerror_template",ba);
_p.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// Alpha 140 of 255 over black dims the content beneath the box.
_p.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (140),(int) (0),(int) (0),(int) (0)));
_lblcomment.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.LoadFromAssets("Ubuntu-M.ttf"));
_lbltitle.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.LoadFromAssets("Ubuntu-M.ttf"));
_lblcomment.setTextSize((float) (_main.baseTextSize));
_lbltitle.setTextSize((float) (_main.baseTextSize+1));
_btnclose.setTextSize((float) (_main.baseTextSize));
_btnclose.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.LoadFromAssets("Ubuntu-B.ttf"));
// Alpha 0 makes this background fully transparent, so its RGB part shows nothing.
_lbltitle.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (0),(int) (0),(int) (13),(int) (78)));
_lblcomment.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (0),(int) (0),(int) (13),(int) (78)));
_lbltitle.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.LightGray);
_lblcomment.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
// Wraps the comment view as a plain view so _setlinespacing can reach it, using a 1.5 multiplier.
_setlinespacing((anywheresoftware.b4a.objects.ConcreteViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(_lblcomment.getObject())),(float) (1.5));
_lblcomment.setText(BA.ObjectToCharSequence(_buildrichtext(_mytext).getObject()));
_lbltitle.setText(BA.ObjectToCharSequence(_title));
// Assigned last, replacing the empty wrapper from _class_globals, so _show and _hide act on the
// real panel.
pnlContainer = _p;
return "";
}
public String  _p_click() throws Exception{
return "";
}
public String  _setlinespacing(anywheresoftware.b4a.objects.ConcreteViewWrapper _v,float _spacingmultiplier) throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _r = null;
_r = new anywheresoftware.b4a.agraham.reflection.Reflection();
_r.Target = (Object)(_v.getObject());
// Passes the same value as both float arguments. TextView.setLineSpacing takes (extra,
// multiplier), so 1.5 adds 1.5 px and scales spacing by 1.5.
_r.RunMethod3("setLineSpacing",BA.NumberToString(_spacingmultiplier),"java.lang.float",BA.NumberToString(_spacingmultiplier),"java.lang.float");
return "";
}
// Formats the text sections enclosed by marker tokens such as {y}, {c}, {sr}, {u}, {b} and {rs}.
public anywheresoftware.b4a.agraham.richstring.RichStringBuilder.RichString  _buildrichtext(String _text) throws Exception{
// Turns the two-character sequence backslash-n into CRLF, so "a\nb" becomes two lines. The shared
// richMessage field is reset on each call, and that same object is returned.
richMessage.Initialize((java.lang.CharSequence)(BA.ObjectToCharSequence(_text.replace("\\n",anywheresoftware.b4a.keywords.Common.CRLF))));
richMessage.BackColor2(anywheresoftware.b4a.keywords.Common.Colors.Yellow,"{y}");
richMessage.Color2(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (136),(int) (204),(int) (255)),"{c}");
richMessage.Strikethrough2("{sr}");
richMessage.Underscore2("{u}");
richMessage.Style2(richMessage.STYLE_BOLD,"{b}");
// Sets text between {rs} markers to 2.2 times the normal size.
richMessage.RelativeSize2((float) (2.2),"{rs}");
return richMessage;
}
public String  _setcomment(String _sval) throws Exception{
// Runs the same marker formatting as at creation.
_lblcomment.setText(BA.ObjectToCharSequence(_buildrichtext(_sval).getObject()));
return "";
}
public String  _settitle(String _sval) throws Exception{
// The title is set as plain text, so markers in it are not processed.
_lbltitle.setText(BA.ObjectToCharSequence(_sval));
return "";
}
public String  _show() throws Exception{
// Fades in over 400 ms, the same time as _hide.
pnlContainer.SetVisibleAnimated((int) (400),anywheresoftware.b4a.keywords.Common.True);
return "";
}

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// Saves the sender but never handles a sub by name itself; it always returns SubNotFound.
return BA.SubDelegator.SubNotFound;
}
}
