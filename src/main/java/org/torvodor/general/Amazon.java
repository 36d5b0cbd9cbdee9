/*
 * Reports a store flag that is always false, so callers take their default branch.
 */
package org.torvodor.general;

public class Amazon {
    public boolean amazonActive(){
        return false;
    }
}
