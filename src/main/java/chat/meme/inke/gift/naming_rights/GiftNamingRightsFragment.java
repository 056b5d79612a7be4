/*
 * Shows a gift's naming-rights banner: the holder's portrait plus one of two modes. Point mode
 * shows an activity message. Grab mode shows a prompt and a button, and tapping the banner opens
 * the naming web page. Rights come from NamingRightsManager: they are read once when the view is
 * created, then pushed through onNamingRightChanged while the fragment is registered, until
 * onDestroyView removes it. Every update first passes isReady, and without setGift both refreshes
 * and change events do nothing.
 */
package chat.meme.inke.gift.naming_rights;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.naming_rights.model.NamingRights;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.UrlParamUtils;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import gift3.NamingRightsManager;

import scheme.SchemeRouter;
import scheme.SchemeUri;

public class GiftNamingRightsFragment extends Fragment implements GiftNamingRightsChangeListener {

    /**
     * The gift whose rights are shown; while it is null, refreshes and change events are no-ops.
     */
    private IGiftItem gift;

    /**
     * The parent passed to onCreateView, not the inflated layout. Its visibility gates updates,
     * and it carries the banner click handler.
     */
    private ViewGroup container;
    private SimpleDraweeView portraitView;
    private TextView messageView;
    private View rightsButton;
    private TextView actMsgView;

    /**
     * Shortens names longer than 8 characters to their first 7 plus "...", so "abcdefghij" becomes
     * "abcdefg...". Names of 8 or fewer characters, and null or empty names, are returned
     * unchanged.
     */
    private String truncateName(String name) {
        if (!TextUtils.isEmpty(name) && name.length() > 8) {
            name = name.substring(0, 7) + "...";
        }

        return name;
    }

    @SuppressLint("StringFormatMatches")
    private void showPointRights(NamingRights namingRights) {
        // Point mode: hides the grab prompt and button, shows the activity message, and clears the
        // container click so tapping does nothing. Only actMsgView is checked, since all views are
        // looked up together in onViewCreated.
        if (actMsgView == null) {
            return;
        }
        rightsButton.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        actMsgView.setVisibility(View.VISIBLE);
        container.setOnClickListener(null);

        if (namingRights != null) {
            // The viewer's own uid is checked first and gets the "naming" text. Any other positive
            // uid shows that holder's nickname, or the hidden noble name if the holder is
            // invisible. A uid of 0 or less means no holder, so emptyActMsg is shown.
            if (namingRights.uid == UserManager.getUid()) {
                actMsgView.setText(R.string.naming_banner_naming);
            } else if (namingRights.uid > 0) {
                String nick = namingRights.invisible ?
                        truncateName(NobilityUtil.getHiddenNickname(getContext(), namingRights.uid)) : truncateName(namingRights.nickName);
                actMsgView.setText(getString(R.string.rank_namingright, nick));
            } else {
                actMsgView.setText(namingRights.emptyActMsg);
            }

            // Invisible holders never show their real portrait. A URL is swapped for the default
            // noble image, and without a URL the invisible-avatar drawable is used.
            if (!TextUtils.isEmpty(namingRights.portraitUrl)) {
                ImageLoader.with(portraitView).load(namingRights.invisible ?
                        NobilityUtil.getDefaultImageUrl() : namingRights.portraitUrl);
            } else {
                ImageLoader.with(portraitView).loadResource(namingRights.invisible ?
                        R.drawable.ic_noble_invisble_avatar : R.drawable.gift_naming_portrait);
            }
        } else {
            // With no rights record, the default portrait is loaded and the message text is left
            // as it was.
            ImageLoader.with(portraitView).loadResource(R.drawable.gift_naming_portrait);
        }
    }

    @SuppressLint("StringFormatMatches")
    private void showGrabRights(NamingRights namingRights) {
        if (messageView == null) {
            return;
        }
        if (namingRights != null) {
            // diff is how far the holder's num is ahead of the viewer's selfNum, and the prompt is
            // formatted with diff + 1. For example, num 10 and selfNum 4 give 7.
            int diff = namingRights.num - namingRights.selfNum;
            if (namingRights.uid == UserManager.getUid()) {
                messageView.setText(R.string.naming_banner_naming);
            } else if (namingRights.uid > 0 && diff >= 0) {
                messageView.setText(getString(R.string.naming_banner_grab1, diff + 1));
            } else {
                messageView.setText(R.string.naming_banner_grab2);
            }
            if (!TextUtils.isEmpty(namingRights.portraitUrl)) {
                ImageLoader.with(portraitView).load(namingRights.invisible ?
                        NobilityUtil.getDefaultImageUrl() : namingRights.portraitUrl);
            } else {
                ImageLoader.with(portraitView).loadResource(namingRights.invisible ?
                        R.drawable.ic_noble_invisble_avatar : R.drawable.gift_naming_portrait);
            }
        } else {
            ImageLoader.with(portraitView).loadResource(R.drawable.gift_naming_portrait);
        }
        // Visibility and the click handler are set after the content, so even a null record shows
        // the grab prompt with its existing text.
        actMsgView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        rightsButton.setVisibility(View.VISIBLE);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNamingPage();
            }
        });
    }

    /**
     * Builds the popup URL in order: the web host path resolved by ImageLoader, then a giftId
     * query when a gift is set, then the common params, then the popup scheme prefix. The result
     * is handed to SchemeRouter. With no context it does nothing.
     */
    void openNamingPage() {
        if (getContext() == null) {
            return;
        }

        String url = ImageLoader.resolveUrl(FlavorConfig.getWebBaseHost() + "/v3/misc/naming");
        if (gift != null) {
            url += "?giftId=" + gift.getId();
        }
        url = UrlParamUtils.appendCommonParams(url);
        url = SchemeUri.SCHEMA_POPUP_URL.getUri() + url;
        SchemeRouter.handleUrlOnMain(getContext(), url);
    }

    /**
     * Reads the current record for the gift and picks the mode from isPoint. A null messageView
     * means the view has not been created yet.
     */
    public void refreshRights() {
        if (!isReady()) {
            return;
        }
        if (gift == null || messageView == null) {
            return;
        }
        NamingRights namingRights = NamingRightsManager.getInstance().getNamingRights(gift.getId());
        if (namingRights.isPoint) {
            showPointRights(namingRights);
        } else {
            showGrabRights(namingRights);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the parent for isReady and the click handler; attachToRoot is false, so the
        // fragment manager adds the returned view itself.
        this.container = container;
        return inflater.inflate(R.layout.fragment_gift_naming_rights, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters so change events stop once the views are gone; this pairs with addListener
        // in onViewCreated.
        NamingRightsManager.getInstance().removeListener(this);
    }

    @Override
    public void onNamingRightChanged(long giftId, NamingRights rights) {
        if (!isReady()) {
            return;
        }
        // Events for other gifts are ignored; the mode choice matches refreshRights but uses the
        // pushed record.
        if (gift == null || gift.getId() != giftId) {
            return;
        }
        if (rights.isPoint) {
            showPointRights(rights);
        } else {
            showGrabRights(rights);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        portraitView = view.findViewById(R.id.naming_rights_iv);
        messageView = view.findViewById(R.id.naming_rights_msg_tv);
        rightsButton = view.findViewById(R.id.naming_rights_btn);
        actMsgView = view.findViewById(R.id.naming_act_msg_tv);

        // The first draw happens before registering, so any change after that arrives as an event.
        refreshRights();
        NamingRightsManager.getInstance().addListener(this);
    }

    private boolean isReady() {
        // True only with a context, a visible parent container, and an attached fragment. Updates
        // skipped while the container is hidden are not replayed until refreshRights is called
        // again.
        return getContext() != null & container != null && (container.getVisibility() == View.VISIBLE) && !isDetached();
    }

    /**
     * Only stores the gift; call refreshRights afterwards if the view already exists.
     */
    public void setGift(IGiftItem gift) {
        this.gift = gift;
    }
}
