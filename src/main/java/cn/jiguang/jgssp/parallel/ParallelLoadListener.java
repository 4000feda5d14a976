/*
 * Receives a parallel round's outcome: the chosen platform position id, or failure.
 */
package cn.jiguang.jgssp.parallel;

import cn.jiguang.jgssp.ad.data.ADSuyiPlatformPosId;

public interface ParallelLoadListener {
    void onLoadSuccess(ADSuyiPlatformPosId result);

    void onLoadFailed();
}
