package com.ericharlow.dragndrop;

/**
 * A small working replacement in stubs/ for a library the registry does not serve (drag-and-drop
 * list): the remove listener a DragNDropListView holds. Nothing removes rows, so it has no member.
 */
public interface RemoveListener {
}
