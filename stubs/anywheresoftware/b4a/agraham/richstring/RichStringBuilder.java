// Stand-in for the RichString library: styles the text sections enclosed by marker pairs with spans.
package anywheresoftware.b4a.agraham.richstring;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import anywheresoftware.b4a.AbsObjectWrapper;

public class RichStringBuilder {
    /** A text with spans; each *2 call styles every section between a pair of its marker and removes the markers. */
    public static class RichString extends AbsObjectWrapper<SpannableStringBuilder> {
        public static final int STYLE_BOLD = Typeface.BOLD;

        public void Initialize(CharSequence text) {
            setObject(new SpannableStringBuilder(text));
        }

        public void BackColor2(int color, String marker) {
            applyBetween(marker, () -> new BackgroundColorSpan(color));
        }

        public void Color2(int color, String marker) {
            applyBetween(marker, () -> new ForegroundColorSpan(color));
        }

        public void Strikethrough2(String marker) {
            applyBetween(marker, StrikethroughSpan::new);
        }

        public void Underscore2(String marker) {
            applyBetween(marker, UnderlineSpan::new);
        }

        public void Style2(int style, String marker) {
            applyBetween(marker, () -> new StyleSpan(style));
        }

        public void RelativeSize2(float proportion, String marker) {
            applyBetween(marker, () -> new RelativeSizeSpan(proportion));
        }

        private interface SpanMaker {
            Object make();
        }

        /** Removes each pair of markers and spans the text that stood between them; a lone marker stays. */
        private void applyBetween(String marker, SpanMaker maker) {
            SpannableStringBuilder sb = getObject();
            int from = 0;
            while (true) {
                int start = sb.toString().indexOf(marker, from);
                if (start < 0) {
                    return;
                }
                int end = sb.toString().indexOf(marker, start + marker.length());
                if (end < 0) {
                    return;
                }
                sb.delete(end, end + marker.length());
                sb.delete(start, start + marker.length());
                end -= marker.length();
                sb.setSpan(maker.make(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = end;
            }
        }
    }
}
