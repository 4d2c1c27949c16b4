package com.ericharlow.dragndrop;

/**
 * A small working replacement in stubs/ for a library the registry does not serve (drag-and-drop
 * list): hears where a DragNDropListView's row is dropped.
 */
public interface DropListener {

    /** The row at from is dropped at to. */
    void onDrop(int from, int to);
}
