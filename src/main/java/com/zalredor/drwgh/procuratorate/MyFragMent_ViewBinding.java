/*
 * Binds MyFragMent's views from the fragment's inflated view and routes clicks on setMyInfo and
 * mySetting to onViewClicked. It keeps its own references to those two clickable views so unbind
 * can detach their listeners after clearing the fragment's fields. unbind throws if called twice.
 */
package com.zalredor.drwgh.procuratorate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalredor.drwgh.R;
import com.zalredor.view.MyTextView;

public class MyFragMent_ViewBinding implements Unbinder {
    private MyFragMent target;

    private View  setMyInfoView;
    private View mySettingView;

    /**
     * Takes the source view explicitly; the fragment passes the view it inflated in onCreateView.
     */
    @UiThread
    public MyFragMent_ViewBinding(final MyFragMent target, View source) {
        this.target = target;

        target.myHeadImage = Utils.findRequiredViewAsType(source, R.id.my_head_image, "field 'myHeadImage'", ImageView.class);
        target.myName = Utils.findRequiredViewAsType(source, R.id.my_name, "field 'myName'", MyTextView.class);
        // Looked up as a plain View first, so the same instance can receive the click listener
        // after being cast to LinearLayout for the field.
        View _setMyInfo = Utils.findRequiredView(source, R.id.setMyInfo, "field 'setMyInfo' and method 'onViewClicked'");
        target.setMyInfo = Utils.castView(_setMyInfo, R.id.setMyInfo, "field 'setMyInfo'", LinearLayout.class);
         setMyInfoView = _setMyInfo;
        // The debouncing listener drops further clicks until it re-enables itself. A quick double
        // tap therefore reaches onViewClicked once and opens one screen rather than two.
        _setMyInfo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.myImageBtn5 = Utils.findRequiredViewAsType(source, R.id.my_image_btn5, "field 'myImageBtn5'", ImageView.class);
        View _mySetting = Utils.findRequiredView(source, R.id.mySetting, "field 'mySetting' and method 'onViewClicked'");
        target.mySetting = Utils.castView(_mySetting, R.id.mySetting, "field 'mySetting'", RelativeLayout.class);
         mySettingView = _mySetting;
        _mySetting.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.lltTabMy = Utils.findRequiredViewAsType(source, R.id.llt_tab_my, "field 'lltTabMy'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyFragMent target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myHeadImage = null;
        target.myName = null;
        target.setMyInfo = null;
        target.myImageBtn5 = null;
        target.mySetting = null;
        target.lltTabMy = null;


        // Uses the references kept in this class, since the fragment's own fields were set to null
        // above.
        setMyInfoView.setOnClickListener(null);
        setMyInfoView = null;

        mySettingView.setOnClickListener(null);
        mySettingView = null;
    }
}
