/*
 * Opens BaseFragmentWrapperActivity with the caller's extras plus a parcelable GotoItem under the
 * key goto_item, which carries the target string to that activity. Each entry point records the
 * calling class names in Crashlytics custom keys and swallows any failure there, so logging never
 * stops navigation. The variants differ only in the starter: a plain context, a fragment expecting
 * a result, or an activity expecting a result.
 */
package chat.meme.infrastructure.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class WrapperNavigator {

    /**
     * Carries only the target string across the Intent; writeToParcel and the Parcel constructor
     * must write and read fields in the same order.
     */
    public static class GotoItem implements Parcelable {
        public static final Creator<GotoItem> CREATOR = new Creator<GotoItem>() {
            @Override
            public GotoItem createFromParcel(Parcel parcel) {
                return new GotoItem(parcel);
            }

            @Override
            public GotoItem[] newArray(int i) {
                return new GotoItem[i];
            }
        };
        public String target;

        public GotoItem() {
        }

        public GotoItem(String target) {
            this.target = target;
        }

        protected GotoItem(Parcel parcel) {
            this.target = parcel.readString();
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.target);
        }
    }

    public static void startWrapper(Context context, Bundle bundle, String target) {
        try {
            FirebaseCrashlytics.getInstance().setCustomKey("cur_context", context.getClass().getName());
        } catch (Exception unused) {
        }
        // The bundle is copied in before goto_item is added, so any goto_item key in the bundle is
        // replaced by this GotoItem.
        Intent intent = new Intent(context, BaseFragmentWrapperActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("goto_item", new GotoItem(target));
        context.startActivity(intent);
    }

    public static void startWrapperFromFragment(Fragment fragment, Bundle bundle, String target, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), BaseFragmentWrapperActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("goto_item", new GotoItem(target));
        try {
            FirebaseCrashlytics.getInstance().setCustomKey("cur_context", fragment.getContext().getClass().getName());
            FirebaseCrashlytics.getInstance().setCustomKey("cur_fragment", fragment.getClass().getName());
            FirebaseCrashlytics.getInstance().setCustomKey("target_fragment", target);
        } catch (Exception unused) {
        }
        try {
            // The result returns to this fragment's onActivityResult with requestCode.
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Launch failures are only printed, so the caller gets neither a result nor an
            // exception.
            e.printStackTrace();
        }
    }

    public static void startWrapperSimple(Context context, String target) {
        // Same as startWrapper with no extras.
        startWrapper(context, null, target);
    }

    public static void startWrapperForResult(Activity activity, Bundle bundle, String target, int requestCode) {
        try {
            FirebaseCrashlytics.getInstance().setCustomKey("cur_context", activity.getClass().getName());
        } catch (Exception unused) {
        }
        Intent intent = new Intent(activity, BaseFragmentWrapperActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("goto_item", new GotoItem(target));
        // Unlike the fragment variant, a launch failure here propagates to the caller; the result
        // arrives in the activity's onActivityResult with requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
