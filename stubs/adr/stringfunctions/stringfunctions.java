// Stand-in for the StringFunctions library class, under the member names the app calls.
package adr.stringfunctions;

import java.util.regex.Pattern;

import anywheresoftware.b4a.BA;

public class stringfunctions {
    public String _initialize(BA ba) {
        return "";
    }

    /** Whether the text is blank (null, empty or only white space). */
    public boolean _vvv5(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The index-th field (from 0) of text split on separator, or "" when there is no such field. */
    public String _vvvvvv6(String text, String separator, int index) {
        if (text == null || index < 0) {
            return "";
        }
        String[] fields = text.split(Pattern.quote(separator), -1);
        return index < fields.length ? fields[index] : "";
    }
}
