/*
 * Response whose giftLevel maps gift ids to level info; the presenter merges this map into the
 * cache.
 */
package chat.meme.inke.gift.level.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.response.CodeFpnnResponse;

import com.google.gson.internal.LinkedTreeMap;

@Keep
public class LevelGiftResponse extends CodeFpnnResponse {
    public LinkedTreeMap<Long, LevelInfo> giftLevel;
}
