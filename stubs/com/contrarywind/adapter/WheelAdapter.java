// Stand-in for WheelView (com.contrarywind, not served): the items a WheelView shows. Written from
// the app's callers.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
