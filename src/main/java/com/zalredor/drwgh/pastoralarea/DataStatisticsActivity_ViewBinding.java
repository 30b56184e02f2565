/*
 * Copies the ten views that DataStatisticsActivity annotates with @BindView into its fields,
 * looking each one up by id under a root view, and sets them back to null on unbind.
 * ButterKnife.bind(activity) creates this class with the window's decor view as the root.
 */
package com.zalredor.drwgh.pastoralarea;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalredor.drwgh.R;
import com.zalredor.view.MyTextView;

public class DataStatisticsActivity_ViewBinding implements Unbinder {
  private DataStatisticsActivity target;

  @UiThread
  public DataStatisticsActivity_ViewBinding(DataStatisticsActivity target) {
    // The decor view holds the content layout, so this is valid only after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataStatisticsActivity_ViewBinding(DataStatisticsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field given in the quoted text, if the id is
    // absent or the view has a different type.
    target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'activityTitle'", MyTextView.class);
    target.imageTitle = Utils.findRequiredViewAsType(source, R.id.image_title, "field 'imageTitle'", ImageView.class);
    target.txtRenkou = Utils.findRequiredViewAsType(source, R.id.txt_renkou, "field 'txtRenkou'", TextView.class);
    target.llList = Utils.findRequiredViewAsType(source, R.id.ll_list, "field 'llList'", LinearLayout.class);
    target.txtJingji = Utils.findRequiredViewAsType(source, R.id.txt_jingji, "field 'txtJingji'", TextView.class);
    target.llAnimals = Utils.findRequiredViewAsType(source, R.id.ll_Animals, "field 'llAnimals'", LinearLayout.class);
    target.txtEconomics = Utils.findRequiredViewAsType(source, R.id.txt_Economics, "field 'txtEconomics'", TextView.class);
    target.llListEconomics = Utils.findRequiredViewAsType(source, R.id.ll_listEconomics, "field 'llListEconomics'", LinearLayout.class);
    target.txtGrasslandArea = Utils.findRequiredViewAsType(source, R.id.txt_GrasslandArea, "field 'txtGrasslandArea'", TextView.class);
    target.llGrasslandArea = Utils.findRequiredViewAsType(source, R.id.ll_GrasslandArea, "field 'llGrasslandArea'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataStatisticsActivity target = this.target;
    // unbind may run only once; a second call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeat call fail at the check above.
    this.target = null;

    target.activityTitle = null;
    target.imageTitle = null;
    target.txtRenkou = null;
    target.llList = null;
    target.txtJingji = null;
    target.llAnimals = null;
    target.txtEconomics = null;
    target.llListEconomics = null;
    target.txtGrasslandArea = null;
    target.llGrasslandArea = null;
  }
}
