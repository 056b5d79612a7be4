package chat.meme.inke.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.ProfileStore;
import backend.Store;
import chat.meme.inke.activity.ActivityTesting;
import chat.meme.inke.activity.EditSignatureActivity;
import chat.meme.inke.activity.EditingActivity;
import chat.meme.inke.activity.FollowersActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.day_signin.PelraFenDialog;
import chat.meme.inke.pay.WalletTestUser;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * J16: the Me tab, opened from the main screen's tab bar, shows the signed-in user's name and id
 * from the backend stand-in; the nickname edited in EditingActivity (opened from the Me tab) goes to usergate/modify and comes back on the
 * Me tab. A blank nickname is dropped without a call. A signature saved on its page reaches the
 * store and the own profile page; a blank one is sent as it is and clears it. A photo picked
 * through the grid's add cell reaches the photo wall, and one removed through its menu leaves it;
 * an avatar picked and cropped is uploaded and shows on the Me tab. Another user's profile shows
 * its top contributor, from the gifts the store records; it is opened from the user's following list.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Test
    public void profileEditsReachTheStoreAndTheMeTab() throws Exception {
        long other = WalletTestUser.signIn("9170001602");
        long uid = WalletTestUser.signIn("9170001601");
        // The main screen's endless animations draw no frames of their own, as in the other main screen tests.
        ShadowChoreographer.setPaused(true);
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The day's first start shows the sign-in pop-up: closed with its close button.
        WalletTestUser.await(() -> ShadowDialog.getLatestDialog() instanceof PelraFenDialog && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.close_view));
        tap(host.findViewById(R.id.button_profile_space_view));
        WalletTestUser.await(() -> host.findViewById(R.id.profile_nick_tv) != null);
        TextView nick = host.findViewById(R.id.profile_nick_tv);
        WalletTestUser.await(() -> ("User" + uid).contentEquals(nick.getText()));
        assertEquals(host.getString(R.string.user_id, String.valueOf(uid)),
                ((TextView) host.findViewById(R.id.profile_meme_id_tv)).getText().toString());

        tap(host.findViewById(R.id.profile_nick_edit_name));
        EditingActivity editing = Robolectric.buildActivity(EditingActivity.class,
                ActivityTesting.next(EditingActivity.class)).setup().get();
        int changes = changes(uid);
        rename(editing, "   ");
        rename(editing, "Anna");
        WalletTestUser.await(() -> "Anna".contentEquals(nick.getText()));
        assertEquals("Anna", Store.get().user(uid).nickName);
        assertEquals(changes + 1, changes(uid));
        // The hometown dialog counts the typed text against its own limit of 12.
        tap(editing.findViewById(R.id.hometown_line));
        Dialog hometown = ShadowDialog.getLatestDialog();
        ((EditText) hometown.findViewById(R.id.edit_name)).setText("Paris");
        assertEquals("5/12", ((TextView) hometown.findViewById(R.id.nickname_lenght)).getText().toString());
        tap(hometown.findViewById(android.R.id.button2));

        // The signature, typed on its page and saved with the toolbar's Save, shows on the own
        // profile page opened from the Me tab; a blank one is sent as it is and clears it.
        sign(editing, "Knots and tides");
        WalletTestUser.await(() -> "Knots and tides".equals(ProfileStore.get().profile(uid).description));
        scrollTap(host.findViewById(R.id.funProfile));
        Activity own = Robolectric.buildActivity(GeneralUserInfoActivity.class,
                ActivityTesting.next(GeneralUserInfoActivity.class)).setup().get();
        TextView signature = own.findViewById(R.id.signature_tv);
        WalletTestUser.await(() -> signature.getText().toString().endsWith(": Knots and tides"));
        sign(editing, "");
        WalletTestUser.await(() -> ProfileStore.get().profile(uid).description.isEmpty());

        // A photo picked through the grid's add cell goes up to the photo wall; removed through
        // its cell's menu, it leaves the wall.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        RecyclerView grid = editing.findViewById(R.id.choose_pic);
        drain(editing);
        scrollTap(grid.getChildAt(0));
        choose(editing.getString(R.string.moments_publish_album));
        ShadowActivity.IntentForResult picker = shadowOf(editing).getNextStartedActivityForResult();
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(picture(editing, "wall.jpg"));
        shadowOf(editing).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("checked_image", picked));
        WalletTestUser.await(() -> ProfileStore.get().profile(uid).photos.size() == 1 && grid.getChildCount() == 2);
        scrollTap(grid.getChildAt(1));
        choose(editing.getString(R.string.delete));
        WalletTestUser.await(() -> ProfileStore.get().profile(uid).photos.isEmpty() && grid.getChildCount() == 1);

        // The avatar: picked from the album, cropped with OK on the crop screen, uploaded, and
        // shown on the Me tab.
        drain(editing);
        scrollTap(editing.findViewById(R.id.portrait_line));
        choose(editing.getResources().getStringArray(R.array.photo_album)[0]);
        ShadowActivity.IntentForResult album = shadowOf(editing).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(editing).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picture(editing, "face.jpg")));
        ShadowActivity.IntentForResult crop = shadowOf(editing).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        tap(WalletTestUser.findText(cropper, cropper.getString(android.R.string.ok)));
        assertTrue(cropper.isFinishing());
        shadowOf(editing).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        WalletTestUser.await(() -> !Store.get().user(uid).portraitUrl.isEmpty());
        SimpleDraweeView portrait = host.findViewById(R.id.profile_user_portrait_iv);
        WalletTestUser.await(() -> String.valueOf(portrait.getController()).contains("cropped_"));

        // Another user's profile, opened from the user's following list on the Me tab: its top
        // contributors come from the gifts the store records.
        Store.get().recordGift(uid, other, 100);
        Store.get().follow(uid, other);
        scrollTap(host.findViewById(R.id.profile_follow_click_placeholder));
        Activity following = Robolectric.buildActivity(FollowersActivity.class,
                ActivityTesting.next(FollowersActivity.class)).setup().get();
        View[] row = new View[1];
        WalletTestUser.await(() -> (row[0] = WalletTestUser.findText(following, "User" + other)) != null);
        while (!(row[0].getParent() instanceof RecyclerView)) {
            row[0] = (View) row[0].getParent();
        }
        tap(row[0]);
        Activity profile = Robolectric.buildActivity(GeneralUserInfoActivity.class,
                ActivityTesting.next(GeneralUserInfoActivity.class)).setup().get();
        RecyclerView top = profile.findViewById(R.id.contribution_recycler_view);
        WalletTestUser.await(() -> top.getAdapter() != null && top.getAdapter().getItemCount() == 1);
    }

    private static void rename(EditingActivity editing, String name) {
        tap(editing.findViewById(R.id.nickname_line));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit_name)).setText(name);
        tap(dialog.findViewById(android.R.id.button1));
    }

    /** A finger on the signature row, the text typed on the signature page and its Save; the page's answer back. */
    private static void sign(EditingActivity editing, String text) {
        drain(editing);
        scrollTap(editing.findViewById(R.id.signature_line));
        ShadowActivity.IntentForResult started = shadowOf(editing).getNextStartedActivityForResult();
        Activity page = Robolectric.buildActivity(EditSignatureActivity.class, started.intent).setup().get();
        ((EditText) page.findViewById(R.id.signature_eidt)).setText(text);
        tap(page.findViewById(R.id.toolbar_right_text));
        assertTrue(page.isFinishing());
        shadowOf(editing).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** Passes over the screens started before (the host records every start in one list). */
    private static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
    }

    /** A finger on the entry of the list dialog that shows text (the main screen's pop-ups may show meanwhile). */
    private static void choose(String text) {
        TextView[] entry = new TextView[1];
        WalletTestUser.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && (entry[0] = WalletTestUser.findText(dialog.getWindow().getDecorView(), text)) != null));
        tap(entry[0]);
    }

    /** A finger on the view once the screen is scrolled to it, as a user scrolls. */
    private static void scrollTap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        tap(view);
    }

    /**
     * A finger on the view once the screen has settled; the click comes once the pressed state
     * has shown. Both take the clock's time while the main screen's frames are paused.
     */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WalletTestUser.fingerTap(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A picture file in the phone's storage, as a picker hands it back. */
    private static Uri picture(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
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
