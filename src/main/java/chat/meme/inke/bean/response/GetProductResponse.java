/*
 * Product catalogue response. Body lists gateway keys in gateways_order, a map from string key to
 * GatewaysInfo, and a user flag for first purchase. Each GatewaysInfo holds its packages,
 * attributes and logo, and each GatewaysPackage is one priced product. Body, gateway and package
 * classes are Parcelable. Parceling descends from body into the gateways map and then into each
 * package list.
 */
package chat.meme.inke.bean.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetProductResponse extends FunbankBaseResponse implements Parcelable {
    public static final String KEY_BUNDLE_DIAMOND = "DIAMOND";

    @Expose
    @SerializedName("body")
    public GetProductBody body;

    /**
     * Only body is restored from the parcel. The inherited code and reason are neither written nor
     * read, so an unparceled copy has code 0 and reason null.
     */
    protected GetProductResponse(Parcel in) {
        body = in.readParcelable(GetProductBody.class.getClassLoader());
    }

    public static final Creator<GetProductResponse> CREATOR = new Creator<GetProductResponse>() {
        @Override
        public GetProductResponse createFromParcel(Parcel in) {
            return new GetProductResponse(in);
        }

        @Override
        public GetProductResponse[] newArray(int size) {
            return new GetProductResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the constructor: a single Parcelable entry for body, which writeParcelable
        // also accepts as null.
        dest.writeParcelable(body, flags);
    }

    public static class GetProductBody implements Parcelable {
        @Expose
        @SerializedName("gateways_order")
        public List<String> gateways_order;

        @Expose
        @SerializedName("gateways")
        public Map<String, GatewaysInfo> gateways;

        @Expose
        @SerializedName("user")
        public UserInfo user;

        /**
         * Reads gateways_order then gateways, mirroring writeToParcel. User is not parceled, so it
         * is null after a round trip.
         */
        protected GetProductBody(Parcel in) {
            gateways_order = in.createStringArrayList();
            // writeMap stored each GatewaysInfo value as a Parcelable, and readHashMap uses this
            // class loader to find GatewaysInfo and rebuild those values.
            gateways = in.readHashMap(GatewaysInfo.class.getClassLoader());
        }

        public static final Creator<GetProductBody> CREATOR = new Creator<GetProductBody>() {
            @Override
            public GetProductBody createFromParcel(Parcel in) {
                return new GetProductBody(in);
            }

            @Override
            public GetProductBody[] newArray(int size) {
                return new GetProductBody[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(gateways_order);
            dest.writeMap(gateways);
        }
    }

    /**
     * UserInfo is not Parcelable and never enters a parcel.
     */
    public static class UserInfo {
        @Expose
        @SerializedName("is_first_time_purchase")
        public boolean is_first_time_purchase;
    }

    public static class GatewaysInfo implements Parcelable {
        @Expose
        @SerializedName("packages")
        public List<GatewaysPackage> packages;

        @Expose
        @SerializedName("attributes")
        public Map<String, String> attributes;

        @Expose
        @SerializedName("logo")
        public String logoUrl;

        protected GatewaysInfo(Parcel in) {
            // writeList stored each package as a Parcelable, and readArrayList rebuilds them
            // through GatewaysPackage's CREATOR, found with this class loader.
            packages = in.readArrayList(GatewaysPackage.class.getClassLoader());
            attributes = in.readHashMap(HashMap.class.getClassLoader());
            logoUrl = in.readString();
        }

        public static final Creator<GatewaysInfo> CREATOR = new Creator<GatewaysInfo>() {
            @Override
            public GatewaysInfo createFromParcel(Parcel in) {
                return new GatewaysInfo(in);
            }

            @Override
            public GatewaysInfo[] newArray(int size) {
                return new GatewaysInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order packages, attributes, logoUrl must match the constructor.
            dest.writeList(packages);
            dest.writeMap(attributes);
            dest.writeString(logoUrl);
        }
    }

    public static class GatewaysPackage implements Parcelable {
        @Expose
        @SerializedName("product_id")
        public String product_id;

        @Expose
        @SerializedName("currency")
        public String currency;

        @Expose
        @SerializedName("currency_symbol")
        public String currencySymbol;

        @Expose
        @SerializedName("amount")
        public String amount;

        @Expose
        @SerializedName("gateway_name")
        public String gateway_name;

        @Expose
        @SerializedName("attributes")
        public Map<String, List<String>> attributes;

        @Expose
        @SerializedName("bundle")
        public Map<String, Object> bundle;

        /**
         * Prefers the symbol and falls back to the code. With currencySymbol "$" and currency
         * "USD" it returns "$". With an empty or null symbol it returns "USD". If both are missing
         * it returns currency as is, which may be null.
         */
        public String getCurrencyDisplay(){
            if (!TextUtils.isEmpty(currencySymbol)){
                return currencySymbol;
            }else {
                return currency;
            }
        }

        public GatewaysPackage() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(product_id);
            dest.writeString(currency);
            dest.writeString(currencySymbol);
            dest.writeString(amount);
            dest.writeString(gateway_name);
            // bundle is written before attributes, the reverse of their field order. The
            // constructor reads bundle then attributes too, and any change must keep both sides
            // aligned.
            dest.writeMap(bundle);
            dest.writeMap(attributes);
        }

        protected GatewaysPackage(Parcel in) {
            product_id = in.readString();
            currency = in.readString();
            currencySymbol = in.readString();
            amount = in.readString();
            gateway_name = in.readString();
            bundle = in.readHashMap(HashMap.class.getClassLoader());
            attributes = in.readHashMap(HashMap.class.getClassLoader());
        }

        public static final Creator<GatewaysPackage> CREATOR = new Creator<GatewaysPackage>() {
            @Override
            public GatewaysPackage createFromParcel(Parcel in) {
                return new GatewaysPackage(in);
            }

            @Override
            public GatewaysPackage[] newArray(int size) {
                return new GatewaysPackage[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
