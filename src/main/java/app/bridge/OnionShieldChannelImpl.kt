/*
 * Flutter plugin that implements OnionShieldApi on top of the Kiwi SDK. onAttachedToEngine creates
 * the Dart-bound OnionShieldNativeApi before registering the handlers, so nativeApi is set before
 * any handler can use it.
 */
package app.bridge

import android.os.Handler
import android.os.Looper
import com.kiwi.sdk.Kiwi
import io.flutter.embedding.engine.plugins.FlutterPlugin
import logging.Log2

class OnionShieldChannelImpl : FlutterPlugin, OnionShieldApi {

    private lateinit var nativeApi: OnionShieldNativeApi

    private fun initializeOnMainThread(cardNum: String){
        val result = Kiwi.Init(cardNum)
        Log2.e("OnionShieldChannelImpl", "@func initialize result:$result")
        // 通知dart端初始化结果
        nativeApi.callfunc("initializeOnionShield", result.toLong()) {

        }
    }

    override fun initialize(cardNum: String) {
        Log2.e("OnionShieldChannelImpl", "@func initialize")
        // Returns at once, so the channel replies null. Kiwi.Init runs later on the main thread,
        // and its result reaches Dart through callfunc.
        Handler(Looper.getMainLooper()).post { initializeOnMainThread(cardNum) }
    }

    override fun createSisle(sourceId: String) : DomainInfo {
        Log2.e("OnionShieldChannelImpl", "@func createSisle:$sourceId")
        val domain = StringBuffer()
        val port = StringBuffer()
        val ret = Kiwi.ServerToLocal(sourceId, domain, port)
        if (ret < 0) {
            Log2.error("OnionShieldChannelImpl", "call ServerToLocal failed $ret")
            // A negative return from ServerToLocal gives an empty domain and port 0 instead of an
            // error reply.
            return DomainInfo("", 0L)
        }
        // If the port buffer does not parse as a number, toLong throws, and the wrapper sends that
        // back as an error reply.
        return DomainInfo(domain.toString(), port.toString().toLong())
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        nativeApi = OnionShieldNativeApi(binding.binaryMessenger)
        OnionShieldApi.setUp(binding.binaryMessenger, this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        OnionShieldApi.setUp(binding.binaryMessenger, null)
    }
}
