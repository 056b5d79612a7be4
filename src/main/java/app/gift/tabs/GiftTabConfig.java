/*
 * Gson model of the gift tab configuration, split into four named sets: Default, India, Test and
 * Perky. RegionCountry lists the country strings for each set. Each set holds GiftTabGroups, and
 * each group ties a room type to its GiftTabs and tab relations. Choosing a set for a country is
 * left to callers.
 */
package app.gift.tabs;

import chat.meme.inke.gift.model.GiftTabParent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftTabConfig {
    @Expose @SerializedName("regionCountry") private RegionCountry regionCountry;
    /**
     * These JSON keys match those in RegionCountry, so a set's countries and its tab groups share
     * one name.
     */
    @Expose @SerializedName("Default") private List<GiftTabGroup> defaultTabs;
    @Expose @SerializedName("India") private List<GiftTabGroup> indiaTabs;
    @Expose @SerializedName("Test") private List<GiftTabGroup> testTabs;
    @Expose @SerializedName("Perky") private List<GiftTabGroup> perkyTabs;
    /**
     * Parsed from JSON but exposed by no getter.
     */
    @Expose @SerializedName("mtime") private long mtime;

    public List<GiftTabGroup> getDefaultTabs() {
        return defaultTabs;
    }

    public List<GiftTabGroup> getIndiaTabs() {
        return indiaTabs;
    }

    public List<GiftTabGroup> getPerkyTabs() {
        return perkyTabs;
    }

    public RegionCountry getRegionCountry() {
        return regionCountry;
    }

    public List<GiftTabGroup> getTestTabs() {
        return testTabs;
    }

    /**
     * Country lists keyed by the same set names as the outer tab lists. Any list is null when its
     * key is absent from the JSON.
     */
    public static class RegionCountry {
        @Expose @SerializedName("Default") private List<String> defaultCountries;
        @Expose @SerializedName("India") private List<String> indiaCountries;
        @Expose @SerializedName("Test") private List<String> testCountries;
        @Expose @SerializedName("Perky") private List<String> perkyCountries;

        public List<String> getDefaultCountries() {
            return defaultCountries;
        }

        public List<String> getIndiaCountries() {
            return indiaCountries;
        }

        public List<String> getPerkyCountries() {
            return perkyCountries;
        }

        public List<String> getTestCountries() {
            return testCountries;
        }
    }

    /**
     * One room type's tab list together with its gift-tab relations. Either list is null when
     * absent from the JSON.
     */
    public static class GiftTabGroup {
        @Expose @SerializedName("roomType") private int roomType;
        @Expose @SerializedName("tabs") private List<GiftTab> tabs;
        @SerializedName("giftTabRelation") private List<GiftTabParent> giftTabRelations;

        public int getRoomType() {
            return roomType;
        }

        public List<GiftTabParent> getGiftTabRelations() {
            return giftTabRelations;
        }

        public List<GiftTab> getTabs() {
            return tabs;
        }
    }
}
