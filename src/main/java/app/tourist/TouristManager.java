/*
 * Guards actions behind one process-wide guest flag that starts false, so setGuestMode(true) must
 * be called before any check blocks anything. When the flag is set, checkGuestOperation logs a
 * warning, opens the login chooser and reports the action as blocked. blockGuestOperation and
 * showLoginChooser both end in startLoginActivity, which builds and launches the intent.
 */
package app.tourist;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import chat.meme.inke.login.LoginChooseActivity;

/**
 * 游客管理器 - 处理游客模式和登录引导
 */
public class TouristManager {
    
    private static final String TAG = "TouristManager";
    
    private static volatile TouristManager instance;
    
    private boolean isTouristMode = false;
    
    private TouristManager() {
    }
    
    /**
     * Double-checked locking; the volatile field makes the fully constructed instance visible to
     * other threads once it is published.
     */
    public static TouristManager getInstance() {
        if (instance == null) {
            synchronized (TouristManager.class) {
                if (instance == null) {
                    instance = new TouristManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 检查游客操作并阻止
     * 
     * @param context 上下文
     * @param isDeny 是否以新任务栈启动登录页
     * @return true表示已阻止，false表示允许继续
     */
    public boolean checkGuestOperation(Context context, boolean isDeny) {
        if (isTouristMode) {
            Log.w(TAG, "disable this operation in guest mode.");
            startLoginActivity(context, isDeny);
            // Returns true even if the login screen did not open, because a null context or a
            // startActivity failure is absorbed in startLoginActivity.
            return true;
        }
        return false;
    }

    /**
     * 阻止游客操作（简化版本）
     * 
     * @param context 上下文
     * @return true表示已阻止操作
     */
    public boolean blockGuestOperation(Context context) {
        // Passes false, so no NEW_TASK flag is added, and the given context must be able to start
        // an activity without it.
        return checkGuestOperation(context, false);
    }

    /**
     * 是否为游客模式
     * 
     * @return boolean
     */
    public boolean isGuestMode() {
        return isTouristMode;
    }

    /**
     * 设置游客模式
     * 
     * @param guestMode 是否为游客模式
     */
    public void setGuestMode(boolean guestMode) {
        isTouristMode = guestMode;
    }

    /**
     * 启动登录选择页面
     * 
     * @param context 上下文
     */
    public void showLoginChooser(Context context) {
        startLoginActivity(context, false);
    }
    
    /**
     * 启动登录Activity
     * 
     * @param context Context
     * @param newTask 是否新建任务栈
     */
    public void startLoginActivity(Context context, boolean newTask) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoginChooseActivity.class);
        // Sets the boolean extra TOURIST_LOGIN to true for the login screen to read.
        intent.putExtra("TOURIST_LOGIN", true);
        if (newTask) {
            // Android requires this flag when starting an activity from a non-Activity context
            // such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Any exception here is caught and dropped, so callers get no signal that the launch
            // failed.
            context.startActivity(intent);
        } catch (Exception e) {
            // 忽略异常
        }
    }
}
