package chat.meme.inke.view.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The caster's live-control dialog, as CastActivity holds it (liveControlDialog); nothing in the
 * code creates one, so its contents are not shown.
 */
public class LiveControlDialog extends Dialog {

    public LiveControlDialog(Context context) {
        super(context);
    }

    /** Called by CastActivity while the dialog shows; the state it shows is not given. */
    public void refreshState() {
    }
}
