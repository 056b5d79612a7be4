/*
 * Binds one ranking row (rank, score text, avatar, name and a follow button) from the UserInfoDTO
 * at a given list position. bindRank fills the views and installs click listeners that capture
 * that row's entry. The follow listener calls PersonalInfoHandler.followWithParams, whose callback
 * reaches updateFollowState to redraw the button on the main thread. Invisible users get a
 * substitute nickname and avatar from NobilityUtil and a hidden follow button, and tapping their
 * avatar opens no profile.
 */
package chat.meme.inke.answer.view.adapter.holder;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.answer.model.entity.RankingEntity.UserInfoDTO;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.List;

import app.scheduler.Schedulers;
import rx.Observable;
import rx.functions.Action1;

import rx.android.schedulers.AndroidSchedulers;

public class RankingListHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ranking_label)
    AppCompatTextView rankingLabel;
    @BindView(R.id.ranking_head)
    MeMeDraweeView rankingHead;
    @BindView(R.id.user_name)
    AppCompatTextView userName;
    @BindView(R.id.add_favor)
    FollowAnimView addFavor;
    @BindView(R.id.ranking_number)
    AppCompatTextView rankingNumber;
    /**
     * Used for resource lookups, for string formatting and for starting the profile activity.
     */
    private final Context context;

    public RankingListHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // Must run before bindRank, because every annotated view field stays null until
        // ButterKnife assigns it.
        ButterKnife.bind(this, itemView);
    }

    private void onFavorClick(UserInfoDTO info, View v) {
        // Only an entry whose followed value is 0 sends a request, with FollowParams(uid, 1);
        // entries at 1 or -1 ignore the tap.
        if (info.getFollowed() == 0) {
            PersonalInfoHandler.followWithParams(new FollowParams(info.getUid(), 1), (anim, isFollowed) -> updateFollowState(v, anim, isFollowed), "live_answer", null);
        }
    }

    private void onAvatarClick(UserInfoDTO info, View v) {
        // An entry with invisible equal to 1 never opens the profile page.
        if (info.getInvisible() != 1) {
            GeneralUserInfoActivity.start(context, info.getUid());//个人信息页面
        }
    }

    public void bindRank(List<UserInfoDTO> infoDTOs, int position) {
        UserInfoDTO info = infoDTOs.get(position);
        // Concatenating with an empty string makes setText receive text rather than an int, which
        // it would read as a resource id.
        rankingLabel.setText(info.getRank() + "");
        // The score is passed as text into the week_rank_win format; for example, a score of 12
        // fills its placeholder with "12".
        rankingNumber.setText(String.format(context.getResources().getString(R.string.week_rank_win), info.getScore() + ""));
        switch (info.getFollowed()) {//0:没有关注  1:已经关注
            // There is no default branch, so any value other than -1, 0 or 1 leaves the button as
            // an earlier bind set it.
            case -1:
                addFavor.setVisibility(View.INVISIBLE);//连关注按钮都隐藏了
                break;
            case 0:
                addFavor.setImageForState(false, R.drawable.cmn_btn_follow_line_black, R.drawable.cmn_btn_following_line_black);
                addFavor.setVisibility(View.VISIBLE);
                break;
            case 1:
                addFavor.setImageForState(true, R.drawable.cmn_btn_follow_line_black, R.drawable.cmn_btn_following_line_black);
                addFavor.setVisibility(View.VISIBLE);
                break;
        }
        if (info.getInvisible() == 1) {//对方是否隐身
            userName.setText(NobilityUtil.getHiddenNickname(context, info.getUid()));//用户隐身,获取对方昵称
            rankingHead.setImageResource(NobilityUtil.getCommentInvisibleAvatarResId());//用户隐身获取对方头像
            // This overrides whatever the switch set, so an invisible user never shows a follow
            // button.
            addFavor.setVisibility(View.INVISIBLE);
        } else {
            ImageLoader.with(rankingHead).load(info.getAvatar());
            userName.setText(info.getNick());
            // Visibility is set again because a recycled holder may have been hidden by an earlier
            // invisible row; -1 still keeps it hidden.
            addFavor.setVisibility(info.getFollowed() == -1 ? View.INVISIBLE : View.VISIBLE);
        }
        // Listeners are replaced on every bind so each closure holds this row's info rather than
        // one from a recycled position.
        addFavor.setOnClickListener(v -> onFavorClick(info, v));
        rankingHead.setOnClickListener(v -> onAvatarClick(info, v));
    }

    private void updateFollowState(View v, FollowAnimView followAnimView, boolean followed) {
        // The update is routed through an Observable so the image change runs on the main thread,
        // whatever thread the follow callback arrives on. The v used inside is the clicked follow
        // button, cast back to FollowAnimView.
        Observable.just(followed).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean followed) {
                ((FollowAnimView) v).setImageForState(followed, R.drawable.cmn_btn_follow_line_black, R.drawable.cmn_btn_following_line_black);
            }
        });
    }
}
