package com.yf.hlkj.doctormonthclient;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.yf.hlkj.doctormonthclient.activity.GuideActivity;
import com.yf.hlkj.doctormonthclient.activity.LoginActivity;
import com.yf.hlkj.doctormonthclient.activity.SplashActivityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void launcherRoutesToGuideOnFirstRunThenToLogin() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.yf.hlkj.doctormonthclient");
        assertEquals(SplashActivityActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivityActivity splash = Robolectric.buildActivity(SplashActivityActivity.class, launch).setup().get();
        assertStarts(GuideActivity.class, splash);

        Robolectric.buildActivity(GuideActivity.class).setup();
        SplashActivityActivity again = Robolectric.buildActivity(SplashActivityActivity.class, launch).setup().get();
        assertStarts(LoginActivity.class, again);
    }
}
