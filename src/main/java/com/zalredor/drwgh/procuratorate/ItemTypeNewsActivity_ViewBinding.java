/*
 * Connects ItemTypeNewsActivity's view fields to the views in its layout, and later disconnects
 * them. The constructors look up each required view by ID and store it in the activity. unbind
 * clears those fields and can run only once per binding.
 */
package com.zalredor.drwgh.procuratorate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalredor.drwgh.R;
import com.zalredor.view.MyTextView;

public class ItemTypeNewsActivity_ViewBinding implements Unbinder {
    private ItemTypeNewsActivity target;

    @UiThread
    public ItemTypeNewsActivity_ViewBinding(ItemTypeNewsActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set or the lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ItemTypeNewsActivity_ViewBinding(ItemTypeNewsActivity target, View source) {
        this.target = target;

        target.backImage = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", Button.class);
        target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'activityTitle'", MyTextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
        target.lltTabHome = Utils.findRequiredViewAsType(source, R.id.llt_tab_home, "field 'lltTabHome'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ItemTypeNewsActivity target = this.target;
        // A second unbind finds target already null and throws here, before touching any field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backImage = null;
        target.activityTitle = null;
        target.listView = null;
        target.lltTabHome = null;
    }
}
