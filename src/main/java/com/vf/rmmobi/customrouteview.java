/*
 * Builds a vertically scrolling list in which each entry is a wrapper panel placed by hand inside
 * a scroll view's inner panel, with one value stored per entry. Two lists share positions: items
 * holds the values and itemPanels holds the wrapper panels. Each wrapper's tag is kept equal to
 * its index, so clicks and index lookups can recover the value. _initialize sets up the scroll
 * view, the lists and the pressed-state drawable, which the add methods rely on, while
 * _class_globals loads the icon bitmaps from assets. Text items become a styled label that
 * _additemat places and sizes; _removeitem and clear undo that layout, and wrapper clicks go to
 * the event target's subs.
 */
package com.vf.rmmobi;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.objects.drawable.GradientDrawable;
import anywheresoftware.b4a.objects.drawable.StateListDrawable;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

import uk.co.martinpearman.b4a.objects.labelextras.LabelExtras;

public class customrouteview extends B4AClass.ImplB4AClass implements BA.SubDelegator
{

	/**
	 * Sub lookup table, static so it is loaded once by the first instance and then reused by every
	 * later instance.
	 */
	private static HashMap<String, Method> htSubs;

	public Common __c = null;
	public ScrollViewWrapper scrollView = null;
	/**
	 * Values in display order; index i here always belongs to the wrapper panel at index i of
	 * itemPanels.
	 */
	public List items = null;
	public List itemPanels = null;
	/**
	 * Vertical gap in pixels between stacked panels, also added once more above the first panel.
	 */
	public float spacing = 0f;
	/**
	 * Platform list selector drawable, shown by each wrapper panel while it is pressed.
	 */
	public Object pressedDrawable = null;
	public String eventName = "";
	public Object eventTarget = null;
	public StringUtils stringUtils = null;
	public int textSize = 0;
	public int textColor = 0;
	public int backgroundColor = 0;
	public Object backgroundDrawable = null;
	public GradientDrawable gradientDrawable = null;
	public LabelExtras labelExtras = null;
	public CanvasWrapper.BitmapWrapper rstartBitmap = null;
	public CanvasWrapper.BitmapWrapper rendBitmap = null;
	public CanvasWrapper.BitmapWrapper commentsBitmap = null;
	public CanvasWrapper.BitmapWrapper exactBitmap = null;
	public CanvasWrapper.BitmapWrapper routeIconBitmap = null;
	public CanvasWrapper.BitmapWrapper okIconBitmap = null;
	public CanvasWrapper.BitmapWrapper roadBitmap = null;
	public CanvasWrapper.BitmapWrapper routeAttBitmap = null;
	public CanvasWrapper.BitmapWrapper claimRejectBitmap = null;
	public dateutils dateUtils = null;
	public main mainActivity = null;
	public starter starterModule = null;
	public pushservice pushService = null;
	public acthistory historyActivity = null;
	public actsettings settingsActivity = null;
	public dbutils dbUtils = null;
	public utils utilities = null;

	/**
	 * Creates this instance's BA only on the first call, then runs the globals sub, by reflection
	 * in shell mode or as an event otherwise.
	 */
	private void innerInitialize(BA ba) throws Exception {
		if (this.ba == null) {
			this.ba = new BA(ba, this, htSubs, "com.vf.rmmobi.customrouteview");
			if (htSubs == null) {
				this.ba.loadHtSubs(getClass());
				htSubs = this.ba.htSubs;
			}
		}
		if (BA.isShellModeRuntimeCheck(this.ba)) {
			getClass().getMethod("_class_globals", customrouteview.class).invoke(this, new Object[]{null});
		} else {
			this.ba.raiseEvent2(null, true, "class_globals", false);
		}
	}

/**
 * Appends by passing the current item count as the index, which takes the append branch of
 * _additemat.
 */
public String addItem(PanelWrapper item,int height,Object value) throws Exception{
_additemat(items.getSize(),item,height,value);
return "";
}
public String addTextItem(String text,Object value) throws Exception{
_addtextitemat(items.getSize(),text,value);
return "";
}
/**
 * Exposes the scroll view itself as a plain view so callers can place it in a layout.
 */
public ConcreteViewWrapper asView() throws Exception{
return (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(scrollView.getObject()));
}
/**
 * Each bitmap is loaded from the assets folder, so an asset missing at this point makes
 * construction fail.
 */
public String _class_globals() throws Exception{
scrollView = new ScrollViewWrapper();
items = new List();
itemPanels = new List();
spacing = 0f;
pressedDrawable = new Object();
eventName = "";
eventTarget = new Object();
stringUtils = new StringUtils();
textSize = 0;
textColor = 0;
backgroundColor = 0;
backgroundDrawable = new Object();
gradientDrawable = new GradientDrawable();
labelExtras = new LabelExtras();
rstartBitmap = new CanvasWrapper.BitmapWrapper();
rstartBitmap = Common.LoadBitmap(File.getDirAssets(),"rstart.png");
rendBitmap = new CanvasWrapper.BitmapWrapper();
rendBitmap = Common.LoadBitmap(File.getDirAssets(),"rend.png");
commentsBitmap = new CanvasWrapper.BitmapWrapper();
commentsBitmap = Common.LoadBitmap(File.getDirAssets(),"comments.png");
exactBitmap = new CanvasWrapper.BitmapWrapper();
exactBitmap = Common.LoadBitmap(File.getDirAssets(),"exact.png");
routeIconBitmap = new CanvasWrapper.BitmapWrapper();
routeIconBitmap = Common.LoadBitmap(File.getDirAssets(),"routeicon.png");
okIconBitmap = new CanvasWrapper.BitmapWrapper();
okIconBitmap = Common.LoadBitmap(File.getDirAssets(),"okicon.png");
roadBitmap = new CanvasWrapper.BitmapWrapper();
roadBitmap = Common.LoadBitmap(File.getDirAssets(),"road.png");
routeAttBitmap = new CanvasWrapper.BitmapWrapper();
routeAttBitmap = Common.LoadBitmap(File.getDirAssets(),"routeatt.png");
claimRejectBitmap = new CanvasWrapper.BitmapWrapper();
claimRejectBitmap = Common.LoadBitmap(File.getDirAssets(),"claimreject.png");
return "";
}
/**
 * Empties both lists, then removes the inner panel's children from the last one down, so removals
 * never shift the indices still to be visited.
 */
public String clear() throws Exception{
try {
items.Clear();
itemPanels.Clear();
scrollView.getPanel().setHeight(0);
for (int i = scrollView.getPanel().getNumberOfViews()-1; i >= 0; i--) {
scrollView.getPanel().RemoveViewAt(i);
 }
 }
       catch (Exception e) {
			ba.setLastException(e);
Common.Log("Error CustListView");}
// The shared list count in main is reset only while that activity is not paused.
if (Common.Not(Common.IsPaused(ba,main.getObject()))) {
main.listCount = 0;}
return "";
}
/**
 * Swaps the designer's base panel for the scroll view at the same place and size in the same
 * parent, and takes the designer's text size, text colour and background.
 */
public String _designercreateview(PanelWrapper base,LabelWrapper textLabel,Map props) throws Exception{
PanelWrapper parent = new PanelWrapper();
Reflection rf = new Reflection();
rf.Target = base.getObject();
parent.setObject((ViewGroup)(rf.RunMethod("getParent")));
base.RemoveView();
parent.AddView((View)(scrollView.getObject()),base.getLeft(),base.getTop(),base.getWidth(),base.getHeight());
textSize = (int) (textLabel.getTextSize());
textColor = textLabel.getTextColor();
backgroundDrawable = base.getBackground();
return "";
}
/**
 * Walks up the parents from the given view until the next parent is the scroll view's inner panel,
 * leaving oView on the wrapper panel; the item wrapper is re-pointed at that panel and its tag,
 * the index, is returned.
 */
public int _finditemindex(ConcreteViewWrapper item) throws Exception{
Reflection r = new Reflection();
Object oView = new Object();
Object oParent = item.getObject();
// walk up the hierarchy until the parent is the scroll view's panel; oView is then the item panel
while (!((oParent instanceof ViewGroup) && scrollView.getPanel().equals(oParent))) {
r.Target = oParent;
Object parentView = r.RunMethod("getParent");
oView = oParent;
oParent = parentView;
 }
item.setObject((View)(oView));
return (int) (BA.ObjectToNumber(item.getTag()));
}
/**
 * Returns the caller's own panel, which _additemat placed as the first and only child of the
 * wrapper panel at that index.
 */
public PanelWrapper _getitempanel(int index) throws Exception{
PanelWrapper pnl = new PanelWrapper();
pnl.setObject((ViewGroup)(itemPanels.Get(index)));
return (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup)(pnl.GetView(0).getObject()));
}
/**
 * Besides returning the size, this refreshes main's list count while main is not paused; on error
 * it records the exception and returns 0.
 */
public int _getitemcount() throws Exception{
try {
if (Common.Not(Common.IsPaused(ba,main.getObject()))) {
main.listCount = items.getSize();}
return items.getSize();
 }
       catch (Exception e) {
			ba.setLastException(e);}
return 0;
}
public Object _getitem(int index) throws Exception{
return items.Get(index);
}
/**
 * The scroll view's inner height starts at 0; spacing is 1dip, and the text defaults are white,
 * size 16, on black.
 */
public String _initialize(BA ba,Object eventTarget,String eventName) throws Exception{
innerInitialize(ba);
Reflection rf = new Reflection();
scrollView.Initialize2(this.ba,0,"sv");
items.Initialize();
itemPanels.Initialize();
spacing = Common.DipToCurrent(1);
this.eventName = eventName;
this.eventTarget = eventTarget;
scrollView.setColor(Colors.ARGB(10,250,250,250));
// Looks up the platform's list selector resource id by reflection, then loads that drawable
// through the context's resources.
int drawableId = (int) (BA.ObjectToNumber(rf.GetStaticField("android.R$drawable","list_selector_background")));
rf.Target = rf.GetContext(this.ba);
rf.Target = rf.RunMethod("getResources");
pressedDrawable = rf.RunMethod2("getDrawable",BA.NumberToString(drawableId),"java.lang.int");
textColor = Colors.White;
textSize = 16;
backgroundColor = Colors.Black;
backgroundDrawable = Common.Null;
return "";
}
/**
 * Wraps the caller's panel in a new panel with a pressed/normal state background, then positions
 * it and grows the inner panel. The caller's own background moves to the catch-all state and the
 * caller's panel becomes transparent, so the pressed drawable shows through it.
 */
public String _additemat(int index,PanelWrapper item,int height,Object value) throws Exception{
StateListDrawable drawable = new StateListDrawable();
PanelWrapper itemPanel = new PanelWrapper();
ColorDrawable cd = new ColorDrawable();
int top = 0;
drawable.Initialize();
drawable.AddState(android.R.attr.state_pressed,(Drawable)(pressedDrawable));
drawable.AddCatchAllState(item.getBackground());
itemPanel.Initialize(ba,"panel");
itemPanel.setBackground(drawable.getObject());
cd.Initialize(Colors.Transparent,0);
item.setBackground(cd.getObject());
itemPanel.AddView((View)(item.getObject()),0,0,scrollView.getWidth(),height);
itemPanel.setTag(index);
// An index below the current size is an insert: the panels from that index onward move down by
// height+spacing and their tags go up by one before the new panel takes the slot.
if (index!=items.getSize()) {
if (index==0) {
// The first slot starts at spacing plus 1dip; for example, with spacing at 1px this gives top 2.
top = (int) (spacing+Common.DipToCurrent(1));
 }else {
PanelWrapper previousPanel = new PanelWrapper();
previousPanel.setObject((ViewGroup)(itemPanels.Get(index-1)));
// In any other slot the new panel starts one spacing below the bottom of the panel before it.
top = (int) (previousPanel.getTop()+previousPanel.getHeight()+spacing);
 }
PanelWrapper p = new PanelWrapper();
int limit = itemPanels.getSize()-1;
// shift the following panels down to make room for the new one
for (int i = index; i <= limit; i++) {
p.setObject((ViewGroup)(itemPanels.Get(i)));
p.setTop((int) (p.getTop()+height+spacing));
p.setTag(i+1);
 }
items.InsertAt(index,value);
itemPanels.InsertAt(index,itemPanel.getObject());
scrollView.getPanel().AddView((View)(itemPanel.getObject()),0,top,scrollView.getWidth(),height);
 }else {
items.Add(value);
itemPanels.Add(itemPanel.getObject());
if (index==0) {
top = (int) (spacing+Common.DipToCurrent(1));
 }else {
// On append the new panel starts at the current inner height. With 1px spacing, a first item of
// height 50 gives an inner height of 52, so a second item of height 50 sits at 52 and the height
// becomes 103.
top = scrollView.getPanel().getHeight();
 }
scrollView.getPanel().AddView((View)(itemPanel.getObject()),0,top,scrollView.getWidth(),height);
 }
scrollView.getPanel().setHeight((int) (scrollView.getPanel().getHeight()+height+spacing));
// The first item adds one extra spacing, so the last panel keeps a gap below it equal to the gap
// above the first.
if (items.getSize()==1) {
scrollView.getPanel().setHeight((int) (scrollView.getPanel().getHeight()+spacing));}
return "";
}
/**
 * Builds a panel holding one label, styled by value. The label gets an icon, a text size, a colour
 * and a gradient, then a measured height, and the panel is passed to _additemat.
 */
public String _addtextitemat(int index,String text,Object value) throws Exception{
PanelWrapper pnl = new PanelWrapper();
LabelWrapper lbl = new LabelWrapper();
BitmapDrawable bmp = new BitmapDrawable();
Reflection reflection = new Reflection();
int myHeight = 0;
pnl.Initialize(ba,"pnl");
// A designer background drawable takes priority; only when it is null is the plain background
// colour used.
if (backgroundDrawable!= null) {
pnl.setBackground((Drawable)(backgroundDrawable));
 }else {
pnl.setColor(backgroundColor);
 }
lbl.Initialize(ba,"lbl");
lbl.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.LEFT));
pnl.AddView((View)(lbl.getObject()),Common.DipToCurrent(0),Common.DipToCurrent(0),scrollView.getWidth(),Common.DipToCurrent(20));
// icon depends on the item type
switch (BA.switchObjectToInt(value,1,10,5,15,2,20,3,30,4,25,40,100,200,300,1000,2000)) {
case 0:
case 1:
bmp.Initialize(rstartBitmap.getObject());
 break;
case 2:
case 3:
bmp.Initialize(roadBitmap.getObject());
 break;
case 4:
case 5:
bmp.Initialize(exactBitmap.getObject());
 break;
case 6:
case 7:
bmp.Initialize(rendBitmap.getObject());
 break;
case 8:
case 9:
case 10:
bmp.Initialize(commentsBitmap.getObject());
 break;
case 11:
bmp.Initialize(routeIconBitmap.getObject());
 break;
case 12:
bmp.Initialize(okIconBitmap.getObject());
 break;
case 13:
bmp.Initialize(claimRejectBitmap.getObject());
 break;
case 14:
bmp.Initialize(routeAttBitmap.getObject());
 break;
case 15:
bmp.Initialize((Bitmap)(Common.Null));
 break;
default:
 break;
}
reflection.Target = lbl.getObject();
// Icons are 42dip square, except for value 1000, whose icon is 64dip.
if (!value.equals(1000)) {
LabelExtras.SetDrawableBounds(bmp.getObject(),Common.DipToCurrent(0),Common.DipToCurrent(0),Common.DipToCurrent(42),Common.DipToCurrent(42));
 }else {
LabelExtras.SetDrawableBounds(bmp.getObject(),Common.DipToCurrent(0),Common.DipToCurrent(0),Common.DipToCurrent(64),Common.DipToCurrent(64));
 }
// Sets the icon as the label's start compound drawable, with no top, end or bottom drawable.
reflection.RunMethod4("setCompoundDrawablesRelative",new Object[]{bmp.getObject(),Common.Null,Common.Null,Common.Null},new String[]{"android.graphics.drawable.Drawable","android.graphics.drawable.Drawable","android.graphics.drawable.Drawable","android.graphics.drawable.Drawable"});
lbl.setTypeface(main.typefaceNormal.getObject());
// Values 4 and 25 get baseTextSize-1 aligned left, 1000 gets +7 centred, 2000 gets +6, and any
// other value gets +3.
switch (BA.switchObjectToInt(value,4,25,1000,2000)) {
case 0:
case 1:
lbl.setTextSize(main.baseTextSize-1);
lbl.setGravity(Bit.Or(Gravity.LEFT,Gravity.CENTER_VERTICAL));
 break;
case 2:
lbl.setTextSize(main.baseTextSize+7);
lbl.setGravity(Gravity.CENTER);
 break;
case 3:
lbl.setTextSize(main.baseTextSize+6);
 break;
default:
lbl.setTextSize(main.baseTextSize+3);
 break;
}
switch (BA.switchObjectToInt(value,1000)) {
case 0:
lbl.setTypeface(main.typefaceBold.getObject());
lbl.setTextColor(Colors.DarkGray);
 break;
default:
lbl.setTextColor(Colors.White);
 break;
}
lbl.setText(BA.ObjectToCharSequence(text));
// background gradient depends on the item type
switch (BA.switchObjectToInt(value,1,200,5,10,15,2,100,20,3,300,30,4,25,40,1000,2000)) {
case 0:
case 1:
case 2: {
gradientDrawable.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,"BOTTOM_TOP"),new int[]{Colors.ARGB(150,0,127,80),Colors.ARGB(150,0,255,160)});
gradientDrawable.setCornerRadius(Common.DipToCurrent(2));
lbl.setBackground(gradientDrawable.getObject());
 break; }
case 3:
case 4: {
gradientDrawable.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,"BOTTOM_TOP"),new int[]{Colors.RGB(77,23,0),Colors.RGB(255,127,0)});
gradientDrawable.setCornerRadius(Common.DipToCurrent(2));
lbl.setBackground(gradientDrawable.getObject());
 break; }
case 5:
case 6:
case 15: {
gradientDrawable.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,"BOTTOM_TOP"),new int[]{Colors.ARGB(150,0,60,107),Colors.ARGB(150,0,160,255)});
gradientDrawable.setCornerRadius(Common.DipToCurrent(2));
lbl.setBackground(gradientDrawable.getObject());
 break; }
case 7: {
gradientDrawable.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,"BOTTOM_TOP"),new int[]{Colors.RGB(0,37,31),Colors.RGB(0,212,172)});
gradientDrawable.setCornerRadius(Common.DipToCurrent(2));
lbl.setBackground(gradientDrawable.getObject());
 break; }
case 8:
case 9: {
gradientDrawable.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,"BOTTOM_TOP"),new int[]{Colors.ARGB(150,100,0,0),Colors.ARGB(150,255,0,0)});
gradientDrawable.setCornerRadius(Common.DipToCurrent(2));
lbl.setBackground(gradientDrawable.getObject());
 break; }
case 10: {
gradientDrawable.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,"BOTTOM_TOP"),new int[]{Colors.RGB(17,14,56),Colors.RGB(125,112,229)});
gradientDrawable.setCornerRadius(Common.DipToCurrent(2));
lbl.setBackground(gradientDrawable.getObject());
 break; }
case 11:
case 12: {
gradientDrawable.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,"BOTTOM_TOP"),new int[]{Colors.ARGB(150,50,0,110),Colors.ARGB(150,150,0,255)});
gradientDrawable.setCornerRadius(Common.DipToCurrent(2));
lbl.setBackground(gradientDrawable.getObject());
 break; }
case 13: {
gradientDrawable.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,"BOTTOM_TOP"),new int[]{Colors.ARGB(150,50,0,110),Colors.ARGB(150,150,0,255)});
gradientDrawable.setCornerRadius(Common.DipToCurrent(2));
lbl.setBackground(gradientDrawable.getObject());
 break; }
case 14: {
gradientDrawable.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,"BOTTOM_TOP"),new int[]{Colors.RGB(200,200,215),Colors.RGB(255,255,255)});
gradientDrawable.setCornerRadius(Common.DipToCurrent(2));
lbl.setBackground(gradientDrawable.getObject());
 break; }
default:
 break;
}
// The height comes from the label's text measured at its current width and size. For example, text
// measuring 40px at value 5 becomes max(60dip, 40) on a newer SDK.
myHeight = stringUtils.MeasureMultilineTextHeight(lbl.getObject(),BA.ObjectToCharSequence(text));
// Values 4 and 25 get 28dip of extra room on top of the measured text.
if (value.equals(4) || value.equals(25)) {
myHeight = myHeight+Common.DipToCurrent(28);}
if (main.sdkVersion<6.0F) {
lbl.setHeight((int) (Common.Max(Common.DipToCurrent(30),myHeight)));
 }else {
lbl.setHeight((int) (Common.Max(Common.DipToCurrent(60),myHeight)));
 }
// A value-25 item whose text is a single character collapses to a 1dip strip.
if (value.equals(25) && text.length()==1) {
lbl.setHeight(Common.DipToCurrent(1));}
switch (BA.switchObjectToInt(value,1000,2000)) {
case 0:
myHeight = lbl.getHeight();
 break;
case 1:
// Value 2000 makes the label 40% of the screen height less 7dip, with the text centred.
lbl.setHeight(Common.PerYToCurrent(40.0F,ba)-Common.DipToCurrent(7));
lbl.setGravity(Gravity.CENTER);
 break;
default:
 break;
}
// The wrapper is the label height plus 25dip for value 3, or plus 2dip for any other value.
if (value.equals(3)) {
_additemat(index,pnl,lbl.getHeight()+Common.DipToCurrent(25),value);
 }else {
_additemat(index,pnl,lbl.getHeight()+Common.DipToCurrent(2),value);
 }
return "";
}
/**
 * Runs for the wrapper panels created with the "panel" event prefix. It passes the sender's tag as
 * the index, along with the value stored at that index.
 */
public String _panel_click() throws Exception{
if (Common.SubExists(ba,eventTarget,eventName+"_ItemClick")) {
ConcreteViewWrapper pnl = new ConcreteViewWrapper();
pnl.setObject((View)(Common.Sender(ba)));
Common.CallSubNew3(ba,eventTarget,eventName+"_ItemClick",pnl.getTag(),items.Get((int) (BA.ObjectToNumber(pnl.getTag()))));
 }
return "";
}
/**
 * Logs the pressed panel's top, then raises <eventName>_LongClick with no arguments.
 */
public String _panel_longclick() throws Exception{
if (Common.SubExists(ba,eventTarget,eventName+"_LongClick")) {
ConcreteViewWrapper pnl = new ConcreteViewWrapper();
pnl.setObject((View)(Common.Sender(ba)));
Common.Log(BA.NumberToString(pnl.getTop()));
Common.CallSubNew(ba,eventTarget,eventName+"_LongClick");
 }
return "";
}
/**
 * Moves each later panel up by the removed height plus spacing and lowers its tag by one. The
 * inner panel then shrinks by the same amount, and the entry is dropped from both lists and from
 * the view tree.
 */
public String _removeitem(int index) throws Exception{
PanelWrapper pnl = new PanelWrapper();
PanelWrapper p = new PanelWrapper();
pnl.setObject((ViewGroup)(itemPanels.Get(index)));
int limit = items.getSize()-1;
// move the following panels up into the freed space
for (int i = index+1; i <= limit; i++) {
p.setObject((ViewGroup)(itemPanels.Get(i)));
p.setTag(i-1);
p.setTop((int) (p.getTop()-pnl.getHeight()-spacing));
 }
scrollView.getPanel().setHeight((int) (scrollView.getPanel().getHeight()-pnl.getHeight()-spacing));
items.RemoveAt(index);
itemPanels.RemoveAt(index);
pnl.RemoveView();
return "";
}

	/**
	 * Records the sender, then reports that no sub is handled here.
	 */
	@Override
	public Object callSub(String subName, Object sender, Object[] args) throws Exception {
		BA.senderHolder.set(sender);
		return BA.SubDelegator.SubNotFound;
	}
}
