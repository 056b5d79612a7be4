package chat.meme.inke.shop.bean;

import androidx.annotation.Keep;

/**
 * Delivery details posted for a physical prize (postWelfareAddress). drawThingId is 0 for an
 * exchange and the won item's id for a lottery win.
 */
@Keep
public class WelfareAddressRequest {
    public String address;
    public int drawThingId;
    public String postalCode;
    public String email;
    public String name;
    public String phone;
}
