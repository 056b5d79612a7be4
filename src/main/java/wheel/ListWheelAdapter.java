package wheel;

import com.contrarywind.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the items of a list in a WheelView; an index outside the list gives an empty item.
 */
public class ListWheelAdapter<T> implements WheelAdapter<Object> {
    private List<T> items = new ArrayList<>();

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : "";
    }
}
