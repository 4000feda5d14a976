/*
 * Loads one ad position by sending a request to several platform position ids at once and picking
 * one of those that succeed. load filters the ids, resets state, arms a main-thread timeout and
 * fires the requests. Each ParallelLoadCallback then reports back, either through
 * onPlatformSuccess or by removing its id from resultMap, and calls tryFinish. A round ends when
 * no id is still pending or when the timeout task fires; returnBestResult then reports to the
 * ParallelLoadListener. The finished and timeout flags shared with the callbacks make later
 * responses be ignored.
 */
package cn.jiguang.jgssp.parallel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jiguang.jgssp.ad.ADSuyiAd;
import cn.jiguang.jgssp.ad.adapter.ADSuyiAdapterParams;
import cn.jiguang.jgssp.ad.data.ADSuyiPlatform;
import cn.jiguang.jgssp.ad.data.ADSuyiPlatformPosId;
import cn.jiguang.jgssp.ad.data.ADSuyiPosId;
import cn.jiguang.jgssp.ad.listener.ADJgAdListener;
import cn.jiguang.jgssp.control.parallel.ParallelControllerProvider;
import cn.jiguang.jgssp.core.compare.PlatformPosIdComparator;
import cn.jiguang.jgssp.core.listener.InnerAdListener;
import cn.jiguang.jgssp.core.platform.PlatformManager;
import cn.jiguang.jgssp.core.report.AdEventReporter;
import cn.jiguang.jgssp.parallel.interf.ADSuyiPreLoadParams;
import cn.jiguang.jgssp.parallel.interf.ParallelAdLoadController;
import cn.jiguang.jgssp.util.ADJgLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ParallelAdLoader {

    private ADSuyiAd suyiAd;
    private ADSuyiPosId posId;
    private ADJgAdListener adListener;
    private int adStyle = 1;
    private List<ADSuyiPlatformPosId> platformPosIds;
    private String posIdValue;

    // posId - ADSuyiPlatformPosId
    HashMap<String, ADSuyiPlatformPosId> resultMap = new HashMap<>();
    // 已成功返回的ADSuyiPlatformPosId对象
    private ArrayList<ADSuyiPlatformPosId> candidates = new ArrayList<>();

    private ParallelLoadListener loadListener;
    //指定请求平台
    private String platformFilter;
    // 是否已超时，超时后的响应会被抛弃
    private boolean timeout = false;
    // 是否是最终结果，有效请求结束时候，会被置位true.后续的响应会被忽略
    private boolean finished = false;
    private PlatformPosIdComparator sorter = new PlatformPosIdComparator();
    /**
     * Bound to the main looper, so the timeout task runs on the main thread.
     */
    private Handler handler;
    private Runnable timeoutTask;

    public ParallelAdLoader(ADSuyiPosId posId, ParallelLoadListener listener, String posIdValue, String filterId) {
        this.handler = new Handler(Looper.getMainLooper());
        this.timeoutTask = new ParallelTimeoutTask(this);
        this.posId = posId;
        this.posIdValue = posIdValue;
        this.loadListener = listener;
        this.platformFilter = filterId;
    }

    /**
     * Failed ids are removed and successful ones replace their null, so no null value means
     * nothing is still pending. An empty map counts as all received.
     */
    private boolean isAllReceived() {

        for (String key : resultMap.keySet()) {
            ADSuyiPlatformPosId value = resultMap.get(key);
            if (value == null) {
                return false;
            }
        }
        return true;
    }


    /**
     * removeCallbacksAndMessages(null) clears everything posted on this handler, and timeoutTask
     * is the only thing posted to it.
     */
    private void cancelTimeout() {
        if (handler != null && timeoutTask != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void clearResults() {
        resultMap.clear();
        candidates.clear();
    }

    /**
     * Sorts candidates with PlatformPosIdComparator and reports the first one, marked as
     * requested. The finished flag stops a second call, whether from tryFinish or from the timeout
     * task, within the same round.
     */
    final void returnBestResult() {
        // 最高价返回
        if (isFinished()) {
            return;
        }
        setFinished(true);

        // This branch runs when every platform failed, or when the timeout fired before any
        // success arrived.
        if (candidates.isEmpty()) {
            if (loadListener != null) {
                loadListener.onLoadFailed();
            }
            return;
        }
        Collections.sort(candidates, sorter);
        ADSuyiPlatformPosId obj = candidates.get(0);
        if (obj != null) {
            ADJgLogUtil.d("Parallel 并发请求成功，返回第一价格广告源，platform = " + obj.getPlatform() + " ，posid = " + obj.getPlatformPosId() + " ，ecpm = " + obj.getECPM());
            obj.setRequest(true);
            if (loadListener != null) {
                loadListener.onLoadSuccess(obj);
            }
        } else {
            if (loadListener != null) {
                loadListener.onLoadFailed();
            }
        }
    }

    /**
     * Every id gets a null slot before any request is sent. That way a callback arriving while
     * later requests are still going out cannot find the map incomplete and end the round early.
     * Ids sharing a platform position id collapse to one key.
     */
    private void sendParallelRequests() {
        for (int i = 0; i < platformPosIds.size(); i++) {
            ADSuyiPlatformPosId id = platformPosIds.get(i);
            String posIdString = id.getPlatformPosId();
            resultMap.put(posIdString, null);
        }


        for (int i = 0; i < platformPosIds.size(); i++) {
            ADSuyiPlatformPosId id = platformPosIds.get(i);
            // A request goes out only when the listener is an InnerAdListener and a controller
            // exists. A skipped id keeps its null slot, so that round can then end only through
            // the timeout or stop.
            if (adListener instanceof InnerAdListener) {
                ParallelAdLoadController controller = ParallelControllerProvider.getInstance().getController((InnerAdListener) adListener, posIdValue, id);
                if (controller != null) {
                    //打印日志
                    ADJgLogUtil.d("Parallel 开始发起并发请求，platform = " + id.getPlatform() + " ，posid = " + id.getPlatformPosId());
                    AdEventReporter.report("request", posId.getPosId(), adStyle, posIdValue, id, ((InnerAdListener) adListener).getReportData(), ((InnerAdListener) adListener).getReportExtra());
                    controller.parallelLoad(buildLoadParams(id), posIdValue, new ParallelLoadCallback(this, id));
                }
            }
        }
    }

    /**
     * Cancels the timeout before finishing, so the timeout task cannot run for a round that has
     * already ended.
     */
    final void tryFinish() {
        if (!isAllReceived()) {
            return;
        }
        cancelTimeout();
        returnBestResult();
    }

    /**
     * The id is stored only while its slot is still null. A repeated success for the same position
     * id therefore adds no second candidate.
     */
    void onPlatformSuccess(ADSuyiPlatformPosId id) {
        if (id == null) {
            return;
        }
        if (isTimeout()) {
            return;
        }
        if (isFinished())
            return;
        // The cast holds because requests, and so success callbacks, are only sent when adListener
        // is an InnerAdListener.
        AdEventReporter.report("success", ((InnerAdListener) adListener).getAdPosId(), adStyle, posIdValue, id, ((InnerAdListener) adListener).getReportData(), ((InnerAdListener) adListener).getReportExtra());
        String posId = id.getPlatformPosId();
        ADSuyiPlatformPosId result = resultMap.get(posId);
        if (result == null) { // 可用
            resultMap.put(posId, id);
            candidates.add(id);
        }
        tryFinish();
    }

    public boolean isTimeout() {
        return timeout;
    }

    /**
     * all must not be null because it is iterated directly. timeout is a delay in milliseconds, as
     * passed to postDelayed. If no ids remain after filtering, the round is marked finished and
     * onLoadFailed is called at once.
     */
    public void load(List<ADSuyiPlatformPosId> all, int timeout, int adStyle, ADSuyiAd ad, ADJgAdListener listener) {
        platformPosIds = filterByPlatform(all);
        suyiAd = ad;
        adListener = listener;
        this.adStyle = adStyle;
        // Results and flags from an earlier round on this loader are dropped before the new one starts.
        clearResults();
        setFinished(false);
        setTimeout(false);
        if (platformPosIds != null && !platformPosIds.isEmpty()) {
            // The timeout is posted before sending, so a round that finishes during
            // sendParallelRequests also cancels it.
            startTimeout(timeout);
            sendParallelRequests();
        } else {
            // onFailed()
            setFinished(true);
            if (loadListener != null) {
                ADJgLogUtil.d("Parallel 本轮并发队列为空，onFailed()");
                loadListener.onLoadFailed();
            }
        }
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * A null or empty platformFilter keeps every id. Otherwise only ids whose platform equals the
     * filter exactly are kept. The result is a new list.
     */
    private List<ADSuyiPlatformPosId> filterByPlatform(List<ADSuyiPlatformPosId> platPosIds) {
        ArrayList<ADSuyiPlatformPosId> arrayList = new ArrayList<>();
        String platform;
        for (ADSuyiPlatformPosId platformPosId : platPosIds) {
            platform = platformPosId.getPlatform();
            if (!TextUtils.isEmpty(platformFilter) && !platformFilter.equals(platform)) {
                continue;
            }
            arrayList.add(platformPosId);
        }
        return arrayList;

    }

    private void startTimeout(int timeout) {
        if (handler != null && timeoutTask != null) {
            handler.postDelayed(timeoutTask, timeout);
        }
    }

    /**
     * 创建加载参数
     */
    private ADSuyiPreLoadParams buildLoadParams(ADSuyiPlatformPosId posId) {
        // this.posId is the loader's own position and is passed as the outer position id. The
        // parameter named posId shadows it here.
        ADSuyiPreLoadParams params = new ADSuyiPreLoadParams();
        params.setSuyiAd(suyiAd);
        params.setListener(adListener);
        ADSuyiPlatform platform = PlatformManager.getInstance().getPlatform(posId.getPlatform());
        params.setAdapterParams(new ADSuyiAdapterParams(posId, platform, adStyle, this.posId.getPosId()));
        return params;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Ends the round from outside: later responses are ignored, the pending timeout is removed,
     * and the listener is not called.
     */
    public void stop() {
        setFinished(true);
        cancelTimeout();
    }
}
