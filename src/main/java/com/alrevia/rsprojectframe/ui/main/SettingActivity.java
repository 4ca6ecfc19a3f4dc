/*
 * Settings screen with two actions. One resets the gesture through GestureLockActivity for a
 * result; the other logs out, clears the stored login and restarts MainActivity in a fresh task.
 */
package com.alrevia.rsprojectframe.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alrevia.rsprojectframe.R;
import com.alrevia.rsprojectframe.base.BaseActivity;
import com.alrevia.rsprojectframe.utils.SharedPreferenceUtil;
import com.alrevia.rsprojectframe.utils.ToastUtil;

/**
 * 设置：重置手势密码、退出登录
 */
public class SettingActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult.
     */
    private static final int RESET_GESTURE = 1;

    public static void jump(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) getView(R.id.title_text)).setText("设置");
        getView(R.id.reset_gesture).setOnClickListener(v -> startActivityForResult(
                new Intent(context, GestureLockActivity.class).putExtra("isReset", true), RESET_GESTURE));
        getView(R.id.logout).setOnClickListener(v -> {
            // Stored login is cleared before MainActivity starts, and NEW_TASK with CLEAR_TASK
            // drops every activity on the back stack, so Back cannot return to screens opened
            // while logged in.
            SharedPreferenceUtil.logout(context);
            startActivity(new Intent(context, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reset shows the toast; backing out of the gesture screen is silent.
        if (requestCode == RESET_GESTURE && resultCode == RESULT_OK) {
            ToastUtil.show(context, "手势密码已重置");
        }
    }
}
