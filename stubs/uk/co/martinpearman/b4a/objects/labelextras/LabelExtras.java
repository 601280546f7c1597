// Stand-in for the LabelExtras library: sets a drawable's bounds before it is put on a label.
package uk.co.martinpearman.b4a.objects.labelextras;

import android.graphics.drawable.Drawable;

public class LabelExtras {
    /** Sets the drawable's bounds in pixels; does nothing for a null drawable. */
    public static void SetDrawableBounds(Drawable drawable, int left, int top, int right, int bottom) {
        if (drawable != null) {
            drawable.setBounds(left, top, right, bottom);
        }
    }
}
