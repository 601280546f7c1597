/*
 * Positions every named view for the general layout after applying a 0.3 scale rate and scaling
 * all views. Sizes come from fractions of width and height plus fixed gaps multiplied by scale.
 * Most positions are read back from views placed earlier, so the statements must stay in this
 * order. The screen splits into a left column (paneli over panellsti), a right column (panelrt
 * over panelr, then panelmsg and panelclaim sharing one rectangle) and a bottom row of buttons.
 * Every (int) cast truncates toward zero.
 */
package com.vf.rmmobi.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_1{

/**
 * The map must hold every name used below. width and height feed the fractional sizes, and scale
 * multiplies every fixed offset.
 */
public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
// views.get returns null for a missing name, so the .vw access would then throw
// NullPointerException. Examples below use width 1000, height 600 and scale 1, which makes paneli
// 298 by 144 at the top-left corner.
views.get("paneli").vw.setLeft((int)(0d*scale));
views.get("paneli").vw.setTop((int)(0d*scale));
views.get("paneli").vw.setWidth((int)((0.298d *width)));
views.get("paneli").vw.setHeight((int)((0.24d *height)));

// panelrt starts 2*scale right of paneli, giving left 300, width 700 and height 52 (0.087*600 =
// 52.2, truncated).
views.get("panelrt").vw.setLeft((int)(views.get("paneli").vw.getWidth()+2d*scale));
views.get("panelrt").vw.setTop((int)(0d*scale));

views.get("panelrt").vw.setWidth((int)((0.7020000000000001d *width-2d*scale)));
views.get("panelrt").vw.setHeight((int)((0.087d *height)));

// buttonclaim is a square 7*scale smaller than panelrt's height (45). Its top centres it and then
// shifts it 3.5*scale down: 26 - 22.5 + 3.5 = 7.
views.get("buttonclaim").vw.setHeight((int)((views.get("panelrt").vw.getHeight()-7d*scale)));
views.get("buttonclaim").vw.setWidth((int)((views.get("panelrt").vw.getHeight()-7d*scale)));

views.get("buttonclaim").vw.setLeft((int)(5d*scale));
views.get("buttonclaim").vw.setTop((int)(views.get("panelrt").vw.getHeight()/2d-views.get("buttonclaim").vw.getHeight()/2d+3.5d*scale));


views.get("lbltime").vw.setHeight((int)((views.get("panelrt").vw.getHeight()-7d*scale)));
views.get("lbltime").vw.setWidth((int)((200d*scale)));
// lbltime's left is buttonclaim's left plus one panelrt height: 5 + 52 = 57.
views.get("lbltime").vw.setLeft((int)((1d)*(views.get("buttonclaim").vw.getLeft())+views.get("panelrt").vw.getHeight()));
views.get("lbltime").vw.setTop((int)(views.get("panelrt").vw.getHeight()/2d-views.get("lbltime").vw.getHeight()/2d+3.5d*scale));


// button6 is a panelrt-height square flush with panelrt's right edge, so its left is 700 - 52 =
// 648. Its top, 26 - 26 + 2.5, truncates to 2.
views.get("button6").vw.setLeft((int)(((1d)*(views.get("panelrt").vw.getWidth())-views.get("panelrt").vw.getHeight())));
views.get("button6").vw.setWidth((int)((1d)*(views.get("panelrt").vw.getHeight())));
views.get("button6").vw.setHeight((int)((1d)*(views.get("panelrt").vw.getHeight())));
views.get("button6").vw.setTop((int)(views.get("panelrt").vw.getHeight()/2d-views.get("button6").vw.getHeight()/2d+2.5d*scale));


views.get("lbldist").vw.setHeight((int)((views.get("panelrt").vw.getHeight()-7d*scale)));
views.get("lbldist").vw.setWidth((int)((100d*scale)));
// lbldist is placed back from the right edge, leaving room for six button6 widths: 700 - 104 - 312
// = 284. This needs button6 sized first.
views.get("lbldist").vw.setLeft((int)(views.get("panelrt").vw.getWidth()-104d*scale-views.get("button6").vw.getWidth()*6d));
views.get("lbldist").vw.setTop((int)(views.get("panelrt").vw.getHeight()/2d-views.get("lbldist").vw.getHeight()/2d));

// btnimmed and button7 follow lbldist from left to right, each twice panelrt's height wide: lefts
// 416 and 530, width 104.
views.get("btnimmed").vw.setLeft((int)((1d)*(views.get("lbldist").vw.getLeft())+views.get("lbldist").vw.getWidth()+32d*scale));
views.get("btnimmed").vw.setWidth((int)((1d)*(views.get("panelrt").vw.getHeight())*2));
views.get("btnimmed").vw.setHeight((int)((1d)*(views.get("panelrt").vw.getHeight())));
views.get("btnimmed").vw.setTop((int)(2d*scale));

views.get("button7").vw.setLeft((int)((1d)*(views.get("btnimmed").vw.getLeft())+views.get("btnimmed").vw.getWidth()+10d*scale));
views.get("button7").vw.setWidth((int)((1d)*(views.get("btnimmed").vw.getWidth())));
views.get("button7").vw.setHeight((int)((1d)*(views.get("panelrt").vw.getHeight())));
views.get("button7").vw.setTop((int)(2d*scale));


views.get("lblid").vw.setLeft((int)(0d*scale));
views.get("lblid").vw.setTop((int)(0d*scale));

// lblid takes paneli's width minus 0.113*width (298 - 113 = 185) and is 56 high.
views.get("lblid").vw.setWidth((int)((views.get("paneli").vw.getWidth()-(0.113d *width))));
views.get("lblid").vw.setHeight((int)((0.094d *height)));

views.get("btnrttype").vw.setHeight((int)((1d)*(views.get("lblid").vw.getHeight())));
views.get("btnrttype").vw.setWidth((int)((1d)*(views.get("lblid").vw.getHeight())));

// btnrttype is sized from lblid (a 56 square) but placed after lbltime (57 + 200 + 4 = 261), so
// lbltime must already be positioned.
views.get("btnrttype").vw.setLeft((int)((1d)*(views.get("lbltime").vw.getLeft())+views.get("lbltime").vw.getWidth()+4d*scale));
views.get("btnrttype").vw.setTop((int)(0d));


views.get("lbllogtime").vw.setLeft((int)(views.get("lblid").vw.getWidth()+2d*scale));
views.get("lbllogtime").vw.setTop((int)(0d*height));

// lbllogtime fills the rest of paneli's top row: left 187, width 298 - 185 - 2 = 111.
views.get("lbllogtime").vw.setWidth((int)((views.get("paneli").vw.getWidth()-(views.get("lblid").vw.getWidth())-2d*scale)));
views.get("lbllogtime").vw.setHeight((int)((0.094d *height)));



views.get("label2").vw.setLeft((int)(0d*width));
views.get("label2").vw.setTop((int)(views.get("lblid").vw.getHeight()+3d*scale));

views.get("label2").vw.setWidth((int)((views.get("paneli").vw.getWidth()-(0.113d *width))));
views.get("label2").vw.setHeight((int)((0.077d *height)));


// The second row splits paneli's width into three parts. label2 is 185 wide, lblzonep is 298 - 258
// = 40 wide at 187, and lblzone is 298 - 185 - 40 - 4 = 69 wide at 229. lblzone's width subtracts
// the other two, so they must be set first.
views.get("lblzonep").vw.setLeft((int)(views.get("label2").vw.getWidth()+2d*scale));
views.get("lblzonep").vw.setTop((int)(views.get("lblid").vw.getHeight()+3d*scale));

views.get("lblzonep").vw.setWidth((int)((views.get("paneli").vw.getWidth()-(0.258d *width))));
views.get("lblzonep").vw.setHeight((int)((0.077d *height)));


views.get("lblzone").vw.setLeft((int)(views.get("label2").vw.getWidth()+views.get("lblzonep").vw.getWidth()+4d*scale));
views.get("lblzone").vw.setTop((int)(views.get("lblid").vw.getHeight()+3d*scale));

views.get("lblzone").vw.setWidth((int)((views.get("paneli").vw.getWidth()-views.get("label2").vw.getWidth()-views.get("lblzonep").vw.getWidth()-4d*scale)));
views.get("lblzone").vw.setHeight((int)((0.077d *height)));



views.get("lblzoned").vw.setLeft((int)(0d*scale));
// lblzoned spans the whole row plus its gaps (298). It takes whatever height of paneli is left
// below the two rows: 144 - 56 - 46 - 5 = 37.
views.get("lblzoned").vw.setTop((int)(views.get("lblid").vw.getHeight()+views.get("label2").vw.getHeight()+5d*scale));

views.get("lblzoned").vw.setWidth((int)(views.get("label2").vw.getWidth()+views.get("lblzonep").vw.getWidth()+views.get("lblzone").vw.getWidth()+4d*scale));
views.get("lblzoned").vw.setHeight((int)((views.get("paneli").vw.getHeight()-views.get("lblid").vw.getHeight()-views.get("label2").vw.getHeight()-5d*scale)));

// panelr sits under panelrt in the right column: top 54, height 313.
views.get("panelr").vw.setLeft((int)(views.get("paneli").vw.getWidth()+2d*scale));
views.get("panelr").vw.setTop((int)(views.get("panelrt").vw.getHeight()+2d*scale));

views.get("panelr").vw.setWidth((int)((0.7020000000000001d *width-2d*scale)));
views.get("panelr").vw.setHeight((int)((0.523d *height)));

// panellsti sits under paneli with the same width: top 146, height 390.
views.get("panellsti").vw.setLeft((int)(0d*scale));
views.get("panellsti").vw.setTop((int)(views.get("paneli").vw.getHeight()+2d*scale));
views.get("panellsti").vw.setWidth((int)((views.get("paneli").vw.getWidth())));
views.get("panellsti").vw.setHeight((int)((0.65d *height)));

// panelmsg starts at panelr's bottom edge (52 + 313 + 2 = 367) and fills down to 0.89 of the
// height: 534 - 313 - 52 = 169.
views.get("panelmsg").vw.setLeft((int)(views.get("paneli").vw.getWidth()+2d*scale));
views.get("panelmsg").vw.setTop((int)(views.get("panelr").vw.getHeight()+views.get("panelrt").vw.getHeight()+2d*scale));
views.get("panelmsg").vw.setWidth((int)((views.get("panelrt").vw.getWidth())));
views.get("panelmsg").vw.setHeight((int)((0.89d *height-views.get("panelr").vw.getHeight()-views.get("panelrt").vw.getHeight())));

// panelclaim is shown and gets the same rectangle as panelmsg, so the two overlap.
views.get("panelclaim").vw.setVisible(BA.parseBoolean("true"));
views.get("panelclaim").vw.setLeft((int)(views.get("paneli").vw.getWidth()+2d*scale));
views.get("panelclaim").vw.setTop((int)(views.get("panelr").vw.getHeight()+views.get("panelrt").vw.getHeight()+2d*scale));
views.get("panelclaim").vw.setWidth((int)((views.get("panelrt").vw.getWidth())));
views.get("panelclaim").vw.setHeight((int)((0.89d *height-views.get("panelr").vw.getHeight()-views.get("panelrt").vw.getHeight())));

// The four claim buttons each take a quarter of panelclaim's width less 5*scale (170) and 75% of
// its height (126).
views.get("button8").vw.setWidth((int)((views.get("panelclaim").vw.getWidth()/4d-5d*scale)));
views.get("button8").vw.setHeight((int)((views.get("panelclaim").vw.getHeight()*75d/100)));
views.get("button8").vw.setLeft((int)(0d*scale));
views.get("button8").vw.setTop((int)(0d*scale));

views.get("button9").vw.setWidth((int)((views.get("panelclaim").vw.getWidth()/4d-5d*scale)));
views.get("button9").vw.setHeight((int)((views.get("panelclaim").vw.getHeight()*75d/100)));
// button9's left uses its own just-set width, not button8's; the two are equal, giving 177. Later
// buttons chain 7*scale apart, at 354 and 531.
views.get("button9").vw.setLeft((int)(0d*scale+views.get("button9").vw.getWidth()+7d*scale));
views.get("button9").vw.setTop((int)(0d*scale));

views.get("button11").vw.setWidth((int)((views.get("panelclaim").vw.getWidth()/4d-5d*scale)));
views.get("button11").vw.setHeight((int)((views.get("panelclaim").vw.getHeight()*75d/100)));
views.get("button11").vw.setLeft((int)(views.get("button9").vw.getLeft()+views.get("button9").vw.getWidth()+7d*scale));
views.get("button11").vw.setTop((int)(0d*scale));

views.get("button10").vw.setWidth((int)((views.get("panelclaim").vw.getWidth()/4d-5d*scale)));
views.get("button10").vw.setHeight((int)((views.get("panelclaim").vw.getHeight()*75d/100)));
views.get("button10").vw.setLeft((int)(views.get("button11").vw.getLeft()+views.get("button11").vw.getWidth()+7d*scale));
views.get("button10").vw.setTop((int)(0d*scale));

// The bottom row starts below paneli and panellsti with two 2*scale gaps (144 + 2 + 390 + 2 =
// 538). Its height is what remains less 6*scale: 600 - 144 - 390 - 6 = 60.
views.get("button1").vw.setLeft((int)(0d*scale));
views.get("button1").vw.setTop((int)(views.get("paneli").vw.getHeight()+2d*scale+views.get("panellsti").vw.getHeight()+2d*scale));

views.get("button1").vw.setWidth((int)((0.2d *width-2d*scale)));
views.get("button1").vw.setHeight((int)((1d *height-views.get("paneli").vw.getHeight()-views.get("panellsti").vw.getHeight()-6d*scale)));

views.get("button2").vw.setLeft((int)(views.get("button1").vw.getWidth()+2d*scale));
views.get("button2").vw.setTop((int)(views.get("paneli").vw.getHeight()+2d*scale+views.get("panellsti").vw.getHeight()+2d*scale));

views.get("button2").vw.setWidth((int)((0.2d *width-2d*scale)));
views.get("button2").vw.setHeight((int)((1d *height-views.get("paneli").vw.getHeight()-views.get("panellsti").vw.getHeight()-6d*scale)));

// button3 onward chain off the previous button's left plus its width plus 2*scale: 400, then 600.
views.get("button3").vw.setLeft((int)((1d)*(views.get("button2").vw.getLeft())+views.get("button2").vw.getWidth()+2d*scale));
views.get("button3").vw.setTop((int)(views.get("paneli").vw.getHeight()+2d*scale+views.get("panellsti").vw.getHeight()+2d*scale));

views.get("button3").vw.setWidth((int)((0.2d *width-2d*scale)));
views.get("button3").vw.setHeight((int)((1d *height-views.get("paneli").vw.getHeight()-views.get("panellsti").vw.getHeight()-6d*scale)));

views.get("button4").vw.setLeft((int)((1d)*(views.get("button3").vw.getLeft())+views.get("button3").vw.getWidth()+2d*scale));
views.get("button4").vw.setTop((int)(views.get("paneli").vw.getHeight()+2d*scale+views.get("panellsti").vw.getHeight()+2d*scale));

views.get("button4").vw.setWidth((int)((0.14d *width)));
views.get("button4").vw.setHeight((int)((1d *height-views.get("paneli").vw.getHeight()-views.get("panellsti").vw.getHeight()-6d*scale)));

// button4a sits against button4 with no gap and copies its top and height, so 0.14 + 0.06 fill one
// 0.2 slot. Their lefts are 600 and 740.
views.get("button4a").vw.setLeft((int)((1d)*(views.get("button4").vw.getLeft())+views.get("button4").vw.getWidth()));
views.get("button4a").vw.setTop((int)((1d)*(views.get("button4").vw.getTop())));

views.get("button4a").vw.setWidth((int)((0.06d *width)));
views.get("button4a").vw.setHeight((int)((1d)*(views.get("button4").vw.getHeight())));

// button5 follows at 740 + 60 + 2 = 802, and its 198 width ends at 1000.
views.get("button5").vw.setLeft((int)((1d)*(views.get("button4a").vw.getLeft())+views.get("button4a").vw.getWidth()+2d*scale));
views.get("button5").vw.setTop((int)(views.get("paneli").vw.getHeight()+2d*scale+views.get("panellsti").vw.getHeight()+2d*scale));

views.get("button5").vw.setWidth((int)((0.2d *width-2d*scale)));
views.get("button5").vw.setHeight((int)((1d *height-views.get("paneli").vw.getHeight()-views.get("panellsti").vw.getHeight()-6d*scale)));

}
}
