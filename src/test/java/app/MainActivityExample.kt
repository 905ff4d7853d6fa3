/*
 * The run only prints and asserts nothing. Handlers on both callfunc channels are set before any
 * host call, so every report the plug-ins send back is printed. Each host call then prints its
 * reply, the main looper is drained so queued reports print, OnionShield's createSisle is sent
 * after that drain, and destroying the activity detaches the plug-ins.
 */
package app

import android.os.Looper
import app.bridge.OnionShieldApi
import io.flutter.plugin.common.BasicMessageChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

/**
 * The start: launches MainActivity and plays the Dart side on its engine's messenger, printing every
 * reply and callfunc message. Run with `mvn -q test -Dtest=MainActivityExample`.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        val messenger = activity.get().flutterEngine.dartExecutor
        // One codec serves every channel, so the DomainInfo that OnionShield's createSisle replies
        // with decodes here too.
        val channel = { name: String -> BasicMessageChannel(messenger, "dev.flutter.pigeon.$name", OnionShieldApi.codec) }
        for (name in listOf("OnionShieldChannelCallfunc.callfunc", "QuaneZoChannelCallfunc.callfunc")) {
            channel(name).setMessageHandler { message, reply ->
                println("$name <- $message")
                reply.reply(null)
            }
        }
        // Port 0 lets the system pick a free port. The echo thread serves one connection and never
        // keeps the JVM alive, because it is a daemon.
        val echo = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        thread(isDaemon = true) { echo.accept().use { it.getInputStream().copyTo(it.getOutputStream()) } }
        val target = "localhost"
        for ((name, args) in listOf(
            "NativeChannel.getMetaData" to listOf("flutterEmbedding"),
            "NativeChannel.forceOrientation" to listOf(1),
            "OnionShieldChannel.initialize" to listOf("example-key"),
            "QuaneZoChannel.initialize" to listOf("example-key"),
            "QuaneZoChannel.syncInitialize" to listOf("example-key"),
            "QuaneZoChannel.createSisle" to listOf(target, echo.localPort),
            "QuaneZoChannel.getUserIP" to null
        )) {
            // The stub messenger replies inside send, so each reply prints before the next call
            // goes out.
            channel(name).send(args) { println("$name $args -> $it") }
        }
        shadowOf(Looper.getMainLooper()).idle()
        val name = "OnionShieldChannel.createSisle"
        channel(name).send(listOf("$target:${echo.localPort}")) { println("$name -> $it") }
        activity.destroy()
    }
}
