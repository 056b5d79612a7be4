/*
 * Row view showing a user's nickname, level and avatar. Its child views are bound by ButterKnife
 * when inflation finishes, so setUser works only after onFinishInflate.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.bean.response.UserInfo;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class RedPacketRankCell extends RelativeLayout {
  @BindView(R.id.rankImage) ImageView rankImage;
  @BindView(R.id.rankText) TextView rankText;
  @BindView(R.id.avatar) MeMeDraweeView avatarImage;
  @BindView(R.id.nickname) TextView nicknameText;
  @BindView(R.id.levelView) LevelView levelView;
  private UserInfo user;

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);
  }

  protected RedPacketRankCell() {
    super(null);
  }

  public RedPacketRankCell(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Keeps the user for getUser. An empty portrait URL loads the default_head drawable directly;
   * otherwise the URL is loaded with default_head as placeholder. rankImage and rankText are left
   * unchanged.
   */
  public void setUser(UserInfo user) {
    this.user = user;
    nicknameText.setText(user.getNickName());
    levelView.setLevel(user.getLevel());
    if(TextUtils.isEmpty(user.getPortraitUrl())){
      ImageLoader.with(avatarImage).loadResource(R.drawable.default_head);
    }else {
      ImageLoader.with(avatarImage)
        .placeholder(R.drawable.default_head)
        .load(user.getPortraitUrl());
    }
  }

  public UserInfo getUser() {
    return user;
  }
}
