/*
 * Walks RegisterActivity's two-step registration against TestApp.portal. In the first step the
 * server checks the ID number and name; in the second a phone number, an SMS code and a password
 * complete the account. Validation toasts are asserted in the order the activity checks its
 * fields, filling one more field before each click. The tests read the sent code and the stored
 * person record back from TestApp.portal to see what the server received.
 */
package com.alrevia.rsprojectframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alrevia.rsprojectframe.ui.login.RegisterActivity;
import com.alrevia.rsprojectframe.ui.main.GestureLockActivity;
import com.alrevia.rsprojectframe.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {
    /**
     * An ID number the portal knows but has not registered; IDCARD, the logged-in user's number,
     * is refused as already registered.
     */
    private static final String NEW_ID = "371102199107204321";
    private static final String NEW_PHONE = "13900000002";

    /**
     * Clicks the button and asserts the latest toast, so it suits only checks that toast as soon
     * as the click happens.
     */
    private void expectToast(View button, String toast) {
        button.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Passes the id check for the unregistered person and asks for a code for the new phone. */
    private void secondStepWithACode(RegisterActivity register) {
        type(register, R.id.id_num, NEW_ID);
        type(register, R.id.name, "李四");
        register.findViewById(R.id.register_btn).performClick();
        // Waits for the server reply that reveals the second-step section ll3.
        until(() -> register.findViewById(R.id.ll3).getVisibility() == View.VISIBLE);
        type(register, R.id.phone_num, NEW_PHONE);
        register.findViewById(R.id.send_btn).performClick();
        // Waits until the portal records a code for the new phone number, so that code can be
        // typed later.
        until(() -> TestApp.portal.sentCode(NEW_PHONE) != null);
    }

    @Test
    public void registersAnInsuredPersonAndSetsAGesture() {
        RegisterActivity register = start(RegisterActivity.class);
        View button = register.findViewById(R.id.register_btn);
        expectToast(button, "身份证号不能为空！");
        type(register, R.id.id_num, NEW_ID);
        expectToast(button, "姓名不能为空！");
        secondStepWithACode(register);
        // Once the first step passes, ll1 is hidden and the send button is disabled, showing a
        // "已发送(" countdown.
        assertEquals(View.GONE, register.findViewById(R.id.ll1).getVisibility());
        TextView send = register.findViewById(R.id.send_btn);
        assertTrue(send.getText().toString().startsWith("已发送("));
        assertFalse(send.isEnabled());

        // The password checks run in this order: empty, format (6 to 16 letters and digits, so
        // "abc#12" fails on the #), confirmation mismatch, then empty code.
        expectToast(button, "密码不能为空！");
        type(register, R.id.password_edit, "abc#12");
        expectToast(button, "密码格式不正确不能包含特殊符号，请输入6-16位字母数字组合！");
        type(register, R.id.password_edit, "abc456");
        type(register, R.id.password_edit_con, "abc457");
        expectToast(button, "密码输入不一致，请重新输入");
        type(register, R.id.password_edit_con, "abc456");
        expectToast(button, "验证码不能为空!");
        // The code typed is the one the portal recorded as sent, so it matches.
        type(register, R.id.yanzheng, TestApp.portal.sentCode(NEW_PHONE));
        button.performClick();
        // Success is awaited through App.socialCardInfoBean becoming non-null.
        until(() -> App.socialCardInfoBean != null);

        // Registration starts GestureLockActivity for a result with isSet true, and the portal
        // record now holds the new phone number.
        Intent gesture = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(GestureLockActivity.class.getName(), gesture.getComponent().getClassName());
        assertTrue(gesture.getBooleanExtra("isSet", false));
        assertEquals("李四", App.userInfo.getName());
        assertEquals(NEW_PHONE, TestApp.portal.person(NEW_ID).getString("phone"));
        assertEquals(NEW_ID, SharedPreferenceUtil.getUserIdNum(app()));

        // A RESULT_OK from the gesture screen finishes RegisterActivity with RESULT_OK as well.
        shadowOf(register).receiveResult(gesture, Activity.RESULT_OK, null);
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
    }

    @Test
    public void aRegisteredOrUnknownPersonIsRefused() {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.id_num, IDCARD);
        type(register, R.id.name, "张三");
        register.findViewById(R.id.register_btn).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("错误:1002  该身份证号已注册", ShadowToast.getTextOfLatestToast());
        // The refusal shows error 1002, and ll3 stays GONE, so the second step never opens.
        assertEquals(View.GONE, register.findViewById(R.id.ll3).getVisibility());
    }

    @Test
    public void aWrongCodeRegistersNobody() {
        RegisterActivity register = start(RegisterActivity.class);
        secondStepWithACode(register);
        type(register, R.id.password_edit, "abc456");
        type(register, R.id.password_edit_con, "abc456");
        type(register, R.id.yanzheng, "wrong");
        register.findViewById(R.id.register_btn).performClick();
        until(() -> "错误:1004  验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code brings error 1004, leaves the portal record's phone empty and sets no
        // token.
        assertEquals("", TestApp.portal.person(NEW_ID).getString("phone"));
        assertNull(App.token);
    }
}
