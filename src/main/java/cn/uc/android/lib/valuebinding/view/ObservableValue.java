/*
 * Holds a value together with an optional observer that is told about each new value passed to
 * setValue; the supplier field is public for callers to assign.
 */
package cn.uc.android.lib.valuebinding.view;

/**
 * 可绑定的可观察值。
 */
public class ObservableValue<T> {
    /** 存储当前值。 */
    public T value = null;

    public Supplier<T> supplier = null;

    protected Observer<T> observer;

    public ObservableValue() {
        this(null, null, null);
    }

    public ObservableValue(final Observer<T> observer) {
        this(null, null, observer);
    }

    private ObservableValue(final T value, final Supplier<T> supplier, final Observer<T> observer) {
        this.observer = observer;
    }

    public void setValue(final T value) {
        if (observer != null) {
            // The observer runs before the field is written, so during the callback value still
            // holds the previous value; if the observer throws, value is left unchanged.
            observer.onValueChanged(value);
        }
        this.value = value;
    }

    /**
     * 值改变的监听。
     */
    public interface Observer<T> {
        /**
         * 修改目标值为新值。
         *
         * @param newValue 目标值。
         */
        void onValueChanged(final T newValue);
    }

    /**
     * 取值源。
     */
    public interface Supplier<T> {
        /**
         * 获取目标值。
         *
         * @return 目标值。
         */
        T get();
    }
}
