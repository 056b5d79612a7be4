/*
 * Contract for loading a user's UserBehavior asynchronously and saving changes to it.
 */
package chat.meme.inke.im.database;

public interface IBehaviorPresenter {

  void setOnBehaviorCallback(BehaviorPresenterImpl.OnBehaviorCallback callback);

  void requestQueryBehaviorAsync(long uid);

  void requestUpdate(UserBehavior model);
}
