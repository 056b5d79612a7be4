package chat.meme.inke.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import backend.ProfileStore;
import chat.meme.inke.family.index.FamilyHomeDialog;
import chat.meme.inke.family.view.activity.FamilyActivity;
import chat.meme.inke.family.view.activity.FamilySettingActivity;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.pay.simple_pay.SimplePaymentDialog;

import com.chika.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J13: A has no family yet: the Me tab's family badge opens the empty family page. From A's own
 * family card A names the family (a blank name is refused and cleared for another try on the same
 * page; the name field keeps 6 characters of a longer name); once B is a
 * member (a family purchase, this test's own call to the stand-in), A's family page shows the
 * family with its name and member count from the backend stand-in. C joins A's family from its card
 * by a tap on the buy button, which opens the family's payment. A member whose membership lapsed
 * while the family page was open is refused the badge: the page says so and still offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    @Test
    public void namedFamilyShowsOnTheFamilyPage() {
        long b = WalletTestUser.signIn("9170001302");
        long a = WalletTestUser.signIn("9170001301");
        ControlConfigManager.getInstance().refreshControlInfo();
        WalletTestUser.await(() -> ControlConfigManager.getInstance().isOpen("Family"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProfileFragment()).commitNow();
        WalletTestUser.fingerTap(host.findViewById(R.id.profile_family_badge_view));
        Intent familyPage = shadowOf(host).getNextStartedActivity();
        assertEquals(FamilyActivity.class.getName(), familyPage.getComponent().getClassName());
        FamilyActivity empty = Robolectric.buildActivity(FamilyActivity.class, familyPage).setup().get();
        WalletTestUser.await(() -> WalletTestUser.findText(empty, host.getString(R.string.family_myfamily_null)) != null);

        FamilyHomeDialog card = new FamilyHomeDialog();
        card.setFamilyId(a);
        card.show(host.getSupportFragmentManager(), "family");
        WalletTestUser.await(() -> card.getView() != null);
        WalletTestUser.await(() -> {
            WalletTestUser.fingerTap(card.getView().findViewById(R.id.family_home_card_edit_et));
            return shadowOf(host).peekNextStartedActivity() != null;
        });
        Intent settingsIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(FamilySettingActivity.class.getName(), settingsIntent.getComponent().getClassName());
        FamilySettingActivity settings = Robolectric.buildActivity(FamilySettingActivity.class, settingsIntent).setup().get();
        WalletTestUser.await(() -> settings.findViewById(R.id.familyNameLayout) != null);
        WalletTestUser.fingerTap(settings.findViewById(R.id.familyNameLayout));
        WalletTestUser.await(() -> settings.findViewById(R.id.settingNameEdit) != null);
        EditText name = settings.findViewById(R.id.settingNameEdit);
        // A blank name is refused, and the page clears it for another try.
        name.setText("   ");
        WalletTestUser.fingerTap(settings.findViewById(R.id.familyNameConfirm));
        WalletTestUser.await(() -> name.getText().length() == 0);
        assertTrue(settings.findViewById(R.id.familyNameConfirm).isEnabled());
        name.setText("Superstars");
        assertEquals("Supers", name.getText().toString());
        WalletTestUser.fingerTap(settings.findViewById(R.id.familyNameConfirm));
        WalletTestUser.await(() -> settings.findViewById(R.id.familyNameTv) != null
                && "Supers".contentEquals(((TextView) settings.findViewById(R.id.familyNameTv)).getText()));
        assertEquals("Supers", ProfileStore.get().family(a).name);

        ProfileStore.get().join(a, b, System.currentTimeMillis() / 1000 + 30 * 86400);
        FamilyActivity page = Robolectric.buildActivity(FamilyActivity.class, familyPage).setup().get();
        WalletTestUser.await(() -> WalletTestUser.findText(page, "Supers") != null);
        TextView members = page.findViewById(R.id.myFamilyRenewNumberTv);
        assertNotNull(members);
        assertEquals("1", members.getText().toString());

        // C, on A's family card, joins by a tap on its buy button, which opens the family's payment.
        WalletTestUser.signIn("9170001303");
        FamilyHomeDialog other = new FamilyHomeDialog();
        other.setFamilyId(a);
        other.show(host.getSupportFragmentManager(), "other_family");
        WalletTestUser.await(() -> other.getView() != null && other.getView().findViewById(R.id.family_buy_btn) != null
                && other.getView().findViewById(R.id.family_buy_btn).getHeight() > 0);
        WalletTestUser.fingerTap(other.getView().findViewById(R.id.family_buy_btn));
        WalletTestUser.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(SimplePaymentDialog.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badgeRefusedAfterTheMembershipLapsedKeepsTheUseButton() {
        long a = WalletTestUser.signIn("9170001304");
        long b = WalletTestUser.signIn("9170001305");
        ProfileStore.get().join(a, b, System.currentTimeMillis() / 1000 + 30 * 86400);
        FamilyActivity page = Robolectric.buildActivity(FamilyActivity.class).setup().get();
        String use = page.getString(R.string.family_myfamily_use);
        WalletTestUser.await(() -> WalletTestUser.findText(page, use) != null);
        // The membership lapses while the page is open: the badge is refused, the page says so
        // and still offers the badge.
        ProfileStore.get().join(a, b, System.currentTimeMillis() / 1000 - 1);
        WalletTestUser.fingerTap(WalletTestUser.findText(page, use));
        String refused = page.getString(R.string.dressup_notice_change_fail);
        WalletTestUser.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()) || WalletTestUser.findToastText(refused) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(WalletTestUser.findText(page, use));
    }
}
