/*
 * Stand-in for the recyclerviewhelper library's view-holder callback, which no registry serves: the holder hears when a
 * drag or swipe picks it up (c) and when it is let go (A).
 */
package github.nisrulz.recyclerviewhelper;

public interface f {

    void c(int actionState);

    void A();
}
