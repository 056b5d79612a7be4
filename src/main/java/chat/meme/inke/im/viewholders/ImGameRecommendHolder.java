/*
 * Renders a chat message that recommends games. It shows the current user's avatar, an optional
 * opponent avatar, an animated image, and a horizontal list of game cards taken from the message's
 * InteractionListAttachment. bind reads both the click listener and the recommend data, so callers
 * must set them first. bind then resets the list and the close button, and rebuilds them only when
 * the attachment holds a non-empty list. Tapping close records the current time in a preference
 * store and posts a GameRecommendCloseEvent that carries the message.
 */
package chat.meme.inke.im.viewholders;

import imaging.ImageRequestOptions;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import chat.meme.inke.game.chat.OnTorreNorClickListener;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.im.chat.game.ChatRecommendGameAdapter;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import event.GameRecommendCloseEvent;

import app.user.info.InteractionListAttachment;
import app.user.info.UserInfoModule;

import app.im.model.NimMessageModel;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import app.click.ThrottledClickListener;

public class ImGameRecommendHolder extends ImBaseMessageHolder
{
    @BindView(R.id.opp_avatar_view)
    MeMeDraweeView oppPortraitView;

    @BindView(R.id.avatar_view)
    MeMeDraweeView portraitView;

    @BindView(R.id.avatar_webp_view)
    MeMeDraweeView webpAnimView;

    @BindView(R.id.game_card_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.close_button)
    View closeView;

    /**
     * A new instance replaces this on each bind that finds cards.
     */
    private ChatRecommendGameAdapter adapter;
    private OnTorreNorClickListener  onTorreNorClickListener;

    public void bind(NimMessageModel message, long serverTime)
    {
        this.message = message;

        // One options object serves both avatars: a circular crop with a 2dp white border.
        ImageRequestOptions options = new ImageRequestOptions();
        options.setRoundAsCircle(true);
        options.setBorderColor(Color.parseColor("#ffffff"));
        options.setBorderWidth(DisplayUtil.dpToPx(2.0F));

        ImageLoader.with(portraitView).options(options).placeholder(R.drawable.default_head).load(PersonalInfoHandler.getUserInfo().getUserPortraitUrl());

        // The opponent avatar loads only if setRecommendData supplied data beforehand; otherwise
        // oppPortraitView is left untouched by this bind.
        if (recommendData != null)
        {
            ImageLoader.with(oppPortraitView).options(options).placeholder(R.drawable.default_head).load(recommendData.getAvatar());
        }

        ImageLoader.with(webpAnimView).loadResource(R.drawable.im_game_recommend_anim);

        // These are reset first, so a recycled holder shows no cards or close action from a
        // previous message, even when bind returns early below.
        recyclerView.setAdapter(null);
        closeView.setOnClickListener(null);

        InteractionListAttachment interactionListAttachment = null;
        if (message.getAttachment2() == null)
        {
            return;
        }
        // A failed cast is caught and printed, which leaves the attachment null so the next check
        // returns.
        try
        {
            interactionListAttachment = (InteractionListAttachment) message.getAttachment2();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (interactionListAttachment == null)
        {
            return;
        }

        List<InteractionListInfo> interactionListInfoList = interactionListAttachment.interactions;

        // With a null or empty list, the adapter and close listener stay cleared.
        if (interactionListInfoList != null && !interactionListInfoList.isEmpty())
        {
            recyclerView.setLayoutManager(new LinearLayoutManager(BaseApplication.getAppContext(), RecyclerView.HORIZONTAL, false));
            adapter = new ChatRecommendGameAdapter();
            adapter.setData(interactionListInfoList, message);
            // The listener is read here, when the adapter is created, so setGameClickListener must
            // run before bind to take effect.
            adapter.setOnTorreNorClickListener(onTorreNorClickListener);
            recyclerView.setAdapter(adapter);

            closeView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Stores the close time in milliseconds under a fixed key in the store named
                    // sp_logout_not_clear, then notifies EventBus subscribers with this message.
                    PreferenceStore2.getInstance("sp_logout_not_clear").putLong("SP_IM_GAME_RECOMMEND_CLOSE", System.currentTimeMillis());

                    EventBus.getDefault().post(new GameRecommendCloseEvent(message));
                }
            }));
        }
    }

    private UserInfoModule recommendData;
    private int               position;

    /**
     * Call this before bind to supply the opponent whose avatar bind shows; position is stored
     * alongside it.
     */
    public void setRecommendData(UserInfoModule recommendData, int position)
    {
        this.recommendData = recommendData;
        this.position = position;
    }

    public ImGameRecommendHolder(@NonNull View itemView)
    {
        super(itemView);
    }

    public void setGameClickListener(OnTorreNorClickListener onTorreNorClickListener)
    {
        this.onTorreNorClickListener = onTorreNorClickListener;
    }
}
