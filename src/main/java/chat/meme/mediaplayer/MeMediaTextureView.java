/*
 * Shows a player's video in a TextureView and keeps it scaled to the view. It keeps one
 * SurfaceTexture, and the Surface made from it, across re-attachments, hands that Surface to
 * whichever player is set, and recomputes the view transform whenever the video size, the surface
 * size or the scale mode changes. A transform is applied only once both sizes are known, so
 * earlier calls just record state until the texture is available. The player type is chosen by
 * instanceof: anything that is not an IMeVodPlayer is cast to IMeLivePlayer.
 */
package chat.meme.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.Nullable;

public class MeMediaTextureView extends AspectRatioTextureView implements TextureView.SurfaceTextureListener {
    private IMeMediaPlayer player = null;
    private ImageSize videoSize;
    /**
     * Caller-supplied transform; when null, one is computed from scaleMode.
     */
    private Matrix transformMatrix;

    private ScaleMode scaleMode = ScaleMode.CENTER_CROP;

    private Surface surface;
    private ImageSize surfaceSize;

    private SurfaceTexture surfaceTexture;
    private boolean surfaceReleased;

    public MeMediaTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void updateTransform(ScaleMode scaleMode, @Nullable Matrix matrix) {
        if(null == videoSize || null == surfaceSize)
            return;
        // A supplied matrix wins over the scale mode; in MATRIX mode without a matrix nothing is
        // computed and the current transform stays.
        if ((null == matrix) && scaleMode != ScaleMode.MATRIX) {
            // Builds the matrix from the current surface and video sizes for the chosen mode.
            DrawableUtils calculator = new DrawableUtils(surfaceSize, videoSize);
            matrix = calculator.getMatrix(scaleMode);
        }

        if (matrix != null) {
            setTransform(matrix);
        }
    }

    public void setScaleMode(ScaleMode scaleMode, @Nullable Matrix matrix) {
        this.scaleMode = scaleMode;
        this.transformMatrix = matrix;
        if(null != player)
        {
            if(player instanceof IMeVodPlayer)
            {
                IMeVodPlayer vodPlayer = (IMeVodPlayer)player;
                // The video size is read from the player again so the new mode uses current
                // dimensions; a live wrapper with no handle reports 0 x 0.
                videoSize = new ImageSize(vodPlayer.getVideoWidth(),vodPlayer.getVideoHeight());
            }
            else
            {
                IMeLivePlayer livePlayer = (IMeLivePlayer)player;
                // Only the live branch passes the Surface again here; the VOD branch just
                // refreshes the size.
                livePlayer.setDisplayView(surface);
                videoSize = new ImageSize(livePlayer.getVideoWidth(),livePlayer.getVideoHeight());
            }
        }
        updateTransform(scaleMode, matrix);
    }

    public void setVideoSize(int width, int height) {
        videoSize = new ImageSize(width, height);
        updateTransform(scaleMode, transformMatrix);
    }

    /**
     * Captures at the video's own resolution, not the view's, and gives null until a positive
     * video size is known; TextureView.getBitmap also returns null while no texture is available.
     */
    public Bitmap getScreenShot() {
        if(null == videoSize)
            return null;
        int videoWidth = videoSize.getWidth();
        int videoHeight = videoSize.getHeight();
        if(videoWidth <= 0 || videoHeight <= 0)
            return null;
        return getBitmap(videoWidth, videoHeight);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // When the flag is set (after a detach), the kept texture is released and dropped, so the
        // texture passed to this callback is adopted instead.
        if (surfaceReleased) {
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            surfaceReleased = false;
        }

        // The first texture is kept and wrapped in a Surface. On later calls without a detach in
        // between, the kept texture is attached to the view again, so the player keeps drawing
        // into the same Surface.
        if (surfaceTexture == null) {
            surfaceTexture = surface;
            this.surface = new Surface(surfaceTexture);
        } else {
            setSurfaceTexture(surfaceTexture);
        }
        if(null != player)
        {
            if(player instanceof IMeVodPlayer)
            {
                IMeVodPlayer vodPlayer = (IMeVodPlayer)player;
                vodPlayer.setDisplayView(this.surface);
            }
            else
            {
                IMeLivePlayer livePlayer = (IMeLivePlayer)player;
                livePlayer.setDisplayView(this.surface);
            }
        }
        // The surface size is recorded after the player gets the Surface, and the transform is
        // then recomputed with it.
        surfaceSize = new ImageSize(width, height);
        updateTransform(scaleMode, transformMatrix);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // A resize keeps the same Surface and only recomputes the transform.
        surfaceSize = new ImageSize(width, height);
        updateTransform(scaleMode, transformMatrix);
    }

    /**
     * The view is detached when its screen closes, so the Surface is released here and returning
     * true lets TextureView release the texture. The flag makes a later attach adopt a new one.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (this.surface != null) {
            this.surface.release();
        }
        surfaceReleased = true;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Passes the current Surface, which is null until the texture first becomes available;
     * onSurfaceTextureAvailable hands the player the real one later.
     */
    public void setPlayer(IMeMediaPlayer player) {
        this.player = player;
        if(null != player)
        {
            if(player instanceof IMeVodPlayer)
            {
                IMeVodPlayer vodPlayer = (IMeVodPlayer)player;
                vodPlayer.setDisplayView(this.surface);
                videoSize = new ImageSize(vodPlayer.getVideoWidth(),vodPlayer.getVideoHeight());
            }
            else
            {
                IMeLivePlayer livePlayer = (IMeLivePlayer)player;
                livePlayer.setDisplayView(this.surface);
                videoSize = new ImageSize(livePlayer.getVideoWidth(),livePlayer.getVideoHeight());
            }
            updateTransform(scaleMode, transformMatrix);
        }
    }

    private void initView(Context context) {
        // The view listens to its own texture, so the callbacks above drive the Surface life
        // cycle.
        setSurfaceTextureListener(this);
    }

}
