/*
 * Feeds the rows of an Android Cursor into a RecyclerView. The item count, the stable ids and the
 * binding all read the current cursor after moving it to the requested position, and subclasses
 * supply bindView and onContentChanged. The cursor, the dataValid flag and the _ID column index
 * are shared state: init sets them first and swapCursor replaces them together. When
 * FLAG_REGISTER_CONTENT_OBSERVER is passed, two observers follow each cursor in turn, so data-set
 * changes refresh the list and content changes reach onContentChanged. Filtering goes through a
 * CursorFilter made on first use, which this adapter serves as its CursorFilterClient through
 * runQueryOnBackgroundThread, changeCursor, getCursor and convertToString.
 */
package com.ralvotra.yzy.customer.adapter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.provider.BaseColumns;
import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements Filterable,
        CursorFilter.CursorFilterClient {
    protected Context context;
    /**
     * True only while a cursor is attached and has not reported invalidation; every read path
     * checks it before touching the cursor.
     */
    protected boolean dataValid;
    /**
     * Index of the BaseColumns._ID column in the current cursor, or -1 when there is no cursor;
     * getItemId reads each row's id from it.
     */
    protected int rowIdColumn;

    protected String labelColumn;
    protected CursorFilter filter;
    protected FilterQueryProvider filterQueryProvider;
    protected DataSetObserver dataSetObserver;
    protected CursorContentObserver contentObserver;
    protected Cursor cursor;

    /**
     * Only this bit of the constructor's flags is tested, so any other bits are ignored.
     */
    public static final int FLAG_REGISTER_CONTENT_OBSERVER = 0x02;

    public CursorRecyclerAdapter(Context context, Cursor c, int flags) {
        init(context, c, flags);
    }

    /**
     * Both observers are created together or not at all, and later code tests each one for null on
     * its own. getColumnIndexOrThrow makes a cursor without an _ID column fail here rather than at
     * the first getItemId.
     */
    void init(Context context, Cursor c, int flags) {
        final boolean cursorPresent = c != null;
        cursor = c;
        dataValid = cursorPresent;
        this.context = context;
        rowIdColumn = cursorPresent ? c.getColumnIndexOrThrow(BaseColumns._ID) : -1;
        if ((flags & FLAG_REGISTER_CONTENT_OBSERVER) == FLAG_REGISTER_CONTENT_OBSERVER) {
            contentObserver = new CursorContentObserver();
            dataSetObserver = new CursorDataSetObserver();
        } else {
            contentObserver = null;
            dataSetObserver = null;
        }

        if (cursorPresent) {
            if (contentObserver != null) c.registerContentObserver(contentObserver);
            if (dataSetObserver != null) c.registerDataSetObserver(dataSetObserver);
        }

        // Ids stay stable across refreshes because getItemId returns the row's _ID value, not its
        // position.
        setHasStableIds(true);
    }

    public void setLabelColumn(String columnName) {
        labelColumn = columnName;
    }

    public FilterQueryProvider getFilterQueryProvider() {
        return filterQueryProvider;
    }

    @Override
    public void changeCursor(Cursor c) {
        // Unlike swapCursor, this closes the replaced cursor. Passing the cursor already in use
        // makes swapCursor return null, so nothing is closed.
        final Cursor old = swapCursor(c);
        if (old != null) {
            old.close();
        }
    }

    public abstract void bindView(VH holder, Cursor cursor, int position);

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // A null cursor gives an empty string; otherwise the result is the cursor object's own
        // toString, not a column value.
        return cursor == null ? "" : cursor.toString();
    }

    /**
     * Reads the labelColumn value of the row at position, or returns null when the data is
     * invalid, there is no cursor, or the cursor can't move to that position.
     */
    public String getLabelAt(int position) {
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getString(cursor.getColumnIndex(labelColumn));
        } else {
            return null;
        }
    }

    @Override
    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CursorFilter(this);
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Any row the cursor can't reach gives 0, e.g. position 5 on a 3-row cursor.
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Unlike getItemCount, binding does not tolerate invalid data and throws instead.
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // Throws for a position the cursor can't reach, e.g. position 3 on a 3-row cursor.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        cursor.moveToPosition(position);
        bindView(holder, cursor, position);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // With no FilterQueryProvider the current cursor comes back unchanged, so filtering keeps
        // the same rows.
        if (filterQueryProvider != null) {
            return filterQueryProvider.runQuery(constraint);
        }
        return cursor;
    }

    public Cursor swapCursor(Cursor newCursor) {
        // For the same cursor no observers move and no refresh is posted. Null is returned so that
        // changeCursor doesn't close the cursor still in use.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        // The observers come off the old cursor before going onto the new one, so the old cursor
        // no longer refreshes this adapter.
        if (oldCursor != null) {
            if (contentObserver != null) oldCursor.unregisterContentObserver(contentObserver);
            if (dataSetObserver != null) oldCursor.unregisterDataSetObserver(dataSetObserver);
        }
        cursor = newCursor;
        if (newCursor != null) {
            if (contentObserver != null) newCursor.registerContentObserver(contentObserver);
            if (dataSetObserver != null) newCursor.registerDataSetObserver(dataSetObserver);
            rowIdColumn = newCursor.getColumnIndexOrThrow(BaseColumns._ID);
            dataValid = true;
            notifyDataSetChanged();
        } else {
            rowIdColumn = -1;
            dataValid = false;
            notifyDataSetChanged();
        }
        // The old cursor is returned unclosed and the caller then owns it.
        return oldCursor;
    }

    public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
        this.filterQueryProvider = filterQueryProvider;
    }

    protected abstract void onContentChanged();

    /**
     * Registered on the cursor's data set: onChanged marks the data valid again and onInvalidated
     * marks it invalid, and each one then refreshes the whole list.
     */
    private class CursorDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataValid = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Hands content changes to the subclass's onContentChanged instead of refreshing here, and
     * accepts self notifications too. new Handler() binds it to the looper of the thread that
     * builds the adapter.
     */
    private class CursorContentObserver extends ContentObserver {
        public CursorContentObserver() {
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }
}
