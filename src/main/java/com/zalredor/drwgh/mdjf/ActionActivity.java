/*
 * Event-report menu: sets a bilingual title and four bilingual option labels, and each option
 * opens MdjfInputActivity with its own "type" value. Leaving by the back button or by activityBack
 * always sets result code 1 before finishing, so the caller sees the same code either way.
 */
package com.zalredor.drwgh.mdjf;

import android.os.Bundle;
import android.view.View;

import com.zalredor.drwgh.R;
import com.zalredor.drwgh.base.BaseActivity;
import com.zalredor.drwgh.mdjf.input.MdjfInputActivity;
import com.zalredor.view.MyTextView;

public class ActionActivity extends BaseActivity {

	private MyTextView activity_title;

	private MyTextView tv_bfdx, tv_pt, tv_dj, tv_sy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_action);
		initWidget();
	}

	private void initWidget() {

		activity_title = findViewById(R.id.activity_title);
		activity_title.setText("事件上报གོང་ཞུ་");

		tv_bfdx = findViewById(R.id.tv_bfdx);
		tv_pt = findViewById(R.id.tv_pt);
		tv_dj = findViewById(R.id.tv_dj);
		tv_sy = findViewById(R.id.tv_sy);

		tv_bfdx.setText("帮扶对象（རོགས་སྐྱོར་）");
		tv_pt.setText("普通上报（དཀྱུས་མ་）");
		tv_dj.setText("党建（ཏང་ལེགས་སྐྱོང་）");
		tv_sy.setText("寺院（དགོན་པ་）");
	}

	/**
	 * Every input method sends the same extras and differs only in type; NOTICEID and the three
	 * BFDX fields are sent blank from this menu.
	 */
	private void inputBfdx() {
		Bundle bundles = new Bundle();
		bundles.putString("type", "帮扶对象");

		bundles.putString("NOTICEID", "");

		bundles.putString("BFDXBH", "");
		bundles.putString("BFDXXM", "");
		bundles.putString("BFDXSFZH", "");

		InputActivity(MdjfInputActivity.class, bundles);
	}

	private void inputSy() {
		Bundle bundles = new Bundle();
		bundles.putString("type", "寺院");

		bundles.putString("NOTICEID", "");

		bundles.putString("BFDXBH", "");
		bundles.putString("BFDXXM", "");
		bundles.putString("BFDXSFZH", "");

		InputActivity(MdjfInputActivity.class, bundles);
	}

	private void inputDj() {
		Bundle bundles = new Bundle();
		bundles.putString("type", "党建");

		bundles.putString("NOTICEID", "");

		bundles.putString("BFDXBH", "");
		bundles.putString("BFDXXM", "");
		bundles.putString("BFDXSFZH", "");

		InputActivity(MdjfInputActivity.class, bundles);
	}

	private void inputJc() {
		Bundle bundles = new Bundle();
		bundles.putString("type", "普通上报");

		bundles.putString("NOTICEID", "");

		bundles.putString("BFDXBH", "");
		bundles.putString("BFDXXM", "");
		bundles.putString("BFDXSFZH", "");

		InputActivity(MdjfInputActivity.class, bundles);
	}

	/**
	 * These public handlers that take a View match the signature required by a layout's
	 * android:onClick attribute; ptclick maps to the 普通上报 type through inputJc.
	 */
	public void ptclick(View view) {
		inputJc();
	}

	public void bfdxclick(View view) {
		inputBfdx();
	}

	public void djclick(View view) {
		inputDj();
	}

	public void syclick(View view) {
		inputSy();

	}

	public void activityBack(View view) {
		setResult(1);
		finish();
	}

	/**
	 * Matches activityBack, so a hardware back press reports the same result code.
	 */
	@Override
	public void onBackPressed() {
		setResult(1);
		finish();
	}

}
