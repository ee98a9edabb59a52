package com.belvodor.duopianyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodor.duopianyi.activity.MainActivity;
import com.belvodor.duopianyi.stub.ApiStubServer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the API stand-in (on a free local port) and points the app at it, before any app class loads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTesting {

    private static final Path DATA = Paths.get("stubs/server/api-data.json");
    protected static ApiStubServer server;

    static {
        try {
            server = new ApiStubServer(0, DATA);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("duopianyi.api", server.baseUrl());
    }

    /** Runs the action while the stand-in is down, then starts it again on the same port. */
    protected static void serverDown(Runnable action) throws Exception {
        server.stop();
        action.run();
        // The port is rebuilt from every digit of the old base URL, so that URL must hold no
        // digits but the port.
        server = new ApiStubServer(Integer.parseInt(server.baseUrl().replaceAll("\\D", "")), DATA);
    }

    /** Sends the requests that the action makes in the order given (0 the first made), each answer handled before the next is sent. */
    protected static void answerInOrder(Runnable action, int... order) {
        final List<TestScheduler> held = new ArrayList<>();
        // Each Schedulers.io() call during the action gets its own TestScheduler, which holds its
        // request until triggered. Index i in order is the i-th scheduler created.
        RxJavaPlugins.setIoSchedulerHandler(io -> {
            TestScheduler request = new TestScheduler();
            held.add(request);
            return request;
        });
        try {
            action.run();
        } finally {
            // Reset in finally so later code gets the real io scheduler even if the action throws.
            // Requests already held stay on their TestSchedulers.
            RxJavaPlugins.reset();
        }
        for (int i : order) {
            held.get(i).triggerActions();
            // Idling after each trigger makes the answer, observed on the main thread, land before
            // the next request is released.
            idle();
        }
    }

    /** MainActivity started and its home feed loaded. */
    protected static MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Waits until the loading dialog of the latest request has closed. */
    protected static void waitForLoading() throws Exception {
        // Only the latest dialog is checked, so call this after the request that opened it.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    protected static int drawableRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers from Schedulers.io() arrive there). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 tries of 20 ms give about 10 s. The sleep gives io threads time to deliver.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Lays the view out tall enough that a list binds every row. */
    protected static void layoutTall(View view) {
        // 720 by 100000, EXACTLY, so a list sees room for every row and binds them all.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 100000);
    }

    /**
     * Selected and unselected text colors, as ARGB ints.
     */
    private static final int PRIMARY = 0xFFE02E24, GRAY = 0xFFA6AAAA;
    protected static final int[] TEXTS = {R.id.tv_zonghe, R.id.tv_youhui, R.id.tv_jiage, R.id.tv_xiaoliang};
    protected static final int[] LINES = {R.id.v_zonghe, R.id.v_youhui, R.id.v_jiage, R.id.v_xiaoliang};
    /**
     * Entry 0 (综合) has no arrow. assertBar starts arrow checks at 1, so the 0 is never looked up.
     */
    protected static final int[] ARROWS = {0, R.id.iv_youhui, R.id.iv_jiage, R.id.iv_xiaoliang};

    /** The sort bar shows the entry (0 综合, 1 优惠, 2 价格, 3 销量) chosen, with its arrow. */
    protected static void assertBar(View bar, int selected, int arrow) {
        for (int i = 0; i < 4; i++) {
            assertEquals(i == selected ? PRIMARY : GRAY, ((TextView) bar.findViewById(TEXTS[i])).getCurrentTextColor());
            assertEquals(i == selected ? View.VISIBLE : View.GONE, bar.findViewById(LINES[i]).getVisibility());
            if (i > 0) {
                assertEquals(i == selected ? arrow : R.mipmap.icon_filter_price, drawableRes((ImageView) bar.findViewById(ARROWS[i])));
            }
        }
    }

    /** A column of the goods rows from the first one on (0 name, 1 price, 2 group price, 3 coupon, 4 sold) as numbers. */
    protected static List<Double> column(RecyclerView list, int first, int index) {
        List<Double> values = new ArrayList<>();
        for (int i = first; i < list.getAdapter().getItemCount(); i++) {
            // Keeps digits and dots only: "已拼12457单" gives 12457 and "¥ 9.9" gives 9.9. A text
            // with no digits makes parseDouble throw.
            values.add(Double.parseDouble(texts(row(list, i)).get(index).replaceAll("[^0-9.]", "")));
        }
        return values;
    }

    protected static void assertSorted(List<Double> values, boolean ascending) {
        for (int i = 1; i < values.size(); i++) {
            // Equal neighbours pass in either direction. The message shows the whole column.
            assertTrue(values.toString(), ascending ? values.get(i - 1) <= values.get(i) : values.get(i - 1) >= values.get(i));
        }
    }

    /** The row at the position, with the list laid out tall. */
    protected static View row(RecyclerView list, int position) {
        layoutTall(list);
        // The position must be inside the adapter, or no holder is found.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger pulling over the view from one height to another. */
    protected static void pull(View refreshLayout, float fromY, float toY) {
        // All three events share one down time, as one gesture must. The move jumps straight to
        // toY.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, action == MotionEvent.ACTION_DOWN ? fromY : toY, 0));
        }
    }

    /** A copy of the intent the activity started last (the app reuses one Intent object). */
    protected static Intent opened(Activity activity) {
        // The app reuses one Intent object, so a kept reference would change with the next start.
        // This also consumes the started intent.
        return new Intent(shadowOf(activity).getNextStartedActivity());
    }

    /** The texts of the visible TextViews in a view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // GONE and INVISIBLE subtrees add nothing, even when their TextViews hold text.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped, so indexes shift when a field is blank.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
