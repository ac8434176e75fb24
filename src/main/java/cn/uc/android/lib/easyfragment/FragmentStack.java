/*
 * Keeps a stack of fragments, each known by an integer id whose tag serves both as fragment tag
 * and as back stack name in the support FragmentManager. The constructor makes the SlideAnimator's
 * container the activity's content view and adds a transparent clickable blocker. Pushes append
 * ids, and popFragments checks state, reorders views, animates by one of several paths and finally
 * pops the back stack and trims ids through popIdsAfter. The animating flag is shared with the
 * push runnables and makes pops be dropped during a transition, while deferring makes back stack
 * work queue in pendingActions.
 */
package cn.uc.android.lib.easyfragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import cn.uc.android.lib.easyfragment.anim.AnimationProvider;
import cn.uc.android.lib.easyfragment.anim.TransitionListener;
import cn.uc.android.lib.easyfragment.util.IdGenerator;
import cn.uc.android.library.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * push进/pop出的fragment栈
 *
 */
public final class FragmentStack {
    FragmentActivity activity;
    /**
     * fragment容器
     */
    ViewGroup containerView;
    /**
     * 匹配{@link #containerView}可点击并拦截所有的点击事件，
     * push/pop过程中屏蔽用户的点击事件，防止连续push/pop多次fragment。
     */
    View blocker;
    /**
     * 用于管理切换动画的对象
     */
    public SlideAnimator slideAnimator;
    /**
     * 过渡动画提供者，可为null
     */
    AnimationProvider transitioner;
    /**
     * 是否正在进行过渡动画
     */
    boolean animating;
    /**
     * 记录当前stack所包含的fragment对应的唯一标识id
     * 0代表第一个fragment id
     */
    ArrayList<Integer> ids = new ArrayList<Integer>();
    /**
     * 记录当前stack是否处于延迟push/pop状态。true代表push/pop会延迟执行
     */
    boolean deferring;
    /**
     * 当{@link FragmentStack#deferring}值为true时，用于记录被延迟的push/pop操作
     */
    List<Runnable> pendingActions = new ArrayList<Runnable>();

    /**
     * The container id is read back from the bundle so that after recreation the container gets
     * the same id as before; -1 marks that no id was saved, and a new one is generated.
     */
    FragmentStack(FragmentActivity activity, Bundle bundle) {
        this.activity = activity;
        // 读取保存的容器id，没有则为-1
        int savedContainerId = -1;
        if (bundle != null) {
            savedContainerId = bundle.getInt("_easy_fragment_container_id", -1);
        }
        // 创建滑动动画相关的容器
        slideAnimator = new SlideAnimator(this);
        slideAnimator.slideContainer = slideAnimator.new SlideContainer(activity);
        // 没有保存的id时生成新的id，否则沿用保存的id
        if (savedContainerId == -1) {
            slideAnimator.slideContainer.setId(IdGenerator.newId());
        } else {
            slideAnimator.slideContainer.setId(savedContainerId);
        }
        containerView = slideAnimator.slideContainer;
        // 将fragment容器设置为activity的内容视图
        activity.setContentView(containerView);
        // 创建拦截点击的view并添加到容器中
        blocker = new View(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        blocker.setLayoutParams(lp);
        blocker.setBackgroundColor(Color.TRANSPARENT);
        // Being clickable and full size, the blocker consumes touches that reach it; popFragments
        // and PushRunnable bring it forward before a transition.
        blocker.setClickable(true);
        containerView.addView(blocker);
    }

    public final void popFragment(boolean animate) {
        popFragments(1, animate, AnimationProvider.AnimationDefaults.DIRECTION_DEFAULT);
    }

    /**
     * While a transition runs, the pop is dropped, not queued.
     */
    public final void popFragments(final int count, boolean animate, int direction) {
        if (animating) {
            MLog.w("popFragments: still animating, pop action ignored");
            return;
        }
        final int nFrom = ids.size();
        // Valid counts are 1 to the stack size: with 3 ids, count 3 passes, count 0 or 4 returns.
        if (count > nFrom || count <= 0) {
            // invalid parameter
            return;
        }
        // pop到没有剩余的，直接结束activity
        if (nFrom <= 1) {
            // After the check above, nFrom <= 1 means one id and count 1, so popping the last
            // fragment finishes the activity, using finishAfterTransition from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                activity.finishAfterTransition();
            else
                activity.finish();
            return;
        }
        EasyFragment currentFrg;
        // pop后会显示的界面
        final EasyFragment viewedFrg;
        // target tag
        final String tag;
        // 获取被pop过程中会显示的fragment
        int popAfter = nFrom - count - 1;
        // popAfter is the index of the fragment revealed after the pop: with 4 ids and count 2 it
        // is 1. When count equals the size it is -1 and tag stays null.
        if (popAfter >= 0 && popAfter < ids.size()) {
            // 通过id获取该fragment的tag
            tag = tagForId(ids.get(popAfter));
        } else {
            tag = null;
        }
        // 根据tag获取被pop过程中会显示的fragment
        viewedFrg = findFragment(tag);
        // 获取当前显示的fragment
        currentFrg = getTopFragment();
        // sanity args
        if (currentFrg == null || viewedFrg == null || !currentFrg.isShown()) {
            // illegal state;
            return;
        }
        // Reaching here, both fragments were found and the top one reports isShown.
        View lView = viewedFrg.getView();
        // current
        View cView = currentFrg.getView();
        // 将这三个view带入到视图结构的最前端
        blocker.bringToFront();
        // The three bringToFront calls leave the z-order blocker, revealed view, current view,
        // with the current view topmost.
        lView.bringToFront();
        cView.bringToFront();
        // 是否有pop动画
        animating = animate;
        // animating stays true until the end listener clears it or the non-animated path below
        // resets it.
        if (animate) {
            // In the animated path onHide and onUncover fire at animation start; onHidden, the
            // back stack pop and onUncovered fire at animation end.
            final EasyFragment fc = currentFrg;
            final EasyFragment fl = viewedFrg;
            // pop动画
            TransitionListener animationEndListener = new TransitionListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    fc.onHide();
                    if (fl != null)
                        fl.onUncover();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    fc.onHidden();
                    popIdsAfter(tag, count);
                    if (fl != null) {
                        fl.onUncovered();
                    }
                }
            };
            // A positive left edge means the current view is already offset, and the transition is
            // passed false; the call with true is used only after the fragment declines its own
            // exit animation.
            if (slideAnimator.canSlide() && cView.getLeft() > 0) {
                // 手势pop动画
                slideAnimator.transition(cView, lView, direction, animationEndListener, false);
            } else if (fc.onExitTransitionAnimation(cView, lView, animationEndListener)) {
                // 完全自定义动画
            } else if (slideAnimator.canSlide()) {
                slideAnimator.transition(cView, lView, direction, animationEndListener, true);
            } else if (transitioner == null) {
                animate = false;
            }
        }
        // Same callbacks in the same order as the animated path, run synchronously.
        if (!animate) {
            animating = false;
            currentFrg.onHide();
            currentFrg.onHidden();
            popIdsAfter(tag, count);
            viewedFrg.onUncover();
            viewedFrg.onUncovered();
        }
    }

    /**
     * 将返回栈pop到传入tag对应的fragment，成功后从栈顶移除count个id
     */
    final void popIdsAfter(final String tag, final int count) {
        // With flags 0, popBackStackImmediate pops entries above the one named tag and keeps it;
        // with a null tag only the top entry goes. Ids are trimmed only when it reports a pop.
        postOrRun(new Runnable() {
            @Override
            public void run() {
                if (activity.getSupportFragmentManager().popBackStackImmediate(tag, 0)) {
                    // Removes at most count ids from the end and stops early on an empty list:
                    // count 2 runs with i 1, then i 0.
                    for (int i = count; --i >= 0 && ids.size() > 0;) {
                        ids.remove(ids.size() - 1);
                    }
                }
            }
        });
    }

    private EasyFragment findFragment(String tag) {
        return (EasyFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * 当{@link FragmentStack#deferring}值为true时，也就是
     * push/pop被设置为延迟时，将runnable添加到{@link FragmentStack#pendingActions}队列中
     * 当{@link FragmentStack#deferring}值为false时，runnable立即被执行
     */
    final void postOrRun(Runnable runnable) {
        // While deferring, actions are only stored, in call order.
        if (deferring)
            pendingActions.add(runnable);
        else
            runnable.run();
    }

    /**
     * 根据指定位置从栈中获取fragment
     * @param position 栈索引
     */
    public final EasyFragment getFragment(int position) {
        // Out-of-range positions, including the -1 PushRunnable asks for on the first push, return
        // null.
        if (position < 0 || position >= ids.size()) {
            return null;
        }
        return findFragment(tagForId(ids.get(position)));
    }

    public final EasyFragment getTopFragment() {
        if (ids.size() == 0)
            return null;
        return findFragment(tagForId(ids.get(ids.size() - 1)));
    }

    /**
     * 在容器中添加宽20dp的边缘阴影view（只添加一次），初始不可见
     */
    public final void addEdgeShadow() {
        if (slideAnimator.slideContainer != null) {
            SlideAnimator.SlideContainer slideContainer = slideAnimator.slideContainer;
            // hasShadow makes repeated calls add the view once; the width is 20dp in pixels, e.g.
            // 60 at density 3.
            if (!slideContainer.hasShadow) {
                slideContainer.hasShadow = true;
                slideContainer.shadowShown = false;
                slideContainer.shadow = slideAnimator.new ShadowView(slideContainer.getContext());
                slideContainer.addView(slideContainer.shadow,
                        new ViewGroup.MarginLayoutParams(
                                (int) (20.0F * slideContainer.getResources().getDisplayMetrics().density),
                                ViewGroup.LayoutParams.MATCH_PARENT));
                slideContainer.shadow.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 根据栈的实现，传入的fragment永远应该是栈顶的fragment
     */
    final boolean isTop(EasyFragment fragment) {
        // Requires a non-empty ids list, since ids.get(-1) throws IndexOutOfBoundsException; a
        // fragment without a tag is never top.
        String ftag = fragment.getTag();
        String topTag = tagForId(ids.get(ids.size() - 1));
        return ftag != null && ftag.equals(topTag);
    }

	/**
	 * Tags are "_easy_fragment_" plus the id, e.g. id 2 gives "_easy_fragment_2".
	 */
	static String tagForId(int id) {
		return "_easy_fragment_" + id;
	}
}
