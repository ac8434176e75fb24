/*
 * Activity that owns the FragmentStack for its EasyFragments and takes the transitioner from the
 * nearest @UseAnimation on its class chain. It routes back presses to the top fragment first and
 * saves and restores the stack's id list. Between onSaveInstanceState and onResumeFragments the
 * stack is marked deferring; onResumeFragments clears the mark and runs the actions collected in
 * pendingActions.
 */
package cn.uc.android.lib.easyfragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.uc.android.lib.easyfragment.annotation.UseAnimation;
import cn.uc.android.lib.easyfragment.exception.FragmentWrapException;

import java.util.ArrayList;

public class EasyFragmentActivity extends AppCompatActivity {
	protected FragmentStack fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before the annotation lookup, which stores the transitioner on it.
		fragmentManager = new FragmentStack(this, savedInstanceState);
		try {
			Class clazz = getClass();
			do {
				UseAnimation annotation = (UseAnimation) clazz.getAnnotation(UseAnimation.class);
				if (annotation != null) {
					// Needs a public no-arg constructor; any failure is wrapped in
					// FragmentWrapException.
					fragmentManager.transitioner = annotation.value().newInstance();
					break;
				}
				// The loop ends after EasyFragmentActivity itself has been checked.
				clazz = clazz.getSuperclass();
			} while (EasyFragmentActivity.class.isAssignableFrom(clazz));
		} catch (Exception e) {
			throw new FragmentWrapException(e);
		}
	}

	@Override
	public void onBackPressed() {
		FragmentStack stack = fragmentManager;
		EasyFragment currTopFragment = stack.getTopFragment();
		// A null top fragment, or one whose onBackPressed returns false, leads to an animated pop.
		if (currTopFragment == null || !currTopFragment.onBackPressed()) {
			stack.popFragment(true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		FragmentStack stack = fragmentManager;
		outState.putInt("_easy_fragment_container_id", stack.containerView.getId());
		outState.putSerializable("_easy_fragment_id_list", stack.ids);
		// Cleared again in onResumeFragments.
		stack.deferring = true;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		FragmentStack stack = fragmentManager;
		ArrayList ids = (ArrayList) savedInstanceState.getSerializable("_easy_fragment_id_list");
		if (ids != null) {
			stack.ids = ids;
		}
	}

	@Override
	final protected void onResumeFragments() {
		super.onResumeFragments();

		FragmentStack stack = fragmentManager;
		// Cleared before the pending actions run; the list is emptied after all of them have run.
		stack.deferring = false;
		if (stack.pendingActions.size() > 0) {
			for (Runnable r : stack.pendingActions) {
				r.run();
			}
			stack.pendingActions.clear();
		}
	}
}
