package chat.meme.inke.home.game;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Its only constructor is protected, so only subclasses and this package can create it.
 */
public class NestRecyclerView extends RecyclerView {
    protected NestRecyclerView() {
        super(null);
    }
}
