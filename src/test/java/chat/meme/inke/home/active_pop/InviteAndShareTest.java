package chat.meme.inke.home.active_pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import backend.BackendServer;
import backend.ShareHandler;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.activity.ShareActivity;
import chat.meme.inke.manager.ShareButtonManager.ShareDestination;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.profile.ProfileFragment;
import chat.meme.inke.web.WebAppBridge;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.model.ManagerRefTextHolder;

/**
 * J28: Ann's invite page is shared from the web through ShareActivity (Copy link puts its URL on
 * the clipboard); Bob's home pop-up from the stand-in is the code form, where Ann's code is
 * redeemed (the pop-up's toast) and a second try gets the stand-in's refusal under the field. A
 * blank code is refused by the form itself, with nothing sent. The Me tab's invite tile opens the
 * invite page in a web view that carries the app's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteAndShareTest {

    @Test
    public void sharedInviteCodeIsRedeemedOnce() {
        long ann = WalletTestUser.signIn("9170002801");
        String page = BackendServer.start() + "/html/invite?uid=" + ann;
        Intent share = new Intent().putExtra("data", "{\"url\":\"" + page + "\",\"title\":\"Join me\"}");
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        EventBus.getDefault().post(new ManagerRefTextHolder(ShareDestination.CopyLink));
        ClipboardManager clipboard = (ClipboardManager) sheet.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(sheet.isFinishing());
        String code = ShareHandler.inviteCode(ann);

        WalletTestUser.signIn("9170002802");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<PopData> pops = new ArrayList<>();
        new HomePopPresenter(new HomePopContract.HomePopView() {
            @Override
            public void onBusinessSuccess(PopData popData) {
                pops.add(popData);
            }

            @Override
            public void onBusinessFailed(String tip) {
            }

            @Override
            public Lifecycle getLifecycle() {
                return host.getLifecycle();
            }
        }).loadPopData();
        WalletTestUser.await(() -> !pops.isEmpty());
        assertEquals(PopData.TYPE_INPUT, pops.get(0).getWindowType());

        InvitationDialog dialog = submit(host, pops.get(0), " ");
        assertEquals(host.getString(R.string.home_popup_required), toastText());
        ShadowToast.reset();
        submit(host, pops.get(0), code + " ");
        WalletTestUser.await(() -> "Done".equals(toastText()));

        dialog = submit(host, pops.get(0), code);
        TextView tips = dialog.requireView().findViewById(R.id.invitation_tips_tv);
        WalletTestUser.await(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals("Code used", tips.getText().toString());
    }

    @Test
    public void invitePageHasTheAppsBridge() {
        WalletTestUser.signIn("9170002803");
        ControlConfigManager.getInstance().refreshControlInfo();
        WalletTestUser.await(() -> ControlConfigManager.getInstance().isOpen("InviteShare"));
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProfileFragment()).commitNow();
        WalletTestUser.await(() -> main.findViewById(R.id.funInviteLink) != null && main.findViewById(R.id.funInviteLink).isShown());
        View invite = main.findViewById(R.id.funInviteLink);
        WalletTestUser.await(() -> invite.isLaidOut() && !invite.isLayoutRequested());
        invite.requestRectangleOnScreen(new android.graphics.Rect(0, 0, invite.getWidth(), invite.getHeight()), true);
        WalletTestUser.fingerTap(invite);
        Intent[] page = new Intent[1];
        WalletTestUser.await(() -> (page[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && BannerNotificationActivity.class.getName().equals(page[0].getComponent().getClassName()));
        BannerNotificationActivity web = Robolectric.buildActivity(BannerNotificationActivity.class, page[0]).setup().get();
        WebView view = web.findViewById(R.id.root_webview);
        assertTrue(shadowOf(view).getJavascriptInterface("MeMeApp") instanceof WebAppBridge);
    }

    private static String toastText() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString();
    }

    private static InvitationDialog submit(FragmentActivity host, PopData pop, String code) {
        InvitationDialog dialog = InvitationDialog.newInstance(pop);
        dialog.showNow(host.getSupportFragmentManager(), "invitation_dialog");
        ((EditText) dialog.requireView().findViewById(R.id.invitation_input_et)).setText(code);
        WalletTestUser.fingerTap(dialog.requireView().findViewById(R.id.invitation_commit_btn));
        return dialog;
    }
}
