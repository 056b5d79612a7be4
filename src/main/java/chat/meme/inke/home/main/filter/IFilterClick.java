/*
 * Callback through which a tapped filter tag reaches its host.
 */
package chat.meme.inke.home.main.filter;

public interface IFilterClick {

    void clickTag(LiveFilterTagResponse.FilterTag tag);
}
