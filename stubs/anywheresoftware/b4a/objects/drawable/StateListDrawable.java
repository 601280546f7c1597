// Stand-in for the B4A StateListDrawable wrapper: an Android StateListDrawable.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.drawable.Drawable;

import anywheresoftware.b4a.AbsObjectWrapper;

public class StateListDrawable extends AbsObjectWrapper<android.graphics.drawable.StateListDrawable> {
    public void Initialize() {
        setObject(new android.graphics.drawable.StateListDrawable());
    }

    /** Shows the drawable in the given state (an android.R.attr.state_* value); a null drawable is skipped. */
    public void AddState(int state, Drawable drawable) {
        if (drawable != null) {
            getObject().addState(new int[] {state}, drawable);
        }
    }

    /** Shows the drawable in every state that no earlier entry matched; a null drawable is skipped. */
    public void AddCatchAllState(Drawable drawable) {
        if (drawable != null) {
            getObject().addState(new int[0], drawable);
        }
    }
}
