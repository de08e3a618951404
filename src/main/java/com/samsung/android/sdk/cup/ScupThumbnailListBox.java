package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * This class provides list for thumbnail images vertically arranged in scrolling form. <br>
 * User can get information about what an user does through the callback listener.
 */
public class ScupThumbnailListBox extends ScupWidgetBase {
    private static final String TAG = ScupThumbnailListBox.class.getSimpleName();

    public static final int ITEM_MAX = 128;

    private static class ThumbnailItem {
        int id;
        Bitmap image;
    }

    /**
     * Listener to work when a user clicks one item.
     */
    public interface ClickListener {
        /**
         * To receive item clicked information, Use this function.
         * 
         * @param listBox
         *            list box
         * @param itemId
         *            clicked item id
         */
        void onClick(ScupThumbnailListBox listBox, int itemId);
    }

    private ClickListener clickListener = null;
    private int focusBorderColor = 0xFF000000;
    private int focusItem = -1;

    /**
     * Items are kept in insertion order and found by linear search on id. Unlike ScupSpinner,
     * adding items never sets focusItem; it stays -1 until setFocusItem() or a click.
     */
    private final ArrayList<ThumbnailItem> items = new ArrayList<ThumbnailItem>();

    public ScupThumbnailListBox(ScupDialog dialog) {
        super(dialog, 7);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    int getClassId2() {
        return 7;
    }

    /**
     * Adds a bitmap image item(thumbnail image) with image id
     * 
     * @param id
     *            The id of the thumbnail item
     * @param imageId
     *            The image reference value of a resource to make the thumbnail
     */
    public void addItem(int id, int imageId) {
        addItem(id, getBitmap(imageId));
    }

    /**
     * Adds a bitmap image item(thumbnail image)
     * 
     * @param id
     *            The id of the thumbnail item
     * @param image
     *            The bitmap to make it the thumbnail
     */
    public void addItem(int id, Bitmap image) {
        putItem(id, image, false);
    }

    private void putItem(int id, Bitmap image, boolean isForce) {
        // Ids must be non-negative, the image must be non-null, and at most ITEM_MAX items may
        // exist. Without isForce a duplicate id throws. With isForce an existing id is sent again,
        // but its stored bitmap is not replaced, and the passed bitmap is the one registered and
        // sent.
        if (!isForce && items.size() >= ITEM_MAX) {
            throw new IllegalArgumentException("total item count can not be over than " + ITEM_MAX);
        }

        if (image == null) {
            throw new IllegalArgumentException("The bitmap image is null.");
        }

        if (id < 0) {
            throw new IllegalArgumentException("id can not be negative");
        }

        boolean isExistId = false;
        ThumbnailItem item;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            if (item != null) {
                if (id == items.get(i).id) {
                    isExistId = true;
                    break;
                }
            }
        }

        if (!isForce && isExistId) {
            throw new IllegalArgumentException("The Duplicated item ID");
        }

        if (isForce || !isExistId) {
            if (!isExistId) {
                item = new ThumbnailItem();
                item.id = id;
                item.image = image;
                items.add(item);
            }

            long bitmapId = registerBitmap(image);

            CommandBuffer cb = getCommandBuffer();
            if(cb != null) {
                cb.writeHeader(getDialogId(), getId(), 7, 16);
                cb.writeInt(id, true);
                cb.writeBitmapInfo(bitmapId, image, false);
                cb.flush();
            }
        }
    }

    /**
     * Removes an image item which is corresponding to the id of the item.<br>
     * 
     * @param id
     *            The id of the item which will be removed
     */
    public void removeItem(int id) {
        ThumbnailItem item;
        int index = -1;
        boolean isRemoved = false;

        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);

            if (item != null) {
                if (id == item.id) {
                    isRemoved = true;
                    index = i;
                }

                // Focus moves to the next item in list order, wrapping to the first when the last
                // item is removed. With [4, 7, 2], removing focused 2 focuses 4, and removing
                // focused 7 focuses 2. This runs on the unmodified list, before
                // items.remove(index).
                if ((id == focusItem) && (id == item.id)) {
                    if (items.size() == 1) {
                        focusItem = -1;
                    } else if (i == items.size() - 1) {
                        item = items.get(0);
                        focusItem = item.id;
                    } else {
                        item = items.get(i + 1);
                        focusItem = item.id;
                    }
                }
            }
        }

        // An unknown id throws before anything is removed or sent.
        if (!isRemoved) {
            throw new IllegalArgumentException("id is invalid");
        }

        items.remove(index);

        CommandBuffer cb = getCommandBuffer();
        if(cb != null) {
            cb.writeHeader(getDialogId(), getId(), 7, 18);
            cb.writeInt(id, false);
            cb.flush();
        }
    }

    /**
     * Removes all of the items added to the list box.
     */
    public void removeItemAll() {
        items.clear();
        focusItem = -1;

        CommandBuffer cb = getCommandBuffer();
        if(cb != null) {
            cb.writeHeader(getDialogId(), getId(), 7, 19);
            cb.writeTerminator();
            cb.flush();
        }
    }

    /**
     * Set click listener of list box. <br>
     * Click listener will be called when the user clicked an item on the list box. <br>
     *         <pre>
     *         void onClick(ScupThumbnailListBox listBox, int itemId) {
     *             // your code goes here.
     *         }
     *         </pre>
     * @param listener
     *            Click listener to set
     */
    public void setClickListener(ClickListener listener) {
        clickListener = listener;

        CommandBuffer cb = getCommandBuffer();
        if(cb != null) {
            cb.writeHeader(getDialogId(), getId(), 7, 21);
            if(listener != null) {
                cb.writeInt(listener.hashCode(), false);
            } else {
                cb.writeInt(0, false);
            }
            cb.flush();
        }
    }

    /**
     * To have a item focused on.<br>
     * This funtion should be called to let a specific item in the list be focused on.<br>
     * The specific item should be on the list. Or, invalid arguments exception occurs.
     * 
     * @param id
     *            The id of the item to focus on
     */
    public void setFocusItem(int id) {
        applyWidth(id, false);
    }

    private void applyWidth(int id, boolean isForce) {
        boolean isExistId = false;
        ThumbnailItem item;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            if (item != null) {
                if (items.get(i).id == id) {
                    isExistId = true;
                }
            }
        }

        // An id that is not in the list throws. Re-focusing the current item sends nothing unless
        // isForce is set.
        if (!isExistId) {
            throw new IllegalArgumentException("id is invalid");
        }

        if (isForce || (id != getFocusItem())) {
            focusItem = id;
        } else {
            return;
        }

        CommandBuffer cb = getCommandBuffer();
        if(cb != null) {
            cb.writeHeader(getDialogId(), getId(), 7, 22);
            cb.writeInt(id, false);
            cb.flush();
        }
    }

    /**
     * Get the id of item which is currently focused by user.
     * 
     * @return item id
     */
    public int getFocusItem() {
        return focusItem;
    }

    /**
     * To have the color of boarder for the item focused.<br>
     *
     * @param color
     *            The color of the border
     */
    public void setFocusBorderColor(int color) {
        applyHeight(color, false);
    }

    private void applyHeight(int color, boolean isForce) {
        // Any int is accepted as the color. A command is sent only on change, unless forced.
        if (isForce || (focusBorderColor != color)) {
            focusBorderColor = color;
        } else {
            return;
        }

        CommandBuffer cb = getCommandBuffer();
        if(cb != null) {
            cb.writeHeader(getDialogId(), getId(), 7, 23);
            cb.writeInt(color, false);
            cb.flush();
        }
    }

    /**
     * Get the color of the boarder corresponding to the focused item.
     * 
     * @return the color of boarder
     */
    public int getFocusBorderColor() {
        return focusBorderColor;
    }

    @Override
    int handleMessage(int instanceId, int classId, int cmdId, ByteBuffer buffer, int position) {
        if(classId != 7) {
            Log.e(TAG, "Dispatch failed. classId = 7, dispatch classId = " + classId);
            return position;
        }
        if(instanceId != getId()) {
            Log.e(TAG, "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + instanceId);
            return position;
        }

        // This skips the type tag before the listener hash without checking it. After the hash
        // come tag 1, the success byte, one skipped byte, and the int item id.
        int pos = position + 1;
        switch(cmdId) {
            case 2 : { // listener callback
                int hashCode = CommandBuffer.readInt(buffer, pos);
                pos += Integer.SIZE/8;

                if(CommandBuffer.readType(buffer, pos++) != 1) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + cmdId);
                    return pos;
                }

                byte success = CommandBuffer.readByte(buffer, pos);
                pos += 2;

                // A hash that matches no listener is dropped without a log entry.
                if(clickListener != null && clickListener.hashCode() == hashCode) {
                    if(success == 0) {
                        int itemId = CommandBuffer.readInt(buffer, pos);
                        // focusItem is set before onClick, so getFocusItem() inside the callback
                        // returns the clicked id.
                        focusItem = itemId;
                        pos += Integer.SIZE/8;

                        clickListener.onClick(this, itemId);
                    } else {
                        Log.i(TAG, "Thumb Listener : Id isn't equal. " + clickListener.hashCode() + "/" + hashCode);
                    }
                }
            }
            break;

            default:
            break;
        }

        return pos;
    }

    @Override
    void sync() {
        super.sync();

        ThumbnailItem item;
        for(int i = 0; i < items.size(); i++) {
            item = items.get(i);
            if(item != null) {
                // Every item already exists in the list, so a non-forced put would throw for a
                // duplicate id.
                putItem(item.id, item.image, true); // sync에서는 forceFlag가 항상 true여야 한다.
            }
        }
        setClickListener(clickListener);
        // Focus is sent only after all items. The border color is always sent.
        if (focusItem != -1) {
            applyWidth(focusItem, true);
        }
        applyHeight(focusBorderColor, true);
    }

}
