/*
 * Shows the user's IM block list and lets each row be unblocked. onInitialize creates the
 * blockedUsers list, and initView sets up the RecyclerView and starts loadBlockList. loadBlockList
 * fetches the blacklisted accounts from IMRequest and resolves each one to a UserInfoModule
 * asynchronously. The adapter reads blockedUsers directly, so each change to that list is followed
 * by refreshList and a choice between the empty view and the list view. Unblocking removes the
 * user on the IM side, then drops the matching row locally.
 */
package chat.meme.inke.im.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import app.user.info.UserInfoModule;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.BaseListFragment;
import chat.meme.infrastructure.ui.rv.BaseRecyclerViewAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.ui.rv.OnItemClickListener;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.im.userinfo.FollowedUserRepository;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.netease.nimlib.sdk.RequestCallback;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.ui.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import toast.ToastUtils;

public class IMBlockListFragment extends BaseListFragment implements OnItemClickListener {

    /**
     * Shared by the adapter and the holders as the only item store; the adapter learns of changes
     * only through refreshList.
     */
    private List<UserInfoModule> blockedUsers;
    private BlockListAdapter blockListAdapter;
    /**
     * Counts user-info callbacks for the current load; it is compared with the blacklist size to
     * detect when all of them have answered.
     */
    private int loadedCount;

    private void loadBlockList() {
        // A null list skips fetching entirely and leaves the empty view chosen below.
        List<String> blackList = IMRequest.getBlackList2();
        if (blackList != null) {
            final int count = blackList.size();
            // Reset before the loop so the completion check counts only this load's callbacks;
            // count is fixed for the call.
            loadedCount = 0;
            for (String imAccount : blackList) {
                FollowedUserRepository.fetchFollowUserInfo(imAccount, new FollowedUserRepository.UserInfoCallback() {
                    @Override
                    public void onUserLoaded(@NonNull UserInfoModule user) {
                        loadedCount++;
                        if (user.getName() != null) { // 过滤掉不存在的用户
                            blockedUsers.add(user);
                        }
                        // The view choice and refresh happen only when every account has called
                        // back. Example: three accounts, one resolving to a user with a null name,
                        // give loadedCount 3 == count with two rows, so the list view shows; if
                        // any fetch never calls back, this branch never runs.
                        if (loadedCount == count) {
                            if (blockedUsers.isEmpty()) {
                                showEmptyView();
                            } else {
                                showListView();
                            }
                            refreshList();
                        }
                    }
                });
            }
        }

        // Runs right after the fetches are started, so it reflects only users whose callbacks have
        // already arrived; the completion branch above makes the choice again once all have.
        if (blockedUsers.isEmpty()) {
            showEmptyView();
        } else {
            showListView();
        }
    }


    @Override
    protected void initView() {
        this.setTitleText2(getString(R.string.block_list));
        this.setDefaultNavigation();
        // The fragment itself receives item clicks, which onItemClick ignores.
        blockListAdapter = new BlockListAdapter(this.getContext());
        blockListAdapter.setItemClickListener(this);
        DividerDecoration decor = DividerDecoration.newBuilder(this.getContext())
                .setColor(BaseApplication.getAppContext().getResources().getColor(R.color.bcc)).setSize(2).setLeftPadding(15)
                .setDrawLastDivider(false)
                .build();
        this.getRecyclerView().addItemDecoration(decor);
        this.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));

        this.getRecyclerView().setAdapter(blockListAdapter);
        // Loading starts after the adapter exists, so refreshList in the callbacks has an adapter
        // to notify.
        loadBlockList();
    }

    private void refreshList() {
        blockListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle savedInstanceState) {
        // The list must exist before loadBlockList runs, since that method adds to it and checks
        // isEmpty().
        blockedUsers = new ArrayList<>();
    }


    @Override
    public void onItemClick(View view, BaseViewHolder holder, int originPosition) {
    }

    public class BlockListAdapter extends BaseRecyclerViewAdapter<UserInfoModule> {

        public BlockListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = this.inflateView(R.layout.item_black_list_user, parent);
            return new UserItemHolder(itemView);
        }


        @Override
        public List<?> getItems() {
            // Returns the fragment's live list, not a copy, so removals in onUnblock show after
            // notifyDataSetChanged.
            return blockedUsers;
        }

        @Override
        public UserInfoModule getItem(int position) {
            return blockedUsers.get(position);
        }
    }

    public class UserItemHolder extends BaseViewHolder<UserInfoModule> {

        @BindView(R.id.user_portrait)
        MeMeDraweeView portraitView;

        @BindView(R.id.user_name)
        TextView nickName;

        @BindView(R.id.gender_icon2)
        ImageView genderIcon2;

        @BindView(R.id.level_panel2)
        LevelView levelView2;

        @BindView(R.id.signature)
        TextView signatureTv;

        long userId;
        int position;

        public UserItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind9(UserInfoModule item, int originPosition) {
            // userId is kept for onUnblock; the row is removed by this id, not by position.
            this.userId = item.getUserId();
            this.position = originPosition;

            this.nickName.setText(item.getName());
            this.genderIcon2.setImageResource(AppUtils.getGenderIcon(item.getGender()));
            this.levelView2.setLevel(item.getLevel());

            String signature = item.getSignature();
            // An empty or null signature shows the signnature_null string instead.
            if (TextUtils.isEmpty(signature)) {
                signature = this.getContext().getString(R.string.signnature_null);
            }
            this.signatureTv.setText(signature);
            if (!TextUtils.isEmpty(item.getAvatar())) {
                ImageLoader.with(this.portraitView).load(item.getAvatar());
            } else {
                ImageLoader.with(this.portraitView).loadResource(R.drawable.default_head);
            }

        }


        @OnClick(R.id.unblock)
        public void onUnblock() {
            // Copied at click time so the callback removes the user who was clicked, even if the
            // holder is rebound to another row before the request completes.
            final long unblockedId = userId;
            IMRequest.removeFromBlackList2(String.valueOf(unblockedId), new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    try {
                        new ToastUtils(UserItemHolder.this.getContext(), IMBlockListFragment.this.getString(R.string.unblocked_tip)).show();
                        // The row of the unblocked user is removed. Any
                        // exception here is only printed, and the empty view or list is still
                        // chosen below.
                        for (int i = 0; i < IMBlockListFragment.this.blockedUsers.size(); i++) {
                            // Only the first entry with that id is removed; the break also stops
                            // the loop right after the list shifts.
                            if (IMBlockListFragment.this.blockedUsers.get(i).getUserId() == unblockedId) {
                                IMBlockListFragment.this.blockedUsers.remove(i);
                                break;
                            }
                        }
                        refreshList();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (IMBlockListFragment.this.blockedUsers.isEmpty()) {
                        showEmptyView();
                    } else {
                        showListView();
                    }
                }

                // Failures leave the list unchanged and give the user no message.
                @Override
                public void onFailed(int code) {
                }

                @Override
                public void onException(Throwable exception) {
                }
            });
        }


    }


}
