package chat.meme.inke.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.Store;
import chat.meme.inke.activity.EditingActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.pay.WalletTestUser;

import com.chika.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J16: the Me tab shows the signed-in user's name and id from the backend stand-in; the nickname
 * edited in EditingActivity goes to usergate/modify and comes back on the Me tab. A blank
 * nickname is dropped without a call. Another user's profile shows its top contributor, from the
 * gifts the store records.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Test
    public void editedNicknameShowsOnTheMeTab() {
        long other = WalletTestUser.signIn("9170001602");
        long uid = WalletTestUser.signIn("9170001601");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProfileFragment me = new ProfileFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        TextView nick = host.findViewById(R.id.profile_nick_tv);
        WalletTestUser.await(() -> ("User" + uid).contentEquals(nick.getText()));
        assertEquals(host.getString(R.string.user_id, String.valueOf(uid)),
                ((TextView) host.findViewById(R.id.profile_meme_id_tv)).getText().toString());

        EditingActivity editing = Robolectric.buildActivity(EditingActivity.class).setup().get();
        int changes = changes(uid);
        rename(editing, "   ");
        rename(editing, "Anna");
        WalletTestUser.await(() -> "Anna".contentEquals(nick.getText()));
        assertEquals("Anna", Store.get().user(uid).nickName);
        assertEquals(changes + 1, changes(uid));

        // Another user's profile: its top contributors come from the gifts the store records.
        Store.get().recordGift(uid, other, 100);
        GeneralUserInfoActivity.start(host, other);
        Activity profile = Robolectric.buildActivity(GeneralUserInfoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView top = profile.findViewById(R.id.contribution_recycler_view);
        WalletTestUser.await(() -> top.getAdapter() != null && top.getAdapter().getItemCount() == 1);
    }

    private static void rename(EditingActivity editing, String name) {
        WalletTestUser.fingerTap(editing.findViewById(R.id.nickname_line));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit_name)).setText(name);
        WalletTestUser.fingerTap(dialog.findViewById(android.R.id.button1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's log lines of profile changes by uid. */
    private static int changes(long uid) {
        int count = 0;
        for (String line : Store.get().logLines()) {
            if (line.contains("uid " + uid + " changed")) {
                count++;
            }
        }
        return count;
    }
}
