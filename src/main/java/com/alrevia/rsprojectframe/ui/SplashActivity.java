/*
 * Splash screen: it hides the status and navigation bars, fades the background image in after a
 * delay, and once the fade ends requests runtime permissions before moving on. Timeline: a 1200 ms
 * wait, a 1000 ms fade, then the permission prompt. RxPermissions emits true only when every
 * requested permission is granted. In that case a logged-in user, as reported by
 * SharedPreferenceUtil, goes to GestureLockActivity and everyone else to MainActivity. The splash
 * finishes in both cases.
 */
package com.alrevia.rsprojectframe.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alrevia.rsprojectframe.R;
import com.alrevia.rsprojectframe.base.BaseActivity;
import com.alrevia.rsprojectframe.ui.main.GestureLockActivity;
import com.alrevia.rsprojectframe.ui.main.MainActivity;
import com.alrevia.rsprojectframe.utils.SharedPreferenceUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class SplashActivity extends BaseActivity {
	private ImageView back_img;
	AlphaAnimation aa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View decorView = getWindow().getDecorView();
		// Sticky immersive mode: a swipe shows the bars briefly, and they hide again on their own.
		int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION ;
		decorView.setSystemUiVisibility(uiOptions);
		setContentView(R.layout.activity_splash);
		initView();
	}

	@Override
	public void initView() {
		RxPermissions rxPermissions = new RxPermissions(this);
		back_img = getView(R.id.back_img);
		aa = new AlphaAnimation(0, 1);
		aa.setDuration(1000);
		// Keeps alpha at 1 after the animation ends, so the image stays visible once the fade is
		// over.
		aa.setFillAfter(true);

		// The image is made visible only when the fade starts, 1200 ms after initView.
		new Handler().postDelayed(() -> {
            back_img.startAnimation(aa);
            back_img.setVisibility(View.VISIBLE);
        }, 1200);

		aa.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {

				rxPermissions
						.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_PHONE_STATE,
								Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.CALL_PHONE,
                                Manifest.permission.BLUETOOTH
						).subscribe(aBoolean -> {
					if (aBoolean) {
						if (SharedPreferenceUtil.isLogin(context)) {
							startActivity(new Intent(context,GestureLockActivity.class));
						} else {
							startActivity(new Intent(context,MainActivity.class));
						}
					}
					// Runs on both outcomes, so if any permission is refused, the splash closes
					// without starting another screen.
					finish();
				});
			}
		});
	}

}
