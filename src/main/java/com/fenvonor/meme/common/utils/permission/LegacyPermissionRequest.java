/*
 * Requests Android runtime permissions for an Activity or Fragment through the PermissionHelper
 * singleton and turns the result arrays into PermissionCallback calls. A caller gets an instance
 * from create(), chains the setters, then calls requestFromActivity or requestFromFragment. When
 * permissions are missing and a callback is set, those methods store the target and the permission
 * list so retryRequest can replay the same request. dispatchResult takes a finished request's
 * results and reaches onGranted, onShowRationale or onDenied. The dialog and settings methods pass
 * their arguments straight to PermissionHelper and read none of this object's fields.
 */
package com.fenvonor.meme.common.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import callback.PermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class LegacyPermissionRequest {

    /**
     * Defaults to 1. The request methods pass it to PermissionHelper and to onGranted, while
     * dispatchResult uses its own requestCode argument instead.
     */
    private int requestCode= 1;
    /**
     * When null, the request methods use PermissionHelper's no-callback requests and
     * dispatchResult returns without doing anything.
     */
    private PermissionCallback callback = null;
    /**
     * Target of the last pending request. retryRequest checks activity before fragment, so
     * activity wins when both are set.
     */
    private Activity activity = null;
    private Fragment fragment;

    /**
     * 请求的所有权限
     */
    private String[] permissions = null;

    /**
     * Instances come from create() or from a subclass.
     */
    protected LegacyPermissionRequest(){}

    /**
     * Splits results into granted and denied lists. Example: with two requested, one granted and
     * one denied that can still show rationale, onDenied gets the denied one and onGranted is not called.
     */
    public <T> void dispatchResult(int requestCode, @NonNull String[] permissions, int[] grantResults, @NonNull T o) {
        if(callback==null){
            return;
        }
        // An empty permission list ends here, so no callback method runs.
        if(permissions.length==0){
            return;
        }
        // Without results, onShowRationale decides for the whole list, and onDenied runs only if onShowRationale returns false.
        if(grantResults==null){
            if(!callback.onShowRationale(requestCode, Arrays.asList(permissions)))
             callback.onDenied(requestCode, Arrays.asList(permissions));
            return ;
        }
        // Too few results are dropped silently. Results beyond permissions.length are never read
        // by the loop.
        if(grantResults.length<permissions.length){
            return;
        }
        List<String> grants = new ArrayList<>();
        List<String> deniedList = new ArrayList<>();//所有被拒绝的权限
        List<String> deniedList2 = new ArrayList<>(); //被拒绝且不再显示说明的权限
        // Starts true, so when o is neither an Activity nor a Fragment, no denial lands in
        // deniedList2 and onDenied is reached directly.
        boolean showRationale = true;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grants.add(permission);
            } else {
                deniedList.add(permission);
                // Only denied entries are checked. Each check overwrites showRationale, and a
                // false result puts that permission in deniedList2.
                if(o instanceof Activity){
                   showRationale  = canShowRationaleForActivity((Activity)o, permission);
                }else if(o instanceof Fragment){
                    showRationale = canShowRationaleForFragment((Fragment)o, permission);
                }
                if(!showRationale){
                    deniedList2.add(permission);
                }
            }
        }
        // Denials that can no longer show rationale go to onShowRationale first; a true return from it suppresses onDenied for
        // all denied permissions.
        if (!deniedList2.isEmpty()){
            showRationale=!callback.onShowRationale(requestCode,deniedList2);
        }
        if (showRationale && !deniedList.isEmpty()) {
            callback.onDenied(requestCode, deniedList);
        }
        // onGranted runs only when every requested permission was granted.
        if (!grants.isEmpty() && grants.size() ==permissions.length) {
            callback.onGranted(requestCode);
        }
    }



    /**
     * Replays the stored request. Nothing happens if none was stored, for example when every
     * permission was already held or no callback was set.
     */
    public void retryRequest() {
        if(activity==null&&fragment==null){
            return;
        }
        if(permissions==null){
            return;
        }
        if (activity != null) requestFromActivity(activity,permissions);
        else requestFromFragment(fragment,permissions);

    }
    /**
     * Without a callback, missing permissions go through the helper's no-callback request and
     * nothing is stored, so retryRequest cannot repeat it.
     */
    public void requestFromActivity(Activity activity,@NonNull String... permissions) {
        if(callback==null){
            if (hasPermissions(activity,permissions)) {

            } else {
                PermissionHelper.getInstance().requestPermissionsForActivityNoCallback(activity, permissions);
            }
            return;
        }
        // If every permission is already held, onGranted fires at once with the requestCode field
        // and no system request is made.
        if (hasPermissions(activity,permissions)) {
            callback.onGranted(requestCode);
        } else {
            // Stored before the helper call so retryRequest can repeat it. fragment is left
            // unchanged, but retryRequest checks activity first.
            this.activity=activity;
            this.permissions=permissions;
               PermissionHelper.getInstance().requestPermissionsForActivity(activity,requestCode, callback,this.permissions);
        }
    }

    public void requestFromFragment(@NonNull Fragment fragment, @NonNull String... permissions) {
        if (callback==null){
            if (hasPermissions(fragment.getContext(),permissions)) {

            }else{
                PermissionHelper.getInstance().requestPermissionsForFragmentNoCallback(fragment, permissions);
            }
            return;
        }
        if (hasPermissions(fragment.getContext(),permissions)) {
            callback.onGranted(requestCode);
        } else {
            // Clearing activity makes retryRequest take the fragment branch.
            this.activity = null;
            this.fragment = fragment;
            this.permissions = permissions;
              PermissionHelper.getInstance().requestPermissionsForFragment(fragment,requestCode, callback,this.permissions);
        }
    }




    public static LegacyPermissionRequest create(){
        return new LegacyPermissionRequest();
    }

    /**
     * Delegates to PermissionHelper.checkPermissions with false as the second argument. The
     * request methods use it to decide whether a system request is needed at all.
     */
    public boolean hasPermissions(Context context, @NonNull  String... permissions){
        return PermissionHelper.getInstance().checkPermissions(context,false, permissions);
    }


    /**
     * Uses the requestCode and callback passed in, not the fields set on this object.
     */
    public <T> void requestWithRationale(T o, int requestCode, PermissionCallback callback, @NonNull List<String> permissionsRationale, String rationale, String... permissions){
        PermissionHelper.getInstance().showRationaleDialog(o,requestCode,callback,permissionsRationale,rationale, permissions);
    }

    /**
     * No callback is involved, and the stored callback is not used.
     */
    public <T> void requestWithMessage(T o,int requestCode,String rationale,String... permissions){
        PermissionHelper.getInstance().showSettingDialog(o,requestCode,  rationale, permissions);
    }

    public <T> void requestWithCallback(T o,PermissionCallback callback,@NonNull List<String> permissionsRationale, String rationale, String... permissions){

        PermissionHelper.getInstance().showRationale( o, callback,  permissionsRationale,  rationale, permissions);
    }

    public <T> void showRationale(T o, String rationale){
        PermissionHelper.getInstance().showMessage(o, rationale);
    }

    public <T> void requestWithDialog(T o, String rationale, String... permissions){
        PermissionHelper.getInstance().showSettings( o, rationale, permissions);
    }


   //setters
    public LegacyPermissionRequest setCallback(PermissionCallback callback) {
        // Returning this lets the setters be chained after create(). None of them starts a
        // request.
        this.callback = callback;
        return this;
    }

    /**
     * Does not clear fragment. retryRequest still prefers a non-null activity.
     */
    public LegacyPermissionRequest setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LegacyPermissionRequest setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public LegacyPermissionRequest setPermissions(@NonNull String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public LegacyPermissionRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }


    /**
     * dispatchResult calls this for each denied permission when its target is an Activity.
     */
    public boolean canShowRationaleForActivity(Activity activity, String permission) {
        return PermissionHelper.getInstance().shouldShowActivityRationale(activity,permission);

    }

    /**
     * The Fragment counterpart, used when dispatchResult's target is a Fragment.
     */
    public boolean canShowRationaleForFragment(Fragment fragment, String permission) {
        return PermissionHelper.getInstance().shouldShowFragmentRationale( fragment, permission);
    }

}
