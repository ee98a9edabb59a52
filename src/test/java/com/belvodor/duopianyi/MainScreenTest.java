/*
 * Exercises the main screen under Robolectric: bottom-tab switching, the update prompt raised at
 * start, the download and install path through DownloadAPKService, and the FAQ page reached from
 * the profile tab. The update tests find the dialog through ShadowDialog's latest dialog. They
 * find the started service and activities through Robolectric shadows, which only record an
 * intent. So the service and the FAQ activity are built by hand from the recorded intent. The
 * expected update text, APK name and version strings come from the server whose base URL the
 * inherited `server` field gives.
 */
package com.belvodor.duopianyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodor.duopianyi.activity.AboutUsActivity;
import com.belvodor.duopianyi.activity.MainActivity;
import com.belvodor.duopianyi.base.BaseFragment;
import com.belvodor.duopianyi.common.AppCommon;
import com.belvodor.duopianyi.fragment.ClassificationFragment;
import com.belvodor.duopianyi.fragment.HomeFragment;
import com.belvodor.duopianyi.fragment.UserProfileFragment;
import com.belvodor.duopianyi.service.DownloadAPKService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

public class MainScreenTest extends AppTesting {

    /**
     * ARGB colours expected on a tab label when selected (PRIMARY) and unselected (GRAY). The 0xFF
     * alpha byte is needed because getCurrentTextColor returns the full ARGB int.
     */
    private static final int PRIMARY = 0xFFE02E24, GRAY = 0xFF969B9B;

    /**
     * Fragments that are not BaseFragment are skipped, so the result lists only the app's own
     * pages that are not hidden. Comparing it with a one-element list asserts that exactly one
     * such page is visible.
     */
    private static List<Class<?>> shownPages(MainActivity main) {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && !f.isHidden()) {
                shown.add(f.getClass());
            }
        }
        return shown;
    }

    /**
     * icon and text are view ids; iconRes is the drawable resource the icon must show, read back
     * through drawableRes.
     */
    private static void assertTab(MainActivity main, int icon, int text, int iconRes, int color) {
        assertEquals(iconRes, drawableRes((ImageView) main.findViewById(icon)));
        assertEquals(color, ((TextView) main.findViewById(text)).getCurrentTextColor());
    }

    @Test
    public void tabsShowTheirPageAndHighlightTheirEntry() throws Exception {
        // setup() takes the activity through create, start, resume and the first layout, so Home
        // must already be the only page shown before any click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList(HomeFragment.class), shownPages(main));

        main.findViewById(R.id.ll_classification).performClick();
        idle();
        assertEquals(Arrays.asList(ClassificationFragment.class), shownPages(main));
        // After switching to Classification, only its tab carries the _s icon and PRIMARY; the
        // other two must show _n and GRAY.
        assertTab(main, R.id.iv_home, R.id.tv_home, R.mipmap.icon_home_n, GRAY);
        assertTab(main, R.id.iv_fenlei, R.id.tv_fenlei, R.mipmap.icon_fenlei_s, PRIMARY);
        assertTab(main, R.id.iv_me, R.id.tv_me, R.mipmap.icon_me_n, GRAY);

        main.findViewById(R.id.ll_user_profile).performClick();
        idle();
        assertEquals(Arrays.asList(UserProfileFragment.class), shownPages(main));
        // Classification was the selected tab a step earlier, so this checks that the old
        // selection is reset and not only that the new one is set.
        assertTab(main, R.id.iv_fenlei, R.id.tv_fenlei, R.mipmap.icon_fenlei_n, GRAY);
        assertTab(main, R.id.iv_me, R.id.tv_me, R.mipmap.icon_me_s, PRIMARY);

        main.findViewById(R.id.ll_home).performClick();
        idle();
        assertEquals(Arrays.asList(HomeFragment.class), shownPages(main));
        assertTab(main, R.id.iv_home, R.id.tv_home, R.mipmap.icon_home_s, PRIMARY);
        assertTab(main, R.id.iv_me, R.id.tv_me, R.mipmap.icon_me_n, GRAY);
    }

    /**
     * The activity is built and then dropped; only its dialog is kept. The dialog is polled for
     * with waitFor rather than read right after setup, so the tests don't rely on when the version
     * answer arrives.
     */
    private static AlertDialog updateDialog() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        AlertDialog dialog = updateDialog();
        assertTrue(dialog.isShowing());
        // The message must be the server's update notes verbatim. The title is looked for among
        // all texts in the dialog window.
        assertEquals("1. 新增专题页\n2. 修复已知问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("发现新版本"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Confirming must close the dialog and start a service. The intent carries the full
        // download URL (base URL plus the APK path) under KEY_DOWNURL and the target folder under
        // KEY_STOREURL.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(server.baseUrl() + "apk/duopianyi-1.0.1.apk", start.getStringExtra("KEY_DOWNURL"));
        assertEquals(AppCommon.STORE_PATH, start.getStringExtra("KEY_STOREURL"));

        // Robolectric records startService without running the service, so the test builds it with
        // the same intent and calls onStartCommand itself. It then waits for the service to stop
        // itself, which marks the end of the download.
        final DownloadAPKService service = Robolectric.buildService(DownloadAPKService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // The file is expected under STORE_PATH with the URL's last segment as its name. ZipFile
        // reads the central directory at the end of the file, so finding version.txt shows the
        // archive arrived whole.
        File apk = new File(AppCommon.STORE_PATH, "duopianyi-1.0.1.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("version.txt"));
        }
        // The installer is launched by the service itself, with ACTION_VIEW, a file Uri of the
        // saved APK and the package-archive MIME type.
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void cancelOnlyClosesTheUpdateDialog() throws Exception {
        AlertDialog dialog = updateDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Cancelling must not start the download service at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void sameOrNewerInstalledVersionOffersNoUpdate() throws Exception {
        // An installed version equal to the server's (1.0.1) and a higher one (1.1) must both give
        // no update dialog and no toast. The version string is the failure message, so a failure
        // names the case.
        for (String installed : new String[]{"1.0.1", "1.1"}) {
            // Robolectric's package info is changed before startMain, so the version the app reads
            // from PackageManager is the one under test.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo("com.belvodor.duopianyi").versionName = installed;
            startMain();
            waitForLoading();
            assertFalse(installed, ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertNull(ShadowToast.getLatestToast());
        }
    }

    @Test
    public void mePageOpensTheFaq() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_user_profile).performClick();
        idle();
        main.findViewById(R.id.tv_question).performClick();
        // getNextStartedActivity removes the recorded intent, and the FAQ activity is then built
        // from it because Robolectric does not launch it.
        Intent faq = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), faq.getComponent().getClassName());

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, faq).setup().get();
        assertEquals("常见问题", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        // Index 1 takes the second text in the window, after the title, and expects the FAQ to
        // open with its first question.
        assertTrue(texts(about.getWindow().getDecorView()).get(1).startsWith("1. 多便宜是什么？"));
        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }
}
