/*
 * A GridView subclass with only the code and XML constructors, so it behaves exactly as GridView.
 */
package com.alrevia.rsprojectframe.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FlipGridView extends GridView {

    public FlipGridView(Context context) {
        super(context);
    }

    public FlipGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
