/*
 * Manages at most one floating panel at a time through a shared singleton. show destroys any panel
 * that is currently on screen and records the room metadata. It also restores a transaction object
 * from the launch intent, creates the new panel and wires its expand and lifecycle callbacks. It
 * then adds the panel's container as an overlay window. hide and dismiss save the window's last
 * x/y first, so the next show reopens at the same spot. dismissIfAllowed lets the panel veto
 * teardown when called with an Activity context.
 */
package chat.meme.inke.pip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import chat.meme.inke.foundation.TransactionStore;

import java.util.HashMap;

public class PipManager {

    /**
     * Created lazily on the first getInstance call and then shared by every caller.
     */
    private static PipManager instance;

    /**
     * Holds -1 after construction and after reset; any other value comes only from setPipState.
     */
    private int pipState = -1;

    private PipPanel panel;
    private PipContainer container;
    private WindowManager.LayoutParams windowParams;

    private String source;
    private String pageSource;
    private String sceneName;
    private int panelType;
    private long roomId;
    private String title;
    private Intent launchIntent;

    /**
     * -1 means no position has been saved yet, and addPipWindow then picks a default spot from the
     * screen size.
     */
    private int positionX = -1;
    private int positionY = -1;
    /**
     * Any call to setInterceptFlags sets the first value to true and stores its argument in the
     * second, so show leaves this as (true, true).
     */
    private Pair<Boolean, Boolean> interceptFlags = Pair.create(false, false);

    private PipPanel.OnPipLifeCycleListener lifeCycleListener;

    /**
     * Object restored from the launch intent in show. It is written back into that intent each
     * time the intent is handed out or launched.
     */
    private Object parsedExtra;

    private PipManager() {
    }

    public static PipManager getInstance() {
        if (instance == null) {
            instance = new PipManager();
        }
        return instance;
    }

    private void syncPositionFromParams() {
        if (windowParams != null) {
            positionX = windowParams.x;
            positionY = windowParams.y;
        }
    }

    /**
     * The window position is saved before the panel removes its view. The outer listener is told
     * before destroyPanel runs, and reset then clears the room metadata.
     */
    public void dismiss() {
        try {
            if (panel != null) {
                syncPositionFromParams();
                if (lifeCycleListener != null) {
                    lifeCycleListener.onPipDestroy();
                }
                panel.destroyPanel();
                panel = null;
                reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean dismissIfAllowed(Context context, final PipPanel.OnDestroyInterceptCallback callback) {
        boolean intercept = false;
        if (panel != null) {
            // Only an Activity context gives the panel a chance to veto. With any other context
            // the panel is dismissed directly. The return value is true only when the panel was
            // kept.
            if (context instanceof Activity) {
                intercept = panel.onInterceptDestroyEvent(context, new PipPanel.OnDestroyInterceptCallback() {
                    @Override
                    public void onDestroyed() {
                        PipManager.this.dismiss();
                        if (callback != null) {
                            callback.onDestroyed();
                        }
                    }

                    @Override
                    public void onIntercepted() {
                        if (callback != null) {
                            callback.onIntercepted();
                        }
                    }
                });
            }
            if (!intercept) {
                dismiss();
            }
        }
        return intercept;
    }

    /**
     * Returns null after reset or before the first show.
     */
    public Intent getLaunchIntent() {
        if (parsedExtra != null) {
            TransactionStore.getInstance().putIntoIntent(parsedExtra, launchIntent);
        }
        return launchIntent;
    }

    /**
     * Hiding keeps the panel reference and metadata. isShowing turns false because the panel
     * clears its own flag, but getPanel still returns it.
     */
    public void hide() {
        if (panel != null) {
            syncPositionFromParams();

            panel.hidePanel();

            if (lifeCycleListener != null) {
                lifeCycleListener.onPipHide();
            }
        }
    }

    public boolean isShowing() {
        return panel != null ? panel.isShown() : false;
    }

    /**
     * Leaves panelType, container, parsedExtra, the saved position and the panel reference
     * unchanged; callers clear `panel` themselves.
     */
    public void reset() {
        roomId = 0;
        pipState = -1;
        source = null;
        title = null;
        pageSource = null;
        sceneName = null;
        launchIntent = null;
    }

    public void show(final Context context,
                     int panelType,
                     long roomId,
                     String title,
                     String source,
                     String sceneName,
                     String pageSource,
                     final Intent launchIntent,
                     HashMap extra) throws Exception {
        // Only a panel that is on screen is destroyed here. A hidden one is simply replaced by the
        // new panel below.
        if (panel != null && panel.isShown()) {
            syncPositionFromParams();
            panel.destroyPanel();
            panel = null;
        }
        setInterceptFlags(true);

        this.roomId = roomId;
        this.title = title;
        this.source = source;
        this.pageSource = pageSource;
        this.sceneName = sceneName;
        this.launchIntent = launchIntent;

        // Cleared first so that a failed read leaves null rather than the previous room's object.
        parsedExtra = null;
        try {
            parsedExtra = TransactionStore.getInstance().getObjectFromIntent(launchIntent, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.panelType = panelType;
        this.panel = PipFactory.create(context, panelType, this.roomId, title, extra);

        this.panel.setOnViewportListener(new PipPanel.OnViewportListener() {
            @Override
            public void onExpand() {
                try {
                    if (parsedExtra != null) {
                        TransactionStore.getInstance().putIntoIntent(parsedExtra, launchIntent);
                    }

                    // NEW_TASK is required by Android when starting an activity from a
                    // non-Activity context. CLEAR_TOP reuses an existing instance of the target.
                    // Any failure falls back to dismissing the panel.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(launchIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismiss();
                }
            }
        });

        this.panel.setOnPipLifeCycleListener(new PipPanel.OnPipLifeCycleListener() {
            @Override
            public void onPipDestroy() {
                // Reached when the panel destroyed itself, for example through a remote quit or
                // its close button, so only the reference and metadata are cleared before
                // forwarding the event.
                panel = null;
                reset();
                if (lifeCycleListener != null) {
                    lifeCycleListener.onPipDestroy();
                }
            }

            @Override
            public void onPipHide() {
                if (lifeCycleListener != null) {
                    lifeCycleListener.onPipHide();
                }
            }
        });

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The listeners are installed before the view is built, so taps and quit events from the
        // inflated container find them.
        this.container = this.panel.getView(layoutInflater);

        addPipWindow(context, this.container);
    }

    private void addPipWindow(final Context context, PipContainer container) {
        // TYPE_APPLICATION_OVERLAY is the overlay window type on Android 8.0 and later, and
        // TYPE_PHONE is used before that.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // On a 1080x1920 screen the default is x 1080 and y 960, measured from the top-left
        // because of the gravity set below.
        if (positionX == -1 || positionY == -1) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            positionX = displayMetrics.widthPixels;
            positionY = displayMetrics.heightPixels / 2;
        }
        // FLAG_NOT_FOCUSABLE leaves key input with the windows underneath, while the panel still
        // receives touches.
        windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, positionX, positionY,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowParams.gravity = (Gravity.TOP | Gravity.LEFT);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.addView(container, windowParams);
        }
        // The container keeps this same params object, whose x and y syncPositionFromParams reads
        // back on hide, dismiss or replacement.
        container.setWindowParams(windowParams);
    }

    public int getPipState() {
        return pipState;
    }

    public String getSource() {
        return source;
    }

    public String getPageSource() {
        return pageSource;
    }

    public View getContainer() {
        return container;
    }

    public PipPanel getPanel() {
        return panel;
    }

    public int getType() {
        return panelType;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }

    public String getSceneName() {
        return sceneName;
    }

    @Deprecated
    public Pair<Boolean, Boolean> getInterceptFlags() {
        return interceptFlags;
    }

    public void setLifeCycleListener(PipPanel.OnPipLifeCycleListener listener) {
        lifeCycleListener = listener;
    }

    public void setPipState(int pipState) {
        this.pipState = pipState;
    }

    @Deprecated
    public void setInterceptFlags(boolean close) {
        this.interceptFlags = Pair.create(true, close);
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

}
