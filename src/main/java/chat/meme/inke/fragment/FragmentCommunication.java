/*
 * Callback interface reporting which fragment tag became visible or resumed.
 */
package chat.meme.inke.fragment;

public interface FragmentCommunication {

    void onFragmentVisible(String currentFragmentTag);
    void onFragmentResumeAndVisible(String currentFragmentTag);
}
