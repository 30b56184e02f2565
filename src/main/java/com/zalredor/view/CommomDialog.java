/*
 * Confirmation dialog whose layout is built in code in onCreate: the content text sits above
 * cancel and confirm buttons of equal width. Both buttons route to onClick. Cancel always
 * dismisses the dialog before notifying the listener with false. Confirm only notifies with true,
 * so the listener decides whether to close the dialog.
 */
package com.zalredor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：显示内容，确定 / 取消；取消时自行关闭
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    private String content;
    private OnCloseListener listener;
    /**
     * Package-private, so a subclass can change it in its constructor. onCreate reads it later,
     * when the dialog is first shown.
     */
    String confirmText = "确定";
    /**
     * Kept as a field so onClick can tell the confirm button from the cancel button.
     */
    private Button confirm;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 16 dp in px, for example 32 px at density 2.0, used for the outer padding and the
        // padding around the text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setText(content);
        text.setTextSize(18);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, pad, 0, pad);
        root.addView(text);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(this);
        confirm = new Button(context);
        confirm.setText(confirmText);
        confirm.setOnClickListener(this);
        // A width of 0 with weight 1 for each button splits the row in half.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, lp);
        buttons.addView(confirm, lp);
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        // Identity comparison: any click that is not on confirm is treated as cancel.
        if (v == confirm) {
            listener.onClick(this, true);
        } else {
            // The dialog is already dismissed when the listener hears about the cancel.
            dismiss();
            listener.onClick(this, false);
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
