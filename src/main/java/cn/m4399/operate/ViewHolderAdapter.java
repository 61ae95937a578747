/*
 * Adapts a mutable list to an AbsListView, building each row through a ViewHolder class. An
 * optional filter doesn't hide rows: rows it rejects are disabled and drawn at half opacity. The
 * checked row is stored by the list view, and getView highlights it through the row's container
 * view.
 */
package cn.m4399.operate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

public class ViewHolderAdapter<M> extends BaseAdapter {

    private final List<M> items;
    private final AbsListView listView;
    private final Class<? extends ViewHolder<M>> viewClass;
    private final int layoutRes;
    private ItemMatcher<M> filter;

    public ViewHolderAdapter(
            AbsListView listView, List<M> items, Class<? extends ViewHolder<M>> clazz, int layoutRes) {
        this.items = items;
        this.listView = listView;
        this.viewClass = clazz;
        this.layoutRes = layoutRes;
    }

    /**
     * Ignores the filter, so a disabled row can be checked this way.
     */
    public void checkItem(int index) {
        listView.setItemChecked(index, true);
        notifyDataSetChanged();
    }

    /**
     * Checks only the first item that passes both the filter and trait. It does not call
     * notifyDataSetChanged, unlike checkItem.
     */
    public void checkMatchingItem(ItemMatcher<M> trait) {
        for (int i = 0; i < items.size(); i++) {
            M elem = items.get(i);
            boolean matchFilter = filter == null || filter.matches(elem);
            if (matchFilter && trait.matches(elem)) {
                listView.setItemChecked(i, true);
                break;
            }
        }
    }

    /**
     * Adds to the same list instance given to the constructor, so the caller's list grows as well.
     */
    public void appendItems(List<M> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setFilter(ItemMatcher<M> filter) {
        this.filter = filter;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public M getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * A new row gets its holder from ViewHolderFactory. A recycled row reuses its tag, but only
     * when the tag is an instance of viewClass. If no holder is found, the row is returned without
     * binding, which can mean a null view when creation failed.
     */
    @Override
    public View getView(int position, View item, ViewGroup parent) {
        ViewHolder<M> holder = null;
        if (item == null) {
            holder = ViewHolderFactory.create(viewClass);
            if (null != holder) {
                item = holder.createView(layoutRes);
            }
        } else {
            Object tag = item.getTag();
            if (viewClass.isInstance(tag)) {
                holder = viewClass.cast(tag);
            }
        }

        if (null != holder) {
            item.setAlpha(isEnabled(position) ? 1.0f : 0.5f);
            item.setEnabled(isEnabled(position));
            // Uses the parent's single checked position, so only one row shows as selected.
            boolean checked = ((AbsListView) parent).getCheckedItemPosition() == position;
            View indicator = item.findViewById(ResourceUtils.viewId("m4399_item_view_container"));
            if (indicator != null) indicator.setSelected(checked);
            holder.bind(position, getItem(position));
        }
        return item;
    }

    @Override
    public boolean isEnabled(int position) {
        // With no filter every row is enabled. Otherwise a row is enabled only when the filter
        // matches it.
        return null == filter || filter.matches(getItem(position));
    }
}
