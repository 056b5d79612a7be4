/*
 * Reports the pinned header's bounds, which may be null, and its adapter position.
 */
package chat.meme.inke.party.karaoke.media.singer.list.scroll;

import android.graphics.Rect;

import org.jetbrains.annotations.Nullable;

public interface IHeaderDecoration {

	@Nullable
	Rect getPinnedHeaderRect();

	int getPinnedHeaderPosition();
}
