/*
 * Stand-in for the recyclerviewhelper library's adapter callback, which no registry serves: the adapter hears of an item
 * dragged to a new position (e) or swiped away (f).
 */
package github.nisrulz.recyclerviewhelper;

public interface b {

    boolean e(int fromPosition, int toPosition);

    void f(int position, int direction);
}
