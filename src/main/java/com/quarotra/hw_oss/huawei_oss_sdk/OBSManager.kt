/*
 * Uploads local files to OBS buckets on worker threads and hands progress, success and failure
 * back to per-upload callbacks on the main thread. initSDK must be called before upload, since it
 * builds the ObsClient. upload stores each caller's callbacks in waitResultMap under its
 * OBSUploadFile and starts a thread that calls putObject. The progress listener and that thread
 * post Messages to a main-looper Handler, which finds the map entry, invokes the callback, and
 * removes the entry once a success or an error arrives. dispose discards queued messages and
 * closes the client.
 */
package com.quarotra.hw_oss.huawei_oss_sdk

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log

import com.quarotra.hw_oss.huawei_oss_sdk.model.OBSInitParams
import com.quarotra.hw_oss.huawei_oss_sdk.model.OBSUploadFile
import com.obs.services.ObsClient
import com.obs.services.exception.ObsException
import com.obs.services.model.PutObjectRequest
import com.obs.services.model.PutObjectResult

import java.io.File
import java.io.IOException
import java.util.HashMap

class OBSManager {

    val tag = this::class.java.simpleName

    /**
     * Progress and error messages carry the OBSUploadFile itself and look it up directly. Success
     * messages carry only a PutObjectResult, so they match by objectKey, and the first pending key
     * with that objectKey in iteration order receives the URL.
     */
    private val waitResultMap:HashMap<OBSUploadFile, OBSWrapperResultData?> = HashMap(8)
    private var client: ObsClient?=null
    private var mHandler:Handler? = null
    private var endPoint: String?=null

    /**
     * Message.what codes that tell the handler which payload msg.obj holds; they only need to be
     * distinct from each other.
     */
    val msgSendFileSuccess = 32
    val msgSendProgressNotify = 33
    val msgObsErrorNotify = 34

    init {
        // Bound to the main looper, so the callbacks, and through them the Flutter Result and
        // EventSink, run on the main thread whichever thread posted.
        mHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)

                if (msgSendFileSuccess == msg.what) {
                    // The is-checks guard the outer casts. The element types inside Triple and
                    // Pair are unchecked and rely on how upload and bootSubThreadToJob build them.
                    if (msg.obj is PutObjectResult) {
                        val result: PutObjectResult? = msg.obj as PutObjectResult
                        sendOssResultToBiz(result)
                    }
                } else if (msgSendProgressNotify == msg.what) {
                    if (msg.obj is Triple<*,*,*>) {
                        @Suppress("UNCHECKED_CAST")
                        val result: Triple<OBSUploadFile, Long, Long>? = msg.obj as Triple<OBSUploadFile, Long, Long>
                        onProgressNotify(result)
                    }
                } else if (msgObsErrorNotify == msg.what) {
                    if (msg.obj is Pair<*, *>) {
                        @Suppress("UNCHECKED_CAST")
                        val result: Pair<OBSUploadFile, ObsException>? = msg.obj as Pair<OBSUploadFile, ObsException>
                        onOBSErrorNotify(result)
                    }
                }
            }
        }
    }

    /**
     * Throws IllegalArgumentException naming the first missing value, checked in the order key,
     * secret, endpoint. Each call builds a new client.
     */
    fun initSDK(initParams: OBSInitParams) {
        if (null == initParams.accessKey) {
            throw IllegalArgumentException("ak required");
        }
        if (null == initParams.secretKey) {
            throw IllegalArgumentException("sk required");
        }
        if (null == initParams.endPoint) {
            throw IllegalArgumentException("endPoint required");
        }
        endPoint = initParams.endPoint!!.removePrefix("https://");
        endPoint = endPoint!!.removePrefix("http://");
        client = ObsClient(initParams.accessKey!!, initParams.secretKey!!, "https://$endPoint")
    }

    private fun sendOssResultToBiz(result: PutObjectResult?) {
        val objectKey: String? = result?.objectKey
        // A result without an objectKey cannot be matched to a pending upload, so no callback
        // runs.
        if (TextUtils.isEmpty(objectKey)) {
            return
        }

        val ossFile: OBSUploadFile? = waitResultMap.keys.stream()
            .filter { it.objectKey == objectKey }
            .findFirst()
            .orElse(null)

        if (ossFile == null) return

        // An IllegalStateException from the callback is printed, and the entry is still removed
        // below.
        try {
            waitResultMap[ossFile]?.resultHandler?.invoke(result?.objectUrl, null)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        // Removed once answered, so a later upload to the same key is not matched to this one.
        waitResultMap.remove(ossFile)

        Log.d(tag, "目标图片的返回结果已找到，并执行了结果通知")
    }

    private fun onProgressNotify(result: Triple<OBSUploadFile, Long, Long>?) {
        if (null == result) {
            return;
        }
        val ossFile: OBSUploadFile = result.first
        // Passes transferred and total bytes in that order. An upload with no entry, already
        // answered or never registered, is ignored.
        waitResultMap[ossFile]?.progressHandler?.let { it(result.second, result.third) }
        Log.i(tag, "上传进度已通知出去");
    }

    private fun onOBSErrorNotify(result: Pair<OBSUploadFile, ObsException>?) {
        if (null == result) {
            return;
        }
        val error = result.second
        Log.e(tag, "Response Code: " + error.responseCode)
        Log.e(tag, "Error Message: " + error.errorMessage)
        Log.e(tag, "Error Code:       " + error.errorCode)
        Log.e(tag, "Request ID:      " + error.errorRequestId)
        Log.e(tag, "Host ID: " + error.errorHostId)

        // After the error is reported the entry is removed, so later progress or success messages
        // for this file find nothing.
        waitResultMap[result.first]?.resultHandler?.invoke(null, ObsEnumError.obsError)
        waitResultMap.remove(result.first)
    }

    fun dispose() {
        // Passing null removes every queued message. With mHandler set to null, later posts from
        // running worker or listener threads are skipped by the safe calls.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        try {
            client?.close()
            client = null;
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Checks run in order: client present, filePath and bucketName present, file exists. Each
     * failure is reported synchronously through resultHandler, and nothing is added to
     * waitResultMap. objectKey may be null and is passed as is.
     */
    fun upload(params: OBSUploadFile, wrapperResult: OBSWrapperResultData?) {
        if (null == client) {
            wrapperResult?.resultHandler?.invoke(null, ObsEnumError.NEED_INIT)
            return
        }
        if (null == params.filePath || null == params.bucketName) {
            wrapperResult?.resultHandler?.invoke(null, ObsEnumError.PARAM_ERROR)
            return
        }
        val originImg = File(params.filePath!!)
        if (!originImg.exists()) {
            wrapperResult?.resultHandler?.invoke(null, ObsEnumError.fileNotFound)
            return
        }

        try {
            val req: PutObjectRequest =  PutObjectRequest(params.bucketName!!, params.objectKey, File(params.filePath!!))
            req.progressInterval = 300
            // The listener posts a Triple of this upload's key, transferred bytes and total bytes
            // to the handler instead of calling the callback from the SDK's thread.
            req.setProgressListener {
                Log.i(tag, "transferPercentage=${it.transferPercentage}")
                val msg: Message = Message.obtain()
                msg.what = msgSendProgressNotify
                msg.obj = Triple(params, it.transferredBytes, it.totalBytes)
                mHandler?.sendMessage(msg)
            }

            // Registered before the thread starts, so a success or error message can find the
            // entry even if the upload finishes at once.
            waitResultMap[params] = wrapperResult
            bootSubThreadToJob(req, params)

        } catch ( e: IllegalThreadStateException) {
            onMainThreadError(params, wrapperResult, ObsEnumError.obsError)
        }
    }

    private fun bootSubThreadToJob(req: PutObjectRequest, mapKey: OBSUploadFile) {
        try {
            (Thread {
                try {
                    realJob(req)
                } catch (e1: ObsException) {
                    val msgObj = Message.obtain()
                    msgObj.what = msgObsErrorNotify
                    msgObj.obj = Pair(mapKey, e1)
                    mHandler?.sendMessage(msgObj)
                }
            }).start()
        } catch ( e: IllegalThreadStateException) {
            throw e
        }

    }

    private fun realJob(req: PutObjectRequest) {
        try {
            // client is read on the worker thread; if it was cleared by dispose in the meantime,
            // the upload is dropped, as dispose drops its messages.
            val result: PutObjectResult = client?.putObject(req) ?: return
            val msg = Message.obtain()
            msg.obj = result
            msg.what = msgSendFileSuccess
            mHandler?.sendMessage(msg)
        } catch ( e: ObsException) {
            throw e
        }
    }

    /**
     * Reports the error and forgets the upload, for failures detected on the calling thread before
     * any worker runs.
     */
    fun onMainThreadError(mapKey: OBSUploadFile, wrapperResult: OBSWrapperResultData?, error:ObsEnumError) {
        wrapperResult?.resultHandler?.invoke(null, error)
        waitResultMap.remove(mapKey)
    }
}
