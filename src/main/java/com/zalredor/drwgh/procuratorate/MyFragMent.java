/*
 * Shows the "my" tab: the user's name from Owner, plus two entries that open settings when logged
 * in or the login screen otherwise. Views are bound in onCreateView and unbound in onDestroyView.
 * The name is written at creation and again on every resume.
 */
package com.zalredor.drwgh.procuratorate;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalredor.drwgh.R;
import com.zalredor.drwgh.my.MySetting;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.view.MyTextView;

public class MyFragMent extends Fragment {
    @BindView(R.id.my_head_image)
    ImageView myHeadImage;
    Unbinder unbinder;
    private View view;
    @BindView(R.id.my_name)
    MyTextView myName;
    @BindView(R.id.setMyInfo)
    LinearLayout setMyInfo;
    @BindView(R.id.my_image_btn5)
    ImageView myImageBtn5;
    @BindView(R.id.mySetting)
    RelativeLayout mySetting;
    @BindView(R.id.llt_tab_my)
    LinearLayout lltTabMy;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_my, container, false);
        // The Unbinder is kept so onDestroyView can release these views, which are valid only
        // between those two callbacks.
        unbinder = ButterKnife.bind(this, view);

        initView();

        return view;
    }

    private void initView() {
        // Asks Owner for the "XM" value on each call rather than caching it, so the label shows
        // whatever Owner returns at that moment.
        myName.setText(Owner.getValue("XM"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The portal keeps this page alive, so the name is shown again after a login.
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.setMyInfo, R.id.mySetting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setMyInfo:
                if (Owner.isLogin()) {
                    // 已经登录，跳进设置页面
                    startActivity(new Intent(getContext(), MySetting.class));
                } else {
                    // 未登录，跳进登录页面
                    Bundle bundle = new Bundle();
                    bundle.putString("activityType", "My");

                    ((ProcuratorateActivity) getContext()).InputActivity(JCYLoginActivity.class, bundle);
                }
                break;
            case R.id.mySetting:
                if (Owner.isLogin()) {
                    // 已经登录，跳进设置页面
                    Intent intent = new Intent(getContext(), MySetting.class);
                    intent.putExtra("type","jcy");
                    startActivity(intent);
                } else {
                    // 未登录，跳进登录页面
                    Intent intent  = new Intent(getContext(),JCYLoginActivity.class);
                    intent.putExtra("activityType","My");
                    startActivity(intent);
                }

                break;
        }
    }
}
