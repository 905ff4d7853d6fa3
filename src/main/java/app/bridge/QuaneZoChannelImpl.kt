/*
 * Bridges Flutter calls to the Qsu library and reports asynchronous initialization back to
 * Flutter. Attaching registers this object as the QuaneZoApi handler and creates the
 * QuaneZoNativeApi used for callbacks; detaching unregisters it. initialize runs Qsu.Initialize on
 * the main thread and keeps its return code, which onSuccess later sends as initializeQuaneZo.
 */
package app.bridge

import android.os.Handler
import android.os.Looper
import io.flutter.Log
import com.InitCallBack
import com.Qsu
import io.flutter.embedding.engine.plugins.FlutterPlugin

class QuaneZoChannelImpl: FlutterPlugin, QuaneZoApi,InitCallBack {

    /**
     * Stays -1 until Qsu.Initialize returns a code.
     */
    private var initResult = -1
    /**
     * Set in onAttachedToEngine; onSuccess depends on it.
     */
    private lateinit var nativeApi: QuaneZoNativeApi

    private fun initializeOnMain(cardNum: String) {
        this.initResult = Qsu.Initialize(cardNum, this)
        Log.e("QuaneZoChannelImpl", "@func initialize result:${initResult}")
    }

    override fun onSuccess() {
        // When onSuccess is invoked on the main thread during Qsu.Initialize, posting delays the
        // send until initResult has been assigned.
        Handler(Looper.getMainLooper()).post {
            Log.e("QuaneZoChannelImpl", "@func onSuccess:${initResult}")
            nativeApi.callFunc("initializeQuaneZo", initResult.toLong()){}
        }
    }

    override fun initialize(cardNum: String) {
        Log.e("QuaneZoChannelImpl", "@func initialize:${cardNum}")

        Handler(Looper.getMainLooper()).post {
            initializeOnMain(cardNum)
        }
    }

    override fun createSisle(sourceId: String, srcport: Long): Long {
        Log.e("QuaneZoChannelImpl", "@func createSisle:${sourceId}, ${srcport}")
        return Qsu.CreateSisle(sourceId, srcport.toInt())
    }

    override fun syncInitialize(cardNum: String) {
        Log.e("QuaneZoChannelImpl", "@func syncInitialize:${cardNum}")
        Qsu.SyncInitialize(cardNum)
    }

    override fun getUserIP(): String {
        Log.e("QuaneZoChannelImpl", "@func getUserIP")
        return Qsu.GetUserIP()
    }


    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding ) {
        nativeApi = QuaneZoNativeApi(binding.binaryMessenger)
        QuaneZoApi.setUp(binding.binaryMessenger, this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding ) {
        QuaneZoApi.setUp(binding.binaryMessenger, null)

    }
}
