package com.zalredor.drwgh.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalredor.drwgh.R;
import com.zalredor.view.MyTextView;

/**
 * Base screen: contentView puts the page under the shared title bar (activity_base).
 */
public abstract class BaseActivity extends FragmentActivity {
    private View back_image;
    private View title_line;
    private MyTextView activity_title;
    private MyTextView activity_done;

    protected void contentView(int layoutResID) {
        setContentView(R.layout.activity_base);
        back_image = findViewById(R.id.back_image);
        title_line = findViewById(R.id.title_line);
        activity_title = (MyTextView) findViewById(R.id.activity_title);
        activity_done = (MyTextView) findViewById(R.id.activity_done);
        activity_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRight();
            }
        });
        // The root is the content container: the page fills the space below the title bar.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) title_line.getParent());
    }

    protected void setTitleName(String title) {
        activity_title.setText(title);
    }

    protected void setRightName(String text) {
        activity_done.setText(text);
        activity_done.setVisibility(View.VISIBLE);
    }

    /**
     * Runs when the right-hand title action is tapped; subclasses override it.
     */
    protected void clickRight() {
    }

    protected void hideLeft() {
        back_image.setVisibility(View.GONE);
    }

    protected void hideLine() {
        title_line.setVisibility(View.GONE);
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Started for a result, so callers such as ProcuratorateActivity get the screen's result.
     */
    public void InputActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Title-bar back control (android:onClick); subclasses override it.
     */
    public void activityBack(View view) {
        finish();
    }
}
