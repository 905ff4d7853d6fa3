/*
 * Flutter plugin that implements NativeChannelApi. It registers the handlers on attach, keeps the
 * application context for package lookups, and clears the handlers on detach. getMetaData reads
 * one string entry from the app's manifest meta-data.
 */
package app.bridge

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin

class OrientationPlugin : FlutterPlugin, NativeChannelApi {
    private lateinit var application: Application

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        NativeChannelApi.setUp(binding.binaryMessenger, this)
        // getMetaData depends on this field, which is set only by this attach step.
        application = binding.applicationContext as Application
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        NativeChannelApi.setUp(binding.binaryMessenger, null)
    }

    override fun getMetaData(key: String): String {
        val ai: ApplicationInfo
        try {
            // Android 13 deprecates the int-flag overload of getApplicationInfo, so newer versions
            // pass the same flag wrapped in ApplicationInfoFlags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ai = application.packageManager.getApplicationInfo(
                    application.packageName,
                    PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                )
            } else {
                ai = application.packageManager.getApplicationInfo(
                    application.packageName,
                    PackageManager.GET_META_DATA
                )
            }
            val bundle = ai.metaData
            // A missing key or metadata bundle gives an empty string, as does an unknown package
            // name.
            return bundle?.getString(key) ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // Reached only when the package lookup throws NameNotFoundException.
        return ""
    }

    override fun forceOrientation(orientation: Long) {}
}
