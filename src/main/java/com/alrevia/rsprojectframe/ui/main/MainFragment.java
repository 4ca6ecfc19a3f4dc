/*
 * Builds the home screen: a looping banner of three bundled images, two grids of menu entries, and
 * several tiles that open web pages, nearby-place searches or the social security card flow.
 * initView wires every view and listener once. Most entries check the static App.userInfo; when it
 * is null they show a prompt and start LoginActivity for a result under MainActivity.LOGIN_CODE
 * instead of opening their target. Each web target gets its URL and a title as Intent extras,
 * often with App.token appended. onResume fills in the user name and masked ID card number only
 * while a user is logged in.
 */
package com.alrevia.rsprojectframe.ui.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alrevia.rsprojectframe.App;
import com.alrevia.rsprojectframe.R;
import com.alrevia.rsprojectframe.adapters.MenuAdapter;
import com.alrevia.rsprojectframe.base.BaseFragment;
import com.alrevia.rsprojectframe.base.BaseUrl;
import com.alrevia.rsprojectframe.base.WebActivity;
import com.alrevia.rsprojectframe.ui.login.LoginActivity;
import com.alrevia.rsprojectframe.utils.SBCardUtil;
import com.alrevia.rsprojectframe.utils.ToastUtil;
import com.alrevia.rsprojectframe.views.FlipGridView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    private MainViewModel mViewModel;
    private MenuAdapter menuAdapter;
    private MenuAdapter menuAdapter1;
    private CircleImageView user_avatar;
    private LinearLayout sbcard_btn;
    private ImageView sbcard_icon;
    private Banner banner;
    Bitmap bitmap;
    private TextView user_name;
    private TextView user_id;
    private RelativeLayout sb_ll;
    private TextView sbcard_text;
    private FlipGridView gridView;
    private FlipGridView gridView1;
    /**
     * menuNames and menuicons are parallel arrays, so entry i of one pairs with entry i of the
     * other and both must keep the same length (8 here). The first grid's click handler also uses
     * the tapped position to index menuNames for the page title.
     */
    private String[] menuNames = {"基本信息", "社保查询", "社保卡服务", "就业信息", "搜培训", "业务咨询", "参保证明打印", "更多"};
    /**
     * The second grid's name array, parallel to menuicons1 in the same way, with 5 entries each.
     */
    private String[] menuNames1 = {"医疗保险", "社会保险", "人事人才", "公共就业", "其他"};
    private int[] menuicons = {R.mipmap.base_info_icon, R.mipmap.tb2, R.mipmap.tb1, R.mipmap.tb5, R.mipmap.tb3,
            R.mipmap.tb6, R.mipmap.cbzm, R.mipmap.tb12};
    private int[] menuicons1 = {R.mipmap.tb7, R.mipmap.tb8, R.mipmap.tb9, R.mipmap.tb10, R.mipmap.tb12};

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to container, because the fragment manager attaches the
        // returned view itself.
        return initView(inflater.inflate(R.layout.main_fragment, container, false));
    }

    @Override
    public View initView(View view) {

        banner = getView(view, R.id.banner);

        gridView = getView(view, R.id.gridView);
        gridView1 = getView(view, R.id.gridView1);
        sbcard_btn = getView(view, R.id.sbcard_btn);
        sbcard_icon = getView(view, R.id.sbcard_icon);
        sb_ll = getView(view, R.id.sb_ll);
        user_name = getView(view, R.id.user_name);
        user_id = getView(view, R.id.user_id);
        sbcard_text = getView(view, R.id.sbcard_text);
        user_avatar = getView(view, R.id.user_avatar);

        // Must run after banner is assigned above, because setBanner configures that field
        // directly.
        setBanner();
        menuAdapter = new MenuAdapter(getActivity(), menuNames, menuicons);
        menuAdapter1 = new MenuAdapter(getActivity(), menuNames1, menuicons1);

        gridView.setAdapter(menuAdapter);
        gridView1.setAdapter(menuAdapter1);

        view.findViewById(R.id.ddyy_rl).setOnClickListener(this);
        view.findViewById(R.id.ddyd_rl).setOnClickListener(this);

        sb_ll.setOnClickListener(this);

        gridView.setOnItemClickListener((parent, view1, position, id) -> {
            // items 4 and 5 are available without logging in
            if (App.userInfo == null && id != 4 && id != 5) {
                ToastUtil.show("请先登陆");
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), MainActivity.LOGIN_CODE);
                return;
            }

            // The tapped position selects the target. Cases 0, 1, 3 and 6 reuse the grid label as
            // the page title, while case 2 passes its own title.
            switch (position) {
                case 0:
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", BaseUrl.jc_url + "?token=" + App.token).putExtra("title", menuNames[position]));
                    break;
                case 1:
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", BaseUrl.mySocialList + "?token=" + App.token).putExtra("title", menuNames[position]));
                    break;
                case 2:
                    // Here App.token is appended with no "?token=" prefix, unlike cases 0, 1 and
                    // 3, so the base URL itself must end where the token belongs. Case 6 builds
                    // its URL the same way.
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", BaseUrl.unionPayIdentify + App.token).putExtra("title", "社保卡服务"));
                    break;
                case 3:
                    // Also sends the user's ID card number, so this case needs App.userInfo to be
                    // non-null.
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", BaseUrl.myEmployment + "?token=" + App.token + "&gmsfhm=" + App.userInfo.getIdcard()).putExtra("title", menuNames[position]));
                    break;
                case 4:
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", BaseUrl.train).putExtra("title", menuNames[position]));
                    break;
                case 5:
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", "http://203.0.113.20/robot/test4.html").putExtra("title", menuNames[position]));

                    break;
                case 6:
                    // Opens PrintActivity rather than WebActivity, passing the same url and title
                    // extras.
                    startActivity(new Intent(getActivity(), PrintActivity.class).putExtra("url", BaseUrl.homeMore + App.token).putExtra("title", menuNames[position]));
                    break;


            }
        });
        // The second grid has no login check, and its five targets are fixed BaseUrl constants
        // with no token.
        gridView1.setOnItemClickListener((parent, view1, position, id) -> {

            switch (position) {
                case 0:
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", BaseUrl.medicalInsurance).putExtra("title", menuNames1[position]));
                    break;
                case 1:
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", BaseUrl.socialInsuranceList).putExtra("title", menuNames1[position]));
                    break;
                case 2:
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", BaseUrl.personnelAndPersonnel).putExtra("title", menuNames1[position]));
                    break;
                case 3:
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", BaseUrl.publicEmployment).putExtra("title", menuNames1[position]));

                    break;
                case 4:
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", BaseUrl.otherArticle).putExtra("title", menuNames1[position]));

                    break;
            }
        });

        // Health record tile. It needs a logged-in user because the ID card number goes into the
        // page's query string.
        getView(view, R.id.jkda_rl).setOnClickListener(v -> {
            if (App.userInfo == null) {
                ToastUtil.show("请先登录！");
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), MainActivity.LOGIN_CODE);
                return;
            }

            startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", "http://203.0.113.30:8881/html/gzd/jkda/index.html?pagefrom=1&card=" + App.userInfo.getIdcard()).putExtra("title", "健康档案"));
        });

        // Medical insurance tile. It uses the same login guard, then passes the token as a query
        // parameter.
        getView(view, R.id.ydyl_rl).setOnClickListener(v -> {
            if (App.userInfo == null) {
                ToastUtil.show("请先登录！");
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), MainActivity.LOGIN_CODE);
                return;
            }
            startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", BaseUrl.yb_url + "?token=" + App.token).putExtra("title", "医保查询"));
        });

        return super.initView(view);
    }

    private void setBanner() {

        // Collects drawable resource ids. GlideImageLoader later casts each one back to int, so
        // only Integer entries may go in this list.
        List<Integer> listdata = new ArrayList<>();

        Integer[] mInitimages = new Integer[]{R.mipmap.banner0,
                R.mipmap.banner1,
                R.mipmap.banner};

        for (Integer s : mInitimages) {
            listdata.add(s);
        }

        banner.setBannerStyle(1);

        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(listdata);

        banner.setBannerAnimation(Transformer.Default);

        banner.isAutoPlay(true);

        // Each image stays for 5000 ms, that is 5 seconds, before auto-play moves to the next one.
        banner.setDelayTime(5000);

        // Must come after all the setters above, because start applies the collected settings and
        // images.
        banner.start();

    }

    /**
     * Despite its name, it loads nothing through Glide. It treats each path as a drawable resource
     * id and sets it directly, stretched with FIT_XY, and any non-Integer path fails the cast with
     * a ClassCastException.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            int imgPath = (int) path;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(imgPath);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to the host activity, so this fragment shares the instance with
        // anything else in that activity that requests MainViewModel.
        mViewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);

        // The observer only logs each user info update as JSON and does not touch the UI. Because
        // the fragment is the lifecycle owner, delivery stops when it is destroyed.
        mViewModel.getUserInfo().observe(this, info -> Log.e("onChanged: ", JSON.toJSONString(info)));
    }

    @Override
    public void onClick(View v) {
        // The two nearby-search tiles need no login and differ only in the title extra passed to
        // PoiSearchActivity.
        switch (v.getId()) {
            case R.id.ddyy_rl:


                startActivity(new Intent(getActivity(), PoiSearchActivity.class).putExtra("title", "医院"));

                break;
            case R.id.ddyd_rl:

                startActivity(new Intent(getActivity(), PoiSearchActivity.class).putExtra("title", "药店"));

                break;
            case R.id.sb_ll:
                if (App.userInfo == null) {
                    ToastUtil.show("请先登陆");
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), MainActivity.LOGIN_CODE);
                    return;
                }

                // Starts the card signing flow with the logged-in user's ID card number and name.
                SBCardUtil.getSign(getActivity(), App.userInfo.getIdcard(), App.userInfo.getName());
                break;

        }
    }

    @Override
    @TargetApi(23)
    public void onResume() {
        super.onResume();
        // bindData dereferences App.userInfo, so it only runs when a user is present. Running it
        // on every resume refreshes the header after returning from LoginActivity.
        if (App.userInfo != null) {
            bindData();
        }
    }


    public void bindData() {

        user_name.setText(App.userInfo.getName());
        // Keeps the first 3 characters and everything from index 14 on. An 18-character number
        // such as 123456789012345678 shows as 123***********5678. A number shorter than 14
        // characters would throw StringIndexOutOfBoundsException.
        user_id.setText(App.userInfo.getIdcard().substring(0, 3) + "***********" + App.userInfo.getIdcard().substring(14));


        // The card button gets its listener only here, so it does nothing until bindData has run
        // once. Each resume replaces the previous listener.
        sbcard_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SBCardUtil.getSign(getActivity(), App.userInfo.getIdcard(), App.userInfo.getName());
            }
        });
    }

    /**
     * 拨打电话
     *
     * @param phoneNumber
     */
    public void phoneCall(String phoneNumber) {
        // 请求拨打电话权限
        new RxPermissions(getActivity()).request(Manifest.permission.CALL_PHONE)
                .subscribe(aBoolean -> {
                    // The call is placed only when CALL_PHONE is granted. A denial silently does
                    // nothing.
                    if (aBoolean) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // 设置电话号码
                        intent.setData(Uri.parse("tel:" + phoneNumber));
                        startActivity(intent);
                    }
                });
    }
}
