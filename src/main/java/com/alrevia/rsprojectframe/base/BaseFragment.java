/*
 * Fragment base with a typed view lookup on a given root view, and an initView hook that returns
 * the view unchanged.
 */
package com.alrevia.rsprojectframe.base;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment  {
    public <T extends View> T getView(View view, int id) {
        return view.findViewById(id);
    }

    public View initView(View view) {

        return view;

    }
}
