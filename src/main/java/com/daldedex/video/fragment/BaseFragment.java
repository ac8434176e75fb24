/*
 * Builds a page on a generic view-model type: onCreate resolves the view-model class from the
 * fragment's own type argument and creates it, either through a ViewModelProvider or by
 * reflection. Toolbar, header bar, loading and error views are inflated on first use from
 * ViewStubs in the page layout. The show methods switch visibility between the content, loading
 * and error layouts, using 200 ms fades. Callers off the main thread are routed through postSafe,
 * so background callbacks can call them. The toolbar setters always call setToolbarEnabled(true)
 * first, so mToolbar exists before they use it, and the bind overloads need a view model to have
 * been created.
 */
package com.daldedex.video.fragment;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.HolderFragment;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelStoreOwner;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.MenuRes;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.android.lib.easyfragment.EasyFragment;
import cn.uc.android.lib.easyfragment.annotation.FragmentLayout;
import cn.uc.android.lib.easyfragment.annotation.InjectView;
import cn.uc.android.lib.valuebinding.mvvm.BaseAndroidViewModel;
import cn.uc.android.lib.valuebinding.mvvm.BaseViewModel;
import cn.uc.android.lib.valuebinding.reflect.TypeArgumentResolver;
import cn.uc.android.lib.valuebinding.view.ObservableValue;

import com.daldedex.video.R;

import java.lang.reflect.Constructor;

/**
 * The generic type argument T of a concrete subclass decides which view-model class onCreate
 * creates; the base layout holds the content container and the stubs this class inflates.
 */
@FragmentLayout(layoutId = R.layout.easyfragment_page_base)
public class BaseFragment<T extends BaseViewModel> extends EasyFragment {
    /**
     * Stays null until setHeaderView inflates the header stub; later calls reuse it.
     */
    private AppBarLayout mViewHeaderBarContainer;

    /**
     * 组件: toolbar
     */
    private View mViewToolbarContainer;
    /**
     * Set only when setToolbarEnabled(true) first inflates the toolbar stub; it is null before
     * that.
     */
    private Toolbar mToolbar;
    /**
     * This is the icon setToolbarEnabled adds as a back arrow. setNavigationIcon(int) updates it,
     * but the Drawable overload does not.
     */
    private int mDefaultNavigationIconResId = R.drawable.ic_arrow_back_white_24dp;

    /**
     * 内容容器组件
     */
    @InjectView(id = R.id.easyfragment_layout_content_container)
    private View mLayoutContainer;


    /**
     * loading组件
     */
    protected View mLayoutLoading;

    /**
     * 页面错误组件
     */
    protected View mLayoutError;


    /**
     * ViewModel
     */
    private T mViewModel;


    /**
     * Runs before the view exists, so mViewModel is ready for any view setup that follows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved from the runtime subclass; when it is null, mViewModel stays null for the
        // fragment's lifetime.
        Class viewModelClass = TypeArgumentResolver.resolveTypeArgument(getClass());
        //如果指定缓存，通过ViewModelProvider获取ViewModel
        if (null != viewModelClass && shouldCacheViewModel()) {
            Activity activity = getActivity();
            if (activity == null) {
                throw new IllegalStateException("Can't create ViewModelProvider for detached fragment");
            }
            Application application = activity.getApplication();
            if (application == null) {
                throw new IllegalStateException("Your activity/fragment is not yet attached to Application. You can't request ViewModel before onCreate call.");
            }
            ViewModelProvider.AndroidViewModelFactory provider = ViewModelProvider.AndroidViewModelFactory.getInstance(application);
            // Uses the fragment's own store when it implements ViewModelStoreOwner, and otherwise
            // the store of a retained HolderFragment.
            ViewModelProvider viewModelProvider = new ViewModelProvider(this instanceof ViewModelStoreOwner ? ((ViewModelStoreOwner) this).getViewModelStore() : HolderFragment.holderFragmentFor(this).getViewModelStore(), provider);
            mViewModel = (T) viewModelProvider.get(viewModelClass);
        }
        // This is the fallback when caching is off. BaseAndroidViewModel subclasses need a public
        // constructor taking an Application, and others need a public no-argument one. Any
        // reflection exception is printed and leaves mViewModel null.
        if (null == mViewModel && null != viewModelClass) {
            try {
                if (BaseAndroidViewModel.class.isAssignableFrom(viewModelClass)) {
                    Constructor constructor = viewModelClass.getConstructor(Application.class);
                    mViewModel = (T) constructor.newInstance(getEasyFragmentActivity().getApplication());
                } else {
                    mViewModel = (T) viewModelClass.newInstance();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    protected final void setMenu(@MenuRes int resId) {
        setToolbarEnabled(true);
    }

    protected boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * Returns null until some toolbar method or setToolbarEnabled(true) has run.
     */
    protected final Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Each toolbar setter enables the toolbar first, because mToolbar exists only after the stub
     * is inflated.
     */
    protected final void setTitle(@StringRes int resId) {
        setToolbarEnabled(true);
        mToolbar.setTitle(resId);
    }

    protected final void setTitle(CharSequence title) {
        setToolbarEnabled(true);
        mToolbar.setTitle(title);
    }

    /**
     * Storing the id means a later setToolbarEnabled(true) adds this icon instead of the default
     * back arrow.
     */
    protected final void setNavigationIcon(@DrawableRes int resId) {
        setToolbarEnabled(true);
        mDefaultNavigationIconResId = resId;
        mToolbar.setNavigationIcon(resId);
    }

    protected final void setNavigationIcon(Drawable drawable) {
        setToolbarEnabled(true);
        mToolbar.setNavigationIcon(drawable);
    }

    protected final void setToolbarBackground(@ColorInt int color) {
        setToolbarEnabled(true);
        mToolbar.setBackgroundColor(color);
    }

    protected final void setTitleTextColor(@ColorInt int color) {
        setToolbarEnabled(true);
        mToolbar.setTitleTextColor(color);
    }

    /**
     * Enabling inflates the stub on the first call only and makes it visible. A call while it is
     * already visible does nothing, not even the icon step. Disabling sets it to GONE but keeps
     * the inflated views for reuse. For example, the first call with one back-stack entry inflates
     * the stub, shows it and adds the back icon, whose click calls onNavigationIconClicked.
     */
    protected void setToolbarEnabled(boolean enabled) {
        if (enabled) {
            if (mViewToolbarContainer == null || mViewToolbarContainer.getVisibility() != View.VISIBLE) {
                if (mViewToolbarContainer == null) {
                    // A ViewStub can be inflated only once, since it leaves the hierarchy
                    // afterwards; the null check on mViewToolbarContainer keeps this from running
                    // a second time.
                    ViewStub headerBarStub = (ViewStub) findViewById(R.id.easyfragment_contrib_stub_layout_toolbar);
                    mViewToolbarContainer = headerBarStub.inflate();
                    mToolbar = mViewToolbarContainer.findViewById(R.id.easyfragment_contrib_toolbar);
                }
                mViewToolbarContainer.setVisibility(View.VISIBLE);
                FragmentManager fm = getFragmentManager();
                // A fragment with an empty back stack, such as a root page, gets no navigation
                // icon.
                if (fm != null && fm.getBackStackEntryCount() > 0) {
                    setNavigationIconEnabled(mToolbar, true, mDefaultNavigationIconResId, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onNavigationIconClicked(v);
                        }
                    });
                }
            }
        } else if (mViewToolbarContainer != null) {
            mViewToolbarContainer.setVisibility(View.GONE);
        }
    }

    /**
     * When the toolbar already has an icon, enabling only marks that drawable visible and ignores
     * iconResId and listener. Otherwise it sets the icon from iconResId and attaches the listener,
     * and a zero iconResId makes it do nothing. Disabling hides the drawable but leaves any
     * listener in place.
     */
    public static void setNavigationIconEnabled(Toolbar toolbar, boolean enabled, @DrawableRes int iconResId, View.OnClickListener listener) {
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (enabled) {
            if (navigationIcon != null) {
                navigationIcon.setVisible(true, false);
            } else if (iconResId != 0) {
                toolbar.setNavigationIcon(iconResId);
                if (listener != null) {
                    toolbar.setNavigationOnClickListener(listener);
                }
            }
        } else if (navigationIcon != null) {
            navigationIcon.setVisible(false, false);
        }
    }


    /**
     * The default back action calls the superclass hide(true); subclasses override it for other
     * behaviour.
     */
    protected void onNavigationIconClicked(View v) {
        hide(true);
    }

    /**
     * The AppBarLayout stub is inflated on the first call. Every call appends one more view, so
     * two calls stack two headers.
     */
    protected void setHeaderView(View headerView) {
        if (mViewHeaderBarContainer == null) {
            ViewStub headerBarStub = (ViewStub) findViewById(R.id.easyfragment_stub_layout_header_bar);
            mViewHeaderBarContainer = (AppBarLayout) headerBarStub.inflate();
        }
        mViewHeaderBarContainer.addView(headerView);
    }

    /**
     * Empty hook, called when the retry button in the error layout is clicked.
     */
    protected void onRetryButtonClicked() {
    }

    /**
     * 显示加载组件
     */
    protected void showLoadingView() {
        // A null literal can only match the CharSequence overload, so the loading text is hidden.
        showLoadingView(null);
    }

    /**
     * 显示加载组件
     *
     * @param messageResId 信息文本 id
     */
    protected void showLoadingView(@StringRes int messageResId) {
        showLoadingView(getString(messageResId));
    }

    /**
     * 显示加载组件
     *
     * @param message 显示的文本，为null时隐藏文本
     */
    protected void showLoadingView(final CharSequence message) {
        // Compares the activity's main looper with the current thread's looper, so it needs an
        // attached activity. Off the main thread the work is posted through postSafe.
        if (getActivity().getMainLooper() == Looper.myLooper()) {
            showLoadingViewInternal(message);
        } else {
            postSafe(() -> showLoadingViewInternal(message));
        }
    }

    /**
     * 显示错误组件
     */
    protected void showErrorView() {
        // These nulls select the CharSequence/Drawable overload: the retry button is hidden, and
        // message and icon keep whatever they showed before.
        showErrorView(null, null, false, null);
    }

    /**
     * 显示出错和重试按钮
     *
     * @param messageResId 信息文本 id
     * @param errorIcon    错误图标id
     * @param showRetry    true显示重试按钮
     * @param retryTextId  按钮文本id
     */
    protected void showErrorView(@StringRes int messageResId, @DrawableRes int errorIcon, boolean showRetry, @StringRes int retryTextId) {
        // On Lollipop and above the theme-aware getDrawable is used. Both string ids are resolved
        // even when showRetry is false, so retryTextId must name a real resource.
        Drawable drawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getResources().getDrawable(errorIcon, getActivity().getTheme())
                : getResources().getDrawable(errorIcon);
        showErrorView(getString(messageResId), drawable, showRetry, getString(retryTextId));
    }

    /**
     * 显示出错和重试按钮
     *
     * @param message   信息文本
     * @param errorIcon 错误图标
     * @param showRetry true显示重试按钮
     * @param retryText 按钮文本
     */
    protected void showErrorView(final CharSequence message, final Drawable errorIcon, final boolean showRetry, final CharSequence retryText) {
        if (getActivity().getMainLooper() == Looper.myLooper()) {
            showErrorViewInternal(message, showRetry, retryText, errorIcon);
        } else {
            postSafe(() -> showErrorViewInternal(message, showRetry, retryText, errorIcon));
        }
    }

    /**
     * 内容布局不可见时才切换到内容布局
     */
    protected void showContentView() {
        // Skips everything when content is already visible, so the fade-in does not replay.
        if (!isContentViewVisible()) {
            if (getActivity().getMainLooper() == Looper.myLooper()) {
                showContentViewInternal();
            } else {
                postSafe(() -> showContentViewInternal());
            }
        }
    }


    /**
     * Inflates the loading stub once. The content is hidden without animation, any visible error
     * layout fades out, and loading appears without a fade.
     */
    private void showLoadingViewInternal(final CharSequence message) {
        if (mLayoutLoading == null) {
            ViewStub loadingStub = (ViewStub) findViewById(R.id.easyfragment_stub_loading_layout);
            mLayoutLoading = loadingStub.inflate();
        }
        if (mLayoutContainer != null && mLayoutContainer.getVisibility() != View.GONE) {
            mLayoutContainer.setVisibility(View.GONE);
        }
        if (mLayoutError != null && mLayoutError.getVisibility() != View.GONE) {
            mLayoutError.setVisibility(View.GONE);
            mLayoutError.startAnimation(getAminFadeOut());
        }
        // The text view is hidden for a null message, so an earlier message does not stay visible
        // under a new loading state.
        TextView txt = mLayoutLoading.findViewById(R.id.easyfragment_tv_loading_text);

        if (message != null) {
            txt.setVisibility(View.VISIBLE);
            txt.setText(message);
        } else {
            txt.setVisibility(View.GONE);
        }

        mLayoutLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the error stub once and replaces the retry listener on each call. A null icon or
     * message keeps what the views showed before. Unlike the loading path, mLayoutContainer is
     * dereferenced without a null check, so it must have been injected.
     */
    private void showErrorViewInternal(final CharSequence message, boolean showRetry, CharSequence retryText, Drawable errorIcon) {
        if (mLayoutError == null) {
            ViewStub errorStub = (ViewStub) findViewById(R.id.easyfragment_stub_error_layout);
            mLayoutError = errorStub.inflate();
        }
        if (showRetry) {
            Button retryButton = mLayoutError.findViewById(R.id.easyfragment_btn_retry);
            retryButton.setVisibility(View.VISIBLE);
            if (retryText != null) {
                retryButton.setText(retryText);
            }
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetryButtonClicked();
                }
            });
        } else {
            mLayoutError.findViewById(R.id.easyfragment_btn_retry).setVisibility(View.GONE);
        }
        if (errorIcon != null) {
            ImageView imgView = mLayoutError.findViewById(R.id.easyfragment_iv_error);
            imgView.setImageDrawable(errorIcon);
        }
        // A visible loading layout fades out, so loading changes into error without a hard cut.
        if (mLayoutLoading != null && mLayoutLoading.getVisibility() != View.GONE) {
            mLayoutLoading.setVisibility(View.GONE);
            mLayoutLoading.startAnimation(getAminFadeOut());
        }
        if (message != null) {
            TextView txt = mLayoutError.findViewById(R.id.easyfragment_tv_error_text);
            txt.setText(message);
        }
        if (mLayoutContainer.getVisibility() != View.GONE) {
            mLayoutContainer.setVisibility(View.GONE);
            mLayoutContainer.startAnimation(getAminFadeOut());
        }
        mLayoutError.setVisibility(View.VISIBLE);
        mLayoutError.startAnimation(getAminFadeIn());
    }


    /**
     * Fades out whichever of loading and error is showing, then fades the content in;
     * mLayoutContainer must be injected.
     */
    private void showContentViewInternal() {
        if (mLayoutLoading != null && mLayoutLoading.getVisibility() != View.GONE) {
            mLayoutLoading.setVisibility(View.GONE);
            mLayoutLoading.startAnimation(getAminFadeOut());
        }
        if (mLayoutError != null && mLayoutError.getVisibility() != View.GONE) {
            mLayoutError.setVisibility(View.GONE);
            mLayoutError.startAnimation(getAminFadeOut());
        }
        mLayoutContainer.setVisibility(View.VISIBLE);
        mLayoutContainer.startAnimation(getAminFadeIn());

    }

    protected boolean isContentViewVisible() {
        return mLayoutContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Both animations are created on first use and shared by every layout switch, so one instance
     * can be started on two views in the same call.
     */
    private Animation mAminFadeIn;
    private Animation mAminFadeOut;

    /**
     * Alpha runs from 0 to 1 over 200 ms.
     */
    public Animation getAminFadeIn() {
        if (mAminFadeIn == null) {
            mAminFadeIn = new AlphaAnimation(0f, 1f);
            mAminFadeIn.setDuration(200);
        }
        return mAminFadeIn;
    }

    /**
     * Alpha runs from 1 to 0 over 200 ms; the view is already GONE when it starts.
     */
    public Animation getAminFadeOut() {
        if (mAminFadeOut == null) {
            mAminFadeOut = new AlphaAnimation(1f, 0f);
            mAminFadeOut.setDuration(200);
        }
        return mAminFadeOut;
    }

    /**
     * Bindings are cleared whenever the view hierarchy is destroyed, while mViewModel itself is
     * kept until the fragment goes. Nothing happens when no view model was created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mViewModel != null) {
            mViewModel.clearBindings();
        }
    }

    /**
     * These helpers look the id up in the fragment's view; an id that is not present gives null,
     * and the setter then throws NullPointerException.
     */
    protected void onClick(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        view.setOnClickListener(listener);
    }

    protected void onLongClick(int viewId, View.OnLongClickListener listener) {
        View view = findViewById(viewId);
        view.setOnLongClickListener(listener);
    }

    protected void onKey(int viewId, View.OnKeyListener listener) {
        View view = findViewById(viewId);
        view.setOnKeyListener(listener);
    }

    protected void onFocusChange(int viewId, View.OnFocusChangeListener listener) {
        View view = findViewById(viewId);
        view.setOnFocusChangeListener(listener);
    }

    protected void onTouch(int viewId, View.OnTouchListener listener) {
        View view = findViewById(viewId);
        view.setOnTouchListener(listener);
    }

    /**
     * Delegates to the view model, so it throws NullPointerException when no view model was
     * created.
     */
    public void bind(String name, ObservableValue observableValue) {
        mViewModel.bind(name, observableValue);
    }

    public void bind(String name, int type) {
    }

    /**
     * Returns the handle produced by the view model for this observer.
     */
    public <U> BaseViewModel.BindingHandle<U> bind(String name, ObservableValue.Observer<U> observer) {
        return mViewModel.bind(name, observer);
    }

    /**
     * 高级使用
     */
    protected T vm() {
        // Null when the type argument did not resolve or reflective creation failed.
        return mViewModel;
    }


    /**
     * 默认false
     */
    protected boolean shouldCacheViewModel() {
        // Returning false creates a new instance by reflection on each onCreate. Returning true
        // goes through ViewModelProvider, so the instance is kept across recreation.
        return false;
    }

}
