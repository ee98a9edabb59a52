/*
 * Drives a full app start under Robolectric and prints the home screen as text. It resolves the
 * launcher activity through the package manager and builds it. It then advances the main looper
 * one second so the splash can start the next activity, which it builds from the recorded intent.
 * Once the home list has items, it lays the list out tall so every row binds. Finally it prints
 * the banner count, recommendation rows, sort bar and goods rows.
 */
package com.belvodor.duopianyi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvodor.duopianyi.views.CycleViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Runs the app: `mvn -q test -Dtest=AppLauncher`. Does the host's part only: launches the manifest's
 * MAIN/LAUNCHER activity against the API stand-in, lets the splash hand over, waits for the home data
 * and prints what the home screen shows.
 */
public class AppLauncher extends AppTesting {

    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.belvodor.duopianyi");
        android.app.Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), launch).setup().get();
        // One second of looper time lets the splash start its successor, which is then read back
        // from the shadow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        android.app.Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), next).setup().get();
        final RecyclerView list = main.findViewById(R.id.recyclerView);
        // Home data arrives through the io scheduler, so the main looper is pumped until the
        // adapter has items.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        layoutTall(list);

        View header = list.getChildAt(0);
        CycleViewPager banner = header.findViewById(R.id.viewpager);
        assertNotNull(banner);
        System.out.println("== " + main.getTitle() + " · 首页 ==");
        // The pager adapter holds two wrap pages besides the banners; with three banners it
        // reports 5, so 2 is subtracted.
        System.out.println("banner: " + (banner.getAdapter().getCount() - 2) + " images");
        RecyclerView recommend = header.findViewById(R.id.recyclerView_rec);
        layoutTall(recommend);
        System.out.println("精品推荐:");
        for (int i = 0; i < recommend.getChildCount(); i++) {
            System.out.println("  " + String.join(" | ", texts(recommend.getChildAt(i))));
        }
        System.out.println("sort bar: " + String.join(" | ", texts(list.getChildAt(1))));
        System.out.println("goods:");
        // Children 0 and 1 are the header and the sort bar, so goods rows start at child 2.
        for (int i = 2; i < list.getChildCount(); i++) {
            System.out.println("  " + String.join(" | ", texts(list.getChildAt(i))));
        }
    }
}
