/*
 * A RecyclerView holder that caches child views by id and offers chainable setters. getView looks
 * a view up with findViewById and stores the result in a SparseArray. addOnClickListener records
 * the id, makes the view clickable and forwards clicks to the owning QuickAdapter's child-click
 * listener, with the position shifted past header rows. The adapter field must be set before any
 * such click happens.
 */
package com.ralnelix.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views;
    private final LinkedHashSet<Integer> childClickIds;
    private final LinkedHashSet<Integer> longClickIds;
    private final HashSet<Integer> touchIds;
    /**
     * Package-private, so the adapter in the same package sets it, and the click listener
     * dereferences it.
     */
    QuickAdapter adapter;
    @Deprecated
    public View convertView;

    public BaseViewHolder(View view) {
        super(view);
        this.views = new SparseArray();
        this.childClickIds = new LinkedHashSet();
        this.longClickIds = new LinkedHashSet();
        this.touchIds = new HashSet();
        this.convertView = view;
    }

    public final BaseViewHolder setText(int viewId, CharSequence value) {
        ((TextView) this.getView(viewId)).setText(value);
        return this;
    }

    public final BaseViewHolder setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        this.getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public final BaseViewHolder addOnClickListener(int viewId) {
        this.childClickIds.add(viewId);
        View view = this.getView(viewId);
        if (view != null) {
            if (!view.isClickable()) {
                view.setClickable(true);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (null != adapter.onItemChildClickListener) {
                        adapter.onItemChildClickListener.onItemChildClick(adapter, view,
                                getLayoutPosition() >= adapter.getHeaderLayoutCount() ? getLayoutPosition() - adapter.getHeaderLayoutCount() : 0);
                    }
                }
            });
        }

        return this;
    }

    public final <T extends View> T getView(int viewId) {
        View view = this.views.get(viewId);
        if (view == null) {
            // A null result is stored, but SparseArray.get returns null for it too, so a missing
            // id is searched again on each call.
            view = this.itemView.findViewById(viewId);
            this.views.put(viewId, view);
        }

        return (T) view;
    }
}
