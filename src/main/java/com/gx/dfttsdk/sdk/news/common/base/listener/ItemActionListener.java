/*
 * Callback for actions on list items; E is whatever type the caller uses to name the kind of
 * action.
 */
package com.gx.dfttsdk.sdk.news.common.base.listener;

/**
 * Receives an action on a list item: its position, the kind of action and the item's data.
 */
public interface ItemActionListener<E> {
    void onItemAction(int position, E type, Object data);
}
