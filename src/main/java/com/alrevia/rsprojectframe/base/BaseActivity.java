/*
 * Base for the app's activities: onCreate stores the activity in context and reports an app start
 * to the push agent, so subclasses must call super.onCreate before they use context. The helpers
 * look up views by id, install a titled toolbar as the action bar, and finish the screen when a
 * back button is clicked. Subclasses supply initView.
 */
package com.alrevia.rsprojectframe.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.umeng.message.PushAgent;

public abstract class BaseActivity extends AppCompatActivity {

    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册友盟统计，主要用于统计应用启动次数
        context = this;
        PushAgent.getInstance(context).onAppStart();
    }

    public abstract void initView();

    public <T extends View> T getView(int id) {
        return findViewById(id);
    }

    public Toolbar setToolBar(String title, int toobar_id, boolean isCanBack) {
        Toolbar toolbar = findViewById(toobar_id);
        toolbar.setTitle(title);
        // getSupportActionBar returns the toolbar only after this call, so the call must come
        // before the back arrow is set.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(isCanBack);
        return toolbar;
    }

    public void onBackBtnClicked(View view){
        finish();
    }
}
