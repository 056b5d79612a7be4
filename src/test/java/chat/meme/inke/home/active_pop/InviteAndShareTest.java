/*
 * Tests two sharing flows under Robolectric against the in-process backend. The first shares an
 * invite page through ShareActivity and checks that Copy link puts the page URL on the clipboard.
 * It then signs in a second user, whose home pop-up, loaded by HomePopPresenter, is the code form;
 * blank, valid and repeated codes are sent through the submit helper. The second test joins a
 * party room as a viewer, shares through the room menu's share panel to an installed messaging
 * app, and checks the award mark and the credit to the balance. Every wait goes through
 * WalletTestUser.await polling, and taps go through fingerTap.
 */
package chat.meme.inke.home.active_pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.room.layer.LayerManager;

import backend.BackendServer;
import backend.ShareHandler;
import backend.Store;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.ShareActivity;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.view.ShareBottomView;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import link.LinkServer;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J28: Ann's invite page is shared from the web through ShareActivity (Copy link puts its URL on
 * the clipboard); Bob's home pop-up from the stand-in is the code form, where Ann's code is
 * redeemed (the pop-up's toast) and a second try gets the stand-in's refusal under the field. A
 * blank code is refused by the form itself, with nothing sent.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteAndShareTest {

    @Test
    public void sharedInviteCodeIsRedeemedOnce() {
        // signIn returns the uid of the user now signed in, and the invite URL carries that uid.
        long ann = WalletTestUser.signIn("9170002801");
        String page = BackendServer.start() + "/html/invite?uid=" + ann;
        // ShareActivity reads what to share from the "data" extra, a JSON object with url and
        // title.
        Intent share = new Intent().putExtra("data", "{\"url\":\"" + page + "\",\"title\":\"Join me\"}");
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        RecyclerView row = sheet.findViewById(R.id.share_view_bottom);
        // Copy link is the row's last entry, so the list is scrolled to the end to have that item
        // bound before findText searches for it.
        row.scrollToPosition(row.getAdapter().getItemCount() - 1);
        TextView[] copy = new TextView[1];
        WalletTestUser.await(() -> (copy[0] = WalletTestUser.findText(row, sheet.getString(R.string.copy_link))) != null);
        WalletTestUser.fingerTap(copy[0]);
        ClipboardManager clipboard = (ClipboardManager) sheet.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(sheet.isFinishing());
        // The expected code is read from the backend's ShareHandler for the inviter, not from the
        // shared page.
        String code = ShareHandler.inviteCode(ann);

        // Signing in a second phone makes the pop-up load and the redemptions below run as this
        // new user rather than the inviter.
        WalletTestUser.signIn("9170002802");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<PopData> pops = new ArrayList<>();
        // The view only collects pops and ignores failures, so a failed load shows up as the await
        // below timing out.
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
        // Only the input window type is the form that takes a code.
        assertEquals(PopData.TYPE_INPUT, pops.get(0).getWindowType());

        // A single space counts as blank and is refused with the required toast.
        InvitationDialog dialog = submit(host, pops.get(0), " ");
        assertNotNull(WalletTestUser.findToastText(host.getString(R.string.home_popup_required)));
        // Clearing the shown toasts keeps the earlier one from satisfying the next toast check.
        ShadowToast.reset();
        // The valid code with a trailing space still redeems, which the "Done" toast confirms.
        submit(host, pops.get(0), code + " ");
        WalletTestUser.await(() -> WalletTestUser.findToastText("Done") != null);

        // Sending the same code a second time is refused. The reason appears in the dialog's tips
        // field, not as a toast.
        dialog = submit(host, pops.get(0), code);
        TextView tips = dialog.requireView().findViewById(R.id.invitation_tips_tv);
        WalletTestUser.await(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals("Code used", tips.getText().toString());
    }

    @Test
    public void aViewerSharesAPartyRoomToAnAwardPlatformAndEarnsTheAward() throws Exception {
        FeedTesting.startBackend();
        Store.Session host = FeedTesting.phoneUser("9170002805");
        Store.Room room = Store.get().openRoom(host.uid, "Share night", 8, 1, false, false);
        // The phone has LINE, one of the award's platforms in the viewer's region (Default).
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        // Registering the package with the shadow package manager makes the app see this messaging
        // app as installed, so the share panel can list it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(line);
        Store.Session viewer = FeedTesting.signInApp("9170002806");
        CastRoomTesting.joinLink();
        LayerManager.getInstance().clearLayers();
        ActivityController<AudienceActivity> controller = CastRoomTesting.watch(host, room);
        AudienceActivity activity = controller.get();
        // Waits until the link server counts the viewer as a member of the stream before the room
        // menu is used.
        WalletTestUser.await(() -> LinkServer.members(room.streamId).contains(viewer.uid));

        // The room menu's share opens the room's share panel, LINE marked as earning the award.
        WalletTestUser.fingerTap(activity.findViewById(R.id.btn_more));
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomOperate");
        TextView[] item = new TextView[1];
        WalletTestUser.await(() -> menu.getDialog() != null
                && (item[0] = WalletTestUser.findText(menu.getDialog().getWindow().getDecorView(), activity.getString(R.string.share))) != null);
        WalletTestUser.fingerTap(item[0]);
        ShareBottomView panel = activity.findViewById(R.id.bottom_share_view);
        TextView[] toLine = new TextView[1];
        WalletTestUser.await(() -> panel.isShown() && (toLine[0] = WalletTestUser.findText(panel, activity.getString(R.string.line))) != null);
        View lineRow = (View) toLine[0].getParent();
        View twitterRow = (View) WalletTestUser.findText(panel, activity.getString(R.string.twitter)).getParent();
        assertEquals(View.VISIBLE, lineRow.findViewById(R.id.share_award_iv).getVisibility());
        // A platform without the award keeps its mark INVISIBLE, not GONE, so the rows stay
        // aligned.
        assertEquals(View.INVISIBLE, twitterRow.findViewById(R.id.share_award_iv).getVisibility());

        // The share goes out to LINE with the room's link; the stand-in grants the award once.
        long before = Store.get().balance(viewer.uid);
        WalletTestUser.fingerTap(toLine[0]);
        // getNextStartedActivity removes the share intent from the queue of started activities, so
        // each share is read only once.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(sent.getDataString().startsWith("line://msg/text/Share night https://brand.example/live/" + host.uid + "/share"));
        // The award dialog appears once the grant is done, which is why the balance is checked
        // only after it shows.
        WalletTestUser.await(() -> activity.getSupportFragmentManager().findFragmentByTag("ShareAwardWishDialog") != null);
        assertEquals(before + ShareHandler.SHARE_AWARD, Store.get().balance(viewer.uid));
        controller.pause().stop().destroy();
    }

    /**
     * showNow attaches the dialog at once, so its view can be filled right away. Each call shows a
     * fresh dialog, types the code and taps commit, and returns the dialog so the caller can read
     * its tips.
     */
    private static InvitationDialog submit(FragmentActivity host, PopData pop, String code) {
        InvitationDialog dialog = InvitationDialog.newInstance(pop);
        dialog.showNow(host.getSupportFragmentManager(), "invitation_dialog");
        ((EditText) dialog.requireView().findViewById(R.id.invitation_input_et)).setText(code);
        WalletTestUser.fingerTap(dialog.requireView().findViewById(R.id.invitation_commit_btn));
        return dialog;
    }
}
