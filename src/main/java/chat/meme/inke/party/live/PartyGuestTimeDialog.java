/*
 * BaseDialog subclass whose protected constructor passes null to the base.
 */
package chat.meme.inke.party.live;

import dialog.BaseDialog;

public class PartyGuestTimeDialog extends BaseDialog {
    protected PartyGuestTimeDialog() {
        super(null);
    }
}
