/*
 * Shows the more menu as a dialog holding a vertical list. setData must be called before the view
 * is built, because initView hands the stored models and listener to a new adapter; data set
 * afterwards does not reach the list.
 */
package chat.meme.inke.partyVideo;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseDialogFragment;
import chat.meme.inke.partyVideo.model.PartyVideoMoreModel;
import chat.meme.inke.partyVideo.tools.OnPartyVideoMoreListener;

import com.chika.live.R;

import java.util.List;

import app.util2.DisplayUtil;

public class PartyVideoMoreDialogFragment extends BaseDialogFragment {

  private PartyVideoMoreAdapter adapter;

  @BindView(R.id.dialog_content_rv)
  RecyclerView recyclerView;

  private OnPartyVideoMoreListener listener;

  @Override
  protected int getLayoutId() {
    return R.layout.dialog_video_more_fragment;
  }

  @Override
  protected void initData(@Nullable Bundle savedInstanceState) {
  }

  @Override
  protected void initView() {
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    adapter = new PartyVideoMoreAdapter();
    // Passes the models stored by setData; if they were null or empty the adapter stays empty.
    adapter.setModels(models);
    adapter.setListener(listener);
    recyclerView.setAdapter(adapter);
  }

  private List<PartyVideoMoreModel> models = null;

  @Override
  protected void initListener() {
  }

  @Override
  public void onDestroyView() {
    // Clears the listener on both the adapter and the fragment once the view is torn down, so taps
    // can no longer reach it and neither object holds it past the view.
    super.onDestroyView();
    if (adapter != null) {
      adapter.setListener(null);
    }
    this.listener = null;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The window is made immersive only when a dialog exists, because getDialog returns null when
    // the fragment is not shown as a dialog.
    if (getDialog() != null) {
      DisplayUtil.setWindowImmersive(getDialog().getWindow());
    }
  }

  public void setData(List<PartyVideoMoreModel> models,
                      OnPartyVideoMoreListener listener) {
    this.models = models;
    this.listener = listener;
  }
}
