/*
 * Connects JCYLoginActivity's five view fields to views found by ID in its layout, and clears them
 * again on unbind. Each lookup is required, so a missing view, or one of another type, stops
 * binding with the quoted field name in the error.
 */
package com.zalredor.drwgh.procuratorate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalredor.drwgh.R;
import com.zalredor.view.MyTextView;

public class JCYLoginActivity_ViewBinding implements Unbinder {
    private JCYLoginActivity target;

    @UiThread
    public JCYLoginActivity_ViewBinding(JCYLoginActivity target) {
        // Searches the window's decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JCYLoginActivity_ViewBinding(JCYLoginActivity target, View source) {
        this.target = target;

        target.backImage = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", Button.class);
        target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'activityTitle'", MyTextView.class);
        target.edtUserAccount = Utils.findRequiredViewAsType(source, R.id.edt_user_account, "field 'edtUserAccount'", EditText.class);
        target.edtUserPwd = Utils.findRequiredViewAsType(source, R.id.edt_user_pwd, "field 'edtUserPwd'", EditText.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JCYLoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields means a second unbind throws above rather than
        // clearing the fields again.
        this.target = null;

        target.backImage = null;
        target.activityTitle = null;
        target.edtUserAccount = null;
        target.edtUserPwd = null;
        target.btnLogin = null;
    }
}
