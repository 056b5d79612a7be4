/*
 * Runs a user search screen. Each change in the search box stores the text as keyword and posts it
 * to a background handler thread. That thread sets the text on the shared SearchParams and calls
 * FpnnClient.searchUsers. Replies are posted back to the main thread and shown only if their query
 * still equals the latest keyword, so replies for older text are dropped. When the box is empty, a
 * grid of up to nine recommended accounts is shown instead; it is loaded on each resume and on
 * refresh. updateViewState decides which panel is visible, and subclasses swap the result handling
 * through createAdapter, showSearchResult and clearSearchResult.
 */
package chat.meme.inke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.adapter.SearchRecommendFollowsAdapter;
import chat.meme.inke.adapter.UserListAdapter;
import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.RecommendFollowersResponse;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.manager.RecommendFollowerSelector;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.schema.SearchResultType;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;

import app.util2.DisplayUtil;
import logging.Logger2;
import toast.ToastUtils;
import rx.android.schedulers.AndroidSchedulers;
import app.scheduler.Schedulers;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchActivity extends BaseActivity {
	
	@BindView(R.id.listview) RecyclerView recyclerView;
	@BindView(R.id.search_empty_state) View search_empty_state;
	@BindView(R.id.progress_bar) View   progress_bar;
	@BindView(R.id.search_et) EditText et_search;
	@BindView(R.id.recommend_performers) View recommend_performers;
	@BindView(R.id.recommend_recyclerview) RecyclerView recommend_recyclerview;
	
	/**
	 * Full recommendation list from the last successful load. showMore passes all of it to
	 * SearchRecommendActivity, while the grid shows at most nine entries.
	 */
	private List<RecommendFollowersResponse.RecommendFollowersData> recommendList;
	private SearchRecommendFollowsAdapter recommendAdapter;
	
	
	
	private UserListAdapter userListAdapter;
	private HandlerThread   searchThread;
	private Handler         searchHandler;
	
	/**
	 * Latest search box text, written by the text watcher on the main thread. It is read on the
	 * search thread and in network callbacks to discard work for older queries.
	 */
	private String keyword;
	
	/**
	 * Request parameters reused for every search; only the keyword changes per query, and it is
	 * set on the search thread.
	 */
	private SearchParams searchParams = null;
	
	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_search);
		
		searchParams = new SearchParams(UserManager.getUid());
		// Each request asks for up to 20 results for the current user id.
		searchParams.setFetchCount(20L);
		
		ButterKnife.bind(this);
		
		GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
		// Left padding is computed by DisplayUtil.getSpaceBetween from the item width dimension
		// and a column count of 3, matching the grid's span count.
		recommend_recyclerview.setPadding(DisplayUtil.getSpaceBetween((int) getResources().getDimension(R.dimen.item_recommend_follows_width), 3), 0, 0, 0);
		recommend_recyclerview.setLayoutManager(layoutManager);
		recommendAdapter = new SearchRecommendFollowsAdapter(this, followListener, true);
		recommend_recyclerview.setAdapter(recommendAdapter);
		
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// createAdapter is overridable, so a subclass puts its own adapter into the result list
		// here.
		recyclerView.setAdapter(createAdapter());
		DividerDecoration divderDecoration = DividerDecoration.newBuilder(this)
				.setColor(getResources().getColor(R.color.new_cutting_line_color))
				.setBackgroundColor(getResources().getColor(R.color.new_main_color))
				.setSize(1)
				.setLeftPaddingDp(15)
				.setDrawLastDivider(false)
				.build();
		recyclerView.addItemDecoration(divderDecoration);
		
		et_search.setText(null);
		
		
		searchParams.setReturnType(SearchResultType.TYPE_FULL);
		
		// Search messages run on this dedicated looper thread rather than the main thread;
		// onDestroy stops it.
		searchThread = new HandlerThread(SearchActivity.class.getSimpleName());
		searchThread.start();
		searchHandler = new Handler(searchThread.getLooper()) {
			
			// Query of the message last handled, kept as a field so isCurrentQuery can compare it
			// with keyword.
			String query;
			
			// The query being handled is still the text in the search box
			boolean isCurrentQuery() {
				if (isFinishing()) { return false; }
				return TextUtils.equals(query, keyword);
			}
			
			// Runs on the main thread just before the adapter is touched. The finishing and query
			// checks are repeated because keyword may have changed while the post was queued.
			@MainThread
			void deliverResult(List<UserCard> list) {
				if (isFinishing()) { return; }
				if (!isCurrentQuery()) { return; }
				showSearchResult(list);
			}
			
			@Override public void handleMessage(Message msg) {
				if (isFinishing()) { return; }
				try {
					// msg.obj is the text sent by the watcher. A message whose text no longer
					// matches the box is skipped without a request.
					query = msg.obj.toString();
					if (!isCurrentQuery()) { return; }
					// An empty query only resets the view state; the watcher itself never sends
					// one, since it clears results instead.
					if (TextUtils.isEmpty(query)) {
						StreamingApplication.mainHandler.post(new Runnable() {
							@Override public void run() {
								updateViewState(false, userListAdapter != null && userListAdapter.getItemCount() > 0);
							}
						});
						return;
					}
					searchParams.setKeyword(query);
					// The progress bar is shown while the request runs; view changes are posted to
					// the main thread because this handler runs on the search thread.
					StreamingApplication.mainHandler.post(new Runnable() {
						@Override public void run() {
							updateViewState(true, userListAdapter != null && userListAdapter.getItemCount() > 0);
						}
					});
					// With no network, a toast is shown and the view leaves the searching state
					// without sending a request.
					if (!NetworkUtils.isEnabled()) {
						StreamingApplication.mainHandler.post(new Runnable() {
							@Override public void run() {
								if (StreamingApplication.getInstance2() == null) {
									return;
								}
								new ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.cast_network_state)).show();
								updateViewState(false, userListAdapter != null && userListAdapter.getItemCount() > 0);
							}
						});
					} else {
						// Captured so both callbacks compare the query they were sent for, not the
						// query field that later messages overwrite.
						final String sentQuery = query;
						FpnnClient.searchUsers(SearchActivity.this, null, null, null, searchParams, new SimpleSubscriber<ObjectReturn<UserCardList>>(SearchActivity.this, "searchUsers") {
							@Override public void onNext(final ObjectReturn<UserCardList> result) {
								super.onNext(result);
								// Replies are checked against the latest keyword twice, here and
								// again after posting to the main thread, because typing may
								// happen in between. For example, a reply for "ab" that arrives
								// when the box reads "abc" is dropped.
								if (isFinishing() || !TextUtils.equals(sentQuery, keyword)) { return; }
								final List<UserCard> cards = result.getReturnObject(UserCardList.class).getCards();
								Logger2.debug("searchUsers sucess (%s) result = %s", result.getReturnObject(UserCardList.class).toString(), cards.toString());
								StreamingApplication.mainHandler.post(new Runnable() {
									@Override public void run() {
										if (!TextUtils.equals(sentQuery, keyword)) { return; }
										deliverResult(cards);
									}
								});
							}
							
							// A failed request delivers an empty list for the current query, which
							// leads to the recommendations or the empty state.
							@Override public void onError(final Throwable e) {
								super.onError(e);
								if (isFinishing() || !TextUtils.equals(sentQuery, keyword)) { return; }
								StreamingApplication.mainHandler.post(new Runnable() {
									@Override public void run() {
										if (!TextUtils.equals(sentQuery, keyword)) { return; }
										deliverResult(Collections.emptyList());
									}
								});
							}
						});
					}
				} catch (Throwable e) {
					// Any exception while handling a message is logged, so the search thread keeps
					// serving later messages.
					Logger2.error(e);
				}
			}
		};
		
		et_search.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			
			}
			
			// Each change removes pending messages with what 1000 before sending the new text, so
			// only the latest keyword waits in the queue. A request already sent is filtered later
			// by the keyword checks.
			@Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				if (isFinishing()) { return; }
				String searchString = et_search.getText().toString();
				boolean isEmptyText = TextUtils.isEmpty(searchString);
				keyword = searchString;
				searchHandler.removeMessages(1000);
				// An emptied box clears the results instead of searching.
				if (isEmptyText || searchString.length() <= 0) {
					clearSearchResult();
				} else {
					Message msg = searchHandler.obtainMessage(1000);
					msg.obj = keyword;
					searchHandler.sendMessage(msg);
				}
			}
			
			@Override public void afterTextChanged(Editable editable) {
			
			}
		});
	}
	
	@Override protected void onDestroy() {
		super.onDestroy();
		// Queued searches are dropped first; then the looper thread is stopped.
		searchHandler.removeCallbacksAndMessages(null);
		searchThread.quitSafely();
	}
	
	@Override protected void onResume() {
		super.onResume();
		// Recommendations are reloaded on every resume, not only when the activity is created.
		loadRecommendFollowers();
	}
	
	/**
	 * Selector for the recommendation grid. The base class's toggleSelectedUid result chooses the
	 * call: false leads to follow with source "recommend", true to toggleFollow.
	 */
	private RecommendFollowerSelector followListener = new RecommendFollowerSelector() {
		@Override public boolean toggleSelectedUid(long uid) {
			boolean summary = super.toggleSelectedUid(uid);
			if (!summary) {
				PersonalInfoHandler.follow(uid, null, "recommend", null);
			} else {
				PersonalInfoHandler.toggleFollow(uid, null, null);
			}
			return summary;
		}
	};
	
	/**
	 * 加载推荐关注列表
	 */
	private void loadRecommendFollowers() {
		OldResponseSubscriber<RecommendFollowersResponse> obs = new OldResponseSubscriber<RecommendFollowersResponse>() {
			@Override public void onResponseSucceed(RecommendFollowersResponse response) {
				super.onResponseSucceed(response);
				long myUid = UserManager.getUid();
				// Only a zero error code with a non-empty list replaces the recommendations.
				// Otherwise the previous grid stays and just the view state is recomputed.
				if (response.getErrorCode() == 0 && response.getmData() != null && response.getmData().list != null && response.getmData().list.size() > 0) {
					List<RecommendFollowersResponse.RecommendFollowersData> datas = response.getmData().list;
					if (datas == null || datas.isEmpty()) { return; }
					recommendList = datas;
					List<RecommendFollowersResponse.RecommendFollowersData> selectList = new LinkedList<>();
					int size = 0;
					// Keeps the first nine entries that are not the current user and marks each as
					// not followed. For example, if the user is third in a list of twelve, entries
					// 1, 2 and 4 through 10 are kept.
					for (RecommendFollowersResponse.RecommendFollowersData data : datas) {
						if (size >= 9) { break; }
						if (data.getUid() != myUid) {
							data.setFollowed(false);
							selectList.add(data);
							size += 1;
						}
					}
					// The selector's selected uids and the grid adapter are both reset from the
					// same list of at most nine.
					followListener.resetSelectedUids(selectList);
					recommendAdapter.setFollowers(selectList);
				}
				updateViewState(false, userListAdapter != null && userListAdapter.getItemCount() > 0);
			}
			
			@Override public void onResponseFailed(int requestId, String error) {
				super.onResponseFailed(requestId, error);
				updateViewState(false, userListAdapter != null && userListAdapter.getItemCount() > 0);
			}
		};
		// The request is subscribed on the computation scheduler and observed on the main thread,
		// so both callbacks can update views directly.
		ConfigClient.getInstance().getRecommendSearchFollowers(false).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe(obs);
	}
	
	/**
	 * The base class shows results through userListAdapter; while it is null, nothing changes.
	 */
	protected void showSearchResult(List<UserCard> list) {
		if (userListAdapter != null) {
			userListAdapter.setUsers(list, true);
			updateViewState(false, userListAdapter != null && userListAdapter.getItemCount() > 0);
		}
	}
	
	public String getSource() {
		return "search";
	}
	
	/**
	 * Chooses one visible panel. The progress bar shows while searching, and the result list shows
	 * when it has items. Otherwise the recommendation grid shows if it has items and this is not
	 * SearchLiveControlActivity, and the empty state shows in every remaining case.
	 */
	protected void updateViewState(boolean searching, boolean resultShown) {
		if (searching) {
			progress_bar.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			search_empty_state.setVisibility(View.GONE);
			recommend_performers.setVisibility(View.GONE);
		} else {
			if (resultShown) {
				progress_bar.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				search_empty_state.setVisibility(View.GONE);
				recommend_performers.setVisibility(View.GONE);
			} else {
				if (recommendAdapter != null && recommendAdapter.getItemCount() > 0 && !(this instanceof SearchLiveControlActivity)) {
					progress_bar.setVisibility(View.GONE);
					recyclerView.setVisibility(View.GONE);
					search_empty_state.setVisibility(View.GONE);
					recommend_performers.setVisibility(View.VISIBLE);
				} else {
					progress_bar.setVisibility(View.GONE);
					recyclerView.setVisibility(View.GONE);
					search_empty_state.setVisibility(View.VISIBLE);
					recommend_performers.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Created once and reused, so userListAdapter stays the same instance that the result list
	 * displays.
	 */
	protected RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter() {
		if (userListAdapter == null) {
			userListAdapter = new UserListAdapter(getSource());
			userListAdapter.setSearchMode(false);
		}
		return userListAdapter;
	}
	
	/**
	 * Cancel with an empty box closes the screen. With text it clears the box, and the text
	 * watcher then clears the results.
	 */
	@OnClick(R.id.search_cancel) public void clickClose() {
		if (et_search.getText().length() == 0) {
			finish();
		} else {
			et_search.setText(null);
		}
	}
	
	/**
	 * 刷新
	 */
	@OnClick(R.id.refresh_page) public void refreshPage() {
		loadRecommendFollowers();
	}
	
	protected void clearSearchResult() {
		if (userListAdapter != null) {
			// The list is reset with null, and the visible panel is then recomputed from the
			// adapter's item count.
			userListAdapter.setUsers(null, true);
			updateViewState(false, userListAdapter != null && userListAdapter.getItemCount() > 0);
		}
	}
	
	/**
	 * 显示推荐关注列表
	 */
	@OnClick(R.id.tv_show_more_msg)
	public void showMore() {
		try {
			Intent intent = new Intent();
			intent.setClass(this, SearchRecommendActivity.class);
			// The list goes in as a Serializable extra keyed by SearchRecommendActivity's simple
			// name, which is the key that activity reads. It stays null until a recommendation
			// load succeeds.
			intent.putExtra(SearchRecommendActivity.class.getSimpleName(), (Serializable) recommendList);
			startActivity(intent);
		} catch (Exception e) {
		}
	}
	
}
