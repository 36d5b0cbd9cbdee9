/*
 * Lets a fragment ask its host activity to switch tabs by position.
 */
package org.torvodor.torvodor;

public interface IActivity {
    public void changeTabPosition(int position);
}
