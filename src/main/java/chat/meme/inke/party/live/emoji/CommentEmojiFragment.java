/*
 * Hosts an EmojiPanelLayout inflated from bottom_emoji_panel and passes on its two events, an
 * emoji pick and a backspace press, to the OnEmojiItemClick set through setListener2. The panel's
 * listener is installed each time the view is created and reads the field when an event fires, so
 * the outer listener may be set before or after the view exists.
 */
package chat.meme.inke.party.live.emoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.im.emoji.EmojiPanelLayout;
import chat.meme.inke.im.emoji.IEmoticonSelectedListener;

import com.chika.live.R;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

public class CommentEmojiFragment extends Fragment {
    private EmojiPanelLayout emojiPanel;
    private OnEmojiItemClick listener;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_emoji_panel, container, false);
        emojiPanel = view.findViewById(R.id.emojiLayout);
        emojiPanel.setListener(new IEmoticonSelectedListener() {
            @Override
            public void onEmojiSelected(Emojicon emoji) {
                // With no outer listener set, the event is dropped.
                if(listener != null){
                    listener.onEmojiSelected(emoji);
                }
            }

            @Override
            public void onEmojiconBackspaceClicked() {
                if(listener != null){
                    listener.onEmojiconBackspaceClicked();
                }
            }
        });
        return view;
    }

    public static CommentEmojiFragment newInstance(){
        return new CommentEmojiFragment();
    }

    public void setListener2(OnEmojiItemClick listener2) {
        this.listener = listener2;
    }

    /**
     * Callback contract for the host, mirroring the panel's own selected and backspace events.
     */
    public interface OnEmojiItemClick{
        void onEmojiSelected(Emojicon emoji);
        void onEmojiconBackspaceClicked();
    }
}
