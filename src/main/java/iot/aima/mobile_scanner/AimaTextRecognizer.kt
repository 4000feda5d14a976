/*
 * Wraps an ML Kit text recognizer set up for Chinese script and runs it on a bitmap. It reports
 * the full text and the first block's bounding box through a Callback. detect hands off to
 * handleDetection, which checks the shared isClosed flag before starting and again when the
 * asynchronous result arrives. close sets that flag and releases the recognizer, so later detect
 * calls return silently.
 */
package iot.aima.mobile_scanner

import android.graphics.Bitmap
import android.graphics.RectF
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions

class AimaTextRecognizer {

    val tag = javaClass.simpleName;

    /**
     * 判断当前[AimaTextRecognizer]是否被关闭
     * */
    private var isClosed = false;

    /**
     * 真正的文字识别对象
     * */
    private val textRecognizer: TextRecognizer = initialize();

    /**
     * 初始化文字识别对象并返回
     * */
    private fun initialize(): TextRecognizer {
        return TextRecognition.getClient(ChineseTextRecognizerOptions.Builder().build());
    }

    /**
     * 开始识别一张照片
     * */
    fun detect(bitmap: Bitmap?, listener: Callback? = null) {
        if (isClosed) return;

        handleDetection(bitmap, listener);
    }

    /**
     * 处理文字识别请求
     * */
    private fun handleDetection(bitmap: Bitmap?, listener: Callback?) {
        // A null bitmap, like a closed recognizer, returns without calling the listener at all.
        bitmap ?: return;
        if (isClosed) return;

        // Rotation is passed as 0, so the bitmap must already be upright; results arrive later
        // through the task listeners.
        textRecognizer.process(InputImage.fromBitmap(bitmap, 0))
            .addOnSuccessListener {
                // A result that lands after close is reported as an error rather than delivered.
                if (isClosed) {
                    listener?.onError(Exception("Recognizer已关闭"));
                    return@addOnSuccessListener;
                }

                val text = it.text;
                if (text.isEmpty()) {
                    listener?.onError(Exception("文字识别结果为空"));
                    return@addOnSuccessListener;
                }

                // Only the first block's box is returned, converted from an integer Rect to RectF;
                // it is null when there are no blocks or that block has no box.
                val bounding = if (it.textBlocks.size > 0) {
                    val textBlockBounding = it.textBlocks[0].boundingBox;
                    if (textBlockBounding == null) null
                    else RectF(
                        textBlockBounding.left.toFloat(),
                        textBlockBounding.top.toFloat(),
                        textBlockBounding.right.toFloat(),
                        textBlockBounding.bottom.toFloat()
                    );
                } else null;

                listener?.onSuccess(text, bounding);
            }
            .addOnFailureListener {
                listener?.onError(it);
            }


    }

    fun close() {
        isClosed = true;

        textRecognizer.close();
    }

    interface Callback {
        fun onSuccess(text: String, bounding: RectF?)

        fun onError(error: Throwable)
    }
}
