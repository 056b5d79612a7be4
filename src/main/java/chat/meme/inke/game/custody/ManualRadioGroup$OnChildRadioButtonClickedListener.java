/*
 * Callback interface with two radio-button click methods, one receiving a single button and one
 * receiving two.
 */
package chat.meme.inke.game.custody;

import androidx.appcompat.widget.AppCompatRadioButton;

public interface ManualRadioGroup$OnChildRadioButtonClickedListener {
    void onRadioButtonCheckedClicked(AppCompatRadioButton appCompatRadioButton);

    void onRadioButtonDifferentFromCheckedClicked(AppCompatRadioButton appCompatRadioButton, AppCompatRadioButton appCompatRadioButton2);
}
