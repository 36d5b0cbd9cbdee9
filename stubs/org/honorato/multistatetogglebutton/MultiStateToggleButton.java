// Stand-in for the MultiStateToggleButton library (org.honorato.multistatetogglebutton), which no
// registry serves: only the members the app calls.
package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * One button per element; the pressed one is the value (its position in the list, -1 when none).
 */
public class MultiStateToggleButton extends ToggleButton {

    private final List<Button> buttons = new ArrayList<>();
    private int value = -1;

    public MultiStateToggleButton(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setElements(List<String> elements) {
        removeAllViews();
        buttons.clear();
        value = -1;
        if (elements == null) return;
        for (int i = 0; i < elements.size(); i++) {
            final int position = i;
            Button button = new Button(getContext());
            button.setText(elements.get(i));
            button.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setValue(position);
                    if (listener != null) listener.onValueChanged(position);
                }
            });
            buttons.add(button);
            addView(button);
        }
    }

    public void setElements(CharSequence[] elements) {
        List<String> list = new ArrayList<>();
        if (elements != null) for (CharSequence e : elements) list.add(String.valueOf(e));
        setElements(list);
    }

    @Override
    public void setValue(int value) {
        this.value = value;
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setSelected(i == value);
        }
    }

    @Override
    public int getValue() {
        return value;
    }
}
