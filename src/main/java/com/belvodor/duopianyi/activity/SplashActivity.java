/*
 * Shows the splash layout, then after a one-second delay moves to MainActivity and finishes, so
 * back does not return here.
 */
package com.belvodor.duopianyi.activity;

import android.widget.ImageView;

import com.belvodor.duopianyi.R;
import com.belvodor.duopianyi.base.BaseActivity;

public class SplashActivity extends BaseActivity {

    private final int delayMillis = 1 * 1000;
    private ImageView iv_bottom;
    private Runnable startMain;

    @Override
    protected int initContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViewID() {
        iv_bottom = findViewById(R.id.iv_bottom);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The jump is posted on each resume and removed in onPause. Leaving the screen before 1000
        // ms cancels it, and coming back starts the full delay again.
        iv_bottom.postDelayed(startMain = new Runnable() {
            @Override
            public void run() {
                //启动主页面
                intent.setClass(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, delayMillis);

    }

    @Override
    protected void onPause() {
        super.onPause();
        iv_bottom.removeCallbacks(startMain);
    }
}
