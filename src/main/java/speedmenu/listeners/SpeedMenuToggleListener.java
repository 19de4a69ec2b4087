/*
 * On click, opens the menu layout when mode is 0 and closes it for any other mode. The context
 * argument is accepted but never stored or used.
 */
package speedmenu.listeners;

import android.content.Context;
import android.view.View;

import com.joke.speedmenu.widget.SpeedMenu.SpeedMenuControlLayout;

public final class SpeedMenuToggleListener implements View.OnClickListener {
    public final SpeedMenuControlLayout layout;
    public final int mode;
    
    public SpeedMenuToggleListener(SpeedMenuControlLayout layout, Context context, int mode) {
        this.mode = mode;
        this.layout = layout;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.layout.setMenuOpen(true);
                return;
            default:
                this.layout.setMenuOpen(false);
                return;
        }
    }
}
