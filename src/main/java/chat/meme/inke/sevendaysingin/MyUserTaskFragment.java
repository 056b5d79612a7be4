/*
 * Hosts the user task screen, a vertical list whose rows come from UserTaskAdapter and are filled
 * from the task-info response of a lazily created presenter. Task info is requested on every
 * resume, and again when an IntHolderN event with value 2 arrives on the EventBus. The presenter
 * answers through the view callbacks, which rebuild the rows. A UserScoreEvent changes only the
 * header's points text, with no reload. Window insets size the top background and the root's
 * bottom margin, and the help button opens a full-screen rules dialog.
 */
package chat.meme.inke.sevendaysingin;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.operate_activity.user_task.UserTaskBusinessContract;
import chat.meme.inke.operate_activity.user_task.UserTaskPresenter;
import chat.meme.inke.operate_activity.user_task.bean.ExchangeResp;
import chat.meme.inke.operate_activity.user_task.bean.GetScoreResp;
import chat.meme.inke.operate_activity.user_task.bean.UserTaskInfoResp;
import chat.meme.inke.operate_activity.user_task.bean.UserTaskRedBagResp;
import chat.meme.inke.view.WindowInsetsBridge;
import chat.meme.inke.view.WindowInsetsHelper;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.IntHolderN;
import shop.purchase.UserScoreEvent;
import usertask.ui.UserTaskViews;
import app.util2.DisplayUtil;

public class MyUserTaskFragment extends Fragment implements View.OnClickListener, UserTaskBusinessContract.UserTaskBusinessView {
	private View backButton;
	private View helpButton;

	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private UserTaskAdapter adapter;

	private UserTaskBusinessContract.IUserTask presenter;

	/**
	 * The presenter is created on the first call, from resume or from an event, and the same
	 * instance serves every later request. Its answers come back through this fragment's callbacks
	 * such as onGetMyTaskInfo.
	 */
	private void loadTaskInfo() {
		if (presenter == null) {
			presenter = new UserTaskPresenter(this);
		}
		presenter.getMyTaskInfo();
	}

	public MyUserTaskFragment() {
	}

	/**
	 * Attaches an empty arguments Bundle, so getArguments() returns a Bundle rather than null.
	 */
	public static MyUserTaskFragment newInstance() {
		Bundle args = new Bundle();
		MyUserTaskFragment fragment = new MyUserTaskFragment();
		fragment.setArguments(args);
		return fragment;
	}


	/**
	 * Builds the rules dialog on the full-screen style with white title and body text. Any
	 * exception while building it is caught and printed, so a failure leaves no dialog shown
	 * instead of crashing the screen. The close view is looked up twice: once for its click
	 * listener and once to set the black close icon.
	 */
	private void showRuleDialog() {
		try {
			Dialog dialog = new Dialog(getContext(), R.style.FullScreen_Dialog);
			dialog.setContentView(R.layout.dialog_common_rule);
			dialog.findViewById(R.id.common_rule_dialog_close).setOnClickListener((v) -> {

				dismissDialog(dialog, v);
			});
			TextView tv_title = (TextView) dialog.findViewById(R.id.common_rule_dialog_title);
			ImageView iv_del = (ImageView) dialog.findViewById(R.id.common_rule_dialog_close);
			iv_del.setImageResource(R.drawable.btn_close_black_nor);
			tv_title.setTextColor(Color.parseColor("#ffffff"));
			tv_title.setText(getString(R.string.user_mission45));
			TextView ruleView = dialog.findViewById(R.id.common_rule_tv);
			ruleView.setTextColor(Color.parseColor("#ffffff"));
			dialog.show();
			ruleView.setText(getResources().getString(R.string.user_mission28_diamond));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses cancel rather than dismiss, so a cancel listener on the dialog would run before it is
	 * dismissed.
	 */
	private static void dismissDialog(Dialog dialog, View view) {
		dialog.cancel();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.usertask_back_ib) {
			// Back finishes the whole host activity, not just this fragment, so the fragment must
			// still be attached for getActivity() to be non-null.
			getActivity().finish();
		} else if (id == R.id.usertask_help) {
			showRuleDialog();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets both @Subscribe handlers receive IntHolderN and UserScoreEvent on the
		// main thread. It happens before onCreateView, so events can arrive while the list does
		// not exist yet.
		EventBus.getDefault().register(this);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_my_user_task, container, false);

		backButton = root.findViewById(R.id.usertask_back_ib);
		helpButton = root.findViewById(R.id.usertask_help);

		backButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);

		// The adapter starts empty. Rows appear only when onGetMyTaskInfo or onGetMyTaskInfoFail
		// calls setItems.
		adapter = new UserTaskAdapter(getContext());
		recyclerView = (RecyclerView) root.findViewById(R.id.usertask_recycler_view);
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		View svipBackground = root.findViewById(R.id.svip_top_background_iv);
		int headerHeight = DisplayUtil.dpToPx(44.0F);
		WindowInsetsHelper.applyInsetsListeners(root, false, null, new WindowInsetsHelper.OnWindowInsetsListener() {
			@Override
			public void onTargetSize(int originPaddingTop, int originPaddingBottom) {
				// The background height is 44dp plus the top padding reported for insets. For
				// example, at density 3 with a 72 px top inset it is 132 + 72 = 204 px. The bottom
				// padding becomes the root's bottom margin, and the root's layout params must be
				// MarginLayoutParams for the cast to succeed.
				svipBackground.getLayoutParams().height = headerHeight + originPaddingTop;
				ViewGroup.MarginLayoutParams mLP = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
				mLP.bottomMargin = originPaddingBottom;
			}

			@Override
			public void onOriginalInsets(Insets windowInsets) {
				WindowInsetsBridge.onApplyWindowInsets(this, windowInsets);
			}
		});

		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Unregistering is wrapped so that an exception is only printed and does not interrupt
			// view teardown.
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Value 2 reloads the task info, value 3 jumps to the last row, and null or any other value is
	 * ignored. The adapter and layout manager checks cover events that arrive before onCreateView
	 * has built the list.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(IntHolderN event) {
		if (event != null) {
			int type = event.value;
			if (type == 2) {
				loadTaskInfo();
			} else if (type == 3) {
				// Integer.MIN_VALUE is LinearLayoutManager's invalid-offset value, so with
				// stackFromEnd set the manager chooses the alignment itself and the last item
				// lines up with the bottom.
				if (layoutManager != null && adapter != null) {
					layoutManager.setStackFromEnd(true);
					layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, Integer.MIN_VALUE);
				}
			}
		}
	}

	/**
	 * Always builds exactly two rows, header then detail, both holding the same response; setItems
	 * replaces any earlier rows.
	 */
	@Override
	public void onGetMyTaskInfo(UserTaskInfoResp resp) {
		List<TaskAdapterItem> items = new ArrayList<>();
		items.add(new TaskAdapterItem(UserTaskAdapter.ITEM_TYPE_HEAD, resp));
		items.add(new TaskAdapterItem(UserTaskAdapter.ITEM_TYPE_DETAIL, resp));
		adapter.setItems(items);
	}

	/**
	 * On failure only the header row remains, with a null response, so bindHeader leaves its views
	 * as they were and the daily task row disappears.
	 */
	@Override
	public void onGetMyTaskInfoFail() {
		List<TaskAdapterItem> items = new ArrayList<>();
		items.add(new TaskAdapterItem(UserTaskAdapter.ITEM_TYPE_HEAD, null));
		adapter.setItems(items);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so it issues the initial request as well as
		// every later refresh.
		loadTaskInfo();
	}

	/**
	 * Rewrites only the header's points text. The adapter does nothing here until a header holder
	 * has been created.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UserScoreEvent event) {
		if (adapter != null) {
			adapter.updatePoints(event.getUserScore());
		}
	}

	@Override
	public void onBusinessSuccess(Object response) {

	}

	@Override
	public void onBusinessFailed(String reason) {

	}

	/**
	 * This and the remaining presenter callbacks hand their result to UserTaskViews with this
	 * fragment as the view.
	 */
	@Override
	public void onTaskRedBag(UserTaskRedBagResp resp) {
		UserTaskViews.showRedBagResult(this, resp);
	}

	@Override
	public void onGetTaskScoreSuccess(GetScoreResp getScoreResp) {
		UserTaskViews.showScoreResult(this, getScoreResp);
	}

	@Override
	public void onGetTaskScoreFailed(int errorCode) {
		UserTaskViews.showRedBagCount(this, errorCode);
	}

	@Override
	public void onExchangeSuccess(ExchangeResp exchangeResp) {
		UserTaskViews.showExchangeResult(this, exchangeResp);
	}

	@Override
	public void onExchangeFailed(int errorCode) {
		UserTaskViews.showCoinCount(this, errorCode);
	}

	@Override
	public void onDaySignDisplySuccess(SevenDaySignInfo sevenDaySignInfo) {
		UserTaskViews.showSevenDaysInfo(this, sevenDaySignInfo);
	}

	@Override
	public void onDaySignDisplayFailed(int errorCode) {
		UserTaskViews.showTaskBadge(this, errorCode);
	}
}
