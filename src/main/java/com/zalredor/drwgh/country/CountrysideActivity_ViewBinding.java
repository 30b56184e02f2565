/*
 * Binds each annotated field of CountrysideActivity to its view by id and clears them again on
 * unbind. The one-argument constructor searches the window's decor view. The two-argument
 * constructor looks up each id under source, and findRequiredViewAsType throws if a view is absent
 * or of another type. unbind nulls the stored target before the fields, so a second call fails
 * fast.
 */
package com.zalredor.drwgh.country;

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

public class CountrysideActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; null marks them as already cleared.
   */
  private CountrysideActivity target;

  @UiThread
  public CountrysideActivity_ViewBinding(CountrysideActivity target) {
    // Depends on setContentView having run first, as onCreate does, so the decor view already
    // contains these ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CountrysideActivity_ViewBinding(CountrysideActivity target, View source) {
    this.target = target;

    // The quoted description is used only in the exception message, naming the field whose view
    // was missing or mistyped.
    target.myGridViewWork = Utils.findRequiredViewAsType(source, R.id.myGridView_work, "field 'myGridViewWork'", CustomGridView.class);
    target.txtCountryName = Utils.findRequiredViewAsType(source, R.id.txt_countryName, "field 'txtCountryName'", TextView.class);
    target.myGridView = Utils.findRequiredViewAsType(source, R.id.myGridView, "field 'myGridView'", CustomGridView.class);
    target.txtRenkou = Utils.findRequiredViewAsType(source, R.id.txt_renkou, "field 'txtRenkou'", TextView.class);
    target.llList = Utils.findRequiredViewAsType(source, R.id.ll_list, "field 'llList'", LinearLayout.class);
    target.txtJingji = Utils.findRequiredViewAsType(source, R.id.txt_jingji, "field 'txtJingji'", TextView.class);
    target.llAnimals = Utils.findRequiredViewAsType(source, R.id.ll_Animals, "field 'llAnimals'", LinearLayout.class);
    target.txtEconomics = Utils.findRequiredViewAsType(source, R.id.txt_Economics, "field 'txtEconomics'", TextView.class);
    target.llListEconomics = Utils.findRequiredViewAsType(source, R.id.ll_listEconomics, "field 'llListEconomics'", LinearLayout.class);
    target.txtGrasslandArea = Utils.findRequiredViewAsType(source, R.id.txt_GrasslandArea, "field 'txtGrasslandArea'", TextView.class);
    target.llGrasslandArea = Utils.findRequiredViewAsType(source, R.id.ll_GrasslandArea, "field 'llGrasslandArea'", LinearLayout.class);
    target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'activityTitle'", MyTextView.class);
    target.imageTitle = Utils.findRequiredViewAsType(source, R.id.image_title, "field 'imageTitle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountrysideActivity target = this.target;
    // Guards against a double unbind, which would otherwise silently null the fields of nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myGridViewWork = null;
    target.txtCountryName = null;
    target.myGridView = null;
    target.txtRenkou = null;
    target.llList = null;
    target.txtJingji = null;
    target.llAnimals = null;
    target.txtEconomics = null;
    target.llListEconomics = null;
    target.txtGrasslandArea = null;
    target.llGrasslandArea = null;
    target.activityTitle = null;
    target.imageTitle = null;
  }
}
