// Stand-in for Android-AlertView (com.bigkoo.alertview), not served on Maven Central: only the members this app calls.
package com.bigkoo.alertview;

/**
 * o is the AlertView; position is -1 for the cancel button, else the index among destructive then other items.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
