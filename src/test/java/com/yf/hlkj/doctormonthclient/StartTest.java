package com.yf.hlkj.doctormonthclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yf.hlkj.doctormonthclient.activity.GuideActivity;
import com.yf.hlkj.doctormonthclient.activity.LoginActivity;
import com.yf.hlkj.doctormonthclient.activity.SplashActivityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class StartTest extends AppTest {

    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.yf.hlkj.doctormonthclient");
    }

    @Test
    public void launcherRoutesToGuideOnFirstRunThenToLogin() throws Exception {
        assertEquals(SplashActivityActivity.class.getName(), launcher().getComponent().getClassName());
        SplashActivityActivity splash = Robolectric.buildActivity(SplashActivityActivity.class, launcher()).setup().get();
        assertStarts(GuideActivity.class, splash);

        Robolectric.buildActivity(GuideActivity.class).setup();
        SplashActivityActivity again = Robolectric.buildActivity(SplashActivityActivity.class, launcher()).setup().get();
        assertStarts(LoginActivity.class, again);
    }

    @Test
    public void noPublishedVersionRoutesOn() throws Exception {
        server.publish(null, null);
        SplashActivityActivity splash = Robolectric.buildActivity(SplashActivityActivity.class, launcher()).setup().get();
        assertStarts(GuideActivity.class, splash);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static AlertDialog updateDialog() throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
        assertEquals("2.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.tv_version_content)).getText().toString());
        return dialog;
    }

    @Test
    public void newerVersionPromptsAndLaterGoesOn() throws Exception {
        server.publish("2.0", "修复若干问题");
        SplashActivityActivity splash = Robolectric.buildActivity(SplashActivityActivity.class, launcher()).setup().get();
        updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertStarts(GuideActivity.class, splash);
    }

    @Test
    public void newerVersionDownloadsWithProgress() throws Exception {
        server.publish("2.0", "修复若干问题");
        new File("/sdcard/info.apk").delete();
        final SplashActivityActivity splash = Robolectric.buildActivity(SplashActivityActivity.class, launcher()).setup().get();
        final TextView info = (TextView) splash.findViewById(R.id.tv_info);
        final List<String> seen = new ArrayList<>();
        info.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                seen.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        updateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return seen.contains("下载完成");
            }
        });
        assertEquals("正在下载", seen.get(0));
        assertTrue(seen.get(1).matches("已下载\\d+%"));
        assertEquals(View.GONE, info.getVisibility());
        assertEquals(20000, new File("/sdcard/info.apk").length());
        // the download is no package signed like this app: nothing is installed
        shadowOf(splash.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void failedDownloadOrVersionCheckStillRoutesOn() throws Exception {
        server.publish("2.0", "修复若干问题");
        SplashActivityActivity splash = Robolectric.buildActivity(SplashActivityActivity.class, launcher()).setup().get();
        AlertDialog dialog = updateDialog();
        server.publish(null, null);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertStarts(GuideActivity.class, splash);
        assertEquals("网络请求失败", ((TextView) splash.findViewById(R.id.tv_info)).getText().toString());

        serverDown();
        SplashActivityActivity offline = Robolectric.buildActivity(SplashActivityActivity.class, launcher()).setup().get();
        assertStarts(GuideActivity.class, offline);
    }

    @Test
    public void guideHasTwoPagesAndSecondOpensLogin() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals("1.0", guide.getSharedPreferences("version", 0).getString("version", null));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager_guide);
        RadioGroup indicator = (RadioGroup) guide.findViewById(R.id.rg_guide);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(R.id.rb_one, indicator.getCheckedRadioButtonId());
        pager.setCurrentItem(1);
        shadowOf(guide.getMainLooper()).idle();
        assertEquals(R.id.rb_two, indicator.getCheckedRadioButtonId());
        assertEquals(View.GONE, indicator.getVisibility());
        View first = guide.getSupportFragmentManager().getFragments().get(0).getView();
        View second = guide.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(View.GONE, first.findViewById(R.id.goToSee).getVisibility());
        second.findViewById(R.id.goToSee).performClick();
        assertStarts(LoginActivity.class, guide);
        assertTrue(guide.isFinishing());
        pager.setCurrentItem(0);
        assertFalse(indicator.getVisibility() == View.GONE);
    }
}
