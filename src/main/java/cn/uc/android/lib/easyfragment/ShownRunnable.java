/*
 * Completes a push without animation: on the previous top fragment, if any, it calls onCover then
 * onCovered, then onShown on the new fragment, leaving stack.animating unchanged.
 */
package cn.uc.android.lib.easyfragment;

final class ShownRunnable implements Runnable {

    final FragmentStack stack;
    final EasyFragment previous;
    final EasyFragment fragment;

    ShownRunnable(FragmentStack stack, EasyFragment previous,
            EasyFragment fragment) {
        this.stack = stack;
        this.previous = previous;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (previous != null) {
            previous.onCover();
        }
        if (previous != null) {
            previous.onCovered();
        }
        fragment.onShown();
    }
}
