/*
 * Reuses the search screen to pick agents. Search results go to a LiveControlSearchListAdapter
 * with the current user's card removed. The agent set comes from the "data" intent extra and
 * changes through addAgent and removeAgent, which also mark it changed. finish reports RESULT_OK
 * after any change and RESULT_CANCELED otherwise. The base updateViewState never shows
 * recommendations for this class.
 */
package chat.meme.inke.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.adapter.LiveControlSearchListAdapter;
import chat.meme.inke.bean.response.AgentsInfo;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.utils.UserManager;

import java.util.Iterator;
import java.util.List;

public class SearchLiveControlActivity extends SearchActivity {
	
	private LiveControlSearchListAdapter liveControlAdapter;
	private AgentsInfo                   agentsInfo;
	/**
	 * Set by any add or remove, even one that undoes an earlier change; it is read only in finish.
	 */
	private boolean                      agentsChanged = false;
	
	@Override
	protected void showSearchResult(List<UserCard> list) {
		updateLiveControlList(list);
		updateViewState(false, liveControlAdapter != null && liveControlAdapter.getItemCount() > 0);
	}
	
	public boolean isAgent(long uid) {
		return null != agentsInfo && agentsInfo.isAgent(uid);
	}
	
	protected void updateLiveControlList(List<UserCard> list) {
		if (liveControlAdapter != null) {
			long uid = UserManager.getUid();
			// The caller's own card is removed from the given list in place before the list is
			// handed to the adapter.
			Iterator<UserCard> itr = list.iterator();
			while (itr.hasNext()) {
				UserCard u = itr.next();
				if (u.getUid() == uid) {
					itr.remove();
				}
			}
			liveControlAdapter.setCards(list);
		}
	}
	
	public void addAgent(UserCard user) {
		if (agentsInfo == null) {
			agentsInfo = new AgentsInfo();
		}
		agentsInfo.addAgent(user);
		agentsChanged = true;
	}
	
	@Override
	public void finish() {
		if (agentsChanged) {
			setResult(Activity.RESULT_OK);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		super.finish();
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		
		// agentsInfo is set before super.onCreate, so it is ready when the base class builds the
		// adapter and views. A missing extra starts an empty set.
		AgentsInfo info = (AgentsInfo) getIntent().getSerializableExtra("data");
		if (info == null) {
			info = new AgentsInfo();
		}
		agentsInfo = info;
		
		super.onCreate(savedInstanceState);
	}
	
	public void removeAgent(long uid) {
		if (agentsInfo == null) {
			agentsInfo = new AgentsInfo();
		}
		agentsInfo.removeAgent(uid);
		agentsChanged = true;
	}
	
	@Override
	protected RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter() {
		if (liveControlAdapter == null) {
			liveControlAdapter = new LiveControlSearchListAdapter(this);
		}
		return liveControlAdapter;
	}
	
	@Override
	protected void clearSearchResult() {
		if (liveControlAdapter != null) {
			liveControlAdapter.setCards(null);
			updateViewState(false, liveControlAdapter != null && liveControlAdapter.getItemCount() > 0);
		}
	}
	
	@Override
	public String getSource() {
		// Empty source; this class's createAdapter never calls getSource.
		return "";
	}
}
