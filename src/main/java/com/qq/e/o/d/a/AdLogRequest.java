/*
 * The body of an ad log: a data holder filled field by field through setters and handed to
 * AdLogReporter.sendLog, which turns it into JSON.
 */
package com.qq.e.o.d.a;

/**
 * An ad event log: act (1 request, 2 show, 3 click), ad type (ads), backend (sdt), channel, app
 * and device.
 */
public class AdLogRequest {
    /**
     * Stays 0 when never set, which is none of the act values listed above; ads and sdt also
     * default to 0.
     */
    private int act;
    /**
     * String fields stay null until set. The class has no getters, so its values leave it only
     * through the JSON made from it.
     */
    private String hm;
    private String ht;
    private String ov;
    private String ch;
    private String ei;
    private String si;
    private String nt;
    private String pkg;
    private String apv;
    private String svm;
    private int ads;
    private int sdt;

    public void setAct(int act) {
        this.act = act;
    }

    public void setHm(String hm) {
        this.hm = hm;
    }

    public void setHt(String ht) {
        this.ht = ht;
    }

    public void setOv(String ov) {
        this.ov = ov;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public void setEi(String ei) {
        this.ei = ei;
    }

    public void setSi(String si) {
        this.si = si;
    }

    public void setNt(String nt) {
        this.nt = nt;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setApv(String apv) {
        this.apv = apv;
    }

    public void setSvm(String svm) {
        this.svm = svm;
    }

    public void setAds(int ads) {
        this.ads = ads;
    }

    public void setSdt(int sdt) {
        this.sdt = sdt;
    }
}
