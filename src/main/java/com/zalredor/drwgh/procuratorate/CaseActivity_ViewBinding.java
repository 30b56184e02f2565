/*
 * Looks up the four views that CaseActivity annotates with @BindView by id under a root view,
 * assigns them to its fields, and sets them back to null on unbind.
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

public class CaseActivity_ViewBinding implements Unbinder {
  private CaseActivity target;

  @UiThread
  public CaseActivity_ViewBinding(CaseActivity target) {
    // Uses the window's decor view as the root, so binding works only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CaseActivity_ViewBinding(CaseActivity target, View source) {
    this.target = target;

    // Throws, naming the field, if the id is absent or the view has a different type.
    target.backImage = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", Button.class);
    target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'activityTitle'", MyTextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.lltTabHome = Utils.findRequiredViewAsType(source, R.id.llt_tab_home, "field 'lltTabHome'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CaseActivity target = this.target;
    // A second unbind fails here because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImage = null;
    target.activityTitle = null;
    target.listView = null;
    target.lltTabHome = null;
  }
}
