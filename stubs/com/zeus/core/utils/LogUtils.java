// Stand-in for the core SDK (com.zeus.core), which is the maker's outside code: debug logging.
package com.zeus.core.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
