package logging

import android.util.Log

/** The app's logging helper: both levels write to android.util.Log at error level. */
object Log2 {
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }
}
