/*
 * Implemented by data items that report their own view type as an int.
 */
package com.ralnelix.library.adapter.base.entity;

public interface ItemTypeProvider {
    int getItemType();
}
