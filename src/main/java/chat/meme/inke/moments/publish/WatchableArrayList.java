/*
 * ArrayList that tells registered listeners about each single-item add or remove, passing the
 * index and the element. Only add(T), add(int, T), remove(int) and remove(Object) notify;
 * inherited mutators such as addAll, set or clear change the list without any notice.
 */
package chat.meme.inke.moments.publish;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;

public class WatchableArrayList<T> extends ArrayList<T> {
   /**
    * Duplicates are allowed, so a listener added twice is called twice; null entries are skipped
    * when notifying.
    */
   private final ArrayList<WatchableArrayList.OnListChangedListener<T>> listeners = new ArrayList();

   private void notifyAdded(int index, T item) {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         WatchableArrayList.OnListChangedListener listener;
         if ((listener = (WatchableArrayList.OnListChangedListener)iterator.next()) != null) {
            listener.onAdd(index, item);
         }
      }

   }

   private void notifyRemoved(int index, T item) {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         WatchableArrayList.OnListChangedListener listener;
         if ((listener = (WatchableArrayList.OnListChangedListener)iterator.next()) != null) {
            listener.onRemove(index, item);
         }
      }

   }

   public boolean add(T item) {
      // The index is taken before adding, so appending to a three-element list reports index 3.
      int index = this.size();
      boolean added;
      if ((added = super.add(item))) {
         this.notifyAdded(index, item);
      }

      return added;
   }

   public void add(int index, T item) {
      // An out-of-range index throws from super before any listener is called.
      super.add(index, item);
      this.notifyAdded(index, item);
   }

   public void addOnListChangedListener(WatchableArrayList.OnListChangedListener<T> listener) {
      this.listeners.add(listener);
   }

   public T remove(int index) {
      T removed;
      // Listeners run after the element is gone, so they see the list already shortened.
      this.notifyRemoved(index, removed = super.remove(index));
      return removed;
   }

   public boolean remove(@Nullable Object item) {
      int index;
      // Only the first equal element is removed, through remove(int), so exactly one notification
      // is sent.
      if ((index = this.indexOf(item)) == -1) {
         return false;
      } else {
         this.remove(index);
         return true;
      }
   }

   public void removeOnListChangedListener(WatchableArrayList.OnListChangedListener<T> listener) {
      this.listeners.remove(listener);
   }

   public interface OnListChangedListener<T> {
      void onAdd(int index, T item);

      void onRemove(int index, T item);
   }
}
