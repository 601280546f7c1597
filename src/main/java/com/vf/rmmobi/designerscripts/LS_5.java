/*
 * Autoscales every view in the layout's map at rate 0.3 when the general designer script runs.
 */
package com.vf.rmmobi.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_5 {

    public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {    //scaling for all resolutions

        // Set before scaleAll, which reads this rate.
        LayoutBuilder.setScaleRate(0.3);
        LayoutBuilder.scaleAll(views);

    }
}
