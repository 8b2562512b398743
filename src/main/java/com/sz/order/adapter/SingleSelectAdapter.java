/*
 * Shows a fixed array of titles as check rows and marks only the row whose position equals the
 * index given at construction; the index is final, so the mark cannot move later.
 */
package com.sz.order.adapter;

import com.sz.order.R;

import java.util.Arrays;

/** A list of titles with the one at the given position marked. */
public class SingleSelectAdapter extends RowAdapter<String> {
    private final int mChecked;

    public SingleSelectAdapter(int checked) {
        mChecked = checked;
    }

    public void addAll(String[] titles) {
        addAll(Arrays.asList(titles));
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_check_row;
    }

    @Override
    protected void bind(Row row, String item, int position) {
        // The check compares each row's position with mChecked, so -1 or an index past the end
        // marks no row at all.
        row.text(R.id.rb_check, item).check(R.id.rb_check, position == mChecked);
    }
}
