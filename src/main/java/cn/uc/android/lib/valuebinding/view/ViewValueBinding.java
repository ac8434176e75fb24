package cn.uc.android.lib.valuebinding.view;

import android.view.View;

/**
 * 绑定View和ObservableValue
 *
 * @param <V> 绑定的View的基类
 * @param <T> 绑定的数据类型
 */

public class ViewValueBinding<V extends View, T> extends ObservableValue<T> {

    /**
     * The bound view, set once in the constructor.
     */
    V view;

    public ViewValueBinding(V v) {
        view = v;
    }
}
