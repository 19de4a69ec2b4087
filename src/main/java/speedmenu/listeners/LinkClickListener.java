/*
 * On click, opens one of four AppLinks URLs chosen by mode: modes 0, 1 and 2 select the first
 * three, and any other value selects the fourth. Each branch builds an Intent whose action comes
 * from StringCodec.decode and whose data is the parsed URL, then starts it with the stored
 * context.
 */
package speedmenu.listeners;

import codec.StringCodec;

import shared.AppLinks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class LinkClickListener implements View.OnClickListener {
    public final Context context;
    public final int mode;

    public LinkClickListener(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                Intent intent = new Intent();
                intent.setAction(StringCodec.decode("", ""));
                intent.setData(Uri.parse(AppLinks.getInstance().firstUrl));
                // startActivity failures, such as ActivityNotFoundException, are not caught here
                // and reach the caller.
                context.startActivity(intent);
                return;
            case 1:
                Intent intent2 = new Intent();
                intent2.setAction(StringCodec.decode("", ""));
                intent2.setData(Uri.parse(AppLinks.getInstance().secondUrl));
                context.startActivity(intent2);
                return;
            case 2:
                Intent intent3 = new Intent();
                intent3.setAction(StringCodec.decode("", ""));
                intent3.setData(Uri.parse(AppLinks.getInstance().thirdUrl));
                context.startActivity(intent3);
                return;
            default:
                Intent intent4 = new Intent();
                intent4.setAction(StringCodec.decode("", ""));
                intent4.setData(Uri.parse(AppLinks.getInstance().fourthUrl));
                context.startActivity(intent4);
                return;
        }
    }
}
