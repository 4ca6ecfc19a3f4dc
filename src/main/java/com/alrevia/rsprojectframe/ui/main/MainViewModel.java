/*
 * Keeps the current user in LiveData, so observers are notified whenever setUserInfo replaces it
 * and the value survives configuration changes.
 */
package com.alrevia.rsprojectframe.ui.main;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.alrevia.rsprojectframe.beans.UserInfo;

public class MainViewModel extends ViewModel {
    private final MutableLiveData<UserInfo> userInfo = new MutableLiveData<>();

    public LiveData<UserInfo> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        // setValue must be called on the main thread.
        userInfo.setValue(info);
    }
}
