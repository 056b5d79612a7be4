// Stand-in for WheelView (com.contrarywind, not served): told the item a wheel settles on. Written
// from the app's callers.
package com.contrarywind.listener;

import com.contrarywind.view.WheelView;

public interface OnItemSelectedListener {

    void onItemSelected(WheelView wheelView, int index);
}
