// Stand-in for the B4A runtime's Msgbox state: the app shows no modal dialogs, so dismiss has nothing to close.
package anywheresoftware.b4a;

public class Msgbox {
    public static boolean isDismissing;

    public static void dismiss(boolean closeAll) {
        isDismissing = true;
    }
}
