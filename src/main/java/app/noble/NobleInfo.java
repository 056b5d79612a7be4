/*
 * Holds noble configuration parsed by Gson: a list of levels and a list of privilege items, each
 * with nested types. The nested classes implement Parcelable so they can travel in an Intent or
 * Bundle. Each one writes its fields in a fixed order, and its Parcel constructor reads them back
 * in exactly that order. NobleLevel also compares by level number, so a list of levels can be
 * sorted ascending.
 */
package app.noble;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NobleInfo {
    /**
     * This is null when the JSON has no nobleConfig key, because Gson leaves fields with no
     * matching value untouched.
     */
    @SerializedName("nobleConfig")
    private ArrayList<NobleLevel> nobleConfigs;

    /**
     * This is likewise null when the JSON has no nobleItem key.
     */
    @SerializedName("nobleItem")
    private ArrayList<NobleItem> nobleItems;

    public ArrayList<NobleLevel> getNobleConfigs() {
        return nobleConfigs;
    }

    public ArrayList<NobleItem> getNobleItems() {
        return nobleItems;
    }

    /**
     * One privilege entry, parsed from JSON and parceled field by field.
     */
    public static class NobleItem implements Parcelable {
        @SerializedName("id")
        private int id;

        @SerializedName("rightName")
        private String rightName;

        @SerializedName("icon")
        private NobleIcon icon;

        @SerializedName("rightDesc")
        private String rightDesc;

        @SerializedName("rightType")
        private int rightType;

        @SerializedName("portrait")
        private List<String> portrait;

        @SerializedName("indicatorUrl")
        private String indicatorUrl;

        public NobleItem() {
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here (name, icon, id, description, type, portrait list, URL) must
            // match the reads in NobleItem(Parcel). Swapping two reads of different types corrupts
            // every later field.
            dest.writeString(this.rightName);
            // writeParcelable records the icon's class name, or a null marker, so readParcelable
            // needs a class loader that can find NobleIcon.
            dest.writeParcelable(this.icon, flags);
            dest.writeInt(this.id);
            dest.writeString(this.rightDesc);
            dest.writeInt(this.rightType);
            // writeStringList and createStringArrayList round-trip a null list as null and an
            // empty list as empty.
            dest.writeStringList(this.portrait);
            dest.writeString(this.indicatorUrl);
        }

        protected NobleItem(Parcel in) {
            this.rightName = in.readString();
            this.icon = in.readParcelable(NobleIcon.class.getClassLoader());
            this.id = in.readInt();
            this.rightDesc = in.readString();
            this.rightType = in.readInt();
            this.portrait = in.createStringArrayList();
            this.indicatorUrl = in.readString();
        }

        /**
         * Android looks up this static CREATOR field by name to rebuild items from a Parcel.
         * newArray serves typed array unmarshalling.
         */
        public static final Parcelable.Creator<NobleItem> CREATOR = new Parcelable.Creator<NobleItem>() {
            @Override
            public NobleItem createFromParcel(Parcel source) {
                return new NobleItem(source);
            }

            @Override
            public NobleItem[] newArray(int size) {
                return new NobleItem[size];
            }
        };

        public NobleIcon getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getIndicatorUrl() {
            return indicatorUrl;
        }

        public List<String> getPortrait() {
            return portrait;
        }

        public String getRightDesc() {
            return rightDesc;
        }

        public String getRightName() {
            return rightName;
        }

        /**
         * Holds three strings parsed from JSON. Only lowLight and highLight have getters, and all
         * three are parceled in declaration order.
         */
        public static class NobleIcon implements Parcelable {
            @SerializedName("lowLight")
            private String lowLight;

            @SerializedName("highLight")
            private String highLight;

            @SerializedName("indicatorUrl")
            private String indicatorUrl;

            public NobleIcon() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.lowLight);
                dest.writeString(this.highLight);
                dest.writeString(this.indicatorUrl);
            }

            protected NobleIcon(Parcel in) {
                this.lowLight = in.readString();
                this.highLight = in.readString();
                this.indicatorUrl = in.readString();
            }

            public static final Parcelable.Creator<NobleIcon> CREATOR = new Parcelable.Creator<NobleIcon>() {
                @Override
                public NobleIcon createFromParcel(Parcel source) {
                    return new NobleIcon(source);
                }

                @Override
                public NobleIcon[] newArray(int size) {
                    return new NobleIcon[size];
                }
            };

            public String getHighLight() {
                return highLight;
            }

            public String getLowLight() {
                return lowLight;
            }
        }
    }

    /**
     * One noble tier, with its amounts held as long and its rights as an int array.
     */
    public static class NobleLevel implements Parcelable, Comparable<NobleLevel> {

        @SerializedName("id")
        private int id;

        @SerializedName("keepAmount")
        private long keepAmount;

        @SerializedName("nobleLevel")
        private int nobleLevel;

        @SerializedName("nobleName")
        private String nobleName;

        @SerializedName("nobleRights")
        private int[] nobleRights;

        @SerializedName("upAmount")
        private long upAmount;

        public NobleLevel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in a different order from their declarations. NobleLevel(Parcel)
            // follows this write order, and that order is what must match.
            dest.writeLong(this.upAmount);
            dest.writeString(this.nobleName);
            dest.writeInt(this.id);
            dest.writeLong(this.keepAmount);
            dest.writeInt(this.nobleLevel);
            // writeIntArray and createIntArray keep a null array null.
            dest.writeIntArray(this.nobleRights);
        }

        protected NobleLevel(Parcel in) {
            this.upAmount = in.readLong();
            this.nobleName = in.readString();
            this.id = in.readInt();
            this.keepAmount = in.readLong();
            this.nobleLevel = in.readInt();
            this.nobleRights = in.createIntArray();
        }

        public static final Parcelable.Creator<NobleLevel> CREATOR = new Parcelable.Creator<NobleLevel>() {
            @Override
            public NobleLevel createFromParcel(Parcel source) {
                return new NobleLevel(source);
            }

            @Override
            public NobleLevel[] newArray(int size) {
                return new NobleLevel[size];
            }
        };

        @Override
        public int compareTo(@NonNull NobleLevel o) {
            // Lower noble levels sort first
            return nobleLevel - o.nobleLevel;
        }

        public int getId() {
            return id;
        }

        public long getKeepAmount() {
            return keepAmount;
        }

        public int getNobleLevel() {
            return nobleLevel;
        }

        public String getNobleName() {
            return nobleName;
        }

        public int[] getNobleRights() {
            return nobleRights;
        }

        public long getUpAmount() {
            return upAmount;
        }
    }
}
