/*
 * Relays one platform's bid outcome back to the BidQueue it was created for. A failure removes
 * that position id from the queue's bidMap and lets the queue check whether it can finish. A
 * success hands the response, together with the captured platform position id, to the queue's
 * onResult.
 */
package cn.jiguang.jgssp.bid;

import android.text.TextUtils;

import cn.jiguang.jgssp.ad.data.ADSuyiPlatformPosId;
import cn.jiguang.jgssp.bid.ADSuyiBidAdapterCallback;
import cn.jiguang.jgssp.bid.ADSuyiBidResponsed;
import cn.jiguang.jgssp.util.ADJgLogUtil;

class BidAdapterCallback implements ADSuyiBidAdapterCallback {

    final BidQueue queue;
    final ADSuyiPlatformPosId platformPosId;

    BidAdapterCallback(BidQueue queue, ADSuyiPlatformPosId platformPosId) {
        this.queue = queue;
        this.platformPosId = platformPosId;
    }

    @Override
    public void onFailed(String posId, String platform, String msg) {
        ADJgLogUtil.d("platform=" + platform + ", key=" + queue.hashCode() + ", posId=" + posId + " 竞价结果返回失败，" + msg);
        // With an empty posId nothing is removed and tryFinish is not called, so the queue state
        // is left as it was.
        if (TextUtils.isEmpty(posId)) {
            return;
        }
        queue.bidMap.remove(posId);
        queue.tryFinish();
    }

    @Override
    public void onSuccess(ADSuyiBidResponsed bidResponsed) {
        ADJgLogUtil.d("platform=" + bidResponsed.getPlatform() + ", key=" + queue.hashCode() + ", posId=" + bidResponsed.getPlatformPosId() + " 竞价结果返回成功，出价=" + bidResponsed.getCPM());
        queue.onResult(bidResponsed, platformPosId);
    }
}
