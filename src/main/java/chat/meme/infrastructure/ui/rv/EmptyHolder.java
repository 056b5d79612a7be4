/*
 * Supplies a holder for rows that should show nothing: its view is created in code and its binding
 * ignores the data.
 */
package chat.meme.infrastructure.ui.rv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 零尺寸的占位 {@link BaseViewHolder}
 * */
public class EmptyHolder extends BaseViewHolder {
    public EmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind9(Object data, int position) {

    }

    public static EmptyHolder create(Context context) {
        // The View is built directly, so no layout is inflated and ButterKnife finds nothing to
        // bind.
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));

        return new EmptyHolder(view);
    }
}
