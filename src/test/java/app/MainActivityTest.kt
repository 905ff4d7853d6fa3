/*
 * Launches MainActivity before each test and records every callfunc report, then drives the host
 * channels end to end. It checks reply shapes, metadata lookup, initialize replying before it
 * reports, relays that carry bytes to a local echo server, error replies and detaching on destroy.
 * A reply is read straight after send because the stub messenger answers synchronously; callfunc
 * reports arrive only when the main looper runs.
 */
package app

import android.os.Looper
import app.bridge.BridgeException
import app.bridge.DomainInfo
import app.bridge.NativeChannelApi
import app.bridge.OnionShieldApi
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/** The channel jobs, sent as the Dart side would through the engine's messenger of a launched MainActivity. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: ActivityController<MainActivity>
    private lateinit var messenger: BinaryMessenger
    /**
     * Every callfunc payload in arrival order; JUnit makes a new instance per test, so the list
     * starts empty each time.
     */
    private val callfuncs = mutableListOf<Any?>()

    @Before
    fun launch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        messenger = activity.get().flutterEngine.dartExecutor
        // Handlers are set before any call, so no report reaches a channel without a handler,
        // where the stub messenger would answer null and the report would be lost.
        for (name in listOf("OnionShieldChannelCallfunc", "QuaneZoChannelCallfunc")) {
            channel("$name.callfunc").setMessageHandler { message, reply ->
                callfuncs.add(message)
                reply.reply(null)
            }
        }
    }

    // OnionShield's codec reads the standard values as well as DomainInfo.
    private fun channel(name: String) = BasicMessageChannel(messenger, "dev.flutter.pigeon.$name", OnionShieldApi.codec)

    /**
     * Relies on the reply arriving inside send: "no reply" survives only if it did not, and null
     * means no handler took the channel.
     */
    private fun call(name: String, vararg args: Any?): Any? {
        var result: Any? = "no reply"
        channel(name).send(args.toList()) { result = it }
        return result
    }

    /**
     * One call per host method with arguments of the right shape. The launch test expects a reply
     * from each, and the destroy test expects null from each.
     */
    private val hostCalls = listOf(
        "NativeChannel.forceOrientation" to listOf(1),
        "NativeChannel.getMetaData" to listOf("key"),
        "OnionShieldChannel.initialize" to listOf("key"),
        "OnionShieldChannel.createSisle" to listOf("no port"),
        "QuaneZoChannel.initialize" to listOf("key"),
        "QuaneZoChannel.syncInitialize" to listOf("key"),
        "QuaneZoChannel.createSisle" to listOf("localhost", 1),
        "QuaneZoChannel.getUserIP" to listOf()
    )

    private fun echoServer(): Int {
        val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        thread(isDaemon = true) {
            // Copies until the client shuts its output, then closes; only one connection is ever
            // accepted.
            server.accept().use { it.getInputStream().copyTo(it.getOutputStream()) }
        }
        return server.localPort
    }

    private fun echoThrough(host: String, port: Int) {
        Socket(host, port).use {
            it.getOutputStream().write("ping".toByteArray())
            // Half-closing ends the server's copy loop, so readBytes sees end of stream instead of
            // blocking forever.
            it.shutdownOutput()
            assertEquals("ping", it.getInputStream().readBytes().decodeToString())
        }
    }

    /**
     * Robolectric's own package record for the app, so metadata put here is what getMetaData
     * reads.
     */
    private val appInfo get() = shadowOf(activity.get().packageManager)
        .getInternalMutablePackageInfo(activity.get().packageName).applicationInfo!!

    @Test
    fun launchAttachesAllThreePlugins() {
        for ((name, args) in hostCalls) {
            val reply = call(name, *args.toTypedArray())
            // A success reply is a one-element list holding the result; errors come back as three
            // elements.
            assertTrue("$name: $reply", reply is List<*> && reply.size == 1)
        }
    }

    @Test
    fun getMetaDataReadsTheAppsMetaData() {
        appInfo.metaData.putString("channel", "beta")
        assertEquals(listOf("beta"), call("NativeChannel.getMetaData", "channel"))
        // An unknown key gives an empty string, not null.
        assertEquals(listOf(""), call("NativeChannel.getMetaData", "missing"))
    }

    @Test
    fun forceOrientationSucceeds() {
        assertEquals(listOf(null), call("NativeChannel.forceOrientation", 1))
    }

    @Test
    fun initializeRepliesFirstThenReportsOnTheCallfuncChannels() {
        val looper = shadowOf(Looper.getMainLooper())
        assertEquals(listOf(null), call("OnionShieldChannel.initialize", "key"))
        assertEquals(listOf(null), call("OnionShieldChannel.initialize", ""))
        assertEquals(listOf(null), call("QuaneZoChannel.initialize", "key"))
        // Replies are synchronous, but reports wait on the main looper, so none has arrived yet.
        assertTrue(callfuncs.isEmpty()) // each reply came before any callfunc
        looper.idle()
        // A report is the method name and a Long result code: 0 for a non-empty key, negative for
        // the empty one.
        assertEquals(listOf("initializeOnionShield", 0L), callfuncs[0])
        val failed = callfuncs[1] as List<*>
        assertEquals("initializeOnionShield", failed[0])
        assertTrue((failed[1] as Long) < 0)
        assertEquals(listOf("initializeQuaneZo", 0L), callfuncs[2])

        assertEquals(listOf(null), call("QuaneZoChannel.initialize", ""))
        looper.idle()
        // QuaneZo's initialize with an empty key sends no report at all, so the count stays at 3.
        // OnionShield's failed initialize, by contrast, reported a negative code.
        assertEquals(3, callfuncs.size)
    }

    @Test
    fun createSisleRelaysToTheTarget() {
        call("OnionShieldChannel.initialize", "key")
        shadowOf(Looper.getMainLooper()).idle()
        // The reply holds the relay's loopback address and port. Echoing through it shows bytes
        // pass both ways to the echo server.
        val shield = (call("OnionShieldChannel.createSisle", "localhost:${echoServer()}") as List<*>)[0] as DomainInfo
        echoThrough(shield.domain!!, shield.port!!.toInt())
        // A target without ":port" gives an empty domain and port 0 rather than an error list.
        assertEquals(listOf(DomainInfo("", 0L)), call("OnionShieldChannel.createSisle", "no port"))

        call("QuaneZoChannel.syncInitialize", "key")
        // QuaneZo replies with the relay port alone, as a Long, and the host is passed separately.
        val port = (call("QuaneZoChannel.createSisle", "localhost", echoServer()) as List<*>)[0] as Long
        echoThrough("localhost", port.toInt())
    }

    @Test
    fun syncInitializeAndGetUserIp() {
        assertEquals(listOf(null), call("QuaneZoChannel.syncInitialize", "key"))
        val ip = call("QuaneZoChannel.getUserIP") as List<*>
        assertTrue((ip[0] as String).isNotEmpty())
    }

    @Test
    fun failuresReplyTheErrorList() {
        // Replaces the NativeChannel handlers with ones that throw, so both replies below come
        // from this object.
        NativeChannelApi.setUp(messenger, object : NativeChannelApi {
            override fun getMetaData(key: String): String = throw IllegalStateException(key)
            override fun forceOrientation(orientation: Long) = throw BridgeException()
        })
        val error = call("NativeChannel.getMetaData", "channel") as List<*>
        // An error reply is the exception's class name, its message and a detail. A
        // BridgeException built without arguments gives three nulls.
        assertEquals(3, error.size)
        assertEquals("IllegalStateException", error[0])
        assertNotNull(error[2])
        assertEquals(listOf(null, null, null), call("NativeChannel.forceOrientation", 1))
    }

    @Test
    fun destroyDetachesEveryHostChannel() {
        // Destroy makes every plug-in detach, so each host channel below is left with no handler
        // and answers null.
        activity.destroy()
        for ((name, args) in hostCalls) {
            assertNull(name, call(name, *args.toTypedArray()))
        }
    }
}
