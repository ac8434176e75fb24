/*
 * Maps list items to view types through getViewTypeOf, and a null item gets -255 without that
 * method being called.
 */
package com.ralnelix.library.adapter.base.util;

import android.util.SparseIntArray;

import java.util.List;

public abstract class MultiTypeDelegate<T> {
    public SparseIntArray layoutIds = new SparseIntArray();

    public final int getItemViewType(List<T> data, int position) {
        T item = data.get(position);
        return item != null ? this.getViewTypeOf(item) : -255;
    }
    protected abstract int getViewTypeOf(T item);
}
