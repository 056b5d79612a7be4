/*
 * Shows the membership-management screen, listing the periods of the current user's VIP and SVIP
 * memberships. initView reads the user info once and checks the user role separately for VIP and
 * SVIP. It shows or hides each membership card's group of views with the shared show and hide
 * actions, and fills in start and end times only for the cards it shows. The help-center label is
 * underlined and opens the help center when tapped. All bound fields must already be set when
 * initView runs.
 */
package chat.meme.inke.svip;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Action;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;
import butterknife.ViewCollections;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;

import com.chika.live.R;

import title.VipViewHelper;

import java.util.List;

public class SVipManagerFragment extends BaseFragment {
    /**
     * GONE removes each view from layout rather than just hiding it, so a hidden card leaves no
     * empty space; the index argument is unused.
     */
    static final Action<View> hideAction = new Action<View>() {
        @Override public void apply(View view, int index) {
            view.setVisibility(View.GONE);

        }
    };
    static final Action<View> showAction = new Action<View>() {
        @Override public void apply(View view, int index) {
            view.setVisibility(View.VISIBLE);
        }
    };
    @BindView(R.id.vip_start_time)
    TextView vipStartTime;
    @BindView(R.id.vip_end_time)
    TextView vipEndTime;
    @BindView(R.id.svip_start_time)
    TextView svipStartTime;
    @BindView(R.id.svip_end_time)
    TextView svipEndTime;

    @OnClick(R.id.help_center)
    void onHelpCenterClick(){
        VipViewHelper.openHelpCenter(getActivity());
    }

    @BindView(R.id.help_center)
    TextView helpView;
    /**
     * The group includes the same start and end time views bound singly above, so hiding the card
     * also hides those fields.
     */
    @BindViews({
        R.id.vip_card_bg,R.id.vip_start_time,
            R.id.vip_end_time,R.id.vip_title,
            R.id.vip_start_time_txt, R.id.vip_end_time_txt
    }) List<View> vipCard;
    @BindViews({
            R.id.svip_card_bg,R.id.svip_start_time,
            R.id.svip_end_time,R.id.svip_title,
            R.id.svip_start_time_txt, R.id.svip_end_time_txt
    }) List<View> svipCard;

    @Override protected void onInitialize(PageState state, @Nullable Bundle savedInstanceState) {
        
    }

    @Override protected void initView() {
        setTitleText3(R.string.membership_manage);
        setDefaultNavigation();
        // The user info must be non-null here, since its role is read directly on the next line.
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        // The two checks are independent, so a role passing both shows both cards, and a role
        // passing neither hides both.
        boolean isVipType = VipViewHelper.isVipLevel(userInfo.getUserRole());
        boolean isSvipType = VipViewHelper.isSvipLevel(userInfo.getUserRole());

        ViewCollections.run(svipCard,isSvipType ? showAction : hideAction);
        if (isSvipType){
            svipStartTime.setText(userInfo.getSVipBeginTimeStr());
            svipEndTime.setText(userInfo.getSVipEndTimeStr());
        }

        // Text is set only on shown cards; a hidden card keeps whatever text its views already
        // had.
        ViewCollections.run(vipCard,isVipType ? showAction : hideAction);
        if (isVipType){
            vipStartTime.setText(userInfo.getVipBeginTimeStr());
            vipEndTime.setText(userInfo.getVipEndTimeStr());
        }
        // setFlags replaces the paint's existing flags, so the underline flag is combined with the
        // current ones.
        helpView.getPaint().setFlags(helpView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

    }

    @Override protected void onShow() {

    }

    @Override protected int getLayoutRes() {
        return R.layout.fragment_svip_manager;
    }


}
