/*
 * The parsed reward ad that BaseRewardActivity.loadAd fetches and hands to loadRewardVideo. It
 * holds the video, the click target and one list of tracking URLs per event. Each list suits
 * AdLogReporter.reportUrls.
 */
package com.qq.e.o.data.model;

import java.util.List;

/**
 * A reward video ad: the video, its click action (actype 1 open curl, 3 download it) and the
 * tracking URLs (display, click, video start/end/close, download start/done, install...).
 */
public class ZTRewardVideoAdInfo {
    /**
     * When this is null, loadAd reports error 200003 instead of showing the ad.
     */
    private ZTRewardVideo video;
    private String curl;
    /**
     * 0 when the answer lacks it, which is neither of the click actions listed above.
     */
    private int actype;
    /**
     * Any of these lists may be null when the answer omits it; reportUrls accepts null and then
     * does nothing.
     */
    private List<String> dspt;
    private List<String> clit;
    private List<String> vst;
    private List<String> vet;
    private List<String> vct;
    private List<String> stdt;
    private List<String> dwnt;
    private List<String> inst;
    private List<String> sist;

    public ZTRewardVideo getVideo() {
        return video;
    }

    public String getCurl() {
        return curl;
    }

    public int getActype() {
        return actype;
    }

    public List<String> getDspt() {
        return dspt;
    }

    public List<String> getClit() {
        return clit;
    }

    public List<String> getVst() {
        return vst;
    }

    public List<String> getVet() {
        return vet;
    }

    public List<String> getVct() {
        return vct;
    }

    public List<String> getStdt() {
        return stdt;
    }

    public List<String> getDwnt() {
        return dwnt;
    }

    public List<String> getInst() {
        return inst;
    }

    public List<String> getSist() {
        return sist;
    }
}
