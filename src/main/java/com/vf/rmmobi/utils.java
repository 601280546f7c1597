package com.vf.rmmobi;

import android.os.Build;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class utils {
    public Common __c = null;

    public static String _process_globals() throws Exception {
        return "";
    }

    /** The value as text, or the default when it is missing. */
    public static String _gettextordefault(BA _ba, Object _value, String _default) throws Exception {
        if (_value == null || BA.ObjectToString(_value).length() == 0) {
            return _default;
        }
        return BA.ObjectToString(_value);
    }

    public static float _getfontscale(BA _ba) throws Exception {
        return BA.applicationContext.getResources().getConfiguration().fontScale;
    }

    /** The UTF-8 text of a Base64 value; the default when it is not Base64 or decodes to nothing. */
    public static String _decodebase64(BA _ba, Object _value, Object _default) throws Exception {
        try {
            String _text = new String(Base64.getDecoder().decode(BA.ObjectToString(_value).trim()), StandardCharsets.UTF_8);
            if (_text.length() > 0) {
                return _text;
            }
        } catch (IllegalArgumentException e) {
            Common.Log("Not Base64");
        }
        return BA.ObjectToString(_default);
    }

    public static int _getandroidversion(BA _ba) throws Exception {
        return Build.VERSION.SDK_INT;
    }
}
