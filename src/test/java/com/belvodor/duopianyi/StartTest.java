/*
 * Checks app start: the package's launch intent points at SplashActivity, which starts
 * MainActivity after 1000 ms and finishes itself. The main screen built from that intent must open
 * with HomeFragment in the content container and the three tab labels 首页, 分类 and 我的.
 */
package com.belvodor.duopianyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belvodor.duopianyi.activity.MainActivity;
import com.belvodor.duopianyi.activity.SplashActivity;
import com.belvodor.duopianyi.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartTest extends AppTesting {

    @Test
    public void splashOpensMainWithHomeTab() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.belvodor.duopianyi");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Idling 999 ms and then 1 ms more fixes the delay at exactly 1000 ms. Nothing may be
        // started at 999 ms, and MainActivity must be started at 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // findFragmentById(R.id.content) reads the fragment placed in the content container, which
        // must be Home.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
        assertEquals("首页", ((TextView) main.findViewById(R.id.tv_home)).getText().toString());
        assertEquals("分类", ((TextView) main.findViewById(R.id.tv_fenlei)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.tv_me)).getText().toString());
    }
}
