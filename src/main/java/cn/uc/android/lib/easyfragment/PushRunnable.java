/*
 * Pushes one fragment: it sets the stack's animating flag, raises the blocker and gives the
 * fragment the next id and tag. It then adds the fragment to the container in a back stack
 * transaction. Finally it posts EnterAnimationRunnable or ShownRunnable with the previous top
 * fragment.
 */
package cn.uc.android.lib.easyfragment;

import cn.uc.android.lib.easyfragment.util.MainThreadPoster;

/**
 * 添加新界面的runnable
 *
 */
final class PushRunnable implements Runnable {

    final FragmentStack stack;
    /**
     * Copied into stack.animating at run time, which picks the animated or plain follow-up.
     */
    final boolean animating;
    final EasyFragment fragment;
    final int direction;

    PushRunnable(FragmentStack stack, boolean animating,
            EasyFragment fragment, int direction) {
        this.stack = stack;
        this.animating = animating;
        this.fragment = fragment;
        this.direction = direction;
    }

    /**
     * A new id is the last id plus one, or 0 on an empty stack: with ids [0, 1] it is 2, and after
     * pops leave [0] the next push takes 1 again.
     */
    @Override
    public void run() {
        // 设置动画进行标志
        stack.animating = animating;
        // 将拦截点击的View带入到视图结构的最前端
        stack.blocker.bringToFront();

        // 创建该要添加fragment的id
        int nid = stack.ids.size() == 0 ? 0 : stack.ids.get(stack.ids.size() - 1) + 1;
        // 把fragment id添加到stack中
        stack.ids.add(nid);
        // 生成tag
        String tag = FragmentStack.tagForId(nid);
        // 添加fragment到ViewGroup容器中，并使用tag标识该fragment
        stack.activity.getSupportFragmentManager()
                .beginTransaction()
                .add(stack.containerView.getId(), fragment, tag)
                .addToBackStack(tag)
                .commit();

        // Index size minus 2 is the fragment below the new one; on the first push it is -1 and
        // yields null.
        EasyFragment lf = stack.getFragment(stack.ids.size() - 2);
        if (stack.animating) {
            MainThreadPoster.post(new EnterAnimationRunnable(stack, lf, fragment, direction));
        } else {
            MainThreadPoster.post(new ShownRunnable(stack, lf, fragment));
        }
    }
}
