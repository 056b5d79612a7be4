/*
 * Holds a final reference to a list of RedEventRankData, storing the caller's list itself rather
 * than a copy.
 */
package app.model;

import chat.meme.inke.bean.RedEventRankData;

import java.util.List;

public class RedRankHolder {
    public final List<RedEventRankData> rankList;

    public RedRankHolder(List<RedEventRankData> rankList) {
        this.rankList = rankList;
    }
}
