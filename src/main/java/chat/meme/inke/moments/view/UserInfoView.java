/*
 * Header row for a moment's author: it inflates view_user_info into itself and fills the portrait,
 * VIP-styled name, signature, location, gender icon and level from a UserCard. Most child views
 * are looked up lazily on first use, so setUserCard must run before setHighlighted, which uses the
 * portrait, level and gender views without a lookup. Follow, live tag and portrait clicks act on
 * the card last bound, and sourceId and sourceType from setSource go into follow requests.
 * Highlighted mode hides level and gender, recolours the name and blocks the profile link.
 */
package chat.meme.inke.moments.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.svip.VipTextView;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;

import app.tourist.TouristManager;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import org.greenrobot.eventbus.EventBus;

import app.model.LongStringPair;

import app.util2.DisplayUtil;

public class UserInfoView extends ConstraintLayout {

    VipTextView userNameView;
    TextView topTagView;
    private MeMeDraweeView portraitView;
    private TextView signatureView;
    private TextView locationView;
    private ImageView genderIconView;
    private LevelView levelView;
    private ImageView actionIconView;
    private ImageView followView;
    private View liveTagView;
    /**
     * Set by bindUserCard; decides whether setUserCard and setHighlighted touch the gender icon.
     */
    private boolean showGender = true;

    /**
     * Both stay 0 until setSource is called; they are sent with follow requests.
     */
    private int sourceId = 0;
    private int sourceType = 0;

    /**
     * While true, portrait taps do not open the profile.
     */
    private boolean highlighted;

    private UserCard userCard;


    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_user_info, this, true);
        userNameView = findViewById(R.id.user_name);
        if(LocaleHelper.isEnglishLocale()) {
            userNameView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        topTagView = findViewById(R.id.top_tag);
    }

    public void setSource(int sourceId, int sourceType) {
        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }

    public void bindUserCard(UserCard card, boolean showGender) {
        // showGender is stored first because setUserCard reads it.
        this.showGender = showGender;
        setUserCard(card);
    }

    public void bindFollowAction(final long momentId) {
        // Needs a bound card; with none it returns and leaves the follow button as it was.
        if (userCard == null) return;
        if (followView == null) {
            followView = (ImageView) findViewById(R.id.follow_view);
        }
        // No follow button is shown on the viewer's own card.
        if (userCard.getUid() == UserManager.getUid()) {
            followView.setVisibility(View.GONE);
            return;
        }
        followView.setVisibility(View.VISIBLE);
        boolean hasFollow = PersonalInfoHandler.isFollowing(userCard.getUid());
        // The button ends up visible only for users not yet followed.
        if (hasFollow) {
            followView.setVisibility(View.GONE);
        } else {
            followView.setVisibility(View.VISIBLE);
        }
        // Also disabled while following, so a hidden button cannot fire.
        followView.setEnabled(!hasFollow);
        followView.setClickable(!hasFollow);
        followView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest users are stopped before anything changes.
                if (TouristManager.getInstance().blockGuestOperation(getContext())) {
                    return;
                }
                // Hidden before the request is sent; on failure the callback shows and re-enables
                // it.
                followView.setVisibility(GONE);
                // momentId is the one captured when bindFollowAction was called; the source values
                // are read at click time.
                FollowParams params = FollowParams.generateMomentsFollow(userCard.getUid(), momentId, sourceId, sourceType);
                PersonalInfoHandler.followWithParams(params, new PersonalInfoHandler.FollowListener() {
                    @Override
                    public void onActionResult(FollowAnimView followAnimView, boolean success) {
                        if (!success) {
                            followView.setVisibility(VISIBLE);
                            followView.setEnabled(true);
                            followView.setClickable(true);
                        }
                    }
                }, null, null);
            }
        });
    }

    public void setLiveTagVisible(final boolean visible) {
        if (liveTagView == null) {
            liveTagView = findViewById(R.id.live_tag);
        }
        liveTagView.setVisibility(visible ? VISIBLE : GONE);
        liveTagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // visible is captured per call, so a listener set while hidden never posts; a
                // click posts the card's uid paired with the string moment on the EventBus.
                if (userCard != null && visible) {
                    EventBus.getDefault().post(new LongStringPair(userCard.getUid(),"moment"));
                }
            }
        });
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        levelView.setVisibility(highlighted ? GONE : VISIBLE);
        if (showGender)
            genderIconView.setVisibility(!highlighted ? VISIBLE : GONE);
        // The name colour changes only when there is no card or its noble value is 1 or lower;
        // other cards keep their current colour.
        if (userCard == null || userCard.getNoble() <= 1) {
            userNameView.setTextColor(getResources().getColor(highlighted ? R.color.brand_color : R.color.new_text_main_color));
        }
        if (highlighted) {
            // The portrait gets a plain circle; turning highlight off leaves it, and setUserCard
            // loads the portrait again.
            portraitView.setImageResource(R.drawable.bg_circle_ffdfeb);
        }
    }

    public void setActionIconVisible(boolean visible) {
        if (actionIconView == null) {
            actionIconView = findViewById(R.id.context_action);
        }
        actionIconView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setShowTopTag(boolean visible) {
        if (topTagView == null) return;
        topTagView.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            // With the tag shown the name is limited to 90 dp, otherwise to 156 dp.
            userNameView.setMaxWidth(DisplayUtil.dpToPx(90));
        } else {
            userNameView.setMaxWidth(DisplayUtil.dpToPx(156));
        }
    }

    public void setTime(String dateStr) {
        if (signatureView == null) {
            signatureView = (TextView) findViewById(R.id.signature);
        }
        // Writes into the signature view, so it replaces the description from setUserCard, and a
        // later setUserCard overwrites the time.
        signatureView.setText(dateStr);
    }

    public void setUserCard(final UserCard userCard) {
        // The card must be non-null, since its getters are called directly.
        this.userCard = userCard;
        if (portraitView == null) {
            portraitView = (MeMeDraweeView) findViewById(R.id.user_portrait);
        }
        if (signatureView == null) {
            signatureView = (TextView) findViewById(R.id.signature);
        }
        if (locationView == null) {
            locationView = (TextView) findViewById(R.id.location);
        }
        if (genderIconView == null) {
            genderIconView = (ImageView) findViewById(R.id.gender_icon);
        }
        if (levelView == null) {
            levelView = (LevelView) findViewById(R.id.level_panel);
        }
        // An empty portrait URL falls back to default_head.
        if (!TextUtils.isEmpty(userCard.getPortraitUrl())) {
            ImageLoader.with(portraitView).load(userCard.getPortraitUrl());
        } else {
            ImageLoader.with(portraitView).loadResource(R.drawable.default_head);
        }
        userNameView.setVipEffectEnable(true);
        userNameView.setBackground(null);
        userNameView.setVipText(userCard.getNickName(), userCard.getUserRole());
        String des = userCard.getDescription();
        if (TextUtils.isEmpty(des)) des = getContext().getString(R.string.signnature_null);
        signatureView.setText(des);
        locationView.setText(userCard.getLocation());

        if (showGender) {
            genderIconView.setVisibility(View.VISIBLE);
            genderIconView.setImageResource(AppUtils.getGenderIcon(userCard.getGender()));
        } else {
            genderIconView.setVisibility(View.GONE);
        }
        levelView.setLevel(userCard.getLevel());

        // The listener uses the card captured here and reads highlighted at click time: own
        // profile and highlighted mode do nothing, guests are stopped, and others open
        // GeneralUserInfoActivity.
        portraitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userCard.getUid() == UserManager.getUid() || highlighted) {
                    return;
                }
                if (TouristManager.getInstance().blockGuestOperation(getContext())) {
                    return;
                }
                GeneralUserInfoActivity.start(getContext(), userCard.getUid());
            }
        });
    }
}
