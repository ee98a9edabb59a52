package com.belvodor.duopianyi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodor.duopianyi.activity.MainActivity;
import com.belvodor.duopianyi.stub.ApiStubServer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        server = new ApiStubServer(Integer.parseInt(server.baseUrl().replaceAll("\\D", "")), DATA);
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
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 100000);
    }

    /** The texts of the visible TextViews in a view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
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
