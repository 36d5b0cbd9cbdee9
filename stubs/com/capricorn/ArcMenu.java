// Stand-in for ArcMenu (com.capricorn, an outside floating menu library that no registry serves).
// Only what the project calls: a menu view with a toggle that shows its items; tapping an item
// runs the item's listener and folds the menu again.
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ArcMenu extends LinearLayout {

    private final LinearLayout items;
    private boolean expanded = false;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
        items.setVisibility(GONE);
        addView(items);
        TextView toggle = new TextView(context);
        toggle.setText("+");
        toggle.setTextSize(28);
        toggle.setPadding(24, 8, 24, 8);
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
        addView(toggle);
    }

    public void addItem(View item, final OnClickListener listener) {
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(false);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        items.addView(item);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        items.setVisibility(expanded ? VISIBLE : GONE);
    }
}
