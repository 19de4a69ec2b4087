/*
 * Builds a horizontal strip with a logo image and a vertical column of buttons that starts hidden.
 * The four link buttons each get a LinkClickListener carrying their position 0 to 3. The logo gets
 * a SpeedMenuToggleListener with mode 0 and the close button gets one with mode 1, each bound to
 * this layout; SpeedMenuTest shows the first opens the column and the second closes it.
 * setMenuOpen changes the column's visibility and the strip's background colour together, so they
 * always match.
 */
package com.joke.speedmenu.widget.SpeedMenu;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnonex.makai.R;

import speedmenu.listeners.LinkClickListener;
import speedmenu.listeners.SpeedMenuToggleListener;

/**
 * The floating speed menu: the logo, which opens the menu, and the menu with its four link
 * buttons and a close button.
 */
public class SpeedMenuControlLayout extends LinearLayout {
    public static SpeedMenuControlLayout instance;

    /**
     * Added first, so the logo is child 0 and the button column is child 1; SpeedMenuTest finds
     * the column by that index.
     */
    private final ImageView logoView;
    private final LinearLayout menuView;

    public SpeedMenuControlLayout(Context context) {
        super(context);
        this.logoView = new ImageView(context);
        this.logoView.setImageResource(R.drawable.speedmenu_logo);
        this.logoView.setOnClickListener(new SpeedMenuToggleListener(this, context, 0));
        addView(this.logoView);
        this.menuView = new LinearLayout(context);
        this.menuView.setOrientation(VERTICAL);
        // The array only sets the labels: button i always gets LinkClickListener index i, which
        // SpeedMenuTest expects to open AppLinks' i-th address.
        int[] links = {R.string.speedmenu_link_first, R.string.speedmenu_link_second,
                R.string.speedmenu_link_third, R.string.speedmenu_link_fourth};
        for (int i = 0; i < links.length; i++) {
            addButton(links[i], new LinkClickListener(context, i));
        }
        // Added after the four links, so close is the column's fifth child, index 4.
        addButton(R.string.speedmenu_close, new SpeedMenuToggleListener(this, context, 1));
        addView(this.menuView);
        // The menu starts closed, with the column GONE and the closed colour already applied.
        setMenuOpen(false);
    }

    private void addButton(int text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        this.menuView.addView(button);
    }

    public ImageView getLogoView() {
        return this.logoView;
    }

    public void setMenuOpen(boolean open) {
        this.menuView.setVisibility(open ? VISIBLE : GONE);
        // The two-argument getColor needs API 23 or later; with a null theme, colours that use
        // theme attributes are not resolved.
        setBackgroundColor(getResources().getColor(open ? R.color.speedmenu_open : R.color.speedmenu_closed, null));
    }
}
