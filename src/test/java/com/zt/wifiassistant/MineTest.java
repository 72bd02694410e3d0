/*
 * Covers the Mine tab's three daily tasks and their points, all tracked per day in the app
 * preferences: a sign-in worth 5, 480 s of use time worth 30, and a speed test. Use time follows
 * the main looper's virtual clock, so idle() is time spent in the app. A later start() in the same
 * test is a new MainActivity over the same preferences, which acts as reopening the app on the
 * same day.
 */
package com.zt.wifiassistant;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zt.wifiassistant.ui.FeedbackActivity;
import com.zt.wifiassistant.ui.MainActivity;
import com.zt.wifiassistant.ui.MineFragment;
import com.zt.wifiassistant.ui.SettingsActivity;
import com.zt.wifiassistant.ui.SpeedTestFragment;
import com.zt.wifiassistant.util.UseTimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine's daily tasks (sign-in, use time, speed test), points, settings and feedback. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private MainActivity main;

    @Before
    public void setUp() throws IOException {
        StubServer.start();
        main = start();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static MineFragment openMine(MainActivity a) {
        a.findViewById(R.id.rbMe).performClick();
        // Commits the tab switch, so MineFragment's view exists.
        shadowOf(getMainLooper()).idle();
        return a.findFragment(MineFragment.class);
    }

    /**
     * Typed as TextView so it also serves Buttons, since Button extends TextView.
     */
    private static TextView view(MineFragment mine, int id) {
        return mine.getView().findViewById(id);
    }

    private static void idle(long seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void speedTestUseTimeAndSignInShowDoneInMineWithTheirPoints() {
        main.findViewById(R.id.rbDiscover).performClick();
        shadowOf(getMainLooper()).idle();
        SpeedTestFragment speed = main.findFragment(SpeedTestFragment.class);
        speed.getView().findViewById(R.id.btnSpeedTest).performClick();
        TestUtil.waitUntil(CommonKt::isSpeedTested);
        // An exact match, so the request must be a GET with no query and no body.
        assertTrue(StubServer.received().contains("GET /api/speedtest"));
        assertTrue(((TextView) speed.getView().findViewById(R.id.tvSpeed)).getText().toString().matches("下载速度：\\d+ KB/s"));
        // 480 s is enough to finish the use-time task as well.
        idle(480);
        MineFragment mine = openMine(main);
        Button sign = (Button) view(mine, R.id.btnSign);
        sign.performClick();
        // The second click must change nothing.
        sign.performClick();
        assertEquals("已签到", sign.getText().toString());
        assertFalse(sign.isEnabled());
        for (int id : new int[]{R.id.tvSign, R.id.tvTime, R.id.tvSpeedTest}) {
            assertEquals("已完成", view(mine, id).getText().toString());
        }
        // 5 for one sign-in plus 30 for use time gives 35. That leaves nothing for the second
        // click or for the speed test.
        assertEquals("积分：35", view(mine, R.id.tvIntegral).getText().toString());
    }

    @Test
    public void useTimeGrants30OnceAt480Seconds() {
        // At 460 s the task is not finished and no points are granted.
        idle(460);
        assertEquals(460, UseTimeUtil.INSTANCE.getUseTimeToday());
        assertFalse(UseTimeUtil.INSTANCE.isTodayEightMinFinished());
        assertEquals(0, CommonKt.getIntegral());
        // 20 more seconds reaches 480, and 30 points are granted.
        idle(20);
        assertTrue(UseTimeUtil.INSTANCE.isTodayEightMinFinished());
        assertEquals(30, CommonKt.getIntegral());
        // Another 600 s on the same day still leaves 30, so the grant happens once per day.
        start(); // the same day again: more use time, no second grant
        idle(600);
        assertEquals(30, CommonKt.getIntegral());
    }

    @Test
    public void signInCountsOncePerDay() {
        openMine(main).getView().findViewById(R.id.btnSign).performClick();
        // The new activity shows the sign-in as done straight away, without a click.
        MineFragment again = openMine(start()); // signed earlier today: shown straight away
        assertFalse(view(again, R.id.btnSign).isEnabled());
        assertEquals("已完成", view(again, R.id.tvSign).getText().toString());
        assertEquals("积分：5", view(again, R.id.tvIntegral).getText().toString());
        // a sign-in and use time of another day don't count today
        PrefsKt.getAppPrefs().edit().putString("sign_day", "2000-01-01")
                .putString("use_day", "2000-01-01").putInt("use_time", 460).commit();
        MineFragment next = openMine(start());
        assertTrue(view(next, R.id.btnSign).isEnabled());
        view(next, R.id.btnSign).performClick();
        // The earlier 5 plus this day's 5 gives 10.
        assertEquals("积分：10", view(next, R.id.tvIntegral).getText().toString());
        idle(20);
        // If the 460 s stored under the old day carried over, 460 + 20 = 480 would finish the
        // task.
        assertFalse(UseTimeUtil.INSTANCE.isTodayEightMinFinished());
    }

    @Test
    public void settingsLeadsToFeedbackWhichRefusesBlankAndAcceptsText() {
        openMine(main).getView().findViewById(R.id.llSetting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is turned into an activity by hand, because Robolectric does not
        // launch it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        settings.findViewById(R.id.tvFeedback).performClick();
        intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        EditText content = feedback.findViewById(R.id.etContent);
        // Whitespace-only content is refused, with a toast, and the activity stays open.
        content.setText("  ");
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals("提交内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        // Real text is accepted, shows a toast and finishes the activity.
        content.setText("很好用");
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
