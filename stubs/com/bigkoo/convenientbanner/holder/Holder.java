// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner, not served): makes and fills the view
// of one banner page. Written from the app's callers.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, T data);
}
