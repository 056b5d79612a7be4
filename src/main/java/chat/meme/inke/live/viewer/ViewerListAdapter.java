/*
 * Shows the plain viewer list as standard user cards bound from a shared user list. Item clicks
 * can be passed through the given interceptor. A null list gives an empty adapter.
 */
package chat.meme.inke.live.viewer;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.adapter.UserItemClickInterceptor;
import chat.meme.inke.adapter.UserViewHolder;
import chat.meme.inke.live.viewer.model.UserInfoInterface;

import com.chika.live.R;

import java.util.ArrayList;

/**
 * 观众列表适配器
 */

public class ViewerListAdapter extends RecyclerView.Adapter<UserViewHolder> {
    /**
     * The list is held by reference and filled by the loader; this adapter only reads it.
     */
    private final ArrayList<UserInfoInterface> users;
    private final UserItemClickInterceptor itemClickInterceptor;

    public ViewerListAdapter(ArrayList<UserInfoInterface> users, UserItemClickInterceptor itemClickInterceptor) {
        this.users = users;
        this.itemClickInterceptor = itemClickInterceptor;
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        holder.bind(users.get(position), position);
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_card, parent, false), "moments_like", false, itemClickInterceptor);
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }
}
