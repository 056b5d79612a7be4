/*
 * Callback a VIP entry view invokes when its animation finishes, receiving a string tag.
 */
package chat.meme.inke.view.vipviewer;

/**
 * 某个动画完成的时候走这里
 */
public interface VipAnimFinishListener {

	void onAnimFinish(String animOf);
}
