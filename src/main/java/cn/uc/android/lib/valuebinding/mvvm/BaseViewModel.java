/*
 * Keeps a string-keyed table of ObservableValue bindings that views register, and pushes or pulls
 * their values on the main thread. Writes made off the main thread are posted to a main-looper
 * Handler, so ObservableValue.setValue always runs there. Reads first refresh the cached value
 * from the binding's supplier when one is set. onCleared sets a detached flag: after it, new bind
 * calls are ignored and runnables queued through postSafe or postDelaySafe are skipped when they
 * come to run.
 */
package cn.uc.android.lib.valuebinding.mvvm;

import android.arch.lifecycle.ViewModel;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import cn.uc.android.lib.valuebinding.view.ObservableValue;
import cn.uc.android.library.log.Logger;

import java.util.Map;

/**
 * View数据模型基类
 * <p>
 * 目的在于提供View绑定数据模型的能力
 * <p>
 * 数据绑定采用ObservableValue的方式
 */

public class BaseViewModel extends ViewModel {

    /**
     * A second bind with the same key replaces the first binding; setBindingValue only reads the
     * map on the main thread.
     */
    private Map<String, ObservableValue> mBindingMap = new ArrayMap<>();

    /**
     * Set by onCleared; nothing in this class sets it back to false.
     */
    private boolean mViewDetached;

    private Handler mMainHandler;

    public BaseViewModel() {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 数据绑定
     *
     * @param key          绑定数据的key
     * @param valueBinding 绑定对应的ValueBinding对象
     */
    public void bind(String key, ObservableValue valueBinding) {
        // After onCleared a binding is dropped, so views binding late never receive values.
        if (!mViewDetached) {
            mBindingMap.put(key, valueBinding);
        }
    }

    /**
     * 通知状态变更
     *
     * @param key 状态变更对应的key
     */
    public void setState(String key) {
        // Passes null as the data, for bindings that only signal that the state changed.
        setBindingValue(key, null);
    }

    /**
     * 通知状态变更
     *
     * @param key  状态变更对应的key
     * @param data 状态变更后对应的数据
     */
    public void setState(String key, Object data) {
        setBindingValue(key, data);
    }

    /**
     * 设置状态变更后对应的数据，兼容 V层回调执行线程
     * <p>
     * Important: V层可以综合使用{@link #setBindingValue(String, Object)}, {@link #setState(String)} 以
     * 及 {@link #setState(String, Object)}
     *
     * @param key  状态变更对应的key
     * @param data 状态变更后对应的数据
     */
    public void setBindingValue(String key, Object data) {
        // Off the main thread the same call is posted again, so the map lookup and setValue run on
        // the main thread; on the main thread it runs at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(() -> setBindingValue(key, data));
        } else {
            ObservableValue valueBinding = getValueBinding(key);
            // An unknown key has already been logged by getValueBinding; the value is discarded.
            if (valueBinding != null) {
                valueBinding.setValue(data);
            }
        }
    }

    /**
     * 获取当前值
     * <p>
     * Important: 一般情况下，该方法应该只在主线程调用
     *
     * @param key 查询的key
     * @param <T> 对应的类型
     * @return 当前的状态
     */
    public <T> T getBindingValue(String key) {
        ObservableValue valueBinding = getValueBinding(key);
        Object value;
        if (valueBinding != null) {
            // 有取值逻辑时先从View中读取最新值
            if (valueBinding.supplier != null) {
                // Overwrites the cached value with the view's current one, so edits made in the
                // view are seen even if they never went through setValue.
                valueBinding.value = valueBinding.supplier.get();
            }
            value = valueBinding.value;
        } else {
            // An unknown key yields null; the cast to T is unchecked, so a wrong T fails at the
            // caller's assignment.
            value = null;
        }
        return (T) value;
    }

    private ObservableValue getValueBinding(String key) {
        ObservableValue valueBinding = mBindingMap.get(key);
        if (valueBinding == null) {
            Logger.warn("ValueBinding not found for key [%s]", key);
        }
        return valueBinding;
    }

    public void postSafe(Runnable runnable) {
        mMainHandler.post(() -> {
            // The flag is checked when the runnable runs, not when it is posted, so work queued
            // before onCleared is still skipped.
            if (!mViewDetached) {
                runnable.run();
            }
        });
    }

    public void postDelaySafe(Runnable runnable, long delay) {
        // delay is in milliseconds, as taken by Handler.postDelayed.
        mMainHandler.postDelayed(() -> {
            if (!mViewDetached) {
                runnable.run();
            }
        }, delay);
    }

    @Override
    public void onCleared() {
        // Only the flag changes; the bindings stay in the map until clearBindings is called.
        mViewDetached = true;
    }

    public void clearBindings() {
        // Later setState calls for these keys only log a warning.
        mBindingMap.clear();
    }

    protected boolean isViewDetached() {
        return mViewDetached;
    }

    /**
     * 数据驱动响应处理
     * <p>
     * Important: 一般情况下，该方法应该只在主线程调用
     *
     * @param key      监听绑定属性对应的key
     * @param observer 监听数据响应处理
     * @param <T>      数据类型
     */
    public <T> BindingHandle<T> bind(String key, ObservableValue.Observer<T> observer) {
        // The first handle holds the binding, registered under key through bind(String,
        // ObservableValue), so it is also ignored after onCleared; the returned handle has that
        // first handle as parent.
        BindingHandleImpl<T> ret = new BindingHandleImpl<>(BaseViewModel.this, null);
        ret.binding = new ChainedValueBinding<>(observer);
        ret.viewModel.bind(key, ret.binding);
        return new BindingHandleImpl<>(ret.viewModel, ret);
    }

    public interface BindingHandle<T> {
    }

    private static final class BindingHandleImpl<T> implements BindingHandle<T> {
        private BindingHandleImpl<T> parent;

        BindingHandleImpl(BaseViewModel viewModel, BindingHandleImpl<T> parent) {
            this.viewModel = viewModel;
            this.parent = parent;
        }

        BaseViewModel viewModel;
        ChainedValueBinding<T> binding;
    }

    private static final class ChainedValueBinding<T> extends ObservableValue<T> {
        private ObservableValue.Observer<T> before;
        private ObservableValue.Observer<T> after;

        private ChainedValueBinding(ObservableValue.Observer<T> ob) {
            super(ob);
        }

        @Override
        public final void setValue(T value) {
            if (before != null) {
                before.onValueChanged(value);
            }
            super.setValue(value);
            if (after != null) {
                after.onValueChanged(value);
            }
        }
    }
}
