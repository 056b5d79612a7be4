/*
 * Builds a single row of share buttons inside this layout and sends each tap either to the
 * EventBus or to a ShareHandler. The constructor inflates the layout, binds the RecyclerView and
 * fills it straight away, so the view is ready as soon as it is inflated from XML. The adapter
 * callback calls dispatchShare, which needs setShareManage to have been called for every
 * destination except More.
 */
package chat.meme.inke.answer.view.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import chat.meme.inke.answer.view.adapter.ResurgenceShareAdapter;
import chat.meme.inke.bean.ShareButtonBean;
import chat.meme.inke.manager.ShareButtonManager;
import chat.meme.inke.utils.share.ShareHandler;

import com.chika.live.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import app.model.ManagerRefTextHolder;

import share.ShareItem;

public class AnswerShareView extends LinearLayout {

  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;

  private Unbinder unbinder;
  private ShareHandler shareManager;

  /**
   * Takes the first three saved share destinations in order and then always adds More, so the list
   * holds one to four entries for the four-column grid. For example, five saved destinations give
   * the first three plus More, while none, or a null list, give just More.
   */
  private void loadShareButtons() {
    ArrayList<ShareButtonBean> userSettings = new ShareButtonManager(true).getButtons();
    ArrayList<ShareButtonBean> buttons = new ArrayList<>();

    // at most three configured destinations, then the "more" entry
    if (userSettings != null && userSettings.size() > 0) {
      for (ShareButtonBean shareButton : userSettings) {
        buttons.add(shareButton);
        if (buttons.size() >= 3) {
          break;
        }
      }
    }

    buttons.add(new ShareButtonBean(ShareButtonManager.ShareDestination.More,
        R.drawable.share_ic_more, R.string.recharge_channel_more));

    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
    recyclerView.setLayoutManager(gridLayoutManager);
    ResurgenceShareAdapter resurgenceShareAdapter = new ResurgenceShareAdapter(getContext(), buttons, new ResurgenceShareAdapter.ShareCallBack() {
      @Override
      public void callback(ShareButtonBean buttonBean, String shareText) {
        dispatchShare(buttonBean, shareText);
      }
    });
    recyclerView.setAdapter(resurgenceShareAdapter);
  }

  public AnswerShareView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AnswerShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    // The layout is inflated without being attached and then added by hand, so its root becomes
    // one child of this layout.
    View view = layoutInflater.inflate(R.layout.answer_share_recyclerview, this, false);
    addView(view);
    unbinder = ButterKnife.bind(this, view);
    loadShareButtons();
  }

  /**
   * More is posted as a ShareItem for a subscriber. Every other destination goes to shareManager
   * together with the second argument exactly as passed, which the adapter callback fills with its
   * share text.
   */
  public void dispatchShare(ShareButtonBean buttonData, String userId) {
    switch (buttonData.getShareDestination()) {

      case More:
        EventBus.getDefault().post(new ShareItem(buttonData, userId));
        break;
      default:
        ManagerRefTextHolder holder = new ManagerRefTextHolder(buttonData.getShareDestination(), userId);
        shareManager.OnEvent(holder);
        break;
    }
  }

  public void setShareManage(ShareHandler shareManager) {
    this.shareManager = shareManager;
  }
}
