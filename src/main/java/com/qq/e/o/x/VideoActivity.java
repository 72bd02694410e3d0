/*
 * Plays a rewarded video ad full-screen in portrait. After checking the cp and ch extras it asks
 * the parent class to load an ad, caches the mp4 under the app's external files directory named by
 * the URL's MD5, and shows the app info bar. Playback begins when a VIDEO_READY_FOR_PLAY message
 * reaches the handler published as mainHandler. A self-rescheduling message then polls the play
 * position each second, fires one-time show and reward reports, and refreshes the countdown. On
 * completion an end-page popup offers replay, close or the ad action, and onDestroy stops the
 * timer, reports close once and frees the player.
 */
package com.qq.e.o.x;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.qq.e.comm.util.Md5Util;
import com.qq.e.core.AppUtil;
import com.qq.e.core.ErrorLogger;
import com.qq.e.core.ExecutorManager;
import com.qq.e.core.JsonUtil;
import com.qq.e.core.ScreenUtil;
import com.qq.e.o.ads.v2.e.PopupDialog;
import com.qq.e.o.d.AdLogReporter;
import com.qq.e.o.data.model.ZTRewardVideo;
import com.qq.e.o.data.model.ZTRewardVideoAdInfo;
import com.qq.e.h5.AdConfig;
import com.qq.e.h5.H5Manager;
import com.qq.e.h5.OpenUrlInfo;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频播放Activity
 */
public class VideoActivity extends BaseRewardActivity {
    /**
     * Points at timerHandler so other code can post VIDEO_READY_FOR_PLAY to this activity. It is
     * set in onCreate and cleared in onDestroy, so it is null outside that window.
     */
    public static Handler mainHandler;
    // 消息类型
    public static final int VIDEO_READY_FOR_PLAY = 1024;
    /**
     * Private message codes, used only inside timerHandler's own polling chain.
     */
    private static final int UPDATE_COUNTDOWN = 1025;
    private static final int UPDATE_PLAY_POSITION = 1026;
    private RelativeLayout rewardVideoAd;
    private TextView skipView;
    private SurfaceView surfaceView;
    private RelativeLayout appInfoLayout;
    private ImageView appInfoIcon;
    private TextView appInfoTitle;
    private TextView appInfoDesc;
    private ProgressBar progressBar;
    private CheckBox muteCheck;
    /**
     * Takes the remaining whole seconds, so 12 is shown as "12s".
     */
    private String countdownFormat = "%ss";
    private ZTRewardVideoAdInfo adInfo;
    private PopupDialog popupDialog;
    private AQuery aQuery;
    private String cpId;
    private String chId;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    /**
     * The last size reported by the player. It is kept so onConfigurationChanged can refit the
     * surface; while it is still 0, resizeSurface returns without changing the layout.
     */
    private int videoWidth, videoHeight;
    private int surfaceWidth, surfaceHeight;
    /**
     * Neither flag is ever reset, and restartVideo keeps them as they are, so a replay does not
     * report show, start, expose or reward again.
     */
    private AtomicBoolean showPending = new AtomicBoolean(true);// to make sure that section will be invoked only once when start playing video.
    private AtomicBoolean exposePending = new AtomicBoolean(true);// to make sure that section will be invoked only once when start playing video.
    private AtomicBoolean closePending = new AtomicBoolean(true);// to make sure that action will be invoked only once.

    /**
     * Created without an explicit Looper while the activity is being constructed, so it runs on
     * the main thread. Returning false only lets the Handler's empty default handleMessage run as
     * well.
     */
    private Handler timerHandler = new Handler(new Handler.Callback() { //不断处理事件链条
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case VIDEO_READY_FOR_PLAY:
                    startPlayback();
                    break;
                case UPDATE_COUNTDOWN:
                    updateCountdown(msg.arg1);
                    break;
                case UPDATE_PLAY_POSITION:
                    // While the player is missing or paused, the chain only reschedules itself, so
                    // the countdown freezes and no events fire.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        int position = mediaPlayer.getCurrentPosition(); //单位毫秒
                        // The position is in milliseconds. Show and start are reported after one
                        // second of actual playback.
                        if (position >= 1000) {
                            if (showPending.compareAndSet(true, false)) {
                                trackEvent("action_ad_show");
                                reportShow();
                                reportStart();
                            }
                        }
                        // Expose and reward wait for three seconds of playback.
                        if (position >= 3000) {
                            if (exposePending.compareAndSet(true, false)) {
                                trackEvent("action_ad_expose");
                                trackEvent("action_reward");
                            }
                        }
                        Message message = Message.obtain();
                        message.what = UPDATE_COUNTDOWN;
                        // The remaining time is truncated to whole seconds. For example, duration
                        // 15500 and position 3200 give 12300 / 1000 = 12, shown as "12s".
                        message.arg1 = (mediaPlayer.getDuration() - position) / 1000;
                        timerHandler.sendMessage(message);
                    }
                    // Rescheduled unconditionally, so the once-a-second loop continues until
                    // onDestroy clears the handler's queue.
                    timerHandler.sendEmptyMessageDelayed(UPDATE_PLAY_POSITION, 1000);
                    break;
            }
            return false;
        }
    });

    /**
     * Resources are looked up by name in the host package, so the layout and ids must exist there.
     * getIdentifier returns 0 when a name is not found.
     */
    private int getResourceId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature and fullscreen flags are set before super.onCreate and
        // setContentView, because requestWindowFeature must come before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        mainHandler = timerHandler;
        setContentView(getResourceId("video_activity", "layout"));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The views must exist before readIntentExtras, which may trigger ad loading that ends up
        // updating them.
        initViews();
        readIntentExtras();
    }

    private void initViews() {
        rewardVideoAd = findViewById(getResourceId("reward_video_ad", "id"));
        skipView = findViewById(getResourceId("skip_view", "id"));
        surfaceView = findViewById(getResourceId("video_surface_view", "id"));
        appInfoLayout = findViewById(getResourceId("app_info", "id"));
        appInfoIcon = findViewById(getResourceId("app_info_icon", "id"));
        appInfoTitle = findViewById(getResourceId("app_info_title", "id"));
        appInfoDesc = findViewById(getResourceId("app_info_desc", "id"));
        progressBar = findViewById(getResourceId("video_progress", "id"));
        muteCheck = findViewById(getResourceId("video_mute", "id"));
        // A checked box means sound on, so checking it unmutes and clearing it mutes. The player
        // itself starts muted in preparePlayer.
        muteCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (muteCheck.isChecked()) {
                    //非静音
                    setMute(false);
                } else {
                    //静音
                    setMute(true);
                }
            }
        });
        // Only the holder is needed here: preparePlayer refuses to run until surfaceCreated has
        // stored it.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                surfaceHolder = holder;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
                surfaceWidth = width;
                surfaceHeight = height;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        // Starts in the loading state, with only the progress spinner visible.
        resetViews();
    }

    private void resetViews() {
        appInfoLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        skipView.setText("");
        skipView.setVisibility(View.GONE);
        muteCheck.setVisibility(View.GONE);
    }

    /**
     * Runs once the video file is available locally. It swaps the spinner for the info bar and
     * mute box, fills in whichever of icon, title and description are non-empty, and makes the bar
     * trigger the ad action.
     */
    private void showAppInfo() {
        appInfoLayout.setVisibility(View.VISIBLE);
        muteCheck.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // The bar is already visible at this point, so it still appears, with layout defaults,
        // when the ad has no video data.
        if (adInfo == null || adInfo.getVideo() == null) {
            return;
        }
        final String videoIcon = adInfo.getVideo().getVideo_icon();
        final String videoTitle = adInfo.getVideo().getVideo_title();
        final String videoDesc = adInfo.getVideo().getVideo_desc();
        if (!TextUtils.isEmpty(videoIcon)) {
            aQuery.id(appInfoIcon).image(videoIcon);
        }
        if (!TextUtils.isEmpty(videoTitle)) {
            appInfoTitle.setText(videoTitle);
        }
        if (!TextUtils.isEmpty(videoDesc)) {
            appInfoDesc.setText(videoDesc);
        }
        appInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAdAction();
                trackEvent("action_ad_click");
                reportClick();
            }
        });
    }

    /**
     * Builds the screen-sized popup once and reuses it on replays. It is anchored to
     * appInfoLayout, and its listeners and content are re-bound on each call.
     */
    private void showEndPage() {
        if (popupDialog == null) {
            popupDialog = new PopupDialog.Builder(this)
                    .setLayout(getResourceId("pop_window_layout", "layout"))
                    .setSize(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this))
                    .build();
        }
        popupDialog.show(appInfoLayout);
        View contentView = popupDialog.getPopupWindow().getContentView();
        ImageView reloadBtn = contentView.findViewById(getResourceId("pop_reload", "id"));
        ImageView closeBtn = contentView.findViewById(getResourceId("pop_close", "id"));
        ImageView bgIv = contentView.findViewById(getResourceId("pop_end_iv", "id"));
        ImageView iconIv = contentView.findViewById(getResourceId("pop_app_info_icon", "id"));
        TextView titleTv = contentView.findViewById(getResourceId("pop_app_info_title", "id"));
        TextView descTv = contentView.findViewById(getResourceId("pop_app_info_desc", "id"));
        RatingBar rateBar = contentView.findViewById(getResourceId("pop_rating_bar", "id"));
        Button dlBtn = contentView.findViewById(getResourceId("pop_dl_btn", "id"));
        // The popup is already showing, so with no ad data it stays up with default content and no
        // button handlers.
        if (adInfo == null || adInfo.getVideo() == null) {
            return;
        }
        final String bg = adInfo.getVideo().getEnd_img();
        final String icon = adInfo.getVideo().getVideo_icon();
        final String title = adInfo.getVideo().getVideo_title();
        final String desc = adInfo.getVideo().getVideo_desc();
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupDialog != null) {
                    popupDialog.dismiss();
                }
                // Replays on the existing player instead of preparing a new one.
                restartVideo();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupDialog != null) {
                    popupDialog.dismiss();
                }
                // Finishing leads to onDestroy, which reports the close.
                finish();
            }
        });
        if (!TextUtils.isEmpty(bg)) {
            aQuery.id(bgIv).image(bg, true, true);
        }
        if (!TextUtils.isEmpty(icon)) {
            aQuery.id(iconIv).image(icon);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(desc)) {
            descTv.setText(desc);
        }
        Drawable drawable = rateBar.getProgressDrawable();
        // Layer 2 of a rating bar's layered drawable is tinted with a fixed colour; any other
        // drawable type is left as it is.
        if (drawable instanceof LayerDrawable) {
            ((LayerDrawable) drawable).getDrawable(2).setColorFilter(Color.parseColor("#ffc600"), PorterDuff.Mode.SRC_ATOP);
        }
        rateBar.setRating((float) adInfo.getVideo().getEnd_rating());
        dlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAdAction();
                reportClick();
            }
        });
    }

    /**
     * Uses the click URL and acts only on action type 1, which opens the URL passed as JSON, or
     * type 3, which starts a download carrying the ad's tracking lists. Any other type, or an
     * empty URL, does nothing.
     */
    private void handleAdAction() {
        if (adInfo == null || adInfo.getVideo() == null) {
            return;
        }
        String url = adInfo.getCurl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (adInfo.getActype() == 1) {
            OpenUrlInfo openUrlInfo = new OpenUrlInfo();
            openUrlInfo.setCurl(url);
            try {
                AppUtil.openUrl(this, JsonUtil.toJson(openUrlInfo));
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } else if (adInfo.getActype() == 3) {
            ZTRewardVideo videoInfo = adInfo.getVideo();
            //下载
            AdConfig adConfig = new AdConfig();
            adConfig.setAppName(videoInfo.getVideo_title());
            adConfig.setAppPkg("");
            adConfig.setCurl(url);
            adConfig.setStdtList(adInfo.getStdt());
            adConfig.setDwntList(adInfo.getDwnt());
            adConfig.setInstList(adInfo.getInst());
            adConfig.setSistList(adInfo.getSist());
            String info = JsonUtil.toJson(adConfig);
            // prepareSdkCore runs first so that getSdkCore has a core to return.
            H5Manager.getInstance().prepareSdkCore(getApplicationContext());
            H5Manager.getInstance().getSdkCore().startDownload(adConfig.getCurl(), adConfig.getAppName(), adConfig.getAppPkg(), 0, "", 0L, info);
        }
    }

    /**
     * Posts to the UI executor because the text view must be updated on the UI thread. A value of
     * 0 or less clears the text, and the first update makes the label visible.
     */
    private void updateCountdown(final int seconds) {
        ExecutorManager.getInstance().getUiExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String str = seconds <= 0 ? "" : String.format(countdownFormat, seconds);
                if (skipView.getVisibility() == View.GONE) {
                    skipView.setVisibility(View.VISIBLE);
                }
                skipView.setText(str);
            }
        });
    }

    /**
     * Both ids are required; if either is missing or empty, the activity finishes before any ad is
     * requested.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            cpId = intent.getStringExtra("video_cp_id");
            chId = intent.getStringExtra("video_ch_id");
        }
        if (TextUtils.isEmpty(cpId) || TextUtils.isEmpty(chId)) {
            finish();
            return;
        }
        loadAd(this, 5);
        aQuery = new AQuery(this);
    }

    @Override
    public void loadRewardVideo(ZTRewardVideoAdInfo adInfo) {
        final String url = adInfo.getVideo().getVideo_url();
        if (!url.endsWith(".mp4")) {
            onVideoUnsupported(); //不支持的格式
            return;
        }
        this.adInfo = adInfo;
        // getExternalFilesDir returns null when external storage is unavailable, and in that case
        // the ad is treated as a cache failure.
        File appCache = getApplicationContext().getExternalFilesDir(null);
        if (appCache == null) {
            onVideoCacheFailed();
            return;
        }
        if (!appCache.exists()) {
            appCache.mkdirs();
        }
        // The cache name is derived only from the URL, so the same ad URL reuses its earlier
        // download.
        final File cacheFile = new File(appCache, Md5Util.encode(url) + ".mp4");
        if (cacheFile.exists()) {
            //如果之前已经缓存过
            onVideoCached();
            this.adInfo.getVideo().setVideo_url(cacheFile.getAbsolutePath()); //绑定url
            showAppInfo();
        } else {
            //否则开启下载
            aQuery.download(url, cacheFile, new AjaxCallback<File>() {
                @Override
                public void callback(String url, File object, AjaxStatus status) {
                    onDownloadFinished(url, object, status);
                }

                public void onDownloadFinished(String url, File file, AjaxStatus status) {
                    // A null file means the download failed.
                    if (file != null) {
                        //下载成功
                        onVideoCached();
                        VideoActivity.this.adInfo.getVideo().setVideo_url(file.getAbsolutePath()); //绑定url
                        showAppInfo(); //显示应用信息栏
                    } else {
                        onVideoCacheFailed();
                    }
                }
            });
        }
    }

    private void startPlayback() {
        preparePlayer();
    }

    /**
     * Requires the surface holder and a non-empty video URL; if either is missing it logs an error
     * and returns. Any earlier player is released first. Playback then begins asynchronously:
     * onPrepared starts it and kicks off the position-polling chain.
     */
    private void preparePlayer() {
        if (surfaceHolder == null) {
            trackError("action_ad_error", 200010, "video player not prepared.");
            return;
        }
        if (adInfo.getVideo() == null || TextUtils.isEmpty(adInfo.getVideo().getVideo_url())) {
            trackError("action_ad_error", 200003, "get ad info error.");
            return;
        }
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(adInfo.getVideo().getVideo_url());
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync(); //开启异步加载，然后设置完成监听即可
            // Playback starts muted, which matches the unchecked mute box.
            setMute(true);
        } catch (IOException e) {
            e.printStackTrace();
            trackError("action_ad_error", 200010, "video player not prepared.");
        }
        //播放前准备
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                // timerHandler is null once onDestroy has run, so a late prepare does not restart
                // polling.
                if (timerHandler != null) {
                    timerHandler.sendEmptyMessage(UPDATE_PLAY_POSITION);
                }
            }
        });
        //视频大小变化
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, final int width, final int height) {
                videoWidth = width;
                videoHeight = height;
                ExecutorManager.getInstance().getUiExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        resizeSurface(surfaceView, ScreenUtil.getScreenWidth(VideoActivity.this), ScreenUtil.getScreenHeight(VideoActivity.this), width, height);
                    }
                });
            }
        });
        //播放结束
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.e("VideoActivity", "onCompletion");
                showEndPage();
                trackEvent("action_ad_complete");
                reportComplete();
            }
        });
        //播放异常
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning false means MediaPlayer then calls the completion listener, so a
                // playback error also shows the end page and reports completion.
                return false;
            }
        });
    }

    /**
     * Sets both channels to 0 or to full volume; before a player exists this does nothing.
     */
    private void setMute(boolean muted) {
        if (mediaPlayer != null) {
            if (muted) {
                mediaPlayer.setVolume(0, 0);
            } else {
                mediaPlayer.setVolume(1, 1);
            }
        }
    }

    /**
     * Rewinds to 0 and plays again; it has no effect when no player exists.
     */
    private void restartVideo() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    /**
     * Nulling the field makes repeated calls, and setMute or restartVideo afterwards, do nothing.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Besides the parent's onAdShow hook, it hits each show tracking URL in the ad info. The
     * sibling report methods follow the same pattern with the click, start, end and close URL
     * lists.
     */
    private void reportShow() {
        onAdShow();
        if (adInfo != null) {
            AdLogReporter.reportUrls(adInfo.getDspt());
        }
    }

    private void reportClick() {
        onAdClick();
        if (adInfo != null) {
            AdLogReporter.reportUrls(adInfo.getClit());
        }
    }

    private void reportStart() {
        if (adInfo != null) {
            AdLogReporter.reportUrls(adInfo.getVst());
        }
    }

    private void reportComplete() {
        if (adInfo != null) {
            AdLogReporter.reportUrls(adInfo.getVet());
        }
    }

    private void reportClose() {
        if (adInfo != null) {
            AdLogReporter.reportUrls(adInfo.getVct());
        }
    }

    /**
     * Scales the video to fit inside the container, keeping its aspect ratio, and centres it. For
     * example, a 1080x1920 container and a 1280x720 video take the width branch: the height
     * becomes 720*1080/1280 = 607.5, truncated to a 1080x607 layout. A 640x360 video fits on both
     * axes, and the smaller ratio, 1.6875, scales it up to the same 1080x607. Any size of 0 or
     * less leaves the layout unchanged.
     */
    private void resizeSurface(SurfaceView sv, float container_width, float container_height, float video_width, float video_height) {
        if (container_width <= 0 || container_height <= 0 || video_width <= 0 || video_height <= 0) {
            return;
        }
        if (container_width >= video_width) {
            if (container_height >= video_height) {
                float time_w = container_width / video_width;
                float time_h = container_height / video_height;
                if (time_w < time_h) {
                    video_height *= time_w;
                    video_width = container_width;
                } else {
                    video_width *= time_h;
                    video_height = container_height;
                }
            } else {
                video_width *= container_height / video_height;
                video_height = container_height;
            }
        } else {
            if (container_height >= video_height) {
                video_height *= container_width / video_width;
                video_width = container_width;
            } else {
                float time_w = video_width / container_width;
                float time_h = video_height / container_height;
                if (time_w <= time_h) {
                    video_width /= time_h;
                    video_height = container_height;
                } else {
                    video_height /= time_w;
                    video_width = container_width;
                }
            }
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) video_width,
                (int) video_height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        sv.setLayoutParams(lp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ExecutorManager.getInstance().getUiExecutor().execute(new Runnable() {
            @Override
            public void run() {
                resizeSurface(surfaceView, ScreenUtil.getScreenWidth(VideoActivity.this), ScreenUtil.getScreenHeight(VideoActivity.this), videoWidth, videoHeight);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing all messages ends the polling chain, and nulling the handler stops onPrepared
        // from starting it again.
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
        mainHandler = null;
        // The flag makes sure the close event fires at most once.
        if (closePending.compareAndSet(true, false)) {
            trackEvent("action_ad_close");
            reportClose();
        }
        releasePlayer();
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
        super.onDestroy();
    }
}
