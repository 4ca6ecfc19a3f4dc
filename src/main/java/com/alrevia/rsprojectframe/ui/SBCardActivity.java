/*
 * Screen for the user's social card. onCreate inflates the layout, then initView binds the views
 * and fills them from the shared App.userInfo and App.socialCardInfoBean, so both must be loaded
 * before this activity starts. A four-item menu grid and two click handlers lead either to
 * SBCardUtil.getSign, to WebActivity pages whose URLs end with App.token, or to an identity-level
 * check. The account balance is requested asynchronously each time initView runs and is written
 * into ye_text when the response arrives.
 */
package com.alrevia.rsprojectframe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alrevia.rsprojectframe.App;
import com.alrevia.rsprojectframe.Interface.HttpCallBack;
import com.alrevia.rsprojectframe.R;
import com.alrevia.rsprojectframe.adapters.MenuAdapter;
import com.alrevia.rsprojectframe.base.BaseActivity;
import com.alrevia.rsprojectframe.base.BaseUrl;
import com.alrevia.rsprojectframe.base.WebActivity;
import com.alrevia.rsprojectframe.utils.FileUtil;
import com.alrevia.rsprojectframe.utils.HttpRequestUtil;
import com.alrevia.rsprojectframe.utils.SBCardUtil;
import com.alrevia.rsprojectframe.utils.ToastUtil;

public class SBCardActivity extends BaseActivity {
    TextView title_text;
    TextView name;
    TextView card_id;
    TextView card_num;
    TextView date;
    TextView limit;
    TextView yhzh,ye_text;
    GridView sb_menu_grid;
    ImageView user_avatar, bank_icon;
    /**
     * menuNames and menuicons are parallel arrays: grid position i takes its label and icon from
     * index i, so both arrays must stay the same length and in the same order.
     */
    private String[] menuNames = {"电子卡管理", "卡金消费", "实体卡激活", "办卡进度"};
    private int[] menuicons = {R.mipmap.sb0, R.mipmap.sb2, R.mipmap.sb5, R.mipmap.sb1};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbcard);
        initView();
    }

    @Override
    public void initView() {
        title_text = getView(R.id.title_text);
        name = getView(R.id.name);
        card_id = getView(R.id.card_id);
        card_num = getView(R.id.card_num);
        date = getView(R.id.date);
        limit = getView(R.id.limit);
        yhzh = getView(R.id.yhzh);
        ye_text = getView(R.id.ye_text);
        sb_menu_grid = getView(R.id.sb_menu_grid);
        user_avatar = getView(R.id.user_avatar);
        bank_icon = getView(R.id.bank_icon);
        title_text.setText("我的社保卡");
        sb_menu_grid.setAdapter(new MenuAdapter(context, menuNames, menuicons));
        // The avatar bitmap is looked up by FileUtil using the ID card number from App.userInfo.
        user_avatar.setImageBitmap(FileUtil.getBitmap(context, App.userInfo.getIdcard()));

        // append keeps whatever text the view already holds and adds the value after it, whereas
        // yhzh below has its text replaced.
        name.append(App.socialCardInfoBean.getXm());
        card_id.append(App.socialCardInfoBean.getSfzhm());
        card_num.append(App.socialCardInfoBean.getSbkkh());
        yhzh.setText(App.socialCardInfoBean.getYhctzh());
        // The match is exact: any other string, even one that differs only by spacing, gets the
        // yh1 icon.
        if (App.socialCardInfoBean.getKhyh().equals("日照银行社保卡")) {
            bank_icon.setImageResource(R.mipmap.yh2);
        } else {
            bank_icon.setImageResource(R.mipmap.yh1);
        }
        // Position 0 starts the same signing flow as onECardClicked. Positions 2 and 3 open
        // WebActivity with the matching menuNames label as the title and ShowTB set to 0.
        sb_menu_grid.setOnItemClickListener((parent, view, position, id) -> {
            switch (position) {
                case 0:
                    SBCardUtil.getSign(SBCardActivity.this, App.userInfo.getIdcard(), App.userInfo.getName());
                    break;
                case 2:
                    // sb_card_sign ends in token=, so appending App.token completes the query
                    // string.
                    startActivity(new Intent(SBCardActivity.this, WebActivity.class).putExtra("url", BaseUrl.sb_card_sign + App.token).putExtra("title", menuNames[position]).putExtra("ShowTB", 0));
                    break;
                case 3:
                    startActivity(new Intent(SBCardActivity.this, WebActivity.class).putExtra("url", BaseUrl.sb_card_progress + App.token).putExtra("title", menuNames[position]).putExtra("ShowTB", 0));
                    break;
            }
        });

        // Sent with an empty params string. On success, the ye value from the response is shown as
        // text.
        HttpRequestUtil.post(BaseUrl.socialSecurityCardAccountBalance, "", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                ye_text.setText(object.getString("ye"));
            }

            @Override
            public void onError(Throwable error) {

            }
        },false);
    }

    public void onECardClicked(View view) {
        SBCardUtil.getSign(SBCardActivity.this, App.userInfo.getIdcard(), App.userInfo.getName());
    }

    /**
     * Queries the identity level from the server and opens the QR page only when identityLevel
     * equals "111"; any other value shows a toast instead.
     */
    public void onQrClicked(View view) {
        HttpRequestUtil.post(BaseUrl.recognitionAuthLevelQuery, "", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                Log.e("onSuccess: ",object.toString());
                if (object.getString("identityLevel").equals("111")){
                    // qrcApply has no query string, so ?token= is added here, and no title or
                    // ShowTB extras are passed, unlike the grid pages.
                    startActivity(new Intent(context,WebActivity.class).putExtra("url",BaseUrl.qrcApply+"?token="+App.token));
                }else{
                    ToastUtil.show("您尚未完成二级签发，无法展示二维码");
                }
            }

            @Override
            public void onError(Throwable error) {

            }
        },false);
    }
}
