/*
 * Callbacks for a chart host: a background URL change and a change signal carrying no data.
 */
package chat.meme.inke.ranks.view;

public interface ICommunication {
    void onFirstIncomeChange(String url);
    void onMepetChange();
}
