/*
 * Response body for an unfollow call that adds one switchStatus flag to the FpnnResponse base.
 */
package chat.meme.inke.bean.response;

import androidx.annotation.Keep;

import chat.meme.inke.responsep.FpnnResponse;

@Keep
public class UnfollowResp extends FpnnResponse {
    public boolean switchStatus;
}
