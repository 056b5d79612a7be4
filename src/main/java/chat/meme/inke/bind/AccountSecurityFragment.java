package chat.meme.inke.bind;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.bind.bean.AccountBindStateResp;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.profile.account.phoneConfig.PhoneConfigActivity;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.PhoneBindSuccessEvent;

import app.util2.DisplayUtil;

import toast.ToastUtils;

/**
 * Screen that lists the user's linked sign-in accounts and lets them bind, unbind or rebind each
 * one. initView creates an AccountBinder, passes it this fragment and starts loading the bind
 * state. The binder works with the public callbacks here (setAccounts, onBindSuccess,
 * onUnbindSuccess, onBindError, onBindFair), and these change rows in place by provider type. The
 * WhatsApp flow depends on a pending flag held by the binder. startBinding clears it,
 * handleNewIntent consumes it to bind with the returned token, and onResume clears it with a toast
 * if no token intent came first. Phone binding results also arrive as a PhoneBindSuccessEvent.
 */
public class AccountSecurityFragment extends BaseFragment {
    public static final String TAG = AccountSecurityFragment.class.getSimpleName();

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.delete_account_line)
    View deleteAccountView;

    private AccountAdapter accountAdapter;
    private AccountBinder bindManager;

    /**
     * Reserves 1 px below every item and draws a line below each visible child except the last.
     * With 5 visible children, childCount is 4, so lines are drawn under children 0 to 3. With no
     * children the loop does not run.
     */
    private RecyclerView.ItemDecoration createDividerDecoration() {
        // One Paint is created per decoration and shared by every onDraw call.
        Paint TAIL_DIVIDER_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
        TAIL_DIVIDER_PAINT.setColor(getResources().getColor(R.color.background_color_component_2));
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = 1;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int childCount = parent.getChildCount() - 1;
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    float top = child.getBottom() + params.bottomMargin;
                    float bottom = top;
                    c.drawLine(left, top, right, bottom, TAIL_DIVIDER_PAINT);
                }
            }
        };
    }

    /**
     * Returns null when the intent is null or lacks the wsToken extra.
     */
    private String getWsToken(Intent intent) {
        if (intent != null && intent.hasExtra("wsToken")) {
            return intent.getStringExtra("wsToken");
        }
        return null;
    }

    /**
     * Changes only the first row whose type matches and stops there. An unknown type changes
     * nothing.
     */
    private void updateBindState(boolean bind, int type) {
        if (accountAdapter == null) return;
        List<AccountBindStateResp.AccountBindItem> accounts = accountAdapter.getAccounts();
        if (accounts == null) {
            return;
        }
        for (int i = 0, n = accounts.size(); i < n; i++) {
            AccountBindStateResp.AccountBindItem it = accounts.get(i);
            if (it.type == type) {
                it.bound = bind;
                accountAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void startBinding(AccountBindStateResp.AccountBindItem item) {
        if (item == null || bindManager == null) {
            return;
        }
        // The WhatsApp pending flag is cleared before any provider starts, so an earlier
        // unfinished WhatsApp attempt cannot complete later. A type with no branch below does
        // nothing else.
        bindManager.resetWhatsappPending();
        if (item.type == BindProviders.ProviderType.QQ.id) bindManager.loginQq();
        else if (item.type == BindProviders.ProviderType.PHONE.id) bindManager.bindPhone();
        else if (item.type == BindProviders.ProviderType.LINE.id) bindManager.loginLine();
        else if (item.type == BindProviders.ProviderType.TWITTER.id) bindManager.loginTwitter();
        else if (item.type == BindProviders.ProviderType.WEICHAT.id) bindManager.loginWechat();
        else if (item.type == BindProviders.ProviderType.FACE_BOOK.id) bindManager.loginFacebook();
        else if (item.type == BindProviders.ProviderType.WHATSAPP.id) bindManager.bindWhatsapp();
        else if (item.type == BindProviders.ProviderType.GOOGLE.id) bindManager.loginGoogle();
    }

    private void rebindOrUnbind(AccountBindStateResp.AccountBindItem item) {
        if (item == null || bindManager == null) {
            return;
        }

        // A bound phone opens the rebind screen with the current number. Other providers get an
        // unbind dialog labelled with the provider's title.
        if (item.type == BindProviders.ProviderType.PHONE.id) {
            PhoneRebindActivity.start(getActivity(), item.param);
        } else {
            final String tag = getString(BindProviders.getTitleRes(item.type));
            bindManager.showUnbindDialog(item.type, tag);
        }
    }

    /**
     * Null or empty input is ignored. Otherwise rows are appended to the adapter created in
     * initView, so repeated calls add duplicate rows.
     */
    public void setAccounts(List<AccountBindStateResp.AccountBindItem> au) {
        if (au == null || au.isEmpty()) {
            return;
        }
        accountAdapter.addAccounts(au);
    }

    /**
     * The row is updated before the success toast shows.
     */
    public void onBindSuccess(int type) {
        updateBindState(true, type);
        ToastUtils.show(getContext(), R.string.binding_over);
    }

    public void handleNewIntent(Intent intent) {
        // Needs an attached view, an activity and a logged-in user id above 0.
        if (bindManager == null || getView() == null || getActivity() == null || UserManager.getUid() <= 0) {
            return;
        }

        if (!bindManager.isWhatsappPending()) {
            return;
        }
        // The flag is cleared before the token is read, so a later intent cannot bind a second
        // time. An empty token is only logged.
        bindManager.resetWhatsappPending();
        String wsToken = getWsToken(intent);
        if (TextUtils.isEmpty(wsToken)) {
            Log.e(TAG, "onNewIntent: whats app token is empty");
        } else {
            bindManager.bindWhatsappAccount(wsToken);
        }
    }

    @OnClick(R.id.delete_account_line)
    public void deleteAccount() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        openPhoneConfig();
    }


    private void openPhoneConfig() {
        startActivity(new Intent(getContext(), PhoneConfigActivity.class));
    }

    @Override
    protected void initView() {

        // A new binder is created on each view setup and loading starts at once. The binder gets
        // this fragment so it can call back into it.
        bindManager = new AccountBinder(getActivity());
        bindManager.setFragment(this);
        bindManager.loadBindState();
        setDefaultNavigation();
        setTitleText3(R.string.account_binding_security);
        recyclerView.setPadding(0, 0, 0, 0);
        // Drops the list's padding and adds a 7 dp top margin using LinearLayout parameters.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DisplayUtil.dpToPx(7.0F);
        recyclerView.setLayoutParams(params);

        accountAdapter = new AccountAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(accountAdapter);
        recyclerView.addItemDecoration(createDividerDecoration());
        accountAdapter.setOnClickBindListener(new AccountAdapter.OnClickBindListener() {
            @Override
            public void onClick(AccountBindStateResp.AccountBindItem item) {
                // Taps on a primary account are ignored unless it is the phone. A primary phone
                // can still be rebound.
                if (item.isPrimary() && item.type != BindProviders.ProviderType.PHONE.id) {
                    return;
                }
                // if bound
                if (item.bound) {
                    rebindOrUnbind(item);
                } else {
                    startBinding(item);
                }
            }
        });

        // The delete-account line is shown only when this config switch is open. Otherwise it
        // keeps the visibility set by the layout.
        if (ControlConfigManager.getInstance().isOpen("DeleteAccountForPerky")) {
            deleteAccountView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bindManager != null) {
            // Forwards results so that login flows started by the binder can finish.
            bindManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bindManager != null) {
            bindManager.release();
        }
    }

    /**
     * Delivered on the main thread. The first phone row stores the new number from the event, is
     * marked bound and is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneBindSuccess(PhoneBindSuccessEvent holder) {
        if (accountAdapter == null) return;
        List<AccountBindStateResp.AccountBindItem> accounts = accountAdapter.getAccounts();
        if (accounts == null) {
            return;
        }
        for (int i = 0, n = accounts.size(); i < n; i++) {
            AccountBindStateResp.AccountBindItem it = accounts.get(i);
            if (it.type == BindProviders.ProviderType.PHONE.id) {
                it.param = holder.text;
                it.bound = true;
                accountAdapter.notifyItemChanged(i);
                break;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) return;
        if (null == bindManager) return;
        // Reaching here with the flag still set means no token intent came back first, because
        // Android calls onNewIntent before onResume. The flag is cleared and a binding_own toast
        // is shown.
        if (bindManager.isWhatsappPending()) {
            bindManager.resetWhatsappPending();
            ToastUtils.makeText(getActivity(), R.string.binding_own, Toast.LENGTH_SHORT).show();
        }
    }

    public void onBindError(long platformId) {
        // A platformId of 1 shows binding_other; any other value shows binding_own.
        ToastUtils.makeText(getActivity(), ((int) platformId == 1 ? R.string.binding_other : R.string.binding_own),
                Toast.LENGTH_SHORT).show();
    }

    public void onBindFair(long userId, int platformId) {
        // Always shows the same binding_fair toast; neither argument changes it.
        ToastUtils.makeText(getActivity(), R.string.binding_fair, Toast.LENGTH_SHORT).show();
    }

    public void onUnbindSuccess(int type) {
        // Marks the row for that type as unbound, with no toast.
        updateBindState(false, type);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_account_security;
    }

    @Override
    protected void onInitialize(PageState pageState, @Nullable Bundle bundle) {

    }

    @Override
    protected void onShow() {

    }
}
