/*
 * Base class for the Robolectric tests: it starts activities, types into fields, reads the next
 * started intent and pumps the main looper while background work completes. login drives the real
 * login screen with a fixed account, then checks that App.userInfo holds the expected id card.
 */
package com.alrevia.rsprojectframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alrevia.rsprojectframe.ui.login.LoginActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric with TestApp (the portal stand-in on this machine).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Account the portal is expected to accept, and the id card it returns for that account.
     */
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "abc123";
    protected static final String IDCARD = "371102198803151234";

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while the portal answers on other threads. */
    protected static void until(BooleanSupplier condition) {
        // Deadline of 15 seconds; idle runs every task already posted to the main looper, and the
        // 20 ms sleep lets other threads make progress between checks.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /**
     * Removes and returns the next intent the app started, or null when none is queued.
     */
    protected Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in through LoginActivity as a user does and returns the screen it opened next. */
    protected Intent login(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone_num, phone);
        type(login, R.id.password, password);
        login.findViewById(R.id.button).performClick();
        // LoginActivity finishes once the login reply has been handled, so waiting on isFinishing
        // covers the network round trip.
        until(login::isFinishing);
        return next();
    }

    protected void login() {
        login(PHONE, PASSWORD);
        assertEquals(IDCARD, App.userInfo.getIdcard());
    }
}
