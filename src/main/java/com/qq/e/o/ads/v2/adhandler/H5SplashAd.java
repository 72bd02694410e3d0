/*
 * Shows a splash ad that a web page renders inside a bridged WebView. The constructor checks the
 * config, starts H5Manager initialisation and starts a 5.5 s load timer. onLoadResult then mounts
 * the WebView and a skip label into adContainer, both hidden, and calls the page's loadAd handler.
 * A successful reply leads to onLoaded, which calls showAd, and a successful showAd reply leads to
 * onAdShow, which shows the views and starts a 5.5 s display countdown. Page replies and timer
 * events reach the class through callback, which is this instance, and hasNoAd makes sure onNoAD
 * is reported only once.
 */
package com.qq.e.o.ads.v2.adhandler;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.core.ErrorLogger;
import com.qq.e.core.ExecutorManager;
import com.qq.e.core.JsonUtil;
import com.qq.e.core.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.api.ISplashAd;
import com.qq.e.o.ads.v2.base.BaseSplashAd;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.core.data.model.AdInfo;
import com.qq.e.o.d.m.ZTAdConfig;
import com.qq.e.o.d.m.ZTAdPosition;
import com.qq.e.h5.ActionCallback;
import com.qq.e.h5.H5Manager;
import com.qq.e.h5.InitResult;
import com.qq.e.h5.LoadAdParams;
import com.qq.e.o.s.i.u.TerminalInfoProvider;
import com.qq.e.o.s.i.u.TerminalInfo;
import com.qq.e.o.web.BridgeWebView;
import com.qq.e.o.web.CallBackFunction;

import java.util.List;
import java.util.Locale;

/**
 * H5 splash 广告管理器
 */
public class H5SplashAd extends BaseSplashAd implements ISplashAd, ActionCallback {

    /**
     * Set only when startSplash accepts the config, and later stamped on the TerminalInfo as its
     * appid before loadAd is sent.
     */
    private String appId;
    /**
     * Taken from H5Manager only after initialisation succeeds. loadH5Ad and showH5Ad call into the
     * page through it, so neither can run before onLoadResult succeeds.
     */
    private BridgeWebView webView;
    private String pageUrl;
    /**
     * Receives all page, timer and countdown events. loadH5Ad sets it to this, and it stays null
     * until then, except that the load timeout fills it in itself.
     */
    private ActionCallback callback;
    private TextView skipView;
    /**
     * Built by initSkipView: 96dp wide, pinned top-right, with 16dp margins on each side. At
     * density 2.0 that is 192px wide with 32px margins.
     */
    RelativeLayout.LayoutParams skipLayoutParams;

    /**
     * Display countdown started in onAdShow, running 5.5 s and ticking every second. Each tick
     * goes to onCountdown, which updates the skip label. onFinish passes 0, which onCountdown
     * turns into onADTimeOver.
     */
    private CountDownTimer adCountDown = new CountDownTimer(5500, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (callback != null) {
                callback.onCountdown(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            if (callback != null) {
                callback.onCountdown(0);
            }
        }
    };

    /**
     * Set once a no-ad result has been reported. onLoadFailed and onLoaded both return early while
     * it is set, so a reply that arrives after the timeout neither shows the ad nor reports a
     * second failure.
     */
    private boolean hasNoAd = false;
    /**
     * Load watchdog started in startSplash. If neither onLoaded nor onLoadFailed cancels it within
     * 5.5 s, onFinish reports failure code 5.
     */
    private CountDownTimer loadTimer = new CountDownTimer(5500, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // The timeout can fire before loadH5Ad has assigned callback, for example when
            // H5Manager init never answers, so it falls back to this instance.
            if (callback == null) {
                callback = H5SplashAd.this;
            }
            if (callback != null) {
                callback.onLoadFailed(5);
                hasNoAd = true;
            }
        }
    };

    public H5SplashAd(AdInfo adConfig, Activity activity, ViewGroup container, SplashADListener listener) {
        super(adConfig, activity, container, listener);
        parseAdConfig(adConfig);
    }

    /**
     * Only sdt 1 is handled. A missing ZT config or an empty ztapo list goes to onConfigError. Only
     * the first ztapo entry is used.
     */
    private void parseAdConfig(AdInfo adConfig) {
        if (adConfig.getSdt() != 1) {
            return;
        }
        ZTAdConfig ztAdConfig = adConfig.getZTAdConfig();
        if (ztAdConfig == null) {
            onConfigError();
            return;
        }
        // appId is not checked here; only the position's fields are validated, in startSplash.
        String appId = ztAdConfig.getZta();
        List<ZTAdPosition> ztapo = ztAdConfig.getZtapo();
        if (ztapo == null || ztapo.isEmpty()) {
            onConfigError();
            return;
        }
        startSplash(appId, ztapo.get(0));
    }

    private void startSplash(String appId, ZTAdPosition ztap) {
        int ztaps = ztap.getZtaps();
        String ztapsd = ztap.getZtapsd();
        // A ztaps value other than 3, or an empty ztapsd, goes to onConfigError before anything is
        // reported or initialised.
        if (ztaps != 3) {
            onConfigError();
            return;
        }

        if (TextUtils.isEmpty(ztapsd)) {
            onConfigError();
            return;
        }

        this.appId = appId;
        pageUrl = ztapsd;
        // The request is reported before init, so it is recorded even if initialisation later
        // fails.
        reportRequest(activity.getApplicationContext(), 1, ztaps);
        // H5Manager answers through onLoadResult on this instance.
        H5Manager.getInstance().init(activity.getApplicationContext(), this);
        // Cleared before the timer starts so that onLoaded and onLoadFailed are not blocked by an
        // earlier result.
        hasNoAd = false;
        loadTimer.start();
    }

    private void initSkipView(Activity activity) {
        skipView = new TextView(activity);
        skipView.setText("点击跳过");
        skipView.setTextColor(Color.parseColor("#ffffffff"));
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        skipView.setGravity(Gravity.CENTER);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#80000000"));
        drawable.setShape(GradientDrawable.RECTANGLE);
        skipView.setBackgroundDrawable(drawable);
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, activity.getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());

        skipLayoutParams = new RelativeLayout.LayoutParams((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
        skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipLayoutParams.setMargins(margin, margin, margin, margin);

        skipView.setOnClickListener(skipClickListener);
    }

    @Override
    public void onLoadResult(boolean state, int failCode) {

        ErrorLogger.debug("H5.S.A.D", "state: " + state + " code: " + failCode);

        // A failed init reports the init's own failCode, while page failures and the timeout
        // always use 5.
        if (!state) {
            onLoadFailed(failCode);
            return;
        }

        webView = null;
        webView = H5Manager.getInstance().getWebView();
        RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // A View can have only one parent, and addView throws if the child already has one. The
        // WebView comes from the shared H5Manager and may still be attached elsewhere, so it is
        // detached first.
        ViewGroup webParent = (ViewGroup) webView.getParent();
        if (webParent != null) {
            webParent.removeView(webView);
        }
        // The WebView and the skip label share one RelativeLayout so the label's top and right
        // rules place it over the full-size page.
        RelativeLayout container = new RelativeLayout(activity);
        container.addView(webView, webViewLayoutParams);
        initSkipView(activity);
        if (skipView != null) {
            ViewGroup skipViewParent = (ViewGroup) skipView.getParent();
            if (skipViewParent != null) {
                skipViewParent.removeView(skipView);
            }
        }
        container.addView(skipView, skipLayoutParams);
        adContainer.addView(container);
        // stay hidden until the page reports the ad as shown
        skipView.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);

        TerminalInfo terminalInfo = TerminalInfoProvider.getTerminalInfo(activity.getApplicationContext());
        terminalInfo.setAppid(appId);
        // The TerminalInfo's getSw and getSh values go to the page as width and height, with the
        // appid set just above.
        loadH5Ad(pageUrl, terminalInfo.getSw(), terminalInfo.getSh(), terminalInfo, this);
    }

    @Override
    public void onLoaded() {
        if (hasNoAd) {
            return;
        }
        loadTimer.cancel();
        // onLoaded is reached from the bridge callback, and showH5Ad works on the WebView, so it
        // is posted to the main executor.
        ExecutorManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                showH5Ad();
            }
        });
    }

    @Override
    public void onAdShow() {
        if (adListener != null) {
            adListener.onADPresent();
        }
        // The countdown starts only once the page confirms showAd, at the same moment the views
        // become visible.
        adCountDown.start();
        adContainer.setVisibility(View.VISIBLE);
        skipView.setVisibility(View.VISIBLE);
        // Exposure is reported only after the page confirms the ad is shown; a click is reported
        // with the same arguments.
        reportExposure(activity.getApplicationContext(), 1, 3);
    }

    @Override
    public void onCountdown(long countdown) {
        if (adListener != null && countdown == 0) {
            adListener.onADTimeOver();
        }
        // With 4500 ms left, Math.round(4.5f) = 5, so the label shows "点击跳过 5"; 4400 ms shows 4,
        // and the final 0 shows 0.
        skipView.setText(String.format(Locale.getDefault(), "点击跳过 %d", Math.round(countdown / 1000f)));
    }

    @Override
    public void onAdClick() {
        if (adListener != null) {
            adListener.onADClicked();
        }
        reportClick(activity.getApplicationContext(), 1, 3);
    }

    @Override
    public void onAdDismiss() {
        // Cancelling stops further ticks, so onADTimeOver does not follow a dismissal.
        adCountDown.cancel();
        if (adListener != null) {
            adListener.onADDismissed();
        }
    }

    @Override
    public void onLoadFailed(int failCode) {
        if (hasNoAd) {
            return;
        }
        loadTimer.cancel();
        hasNoAd = true;
        if (adListener != null) {
            // The AdError message is empty, so only failCode tells the causes apart.
            adListener.onNoAD(new AdError(failCode, ""));
        }
    }

    /**
     * Skipping stops the countdown and notifies the listener. The views stay attached.
     */
    private View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            adCountDown.cancel();
            if (adListener != null) {
                adListener.onADSkip();
            }
        }
    };

    private void loadH5Ad(final String pageUrl, final int width,
                          final int height, final TerminalInfo terminalInfo, ActionCallback actionCallback) {
        // callback is set before the background work starts, so the loadAd reply and all later
        // events reach this instance.
        this.callback = actionCallback;
        ExecutorManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                // JSON serialisation runs on a background thread; callHandler is then posted back
                // to the main executor.
                String params = JsonUtil.toJson(new LoadAdParams(pageUrl, width, height, terminalInfo));
                ExecutorManager.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        webView.callHandler("loadAd", params, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                ErrorLogger.debug("H5.S.A.D", "data: " + data);
                                // An empty reply, or one that does not parse, is ignored without
                                // cancelling loadTimer, so it ends as a timeout with code 5.
                                if (TextUtils.isEmpty(data)) {
                                    return;
                                }
                                InitResult initResult = JsonUtil.fromJson(data, InitResult.class);
                                if (initResult != null) {
                                    if (initResult.isSuccess()) {
                                        if (callback != null) {
                                            callback.onLoaded();
                                        }
                                    } else {
                                        if (callback != null) {
                                            // Any unsuccessful result is mapped to code 5, the
                                            // same code as the timeout.
                                            callback.onLoadFailed(5);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void showH5Ad() {
        // An empty showAd reply is ignored, and because onLoaded already cancelled loadTimer, no
        // timeout follows. A failed reply goes to onLoadFailed(5) even though loading had
        // succeeded.
        webView.callHandler("showAd", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                InitResult initResult = JsonUtil.fromJson(data, InitResult.class);
                if (initResult != null) {
                    if (initResult.isSuccess()) {
                        if (callback != null) {
                            callback.onAdShow();
                        }
                    } else {
                        if (callback != null) {
                            callback.onLoadFailed(5);
                        }
                    }
                }
            }
        });
    }
}
