/*
 * Runs one purchase flow through the mall. The user is signed in with 1000 coins, the pretty
 * preload is awaited, and then two items of the effects tab are bought through the buy helper. The
 * first buy is checked in Store, in the toast, in the row's label and on the dress-up page. The
 * second, too dear, must open AccountActivity and leave the balance as it was. Both helpers read
 * rows by adapter position, so each row's view holder must already be laid out.
 */
package chat.meme.inke.shop;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.pay.ui.AccountActivity;
import chat.meme.inke.profile.pretty.MyPrettyActivity;
import chat.meme.inke.utils.CommonUtils;
import com.chika.live.R;

import mall.GameBusRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pretty.PrettyPreloadManager;

/**
 * J20: the mall's entrance effects tab lists the stand-in's items with their prices; buying one
 * takes its price from the balance and the row turns to "renewal"; the dress-up page lists it and
 * its switch wears it; an item dearer than what is left opens the wallet instead, and nothing is
 * bought.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopBuyTest {

    @Test
    public void buyingAnEffectTakesItsPriceAndTooDearAnItemOpensTheWallet() {
        long uid = WalletTestUser.signIn("9170000020");
        // With 1000 coins, the first item costs 300 (1000 to 700 below), which leaves too little
        // for the second, listed at 2000.
        Store.get().credit(uid, 1000, "the test's own grant");
        PrettyPreloadManager.getInstance().load();
        await(() -> PrettyPreloadManager.getInstance().getBigFansEnterMap().containsKey(8));

        ShoppingActivity page = Robolectric.buildActivity(ShoppingActivity.class,
                new Intent().putExtra("tab_index", 1)).setup().get();
        ShopRoot root = (ShopRoot) page.getSupportFragmentManager().findFragmentById(R.id.shopping_container);
        RecyclerView list = ((ShopFragment) root.fragments.get(1)).getRecyclerView();
        // Both rows must be bound, because text and buy call methods on the view holder found by
        // position, which is null for a row not laid out.
        await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        await(() -> GameBusRegistry.getInstance().getBalance() != null && GameBusRegistry.getInstance().getBalance().mcoin == 1000);
        // Row 1 shows 2000 with the coin suffix, more than the 1000 held.
        assertEquals(CommonUtils.formatInt(2000) + page.getString(R.string.m_coin_bb), text(list, 1, R.id.item_pretty_time_view));

        buy(list, 0);
        // 1000 - 300 = 700, and the confirm dialog must have closed.
        await(() -> Store.get().balance(uid) == 700 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(page.getString(R.string.game_purchased),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString());
        await(() -> page.getString(R.string.game_renewal).equals(text(list, 0, R.id.item_pretty_use_view)));

        MyPrettyActivity dressUp = Robolectric.buildActivity(MyPrettyActivity.class, new Intent().putExtra("tab", 0)).setup().get();
        await(() -> findText(dressUp, "Sparkle") != null);
        View row = findText(dressUp, "Sparkle");
        // Climbs from the name text through its parents until it reaches the view that holds the
        // toggle, which is the row.
        while (row.findViewById(R.id.item_pretty_toggle) == null) {
            row = (View) row.getParent();
        }
        WalletTestUser.fingerTap(row.findViewById(R.id.item_pretty_toggle));
        // Reads the dress-up list for 2 back, blocking, until its selectedId is 7.
        await(() -> ConfigClient.getInstance().dressupList(2).toBlocking().first().data.selectedId == 7);

        buy(list, 1);
        // The too-dear buy starts AccountActivity, closes the dialog and leaves the 700 untouched.
        assertEquals(AccountActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(700, Store.get().balance(uid));
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private static void buy(RecyclerView list, int row) {
        // The use view opens the buy dialog; the next tap goes to whichever dialog is now the
        // latest.
        WalletTestUser.fingerTap(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_pretty_use_view));
        Dialog dialog = ShadowDialog.getLatestDialog();
        WalletTestUser.fingerTap(dialog.findViewById(R.id.dialog_shop_mall_buy_view));
    }
}
