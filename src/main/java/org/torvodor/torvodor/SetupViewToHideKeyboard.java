package org.torvodor.torvodor;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard when the user touches anywhere outside a text field.
 */
public class SetupViewToHideKeyboard {

    // The activity that shows the views: the one of the top-level view given first to setupUI.
    Activity activity;


    public void setupUI(View view) {
        if (activity == null) activity = (Activity) view.getContext();

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText) && view.getId() != R.id.arc_menu) {

            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    // Returning false leaves the touch event unconsumed, so the view's normal
                    // click and scroll handling still runs.
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup  && view.getId() != R.id.arc_menu) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                // The recursion runs once for every view in the tree, so views added later are not
                // covered unless this is called again.
                setupUI(innerView);
            }
        }
    }

    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // Nothing focused means no keyboard to hide
        if (currentFocus == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }
}
