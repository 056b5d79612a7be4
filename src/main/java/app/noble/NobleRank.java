/*
 * A Gson-mapped snapshot of a user's noble points and ranks. Every field is a public int that
 * stays 0 when the JSON omits it.
 */
package app.noble;

import com.google.gson.annotations.SerializedName;

public class NobleRank {
    @SerializedName("points")
    public int points;

    @SerializedName("curNobleRank")
    public int curNobleRank;

    @SerializedName("pointsGap")
    public int pointsGap;

    @SerializedName("pointsLastMonth")
    public int pointsLastMonth;

    @SerializedName("displayNobleRank")
    public int displayNobleRank;

    @SerializedName("displayPointsGap")
    public int displayPointsGap;
}
