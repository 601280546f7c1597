// Stand-in for the B4A StringUtils library: text measuring.
package anywheresoftware.b4a.objects;

import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.view.ViewGroup;
import android.widget.TextView;

public class StringUtils {
    /**
     * The height in pixels of the text laid out at the label's width (from its layout params, less
     * its padding and compound drawables) in the label's paint and line spacing.
     */
    public int MeasureMultilineTextHeight(TextView label, CharSequence text) {
        ViewGroup.LayoutParams lp = label.getLayoutParams();
        int width = lp != null && lp.width >= 0 ? lp.width : label.getWidth();
        // Drawables set as start and end count before the label is laid out (which resolves them to
        // left and right).
        int icons = Math.max(sides(label, label.getCompoundDrawables()),
                sides(label, label.getCompoundDrawablesRelative()));
        width = Math.max(1, width - label.getPaddingLeft() - label.getPaddingRight() - icons);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), label.getPaint(), width)
                .setLineSpacing(label.getLineSpacingExtra(), label.getLineSpacingMultiplier())
                .setIncludePad(label.getIncludeFontPadding())
                .build();
        return layout.getHeight();
    }

    private static int sides(TextView label, Drawable[] d) {
        int w = 0;
        for (int i = 0; i < 3; i += 2) {
            w += d[i] == null ? 0 : d[i].getBounds().width() + label.getCompoundDrawablePadding();
        }
        return w;
    }
}
