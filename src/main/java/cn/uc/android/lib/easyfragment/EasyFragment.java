/*
 * Base fragment that builds its view from layout annotations on its class chain, injects annotated
 * views and event handlers by reflection, and relays its own lifecycle events to registered
 * listeners. onCreateView inflates the layout of the most derived class that carries
 * @FragmentLayout or @FragmentLayoutName. onViewCreated then inserts @InsertFragmentLayout layouts
 * into that view, injects fields from the base-most class down to the runtime class, and fires
 * onShow, with onShown posted to the main thread. Push and pop go through the FragmentStack of the
 * host, and the casts in hide and getEasyFragmentActivity require the host to be an
 * EasyFragmentActivity.
 */
package cn.uc.android.lib.easyfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import cn.uc.android.lib.easyfragment.anim.AnimationProvider;
import cn.uc.android.lib.easyfragment.annotation.FragmentLayout;
import cn.uc.android.lib.easyfragment.annotation.FragmentLayoutName;
import cn.uc.android.lib.easyfragment.annotation.InsertFragmentLayout;
import cn.uc.android.lib.easyfragment.annotation.InsertFragmentLayoutByName;
import cn.uc.android.lib.easyfragment.exception.FragmentWrapException;
import cn.uc.android.lib.easyfragment.util.MainThreadPoster;
import cn.uc.android.lib.easyfragment.util.ViewFinder;
import cn.uc.android.lib.easyfragment.util.ViewInjector;
import cn.uc.android.library.log.Logger;

import java.util.ArrayList;
import java.util.List;

/** Easy to use Fragment */
public abstract class EasyFragment extends Fragment {
	/** Statuses */
	private boolean mShown;
	private boolean mHidden;
	/**
	 * When true, a fresh onViewCreated posts onShown after calling onShow; a restored view always
	 * gets onShown through onViewStateRestored.
	 */
	private boolean mShouldCallOnShownOnViewCreated;
	/** Lifecycle Objects */
	private List<FragmentLifecycleListener> mLifecycleAwareObjects;

	/**
	 * Starts at 1 and is only stored and returned in this class.
	 */
	private int mDefaultFragmentCountToPop = 1;

	/**
	 * Final, so subclasses choose their layout by annotation or by overriding createFragmentLayout
	 * instead.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createFragmentLayout(inflater, container, savedInstanceState);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// Index 0 is the runtime class, and the last entry is the direct subclass of EasyFragment.
		List<Class> hierarchy = loadClassHierarchy();

		// With a single class there is nothing to insert, because insertion annotations on the
		// last entry are never read.
		if (hierarchy.size() > 1) {
			resolveLayoutInheritanceIfNeeded(hierarchy);
		}
		// Runs after insertion so that views from inserted layouts can be found.
		injectAnnotatedFields(hierarchy);

		// A null bundle means a fresh view. A restored view gets its show events from
		// onViewStateRestored instead, so they are not fired twice.
		if (savedInstanceState == null) {
			onShow();

			if (mShouldCallOnShownOnViewCreated) {
				// postSafe drops this call if the fragment is no longer added when it runs.
				postSafe(new Runnable() {
					@Override
					public void run() {
						onShown();
					}
				});
			}
		}
	}

	private void injectAnnotatedFields(List<Class> hierarchy) {
		try {
			ViewFinder finder = getViewFinder();
			// Walks from the base-most class down to the runtime class, so base classes are
			// injected before their subclasses.
			for (int i = hierarchy.size() - 1; i >= 0; --i) {
				ViewInjector.injectViews(hierarchy.get(i), this, finder, false);
				ViewInjector.injectEvents(hierarchy.get(i), this, finder, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any reflection failure is rethrown unchecked, which aborts onViewCreated.
			throw new FragmentWrapException(e);
		}
	}

	protected View createFragmentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Class curr = getClass();
		do {
			int resId = 0;
			if (curr.isAnnotationPresent(FragmentLayout.class)) {
				FragmentLayout layoutAnnotation = (FragmentLayout) curr.getAnnotation(FragmentLayout.class);
				resId = layoutAnnotation.layoutId();
			} else if (curr.isAnnotationPresent(FragmentLayoutName.class)) {
				FragmentLayoutName layoutAnnotation = (FragmentLayoutName) curr
						.getAnnotation(FragmentLayoutName.class);
				String layoutIdName = layoutAnnotation.value();
				// getIdentifier returns 0 for an unknown name, so the loop moves on to the
				// superclass rather than failing.
				resId = getResources().getIdentifier(layoutIdName, "layout", getContext().getPackageName());
			}

			if (resId != 0) {
				return getActivity().getLayoutInflater().inflate(resId, container, false);
			}

			curr = curr.getSuperclass();
		} while (curr != EasyFragment.class);

		// Reached when no class below EasyFragment gave a nonzero id.
		throw new IllegalArgumentException("Must specify a layout resource with the @FragmentLayout or @FragmentLayoutName annotation on "
				+ getClass().getName());
	}

	/**
	 * Skips the last entry, the direct subclass of EasyFragment, and walks down to the runtime
	 * class, so each subclass inflates its layout into the view built so far. A zero layout id, or
	 * a name or parent that does not resolve, throws. With no parent, the layout is appended to
	 * the fragment's root view, which must then be a ViewGroup.
	 */
	private void resolveLayoutInheritanceIfNeeded(List<Class> hierarchy) {
		for (int i = hierarchy.size() - 2; i >= 0; --i) {
			Class curr = hierarchy.get(i);

			InsertFragmentLayout layoutInserter = null;
			InsertFragmentLayoutByName layoutByNameInserter = null;
			int resId = 0, parentRes = 0;
			if (curr.isAnnotationPresent(InsertFragmentLayout.class)) {
				layoutInserter = (InsertFragmentLayout) curr.getAnnotation(InsertFragmentLayout.class);
				resId = layoutInserter.layoutId();
				parentRes = layoutInserter.containerId();

				// A zero id is rejected here because inflate needs a real resource.
				if (resId == 0) {
					throw new IllegalArgumentException("The layout name '" + layoutInserter.layoutId()
							+ "' specified in @InsertFragmentLayout is not found.");
				}

			} else if (curr.isAnnotationPresent(InsertFragmentLayoutByName.class)) {
				layoutByNameInserter = (InsertFragmentLayoutByName) curr.getAnnotation(InsertFragmentLayoutByName.class);

				// An empty name skips the lookup and leaves resId at 0, so the check below throws.
				if (layoutByNameInserter.value().length() > 0) {
					resId = getResources().getIdentifier(layoutByNameInserter.value(), "layout",
							getContext().getPackageName());
				}

				if (resId == 0) {
					throw new IllegalArgumentException("The layout name '" + layoutByNameInserter.value()
							+ "' specified in @InsertFragmentLayoutByName is not found.");
				}

				// An empty parent leaves parentRes at 0, which selects the fragment's root view
				// below.
				if (layoutByNameInserter.parent().length() > 0) {
					parentRes = getResources().getIdentifier(layoutByNameInserter.parent(), "id",
							getContext().getPackageName());

					if (parentRes == 0) {
						throw new IllegalArgumentException("The parent '" + layoutByNameInserter.parent()
								+ "' specified in @InsertFragmentLayoutByName is not found.");
					}
				}
			} else {
				continue;
			}

			if (parentRes != 0) {
				// Searched in the fragment's current view, so the parent may come from a layout
				// that a base class inserted in an earlier iteration.
				ViewGroup parent = (ViewGroup) findViewById(parentRes);
				if (parent == null) {
					throw new IllegalArgumentException(
							"The parent specified in @InsertFragmentLayout or @InsertFragmentLayoutByName is not found.");
				}

				// attachToRoot true adds the inflated views to the parent directly.
				getActivity().getLayoutInflater().inflate(resId, parent, true);
			} else {
				getActivity().getLayoutInflater().inflate(resId, (ViewGroup) getView(), true);
			}
		}
	}

	/** Inject the views and event listener just like the onViewCreated */
	protected View lazyInitializeLayout(int resId) {
		// Inflates with no root and no attachment before injecting.
		return lazyInitializeLayout(resId, null, false);
	}

	/** Inject the views and event listener just like the onViewCreated */
	protected View lazyInitializeLayout(int resId, ViewGroup root, boolean attachToRoot) {
		return lazyInitializeLayout(getActivity().getLayoutInflater().inflate(resId, root, attachToRoot));
	}

	/** Inject the views and event listener just like the onViewCreated */
	protected View lazyInitializeLayout(final View view) {
		// Ids are looked up only inside the given view, not the fragment root, so the view can be
		// injected before it is attached anywhere.
		final String packageName = getContext().getPackageName();
		ViewFinder finder = new ViewFinder() {
			@Override
			public View findViewById(int id) {
				return view.findViewById(id);
			}

			@Override
			public int findIdByName(String idString) {
				return getResources().getIdentifier(idString, "id", packageName);
			}
		};

		try {
			/**
			 * To inject the Fragment, we only care about the Fragment's class
			 * and ignore its parent classes.
			 *
			 * The Fragment's class is the first EasyFragment subclass found on
			 * the current stack trace, i.e. the caller of lazyInitializeLayout.
			 * If none is found, the runtime class of this Fragment is used.
			 */
			String thisClass = EasyFragment.class.getName();
			Class currClass = null;
			// Frames of EasyFragment itself are skipped, and so are frames of classes that are not
			// EasyFragment subclasses, so the nearest such caller wins.
			for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
				String currClassName = ste.getClassName();
				if (thisClass.equals(currClassName))
					continue;

				// A frame class that cannot be loaded throws here, and the catch below wraps the
				// exception.
				Class candidateClass = Class.forName(currClassName);
				if (!EasyFragment.class.isAssignableFrom(candidateClass)) continue;
				currClass = candidateClass;
				break;
			}
		
			// Unlike onViewCreated, only one class is injected, not the whole hierarchy.
			if (currClass != null) {
				ViewInjector.injectViews(currClass, this, finder, true);
				ViewInjector.injectEvents(currClass, this, finder, true);
			} else {
				ViewInjector.injectViews(getClass(), this, finder, true);
				ViewInjector.injectEvents(getClass(), this, finder, true);
			}
			return view;
		} catch (Exception e) {
			e.printStackTrace();
			throw new FragmentWrapException(e);
		}
	}

	/** Load the class hierarchy */
	private List<Class> loadClassHierarchy() {
		List<Class> hierarchy = new ArrayList<Class>();

		// Stops once the superclass is EasyFragment, so EasyFragment and its ancestors are never
		// listed.
		Class curr = getClass();
		do {
			hierarchy.add(curr);
			curr = curr.getSuperclass();
		} while (curr != EasyFragment.class);

		return hierarchy;
	}

	/** Get the ViewFinder for View injection */
	private ViewFinder getViewFinder() {
		final String packageName = getContext().getPackageName();
		return new ViewFinder() {
			@Override
			public View findViewById(int id) {
				return EasyFragment.this.findViewById(id);
			}

			@Override
			public int findIdByName(String idString) {
				// Returns 0 for an unknown id name.
				return getResources().getIdentifier(idString, "id", packageName);
			}
		};
	}

	/** Find the view by its id */
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		// getView() is null before onCreateView returns and after the view is destroyed, and this
		// call then throws NullPointerException.
		return (T) getView().findViewById(id);
	}

	public void show(EasyFragmentActivity activity, boolean animation) {
		FragmentStack stack = activity.fragmentManager;
		int transition = AnimationProvider.Transition.PUSH;
		// A push requested during an animation is dropped, not queued.
		if (stack.animating) {
			Logger.log("pushFragment: still animating, push action ignored");
		} else {
			stack.postOrRun(new PushRunnable(stack, animation, this, transition));
		}
	}

	public void hide(boolean animation) {
		if (isAdded()) {
			((EasyFragmentActivity) getActivity()).fragmentManager.popFragment(animation);
		}
	}

	public Bundle getArgumentsSafe() {
		Bundle arguments = getArguments();
		// Never returns null. Bundle.EMPTY is a shared immutable bundle, so use getArguments(true)
		// to get one that can be written.
		return arguments == null ? Bundle.EMPTY : arguments;
	}

	/**
	 * 获取Fragment所有相关的参数，如果还没有初始化，可以选择初始化并返回。
	 *
	 * @param instantiate true为初始化, 否则参数为空时返回null
	 */
	public Bundle getArguments(boolean instantiate) {
		Bundle bundle = getArguments();
		if (bundle == null && instantiate) {
			bundle = new Bundle();
			// Stored so that later calls return the same bundle.
			setArguments(bundle);
		}
		return bundle;
	}

	/** 添加观察者 */
	public void addLifecycleAwareObject(FragmentLifecycleListener object) {
		if (mLifecycleAwareObjects == null) {
			mLifecycleAwareObjects = new ArrayList<FragmentLifecycleListener>();
		}
		// Duplicates by equals are ignored, so adding the same listener twice notifies it once.
		if (!mLifecycleAwareObjects.contains(object)) {
			mLifecycleAwareObjects.add(object);
		}
	}

	/** 删除一个观察者 */
	public void removeLifecycleAwareObject(FragmentLifecycleListener object) {
		if (mLifecycleAwareObjects != null) {
			mLifecycleAwareObjects.remove(object);
		}
	}

	/** 为当前Fragment添加一个观察生命周期的观察者 */
	public <T> void runOnLifecycleEvent(final int event, final T value, final ValueCallback<T> callback) {
		// Each call registers a new listener, and nothing here removes it, so the callback runs
		// every time the event fires. Event codes: 1 onShow, 2 onShown, 3 onCover, 4 onCovered, 5
		// onUncover, 6 onUncovered, 7 onHide, 8 onHidden, 9 onAttach, 10 onDetach. Any other code
		// never fires.
		addLifecycleAwareObject(new FragmentLifecycleListener() {
			private void dispatch(int e) {
				if (event == e) {
					callback.execute(value);
				}
			}

			@Override
			public void onShow() {
				dispatch(1);
			}

			@Override
			public void onShown() {
				dispatch(2);
			}

			@Override
			public void onCover() {
				dispatch(3);
			}

			@Override
			public void onCovered() {
				dispatch(4);
			}

			@Override
			public void onUncover() {
				dispatch(5);
			}

			@Override
			public void onUncovered() {
				dispatch(6);
			}

			@Override
			public void onHide() {
				dispatch(7);
			}

			@Override
			public void onHidden() {
				dispatch(8);
			}

			@Override
			public void onAttach() {
				dispatch(9);
			}

			@Override
			public void onDetach() {
				dispatch(10);
			}
		});
	}

	public void setShouldCallOnShownOnViewCreated(boolean should) {
		this.mShouldCallOnShownOnViewCreated = should;
	}

	public void setInnerFragment(int parentViewId, EasyFragment easyFragment) {
		// Uses the child fragment manager, so the inner fragment is kept outside the
		// FragmentStack.
		getChildFragmentManager().beginTransaction().replace(parentViewId, easyFragment).commit();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		/** Call onShow() and onShown() in case the Fragment is recreated from a bundle */
		if (savedInstanceState != null) {
			// Unlike a fresh view, a restored one gets onShown posted here regardless of
			// mShouldCallOnShownOnViewCreated.
			onShow();
			postSafe(new Runnable() {
				@Override
				public void run() {
					onShown();
				}
			});
		}
	}

	/**
	 * Checks the given fragment against its own activity's stack; this fragment is not consulted.
	 */
	public boolean isTopFragment(EasyFragment currentFragment) {
		// The stack comes from the given fragment's activity.
		return currentFragment.isAdded() && currentFragment.getEasyFragmentManager().isTop(currentFragment);
	}

	public boolean isTopFragment() {
		return isAdded() && getEasyFragmentManager().isTop(this);
	}

	public EasyFragmentActivity getEasyFragmentActivity() {
		return (EasyFragmentActivity) super.getActivity();
	}

	public FragmentStack getEasyFragmentManager() {
		// Null when the fragment is not added, so callers must check for it.
		return isAdded() ? getEasyFragmentActivity().fragmentManager : null;
	}

	/** 投递任务执行 */
	public void post(Runnable runnable) {
		MainThreadPoster.post(runnable);
	}

	/** 安全执行，Fragment还在的时候才执行它 */
	public void postSafe(final Runnable runnable) {
		MainThreadPoster.post(new Runnable() {
			@Override
			public void run() {
				// isAdded is checked when the runnable runs, not when it is posted, and exceptions
				// from the runnable are swallowed.
				try {
					if (EasyFragment.this.isAdded()) {
						runnable.run();
					}
				} catch (Exception ignored) {
				}
			}
		});
	}

	/** 延时执行 */
	public void postDelay(Runnable runnable, long delayMillis) {
		MainThreadPoster.postDelay(runnable, delayMillis);
	}

	/** 安全延时执行 */
	public void postDelaySafe(final Runnable runnable, long delayMillis) {
		MainThreadPoster.postDelay(new Runnable() {
			@Override
			public void run() {
				// Same check-at-run-time and swallowing as postSafe, after the delay.
				try {
					if (EasyFragment.this.isAdded()) {
						runnable.run();
					}
				} catch (Exception ignored) {
				}
			}
		}, delayMillis);
	}

	// Lifecycle callbacks: use them sparingly!
	public void onShow() {
		// Listeners are notified in registration order. A listener that adds or removes listeners
		// during this loop makes the ArrayList iterator throw ConcurrentModificationException, and
		// the same holds for the other dispatch loops.
		if (mLifecycleAwareObjects != null) {
			for (FragmentLifecycleListener object : mLifecycleAwareObjects) {
				object.onShow();
			}
		}
	}

	public void onShown() {
		// Set before notifying, so listeners already see isShown true.
		mShown = true;
		if (mLifecycleAwareObjects != null) {
			for (FragmentLifecycleListener object : mLifecycleAwareObjects) {
				object.onShown();
			}
		}
	}

	public void onCover() {
		if (mLifecycleAwareObjects != null) {
			for (FragmentLifecycleListener object : mLifecycleAwareObjects) {
				object.onCover();
			}
		}
	}

	public void onCovered() {
		if (mLifecycleAwareObjects != null) {
			for (FragmentLifecycleListener object : mLifecycleAwareObjects) {
				object.onCovered();
			}
		}
	}

	public void onUncover() {
		if (mLifecycleAwareObjects != null) {
			for (FragmentLifecycleListener object : mLifecycleAwareObjects) {
				object.onUncover();
			}
		}
	}

	public void onUncovered() {
		if (mLifecycleAwareObjects != null) {
			for (FragmentLifecycleListener object : mLifecycleAwareObjects) {
				object.onUncovered();
			}
		}
	}

	public void onHide() {
		if (mLifecycleAwareObjects != null) {
			for (FragmentLifecycleListener object : mLifecycleAwareObjects) {
				object.onHide();
			}
		}
	}

	public void onHidden() {
		// Set so that onDestroyView does not fire a second hide.
		mHidden = true;
		if (mLifecycleAwareObjects != null) {
			for (FragmentLifecycleListener object : mLifecycleAwareObjects) {
				object.onHidden();
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (mLifecycleAwareObjects != null) {
			for (FragmentLifecycleListener object : mLifecycleAwareObjects) {
				object.onAttach();
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		if (mLifecycleAwareObjects != null) {
			for (FragmentLifecycleListener object : mLifecycleAwareObjects) {
				object.onDetach();
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Gives listeners onHide and onHidden when the view is destroyed without an earlier hide.
		if (!mHidden) {
			onHide();
			onHidden();
		}

		super.onDestroyView();
	}

	public boolean canSwipeToHide() {
		// Returns true by default; subclasses return false to opt out.
		return true;
	}

	public void setDefaultFragmentCountToPop(int count) {
		mDefaultFragmentCountToPop = count;
	}

	public int getDefaultFragmentCountToPop() {
		return mDefaultFragmentCountToPop;
	}

	/**
	 * Fragments can override this method to customize the animation for
	 * entering
	 */
	public boolean onEnterTransitionAnimation(View fromView, View targetView, Animation.AnimationListener listener) {
		return false;
	}

	/**
	 * Fragments can override this method to customize the animation for
	 * exiting
	 */
	public boolean onExitTransitionAnimation(View fromView, View targetView, Animation.AnimationListener listener) {
		return false;
	}

	/** Called when the back key is pressed on the top Fragment; return true to keep it from being popped */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Package-private; true from the first onShown on.
	 */
	boolean isShown() {
		return mShown;
	}
}
