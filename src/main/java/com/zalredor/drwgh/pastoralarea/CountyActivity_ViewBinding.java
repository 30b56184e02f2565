/*
 * Connects each @BindView field of CountyActivity to the view with its id and clears the fields
 * again on unbind. The one-argument constructor searches the activity's window decor view, so it
 * works only after setContentView; the two-argument form searches any given root view. unbind
 * nulls every field and may run only once.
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
import com.zalredor.view.CustomGridView;
import com.zalredor.view.MyTextView;

public class CountyActivity_ViewBinding implements Unbinder {
  private CountyActivity target;

  @UiThread
  public CountyActivity_ViewBinding(CountyActivity target) {
    // Searches the whole window, which is why the activity binds only after setting its layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CountyActivity_ViewBinding(CountyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // stated class; the quoted field name goes into that error text.
    target.myGridView = Utils.findRequiredViewAsType(source, R.id.myGridView, "field 'myGridView'", CustomGridView.class);
    target.myGridViewWork = Utils.findRequiredViewAsType(source, R.id.myGridView_work, "field 'myGridViewWork'", CustomGridView.class);
    target.llList = Utils.findRequiredViewAsType(source, R.id.ll_list, "field 'llList'", LinearLayout.class);
    target.llAnimals = Utils.findRequiredViewAsType(source, R.id.ll_Animals, "field 'llAnimals'", LinearLayout.class);
    target.llListEconomics = Utils.findRequiredViewAsType(source, R.id.ll_listEconomics, "field 'llListEconomics'", LinearLayout.class);
    target.llGrasslandArea = Utils.findRequiredViewAsType(source, R.id.ll_GrasslandArea, "field 'llGrasslandArea'", LinearLayout.class);
    target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'activityTitle'", MyTextView.class);
    target.activityDone = Utils.findRequiredViewAsType(source, R.id.activity_done, "field 'activityDone'", MyTextView.class);
    target.imageTitle = Utils.findRequiredViewAsType(source, R.id.image_title, "field 'imageTitle'", ImageView.class);
    target.txtCountryName = Utils.findRequiredViewAsType(source, R.id.txt_countryName, "field 'txtCountryName'", TextView.class);
    target.txtRenkou = Utils.findRequiredViewAsType(source, R.id.txt_renkou, "field 'txtRenkou'", TextView.class);
    target.txtJingji = Utils.findRequiredViewAsType(source, R.id.txt_jingji, "field 'txtJingji'", TextView.class);
    target.txtEconomics = Utils.findRequiredViewAsType(source, R.id.txt_Economics, "field 'txtEconomics'", TextView.class);
    target.txtGrasslandArea = Utils.findRequiredViewAsType(source, R.id.txt_GrasslandArea, "field 'txtGrasslandArea'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountyActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field drops the activity's references to its views, so the activity must
    // not use them after unbinding.
    target.myGridView = null;
    target.myGridViewWork = null;
    target.llList = null;
    target.llAnimals = null;
    target.llListEconomics = null;
    target.llGrasslandArea = null;
    target.activityTitle = null;
    target.activityDone = null;
    target.imageTitle = null;
    target.txtCountryName = null;
    target.txtRenkou = null;
    target.txtJingji = null;
    target.txtEconomics = null;
    target.txtGrasslandArea = null;
  }
}
