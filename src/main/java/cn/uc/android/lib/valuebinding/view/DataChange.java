package cn.uc.android.lib.valuebinding.view;

import android.support.annotation.NonNull;

/**
 * 对列表数据的修改指令。
 */
public final class DataChange<T> {
    /** 指令类型。 */
    public final int type;

    /** 指令具体的数据。 */
    public final T value;

    /**
     * Type codes 0 to 5 are read by the data observers; any other code changes nothing.
     */
    private DataChange(final int type, final T value) {
        this.type = type;
        this.value = value;
    }

    /**
     * 创建一条指令。
     *
     * @param type  指令类型
     * @param value 指令数据
     * @param <T>   数据类型
     * @return DataChange
     */
    @NonNull public static <T> DataChange of(final int type, final T value) {
        return new DataChange<>(type, value);
    }
}
