/*
 * Provides the one-to-one chat screen shown inside a live room, built on the shared chat fragment.
 * newInstance stores the peer's uid, name and sex plus the in-room flag in the arguments. initView
 * survives a failing base setup and hides the keyboard. A GiftSignInEvent delivered on the main
 * thread asks PelraFenManager to load the sign-in config, passing a soft reference to the
 * signInListener field; the manager then answers through that listener's callbacks, which show
 * toasts, fetch task configs or open the PelraFenDialog.
 */
package chat.meme.inke.im.live;

import android.os.Bundle;
import android.widget.Toast;

import chat.meme.inke.day_signin.PelraFenDialog;
import chat.meme.inke.day_signin.PelraFenManager;
import chat.meme.inke.day_signin.services.OnPelraFenConfigListener;
import chat.meme.inke.im.chat.ChatFragment;

import com.chika.live.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import pelrafen.PelraFenConfigs;

import app.model.GiftSignInEvent;

import java.lang.ref.SoftReference;
import java.util.TreeMap;

import keyboard.KeyboardUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import signin.DaySignInCallbacks;
import signin.DaySignInStatusHolder;

import toast.ToastUtils;

public class LiveMessageChatFragment extends ChatFragment {
    /**
     * The manager only gets a SoftReference to this listener, which the garbage collector may
     * clear under memory pressure. This strong field keeps the listener reachable for as long as
     * the fragment itself is alive.
     */
    private OnPelraFenConfigListener signInListener = new OnPelraFenConfigListener() {
        @Override
        public void doSignIn(final DaySignInStatusHolder.PelraFenStatusInfo signInfo, String url) { }

        @Override
        public void showUserLimitToast(long code){
            // Only this one code produces a toast; any other code passed here is ignored.
            if (code == 2000709L) {
                ToastUtils.makeText(LiveMessageChatFragment.this.getActivity(), R.string.sign_in_error_toast, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void showWishLimitToast(long code) {
            // The code is turned into text and inserted into the string resource, so each code
            // value still shows a toast.
            ToastUtils.makeText(LiveMessageChatFragment.this.getActivity(), getString(R.string.check_in_toast, String.valueOf(code)), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showUserTaskDialogFragment() {
            // Hands this same listener to the config fetch, so its results come back through these
            // callbacks.
            PelraFenConfigs.fetchConfigSimple(this);
        }

        @Override
        public void showUserTaskDialog(TreeMap signDayConfigTaskList) {
            PelraFenConfigs.fetchConfig(this, signDayConfigTaskList);
        }

        @Override
        public void showPelraFenDialog(DaySignInCallbacks.PelraFenShowInfo showInfo) {
            // The dialog is shown even when showInfo is null. The confirmation toast follows only
            // when showInfo is non-null and signedIn is true.
            PelraFenDialog pelraFenDialog = new PelraFenDialog(LiveMessageChatFragment.this.getActivity(), R.style.Theme_Dialog);
            pelraFenDialog.showDialog(showInfo, LiveMessageChatFragment.this.getActivity(), true);
            if (showInfo == null || !showInfo.signedIn) return;
            ToastUtils.makeText(LiveMessageChatFragment.this.getActivity(), R.string.sign_checked_tips, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Sets inRoom on the instance directly as well as in the arguments, so this instance has the
     * value right away. A fragment that the system recreates through its no-argument constructor
     * keeps only the copy in the bundle.
     */
    public static LiveMessageChatFragment newInstance(boolean inRoom, long uid, int sex, String name) {
        Bundle data = new Bundle();
        LiveMessageChatFragment fragment = new LiveMessageChatFragment();
        data.putLong("im_user_uid", uid);
        data.putString("im_user_name", name);
        data.putInt("im_user_type", sex);
        data.putBoolean("in_room", inRoom);
        fragment.setArguments(data);
        fragment.inRoom = inRoom;
        return fragment;
    }

    @Override
    protected void initView() {

        // Any exception from the base setup is recorded to Crashlytics instead of being thrown.
        // The keyboard is then still hidden and the screen stays open.
        try {
            super.initView();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        if (getView() != null) KeyboardUtils.hideKeyboard(getContext(), getView());

    }

    @Override
    public boolean canShowPersonalEntry() {
        // Returns a constant false here, in place of the base class's answer.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowGiftSignDialog(GiftSignInEvent event){
        // Each event wraps the same listener in a fresh SoftReference and tags the request with
        // "message_sign_in".
        PelraFenManager.getInstance().loadSignInConfig(new SoftReference<OnPelraFenConfigListener>(signInListener), "message_sign_in");
    }

}
