// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner, not served): a tap on a banner page.
// Written from the app's callers.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
