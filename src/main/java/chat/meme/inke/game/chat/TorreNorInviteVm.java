/*
 * ViewModel holding game-invitation IM messages and the ids of invited games. Each LiveData value
 * is created on the first add and then changed in place. removeMessage is the only method that
 * calls setValue on an existing list. Observers are therefore notified on the first add and on
 * each removeMessage, but not on later adds, id removals or clearAll.
 */
package chat.meme.inke.game.chat;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import app.user.info.GameAttachment;

public class TorreNorInviteVm extends ViewModel {
  private final MutableLiveData<List<IMMessage>> messages = new MutableLiveData<>();
  private final MutableLiveData<CopyOnWriteArraySet<String>> invitedGameIds = new MutableLiveData<>();

  /**
   * Returns "-1" when the message is null, has no GameAttachment, or the attachment has no model;
   * removeMessage treats "-1" as having no game.
   */
  private String getGameId(IMMessage message) {
    if (message == null) return "-1";
    if (!(message.getAttachment() instanceof GameAttachment)) return "-1";
    GameAttachment attachment = (GameAttachment) message.getAttachment();
    if (attachment.getModel() != null) {
      return attachment.getModel().gameId;
    } else {
      return "-1";
    }
  }

  public void addMessage(IMMessage message) {
    if (message == null) return;
    List<IMMessage> tmp = messages.getValue();
    if (tmp == null) {
      tmp = new ArrayList<>();
      // Set before the add, so observers receive the list while it is still empty.
      messages.setValue(tmp);
    }

    // Duplicates are skipped using List.contains.
    if (!tmp.contains(message)) {
      tmp.add(message);
    }
  }

  public void addGameId(String gameId) {
    if (TextUtils.isEmpty(gameId)) return;
    if (invitedGameIds == null) return;
    if (invitedGameIds.getValue() == null) {
      CopyOnWriteArraySet<String> tmp = new CopyOnWriteArraySet<>();
      invitedGameIds.setValue(tmp);
    }

    // The set exists here: either it existed already or it was created just above.
    invitedGameIds.getValue().add(gameId);

  }

  public void clearAll() {
    if (invitedGameIds != null && invitedGameIds.getValue() != null) {
      invitedGameIds.getValue().clear();
    }
    if (messages != null && messages.getValue() != null && !messages.getValue().isEmpty()) {
      messages.getValue().clear();
    }
  }

  public void removeMessage(IMMessage message) {
    if (message == null) return;
    List<IMMessage> tmp = messages.getValue();
    String gameId = getGameId(message);
    if (tmp != null && !tmp.isEmpty()) {
      for (IMMessage im : tmp) {
        // Removes only the first message with the same game id; messages with no game id never
        // match. The break stops the loop right after the removal, before the iterator is used
        // again on the changed list.
        if (gameId.equals(getGameId(im)) && !gameId.equals("-1")) {
          tmp.remove(im);
          break;
        }
      }
    }
    // Runs even when nothing was removed, so observers are notified on every call.
    messages.setValue(tmp);
  }

  public void removeGameId(String gameId) {
    if (TextUtils.isEmpty(gameId)) return;
    if (invitedGameIds == null) return;
    if (invitedGameIds.getValue() == null) return;
    invitedGameIds.getValue().remove(gameId);
  }

  public MutableLiveData<List<IMMessage>> getMessages() {
    return messages;
  }

  public MutableLiveData<CopyOnWriteArraySet<String>> getGameIds() {
    return invitedGameIds;
  }
}
