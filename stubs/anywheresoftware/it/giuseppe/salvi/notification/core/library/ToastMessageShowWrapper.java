// Stand-in for the custom toast library's ToastMessageShowWrapper: a plain Android Toast.
package anywheresoftware.it.giuseppe.salvi.notification.core.library;

import android.widget.Toast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class ToastMessageShowWrapper extends AbsObjectWrapper<Toast> {
    public void Initialize(BA ba, String eventName) {
        setObject(Toast.makeText(ba.context, "", Toast.LENGTH_SHORT));
    }

    /** Hides the toast if it is showing. */
    public void Cancel() {
        if (getObject() != null) {
            getObject().cancel();
        }
    }
}
