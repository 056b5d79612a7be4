/*
 * Presenter and view contracts for loading privilege data and reporting the result.
 */
package chat.meme.inke.nobility.privilege;

import android.util.SparseBooleanArray;

import app.noble.NobleInfo.NobleItem;

import java.util.ArrayList;

public interface PrivilegeContract {
    interface IPresenter<T> {
        ArrayList<T> getBaseData();

        void processData(int[] rangeIds, ArrayList<NobleItem> items);
        void getAllPrivilege();

        /**
         * Owned flags by position, in the same shape that PrivilegeAdapter reads.
         */
        SparseBooleanArray getOwnedStates();

        ArrayList<NobleItem> getOwnedPrivileges();
    }

    interface IView {
        void onSuccess();
        void onFailed(String result);

        boolean isIntroMode();
    }
}
