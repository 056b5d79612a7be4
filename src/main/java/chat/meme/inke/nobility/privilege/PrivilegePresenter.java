/*
 * Holds the privilege data for a list view and works out which items the user owns. processData
 * copies a supplied list and matches it against the owned ids, while getAllPrivilege loads the
 * full configuration through NobleConfigPresenter. Both report back through the view's onSuccess
 * or onFailed. The getters return the same list and state objects every time, so an adapter built
 * on them sees every later change.
 */
package chat.meme.inke.nobility.privilege;

import android.util.SparseBooleanArray;

import app.noble.NobleInfo;
import app.noble.NobleInfo.NobleItem;

import chat.meme.inke.nobility.detail.NobilityContract;
import chat.meme.inke.nobility.detail.NobleConfigPresenter;

import java.util.ArrayList;
import java.util.Arrays;

public class PrivilegePresenter implements PrivilegeContract.IPresenter<NobleItem> {
    private final PrivilegeContract.IView view;
    private final ArrayList<NobleItem> allPrivileges;
    private final ArrayList<NobleItem> ownedPrivileges;
    private final SparseBooleanArray ownedStates;

    public PrivilegePresenter(PrivilegeContract.IView view) {
        allPrivileges = new ArrayList<>();
        ownedPrivileges = new ArrayList<>();
        ownedStates = new SparseBooleanArray();
        this.view = view;
    }

    @Override
    public void getAllPrivilege() {
        allPrivileges.clear();

        NobleConfigPresenter presenter = new NobleConfigPresenter();
        presenter.getNobleConfig(new NobilityContract.Callback() {
            @Override
            public void onSuccess(NobleInfo nobleInfo) {
                ArrayList<NobleItem> items = nobleInfo.getNobleItems();
                allPrivileges.addAll(items);

                final int size = items.size();
                for (int i = 0; i < size; i++) {
                    // Each index gets the view's intro-mode flag as its state, so in intro mode
                    // every fetched item counts as owned.
                    ownedStates.put(i, view.isIntroMode());
                }
                view.onSuccess();
            }

            @Override
            public void onFailed() {
                view.onFailed(null);
            }
        });
    }

    @Override
    public void processData(int[] ids, ArrayList<NobleItem> items) {
        try {
            allPrivileges.clear();
            ownedPrivileges.clear();
            // A null items list throws here; the catch prints it and onSuccess is not called.
            allPrivileges.addAll(items);

            // With null ids nothing is marked and the owned list stays empty, yet onSuccess still
            // runs.
            if (ids != null) {
                // Sorts the caller's array in place, as binarySearch needs. For example, ids {7,3}
                // and items with ids 3, 5 and 7 give states true, false, true and owned items 3
                // and 7.
                Arrays.sort(ids);
                int index = 0;
                for (NobleItem nobleItem : items) {
                    boolean have = Arrays.binarySearch(ids, nobleItem.getId()) >= 0;
                    // States are keyed by list index and overwritten one at a time; entries past
                    // the new list's size remain from earlier calls.
                    ownedStates.put(index, have);
                    if (have) {
                        ownedPrivileges.add(nobleItem);
                    }
                    index++;
                }
            }
            view.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<NobleItem> getBaseData() {
        return allPrivileges;
    }

    @Override
    public ArrayList<NobleItem> getOwnedPrivileges() {
        return ownedPrivileges;
    }

    @Override
    public SparseBooleanArray getOwnedStates() {
        return ownedStates;
    }
}
