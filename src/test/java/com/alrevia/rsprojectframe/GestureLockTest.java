/*
 * Drives GestureLockActivity with synthetic touches across its 3x3 grid to cover setting,
 * unlocking and resetting a gesture, and the login button. The tests share state through
 * SharedPreferenceUtil and App fields, and the unlock test logs in first so saved credentials
 * exist.
 */
package com.alrevia.rsprojectframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alrevia.rsprojectframe.ui.login.LoginActivity;
import com.alrevia.rsprojectframe.ui.main.GestureLockActivity;
import com.alrevia.rsprojectframe.ui.main.MainActivity;
import com.alrevia.rsprojectframe.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GestureLockTest extends AppTest {

    /** Draws a path through the given nodes of the 3x3 lock view with the finger. */
    private static void draw(Activity activity, int... nodes) {
        View lock = activity.findViewById(R.id.lock_9_view);
        // Sends DOWN on the first node, MOVE through the rest, then UP at the last node; nodes
        // must not be empty.
        int action = MotionEvent.ACTION_DOWN;
        for (int node : nodes) {
            touch(lock, action, node);
            action = MotionEvent.ACTION_MOVE;
        }
        touch(lock, MotionEvent.ACTION_UP, nodes[nodes.length - 1]);
    }

    private static void touch(View lock, int action, int node) {
        // Nodes are numbered 0 to 8 row by row and touched at cell centres: node 5 is column 2,
        // row 1, so x is 5/6 of the width and y is half the height.
        float x = lock.getWidth() * (2 * (node % 3) + 1) / 6f;
        float y = lock.getHeight() * (2 * (node / 3) + 1) / 6f;
        long now = SystemClock.uptimeMillis();
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void setModeSavesTwoMatchingDrawingsAndOpensMain() {
        GestureLockActivity lock = start(GestureLockActivity.class, new Intent(app(), GestureLockActivity.class).putExtra("isSet", true));
        // Two different drawings give a mismatch toast and save nothing.
        draw(lock, 0, 1, 2);
        draw(lock, 3, 4, 5);
        assertEquals("两次手势不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferenceUtil.getGestureStr(app()));
        draw(lock, 0, 4, 8, 5);
        draw(lock, 0, 4, 8, 5);
        // The saved gesture is the node numbers joined as digits.
        assertEquals("0485", SharedPreferenceUtil.getGestureStr(app()));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void unlockModeLogsInAgainWithTheSavedLogin() {
        login();
        // The saved gesture is set directly, and the token and user are cleared so that only the
        // unlock can restore them.
        SharedPreferenceUtil.setGestureStr(app(), "048");
        App.token = null;
        App.userInfo = null;
        GestureLockActivity lock = start(GestureLockActivity.class);
        draw(lock, 0, 1, 2);
        assertEquals("手势错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        // With the right gesture but a wrong saved password, the re-login fails and the screen
        // stays open.
        SharedPreferenceUtil.setLoginInfo(app(), PHONE, "changed");
        draw(lock, 0, 4, 8);
        until(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(lock.isFinishing());
        // Restoring the saved password lets the same gesture log in and open MainActivity.
        SharedPreferenceUtil.setLoginInfo(app(), PHONE, PASSWORD);
        draw(lock, 0, 4, 8);
        until(lock::isFinishing);
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNotNull(App.token);
        assertEquals("张三", App.userInfo.getName());
    }

    @Test
    public void resetModeReplacesTheGestureAndReturns() {
        SharedPreferenceUtil.setGestureStr(app(), "012");
        GestureLockActivity lock = start(GestureLockActivity.class, new Intent(app(), GestureLockActivity.class).putExtra("isReset", true));
        // Reset mode hides the login button.
        assertEquals(View.GONE, lock.findViewById(R.id.login_btn).getVisibility());
        draw(lock, 2, 5, 8);
        draw(lock, 2, 5, 8);
        assertEquals("258", SharedPreferenceUtil.getGestureStr(app()));
        // Reset returns RESULT_OK to its caller and starts no other screen.
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertTrue(lock.isFinishing());
        assertNull(next());
    }

    @Test
    public void loginButtonOpensLogin() {
        GestureLockActivity lock = start(GestureLockActivity.class);
        // The login button opens LoginActivity and closes the lock screen.
        lock.findViewById(R.id.login_btn).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }
}
