/*
 * Response listing purchasable SVIP and VIP products in two separate lists, each made of
 * VipProduct entries deserialized by Gson. It and its entries implement Serializable so they can
 * be written with Java serialization. A list is null when the server omits its key.
 */
package chat.meme.inke.svip.bean;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 新的会员信息模型类
 */
public class VipInfoResp extends FpnnResponse implements Serializable{


    @Expose @SerializedName("svipList") private List<VipProduct> svipList;
    @Expose @SerializedName("vipList") private List<VipProduct> vipList;

    public List<VipProduct> getSvipList() {
        return svipList;
    }

    public List<VipProduct> getVipList() {
        return vipList;
    }

    public void setSvipList(List<VipProduct> svipList) {
        this.svipList = svipList;
    }

    public void setVipList(List<VipProduct> vipList) {
        this.vipList = vipList;
    }

    /**
     * One purchasable plan. Gson fills the fields from the server keys; the class has getters only
     * and no setters.
     */
    public static class VipProduct implements Serializable {


        @Expose @SerializedName("id") private int id;
        @Expose @SerializedName("price") private int price;
        /**
         * The key is spelled "mouths" and must match the server's field name exactly.
         */
        @Expose @SerializedName("mouths") private int mouths;
        @Expose @SerializedName("returnValue") private int returnValue;
        @Expose @SerializedName("text") private String text;
        @Expose @SerializedName("recommend") private int recommend;

        public int getId() {
            return id;
        }

        public int getMouths() {
            return mouths;
        }

        public int getPrice() {
            return price;
        }

        public int getReturnValue() {
            return returnValue;
        }

        /**
         * Only the value 1 counts as recommended; 0, 2 or any other number returns false.
         */
        public boolean isRecommend() {
            return recommend == 1;
        }
    }
}
