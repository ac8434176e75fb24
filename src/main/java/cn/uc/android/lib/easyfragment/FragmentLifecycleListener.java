/*
 * Page events as paired callbacks for show, cover, uncover and hide, plus attach and detach.
 */
package cn.uc.android.lib.easyfragment;

/** Observer of an EasyFragment's page events, added with addLifecycleAwareObject. */
public interface FragmentLifecycleListener {
    void onShow();

    void onShown();

    void onCover();

    void onCovered();

    void onUncover();

    void onUncovered();

    void onHide();

    void onHidden();

    void onAttach();

    void onDetach();
}
