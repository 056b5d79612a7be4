package chat.meme.inke.party.karaoke.reverb;

/**
 * Receives a chosen reverb position and tells whether reverb changes are allowed.
 */
public interface OnReverbSettingListener {
	void onReverbChange(int position);

	boolean enableReverbChange();
}
