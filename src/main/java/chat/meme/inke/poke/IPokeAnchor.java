package chat.meme.inke.poke;

/**
 * The anchor's side of poking: PokeAnchorImpl sends the poke from the user card.
 */
public interface IPokeAnchor {
    void setOnViewCallBackListener(IPokePresenter.OnViewCallBackListener listener);

    void onDestroy();
}
