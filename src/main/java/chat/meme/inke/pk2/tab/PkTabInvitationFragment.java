/*
 * Runs the PK invitation tab. It loads the friend list through the presenter when the view is set
 * up, on pull-to-refresh and each time the tab is shown, then hands the result to
 * PkTabInvitationAdapter. Row clicks come back through adapterListener, which checks the network
 * and guest views before opening a friend-match or random-match sheet and asking the parent to
 * hide the tab dialog. The mega toggle state is stored in preferences and mirrored in the header
 * styling and the adapter, and changing it sends a list switch request to the presenter.
 */
package chat.meme.inke.pk2.tab;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.pk.proto.GetPKInfoResp;
import chat.meme.inke.pk.proto.StartPKResp;
import chat.meme.inke.pk2.main.PkRuleDialog;
import chat.meme.inke.pk2.match.PKFriendMatchFragment;
import chat.meme.inke.pk2.match.PKRandomMatchFragment;
import chat.meme.inke.pk2.presenter.NewPkPresenter;
import chat.meme.inke.pk2.presenter.OnPkListener;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.view.CustomToggleView;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.pk.PkCallbacks;

import app.util2.PreferenceStore2;

import user.profile.UserInfoResponse;
import user.profile.UserInfoResponse.UserInfo2;

import toast.ToastUtils;

public class PkTabInvitationFragment extends BaseFragment implements OnRefreshListener, OnPkListener.OnPkCallBack, View.OnClickListener, CustomToggleView.OnToggleChangedListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_root_layout)
    SmartRefreshLayout refreshLayout;
    private PkTabInvitationAdapter adapter;
    /**
     * Created during construction with this fragment's lifecycle, so it already exists when
     * initView first requests the friend list.
     */
    private OnPkListener presenter = new NewPkPresenter(getLifecycle());
    /**
     * At most one of friendMatchFragment and randomMatchFragment is non-null. Starting either kind
     * of match clears the other, and showMatchSheet re-shows whichever one remains.
     */
    private PKFriendMatchFragment friendMatchFragment;
    private PKRandomMatchFragment randomMatchFragment;
    /**
     * Parent listener that is passed to each match sheet and told to hide the tab dialog when a
     * sheet opens. It may be null, and calls made on it here are null-checked.
     */
    private OnPkTabChildListener childListener;
    private PkRuleDialog ruleDialog;
    private View megaDecorViews;
    private ImageView megaRuleIcon;
    private TextView megaTitle;
    private View megaBackground;
    private CustomToggleView megaToggle;

    private void loadFriendList() {
        if (presenter != null) {
            // Results arrive in onCallBackFriendList, because this fragment is passed as the
            // callback.
            presenter.doGetFriendList(64, this);
        }
    }

    public static PkTabInvitationFragment newInstance(String title) {
        PkTabInvitationFragment fragment = new PkTabInvitationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    private OnPkAdapterListener adapterListener = new OnPkAdapterListener() {

        @Override
        public void onStartPk(UserInfo2 friend, boolean megaMode) {
            // Both start paths stop without opening a sheet when the network check fails or guest
            // views are present; in the guest case a toast is shown first.
            if (!NetworkUtils.checkNetwork()) {
                return;
            }
            if (GroupChatManager.getInstance().hasGuestViews()) {
                ToastUtils.makeText(PkTabInvitationFragment.this.getContext(), R.string.live_pkcall_pk_invit_connecting_toast, Toast.LENGTH_SHORT).show();
                KibanaLogBuilder.create("PK").addRootInfo("sub-flow","has video people,clicked randomPK").send();
                return;
            }
            // Clearing the random sheet reference lets showMatchSheet later re-show this friend
            // sheet.
            randomMatchFragment = null;
            friendMatchFragment = new PKFriendMatchFragment();
            //好友挑战
            friendMatchFragment.setInviteInfo(friend,megaMode);
            friendMatchFragment.setTabListener(childListener);
            friendMatchFragment.show(getActivity().getSupportFragmentManager(), "friend");
            if (childListener != null) {
                childListener.onHideTabDialog();
            }
        }

        @Override
        public void onStartRandomPk() {
            if (!NetworkUtils.checkNetwork()) {
                return;
            }
            if (GroupChatManager.getInstance().hasGuestViews()) {
                ToastUtils.makeText(PkTabInvitationFragment.this.getContext(), R.string.live_pkcall_pk_invit_connecting_toast, Toast.LENGTH_SHORT).show();
                return;
            }
            friendMatchFragment = null;
            randomMatchFragment = new PKRandomMatchFragment();
            //触发随机匹配
            randomMatchFragment.setTabListener(childListener);
            randomMatchFragment.show(getActivity().getSupportFragmentManager(), "random");

            if (childListener != null) {
                childListener.onHideTabDialog();
            }
        }
    };

    private void showRuleDialog() {
        ruleDialog = new PkRuleDialog();
        ruleDialog.setRuleType(2);
        ruleDialog.showNow(getChildFragmentManager(), null);
    }

    /**
     * Styles the mega header. When on, the title is white, the rule icon is white, the background
     * is a gradient and the decor views are shown. When off, the title uses the secondary text
     * color, the icon is gray, the background is removed and the decor is hidden. Each view is
     * null-checked, so a call before onViewCreated does nothing.
     */
    private void applyMegaState(boolean megaOpen) {
        if (megaTitle != null) {
            megaTitle.setTextColor(megaOpen ? Color.WHITE : getResources().getColor(R.color.text_color_secondary));
        }
        if (megaRuleIcon != null) {
            megaRuleIcon.setImageResource(megaOpen ? R.drawable.ic_rule_white_16dp : R.drawable.ic_rule_gray_16dp);
        }
        if (megaBackground != null) {
            if (megaOpen) {
                megaBackground.setBackground(DrawableUtils.createGradient(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{0xFF2C6AFF, 0xFFFE0078}));
            } else {
                megaBackground.setBackground(null);
            }
        }
        if (megaDecorViews != null) {
            megaDecorViews.setVisibility(megaOpen ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets up the toggle from the server's mega flag and returns whether mega mode should be on.
     * That is the stored open_mega preference when mega is enabled, and false when it is disabled
     * or the toggle view is absent. The change listener is removed during setup and reattached at
     * the end, so these setter calls do not reach onToggleChanged. When mega is disabled, the
     * toggle is left off and disabled, and its clicks go to onClick, which shows a no-access
     * toast.
     */
    private boolean setupMegaToggle(boolean megaEnable) {
        if (megaToggle != null) {
            megaToggle.setOnToggleChanged(null);
            boolean megaOpen = false;
            if (megaEnable) {
                megaOpen = PreferenceStore2.getInstance().getBoolean("open_mega", false);
                megaToggle.setToggleEnable(true);
                megaToggle.setToggleOn(megaOpen);
                megaToggle.setOnClickListener(megaToggle);
                applyMegaState(megaOpen);
            } else {
                megaToggle.setToggleEnable(true);
                megaToggle.setToggleOn(false);
                megaToggle.setToggleEnable(false);
                megaToggle.setOnClickListener(this);
                applyMegaState(false);
            }
            megaToggle.setOnToggleChanged(this);
            return megaOpen;
        }
        return false;
    }

    public void dismissFriendMatch() {
        if (getActivity() == null) {
            return;
        }

        if (friendMatchFragment != null) {
            // Allowing state loss lets the dismissal go through even after the activity has saved
            // its state.
            friendMatchFragment.dismissAllowingStateLoss();
        }
    }

    public void showMatchSheet() {
        if (getActivity() == null) {
            return;
        }

        // Re-shows the sheet created by the last start call, and does nothing if no match has been
        // started.
        if (randomMatchFragment != null) {
            randomMatchFragment.show(getActivity().getSupportFragmentManager(), "random");
        } else if (friendMatchFragment != null) {
            friendMatchFragment.show(getActivity().getSupportFragmentManager(), "friend");
        }
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PkTabInvitationAdapter();
        adapter.setListener(adapterListener);
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh reloads the list through onRefresh, and load-more is turned off.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);

        loadFriendList();
    }

    @Override
    public void onCallBackFriendList(UserInfoResponse userInfoResponse) {
        // Mega state is updated only when the response carries data; a null response keeps the
        // previous mode.
        if (userInfoResponse != null && userInfoResponse.data != null) {
            boolean megaOpen = setupMegaToggle(userInfoResponse.data.mega);
            adapter.setMegaMode(megaOpen);
        }
        // A missing or empty list is passed as null so the adapter shows its empty-state row
        // instead of a footer.
        if (userInfoResponse == null || userInfoResponse.data == null
                || userInfoResponse.data.list == null
                || userInfoResponse.data.list.isEmpty()) {
            adapter.setFriendList(null);
        } else {
            adapter.setFriendList(userInfoResponse.data.list);
        }
        // The full rebind also refreshes the header, which reads megaMode for its banner
        // visibility.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mega_pk_rule) {
            showRuleDialog();
        } else if (id == R.id.mega_pk_toggle) {
            if (getContext() != null) {
                ToastUtils.makeText(getContext(), R.string.pk_megapk_no_access_toast).show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismisses the rule dialog only if it is still showing when the view goes away.
        if (ruleDialog != null && ruleDialog.getDialog() != null && ruleDialog.getDialog().isShowing()) {
            ruleDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Ends the refresh indicator after a 100 ms delay without waiting for the reload to
        // finish.
        refreshLayout.finishRefresh(100);
        loadFriendList();
    }

    @Override
    public void onToggleChanged(boolean state) {
        // Persisting the choice lets setupMegaToggle restore it on the next list load.
        PreferenceStore2.getInstance().putBoolean("open_mega", state);
        applyMegaState(state);
        if (presenter != null) {
            presenter.switchMegaList(state, this);
        }
        // The confirmation toast is shown only when mega is turned on.
        if (state && getContext() != null) {
            ToastUtils.makeText(getContext(), R.string.pk_megapk_open_toast).show();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        megaBackground = view.findViewById(R.id.pk_mega_bg);
        megaRuleIcon = view.findViewById(R.id.mega_pk_rule);
        megaRuleIcon.setOnClickListener(this);
        megaToggle = view.findViewById(R.id.mega_pk_toggle);
        megaTitle = view.findViewById(R.id.mega_pk_title);
        megaDecorViews = view.findViewById(R.id.mega_pk_decor_views);
        Group megaViews = view.findViewById(R.id.mega_pk_views);
        // The MegaPK config flag decides whether the mega controls appear at all. When it is off,
        // the decor views are hidden separately as well.
        boolean megaGroup = ControlConfigManager.getInstance().isOpen("MegaPK");
        megaViews.setVisibility(megaGroup ? View.VISIBLE : View.GONE);
        if (!megaGroup) {
            megaDecorViews.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_pk_tab_ui;
    }

    @Override
    protected void onInitialize(BaseFragment.PageState state, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onCallBackAcceptPk(int status, boolean success) {
        PkCallbacks.onPkResult(this, status, success);
    }

    @Override
    public void onCallBackPkInfo(GetPKInfoResp resp) {
        PkCallbacks.onPkInfo(this, resp);
    }

    @Override
    public void onCallBackReStartPk(int errcode) {
        PkCallbacks.onPkStatus(this, errcode);
    }

    @Override
    public void onCallBackStartPk(StartPKResp resp) {
        PkCallbacks.onPkStart(this, resp);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onShow() {
        // Guards against a call before the views are bound or after detaching. Each showing
        // returns the list to the top and reloads it.
        if (recyclerView != null && !isDetached()) {
            recyclerView.scrollToPosition(0);
            loadFriendList();
        }
    }

    public void setChildListener(OnPkTabChildListener childListener) {
        this.childListener = childListener;
    }

}
