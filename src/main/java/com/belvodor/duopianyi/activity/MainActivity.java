/*
 * Hosts a three-tab screen (home, classification, user profile) in one container and checks a
 * server for a newer app version. All three fragments are added once, and tabs are changed by
 * showing and hiding them. A tab click calls switchFragment, which changes the visible fragment
 * and tracks currentIndex, and switchPage, which recolors the bottom bar. checkUpdate fetches
 * version data off the main thread and compares it with the installed version name using
 * isNewerVersion. When the server version is newer, a dialog offers an update, and its confirm
 * button starts a download service with the APK URL.
 */
package com.belvodor.duopianyi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvodor.duopianyi.R;
import com.belvodor.duopianyi.base.BaseActivity;
import com.belvodor.duopianyi.common.AppCommon;
import com.belvodor.duopianyi.fragment.ClassificationFragment;
import com.belvodor.duopianyi.fragment.HomeFragment;
import com.belvodor.duopianyi.fragment.UserProfileFragment;
import com.belvodor.duopianyi.model.VersionModel;
import com.belvodor.duopianyi.network.NetworkHelper;
import com.belvodor.duopianyi.network.model.ResultData;
import com.belvodor.duopianyi.network.utils.RxExceptionConsumer;
import com.belvodor.duopianyi.network.utils.ToastUtil;
import com.belvodor.duopianyi.service.DownloadAPKService;
import com.belvodor.duopianyi.utils.ProgressUtils;
import com.belvodor.duopianyi.utils.VersionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener, HomeFragment.OnFragmentInteractionListener {
    private LinearLayout ll_home, ll_classification, ll_user_profile;
    private ImageView iv_home, iv_fenlei, iv_me;
    private TextView tv_home, tv_fenlei, tv_me;
    private HomeFragment homeFragment;
    private ClassificationFragment classificationFragment;
    private UserProfileFragment userProfileFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private ArrayList<Fragment> fragments;
    /**
     * Index in fragments of the visible tab. It starts at 0 because initData shows homeFragment
     * first, and switchFragment does nothing when asked for this same index.
     */
    private int currentIndex = 0;

    @Override
    protected int initContentView() {
        // Setting the status bar color needs API 21 or higher. The layout-fullscreen flag lets
        // content draw under the status bar, which is now transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        return R.layout.activity_main;
    }

    @Override
    protected void initViewID() {
        ll_home = findViewById(R.id.ll_home);
        ll_home.setOnClickListener(this);

        ll_classification = findViewById(R.id.ll_classification);
        ll_classification.setOnClickListener(this);

        ll_user_profile = findViewById(R.id.ll_user_profile);
        ll_user_profile.setOnClickListener(this);

        iv_home = findViewById(R.id.iv_home);
        tv_home = findViewById(R.id.tv_home);

        iv_fenlei = findViewById(R.id.iv_fenlei);
        tv_fenlei = findViewById(R.id.tv_fenlei);

        iv_me = findViewById(R.id.iv_me);
        tv_me = findViewById(R.id.tv_me);
    }

    @Override
    protected void initData() {
        // Must run before the transaction below, which adds the fragment fields this call creates.
        // Afterwards fragments is non-null, so switchFragment no longer returns early.
        initFragments();

        fragmentManager = this.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The three fragments go into the same container once and are then only shown or hidden,
        // so each keeps its views and state across tab switches.
        fragmentTransaction.add(R.id.content, classificationFragment);
        fragmentTransaction.add(R.id.content, userProfileFragment);
        fragmentTransaction.add(R.id.content, homeFragment);
        // Home is shown to match currentIndex 0. switchPage is not called here.
        fragmentTransaction.hide(classificationFragment).hide(userProfileFragment).show(homeFragment).commit();


        checkUpdate();
    }


    @Override
    public void onClick(View v) {
        // Each branch passes the same index to both calls. That index must match the fragment's
        // position in fragments and the matching case in switchPage.
        switch (v.getId()) {
            case R.id.ll_home:
                switchFragment(0);
                switchPage(0);
                break;
            case R.id.ll_classification:
                switchFragment(1);
                switchPage(1);
                break;
            case R.id.ll_user_profile:
                switchFragment(2);
                switchPage(2);
                break;
        }

    }

    /**
     * The order of the adds sets the tab indices: 0 is home, 1 is classification and 2 is profile.
     * Both newInstance factories that take arguments receive two empty strings.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        userProfileFragment = UserProfileFragment.newInstance("", "");
        homeFragment = HomeFragment.newInstance("", "");
        classificationFragment = ClassificationFragment.newInstance();
        fragments.add(homeFragment);
        fragments.add(classificationFragment);
        fragments.add(userProfileFragment);

    }

    /**
     * update page bottom bar UI
     */
    private void switchPage(int index) {
        // The selected tab gets its _s icon and colorPrimary text, and the other two get _n icons
        // and gray text. An index outside 0..2 changes nothing.
        switch (index) {
            case 0:
                iv_home.setImageResource(R.mipmap.icon_home_s);
                tv_home.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_fenlei.setImageResource(R.mipmap.icon_fenlei_n);
                tv_fenlei.setTextColor(getResources().getColor(R.color.gray_969b9b));
                iv_me.setImageResource(R.mipmap.icon_me_n);
                tv_me.setTextColor(getResources().getColor(R.color.gray_969b9b));
                break;
            case 1:
                iv_home.setImageResource(R.mipmap.icon_home_n);
                tv_home.setTextColor(getResources().getColor(R.color.gray_969b9b));
                iv_fenlei.setImageResource(R.mipmap.icon_fenlei_s);
                tv_fenlei.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_me.setImageResource(R.mipmap.icon_me_n);
                tv_me.setTextColor(getResources().getColor(R.color.gray_969b9b));
                break;
            case 2:
                iv_home.setImageResource(R.mipmap.icon_home_n);
                tv_home.setTextColor(getResources().getColor(R.color.gray_969b9b));
                iv_fenlei.setImageResource(R.mipmap.icon_fenlei_n);
                tv_fenlei.setTextColor(getResources().getColor(R.color.gray_969b9b));
                iv_me.setImageResource(R.mipmap.icon_me_s);
                tv_me.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
        }
    }


    /**
     * switch Fragment to display
     */
    private void switchFragment(int index) {
        // Guards against a call made before initFragments has built the list.
        if (fragments == null) {
            return;
        }

        // Tapping the current tab again does nothing. Otherwise a new transaction is started,
        // because a committed one cannot be reused. For example, moving from 0 to 2 shows
        // fragments[2] and hides fragments[0] and fragments[1].
        if (currentIndex != index) {
            fragmentTransaction = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                if (i == index) {
                    fragmentTransaction.show(fragments.get(i));
                } else {
                    fragmentTransaction.hide(fragments.get(i));
                }
            }
            // commitAllowingStateLoss lets the switch go through even after the activity's state
            // has been saved, though the change may then be lost on restore. currentIndex is
            // updated only after the commit.
            fragmentTransaction.commitAllowingStateLoss();
            currentIndex = index;
        }
    }


    private void checkUpdate() {
        // The request runs on the io scheduler, and results arrive on the main thread so the toast
        // and dialog can touch the UI. The progress-bar transformer is applied to the stream, and
        // the resulting disposable is added to the inherited compositeDisposable.
        Disposable disposable = NetworkHelper.getNetWorkApi().getVersion()
                .compose(ProgressUtils.applyProgressBar(MainActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultData<VersionModel>>() {
                    @Override
                    public void accept(final ResultData<VersionModel> data) throws Exception {
                        // A failed response shows its message as a toast. A successful response
                        // with null data ends without any feedback.
                        if (!data.success) {
                            ToastUtil.showToast(data.message);
                        } else {
                            if(data.data == null){
                                return;
                            }


                            // The dialog appears only when the server version is strictly greater
                            // than the installed one; an equal or older version is ignored.
                            if (isNewerVersion(data.data.getVersion(), VersionUtils.getVersionName())) {
                                // Declared final so the anonymous click listener can still use it
                                // after accept returns.
                                final String url = data.data.getVersion_apk_url();
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                // 使用自定义title
                                builder.setCustomTitle(View.inflate(MainActivity.this, R.layout.layout_dialog_title, null));
                                builder.setMessage(data.data.getVersion_remark());
                                // Confirm dismisses the dialog and passes the captured URL to
                                // startDownloadNewApk; cancel only dismisses.
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        startDownloadNewApk(url);
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        }
                    }
                }, new RxExceptionConsumer() {
                    // Hands the error unchanged to RxExceptionConsumer's own handling.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                    }
                });

        compositeDisposable.add(disposable);
    }


    /**
     * 按点分隔的各段数字依次比较版本号(缺的段按 0), 如 1.10 比 1.9.5 新
     */
    private static boolean isNewerVersion(String version, String current) {
        // split takes a regex, so the dot must be escaped. Comparing 1.10 with 1.9.5 gives 10
        // against 9 at index 1 and returns true. Comparing 1.2 with 1.2.0 pads the missing part
        // with 0, stays equal to the end and returns false. Any part that is not a plain integer
        // makes parseInt throw NumberFormatException.
        String[] a = version.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /**
     * 不使用DownloadManager 使用自己的下载管理器
     */
    private void startDownloadNewApk(String downUrl) {
        // Starts DownloadAPKService with the download URL under KEY_DOWNURL and
        // AppCommon.STORE_PATH under KEY_STOREURL. These key names must match the ones the service
        // reads.
        Intent intent = new Intent(MainActivity.this, DownloadAPKService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_DOWNURL", downUrl);
        intent.putExtra("KEY_STOREURL", AppCommon.STORE_PATH);
        startService(intent);
    }


    /**
     * Required by HomeFragment.OnFragmentInteractionListener; the data it receives is ignored.
     */
    @Override
    public void onFragmentInteraction(String data) {

    }
}
