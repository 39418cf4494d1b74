/*
 * Maps one flat adapter position range onto three sections: header slots first, then the data
 * items, then footer slots, so that getItemCount is their sum. viewTypeOf gives each header and
 * footer a type derived from its position through IntBiasUtils, and gives data items a hashed cell
 * type name. createHolder and bindHolder branch on IntBiasUtils.isNegative of that type: header
 * and footer holders wrap the stored slot views and are never bound, while data holders get a cell
 * from the owning CellListView and are bound to an item. Item edits validate indices against the
 * data list only and add headerCount() before notifying, because adapter positions count the
 * headers.
 */
package com.dorrobex.list.cell;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.script.ErrorFactory;
import com.dorrobex.script.ModuleObject;
import com.dorrobex.core.style.view.ViewStyles;
import com.dorrobex.core.view.widget.cell.CellView;
import com.dorrobex.page.ScreenUtil;
import com.evdavex.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Recycler adapter that places header views, data cells and footer views in one list
 * and remembers the name of each cell type.
 */
public class CellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Default view type, the hash of the literal "cell"; it is used whenever no template name is
     * set or an item names no cell type.
     */
    static final int    CELL_TYPE = StringUtils.hash((Object) "cell");

    /**
     * Slot lists in display order; a slot's index is its offset inside its section, not its
     * adapter position.
     */
    private final List<ViewSlot>      headers;
    private final List<ViewSlot>      footers;
    /**
     * Reverse lookup from a hashed view type to the type name; cellTypeFor fills it, and
     * getCellTypeName reads it when a cell is created or bound.
     */
    private final SparseArray<String> cellTypeNames;
    protected final ModuleContext     context;
    /**
     * Null until the first setItems or insertItems, and itemCount() treats null as zero items.
     */
    private List                      items;
    private final CellListView        owner;
    /**
     * Looked up lazily by getRenderer() and cached for the adapter's lifetime.
     */
    private ModuleObject              renderer;
    private ListItemClickListener     listener;

    public CellAdapter(ModuleContext context, CellListView owner) {
        this.owner = owner;
        this.context  = context;
        this.headers  = new ArrayList<>();
        this.footers  = new ArrayList<>();
        this.cellTypeNames = new SparseArray<>();
        cellTypeNames.append(CELL_TYPE, "cell");
    }

    private void logAbort(String operation, int index) {
        // Reports the failure to the scene as a script error instead of throwing, so the caller
        // simply returns.
        context.getSceneState().onScriptError(ErrorFactory.create("list-view." + operation + " aborted, invalid index " + index + ", size is " + itemCount()));
    }

    /**
     * True only when the same view object already fills that footer slot; addFooter uses it to
     * skip a redundant re-add.
     */
    private boolean isFooter(View view, int index) {
        if (index >= 0 && index < footers.size()) {
            ViewSlot slot = footers.get(index);
            return slot != null && view == slot.view;
        }
        return false;
    }

    /**
     * Listeners are set only if the view has none yet, so a template view that already handles
     * clicks keeps its own handler.
     */
    private final void attachListeners(ListItemHolder holder) {
        final View parent = holder.itemView;
        // The listener is read at click time, so a later setListener call also reaches holders
        // that were already created.

        if (!parent.hasOnClickListeners()) {
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListItemClickListener clickListener = listener;
                    if (clickListener != null) {
                        // getAdapterPosition counts header rows, so the index passed on is an
                        // adapter position, not an item index.
                        int index = holder.getAdapterPosition();
                        clickListener.onItemClick(parent, null, index);
                    }
                }
            });
        }

        if (!parent.isLongClickable()) {
            parent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ListItemClickListener clickListener = listener;
                    if (clickListener != null) {
                        int index = holder.getAdapterPosition();
                        clickListener.onItemLongClick(parent, index);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * Same check as isFooter, but against the header slots; addHeader uses it.
     */
    private boolean isHeader(View view, int index) {
        if (index >= 0 && index < headers.size()) {
            ViewSlot slot = headers.get(index);
            return slot != null && view == slot.view;
        }
        return false;
    }

    /**
     * Collects the indices first and removes them from the last one down, so earlier removals do
     * not shift later indices.
     */
    private void deleteItems(List<Integer> indices) {
        // A reverse-ordered TreeSet both sorts the indices descending and drops duplicates, so [1,
        // 3, 3] on five items removes index 3 and then index 1.
        Set<Integer> removed = new TreeSet<>(Collections.reverseOrder());
        for (Integer index : indices) {
            if (index == null) continue;
            int i = index;
            // Every index is checked against the size before any removal, so the validity of one
            // index never depends on the others.
            if (isValidIndex(i)) {
                removed.add(i);
            } else {
                logAbort("delete()", i);
            }
        }
        for (int i : removed) items.remove(i);
    }

    private boolean isHorizontal() {
        return owner.isHorizontal();
    }

    /**
     * Single-index removal; returns false after logging so removeItems skips its notifications.
     */
    private boolean deleteItem(int index) {
        if (isValidIndex(index)) {
            items.remove(index);
            return true;
        }
        logAbort("delete()", index);
        return false;
    }

    private boolean isValidIndex(int index) {
        return index >= 0 && index < itemCount();
    }

    @Override
    public final int getItemCount() {
        // Example: 2 headers, 5 items and 1 footer give 8 positions, with items at positions 2
        // through 6.
        return headerCount() + itemCount() + footerCount();
    }

    /**
     * Uses the view's style height when present; a negative height with fillParent set falls back
     * to the owner's wrap size, and anything still negative becomes WRAP_CONTENT.
     */
    protected final int resolveHeight(View view, boolean fillParent) {
        com.dorrobex.layout.style.StyleData style = ViewStyles.get(view);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (style != null) {
            height = style.getHeight();
        }
        if (height < 0 && fillParent) {
            height = owner.getWrapSize();
        }
        return height < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
    }

    protected final int resolveItemSize(Object item) {
        // Only JsonMap items can carry an explicit size; other items keep WRAP_CONTENT.
        if (!(item instanceof JsonMap)) return ViewGroup.LayoutParams.WRAP_CONTENT;

        // The size key follows the scroll axis, so a horizontal list sizes cell width and a
        // vertical one sizes height, both given in dp.
        String property = isHorizontal() ? "itemWidth" : "itemHeight";
        Float value = ((JsonMap) item).getFloat(property);
        if (value != null) {
            return ScreenUtil.dpToPx(value.floatValue());
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    protected final View inflateView(String template) {
        return context.getViewTree().getObjectAs(template, View.class);
    }

    /**
     * A non-null view is made full width along the list and gets click listeners; a null view
     * yields a plain CellView holder with no template and no listeners.
     */
    protected final ListItemHolder wrapView(View view, String template) {
        if (view != null) {
            view.setFocusable(false);
            int height = resolveHeight(view, true);
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, height));
            ListItemHolder holder = new ListItemHolder(view, template);
            attachListeners(holder);
            return holder;
        }
        return new ListItemHolder(new CellView(this.context), null);
    }

    public final ListItemHolder createHolder(ViewGroup parent, int viewType) {
        // Header and footer types take the special path, which reuses the stored slot views
        // instead of creating a cell.
        if (IntBiasUtils.isNegative(viewType)) {
            return createSpecialHolder(viewType);
        }
        return createCell(parent, viewType);
    }

    public final void refreshItem(int index, int number) {
        if (isValidIndex(index)) {
            // Only the start index is validated; the range is shifted past the headers before
            // notifying.
            notifyItemRangeChanged(headerCount() + index, number);
        } else {
            logAbort("refresh()", index);
        }
    }

    public final void updateItem(int index, Object item) {
        if (isValidIndex(index)) {
            items.set(index, item);
            notifyItemChanged(headerCount() + index);
        } else {
            logAbort("update()", index);
        }
    }

    /**
     * Position Integer.MIN_VALUE means append; any other position must lie in 0..itemCount(). With
     * no list yet, newItems itself becomes the list and only a full refresh is sent.
     */
    public final void insertItems(int position, List newItems) {
        int topIndex;
        int bottomIndex;
        int align;
        int offset;
        if (newItems == null || newItems.size() == 0) return;

        int count = newItems.size();
        if (this.items == null) {
            this.items = newItems;
            offset = Integer.MIN_VALUE;
            align = 0;
            topIndex = Integer.MIN_VALUE;
            bottomIndex = Integer.MIN_VALUE;
        } else {
            int headers = headerCount();
            if (position > Integer.MIN_VALUE) {
                if (position < 0 || position > itemCount()) {
                    logAbort("insert()", position);
                    return;
                }
                this.items.addAll(position, newItems);
                // Example: 2 headers, 5 items, inserting 3 at position 1 gives topIndex 3 and
                // bottomIndex 6.
                topIndex = position + headers;
                bottomIndex = headers + position + count;
                // The anchor is the row just before the insertion point; its height becomes the
                // scroll offset, or Integer.MIN_VALUE if it is not laid out, which scrollTo
                // replaces with its default.
                View anchor = owner.findViewAtPosition(headers + (position - 1));
                int anchorHeight = anchor != null ? anchor.getHeight() : Integer.MIN_VALUE;
                offset = anchorHeight;
                align = 48;
            } else {
                // topIndex must be computed before addAll, since itemCount() grows afterwards.
                topIndex = headers + itemCount();
                this.items.addAll(newItems);
                bottomIndex = Integer.MIN_VALUE;
                offset = Integer.MIN_VALUE;
                align = 80;
            }
        }

        // Integer.MIN_VALUE marks "no range", which only happens when the list was just adopted.
        if (topIndex != Integer.MIN_VALUE) {
            boolean autoFill = owner.shouldFillViewport();
            notifyItemRangeInserted(topIndex, count);
            if (autoFill) {
                notifyItemRangeChanged(topIndex, count);
            }
            // Mid-list inserts also rebind everything after the range notification; appends (align
            // 80) rely on the range notification alone.
            if (align == 48) {
                notifyDataSetChanged();
            }
        } else {
            notifyDataSetChanged();
        }

        // Only mid-list inserts set bottomIndex, so only they scroll, and only while the owner
        // does not fill its viewport.
        if (bottomIndex != Integer.MIN_VALUE && !owner.shouldFillViewport()) {
            owner.scrollTo(bottomIndex, align, offset, true);
        }
    }

    /**
     * Matches by view identity and removes the first matching slot; an unknown view changes
     * nothing.
     */
    public final void removeHeader(View view) {
        int index = -1;
        for (int i = 0, h = headers.size(); i < h; i++) {
            ViewSlot slot = headers.get(i);
            if (view == slot.view) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            headers.remove(index);
            notifyDataSetChanged();
        }
    }

    public final void addFooter(FooterView footerView, int position) {
        if (isFooter((View) footerView, position)) return;
        footerView.setFocusable(false);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(-1,
                resolveHeight(footerView, false)));

        ViewSlot slot = new ViewSlot(footerView);
        // An out-of-range position, including any negative one, appends; an in-range position
        // replaces that slot. Example: with 2 footers, position 5 appends as slot 2.
        if (position < 0 || position >= footers.size()) {
            footers.add(slot);
        } else {
            footers.set(position, slot);
        }
        notifyDataSetChanged();
    }

    public final void addHeader(HeaderView headerView, int position) {
        if (isHeader((View) headerView, position)) return;
        headerView.setFocusable(false);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(-1,
                resolveHeight(headerView, false)));

        ViewSlot slot = new ViewSlot(headerView);
        if (position < 0 || position >= headers.size()) {
            headers.add(slot);
        } else {
            headers.set(position, slot);
        }
        notifyDataSetChanged();
    }

    public final void setListener(ListItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * RecyclerView calls the ViewHolder overload below, which forwards here.
     */
    public void onViewRecycled(ListItemHolder holder) {
        super.onViewRecycled(holder);
        // Unbinds only bound holders, so header and footer holders, which bindHolder skips, are
        // left untouched.
        if (holder != null && holder.isBound()) {
            holder.unbind();
        }
    }

    public final void bindHolder(ListItemHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Header and footer views are fixed, so there is nothing to bind for them.
        if (IntBiasUtils.isNegative(viewType)) return;

        int index = position - headerCount();
        bindCell(holder, viewType, index);
    }

    protected void bindCell(ListItemHolder holder, int viewType, int index) {
        Object item = getItem(index);
        CellView cell = (CellView) holder.itemView;
        cell.bind(index, item);
        applyItemSize(cell, item);
    }

    protected final void applyItemSize(View cell, Object item) {
        int size = resolveItemSize(item);
        ViewGroup.LayoutParams params = cell.getLayoutParams();
        if (params != null) {
            if (isHorizontal()) {
                // Without an explicit size a horizontal cell fills the list's height-independent
                // width slot with MATCH_PARENT (-1), while a vertical cell falls back to its style
                // height.
                params.width = size >= 0 ? size : -1;
            } else {
                params.height = size >= 0 ? size : resolveHeight(cell, true);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        onViewRecycled((ListItemHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ListItemHolder) holder, position);
    }

    /**
     * With an existing list and a different non-null newItems, the contents are copied in place, so
     * the adapter keeps its own list reference. A null newItems is adopted as is and then counts as
     * zero items.
     */
    public final void setItems(List newItems) {
        if (items != null && newItems != null && newItems != items) {
            items.clear();
            items.addAll(newItems);
        } else {
            items = newItems;
        }
        notifyDataSetChanged();
    }

    public final int headerCount() {
        return headers.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return viewTypeOf(position);
    }

    public final void removeItems(List<Integer> indices) {
        if (indices == null || indices.isEmpty()) return;
        // Several indices trigger one full refresh; a single index gets a precise removal notice
        // before the full refresh.
        if (indices.size() > 1) {
            deleteItems(indices);
            notifyDataSetChanged();
            return;
        }

        Integer index = indices.get(0);
        if (index == null) return;

        int value = index;
        if (!deleteItem(value)) return;

        // The item index is shifted by headerCount() to reach its adapter position.
        notifyItemRemoved(headerCount() + value);
        notifyDataSetChanged();
    }

    public final int itemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    protected final int viewTypeOf(int position) {
        // Positions below headerCount() are headers and positions from headerCount() + itemCount()
        // on are footers; only the range between maps to an item index.
        if (!isHeaderPosition(position) && !isFooterPosition(position)) {
            int index = position - headerCount();
            return cellTypeFor(index);
        }
        return IntBiasUtils.toSigned(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public final void removeFooter(View view) {
        int index = -1;
        for (int i = 0, count = footers.size(); i < count; i++) {
            ViewSlot slot = footers.get(i);
            if (view == slot.view) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            footers.remove(index);
            notifyDataSetChanged();
        }
    }

    protected ListItemHolder createCell(ViewGroup parent, int viewType) {
        View view = owner.createCell(viewType);
        return wrapView(view, null);
    }

    public final int footerCount() {
        return footers.size();
    }

    /**
     * The owner's template name is used as a key inside each JsonMap item, and that entry's string
     * value names the item's cell type.
     */
    protected final int cellTypeFor(int index) {
        String templatePath = getTemplateName();
        if (StringUtils.isEmpty(templatePath)) {
            return CELL_TYPE;
        }

        Object item = getItem(index);
        if (item instanceof JsonMap) {
            String type = ((JsonMap) item).getString(templatePath);
            if (!StringUtils.isEmpty(type)) {
                int typeHash = StringUtils.hash((Object) type);
                // Each type name seen is stored under its hash so bindCell and createCell can
                // recover the name from the view type.
                cellTypeNames.append(typeHash, type);
                return typeHash;
            }
        }
        return CELL_TYPE;
    }

    protected final ModuleObject getRenderer() {
        if (renderer == null) {
            renderer = context.getViewTree().getInfoByObject(owner);
        }
        return renderer;
    }

    protected final boolean isHeaderPosition(int position) {
        return position < headerCount();
    }

    protected final String getTemplateName() {
        return owner.getTemplateName();
    }

    protected final boolean isFooterPosition(int position) {
        return position >= headerCount() + itemCount();
    }

    protected final ListItemHolder createSpecialHolder(int viewType) {
        // Recovers the adapter position from the type; footers are indexed relative to the end of
        // the data items. Example: 2 headers and 5 items map position 8 to footer slot 1.
        int index = IntBiasUtils.toUnsigned(viewType);
        if (isHeaderPosition(index)) {
            ViewSlot slot = headers.get(index);
            return new ListItemHolder(slot.view, null);
        }
        ViewSlot slot = footers.get(index - (headerCount() + itemCount()));
        return new ListItemHolder(slot.view, null);
    }

    protected final boolean usesNativeCells() {
        return owner.hasCellTemplates();
    }

    protected final Object getItem(int index) {
        return items.get(index);
    }

    protected final String getCellTypeName(int cellType) {
        return cellTypeNames.get(cellType);
    }
}
