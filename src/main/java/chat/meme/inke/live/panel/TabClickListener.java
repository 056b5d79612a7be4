/*
 * Click handler bound to one tab index; it moves the panel's ViewPager to that page.
 */
package chat.meme.inke.live.panel;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final TabNavigatorAdapter adapter;
    final int index;

    TabClickListener(TabNavigatorAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        adapter.panel.viewPager.setCurrentItem(index);
    }
}
