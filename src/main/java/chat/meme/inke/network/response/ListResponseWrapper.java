/*
 * Reads a list payload through its data field, falling back to null, 0 or false when data is
 * missing.
 */
package chat.meme.inke.network.response;

import java.util.List;

public class ListResponseWrapper<T> extends ResponseWrapper<DataList<T>> {

    public List<T> getList() {
        return getData() == null ? null : getData().list;
    }

    public int getTotal() {
        return getData() == null ? 0 : getData().total;
    }

    public boolean isValidList() {
        return getData() != null && getData().isValidList();
    }
}
