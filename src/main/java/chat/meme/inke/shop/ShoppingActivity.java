/*
 * Hosts a single ShopRoot fragment and passes its launch extras, including the starting tab, on to
 * it. The two static starters build the intent, and onCreate either restores the fragment saved by
 * onSaveInstanceState or creates a new one, then places it in the container.
 */
package chat.meme.inke.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.utils.StatusBarUtils;

import com.chika.live.R;

public class ShoppingActivity extends BaseActivity {

    private ShopRoot shopRoot;

    /**
     * Does nothing for a null context; the new-task flag lets a non-activity context start the
     * activity.
     */
    public static void start(Context context, int initialIndex) {
        if (context == null) return;
        Intent intent = new Intent();
        intent.setClass(context, ShoppingActivity.class);
        intent.putExtra("tab_index", initialIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The result goes to the given fragment under requestCode; no new-task flag is added here.
     */
    public static void startForResult(Fragment fragment, int initialIndex, int requestCode) {
        if (fragment == null || fragment.getContext() == null) return;
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), ShoppingActivity.class);
        intent.putExtra("tab_index", initialIndex);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        ButterKnife.bind(this);
        StatusBarUtils.setStatusBarColor(this, R.color.color_2f0081);

        // Restoring the saved instance keeps its state instead of creating a second fragment; a
        // failed lookup is printed and a fresh fragment is made below.
        if (savedInstanceState != null) {
            try {
                // 恢复 fragment
                shopRoot = (ShopRoot) getSupportFragmentManager().getFragment(savedInstanceState, "shopping_fragment");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (shopRoot == null) {
            shopRoot = ShopRoot.newInstance(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.shopping_container, shopRoot).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a fragment attached to the manager can be saved with putFragment.
        if (shopRoot != null && shopRoot.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "shopping_fragment", shopRoot);
        }
    }

    @Override
    protected void onDestroy() {
        // Exceptions thrown during teardown are printed rather than propagated.
        try {
            super.onDestroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
