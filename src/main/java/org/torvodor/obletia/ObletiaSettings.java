/*
 * Stores and reads one boolean, "active", in the private "ObletiaTorvoDor" preferences, and drops
 * writes made with a null context.
 */
package org.torvodor.obletia;

import android.content.Context;

public class ObletiaSettings {

    public void setObletiaActive(Context context, boolean active) {
        if (context != null) {
            context.getSharedPreferences("ObletiaTorvoDor", Context.MODE_PRIVATE).edit().putBoolean("active", active).apply();
        }
    }

    public boolean obletiaActive(Context context) {
        if (context != null) {
            return context.getSharedPreferences("ObletiaTorvoDor", Context.MODE_PRIVATE).getBoolean("active", true);
        } else {
            // Without a context the flag reads as off, unlike the stored default of true.
            return false;
        }
    }
}
