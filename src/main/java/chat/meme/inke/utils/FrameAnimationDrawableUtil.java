/*
 * Plays a frame animation described by an XML resource on an ImageView, one drawable at a time.
 * parseFrames reads each item's drawable id and duration into frameInfos; start3 or startLoading
 * then starts playback. Display runs through AnimationHandler on the thread that created it. Each
 * message 3 shows a frame, asks LoadHandler to preload the next one on a background HandlerThread,
 * and schedules the following frame, looping to the first after the last. Decoded drawables sit in
 * SoftReferences so memory pressure can drop them, and the running flag gates both playback and
 * loading.
 */
package chat.meme.inke.utils;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import logging.Logger2;

public class FrameAnimationDrawableUtil {
	/**
	 * Queue read by processLoadedFrame; an entry marked finished runs the end callback instead of
	 * being shown.
	 */
	private Vector<LoadedFrame> loadedFrames = new Vector<LoadedFrame>();
	private Vector<FrameInfo> frameInfos = new Vector<FrameInfo>();
	/**
	 * When the previous frame was shown; used to shorten the next delay by the time already spent.
	 */
	private long lastFrameTime = 0;
	private boolean loading = false;
	private boolean running = false;
	private ImageView imageView;
	private BitmapDrawable shownBitmap;
	private Runnable onStart;
	private Runnable onFinish;
	private AnimationHandler animationHandler;
	private OnDrawableLoadedListener listener;
	private HandlerThread handlerThread;
	private LoadHandler loadHandler;
	private Drawable currentDrawable;

	public static class LoadedFrame {
		int duration;
		boolean decoded = false;
		BitmapDrawable drawable;
		boolean finished = false;
	}

	public static class FrameInfo {
		int drawableId;
		int duration;
		boolean loaded = false;
		SoftReference<Drawable> cachedDrawable;
	}

	public interface OnDrawableLoadedListener {
		public void onDrawableLoaded();
	}

	public FrameAnimationDrawableUtil(ImageView imageView, Runnable onStart, Runnable onFinish, OnDrawableLoadedListener onDrawableLoadedListener) {
		this.imageView = imageView;
		this.onStart = onStart;
		this.onFinish = onFinish;
		this.listener = onDrawableLoadedListener;
	}

	private void runEndCallback() {
		if (onFinish != null) {
			onFinish.run();
		}
	}

	/**
	 * Takes the head of loadedFrames, shows it and schedules message 0 after the rest of its
	 * duration; loading records whether a frame was taken.
	 */
	private synchronized void processLoadedFrame() {
		if (hasLoadedFrame(0) == false) {
			loading = false;
			return;
		}
		LoadedFrame loadedFrame = loadedFrames.get(0);
		if (loadedFrame != null) {
			loading = true;
			loadedFrames.remove(0);
			if (loadedFrame.finished) {
				runEndCallback();
			} else {
				showLoadedFrame(loadedFrame);
				long waitTime = System.currentTimeMillis() - lastFrameTime;
				animationHandler.sendEmptyMessageDelayed(0, waitTime < loadedFrame.duration ? loadedFrame.duration - waitTime : 0);
			}
		} else {
			loading = false;
		}
	}

	// Messages: 0 shows the next loaded frame, 1 runs the end callback, 3 shows the frame at arg1.
	private class AnimationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 3:
					showFrameAt(msg.arg1);
					break;
				case 1:
					runEndCallback();
					break;
				case 0:
					lastFrameTime = System.currentTimeMillis();
					processLoadedFrame();
					break;
				default:
					break;
			}
		}
	}

	// Message 0 preloads the drawable at arg1 on the background thread.
	private class LoadHandler extends Handler {

		public LoadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					loadDrawable(msg.arg1);
					break;
			}
		}
	}

	private void showLoadedFrame(LoadedFrame frame) {
		shownBitmap = frame.drawable;
		imageView.setImageDrawable(frame.drawable);
	}

	private boolean hasLoadedFrame(int index) {
		return running && loadedFrames != null && loadedFrames.size() > index;
	}

	private boolean hasFrameInfo(int index) {
		return running && frameInfos != null && frameInfos.size() > index;
	}

	/**
	 * Runs on the load thread. An index past the end falls back to frame 0, so preloading after
	 * the last frame warms the first frame for the loop. A drawable is decoded only when its cache
	 * is empty or was cleared by the garbage collector. Failures are logged, not thrown.
	 */
	public void loadDrawable(int index) {
		try {
			if (!hasFrameInfo(0)) {
				return;
			}
			if (frameInfos.size() > index) {
				if (frameInfos.get(index).cachedDrawable == null || frameInfos.get(index).cachedDrawable.get() == null) {
					frameInfos.get(index).cachedDrawable = new SoftReference<Drawable>(imageView.getContext().getResources().getDrawable(frameInfos.get(index).drawableId));
				}
			} else {
				if (frameInfos.get(0).cachedDrawable == null || frameInfos.get(0).cachedDrawable.get() == null) {
					frameInfos.get(0).cachedDrawable = new SoftReference<Drawable>(imageView.getContext().getResources().getDrawable(frameInfos.get(0).drawableId));
				}
			}
		} catch (Exception e) {
			Logger2.tag("start").error(e);
		}
	}

	/**
	 * Stops playback and drops the callbacks, views, handlers and load thread; any exception, such
	 * as quit() on a load thread never started, is swallowed.
	 */
	public void release() {
		try {
			stop();
			onFinish = null;
			onStart = null;
			listener = null;
			loadedFrames = new Vector<LoadedFrame>();
			frameInfos = new Vector<FrameInfo>();
			animationHandler = null;
			shownBitmap = null;
			imageView = null;
			loadHandler = null;
			handlerThread.quit();
			handlerThread = null;
		} catch (Exception e) {

		}
	}

	public void parseFrames(final int resId, final int resourceType, final boolean loading) {
		// Created on the caller's thread, so parseFrames needs a thread with a Looper, such as the
		// main thread.
		animationHandler = new AnimationHandler();
		Thread drawThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Resources resources = imageView.getContext().getResources();
				XmlResourceParser xml = resources.getXml(resId);
				FrameInfo frameInfo;
				try {
					int event;
					event = xml.getEventType();
					while (event != XmlResourceParser.END_DOCUMENT) {
						switch (event) {
							case XmlPullParser.START_DOCUMENT:
								break;
							case XmlPullParser.START_TAG:
								if (xml.getName().equals("item")) {
									frameInfo = new FrameInfo();
									for (int index = 0; index < xml.getAttributeCount(); index++) {
										if (xml.getAttributeName(index).equals("drawable")) {
											// Drops the first character of the drawable attribute
											// and parses the rest as a resource id; a non-numeric
											// rest throws NumberFormatException, which neither
											// catch block handles.
											String string = xml.getAttributeValue(index).substring(1);
											frameInfo.drawableId = Integer.parseInt(string);
										} else if (xml.getAttributeName(index).equals("duration")) {
											// A duration that isn't an integer becomes 1000 ms; a
											// missing attribute leaves 0.
											frameInfo.duration = xml.getAttributeIntValue(index, 1000);
										}
									}
									frameInfos.add(frameInfo);
								}
								break;
							case XmlPullParser.END_TAG:
								break;
						}
						event = xml.next();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} finally {
					xml.close();
				}
				// The loading parameter, not the field of the same name, decides whether playback
				// starts right after parsing.
				if (resourceType == 1 && loading) {
					running = true;
					startLoading();
				}
			}
		});
		// run() executes on the calling thread, so parsing has finished when parseFrames returns.
		drawThread.run();
	}

	public void start3() {
		if (frameInfos != null && frameInfos.size() > 0) {
			running = true;
			if (animationHandler == null) {
				animationHandler = new AnimationHandler();
			}
			startLoading();
		}
	}

	public void showFrameAt(int index) {
		try {
			if (!hasFrameInfo(index)) {
				return;
			}
			Message loadMsg = new Message();
			loadMsg.what = 0;
			// Preloads the next frame while this one is shown; for the last index the value equals
			// size, which loadDrawable maps to frame 0.
			loadMsg.arg1 = index + 1;

			loadHandler.sendMessage(loadMsg);

			if (frameInfos.get(index).cachedDrawable != null) {
				currentDrawable = frameInfos.get(index).cachedDrawable.get();
				if (currentDrawable == null) {
					currentDrawable = imageView.getContext().
							getResources().
							getDrawable(frameInfos.get(index).drawableId);
				}
			} else {
				currentDrawable = imageView.getContext().
						getResources().
						getDrawable(frameInfos.get(index).drawableId);
			}
			imageView.setImageDrawable(currentDrawable);
			Message message = new Message();
			message.arg1 = index + 1;
			// Wraps to frame 0 after the last frame, so playback loops until stop: with 3 frames,
			// index 2 schedules index 0.
			if (index + 1 >= frameInfos.size()) {
				message.arg1 = 0;
			}
			message.what = 3;
			long waitTime = System.currentTimeMillis() - lastFrameTime;
			// Delay is the frame's duration minus the time since the last frame: with duration 100
			// ms and 30 ms elapsed it is 70 ms; with 100 ms or more elapsed it is 0.
			animationHandler.sendMessageDelayed(message, waitTime < frameInfos.get(index).duration ? frameInfos.get(index).duration - waitTime : 0);
			lastFrameTime = System.currentTimeMillis();
		} catch (Exception e) {
			Logger2.tag("start").error(e);
		}
	}

	/**
	 * Creates the load thread and its handler once, then shows frame 0 through message 3;
	 * animationHandler must already exist from parseFrames or start3.
	 */
	public void startLoading() {
		try {
			if (handlerThread == null) {
				handlerThread = new HandlerThread("createBitmapHandlerThread");
				handlerThread.start();
			}
			if (loadHandler == null) {
				loadHandler = new LoadHandler(handlerThread.getLooper());
			}
			Message msg = new Message();
			msg.arg1 = 0;
			msg.what = 3;
			animationHandler.sendMessage(msg);
		} catch (Exception e) {
			Logger2.tag("start").error(e);
		}
	}

	/**
	 * Clearing running makes hasFrameInfo false, and pending show messages are removed, so the
	 * loop ends; queued message 0 and load messages stay queued.
	 */
	public void stop() {
		running = false;
		if (animationHandler != null) {
			animationHandler.removeMessages(3);
		}
	}
}
