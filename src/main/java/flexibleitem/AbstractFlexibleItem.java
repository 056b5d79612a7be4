/*
 * Base for FlexibleAdapter items that keeps the enabled, hidden, selectable, draggable and
 * swipeable flags in plain fields and gives default answers to the rest of IFlexible. Subclasses
 * must at least supply getLayoutRes.
 */
package flexibleitem;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> implements IFlexible<VH> {

  protected boolean enabled;

  protected boolean hidden;

  protected boolean selectable;

  protected boolean draggable;

  protected boolean swipeable;

  /**
   * New items start enabled, visible, selectable, draggable and swipeable.
   */
  public AbstractFlexibleItem() {
    enabled = true;
    hidden = false;
    selectable = true;
    draggable = true;
    swipeable = true;
  }

  @Override
  public int getItemViewType() {
    // The layout resource doubles as the view type, so items sharing a layout are pooled together
    // by RecyclerView.
    return getLayoutRes();
  }

  @Override
  public abstract int getLayoutRes();

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public boolean isSelectable() {
    return selectable;
  }

  @Override
  public void setSelectable(boolean selectable) {
    this.selectable = selectable;
  }

  @Override
  public boolean isDraggable() {
    return draggable;
  }

  @Override
  public void setDraggable(boolean draggable) {
    this.draggable = draggable;
  }

  @Override
  public boolean isSwipeable() {
    return swipeable;
  }

  @Override
  public void setSwipeable(boolean swipeable) {
    this.swipeable = swipeable;
  }

  @Override
  public boolean isHidden() {
    return hidden;
  }

  @Override
  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  @Override
  public int getSpanSize(int spanCount, int position) {
    // Each item takes one span whatever the grid's span count.
    return 1;
  }

  @Override
  public boolean shouldNotifyChange(IFlexible newItem) {
    return true;
  }

  @Override
  public String getBubbleText(int position) {
    // Bubble text is the one-based position, so position 0 shows "1".
    return String.valueOf(position + 1);
  }

  /**
   * The attach, detach and unbind hooks do nothing by default.
   */
  @Override
  public void onViewAttached(FlexibleAdapter<IFlexible> adapter, VH holder, int position) {
  }

  @Override
  public void onViewDetached(FlexibleAdapter<IFlexible> adapter, VH holder, int position) {
  }

  @Override
  public void unbindViewHolder(FlexibleAdapter<IFlexible> adapter,
      VH holder, int position) {
  }
}
