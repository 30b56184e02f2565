/*
 * Looks up ProcuratorateActivity's bottom navigation, pager, title and tab container by ID, stores
 * them in the activity, and clears them on unbind. Each view is required, so a layout lacking one,
 * or holding a view of another type, fails binding with the quoted field name.
 */
package com.zalredor.drwgh.procuratorate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.zalredor.drwgh.R;
import com.zalredor.view.MyTextView;

public class ProcuratorateActivity_ViewBinding implements Unbinder {
    private ProcuratorateActivity target;

    @UiThread
    public ProcuratorateActivity_ViewBinding(ProcuratorateActivity target) {
        // The decor view is the search root, so the layout must already be set with
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProcuratorateActivity_ViewBinding(ProcuratorateActivity target, View source) {
        this.target = target;

        target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", AHBottomNavigation.class);
        target.bottomNavigationViewPager = Utils.findRequiredViewAsType(source, R.id.bottom_Navigation_ViewPager, "field 'bottomNavigationViewPager'", AHBottomNavigationViewPager.class);
        target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'activityTitle'", MyTextView.class);
        target.lltTabHome = Utils.findRequiredViewAsType(source, R.id.llt_tab_home, "field 'lltTabHome'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads the target into a local and nulls the field first. A later call then sees null and
        // throws, so unbind runs once per binding.
        ProcuratorateActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomNavigation = null;
        target.bottomNavigationViewPager = null;
        target.activityTitle = null;
        target.lltTabHome = null;
    }
}
