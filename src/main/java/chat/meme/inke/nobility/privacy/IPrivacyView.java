/*
 * The view side of the invisibility switch, which InvisiblePresenter reads and calls back.
 */
package chat.meme.inke.nobility.privacy;

interface IPrivacyView {
    boolean isChecked();

    void onChecked(boolean checked);

    void onShowMessage(String msg);
}
