/*
 * _initialize records the module and event name that cell taps call back. _addtolayout builds the
 * fixed views: a horizontal scroll view holding an inner panel, with the header panel above a
 * vertical scroll view. _loadrows fills _header and _data from a query. _build removes and
 * recreates every header label, row panel, cell label, grid line and divider from those and the
 * style fields, so setters take effect at the next _build, _loadrows or _clear. _rowpanels matches
 * rows by index. _selectedrow, -1 for none, survives _build but is reset by loading or clearing.
 */
package com.vf.rmmobi;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.sql.SQL;

// A table of query results: a header row of column names over a scrolling list of rows, one label
// a cell. A tap on a cell raises <EventName>_CellClick(col, row) in the module that made it.
public class listtable
   extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * The BA is created once per instance; the sub table is static and shared between instances.
     */
    private void innerInitialize(BA _ba) throws Exception {
      if (ba == null) {
		 ba = new BA(_ba, this, htSubs, "com.vf.rmmobi.listtable");
          if (htSubs == null) {
			ba.loadHtSubs(this.getClass());
			htSubs = ba.htSubs;
		}
       }
		if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", listtable.class).invoke(this, new Object[] {null});
		else
            ba.raiseEvent2(null, true, "class_globals", false);
    }
@Override
		public Object callSub(String sub, Object sender, Object[] args) throws Exception {
			BA.senderHolder.set(sender);
			return BA.SubDelegator.SubNotFound;
			}

public Common __c = null;
/**
 * The object whose <EventName>_CellClick sub is called when a cell is tapped.
 */
public Object _module = null;
public String _eventname = "";
/**
 * Sets a minimum number of columns for the table width, even when the header has fewer.
 */
public int _numberofcolumns = 0;
// The rows as String arrays, without the header; _header holds the column names.
public List _data = null;
public String[] _header = null;
public HorizontalScrollView _hsv = null;
public PanelWrapper _inner = null;
public PanelWrapper _pnlheader = null;
/**
 * Entry r is the panel of row r. It is rebuilt by each _build, and _paintrow reads it.
 */
public java.util.ArrayList<PanelWrapper> _rowpanels = null;
public ScrollViewWrapper _sv = null;
public int _width = 0;
public int _height = 0;
public int _selectedrow = 0;
/**
 * The width of every column, 120 dp by default.
 */
public int _columnwidth = 0;
public boolean _showdivider = false;
public int _dividerheight = 0;
public int _dividercolor = 0;
public boolean _showgrid = false;
public float _textsize = 0f;
public TypefaceWrapper[] _typefaces = null;
public int _rowheight = 0;
public int _headerheight = 0;
public int _backgroundcolor = 0;
public int[] _gradient = null;
public int[] _textcolors = null;
public int _rowcolor = 0;
public int _pressedcolor = 0;
public int _selectedtextcolor = 0;
public int _highlightcolor = 0;
public int _gravity = 0;
public int _headercolor = 0;
public int _headertextcolor = 0;
public boolean _sortable = false;
public boolean _multiselect = false;
public int _pagesize = 0;
public String  _class_globals() throws Exception{
_data = new List();
_data.Initialize();
_rowpanels = new java.util.ArrayList<>();
_header = new String[0];
_selectedrow = -1;
_columnwidth = Common.DipToCurrent(120);
_showdivider = true;
_dividerheight = 1;
_dividercolor = Colors.LightGray;
_textsize = 14f;
_rowheight = Common.DipToCurrent(30);
_headerheight = Common.DipToCurrent(30);
_backgroundcolor = Colors.White;
_textcolors = new int[] {Colors.Black};
_rowcolor = Colors.White;
_pressedcolor = Colors.LightGray;
_selectedtextcolor = Colors.Black;
_highlightcolor = Colors.LightGray;
_gravity = android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL;
_headercolor = Colors.Gray;
_headertextcolor = Colors.White;
return "";
}
// _flag is not used: the caller always passes True and the table has nothing that depends on it.
public String  _initialize(BA _ba,Object _mmodule,String _meventname,int _columns,int _cellgravity,boolean _flag) throws Exception{
innerInitialize(_ba);
_module = _mmodule;
_eventname = _meventname;
// Used only to widen the table, through the column count in _build.
_numberofcolumns = _columns;
_gravity = _cellgravity;
return "";
}
// The header row stays on top; the rows scroll below it, and both scroll sideways together.
public String  _addtolayout(ActivityWrapper _parent,int _left,int _top,int _mwidth,int _mheight) throws Exception{
_width = _mwidth;
_height = _mheight;
_hsv = new HorizontalScrollView(ba.context);
_inner = new PanelWrapper();
_inner.Initialize(ba, "");
// Starts at the given width; _build widens it when the columns need more space.
_hsv.addView(_inner.getObject(), new FrameLayout.LayoutParams(_mwidth, _mheight));
_pnlheader = new PanelWrapper();
_pnlheader.Initialize(ba, "");
_inner.AddView(_pnlheader.getObject(), 0, 0, _mwidth, _headerheight);
_sv = new ScrollViewWrapper();
_sv.Initialize2(ba, 0, "");
// Clamped at 0 for when the header is taller than the whole table.
_inner.AddView(_sv.getObject(), 0, _headerheight, _mwidth, Math.max(0, _mheight - _headerheight));
_parent.AddView(_hsv, _left, _top, _mwidth, _mheight);
// The views exist now, so this draws whatever header and rows are already held.
_build();
return "";
}
// _flag is not used (the caller always passes True). NULL values become "".
public String  _loadrows(SQL _sql,String _query,boolean _flag) throws Exception{
SQL.CursorWrapper _cur = new SQL.CursorWrapper();
_cur.setObject(_sql.ExecQuery(_query));
// The column names come from the query and replace any previous header.
_header = new String[_cur.getColumnCount()];
for (int _c = 0; _c < _header.length; _c++) {
_header[_c] = _cur.GetColumnName(_c);
}
_data.Clear();
for (int _i = 0; _i < _cur.getRowCount(); _i++) {
_cur.setPosition(_i);
String[] _row = new String[_header.length];
for (int _c = 0; _c < _row.length; _c++) {
String _v = _cur.GetString2(_c);
_row[_c] = _v == null ? "" : _v;
}
_data.Add(_row);
}
_cur.Close();
// Reset because the old index may now point to a different row.
_selectedrow = -1;
_build();
return "";
}
public int  _getrowcount() throws Exception{
return _data.getSize();
}
public String  _getcellvalue(int _col,int _row) throws Exception{
// Row and column are zero-based, the same indices that CellClick reports.
return ((String[]) _data.Get(_row))[_col];
}
public String  _clear() throws Exception{
_data.Clear();
_header = new String[0];
_selectedrow = -1;
_build();
return "";
}
// Lays the header and the rows out again from the current data and style.
public String  _build() throws Exception{
// Before _addtolayout there are no views to fill. The data is kept and drawn once the table is
// laid out.
if (_hsv == null) {
return "";
}
int _cols = Math.max(_header.length, _numberofcolumns);
// For example, with 360 px columns, 5 columns and a 1080 px width, the table is 1800 px wide and
// scrolls sideways. With 2 columns it stays 1080 px.
int _tablewidth = Math.max(_width, _cols * _columnwidth);
int _divider = _showdivider ? _dividerheight : 0;
_hsv.setBackground(new ColorDrawable(_backgroundcolor));
_inner.setWidth(_tablewidth);
_pnlheader.RemoveAllViews();
_pnlheader.setWidth(_tablewidth);
_pnlheader.setHeight(_headerheight);
_pnlheader.setColor(_headercolor);
for (int _c = 0; _c < _header.length; _c++) {
LabelWrapper _lbl = _newlabel(_c, _header[_c], _headertextcolor);
_lbl.getObject().setTypeface(_lbl.getObject().getTypeface(), Typeface.BOLD);
_pnlheader.AddView(_lbl.getObject(), _c * _columnwidth, 0, _columnwidth, _headerheight);
_addgrid(_pnlheader, _c, _headerheight);
}
_sv.setTop(_headerheight);
_sv.setWidth(_tablewidth);
_sv.setHeight(Math.max(0, _height - _headerheight));
PanelWrapper _body = _sv.getPanel();
_body.RemoveAllViews();
_rowpanels.clear();
// Each row takes its height plus the divider. For example, 10 rows of 90 px with a 1 px divider
// make the body 910 px tall.
_body.setHeight(_data.getSize() * (_rowheight + _divider));
for (int _r = 0; _r < _data.getSize(); _r++) {
String[] _row = (String[]) _data.Get(_r);
PanelWrapper _pnlrow = new PanelWrapper();
_pnlrow.Initialize(ba, "");
_body.AddView(_pnlrow.getObject(), 0, _r * (_rowheight + _divider), _tablewidth, _rowheight);
_rowpanels.add(_pnlrow);
for (int _c = 0; _c < _row.length; _c++) {
LabelWrapper _lbl = _newlabel(_c, _row[_c], 0);
StateListDrawable _states = new StateListDrawable();
// The first matching state wins, so the pressed state must come before the empty state array,
// which matches every state.
_states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(_pressedcolor));
_states.addState(new int[0], new ColorDrawable(Colors.Transparent));
_lbl.setBackground(_states);
// Final copies let the click listener capture this cell's column and row.
final int _col = _c;
final int _rowindex = _r;
_lbl.getObject().setOnClickListener(v -> _cellclicked(_col, _rowindex));
_pnlrow.AddView(_lbl.getObject(), _c * _columnwidth, 0, _columnwidth, _rowheight);
_addgrid(_pnlrow, _c, _rowheight);
}
// Runs after the cell labels are added, because it sets their colours. Until then the labels are
// created with colour 0, which is transparent.
_paintrow(_r);
if (_divider > 0) {
PanelWrapper _line = new PanelWrapper();
_line.Initialize(ba, "");
_line.setColor(_dividercolor);
// The divider sits just below its row, inside the gap left for it.
_body.AddView(_line.getObject(), 0, _r * (_rowheight + _divider) + _rowheight, _tablewidth, _divider);
}
}
return "";
}
// The selected (highlight colour, selected text colour) or plain look of row _r.
public String  _paintrow(int _r) {
// Requires that _build has already created panel r.
PanelWrapper _pnlrow = _rowpanels.get(_r);
boolean _selected = _r == _selectedrow;
_pnlrow.setBackground(_rowbackground(_selected ? _highlightcolor : _rowcolor));
for (int _i = 0; _i < _pnlrow.getNumberOfViews(); _i++) {
View _v = _pnlrow.GetView(_i).getObject();
// The TextView check skips the grid lines, which are panels.
if (_v instanceof android.widget.TextView) {
((android.widget.TextView) _v).setTextColor(_selected ? _selectedtextcolor : _textcolors[_r % _textcolors.length]);
}
}
return "";
}
// The tapped row becomes the selected one; then the module's <EventName>_CellClick(col, row) runs.
public String  _cellclicked(int _col,int _row) {
int _old = _selectedrow;
_selectedrow = _row;
// The old row is repainted plain, but only if it still has a panel.
if (_old >= 0 && _old < _rowpanels.size()) {
_paintrow(_old);
}
_paintrow(_row);
// For example, an event name of "lt" calls lt_CellClick(col, row) in the module.
Common.CallSubNew3(ba, _module, _eventname + "_CellClick", (Object) _col, (Object) _row);
return "";
}
public LabelWrapper  _newlabel(int _col,String _text,int _textcolor) {
LabelWrapper _lbl = new LabelWrapper();
_lbl.Initialize(ba, "");
_lbl.setText(_text);
_lbl.setTextColor(_textcolor);
_lbl.setTextSize(_textsize);
_lbl.setGravity(_gravity);
_lbl.getObject().setSingleLine(true);
_lbl.getObject().setPadding(Common.DipToCurrent(4), 0, Common.DipToCurrent(4), 0);
// A typeface applies only to its own column, and only when it is set and initialized.
if (_typefaces != null && _col < _typefaces.length && _typefaces[_col] != null && _typefaces[_col].IsInitialized()) {
_lbl.setTypeface(_typefaces[_col].getObject());
}
return _lbl;
}
// With the grid shown, a line of the divider colour closes each cell on its right.
public String  _addgrid(PanelWrapper _pnl,int _col,int _h) {
if (_showgrid) {
PanelWrapper _line = new PanelWrapper();
_line.Initialize(ba, "");
_line.setColor(_dividercolor);
// The line covers the last pixel of the cell, at (col + 1) × column width − 1.
_pnl.AddView(_line.getObject(), (_col + 1) * _columnwidth - 1, 0, 1, _h);
}
return "";
}
// The row colour, under the gradient when one is set (its colours run from top to bottom).
public Drawable  _rowbackground(int _color) {
// With fewer than two colours, the row is a plain colour.
if (_gradient == null || _gradient.length < 2) {
return new ColorDrawable(_color);
}
// The gradient is drawn over the colour, since the later layer is on top.
return new LayerDrawable(new Drawable[] {new ColorDrawable(_color),
new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, _gradient)});
}
public String  _setdividerheight(int _h) throws Exception{
_dividerheight = _h;
return "";
}
public String  _settextsize(float _size) throws Exception{
_textsize = _size;
return "";
}
public String  _settypefaces(TypefaceWrapper[] _tfs) throws Exception{
_typefaces = _tfs;
return "";
}
public String  _setrowheight(int _h) throws Exception{
// Also moves every later row and divider down, since row positions come from this height.
_rowheight = _h;
return "";
}
public String  _setbackgroundcolor(int _color) throws Exception{
_backgroundcolor = _color;
return "";
}
public String  _setgradient(int[] _colors) throws Exception{
_gradient = _colors;
return "";
}
public String  _settextcolors(int[] _colors) throws Exception{
// Row r takes colour r mod the number of colours.
_textcolors = _colors.length == 0 ? new int[] {Colors.Black} : _colors;
return "";
}
public String  _setrowcolor(int _color) throws Exception{
_rowcolor = _color;
return "";
}
public String  _setpressedcolor(int _color) throws Exception{
_pressedcolor = _color;
return "";
}
public String  _setselectedtextcolor(int _color) throws Exception{
_selectedtextcolor = _color;
return "";
}
public String  _setgravity(int _g) throws Exception{
_gravity = _g;
return "";
}
public String  _setheadercolor(int _color) throws Exception{
_headercolor = _color;
return "";
}
public String  _setheadertextcolor(int _color) throws Exception{
_headertextcolor = _color;
return "";
}
// The background of the selected (last tapped) row.
public String  _sethighlightcolor(int _color) throws Exception{
_highlightcolor = _color;
return "";
}
public String  _setdividercolor(int _color) throws Exception{
_dividercolor = _color;
return "";
}
public String  _setheaderheight(int _h) throws Exception{
// _build uses this for the header panel and for the top and height of the row list.
_headerheight = _h;
return "";
}
// Stored only: the table has no sorting.
public String  _setsortable(boolean _value) throws Exception{
_sortable = _value;
return "";
}
// Stored only: one row is selected at a time.
public String  _setmultiselect(boolean _value) throws Exception{
_multiselect = _value;
return "";
}
public String  _setshowgrid(boolean _value) throws Exception{
_showgrid = _value;
return "";
}
// Stored only: all rows are shown in one scrolling list.
public String  _setpagesize(int _size) throws Exception{
_pagesize = _size;
return "";
}
}
