/*
 * Receives the outcome of one platform's parallel request and passes it to its ParallelAdLoader.
 * Any response that arrives after the loader has timed out is only logged. A failure drops the
 * captured id from the loader's resultMap so that tryFinish stops waiting for it. A success goes
 * to onPlatformSuccess.
 */
package cn.jiguang.jgssp.parallel;

import android.text.TextUtils;

import cn.jiguang.jgssp.ad.data.ADSuyiPlatformPosId;
import cn.jiguang.jgssp.parallel.interf.ADSuyiParallelCallback;
import cn.jiguang.jgssp.util.ADJgLogUtil;

class ParallelLoadCallback implements ADSuyiParallelCallback {

    final ParallelAdLoader loader;
    final ADSuyiPlatformPosId platformPosId;

    ParallelLoadCallback(ParallelAdLoader loader, ADSuyiPlatformPosId platformPosId) {
        this.loader = loader;
        this.platformPosId = platformPosId;
    }

    @Override
    public void onFailed(String posId, String msg) {
        if (loader.isTimeout()) {
            ADJgLogUtil.d("Parallel 并发请求失败，已超时，抛弃本次结果，platform = " + platformPosId.getPlatform() + " ，posid = " + platformPosId.getPlatformPosId());
            return;
        }
        ADJgLogUtil.d("Parallel 并发请求失败，platform = " + platformPosId.getPlatform() + " ，posid = " + platformPosId.getPlatformPosId() + " msg = " + msg);
        String posIdString = platformPosId.getPlatformPosId();
        // The captured platformPosId is used as the key. When it is empty, nothing is removed and
        // tryFinish is not called, so the round must end through another response or the timeout.
        if (TextUtils.isEmpty(posIdString)) {
            return;
        }
        loader.resultMap.remove(posIdString);
        loader.tryFinish();
    }

    @Override
    public void onSuccess() {
        if (loader.isTimeout()) {
            ADJgLogUtil.d("Parallel 并发请求成功，但已超时，抛弃本次结果 platform = " + platformPosId.getPlatform() + " ，posid = " + platformPosId.getPlatformPosId());
            return;
        }
        ADJgLogUtil.d("Parallel 并发请求成功，platform = " + platformPosId.getPlatform() + " ，posid = " + platformPosId.getPlatformPosId());
        loader.onPlatformSuccess(platformPosId);
    }
}
