package com.ericharlow.dragndrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A small working replacement in stubs/ for a library the registry does not serve (drag-and-drop
 * list): a ListView whose rows are dragged by touch. A press on a row starts the drag and a copy of
 * the row follows the finger; on release the drop listener hears from and to positions.
 */
public class DragNDropListView extends ListView {

    private DropListener dropListener;
    private RemoveListener removeListener;
    private DragListener dragListener;

    private View dragItem;
    private BitmapDrawable floatingItem;
    private int touchOffsetY;
    private int startPosition;
    private int currentPosition;

    public DragNDropListView(Context context) {
        super(context);
    }

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Any press on a row starts a drag in this stub, while the library's list starts
                // one only in the left quarter of its width.
                startPosition = pointToPosition(x, y);
                if (startPosition != INVALID_POSITION) {
                    startDrag(y);
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragItem != null) {
                    drag(x, y);
                    if (dragListener != null) {
                        dragListener.onDrag(startPosition, currentPosition, this);
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragItem != null) {
                    drag(x, y);
                    stopDrag();
                    // A cancelled gesture moves nothing.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && dropListener != null) {
                        dropListener.onDrop(startPosition, currentPosition);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void startDrag(int y) {
        dragItem = getChildAt(startPosition - getFirstVisiblePosition());
        currentPosition = startPosition;
        touchOffsetY = y - dragItem.getTop();

        Bitmap copy = Bitmap.createBitmap(dragItem.getWidth(), dragItem.getHeight(), Bitmap.Config.ARGB_8888);
        dragItem.draw(new Canvas(copy));
        floatingItem = new BitmapDrawable(getResources(), copy);
        moveFloatingItem(y);
        getOverlay().add(floatingItem);

        if (dragListener != null) {
            dragListener.onStartDrag(dragItem);
        }
    }

    /**
     * Tracks the row under the finger. The dragged row may be hidden, and pointToPosition skips
     * hidden rows, so its own place is checked first; off the rows the last position stays.
     */
    private void drag(int x, int y) {
        int position = y >= dragItem.getTop() && y < dragItem.getBottom()
                ? startPosition : pointToPosition(x, y);
        if (position != INVALID_POSITION) {
            currentPosition = position;
        }
        moveFloatingItem(y);
    }

    private void moveFloatingItem(int y) {
        int top = y - touchOffsetY;
        floatingItem.setBounds(dragItem.getLeft(), top, dragItem.getRight(), top + dragItem.getHeight());
        invalidate();
    }

    private void stopDrag() {
        getOverlay().remove(floatingItem);
        if (dragListener != null) {
            dragListener.onStopDrag(dragItem);
        }
        dragItem = null;
        floatingItem = null;
    }
}
