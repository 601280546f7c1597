/*
 * Autoscales every view, then centres an error panel at three quarters of the screen. It sizes the
 * title, text labels and a full-width bottom close button from that panel. Later steps read
 * earlier results, so the order matters.
 */
package com.vf.rmmobi.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_frmerror_template {

    public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
        LayoutBuilder.setScaleRate(0.3);
        LayoutBuilder.scaleAll(views);

        views.get("pnlover_error").vw.setWidth((int) (0.75 * width));
        views.get("pnlover_error").vw.setHeight((int) (0.75 * height));
        // Centring uses the size just set. On an 800x600 screen the panel is 600x450, so left is
        // 400 - 300 = 100 and top is 300 - 225 = 75.
        views.get("pnlover_error").vw.setLeft((int) (0.5 * width - views.get("pnlover_error").vw.getWidth() / 2));
        views.get("pnlover_error").vw.setTop((int) (0.5 * height - views.get("pnlover_error").vw.getHeight() / 2));

        // The title takes the panel width left after imageview1's scaled width and an 18-unit
        // scaled margin.
        views.get("lbltitle").vw.setWidth((int) (views.get("pnlover_error").vw.getWidth() - views.get("imageview1").vw.getWidth() - 18.0 * scale));
        views.get("lbltitle").vw.setTop((int) (10.0 * scale));

        views.get("lbltitle").vw.setHeight((int) (views.get("pnlover_error").vw.getHeight() * 12.0 / 100.0));

        views.get("label1").vw.setWidth((int) (views.get("pnlover_error").vw.getWidth() - 18.0 * scale));
        // The comment starts 6 scaled units below label1's bottom edge, and only scaleAll places
        // label1 vertically.
        views.get("lblcomment").vw.setTop((int) (views.get("label1").vw.getTop() + views.get("label1").vw.getHeight() + 6.0 * scale));

        views.get("lblcomment").vw.setWidth((int) (views.get("pnlover_error").vw.getWidth() - 18.0 * scale));

        views.get("btnclose").vw.setLeft((int) (0.0 * scale));
        views.get("btnclose").vw.setWidth(views.get("pnlover_error").vw.getWidth());
        views.get("btnclose").vw.setHeight((int) (views.get("pnlover_error").vw.getHeight() * 16.0 / 100.0));
        // Pins the button to the panel's bottom edge. For a 450 panel it is 72 high, with its top
        // at 378.
        views.get("btnclose").vw.setTop(views.get("pnlover_error").vw.getHeight() - views.get("btnclose").vw.getHeight());

        // The comment fills the space from label1's bottom to the close button, less a 10-unit
        // gap, so the button must be sized first.
        views.get("lblcomment").vw.setHeight((int) (views.get("pnlover_error").vw.getHeight() - (views.get("label1").vw.getTop() + views.get("label1").vw.getHeight()) - views.get("btnclose").vw.getHeight() - 10.0 * scale));

    }

}
