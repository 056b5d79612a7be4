/*
 * Gson model of a family's home data, extending FamilyBaseInfo with group, subscription and
 * payment fields. Payment text is stored per platform and per locale and is picked out at read
 * time. @Keep stops code shrinking from renaming the fields Gson fills by reflection. Integer
 * flags from the server become booleans in the getters.
 */
package chat.meme.inke.family.index;

import androidx.annotation.Keep;

import chat.meme.inke.family.model.FamilyBaseInfo;
import chat.meme.inke.pay.simple_pay.SimpleProductInfo;
import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.TreeMap;

@Keep
public class FamilyInfo extends FamilyBaseInfo {

    /**
     * Payment details for one platform. desc and discountDesc map a locale tag to text, and the
     * getters look up the current LocaleHelper tag. They return null when the map is absent or has
     * no entry for that tag.
     */
    @Keep
    public static class PaymentInfo implements Serializable {
        private TreeMap<String, String> desc;
        private TreeMap<String, String> discountDesc;
        private String depositId;
        private String depositKey;
        private TreeMap<String, SimpleProductInfo> channelPay;


        public String getDiscountStr() {
            if (discountDesc == null) {
                return null;
            }
            return discountDesc.get(LocaleHelper.getLocaleTag());
        }

        public String getPricePeriod() {
            if (desc == null) {
                return null;
            }
            return desc.get(LocaleHelper.getLocaleTag());
        }

        public TreeMap<String, SimpleProductInfo> getChannelPay() {
            return channelPay;
        }

        public String getDepositId() {
            return depositId;
        }

        public String getDepositKey() {
            return depositKey;
        }
    }

    /**
     * Keyed by platform name; getPayInfo reads only the "android" entry.
     */
    private TreeMap<String, PaymentInfo> payinfo;
    @SerializedName("modify_roles")
    private List<Integer> modifyRoles;
    /**
     * 成员数
     */
    @SerializedName("userCnt")
    private int userCount;

    private boolean groupOpen;

    private boolean isInGroup;

    private List<String> tids;

    private int levelLimit;

    /**
     * Raw int flag; getIsAsked treats exactly 1 as asked.
     */
    private int isAsked;

    private boolean isMyFamily;

    /**
     * Raw int flag; hasSubbed treats exactly 1 as subscribed.
     */
    private int subStatus;

    private int groupMaxCnt;

    private int groupUserCnt;

    @SerializedName("audit_status")
    private List<Integer> auditStatus;

    public PaymentInfo getPayInfo() {
        if (payinfo != null) {
            return payinfo.get("android");
        }
        return null;
    }

    public boolean isMyFamily() {
        return isMyFamily;
    }

    /**
     * Any value other than 1, such as 0 or 2, yields false.
     */
    public boolean hasSubbed() {
        return subStatus == 1;
    }

    public List<Integer> getModifyRoles() {
        return modifyRoles;
    }

    public int getUserCount() {
        return userCount;
    }

    public boolean isGroupOpen() {
        return groupOpen;
    }

    public List<String> getTids() {
        return tids;
    }

    public int getLevelLimit() {
        return levelLimit;
    }

    public boolean getIsAsked() {
        return isAsked == 1;
    }

    public int getGroupMaxCnt() {
        return groupMaxCnt;
    }

    public int getGroupUserCnt() {
        return groupUserCnt;
    }

    public List<Integer> getAuditStatus() {
        return auditStatus;
    }

    public boolean isInGroup() {
        return isInGroup;
    }

    /**
     * Takes the raw int, so pass 1 to make getIsAsked return true.
     */
    public void setIsAsked(int isAsked) {
        this.isAsked = isAsked;
    }

    public void setMyFamily(boolean myFamily) {
        isMyFamily = myFamily;
    }
}
