/*
 * Shows the user's blocked-user list in a RecyclerView and lets each row be unblocked after a
 * confirmation. The fragment owns the blockUsers list, and both the adapter and the row holders
 * read and change it directly. Loading fills the list from the server, and a successful unblock
 * removes one row from it. After each change the code calls notifyDataSetChanged and then switches
 * between the list view and the empty view based on whether the list is empty.
 */
package chat.meme.inke.im.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.BaseListFragment;
import chat.meme.infrastructure.ui.rv.BaseRecyclerViewAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.ui.rv.OnItemClickListener;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.moments.model.BlockUserInfo;
import chat.meme.inke.moments.model.BlockUserInfoResponse;
import chat.meme.inke.moments.model.BlockUserMomentParams;
import chat.meme.inke.moments.model.BlockUsersParams;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.dialog.ConfirmDialog;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.ui.DividerDecoration;

import api.InkeApi;

import toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单界面
 */
public class IMBlockMomentUserFragment extends BaseListFragment implements OnItemClickListener {

    private BlockListAdapter adapter;
    /**
     * Shared by the adapter, which serves its items from this list, and by every row holder, which
     * removes entries on unblock. It is created in onInitialize.
     */
    private List<BlockUserInfo> blockUsers;

    /**
     * Requests a single page starting at offset 0 with up to 50 entries. The response is appended
     * to blockUsers rather than replacing it.
     */
    private void loadBlockUsers() {
        BlockUsersParams params = new BlockUsersParams();

        params.startOffset = 0;
        params.count = 50;

        // The callback runs later. When it gets a non-null result, it adds response.list and
        // refreshes the adapter, then shows the list view if any users are present.
        InkeApi.getInstance().getBlockMomentUserList2(params, new SimpleSubscriber<ObjectReturn<BlockUserInfoResponse>>(StreamingApplication.getInstance2()) {
            @Override
            public void onNext(ObjectReturn<BlockUserInfoResponse> resp) {
                super.onNext(resp);
                super.onNext(resp);
                BlockUserInfoResponse response = resp.getResultObj(BlockUserInfoResponse.class);
                if (null != response) {
                    blockUsers.addAll(response.list);
                    refreshList();
                }
                if (!blockUsers.isEmpty()) {
                    showListView();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        // This runs right after the request is sent, before any result has arrived. On a first
        // load the list is still empty, so the empty view shows until onNext switches to the list
        // view.
        if (null != blockUsers && !blockUsers.isEmpty()) {
            showListView();
        } else {
            showEmptyView();
        }
    }

    @Override
    protected void initView() {
        setTitleText2(getString(R.string.blockmoment5));
        setDefaultNavigation();
        // The adapter must exist before loadBlockUsers runs, because the load callback calls
        // refreshList, which uses it.
        adapter = new BlockListAdapter(getContext());
        adapter.setItemClickListener(this);
        // The divider is 2 thick with 15 left padding, and none is drawn under the last row.
        DividerDecoration decoration = DividerDecoration.newBuilder(getContext())
                .setBackgroundColor(BaseApplication.getAppContext().getResources()
                        .getColor(R.color.background_color_container))
                .setColor(BaseApplication.getAppContext().getResources().getColor(R.color.bcc))
                .setSize(2)
                .setLeftPadding(15)
                .setDrawLastDivider(false).build();
        getRecyclerView().addItemDecoration(decoration);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(adapter);
        loadBlockUsers();
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {

    }

    @Override
    protected void onInitialize(BaseFragment.PageState state, @Nullable Bundle savedInstanceState) {
        blockUsers = new ArrayList<>();
    }

    @Override
    protected void onShow() {
    }

    /**
     * Holds no copy of the data: getItems and getItem read the fragment's blockUsers, so
     * notifyDataSetChanged alone is enough after the list changes.
     */
    public class BlockListAdapter extends BaseRecyclerViewAdapter<BlockUserInfo> {

        public BlockListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder createHolder(ViewGroup viewGroup, int i) {
            View view = inflateView(R.layout.item_black_list_user_dynamic, viewGroup);
            return new UserItemHolder(view);
        }

        @Override
        public List<?> getItems() {
            return blockUsers;
        }

        @Override
        public BlockUserInfo getItem(int position) {
            return blockUsers.get(position);
        }
    }

    /**
     * Remembers the uid and adapter position of the row it last displayed. The unblock flow uses
     * both: the uid for the request and the position for removing the row locally.
     */
    public class UserItemHolder extends BaseViewHolder<BlockUserInfo> {

        @BindView(R.id.user_portrait)
        MeMeDraweeView portraitView;
        @BindView(R.id.user_name)
        TextView nickName;
        @BindView(R.id.gender_icon2)
        ImageView genderIcon2;
        @BindView(R.id.level_panel2)
        LevelView levelView2;
        long uid;
        int position;

        public UserItemHolder(View view) {
            super(view);
        }

        @Override
        public void bind9(BlockUserInfo item,
                          int position) {
            // Captured here because onUnblock runs later and has no item passed to it.
            uid = item.getUid();
            this.position = position;
            nickName.setText(item.getName());
            genderIcon2.setImageResource(AppUtils.getGenderIconByCode(item.getGender()));
            levelView2.setLevel(item.getLevel());
            item.getDescription();
            // TextUtils.isEmpty is true for both null and "", and either case falls back to the
            // default_head drawable.
            if (!TextUtils.isEmpty(item.getPortrait())) {
                ImageLoader.with(portraitView).load(item.getPortrait());
            } else {
                ImageLoader.with(portraitView).loadResource(R.drawable.default_head);
            }
        }

        @OnClick(R.id.unblock)
        public void onUnblock() {

            // Tapping outside does not dismiss the dialog. Only OK, which leads to the request, or
            // Cancel closes it.
            final ConfirmDialog dialog = new ConfirmDialog(getContext());
            dialog.setCancelText(IMBlockMomentUserFragment.this.getResources().getString(R.string.cancel));
            dialog.setOkText(IMBlockMomentUserFragment.this.getResources().getString(R.string.confirm));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(IMBlockMomentUserFragment.this.getString(R.string.blockmoment7));
            dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void onOkClick() {
                    final BlockUserMomentParams params = new BlockUserMomentParams();
                    // Unblocks by the uid stored at bind time.
                    params.blockUid = uid;
                    InkeApi.getInstance().unBlockUserMoment2(params, new SimpleSubscriber(UserItemHolder.this.getContext()) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // On failure the user sees a toast, and the dialog stays open so OK
                            // can be tried again.
                            new ToastUtils(UserItemHolder.this.getContext(), "Failed").show();
                        }

                        @Override
                        public void onNext(Object o) {
                            super.onNext(o);
                            try {
                                // Removes by the position stored at bind time, not by uid. If this
                                // throws, the exception is printed, and refreshList and dismiss
                                // are skipped along with it.
                                blockUsers.remove(UserItemHolder.this.position);
                                refreshList();
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs whether or not the removal succeeded, so the empty/list state
                            // always follows the current list size.
                            if (blockUsers.isEmpty()) {
                                showEmptyView();
                            } else {
                                showListView();
                            }
                        }
                    });
                }

                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
