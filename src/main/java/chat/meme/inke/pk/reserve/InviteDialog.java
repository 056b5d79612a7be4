/*
 * Builds the reserved-PK invite at runtime: a vertical column of message, join and not-join
 * buttons is added to the inflated layout. Both buttons send the same stream request, report the
 * choice to the OnReserveInviteListener, unhook the lifecycle observer and close. If the owner is
 * destroyed first, the observer closes the dialog instead.
 */
package chat.meme.inke.pk.reserve;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.chika.live.R;

import api.InkeApi;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.network.SimpleSubscriber;

/**
 * Asks the anchor whether to join the reserved PK that is now ready. Joining tells the server and
 * starts it (onBackReservePk); declining tells the server and reports onUnJoin. The dialog closes
 * with the owner's lifecycle.
 */
public class InviteDialog extends Dialog {

    public InviteDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void showInvite(long streamId, long oppUid, OnReserveInviteListener listener, Lifecycle lifecycle) {
        // Inflated with no parent, so the root's own layout params are not applied; the root must
        // be a ViewGroup because the column is added to it.
        ViewGroup root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dialog_reserve_pk_invite, null);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(getContext());
        message.setText(R.string.core_reserve_pk_invite);
        Button join = new Button(getContext());
        join.setText(R.string.core_reserve_pk_join);
        Button notJoin = new Button(getContext());
        notJoin.setText(R.string.core_reserve_pk_not_join);
        content.addView(message);
        content.addView(join);
        content.addView(notJoin);
        root.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // One request object, built once, serves both buttons; only streamId is set.
        ReservePKReq req = new ReservePKReq();
        req.streamId = streamId;
        // Dismisses on ON_DESTROY so the dialog does not outlive its owner; isShowing avoids
        // dismissing one already closed.
        LifecycleEventObserver observer = (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY && isShowing()) {
                dismiss();
            }
        };
        join.setOnClickListener(v -> {
            // The reply is not read, and the listener is told at once whatever the server answers.
            InkeApi.getInstance().joinReservePk2(req, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null));
            if (listener != null) {
                listener.onBackReservePk();
            }
            // The observer is removed before dismiss, so a later destroy of the owner does nothing
            // to this closed dialog.
            if (lifecycle != null) {
                lifecycle.removeObserver(observer);
            }
            dismiss();
        });
        notJoin.setOnClickListener(v -> {
            InkeApi.getInstance().noJoinReservePk2(req, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null));
            if (listener != null) {
                listener.onUnJoin();
            }
            if (lifecycle != null) {
                lifecycle.removeObserver(observer);
            }
            dismiss();
        });
        if (lifecycle != null) {
            lifecycle.addObserver(observer);
        }
        show();
    }
}
