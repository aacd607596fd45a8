package com.rallerel.documentscanner.scanpdf.Activities;

/**
 * Type 0 removes the item at index from the list, and any other type reports that item as removed
 * to the adapter.
 */
public final class ListUpdateTask implements Runnable {
    public final int type;
    public final Object target;
    public final int index;


    public ListUpdateTask(Object target, final int index, int type) {
        this.type = type;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void run() {
        int position = index;
        switch (type) {
            case 0 -> {
                Progress.FileMovedListener source = (Progress.FileMovedListener) target;
                Progress.removeItemAndRefreshState(source.viewHolder.progress, position);
            }
            default -> {
                Progress source = (Progress) target;
                // This only notifies the adapter; the backing list must already have lost the
                // item, or the counts no longer match.
                source.adapter.notifyItemRemoved(position);
            }
        }
    }
}
