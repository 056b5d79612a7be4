/*
 * Wraps one MediaPlayer that starts playing a raw resource as soon as play or playWithLooping
 * builds it, and is released by stop. Setup failures are only printed, so a returned instance may
 * hold a player that never started.
 */
package call.support;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * MediaPlayer 的封装
 */
public class RingtonePlayer {

	/**
	 * Makes stop idempotent: only the first call stops and releases the player.
	 */
	private boolean stopped;

	private MediaPlayer player;

	/**
	 * Stop the ringtone
	 */
	public synchronized void stop() {
		try {
			if (stopped) return;
			stopped = true;
			try {
				if (player.isPlaying()) {
					player.stop();
				}
			} finally {
				// Release runs even if isPlaying or stop throws. Any exception, such as one from a
				// player whose setup failed, is caught below.
				player.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private RingtonePlayer(Context context, int rawResId, boolean looping) {
		// Defaults to the ringer stream, so playback uses the ring volume.
		this(context, rawResId, looping, AudioManager.STREAM_RING);
	}

	private RingtonePlayer(Context context, int rawResId, boolean looping, int streamType) {
		try {
			player = new MediaPlayer();
			player.setAudioStreamType(streamType);
			player.setLooping(looping);
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawResId);// 在资源文件res中的raw文件夹下
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.prepare();
			player.start();
			afd.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the given raw resource in a loop.
	 */
	public static RingtonePlayer play(Context context, int rawResId) {
		// Loops until stop is called. A non-looping player from playWithLooping still needs stop
		// to be released.
		return playWithLooping(context, rawResId, true);
	}

	public static RingtonePlayer playWithLooping(Context context, int rawResId, boolean looping) {
		return new RingtonePlayer(context, rawResId, looping);
	}
}
