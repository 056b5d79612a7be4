package chat.meme.inke.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import backend.Store;
import chat.meme.inke.activity.FansActivity;
import chat.meme.inke.activity.FollowersActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.pay.WalletTestUser;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J17: B follows A; A follows B through PersonalInfoHandler: the Me tab's following and friend
 * counts go up, B is in A's following list and A in B's fans list, all read back from the
 * backend stand-in. Following a user the backend doesn't know fails with the follow_error toast.
 * A follow from another user's profile, tapped as a finger does, shows on the profile's follow
 * button, and its back button leaves the profile. The lists show their empty hint only when they
 * list no one.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListsTest {

    @Test
    public void followedUserIsInTheListsAndCounts() {
        long b = WalletTestUser.signIn("9170001702");
        long a = WalletTestUser.signIn("9170001701");
        Store.get().follow(b, a);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProfileFragment()).commitNow();
        TextView following = host.findViewById(R.id.profile_follow_count_tv);
        TextView fans = host.findViewById(R.id.profile_fans_count_tv);
        TextView friends = host.findViewById(R.id.profile_friend_count_tv);
        WalletTestUser.await(() -> "1".contentEquals(fans.getText()) && "0".contentEquals(friends.getText()));
        assertEquals("0", following.getText().toString());

        List<Boolean> results = new ArrayList<>();
        PersonalInfoHandler.FollowListener listener = (view, success) -> results.add(success);
        PersonalInfoHandler.follow(b, listener, "", null);
        WalletTestUser.await(() -> results.size() == 1);
        WalletTestUser.await(() -> "1".contentEquals(following.getText()));
        WalletTestUser.await(() -> "1".contentEquals(friends.getText()));
        assertEquals(true, results.get(0));

        Activity followed = Robolectric.buildActivity(FollowersActivity.class, FollowersActivity.createIntent(host, a)).setup().get();
        WalletTestUser.await(() -> WalletTestUser.findText(followed, "User" + b) != null);
        assertFalse(followed.findViewById(R.id.search_empty_state).isShown());
        Activity fansOfB = Robolectric.buildActivity(FansActivity.class, FansActivity.createIntent(host, b)).setup().get();
        WalletTestUser.await(() -> WalletTestUser.findText(fansOfB, "User" + a) != null);
        // A user no one follows: the fans list shows its empty hint.
        long c = Store.get().signInGuest("follow-lists-no-fans").uid;
        ActivityController<FansActivity> noFansScreen = Robolectric.buildActivity(FansActivity.class, FansActivity.createIntent(host, c)).setup();
        Activity noFans = noFansScreen.get();
        WalletTestUser.await(() -> noFans.findViewById(R.id.search_empty_state).isShown());
        // A follows C; back on the fans screen its reload lists A, and the empty hint goes.
        Store.get().follow(a, c);
        noFansScreen.pause().resume();
        WalletTestUser.await(() -> WalletTestUser.findText(noFans, "User" + a) != null);
        assertFalse(noFans.findViewById(R.id.search_empty_state).isShown());

        PersonalInfoHandler.follow(999999, listener, "", null);
        WalletTestUser.await(() -> results.size() == 2);
        assertFalse(results.get(1));
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(host.getString(R.string.follow_error),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString());
        assertEquals("1", following.getText().toString());
    }

    @Test
    public void followFromAProfileShowsOnItsButton() {
        long b = WalletTestUser.signIn("9170001712");
        long a = WalletTestUser.signIn("9170001711");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GeneralUserInfoActivity.start(host, b);
        Activity profile = Robolectric.buildActivity(GeneralUserInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View button = profile.findViewById(R.id.follow_button);
        WalletTestUser.await(() -> WalletTestUser.findText(button, profile.getString(R.string.follow_me)) != null);
        WalletTestUser.fingerTap(button);
        WalletTestUser.await(() -> Store.get().isFollowing(a, b));
        WalletTestUser.await(() -> WalletTestUser.findText(button, profile.getString(R.string.followed)) != null);
        WalletTestUser.fingerTap(profile.findViewById(R.id.back_icon));
        WalletTestUser.await(profile::isFinishing);
    }
}
