package com.ericharlow.dragndrop;

import android.view.View;
import android.widget.ListView;

/**
 * A small working replacement in stubs/ for a library the registry does not serve (drag-and-drop
 * list): hears a DragNDropListView's drag start, move and stop.
 */
public interface DragListener {

    /** A drag starts on this row. */
    void onStartDrag(View item);

    /** The dragged row, picked up at initPosition, is now over currentPosition. */
    void onDrag(int initPosition, int currentPosition, ListView listView);

    /** The drag of this row stops. */
    void onStopDrag(View item);
}
