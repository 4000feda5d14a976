/*
 * Runs on the main thread when a round's time limit passes. It flags the loader as timed out and,
 * unless the loader has already finished, returns the best result collected so far.
 */
package cn.jiguang.jgssp.parallel;

import cn.jiguang.jgssp.util.ADJgLogUtil;

class ParallelTimeoutTask implements Runnable {

    final ParallelAdLoader loader;

    ParallelTimeoutTask(ParallelAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.setTimeout(true);
        if (loader.isFinished()) {
            return;
        }
        ADJgLogUtil.d("Parallel 并发请求超时，处理已有返回结果");
        loader.returnBestResult();
    }
}
