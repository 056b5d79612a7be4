/*
 * Carries one PokeBean, fixed at construction, as a NodeExtension; toString always yields the
 * constant "PokeExtension" regardless of the bean.
 */
package chat.meme.inke.poke;

import chat.meme.inke.gift.show.NodeExtension;
import chat.meme.inke.poke.bean.PokeBean;

public class PokeNodeExtension implements NodeExtension {
    public final PokeBean pokeBean;

    public PokeNodeExtension(PokeBean pokeBean) {
        this.pokeBean = pokeBean;
    }

    @Override
    public String toString() {
        return "PokeExtension";
    }
}
