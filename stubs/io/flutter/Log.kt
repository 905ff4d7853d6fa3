// Stand-in for the Flutter engine's logger (io.flutter.Log), which no registry here serves.
package io.flutter

object Log {
    fun e(tag: String, message: String) {
        android.util.Log.e(tag, message)
    }
}
