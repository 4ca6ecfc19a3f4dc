/*
 * Shows the logged-in user's name and saved avatar on each resume, or a login prompt when
 * App.userInfo is null. Tapping the page or the avatar while logged out opens LoginActivity.
 * Tapping the avatar while logged in opens an image picker, and the chosen image is decoded, saved
 * under the id card number and shown.
 */
package com.alrevia.rsprojectframe.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrevia.rsprojectframe.App;
import com.alrevia.rsprojectframe.R;
import com.alrevia.rsprojectframe.base.BaseFragment;
import com.alrevia.rsprojectframe.ui.login.LoginActivity;
import com.alrevia.rsprojectframe.utils.FileUtil;

import java.io.IOException;
import java.io.InputStream;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 我的：已登录时显示姓名和头像，点头像选择图片作为新头像；未登录时点击去登录
 */
public class UserInfoFragment extends BaseFragment {
    /**
     * Request code matched in onActivityResult.
     */
    private static final int PICK_AVATAR = 20;
    private CircleImageView user_avatar;
    private TextView user_name;

    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater.inflate(R.layout.fragment_user_info, container, false));
    }

    @Override
    public View initView(View view) {
        user_avatar = getView(view, R.id.mine_avatar);
        user_name = getView(view, R.id.mine_name);
        // The page click acts only when logged out; when logged in it does nothing.
        view.setOnClickListener(v -> {
            if (App.userInfo == null) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        user_avatar.setOnClickListener(v -> {
            if (App.userInfo == null) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                // Any app that can return content of an image type may answer this request.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_AVATAR);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing in onResume picks up a login or logout made on another screen.
        if (App.userInfo == null) {
            user_name.setText("未登录，点击登录");
            user_avatar.setImageResource(R.mipmap.base_info_icon);
            return;
        }
        user_name.setText(App.userInfo.getName());
        // The avatar file is keyed by id card number; when no file exists, the current image is
        // left as it is.
        if (FileUtil.isFileExists(getActivity(), App.userInfo.getIdcard())) {
            user_avatar.setImageBitmap(FileUtil.getBitmap(getActivity(), App.userInfo.getIdcard()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled pick, a missing result and a user who logged out in
        // the meantime.
        if (requestCode != PICK_AVATAR || resultCode != Activity.RESULT_OK || data == null || App.userInfo == null) {
            return;
        }
        // try-with-resources closes the stream even when decoding fails.
        try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for content that isn't a decodable image; then nothing is
            // saved or shown.
            if (bitmap != null) {
                // Saving before showing means the next onResume loads the same picture from the
                // file.
                FileUtil.saveUserAvatar(getActivity(), bitmap, App.userInfo.getIdcard());
                user_avatar.setImageBitmap(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
