/*
 * Stand-in for the recyclerviewhelper library's view-holder callback, which no registry serves: the holder hears when a
 * drag or swipe picks it up (onItemSelected) and when it is let go (onItemClear).
 */
package github.nisrulz.recyclerviewhelper;

public interface RVHViewHolder {

    void onItemSelected(int actionState);

    void onItemClear();
}
