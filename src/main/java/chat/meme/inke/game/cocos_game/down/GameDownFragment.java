/*
 * Full-height bottom sheet that hosts a GameDownloadInternal page for one game and dismisses
 * itself when that page reports success. newInstance packs the game details into arguments, and
 * onCreate reads them back into fields. createContentFragment passes those fields to the inner
 * page and chains its success back through notifySuccess to the caller's DownLoadCallback.
 */
package chat.meme.inke.game.cocos_game.down;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import toast.ToastUtils;

public class GameDownFragment extends BaseBottomSheet {

    private String fileName;
    private int gameCode;
    private int gameVersion;
    private String targetName;
    private String gameZip;

    private DownLoadCallback callback;

    /**
     * Dismissal happens only when a callback is set; without one, a success leaves the sheet open.
     */
    private void notifySuccess(String fileName, int code) {
        if (callback != null) {
            callback.onSuccess(fileName, code);
            dismissAllowingStateLoss();
        }
    }

    public static GameDownFragment newInstance(String fileName, int gameCode, String targetName, String gameZip,
                                               int gameVersion) {
        Bundle args = new Bundle();
        args.putString("fileName", fileName);
        args.putInt("gameCode", gameCode);
        args.putInt("gameVersion", gameVersion);
        args.putString("targetName", targetName);
        args.putString("game_zip", gameZip);
        GameDownFragment fragment = new GameDownFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Fragment createContentFragment() {
        // Uses the fields filled in onCreate, so an inner page built before onCreate gets null and
        // 0 values.
        GameDownloadInternal downloadInternal = GameDownloadInternal.newInstance(fileName, gameCode, targetName,
                gameZip, gameVersion);
        downloadInternal.setCallback((fileName, code) -> notifySuccess(fileName, code));
        return downloadInternal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Missing arguments only show a toast; the fields keep their defaults of null and 0.
        if (arguments == null) {
            ToastUtils.makeText(getActivity(), getString(R.string.multi_toast6), Toast.LENGTH_LONG).show();
            return;
        }
        fileName = arguments.getString("fileName");
        // Missing values default to game code -1 and version 1.
        gameCode = arguments.getInt("gameCode", -1);
        gameVersion = arguments.getInt("gameVersion", 1);
        targetName = arguments.getString("targetName");
        gameZip = arguments.getString("game_zip");
    }

    @Override
    protected boolean isFullHeight() {
        return true;
    }

    public interface DownLoadCallback {

        void onSuccess(String fileName, int gameCode);
    }

    public void setCallback(DownLoadCallback callback) {
        this.callback = callback;
    }
}
