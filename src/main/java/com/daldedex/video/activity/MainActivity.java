/*
 * Builds the app's main screen and runs a once-a-day update prompt. onCreate sets up a toolbar
 * with a drawer toggle and a five-page ViewPager whose tabs come from tabTitles, each page a
 * fragment. It registers with EventBus and DownloadNotifier, and onDestroy undoes both. The update
 * check compares the server's version code with the installed one. The dialog's download button
 * queues an APK download and records it in VideoDownloader.tasks. NameHolder events posted on the
 * bus then install the named APK file, asking for install permission first on Android O and later
 * when needed.
 */
package com.daldedex.video.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.uc.android.library.easydownload.persistence.DownloadTaskInfo;

import com.StringDecoder;
import com.request.callback.AliveCheckable;
import com.request.callback.LoadCallback;
import com.request.callback.RequestCallback;
import com.daldedex.video.R;
import com.daldedex.video.adapter.MainPagerAdapter;
import com.daldedex.video.bean.UpdateInfo;
import com.daldedex.video.common.MateApplication;
import com.daldedex.video.download.DownloadClient;
import com.daldedex.video.download.VideoDownloader;
import com.daldedex.video.detail.TubemateUpdateChecker;
import com.daldedex.video.fragment.BeautyFragment;
import com.daldedex.video.fragment.HomeFragment;
import com.daldedex.video.fragment.NewBeautyFragment;
import com.daldedex.video.notification.EventTracker;
import com.daldedex.video.tag.NameHolder;
import com.daldedex.video.util.ApkUtils;
import com.daldedex.video.util.DownloadNotifier;
import com.daldedex.video.util.LongPrefs;
import com.daldedex.video.weiget.Shimmer;
import com.daldedex.video.weiget.ShimmerTextView;
import com.daldedex.video.weiget.SmoothProgressBar;
import com.umeng.analytics.MobclickAgent;

import mblog.core.MBLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, AliveCheckable {

    private static final String tag = StringDecoder.decode(new byte[]{}, "");

    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.rl_search_layout)
    RelativeLayout rlSearch;
    @BindView(R.id.rl_download)
    RelativeLayout rlDownload;
    @BindView(R.id.tv_task_count)
    TextView tvTaskCount;
    @BindView(R.id.gradientBar)
    SmoothProgressBar gradientBar;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.iv_download)
    ImageView ivDownload;
    @BindView(R.id.iv_new)
    ShimmerTextView ivNew;
    /**
     * pager and tabs are looked up again with findViewById in onCreate, so they point to the same
     * views ButterKnife binds to viewPager and tabLayout. shimmer is cancelled in onDestroy only
     * when it is non-null.
     */
    private ViewPager pager;
    private TabLayout tabs;
    private Shimmer shimmer;
    /**
     * The order must match the fragment list built in onCreate: entry 0 labels HomeFragment, 1
     * BeautyFragment, and 2 to 4 the NewBeautyFragment pages. Its length, 5, also sets the
     * offscreen page limit.
     */
    public static final String[] tabTitles = new String[]{StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, "")};
    /**
     * Each entry is handed to one NewBeautyFragment, for pages 2, 3 and 4 in that order.
     */
    public static final String[] beautyCategories = new String[]{StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, "")};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // This must follow setContentView, because the binding looks up views in the layout that
        // call inflates.
        ButterKnife.bind(this);
        //注册事件收取类
        EventBus.getDefault().register(this);
        //初始化数据
        MateApplication.addActivity(this);

        //原生标题加侧边栏方案
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer. syncState sets the icon to
        // match whether the drawer is already open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        //注入事件
        navigationView.setNavigationItemSelectedListener(this);
        // Header view 0 is the drawer's header layout, and its help text gets a listener that is
        // given the drawer.
        navigationView.getHeaderView(0).findViewById(R.id.tv_help).setOnClickListener(new HelpClickListener(this, drawer));


        //ViewPage加TABLoutil方案
        pager = (ViewPager) findViewById(R.id.view_pager);
        tabs = (TabLayout) findViewById(R.id.tabLayout);
        //动态注册tab
        tabs.addTab(tabs.newTab().setText(tabTitles[0]));
        tabs.addTab(tabs.newTab().setText(tabTitles[1]));
        tabs.addTab(tabs.newTab().setText(tabTitles[2]));
        tabs.addTab(tabs.newTab().setText(tabTitles[3]));
        tabs.addTab(tabs.newTab().setText(tabTitles[4]));

        //注册fragment
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        //首页
        Fragment fragment = HomeFragment.newInstance();
        fragmentList.add(fragment);
        //美女视频
        fragmentList.add(BeautyFragment.newInstance());
        fragmentList.add(NewBeautyFragment.newInstance(beautyCategories[0]));
        fragmentList.add(NewBeautyFragment.newInstance(beautyCategories[1]));
        fragmentList.add(NewBeautyFragment.newInstance(beautyCategories[2]));
        //注册ViewPage 适配器
        MainPagerAdapter fragmentAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragmentList, Arrays.asList(tabTitles));
        pager.setAdapter(fragmentAdapter);
        tabs.setupWithViewPager(pager);
        //OffscreenPageLimit  = N
        //从您当前View的左边或者右边进行加载N个Frament ,而这些 Frament 在这时是隐性加载的。说白了就是，在您当前View左右两边，有N个view提前为您加载好了待命，就等着您的滑动
        //如果想要他们时刻都是动的，,就每个都加
        //这里避免懒加载frament 页面一片留空
        pager.setOffscreenPageLimit(tabTitles.length);
        //监听下载通知
        DownloadNotifier.register(new MainDownloadListener(this));
        //不自动展示新版本小红点
        ivNew.setVisibility(View.GONE);
        //加载升级数据
        TubemateUpdateChecker.loadTubemateUpdate(this, new LoadCallback<UpdateInfo.DataBean.TubemateUpdateBean>(new RequestCallback<UpdateInfo.DataBean.TubemateUpdateBean>() {
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onSuccess(UpdateInfo.DataBean.TubemateUpdateBean update) {
                MainActivity activity = MainActivity.this;
                int versionCode = ApkUtils.getVersionCode(activity);
                // For example, if the installed version is 10 and the server sends "12", the
                // prompt may show, but "10" shows nothing. A version code that is not numeric
                // makes Integer.valueOf throw NumberFormatException.
                int updateVersionCode = Integer.valueOf(update.getVersionCode());
                if (updateVersionCode > versionCode) {
                    // The stored time defaults to 0, and isToday(0) is false, so the first check
                    // can show the dialog. The time is saved before the dialog appears, so at most
                    // one prompt shows per calendar day, whichever button is pressed.
                    long lastDialogTime = LongPrefs.loadLong(activity, StringDecoder.decode(new byte[]{}, ""), 0L);
                    long nowTime = System.currentTimeMillis();
                    boolean today = DateUtils.isToday(lastDialogTime);
                    if (!today) {
                        LongPrefs.saveLong(activity, StringDecoder.decode(new byte[]{}, ""), nowTime);

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(activity.getResources().getString(R.string.new_version));
                        builder.setMessage(update.getVersionName() + StringDecoder.decode(new byte[]{}, "") + update.getMessage());
                        builder.setNegativeButton(activity.getResources().getString(R.string.cancel), (dialog, which) -> {
                            dialog.dismiss();
                            EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
                        });
                        // The dialog cannot be dismissed with back or an outside touch, only with
                        // one of its two buttons.
                        builder.setCancelable(false);
                        builder.setPositiveButton(activity.getResources().getString(R.string.download), (dialog, which) -> {

                            VideoDownloader downloader = VideoDownloader.getInstance();
                            //至少需要50MB可用空间
                            if (!VideoDownloader.hasFreeSpace(52428800L)) {
                                EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
                            } else {
                                // The URL's hash serves as both the task id and part of the folder
                                // name, so the same URL always gives the same id. The value may be
                                // negative.
                                int dwId = update.getApkUrl().hashCode();
                                String baseDir = MateApplication.getStorageDir();
                                String appDir = baseDir + File.separator + dwId + StringDecoder.decode(new byte[]{}, "");
                                String notifyTitle = update.getAppName() + StringDecoder.decode(new byte[]{}, "") + update.getVersionName() + StringDecoder.decode(new byte[]{}, "") + update.getVersionCode() + StringDecoder.decode(new byte[]{}, "");
                                String extendedDirPath = baseDir + File.separator + update.getVersionName() + StringDecoder.decode(new byte[]{}, "") + update.getVersionCode();
                                DownloadClient.getTaskController().addTask(String.valueOf(dwId), update.getApkUrl(), appDir, extendedDirPath + StringDecoder.decode(new byte[]{}, ""), 6, false, 0, notifyTitle, null, 0, null);
                                MBLog.error(StringDecoder.decode(new byte[]{}, ""));

                                // The task is also recorded in downloader.tasks under the same id
                                // as the queued download, with state 1 and the APK URL in
                                // extendedData. A later download of the same URL replaces the
                                // earlier entry.
                                DownloadTaskInfo newTaskInfo = new DownloadTaskInfo();
                                newTaskInfo.title = notifyTitle;
                                newTaskInfo.state = 1;
                                newTaskInfo.taskId = String.valueOf(dwId);
                                newTaskInfo.extendedData = update.getApkUrl();
                                downloader.tasks.put(newTaskInfo.taskId, newTaskInfo);
                                EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
                            }
                            // This event is logged on every press of the download button, whether
                            // or not the space check passed.
                            EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
                        }).show();
                    }
                }
            }
        }, this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These steps undo the registrations made in onCreate. Without the EventBus unregister,
        // the bus would keep a reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
        DownloadNotifier.unregisterAll();
        MateApplication.clearActivities();
        if (shimmer != null) {
            shimmer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            //回到home候回退处理
            moveTaskToBack(false);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics pause and resume calls are paired across onPause and onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 侧面栏事件绑定
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Only the about item opens a screen, but the drawer closes for every item. Returning true
        // marks the item as selected.
        if (id == R.id.nav_about) {
            HelpActivity.start(MainActivity.this);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @OnClick({R.id.rl_search_layout, R.id.rl_download})
    public void onViewClicked(View view) {
        // The ids here match the @OnClick list. MainActivity_ViewBinding routes clicks on those
        // two layouts to this method.
        switch (view.getId()) {
            case R.id.rl_search_layout:
                 SearchActivity.start(this);
                break;
            case R.id.rl_download:

                MyEasyFragmentActivity.start(this);
                break;
        }
    }

    /**
     * apk安装逻辑处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInstallEvent(NameHolder event) {
        // Below API 26 there is no per-app install permission, so the APK is installed at once.
        // From Android O on, canRequestPackageInstalls is checked first. If it fails, a permission
        // request is made with a callback that carries the event, so the install can go ahead
        // later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ApkUtils.installApk(new File(event.name), getApplicationContext());
        } else {
            if (getPackageManager().canRequestPackageInstalls()) {
                ApkUtils.installApk(new File(event.name), getApplicationContext());
            } else {
                io.easyseries.permission.PermissionHelper.request(this, new String[]{}, new InstallPermissionCallback(MainActivity.this, event));

            }
        }
    }
}
