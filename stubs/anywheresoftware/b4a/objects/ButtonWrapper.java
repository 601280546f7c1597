// Stand-in for the B4A runtime's ButtonWrapper: an Android Button.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.Button;

public class ButtonWrapper extends TextViewWrapper<Button> {
    @Override
    protected Button createView(Context context) {
        Button b = new Button(context);
        // The layout gives the height: no padding of the theme's above and below the text
        b.setPadding(b.getPaddingLeft(), 0, b.getPaddingRight(), 0);
        return b;
    }
}
