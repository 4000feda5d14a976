/*
 * Acts on a BidQueue's final outcome at most once, because later calls see the finished flag. It
 * marks the queue finished and cancels its timeout before anything else.
 */
package cn.jiguang.jgssp.bid;

import cn.jiguang.jgssp.ad.data.ADSuyiPlatformPosId;

import java.util.List;

class BidQueueCallback implements BidQueue.ResultCallback {

    final BidQueue queue;
    final List list;

    BidQueueCallback(BidQueue queue, List list) {
        this.queue = queue;
        this.list = list;
    }

    @Override
    public void onResult(ADSuyiPlatformPosId result) {
        if (queue.isFinished()) {
            return;
        }
        queue.setFinished(true);
        queue.cancelTimeout();
        // With no result, the stored results are cleared and the same list is passed to
        // sendRequest again.
        if (result == null) {
            queue.clearResults();
            queue.sendRequest(list);
        } else {
            queue.setResult(result, list);
        }
    }
}
