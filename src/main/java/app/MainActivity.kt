/*
 * Hosts the Flutter engine and, once the base setup has run, attaches three plug-ins to it, whose
 * channels the tests then reach through that engine's messenger.
 */
package app

import app.bridge.OnionShieldChannelImpl
import app.bridge.OrientationPlugin
import app.bridge.QuaneZoChannelImpl
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(OrientationPlugin())
        flutterEngine.plugins.add(OnionShieldChannelImpl())
        flutterEngine.plugins.add(QuaneZoChannelImpl())
    }
}
