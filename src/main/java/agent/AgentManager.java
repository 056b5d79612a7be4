/*
 * Keeps one room's agent list and banned list, plus a process-wide set of caster ids stored in
 * preferences. The constructor loads the caster set, and reset or scheduleFetch posts refreshTask
 * on the main handler. refreshTask requests each list only while that list is still null, and
 * after a failure it reposts itself 3 seconds later. addAgent and removeAgent first change the
 * agent on the server; on success they broadcast an AgentChangedInfo, update the local list and
 * show a toast on a CastActivity. One fair lock guards both lists, and callback.onAgentOk reports
 * local agent-list changes.
 */
package agent;

import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.bean.AgentChangedInfo;
import chat.meme.inke.bean.parameter.AgentParams;
import chat.meme.inke.bean.parameter.GetAgentsParams;
import chat.meme.inke.bean.parameter.StreamId;
import chat.meme.inke.bean.response.AgentsInfo;
import chat.meme.inke.bean.response.BannedList;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import api.InkeApi;

import logging.Logger2;

import toast.ToastUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class AgentManager implements ILiveControlManager {

	/**
	 * Fair lock, so the longest-waiting thread acquires it first. It guards bannedList and
	 * agentsInfo for both network callbacks and direct calls.
	 */
	private final ReentrantLock lock = new ReentrantLock(true);

	/**
	 * Static, so every instance shares it. It stays null until loadAgentCasters runs, and
	 * saveAgentCaster synchronizes on the set itself.
	 */
	private static Set<Long> agentCasterIds;

	/**
	 * Null means not fetched for this room. refreshTask only requests a list that is still null.
	 */
	protected BannedList bannedList = null;
	protected AgentsInfo agentsInfo = null;

	final BaseActivity activity;
	final ILiveControlCallback callback;

	public AgentManager (BaseActivity activity, ILiveControlCallback callback) {
		// Runs before the fields are assigned, so the static set exists before any instance method
		// can use it.
		loadAgentCasters();
    this.callback = callback;
    this.activity = activity;
	}

	// Reads the newline-separated caster ids from preferences once per process.
	public static void loadAgentCasters() {
		// A non-null set, even an empty one, counts as already loaded.
		if (agentCasterIds != null)
			return;

		// Created before parsing, so the set is non-null even when preferences are missing or
		// empty.
		agentCasterIds = new HashSet<Long> ();
		SharedPreferences prefs = SettingsHandler.getPrefs();
		if (prefs != null) {
			String idsString = prefs.getString("KEY_AGENT_CASTER", null);
			try {
				if (idsString != null) {
					// Example: "12\n34\n" splits into "12", "34" and nothing more, giving {12,
					// 34}. Blank or whitespace-only pieces are skipped.
					String arr[] = idsString.split("\n");
					for (String _s : arr) {
						_s = _s.trim();
						if (TextUtils.isEmpty(_s))
							continue;
						// Throws NumberFormatException for a non-numeric piece, which the catch
						// below handles.
						Long id = Long.valueOf(_s);
						agentCasterIds.add(id);
					}
					Logger2.debug("" + agentCasterIds);
				}

			} catch (Exception e) {
				// One bad entry discards every id loaded so far and deletes the stored key, so the
				// next process starts with an empty set.
				Logger2.error(e, "");
				agentCasterIds.clear();
				prefs.edit().remove("KEY_AGENT_CASTER").commit();
			}
		} else {
			Logger2.debug("NO SP!");
		}
	}

	private Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			// Drops any other queued copy of this task, so a retry and a direct post do not both
			// run.
			StreamingApplication.mainHandler.removeCallbacks(this);
			final BaseActivity activity = AgentManager.this.activity;
			if (activity == null || activity.isFinishing())
				return;

			// A negative stream id skips the banned-list request but still lets the agent request
			// proceed.
			long streamId = callback.getStreamFeedId();

			if (bannedList == null && streamId >= 0) {
				InkeApi.getInstance().getBannedList2(new StreamId(streamId),
					new SimpleSubscriber<ObjectReturn<BannedList>>(activity, "bannedList") {
						@Override
						public void onNext(ObjectReturn<BannedList> objectReturn) {
							super.onNext(objectReturn);
							// The merge is needed because addBanned may have created a list before
							// this response arrived, and merging keeps those locally added uids.
							BannedList list = objectReturn.getReturnObject(BannedList.class);
							try {
								lock.lock();
								if (bannedList != null)
									bannedList.merge(list);
								else
									bannedList = list;
							} finally {
								lock.unlock();
							}
						}

						@Override
						public void onError(Throwable e) {
							super.onError(e);
							Logger2.error(e, "");
							// Removing the task before posting leaves at most one retry pending
							// when both requests fail. The retry only fetches whichever list is
							// still null.
							if (!activity.isFinishing()) {
								StreamingApplication.mainHandler.removeCallbacks(refreshTask);
								StreamingApplication.mainHandler.postDelayed(refreshTask, 3 * 1000);
							}
						}
					});
			}

			// Uses the RTM anchor id; when that is 0, it falls back to the uid from the callback's
			// cast user info.
			long castId = RtmRoomManager.getAnchorId();
			UserLiteInfo o = callback.getCastUserInfo();
			if (castId == 0 && o != null) {
				castId = o.getUid();
			}

			if (agentsInfo == null && castId >= 0) {
				InkeApi.getInstance().getAgents2(new GetAgentsParams(castId, "full"),
					new SimpleSubscriber<ObjectReturn<AgentsInfo>>(activity) {
						@Override
						public void onNext(ObjectReturn<AgentsInfo> objectReturn) {
							super.onNext(objectReturn);
							try {
								lock.lock();
								// A null response leaves agentsInfo null, so a later refreshTask
								// run requests it again.
								agentsInfo = objectReturn == null ? null : objectReturn.getReturnObject(AgentsInfo.class);
							} finally {
								lock.unlock();
							}
							// Called after the lock is released, so listeners that call getAgents
							// or isAgent do not hold up the lock's other users.
							callback.onAgentOk();
							callback.onGetAgents();
						}

						@Override
						public void onError(Throwable e) {
							super.onError(e);
							Logger2.error(e, "");
							if (!activity.isFinishing()) {
								StreamingApplication.mainHandler.removeCallbacks(refreshTask);
								StreamingApplication.mainHandler.postDelayed(refreshTask, 3 * 1000);
							}
						}
					});
			}
		}
	};

	@Override
	public void addAgent(final UserCard agent) {
		// The local list changes only after the server confirms. On error nothing local changes.
		FpnnClient.agentControl(true, new AgentParams(agent.getUid()), new SimpleSubscriber<Object>(activity) {
			@Override
			public void onNext(Object object) {
				super.onNext(object);
				addAgentLocal(agent);
				AgentChangedInfo agentChangedInfo = new AgentChangedInfo();
				agentChangedInfo.fromUserCard(agent);
				agentChangedInfo.action = "add";
				// Broadcasts the addition to the room with message type byte 65.
				callback.sendMessageHelper(agentChangedInfo, (byte) 65);

				final BaseActivity activity = AgentManager.this.activity;
				// The success toast appears only on a CastActivity.
				if (activity != null && activity instanceof CastActivity) {
					new ToastUtils(activity, activity.getString(R.string.set_agent_ok)).show();
				}
			}

			@Override
			public void onError(Throwable e) {
				// One specific server status code shows the agent-limit tip before the default
				// error handling runs.
				if (getErrorStatus(e).getCode()== 100014){
					new ToastUtils(activity,activity.getString(R.string.tip_agent_cont_limit)).show();
				}
				super.onError(e);
				Logger2.error(e, "");
			}
		});
	}

	public void addAgentLocal(UserCard agent) {
		try {
			lock.lock();
			// Without a loaded list there is nothing to patch, so the whole list is fetched again
			// and will include this agent.
			if (agentsInfo == null)
				scheduleFetch();
			else {
				agentsInfo.addAgent(agent);
				callback.onAgentOk();
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Does nothing once the activity is finishing.
	 */
	public void addBanned(long uid) {
		if (activity.isFinishing())
			return;
		try {
			lock.lock();
			if (bannedList == null) {
				// Creating the list here records the ban even before the first fetch;
				// refreshTask's response later merges into it.
				bannedList = new BannedList();
			}
			bannedList.add(uid);

		} finally {
			lock.unlock();
		}
		// The tip appears only when the banned uid is the logged-in user.
		if (UserManager.getUid() == uid) {
			new ToastUtils(activity, activity.getString(R.string.tip_banned_chat)).show();
		}
	}

	// Tracks the caster while the logged-in user is an agent and persists the ids in the background.
	public void saveAgentCaster(long uid) {
		long loginId = UserManager.getUid();
		// Agent status comes from the current agentsInfo, so the result reflects the room's list
		// only after it has loaded.
		boolean isAgent = isAgent(loginId);
		synchronized (agentCasterIds) {
			if (isAgent && !agentCasterIds.contains(uid))
				agentCasterIds.add(uid);
			else if (!isAgent && agentCasterIds.contains(uid))
				agentCasterIds.remove(uid);
			else return;
		}

		// Writes on the background looper. The snapshot is taken under the same monitor as the
		// update above.
		new Handler(StreamingApplication.getInstance2().getBackLooper()).post(new Runnable () {
			@Override
			public void run() {
				StringBuilder sb = new StringBuilder();

				synchronized (agentCasterIds) {
					for (Long id : agentCasterIds) {
						// Each id is followed by '\n', the format loadAgentCasters parses; for
						// example {12, 34} becomes "12\n34\n".
						sb.append(id).append('\n');
					}
				}

				SharedPreferences prefs = SettingsHandler.getPrefs();
				if (prefs != null) {
					Logger2.debug("退场 " + sb.toString());
					prefs.edit().putString("KEY_AGENT_CASTER", sb.toString()).commit();
				}
			}
		});
	}

	/**
	 * Empties both lists but leaves them non-null, so refreshTask will not refetch them, unlike
	 * reset. It also cancels any pending refresh.
	 */
	public void clearCache() {
		try {
			lock.lock();
			if (bannedList != null)
				bannedList.clear();
			if (agentsInfo != null)
				agentsInfo.clear();
		} finally {
			lock.unlock();
		}
		callback.onAgentOk();
		StreamingApplication.mainHandler.removeCallbacks(refreshTask);
	}

	@Override
	public List<UserCard> getAgents() {
		try {
			lock.lock();
			// Returns null while the agent list is not loaded.
			return agentsInfo == null ? null : agentsInfo.getList();
		} finally {
			lock.unlock();
		}
	}

	// A room switch drops the previous room's lists, so refreshTask fetches both again.
	public void reset() {
		try {
			lock.lock();
			bannedList = null;
			agentsInfo = null;
		} finally {
			lock.unlock();
		}
		// Posted after the lock is released.
		scheduleFetch();
	}

	/**
	 * Remove-then-post keeps at most one refreshTask queued.
	 */
	public void scheduleFetch() {
		StreamingApplication.mainHandler.removeCallbacks(refreshTask);
		StreamingApplication.mainHandler.post(refreshTask);
	}

	@Override
	public boolean isAgent(long uid) {
		try {
			lock.lock();
			// False while the agent list is not loaded.
			return agentsInfo != null && agentsInfo.isAgent(uid) ? true : false;
		} finally {
			lock.unlock();
		}
	}

	public boolean isBanned(long uid) {
		try {
			lock.lock();
			return bannedList != null && bannedList.isBaned(uid) ? true : false;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Mirrors addAgentLocal: with no list loaded it fetches again instead of applying the removal.
	 */
	public void removeAgentLocal(long uid) {
		try {
			lock.lock();
			if (agentsInfo == null)
				scheduleFetch();
			else {
				agentsInfo.removeAgent(uid);
				callback.onAgentOk();
			}
		} finally {
			lock.unlock();
		}
	}

	public void removeBanned(long uid) {
		if (activity.isFinishing())
			return;
		try {
			lock.lock();
			// If the banned list was never loaded or created, there is nothing to remove.
			if (bannedList == null)
				return;
			bannedList.remove(uid);
		} finally {
			lock.unlock();
		}

	}

	@Override
	public void removeAgent(long uid) {
		// Unlike addAgent, the change is broadcast before the local list is updated.
		FpnnClient.agentControl(false, new AgentParams(uid), new SimpleSubscriber<Object>(null) {
			@Override
			public void onNext(Object object) {
				super.onNext(object);

				AgentChangedInfo agentChangedInfo = new AgentChangedInfo();
				agentChangedInfo.uid = uid;
				agentChangedInfo.action = "remove";
				callback.sendMessageHelper(agentChangedInfo, (byte) 65);

				removeAgentLocal(uid);

				final BaseActivity activity = AgentManager.this.activity;
				if (activity != null && activity instanceof CastActivity) {
					new ToastUtils(activity, activity.getString(R.string.unset_agent_ok)).show();
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				Logger2.error(e, "");
			}
		});
	}

	@Override
	public void removeAgent(long uid, int category) {
		// The category is not used; it just delegates to removeAgent(long).
		removeAgent(uid);
	}

	public boolean isAgentCaster(long uid) {
		// Reads the shared static set without the lock or a synchronized block.
		return agentCasterIds.contains(uid);
	}
}
