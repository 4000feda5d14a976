/*
 * Runs when the bid queue's time limit passes. It flags the queue as timed out and, unless the
 * queue has already finished, sorts the results collected so far.
 */
package cn.jiguang.jgssp.bid;

import cn.jiguang.jgssp.util.ADJgLogUtil;

class BidTimeoutTask implements Runnable {

    final BidQueue queue;

    BidTimeoutTask(BidQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        ADJgLogUtil.d("HB广告队列请求时间结束：" + queue.timeout + " ，抛弃未返回的平台结果，并开始对已返回的竞价结果进行排序");
        queue.setTimeout(true);
        if (queue.isFinished()) {
            return;
        }
        queue.sortResults();
    }
}
