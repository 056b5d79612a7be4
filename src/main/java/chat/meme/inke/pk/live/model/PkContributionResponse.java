/*
 * Response carrying both sides' popularity and win counts and the contributor lists for this side
 * and the opponent as PkContributionModel entries.
 */
package chat.meme.inke.pk.live.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.response.CodeFpnnResponse;

import java.util.List;

@Keep
public class PkContributionResponse extends CodeFpnnResponse {

    public int popularity;
    public int oppPopularity;
    public int oppWins;
    public int mineWins;
    public List<PkContributionModel> contributors;
    public List<PkContributionModel> oppContributors;
}
