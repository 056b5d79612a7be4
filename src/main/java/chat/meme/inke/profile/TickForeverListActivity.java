/*
 * Shows the signed-in user's kick-out list as a paged RecyclerView and lets the user remove an
 * entry after a confirmation dialog. onCreate asks for the first page with offset -1. onLoadMore
 * asks for each later page with the offset returned by the previous response. Both write into the
 * users list, which TickUserAdapter reads directly. A successful removal takes the user out of
 * that same list through removeUserById. Each page that loads is also passed to
 * IMRequest.addToBlackList2, but only while a stored flag is true. onDestroy sets that flag to
 * false.
 */
package chat.meme.inke.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.infrastructure.ui.rv.BaseRecyclerViewAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.profile.request.KickoutUserLRequestParams;
import chat.meme.inke.profile.request.RemoveKickoutRequestParams;
import chat.meme.inke.profile.response.KickoutUserResonse;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import api.InkeApi;

import toast.ToastUtils;
import app.user3.UserInfo2;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import java.util.List;

public class TickForeverListActivity extends BaseActivity implements OnLoadMoreListener {
	/**
	 * Created in onCreate, before any request is sent, so the callbacks can notify it.
	 */
	private TickUserAdapter adapter;
	@BindView(R.id.toolbar)
	Toolbar           toolbar;
	@BindView(R.id.smartRefreshLayout)
	SmartRefreshLayout smartRefreshLayout;
	@BindView(R.id.recyclerView)
	RecyclerView       recyclerView;
	/**
	 * Stays hidden until a load fails, a first page comes back empty, or the last row is removed.
	 */
	@BindView(R.id.emptyView)
	View               emptyView;

	/**
	 * Sent as the paging cursor. It is -1 for the first request and is then replaced by each
	 * non-empty response's offset; for example, a page that returns offset 20 makes the next
	 * load-more send 20.
	 */
	private long              offset = -1;
	/**
	 * This is the same list object the adapter serves. It is null until the first non-empty page
	 * arrives, and later pages are appended to it.
	 */
	private List<UserInfo2> users;

	/**
	 * Removes the first row whose uid matches. For example, with users [uid 5, uid 9] and userId
	 * 9, idx becomes 1, that row is removed and notifyItemRemoved(1) runs; one row remains, so the
	 * empty view stays hidden.
	 */
	private void removeUserById(long userId) {
		if (users == null || users.size() == 0) {
			return;
		}
		final int count = users.size();
		int       idx   = -1;
		for (int i = 0; i < count; i++) {
			final UserInfo2 user = users.get(i);
			if (user.uid == userId) {
				idx = i;
				break;
			}
		}
		if (idx >= 0) {
			users.remove(idx);
			adapter.notifyItemRemoved(idx);
		}
		// Also runs when no match was found, but the list can only be empty here if it was emptied
		// by an earlier removal.
		if (users.size() == 0) {
			// no data, show empty view
			showEmptyView();
		}
	}

	/**
	 * Sends every user of a non-empty page to IMRequest.addToBlackList2 by uid string. The flag
	 * defaults to true, so this happens on every visit until onDestroy stores false.
	 */
	private void unblockUsers(final KickoutUserResonse response) {
		if (response == null) {
			return;
		}
		if (response.list == null) {
			return;
		}
		if (response.list.isEmpty()) {
			return;
		}
		if (!PreferenceStore2.getInstance("sp_logout_not_clear").getBoolean("SP_FIRST_UPDATE_BLOCK", true)) {
			return;
		}
		for (UserInfo2 user : response.list) {
			IMRequest.addToBlackList2(String.valueOf(user.uid), null);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acivity_tick_forever_list);
		ButterKnife.bind(this);

		setupToolbar(toolbar, getString(R.string.block_list_mecenter));
		final DividerDecoration dividerDecoration = DividerDecoration.newBuilder(this)
				.setSize(15)
				.setDrawLastDivider(false)
				.setColor(getResources().getColor(R.color.bcc))
				.build();
		recyclerView.addItemDecoration(dividerDecoration);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		adapter = new TickUserAdapter(this);
		recyclerView.setAdapter(adapter);

		// Pull-to-refresh is off, so only load-more at the bottom triggers requests. Load-more
		// also does not fire while the rows do not fill the screen.
		smartRefreshLayout.setEnableRefresh(false);
		smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
		smartRefreshLayout.setOnLoadMoreListener(this);

		final KickoutUserLRequestParams params = new KickoutUserLRequestParams(offset);
		InkeApi.getInstance().getKickoutUserList2(params, new SimpleSubscriber<ObjectReturn<KickoutUserResonse>>(null) {
			@Override
			public void onNext(ObjectReturn<KickoutUserResonse> r) {
				super.onNext(r);
				// The response can arrive after the activity has closed; in that case no views are
				// touched.
				if (isFinishing() || isDestroyed()) {
					return;
				}
				// An empty or missing first page disables load-more, so onLoadMore never appends
				// to a null users list.
				if (r == null) {
					smartRefreshLayout.setEnableLoadMore(false);
					showEmptyView();
					return;
				}
				final KickoutUserResonse p = r.getReturnObject(KickoutUserResonse.class);
				if (p == null || p.list == null || p.list.size() == 0) {
					smartRefreshLayout.setEnableLoadMore(false);
					showEmptyView();
				} else {
					// Replaces the list rather than appending, because this is the first page.
					offset = p.offset;
					users = p.list;
					adapter.notifyDataSetChanged();
					unblockUsers(p);
				}

			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				if (isFinishing() || isDestroyed()) {
					return;
				}
				showEmptyView();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// later visits no longer sync the list to IM
		PreferenceStore2.getInstance("sp_logout_not_clear")
				.putBoolean("SP_FIRST_UPDATE_BLOCK", false);
	}

	/**
	 * Fetches the next page from the stored offset. It ends the load-more indicator after 100 ms
	 * whether or not rows were added.
	 */
	@Override
	public void onLoadMore(final RefreshLayout refreshLayout) {
		final KickoutUserLRequestParams params = new KickoutUserLRequestParams(offset);
		InkeApi.getInstance().getKickoutUserList2(params, new SimpleSubscriber<ObjectReturn<KickoutUserResonse>>(null) {
			@Override
			public void onNext(ObjectReturn<KickoutUserResonse> r) {
				super.onNext(r);
				if (isFinishing() || isDestroyed()) {
					return;
				}
				refreshLayout.finishLoadMore(100);
				if (r == null) {
					return;
				}
				KickoutUserResonse kickoutUserResonse = r.getReturnObject(KickoutUserResonse.class);
				// An empty or missing page leaves offset and users as they were, and load-more
				// stays enabled.
				if (kickoutUserResonse != null && kickoutUserResonse.list != null && kickoutUserResonse.list.size() != 0) {
					offset = kickoutUserResonse.offset;
					// Appends to the shared list, then does a full refresh because the new rows
					// come after all existing ones.
					users.addAll(kickoutUserResonse.list);
					adapter.notifyDataSetChanged();
					unblockUsers(kickoutUserResonse);
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				if (isFinishing() || isDestroyed()) {
					return;
				}
				refreshLayout.finishLoadMore(100);
			}
		});
	}

	private void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * Caches the bound user's id and name so the dialog and the request use the user the row shows
	 * when it is clicked.
	 */
	public class TickUserHolder extends BaseViewHolder<UserInfo2> {
		long   userId;
		String userName;
		@BindView(R.id.avatar_draweeview)
		MeMeDraweeView avatarDraweeView;
		@BindView(R.id.name_view)
		TextView         nameView;
		@BindView(R.id.gender_icon)
		ImageView        genderIconView;
		@BindView(R.id.level_view)
		LevelView        levelView;

		public TickUserHolder(View view) {
			super(view);
		}

		@Override
		public void bind9(UserInfo2 user, int index) {
			userId = user.uid;
			userName = user.name;
			// The avatar is loaded at a size computed by DisplayUtil.dpToPx(34.0F).
			ImageLoader.with(avatarDraweeView).resize(DisplayUtil.dpToPx(34.0F)).load(user.portrait);

			nameView.setText(user.name);
			genderIconView.setImageResource(AppUtils.getGenderIconByCode(user.gender));
			levelView.setLevel(user.level);
		}

		@OnClick(R.id.remove_view)
		public void onRemoveClick() {
			final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder
					.setMessage(TickForeverListActivity.this.getResources().getString(R.string.unblock_user_list, userName))
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeUser();
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// do nothing
						}
					}).show();
		}

		private void removeUser() {
			// Copied into finals because the holder can be rebound to a different user before the
			// response arrives.
			final long removedId = userId;
			final String removedName = userName;
			RemoveKickoutRequestParams params = new RemoveKickoutRequestParams(removedId);

			InkeApi.getInstance().removeKickoutUser2(params, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
				@Override
				public void onNext(ObjectReturn<CodeFpnnResponse> r) {
					super.onNext(r);
					if (isFinishing() || isDestroyed()) {
						return;
					}
					// Removal is reported by name, and the row is removed by id rather than by
					// adapter position, since positions may have changed in the meantime.
					ToastUtils.makeText(getContext(), TickForeverListActivity.this.getResources().getString(R.string.kicked_out_list_removed_msg, removedName)).show();
					getOuterActivity().removeUserById(removedId);
				}

				// On failure only the base handler runs, and the row stays in the list.
				@Override
				public void onError(Throwable e) {
					super.onError(e);
				}
			});
		}

		/**
		 * Returns the enclosing activity. Inside the anonymous subscriber, this refers to the
		 * subscriber instead.
		 */
		final TickForeverListActivity getOuterActivity() {
			return TickForeverListActivity.this;
		}
	}

	class TickUserAdapter extends BaseRecyclerViewAdapter<UserInfo2> {

		public TickUserAdapter(Context context) {
			super(context);
		}

		@Override
		public BaseViewHolder createHolder(final ViewGroup parent, final int viewType) {
			final View            itemView = inflater.inflate(R.layout.view_item_ticker_user, parent, false);
			final TickUserHolder holder;
			holder = new TickUserHolder(itemView);
			return holder;
		}

		@Override
		public List<?> getItems() {
			return users;
		}

		@Override
		public UserInfo2 getItem(final int position) {
			return users.get(position);
		}
	}
}
