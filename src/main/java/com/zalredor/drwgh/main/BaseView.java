/*
 * A LinearLayout base that keeps the Context and, where known, the host Activity. Subclasses get
 * helpers that build an explicit Intent to a target class, add an optional Bundle, and start it
 * either plainly from the context or for a result through the activity.
 */
package com.zalredor.drwgh.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaseView extends LinearLayout {

	private Context context;
	/**
	 * Set by the first constructor. The attribute constructor sets it only when the context is
	 * itself an Activity; otherwise it stays null.
	 */
	Activity activity;

	public BaseView(Context context,Activity activity) {
		super(context);
		this.context=context;
		this.activity=activity;
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		if (context instanceof Activity) {
			this.activity=(Activity) context;
		}
	}

	public void InputActivity(Class<?> classs, Bundle bundle) {
		InputActivity(classs, bundle, false);
	}
	
	public void InputActivity(Class<?> classs, Bundle bundle,boolean flag) {
		Intent intent = new Intent(context, classs);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Started from the stored context rather than the activity, so no result is delivered
		// back.
		context.startActivity(intent);
	}

	/**
	 * Results return to activity: the one the (Context, Activity) constructor is given, or the
	 * activity a layout inflates the view in.
	 */
	public void InputActivityForResult(Class<?> classs, Bundle bundle,
			int requestCode) {
		Intent intent = new Intent(context, classs);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

}
