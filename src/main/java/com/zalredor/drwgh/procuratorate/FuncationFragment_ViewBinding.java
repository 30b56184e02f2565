/*
 * Binds and releases FuncationFragment's three view fields in the form ButterKnife.bind uses. The
 * constructor looks up each id in the inflated source view and throws if the view is missing or of
 * another type. unbind nulls the fields and may run only once.
 */
package com.zalredor.drwgh.procuratorate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalredor.drwgh.R;
import com.zalredor.view.CustomGridView;

public class FuncationFragment_ViewBinding implements Unbinder {
  private FuncationFragment target;

  @UiThread
  public FuncationFragment_ViewBinding(FuncationFragment target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", CustomGridView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.lltTabAttence = Utils.findRequiredViewAsType(source, R.id.llt_tab_attence, "field 'lltTabAttence'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuncationFragment target = this.target;
    // A second unbind throws instead of doing nothing; FuncationFragment calls it once per view,
    // in onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.webView = null;
    target.lltTabAttence = null;
  }
}
