/*
 * Full-screen three-column grid of every nearby live it is given. A caller builds the arguments
 * with createArguments, which hands the list to TransactionStore along with the bundle. onCreate
 * reads the list back through the same store, and onViewCreated passes it to a NearbyGridAdapter
 * whose more tile is left off, so no item is capped away. The back button finishes the hosting
 * activity.
 */
package chat.meme.inke.home.nearby.grid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.foundation.TransactionStore;
import chat.meme.inke.home.nearby.model.NearbyLive;

import com.chika.live.R;

import java.util.List;

public class MoreNearbyFragment extends Fragment {

    private List<NearbyLive> items;

    /**
     * The list goes through TransactionStore rather than being written into the bundle's own
     * values; onCreate must read it back the same way.
     */
    public static Bundle createArguments(List<NearbyLive> items) {
        Bundle arguments = new Bundle();
        TransactionStore.getInstance().putIntoBundle(items,arguments);
        return arguments;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments!=null){
            // Without arguments items stays null, and the adapter then reports zero positions.
            items = (List<NearbyLive>) TransactionStore.getInstance().getObjectFromBundle(arguments,true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearby_more_live,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.nearby_more_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity returns null once the fragment is detached, so a late click does
                // nothing.
                if (getActivity()!=null){
                    getActivity().finish();
                }
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Three columns on a vertical grid, the same layout NearbyHomeTopGridVH uses.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3,RecyclerView.VERTICAL,false));
        recyclerView.setAdapter(new NearbyGridAdapter(items));
    }
}
