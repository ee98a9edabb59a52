/*
 * Shows a screen titled 常见问题 from the activity_about_us layout, with a white toolbar and a back
 * arrow that closes it; initData loads nothing.
 */
package com.belvodor.duopianyi.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodor.duopianyi.R;
import com.belvodor.duopianyi.base.BaseActivity;

// 常见问题
public class AboutUsActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private RelativeLayout toolbar;

    @Override
    protected void initViewID() {
        tv_title=findViewById(R.id.tv_title);
        tv_title.setText("常见问题");
        toolbar=findViewById(R.id.toolbar);
        // The toolbar background is replaced with the white colour resource so this screen's bar
        // is white.
        toolbar.setBackground(getResources().getDrawable(R.color.white_ffffff));
        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int initContentView() {
        return R.layout.activity_about_us;
    }


}
