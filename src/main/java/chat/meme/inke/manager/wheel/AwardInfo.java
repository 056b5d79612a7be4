/*
 * Gson model of one prize returned by the lucky-draw wheel, plus a static helper that turns a
 * prize's type and number into an icon and a display title for the UI. For gift and fragment
 * prizes, number is used as the gift id passed to GiftPoolManager.getGift. The helper falls back
 * to bundled drawables and strings at each step where a lookup comes back empty. AwardInfoList
 * wraps a list of these prizes for responses that carry only a list.
 */
package chat.meme.inke.manager.wheel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.gift.db.GiftDesc;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.responsep.FpnnResponse;

import com.chika.live.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import gift.GiftPoolManager;

import gift.download.GiftUrls;

import java.util.List;

public class AwardInfo extends FpnnResponse {
    /**
     * 礼物碎片
     */
    public static final int TYPE_GIFT_FRAG = 1;
    /**
     * 礼物
     */
    public static final int TYPE_GIFT = 0;
    /**
     * 福袋、盲盒
     */
    public static final int TYPE_BOX = 2;
    /**
     * 谢谢惠顾
     */
    public static final int TYPE_THANK = 3;

    public static final int SUBTYPE_WISH = 0;//心愿
    public static final int SUBTYPE_EXP = 1;//经验

    @Expose
    @SerializedName("type")
    public int type = 3;

    @SerializedName("subtype")
    @Expose
    public long subtype;

    @SerializedName("number")
    @Expose
    public long number;


    /**
     * Types 0 and 1 go through the gift pool and type 2 gets a fixed box icon. Every other value,
     * including 3 or an unknown type, falls to the no-win branch. Example: type 1 with an id that
     * is missing from the pool gives ic_liwu_h and the gift_shard string.
     */
    public static Pair<Drawable, String> getWheelInfo(long type, long number) {
        Context context = StreamingApplication.getLocalizedContext();
        String title = "";
        Drawable drawable = null;
        if (type == AwardInfo.TYPE_GIFT || type == AwardInfo.TYPE_GIFT_FRAG) {
            boolean isGiftFrag = (type == AwardInfo.TYPE_GIFT_FRAG ? true : false);
            GiftItem gift = GiftPoolManager.getInstance().getGift(number, true);
            if (gift == null) {
                drawable = (type == AwardInfo.TYPE_GIFT_FRAG) ? context.getResources().getDrawable(R.drawable.ic_liwu_h)
                        : context.getResources().getDrawable(R.drawable.ic_gift_cake);
                if (type == AwardInfo.TYPE_GIFT_FRAG) {
                    title = context.getString(R.string.gift_shard);
                } else {
                    title = context.getString(R.string.no_name_gift);
                }
            } else {
                String fragmentName = (type == AwardInfo.TYPE_GIFT_FRAG) ? GiftUrls.getFragmentSmallUrl(gift)
                        : GiftUrls.getMsgUrl(gift);
                // Drawable.createFromPath returns null when the file at that path is missing or
                // can't be decoded, so the cake icon stands in for it.
                drawable = Drawable.createFromPath(fragmentName);
                if (drawable == null) {
                    drawable = context.getResources().getDrawable(R.drawable.ic_gift_cake);
                }
                GiftDesc desc = gift.getDesc();
                if (desc == null) {
                    title = context.getString(isGiftFrag ? R.string.gift_shard : R.string.gift);
                } else {
                    if (isGiftFrag) {
                        title = desc.getFragmentName();
                    } else {
                        title = desc.getTitle();
                    }
                }
                // A description whose name is empty still gets the generic gift or shard title
                // here.
                if (TextUtils.isEmpty(title)) {
                    title = context.getString(type == AwardInfo.TYPE_GIFT_FRAG ? R.string.gift_shard : R.string.gift);
                }
            }
        } else if (type == AwardInfo.TYPE_BOX) {
            drawable = context.getResources().getDrawable(R.drawable.ic_liwu_h);
            title = context.getString(R.string.no_name_gift);
        } else {
            //谢谢惠顾
            drawable = context.getResources().getDrawable(R.drawable.image_empty_common);
            title = context.getString(R.string.no_win);
        }
        return new Pair(drawable, title);
    }

    public static class AwardInfoList extends FpnnResponse {
        @Expose
        @SerializedName("list")
        public List<AwardInfo> list;
    }

}
