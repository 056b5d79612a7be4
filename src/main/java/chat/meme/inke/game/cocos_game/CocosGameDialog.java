/*
 * Shows a Cocos web game inside a bottom sheet that cannot be dragged away or closed by back or an
 * outside touch. newInstance stores a game code. onViewCreated then either starts
 * GameResMiddleman, which puts a placeholder fragment and later the prepared BaseCocosGameWeb into
 * R.id.h5_game_root, or instantiates a class named in the arguments. Back-key presses and outside
 * taps are reported to OnCocosGameListener.outSideClick, which leaves the decision to the owner.
 * Open, close, gift and web-height events go to the same listener, which is set through
 * setGameListener.
 */
package chat.meme.inke.game.cocos_game;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.game.cocos_game.webview.BaseCocosGameWeb;
import chat.meme.inke.game.in_room.model.ExtensionInfo;
import chat.meme.inke.handler.RtmRoomManager;

import com.chika.live.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

/**
 * {@link CocosGameDialog#newInstance(int)} open game bottom dialog
 */
public class CocosGameDialog extends BaseBottomSheet implements DialogInterface.OnShowListener, CocosGameCommunication {
    /**
     * Read from the "impl_fragment_data" and "impl_fragment_clazz_name" arguments, and overwritten
     * by onPrepareSuccess.
     */
    private Bundle fragmentData;
    private String fragmentClassName;
    private ExtensionInfo extensionInfo;
    private OnCocosGameListener listener;
    /**
     * -1 when no code is given, which selects the direct web-fragment path; -1000 also enables
     * peek-height syncing in onWebHeightChanged.
     */
    private int gameCode;
    /**
     * Created once and reused; showWebFragment instantiates it only while it is still null.
     */
    private BaseCocosGameWeb webFragment;
    private GameResMiddleman resMiddleman;

    /**
     * Consumes the back key on its down event and reports it as an outside click; other keys, and
     * the up event, return false.
     */
    private boolean handleKeyEvent(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (listener != null) {
                        listener.outSideClick();
                    }
                    return true;
            }
        }
        return false;
    }

    /**
     * Only "game_code" is set, so fragmentClassName stays null and the middleman path runs unless
     * the code is -1.
     */
    public static CocosGameDialog newInstance(int gameCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("game_code", gameCode);
        CocosGameDialog fragment = new CocosGameDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The cast requires the named class to extend BaseCocosGameWeb; with no class name and no
     * earlier fragment, nothing is shown.
     */
    private void showWebFragment() {
        if (webFragment == null && fragmentClassName != null) {
            webFragment = (BaseCocosGameWeb) Fragment.instantiate(getContext(), fragmentClassName, fragmentData);
        }
        if (webFragment == null) {
            return;
        }
        getChildFragmentManager().beginTransaction()
                                 .replace(R.id.h5_game_root, webFragment)
                                 .commitAllowingStateLoss();
    }

    private void prepareGameResources() {
        resMiddleman = new GameResMiddleman(gameCode, getContext());
        // The stream id comes from the current RTM room, not from the arguments.
        resMiddleman.setStreamId(RtmRoomManager.getStreamId());
        resMiddleman.setExtensionInfo(extensionInfo);
        resMiddleman.setPrepareListener(new GameResMiddleman.OnPrepareListener() {
            @Override
            public void onPrepareStart(Fragment fragment) {
                // The placeholder is attached only while the dialog still has a view, because the
                // child transaction needs the h5_game_root container.
                if (!isDetached() && getView() != null) {
                    getChildFragmentManager().beginTransaction().replace(R.id.h5_game_root, fragment).commitAllowingStateLoss();
                }
            }

            @Override
            public void onPrepareSuccess(String fragmentClassName, Bundle bundle) {
                if (TextUtils.isEmpty(fragmentClassName)) {
                    return;
                }
                CocosGameDialog.this.fragmentData = bundle;
                CocosGameDialog.this.fragmentClassName = fragmentClassName;
                // The prepared data is stored even without a view, but the fragment is shown only
                // while the view exists.
                if (!isDetached() && getView() != null) {
                    showWebFragment();
                }
            }

            @Override
            public void onPrepareFailed() {
                GamePrepareListenerHelper.clearPrepareListener(this);
            }
        });
        resMiddleman.start();
    }

    @Override
    protected boolean expandOnShow() {
        return true;
    }

    @Override
    protected void initBehavior(BottomSheetBehavior<View> behavior) {
        super.initBehavior(behavior);
        try {
            // Keeps the sheet from being swiped away; errors are only printed.
            behavior.setHideable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling dismisses explicitly, allowing state loss, and reports the close to the
        // listener.
        super.onCancel(dialog);
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onGameClose();
        }
    }

    @Override
    public void onClickOpenGift() {
        if (listener != null) {
            listener.onOpenGift();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            fragmentClassName = data.getString("impl_fragment_clazz_name");
            fragmentData = data.getBundle("impl_fragment_data");
            gameCode = data.getInt("game_code", -1);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomSheetDialog is subclassed so that onStart can apply the window setup and hook
        // outside clicks once the sheet's views exist.
        final Dialog dialog = new BottomSheetDialog(getContext(), getTheme()) {
            private void notifyOutsideClick(View v) {
                if (listener != null) {
                    listener.outSideClick();
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                setupWindow(getWindow());
                // the first child of the sheet's container is the touch-outside area
                ((ViewGroup) ((ViewGroup) getView().getParent()).getParent()).getChildAt(0)
                                                                             .setOnClickListener(v -> notifyOutsideClick(v));
            }
        };
        // With the non-cancelable flags below, back presses and outside touches do not close the
        // dialog on their own; they only reach the listener.
        dialog.setOnKeyListener(this::handleKeyEvent);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (resMiddleman != null) {
            // The middleman is released together with the view, matching onViewCreated, where
            // prepareGameResources creates it.
            resMiddleman.release();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onGameClose();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (listener != null) {
            listener.onGameOpen();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (gameCode != -1) {
            prepareGameResources();
        } else {
            showWebFragment();
        }
    }

    @Override
    public void onWebHeightChanged(int height, int[] offsets) {
        BottomSheetBehavior<View> behavior = getBehavior();
        try {
            // Only game code -1000 with a positive height pins the peek height to the dialog
            // view's current height. Exceptions are printed so that the listener below still gets
            // the change.
            if (gameCode == -1000 && behavior != null && height > 0 && getView() != null) {
                behavior.setPeekHeight(getView().getHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onHeightChanged(height, offsets);
        }
    }

    public void setExtensionInfo(ExtensionInfo extensionInfo) {
        this.extensionInfo = extensionInfo;
    }

    public void setGameListener(OnCocosGameListener listener) {
        this.listener = listener;
    }

    @Override
    public int getTheme() {
        // Opaque bottom-sheet style, passed to the BottomSheetDialog built in onCreateDialog.
        return R.style.BottomSheetOpaque;
    }

    @Override
    protected boolean skipCollapsed() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cocos_game_dialog, container, false);
    }

    /**
     * Owner-side callbacks; every call in this dialog is guarded against a null listener.
     */
    public interface OnCocosGameListener {
        void onHeightChanged(int height, int[] offsets);

        void outSideClick();

        void onGameOpen();

        void onGameClose();

        void onOpenGift();
    }
}
