/*
 * Callback for a selection dialog: receives the chosen row map or a cancellation.
 */
package org.torvodor.general;

import java.util.HashMap;

public interface SelectionDialogListener {
    public void userSelectedAValue(HashMap<String, String> HashMapSelection);

    public void userCanceled();
}
