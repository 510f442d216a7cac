/*
 * Stand-in for the recyclerviewhelper library's adapter callback, which no registry serves: the adapter hears of an item
 * dragged to a new position (onItemMove) or swiped away (onItemDismiss).
 */
package github.nisrulz.recyclerviewhelper;

public interface RVHAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position, int direction);
}
