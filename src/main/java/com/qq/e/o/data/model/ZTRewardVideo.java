/*
 * The video part of ZTRewardVideoAdInfo as parsed from the reward ad answer; BaseRewardActivity
 * treats a missing video object as no ad.
 */
package com.qq.e.o.data.model;

/**
 * The video of a reward ad and its end page.
 */
public class ZTRewardVideo {
    private String video_url;
    private String video_icon;
    private String video_title;
    private String video_desc;
    private String end_img;
    /**
     * 0.0 when the answer has no rating.
     */
    private double end_rating;

    public String getVideo_url() {
        return video_url;
    }

    /**
     * Only video_url has a setter, so it can be replaced after parsing while the other fields stay
     * as parsed.
     */
    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_icon() {
        return video_icon;
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getVideo_desc() {
        return video_desc;
    }

    public String getEnd_img() {
        return end_img;
    }

    public double getEnd_rating() {
        return end_rating;
    }
}
