/*
 * Requests runtime permissions for an Activity or Fragment and maps the outcome onto a
 * PermissionCallback. With a callback set and permissions missing, requestFromActivity and
 * requestFromFragment store the target and the permissions. They then either attach a
 * PermissionResultFragment to a support FragmentManager or hand the request to PermissionHelper.
 * On the fragment path, the result map becomes parallel arrays for dispatchResult, which separates
 * grants from denials and checks rationale state per permission before calling onShowRationale,
 * onDenied or onGranted. The requestCode and callback fields are read when the result arrives, so
 * changing them between request and result changes what is reported.
 */
package com.fenvonor.meme.common.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import callback.PermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builder-style wrapper around PermissionHelper that reports to a PermissionCallback. When
 * useFragment is set, the system result comes back through a PermissionResultFragment instead of
 * the helper.
 */
public class PermissionRequest {

    /**
     * Defaults to 1. It goes to onGranted on the already-granted path and to dispatchResult when
     * the result-fragment callback fires.
     */
    private int requestCode= 1;
    private PermissionCallback callback = null;
    private Activity activity = null;
    private Fragment fragment;
    private String[] permissions = null;
    /**
     * Defaults to true, so requests take the result-fragment path whenever a suitable
     * FragmentManager exists. setUseFragment(false) routes them to PermissionHelper instead.
     */
    private boolean  useFragment=true;

    protected PermissionRequest(){}

    /**
     * target is what dispatchResult later uses for rationale checks, which is why a Fragment
     * caller passes itself while supplying its activity's manager.
     */
    private<T> void attachResultFragment(final T target, FragmentManager fragmentManager ) {
        // This local callback shadows the field. It only converts the map, and dispatchResult
        // still reports through the callback field.
        ActivityResultCallback<Map<String, Boolean>> callback = new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> o) {
                // A null result map ends the request with no callback call.
                if(o==null){
                    return;
                }
                // Example: {CAMERA=true, RECORD_AUDIO=false} becomes permissions [CAMERA,
                // RECORD_AUDIO] and grantResults [GRANTED, DENIED]. Both arrays are filled in the
                // same loop, so index i always pairs a permission with its own result.
                Set<Map.Entry<String,Boolean>> entries = o.entrySet();
                int  size = o.size();
                int grantResults []= new int[size];
                String permissions [] = new String[size];
                int i=0;
                for (Map.Entry<String,Boolean>entry:entries){
                    grantResults[i]=entry.getValue() ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                    permissions[i]=entry.getKey();
                    i++;
                }
                 // requestCode here is the field, read when the result arrives rather than when
                 // the fragment was attached.
                 dispatchResult(requestCode, permissions,grantResults,target);
            }
        };
        // Built from the permissions field, which the request methods set just before calling this
        // method.
        PermissionResultFragment resultFragment = new PermissionResultFragment(permissions, callback);
        // Any fragment already under this tag is removed in the same transaction, so only one
        // result fragment stays attached under the tag.
        Fragment appFragment = fragmentManager.findFragmentByTag("permission_fragment");
        FragmentTransaction supportTransaction = fragmentManager.beginTransaction();
        if (appFragment != null) {
            supportTransaction.remove(appFragment);
        }
        // commitNowAllowingStateLoss adds the fragment synchronously and does not throw if the
        // host has already saved its state.
        supportTransaction
                .add(resultFragment, "permission_fragment")
                .show(resultFragment)
                .commitNowAllowingStateLoss();
    }


    /**
     * Splits results into granted and denied. Example: with three requested, two granted and one
     * denied that can still show rationale, onDenied gets that one and onGranted is not called. onGranted runs only when
     * every requested permission was granted.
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
        // Too few results are dropped silently. Extra results past permissions.length are never
        // read.
        if(grantResults.length<permissions.length){
            return;
        }
        List<String> grants = new ArrayList<>();
        List<String> deniedList = new ArrayList<>();//所有被拒绝的权限
        List<String> deniedList2 = new ArrayList<>(); //被拒绝且不再显示说明的权限
        // Starts true, so if o is neither an Activity nor a Fragment, no denial reaches
        // deniedList2 and onDenied is called directly.
        boolean showRationale = true;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grants.add(permission);
            } else {
                deniedList.add(permission);
                // Each denied permission's check overwrites showRationale. A false result adds
                // that permission to deniedList2.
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
        // If some denials can no longer show rationale, onShowRationale's return decides whether onDenied runs for all
        // denied permissions; true suppresses onDenied.
        if (!deniedList2.isEmpty()){
            showRationale=!callback.onShowRationale(requestCode,deniedList2);
        }
        if (showRationale && !deniedList.isEmpty()) {
            callback.onDenied(requestCode, deniedList);
        }
        if (!grants.isEmpty() && grants.size() ==permissions.length) {
            callback.onGranted(requestCode);
        }
    }



    /**
     * Replays the stored request. Nothing happens if none was stored, for example when everything
     * was already granted or no callback was set.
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
    public void requestFromActivity(Activity activity,@NonNull String... permissions) {
        // Without a callback, missing permissions go through the helper's no-callback request and
        // no state is stored for retryRequest.
        if(callback==null){
            if (hasPermissions(activity,permissions)) {

            } else {
                PermissionHelper.getInstance().requestPermissionsForActivityNoCallback(activity, permissions);
            }
            return;
        }
        // If every permission is already held, onGranted fires at once and no system request is
        // made.
        if (hasPermissions(activity,permissions)) {
            callback.onGranted(requestCode);
        } else {
            // Stored so retryRequest can repeat the request. fragment is left unchanged, but
            // retryRequest checks activity first.
            this.activity=activity;
            this.permissions=permissions;
            // Only a FragmentActivity has the support FragmentManager the result fragment needs. A
            // plain Activity goes through PermissionHelper even when useFragment is true.
            if(useFragment && activity instanceof FragmentActivity){
                FragmentManager fragmentFm = ((FragmentActivity) activity).getSupportFragmentManager();
                attachResultFragment(activity, fragmentFm);
            }else{
                PermissionHelper.getInstance().requestPermissionsForActivity(activity,requestCode, callback,this.permissions);
            }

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
            FragmentManager parentFragmentManager=null;
            // getActivity() returns null for a detached fragment. The resulting exception is
            // caught and the manager stays null, so the request falls back to PermissionHelper.
            try{
                parentFragmentManager = fragment.getActivity().getSupportFragmentManager();

            }catch (Exception e){
                e.printStackTrace();
            }
            if(useFragment && parentFragmentManager !=null) {
                // The fragment itself is the target, so rationale checks use
                // canShowRationaleForFragment while the result fragment sits in the host
                // activity's manager.
                attachResultFragment(fragment, parentFragmentManager);
            }else {
                PermissionHelper.getInstance().requestPermissionsForFragment(fragment,requestCode, callback,this.permissions);
            }
        }
    }




    public static  PermissionRequest create(){
        return new PermissionRequest();
    }

    /**
     * Passes false as checkPermissions' second argument. The request methods use this to skip the
     * system request when everything is already held.
     */
    public boolean hasPermissions(Context context, @NonNull  String... permissions){
        return PermissionHelper.getInstance().checkPermissions(context,false, permissions);
    }


    /**
     * This method and the two after it pass their arguments straight to PermissionHelper and read
     * none of this object's fields, including useFragment.
     */
    public <T> void requestWithRationale(T o, int requestCode, PermissionCallback callback, @NonNull List<String> permissionsRationale, String rationale, String... permissions){
        PermissionHelper.getInstance().showRationaleDialog(o,requestCode,callback,permissionsRationale,rationale, permissions);
    }

    public <T> void requestWithMessage(T o,int requestCode,String rationale,String... permissions){
        PermissionHelper.getInstance().showSettingDialog(o,requestCode,  rationale, permissions);
    }

    public <T> void requestWithCallback(T o,PermissionCallback callback,@NonNull List<String> permissionsRationale, String rationale, String... permissions){

        PermissionHelper.getInstance().showRationale( o, callback,  permissionsRationale,  rationale, permissions);
    }


   //setters
    public PermissionRequest setCallback(PermissionCallback callback) {
        // Returning this lets the setters be chained after create(). None of them starts a
        // request.
        this.callback = callback;
        return this;
    }

    /**
     * Does not clear fragment. retryRequest still prefers a non-null activity.
     */
    public PermissionRequest setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PermissionRequest setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public PermissionRequest setPermissions(@NonNull String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }


    /**
     * dispatchResult calls this for each denied permission when its target is an Activity.
     */
    public<T extends Activity> boolean canShowRationaleForActivity(T activity, String permission) {
        return PermissionHelper.getInstance().shouldShowActivityRationale(activity,permission);

    }

    public<T extends Fragment> boolean canShowRationaleForFragment(T fragment, String permission) {
        return PermissionHelper.getInstance().shouldShowFragmentRationale( fragment, permission);
    }

    /**
     * Returns nothing, so unlike the other setters it cannot be chained. It only affects requests
     * made after it is called.
     */
    public void setUseFragment(boolean useFragment) {
        this.useFragment = useFragment;
    }
}
