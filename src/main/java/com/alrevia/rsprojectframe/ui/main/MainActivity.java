/*
 * Hosts the four main pages in a ViewPager that is kept in step with a RadioGroup tab bar, and
 * also handles a QR scan, an update check and double-back exit. onCreate copies any "userInfo"
 * extra into App and MainViewModel, builds the views and pages, selects the tab named by the
 * "flag" extra, then asks the server for the latest version. Tab taps move the pager through
 * onCheckedChanged, and page changes update the tabs' selected state through setRadioGroup. A
 * newer server version can lead to a download on a worker thread, a signature check against the
 * installed app, and an install prompt.
 */
package com.alrevia.rsprojectframe.ui.main;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alrevia.rsprojectframe.App;
import com.alrevia.rsprojectframe.Interface.HttpCallBack;
import com.alrevia.rsprojectframe.R;
import com.alrevia.rsprojectframe.adapters.HomeFragmentAdapter;
import com.alrevia.rsprojectframe.base.BaseActivity;
import com.alrevia.rsprojectframe.base.BaseUrl;
import com.alrevia.rsprojectframe.base.DecoderActivity;
import com.alrevia.rsprojectframe.base.WebActivity;
import com.alrevia.rsprojectframe.beans.UserInfo;
import com.alrevia.rsprojectframe.utils.DownLoadManager;
import com.alrevia.rsprojectframe.utils.HttpRequestUtil;
import com.alrevia.rsprojectframe.utils.ToastUtil;
import com.alrevia.rsprojectframe.views.CustomViewPager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    public static final int LOGIN_CODE = 10001;
    private List<Fragment> fragments = new ArrayList<>();
    private RadioGroup pageGroup;
    private CustomViewPager viewPager;
    private TextView tvSetting;
    private TextView message_btn;
    private TextView title_text;
    private static final int MSG_QUIT = 0;
    /**
     * Counts back presses within the current MSG_DURATION window.
     */
    private int mClickTimes;
    /**
     * The time, in milliseconds, allowed for the second back press; after it the handler sets
     * mClickTimes back to 0.
     */
    private static final long MSG_DURATION = 1500;
    // 超时后重置返回键点击次数
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_QUIT) {
                mClickTimes = 0;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    private MainViewModel mainViewModel;

    private long mPressedTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        //初始化viewmodel
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        //获取传值
        Intent intent = getIntent();
        // Without this extra, App.userInfo keeps whatever was set earlier, for example by a
        // gesture unlock.
        if (intent.getSerializableExtra("userInfo") != null) {
            // 赋值到全局用户信息类
            App.userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
            // 给viewModel赋值
            mainViewModel.setUserInfo((UserInfo) intent.getSerializableExtra("userInfo"));
        }
        // 初始化view
        initView();
        initFragments();
        initViewPager();
        // Marks the first tab as selected to match the pager's starting page 0.
        setRadioGroup(0);
        // -1 is the default for "no flag". Values 0 to 3 pick a page, and checkFragment ignores
        // any other value.
        if (intent.getIntExtra("flag", -1) != -1) {
            checkFragment(intent.getIntExtra("flag", -1));
        }
        checkVersion();
    }

    /**
     * changeToHome reopens this screen with SINGLE_TOP, so its "flag" arrives here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkFragment(intent.getIntExtra("flag", -1));
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        // Created once here and captured by the message button's click listener below.
        RxPermissions rxPermissions = new RxPermissions(this);
        App.setContext(getApplicationContext());
        //控件初始化
        pageGroup = getView(R.id.pageGroup);
        viewPager = getView(R.id.viewPager);
        tvSetting = getView(R.id.tv_setting);
        message_btn = getView(R.id.message_btn);
        title_text = getView(R.id.title_text);

        pageGroup.setOnCheckedChangeListener(this);
        tvSetting.setOnClickListener(v -> {
            SettingActivity.jump(this);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);//淡出动画
        });
        // The QR decoder is opened with request code 1 only after camera permission is granted;
        // its result arrives in onActivityResult.
        message_btn.setOnClickListener(v ->
                rxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(granted -> {
                            if (granted) {
                                startActivityForResult(new Intent(this, DecoderActivity.class), 1);
                            } else {
                                // permission denied
                                ToastUtil.show(this, "请进入设置开启应用相机权限");
                            }
                        })
        );
    }

    /**
     * 初始化fragment
     */
    public List<Fragment> initFragments() {
        // Clearing first keeps the list at four entries, even though onCreate and initViewPager
        // both call this method.
        fragments.clear();
        fragments.add(MainFragment.newInstance());
        fragments.add(new NewsFragment());
        fragments.add(new MessageFragment());
        fragments.add(UserInfoFragment.newInstance());
        return fragments;
    }

    /**
     * 设置ViewPager的adapter
     */
    private void initViewPager() {
        // Calling initFragments again replaces the four fragments built in onCreate with new
        // instances, and the adapter receives those.
        viewPager.setAdapter(new HomeFragmentAdapter(getSupportFragmentManager(), initFragments()));
        //暂存4个页面
        viewPager.setOffscreenPageLimit(4);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setRadioGroup(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setRadioGroup(int position) {
        // clearCheck fires onCheckedChanged with -1, which matches no case and leaves the pager
        // alone; it also lets the same tab fire again on its next tap. The tabs' look then comes
        // from the selected state of the first four children, so the group needs at least four.
        pageGroup.clearCheck();
        for (int index = 0; index < 4; index++) {
            if (position == index) {
                pageGroup.getChildAt(index).setSelected(true);
            } else {
                pageGroup.getChildAt(index).setSelected(false);
            }
        }
    }

    /**
     * 区域选择变化监听
     *
     * @param group     RadioGroup
     * @param checkedId id
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // When a tap changes the page, onPageSelected calls setRadioGroup, which unchecks the
        // group again and moves the selected state to the tapped tab.
        switch (checkedId) {
            case R.id.main_page:
                viewPager.setCurrentItem(0);
                break;
            case R.id.service_page:
                viewPager.setCurrentItem(1);
                break;
            case R.id.message_page:
                viewPager.setCurrentItem(2);
                break;
            case R.id.mine_page:
                viewPager.setCurrentItem(3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Request 1 is the QR decoder, whose "qr_text"
        // is opened as a URL in WebActivity. Any other request replaces App.userInfo with the
        // returned "userInfo" extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                startActivity(new Intent(this, WebActivity.class).putExtra("url", data.getStringExtra("qr_text")));
            } else {
                App.userInfo = (UserInfo) data.getSerializableExtra("userInfo");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void checkVersion() {
        HttpRequestUtil.post("version", "", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e("onSuccess: ", jsonObject.toJSONString());
                // Compares the server versioncode with the local versionCode. If the lookup fails
                // the local value is 0, so any positive server code triggers the prompt.
                if (jsonObject.getInteger("versioncode") > getAppVersionCode()) {
                    // The four dialog lines come from the reply's pulishtime, versionnumber,
                    // versioninfo and storagesize fields, shown as they were received.
                    String[] message = {"发布日期：" + jsonObject.getString("pulishtime"), "版本号：" + jsonObject.getString("versionnumber"), "更新内容：" + jsonObject.getString("versioninfo"), "安装包大小：" + jsonObject.getString("storagesize")};
                    // Because the dialog cannot be cancelled, only its buttons close it. Cancel
                    // does nothing else, so the prompt comes back on the next onCreate.
                    new AlertDialog.Builder(context)
                            .setTitle("发现新版本")
                            .setItems(message, null)
                            .setPositiveButton("更新", (dialog, which) -> showDownloadDialog(BaseUrl.apk))
                            .setNegativeButton("取消", (dialog, which) -> {

                            }).setCancelable(false).create().show();
                }
            }

            // A failed version request is ignored without any message.
            @Override
            public void onError(Throwable e) {

            }
        }, false);
    }

    /**
     * Downloads off the main thread. The progress dialog cannot be cancelled and is dismissed only
     * after the install decision, or when the download fails.
     */
    void showDownloadDialog(String download_url) {
        // 构造软件下载对话框
        ProgressDialog pd = new ProgressDialog(this);
        // 设置正在下载
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setCancelable(false);
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    // Blocks this worker thread until the download ends; pd is passed in so the
                    // download can report progress on it.
                    File file = DownLoadManager.getFileFromServer(download_url, pd);
                    sleep(1000);
                    // Only a file that passes isSignedAsThisApp is installed. A file that fails
                    // the check is deleted, and a null result is neither installed nor deleted.
                    if (isSignedAsThisApp(file)) {
                        installApk(file);
                    } else if (file != null) {
                        file.delete();
                    }
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                    runOnUiThread(() -> ToastUtil.show(context, "新版本下载失败"));
                }
            }
        }.start();
    }

    /**
     * Returns true only if the archive declares this app's package name and its signature array
     * equals the installed app's, element by element in the same order. A missing file, an
     * unreadable archive, missing or empty installed signatures, or a failed lookup all give
     * false.
     */
    private boolean isSignedAsThisApp(File file) {
        if (file == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 安装apk
    protected void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 给目标应用一个临时授权
            intent.setDataAndType(FileProvider.getUriForFile(this, "com.alrevia.rsprojectframe.fileprovider", file), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * 获取当前本地apk的版本
     *
     * @return versionCode，获取失败时为0
     */
    public int getAppVersionCode() {
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 监听返回键，点击两次退出程序
     */
    @Override
    public void onBackPressed() {
        // Example: a press at 0 ms shows the toast and schedules a reset at 1500 ms. A second
        // press at 900 ms makes mClickTimes 2 and exits, while a press at 2000 ms finds it reset
        // to 0 and shows the toast again.
        mClickTimes++;
        if (mClickTimes == 1) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(MSG_QUIT, MSG_DURATION);
        } else {
            // finishAffinity closes this task's activities, then the system is asked to kill this
            // package's background processes.
            finishAffinity(); // 结束整个应用
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            am.killBackgroundProcesses(getPackageName());
        }
    }

    /**
     * Only 0 to 3 move the pager. The -1 from an intent without "flag", and any other value, leave
     * the current page unchanged.
     */
    public void checkFragment(int index) {
        switch (index) {
            case 0:
                viewPager.setCurrentItem(0);
                break;
            case 1:
                viewPager.setCurrentItem(1);
                break;
            case 2:
                viewPager.setCurrentItem(2);
                break;
            case 3:
                viewPager.setCurrentItem(3);
                break;
            default:
                break;
        }
    }
}
