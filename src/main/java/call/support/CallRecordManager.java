/*
 * Keeps, for each signed-in user id, a sorted set of call ids recorded through recordCall, and
 * lets acceptCall answer a recorded call by sending an accept request to the server. Both public
 * methods read the current uid from UserManager and lock the shared singleton, so ids recorded
 * under one user are never matched for another. A uid of zero or less makes both methods return at
 * once. Nothing in this class removes an id once it is recorded.
 */
package call.support;

import android.util.LongSparseArray;

import api.InkeApi;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.p2pchat.model.AcceptCallRequestParams;
import chat.meme.inke.utils.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CallRecordManager {

	/**
	 * Maps a uid to that user's ids; starts with room for two users.
	 */
	private LongSparseArray<CallIdList> recordsByUid = new LongSparseArray<>(2);

	private class CallIdList {

		/**
		 * Kept in ascending order, because both binary searches depend on it.
		 */
		private ArrayList<Long> ids = new ArrayList<>();

		void add(long callId) {
			if (contains(callId)) return;
			// keep the list sorted so the binary search in contains() works
			int index = Collections.binarySearch(ids, callId);
			// When the id is absent, binarySearch returns -(insertion point) - 1, and this line
			// inverts that. For [3, 7], adding 5 gives -2, so 5 goes in at index 1 and the list
			// becomes [3, 5, 7].
			ids.add(-index - 1, callId);
		}

		boolean contains(final long callId) {
			return Collections.binarySearch(ids, callId, new Comparator<Long>() {
				@Override
				public int compare(Long o1, Long o2) {
					if (o1 == null || o2 == null) {
						return -1;
					}
					return o1.compareTo(o2);
				}
			}) >= 0;
		}
	}


	/**
	 * Records the call id for the current user.
	 */
	public synchronized void recordCall(long callId) {
		final long uid = UserManager.getUid();
		if (uid <= 0) return;
		CallIdList idList = recordsByUid.get(uid);
		if (idList == null) {
			idList = new CallIdList();
			recordsByUid.put(uid, idList);
		}
		idList.add(callId);
	}

	/**
	 * Returns whether the call was recorded for the current user; if so, the accept request is sent asynchronously.
	 */
	public synchronized boolean acceptCall(final long callId) {
		final long uid = UserManager.getUid();
		if (uid <= 0) return false;
		CallIdList idList = recordsByUid.get(uid);
		if (idList == null) {
			return false;
		}
		final boolean callIdFound = idList.contains(callId);
		if (callIdFound) {
			// The request runs asynchronously. The returned value reflects only the local lookup,
			// not whether the server accepted the call.
			InkeApi.getInstance().acceptCall2(AcceptCallRequestParams.notNotifyCall(callId),
					new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
						@Override
						public void onNext(ObjectReturn<CodeFpnnResponse> codeFpnnResponseObjectReturn) {
							super.onNext(codeFpnnResponseObjectReturn);
						}

						@Override
						public void onError(Throwable e) {
							super.onError(e);
						}
					});
		}
		return callIdFound;
	}

	private CallRecordManager() {
	}

	private static final class InstanceHolder {
		private static final CallRecordManager INSTANCE = new CallRecordManager();
	}

	/**
	 * The holder class is initialised on the first call, which creates one lazily built instance
	 * under the JVM's class-initialisation locking.
	 */
	public static CallRecordManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
}
