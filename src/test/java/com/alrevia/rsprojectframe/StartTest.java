/*
 * Checks what the app does on start: the application object's services once onCreate has run, and
 * which screen the splash opens. splash() grants or withholds the splash's permissions, lets the
 * main looper run three seconds of delayed work and returns the next activity the splash started,
 * which decides each case.
 */
package com.alrevia.rsprojectframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.alrevia.rsprojectframe.ui.SplashActivity;
import com.alrevia.rsprojectframe.ui.main.GestureLockActivity;
import com.alrevia.rsprojectframe.ui.main.MainActivity;
import com.alrevia.rsprojectframe.utils.SharedPreferenceUtil;

import org.junit.Test;

import java.time.Duration;

import essclib.pingan.ai.request.biap.Biap;

public class StartTest extends AppTest {

    /** Shows the splash screen until its animation ends and returns the screen it opened. */
    private Intent splash(boolean allow) {
        if (allow) {
            shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.BLUETOOTH);
        }
        SplashActivity splash = start(SplashActivity.class);
        assertFalse(splash.isFinishing());
        // Runs the splash's posted work that falls due within three seconds; if its delay grew
        // past that, isFinishing would still be false below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return next();
    }

    @Test
    public void theApplicationStartsItsServices() {
        assertNotNull(App.dbManager);
        assertNotNull(App.deviceT);
        // Biap joins the address given to EsscSDK.init with "/main", so this shows that
        // App.onCreate set up the e-card SDK with that platform address.
        assertEquals("https://ssc.mohrss.gov.cn/main", Biap.getInstance().getMainUrl());
    }

    @Test
    public void allowedItOpensTheMainScreen() {
        assertEquals(MainActivity.class.getName(), splash(true).getComponent().getClassName());
    }

    @Test
    public void withASavedLoginItOpensTheGestureLock() {
        // The saved login flag turns the same permitted start from the main screen to the gesture
        // lock.
        SharedPreferenceUtil.setLogin(app(), true);
        assertEquals(GestureLockActivity.class.getName(), splash(true).getComponent().getClassName());
    }

    @Test
    public void refusedItOnlyCloses() {
        // With the permissions refused, the splash finishes without starting any activity.
        assertNull(splash(false));
    }
}
