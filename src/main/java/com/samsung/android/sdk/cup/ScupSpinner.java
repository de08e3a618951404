package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;

import java.nio.ByteBuffer;

/**
 * This Spinner class displays list box with text or image.<br>
 * This is used to select values in list box<br>
 * This can be circulate or no by ScupSpinner.setCirculationEnabled(boolean circulation) function
 * Receive information about user actions by using listener<br>
 */
public class ScupSpinner extends ScupWidgetBase {
    private static final String TAG = ScupSpinner.class.getSimpleName();

    public static final int STYLE_VERTICAL = 1;
    public static final int STYLE_HORIZONTAL = 2;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_FOCUS = 1;
    public static final int STATE_MAX = 2;

    public static final int ITEM_MAX = 128;

    private static class SpinnerItem {
        String text;
        Bitmap image;

        public SpinnerItem() {
            text = null;
            image = null;
        }
    }

    /**
     * SparseArray keeps its keys in ascending order, so keyAt and indexOfKey walk items by id
     * rather than by insertion order. removeItem relies on this when it picks a neighbour.
     */
    private final SparseArray<SpinnerItem> items = new SparseArray<SpinnerItem>();

    private ClickListener clickListener;
    private ChangeListener changeListener;

    private int style;

    private float textSize = 7f;

    private float reservedG = 0.f; // reserved
    private float reservedH = 0.f; // reserved
    private float reservedI = 0.f; // reserved
    private float reservedJ = 0.f; // reserved

    private boolean circulationEnabled = true;

    /**
     * This array always holds exactly STATE_MAX entries. setTextColorInternal copies new values
     * into it rather than replacing it.
     */
    private final int[] textColors = { 0xFFFFFFFF, 0xFF000000 }; // [0]: normal, [1]: focused

    /**
     * -1 means no item is current. The first item added becomes current, and removing or clearing
     * items moves or resets it.
     */
    private int currentItemId = -1;

    /**
     * The interface that wraps the function to listen actions on list box.
     */
    public interface ClickListener {
        /**
         * The callback method for actions on list box.
         * 
         * @param spinner
         *            which is clicked
         * @param itemId
         *            the id of the item which is clicked
         */
        void onClick(ScupSpinner spinner, int itemId);
    }

    /**
     * The interface that wraps the function to listen focused item on spinner.
     */
    public interface ChangeListener {
        /**
         * The callback method for changing the focused item on spinner.
         * 
         * @param spinner
         *            which is changed
         * @param itemId
         *            the id of the item which is focused
         */
        void onChanged(ScupSpinner spinner, int itemId);
    }

    public ScupSpinner(ScupDialog dialog, int style) {
        super(dialog, 6);
        // The base constructor has already run, so an invalid style destroys the widget before the
        // exception is thrown. Only STYLE_VERTICAL and STYLE_HORIZONTAL are accepted.
        if (style == STYLE_VERTICAL || style == STYLE_HORIZONTAL) {
            setStyle(style);
        } else {
            super.destroy();
            throw new IllegalArgumentException(" The spinner style is invalid.");
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    int getClassId2() {
        return 6;
    }

    /**
     * Get the id of item which is currently focused by user. 
     * @return item id
     */
    public int getCurrentItemId() {
        return currentItemId;
    }

    /**
     * Adds a text item with text id. 
     * @param itemId the id of a new item 
     * @param stringId is text reference value to make a new item
     */
    public void addTextItem(int itemId, int stringId) {
        addTextItem(itemId, getString(stringId));
    }

    /**
     * Adds a text item with text string. 
     * @param itemId the id of a new item
     * @param text is a string to make new text item
     */
    public void addTextItem(int itemId, String text) {
        putTextItem(itemId, text, false);
    }

    /**
     * This is shared by addTextItem and sync(). Ids must be non-negative, text must be non-null,
     * and at most ITEM_MAX items may exist. Without isForce an existing id throws; with isForce
     * the stored text is replaced and the item is sent again.
     */
    private void putTextItem(int itemId, String text, boolean isForce) {
        if (items.size() >= ITEM_MAX && items.get(itemId) == null) {
            throw new IllegalArgumentException("total item count can not be over than " + ITEM_MAX);
        }

        if (text == null) {
            throw new IllegalArgumentException("text is null");
        }

        if (itemId < 0) {
            throw new IllegalArgumentException("id can not be negative");
        }

        if (!isForce && items.get(itemId) != null) {
            throw new IllegalArgumentException("The Duplicated item ID");
        }

        SpinnerItem item = items.get(itemId);
        if (!isForce && item != null) {
            return;
        }

        if (item == null) {
            item = new SpinnerItem();
            items.put(itemId, item);

            // Only an item added while nothing is current becomes current. Later additions leave
            // the current id alone.
            if (currentItemId == -1) {
                currentItemId = itemId;
            }
        }

        // Local state is updated before the buffer check, so sync() can replay the item when no
        // buffer is available now.
        item.text = text;

        CommandBuffer cb = getCommandBuffer();
        if(cb != null) {
            // As in every command here, earlier fields pass true and the final field passes false.
            cb.writeHeader(getDialogId(), getId(), 6, 16);
            cb.writeInt(itemId, true);
            cb.writeString(text, false);
            cb.flush();
        }
    }

    /**
     * Adds a image item with image id. 
     * @param itemId is id of image item
     * @param imageId is image reference value to make the new item
     */
    public void addImageItem(int itemId, int imageId) {
        addImageItem(itemId, getBitmap(imageId));
    }

    /**
     * Adds a image item with bitmap image. 
     * @param itemId is id of image item
     * @param image is a bitmap to make new image item
     */
    public void addImageItem(int itemId, Bitmap image) {
        putImageItem(itemId, image, false);
    }

    private void putImageItem(int itemId, Bitmap image, boolean isForce) {
        if (items.size() >= ITEM_MAX && items.get(itemId) == null) {
            throw new IllegalArgumentException("total item count can not be over than " + ITEM_MAX);
        }

        if (image == null) {
            throw new IllegalArgumentException("Image is null");
        }

        if (itemId < 0) {
            throw new IllegalArgumentException("id can not be negative");
        }

        if (!isForce && items.get(itemId) != null) {
            throw new IllegalArgumentException("The Duplicated item ID");
        }

        SpinnerItem item = items.get(itemId);
        if (!isForce && item != null) {
            return;
        }

        if (item == null) {
            item = new SpinnerItem();
            items.put(itemId, item);

            if (currentItemId == -1) {
                currentItemId = itemId;
            }
        }

        // The bitmap is registered on every call, including forced resends from sync(). The
        // returned id travels in the command.
        long bitmapId = registerBitmap(image);

        item.image = image;

        CommandBuffer cb = getCommandBuffer();
        if(cb != null) {
            cb.writeHeader(getDialogId(), getId(), 6, 20);
            cb.writeInt(itemId, true);
            cb.writeBitmapInfo(bitmapId, image, false);
            cb.flush();
        }
    }

    /**
     * Removes a text or image item which is corresponding to the id of the item.<br>
     * @param itemId is the id of the item which will be removed
     */
    public void removeItem(int itemId) {
        SpinnerItem item = items.get(itemId);
        if (item == null) {
            throw new IllegalArgumentException("Invalid item Id");
        }

        if (item != null) {
            // The current id is moved before the key is removed, because indexOfKey needs the key
            // to be present. With ids {3, 5, 9}, removing current 3 picks 5 (the next id, since 3
            // is first) and removing current 9 picks 5 (the previous id). Removing the only item
            // sets -1.
            if (items.size() == 1) {
                currentItemId = -1;
            } else if (itemId == currentItemId) {
                int pos = items.indexOfKey(itemId);
                if (pos == 0) {
                    currentItemId = items.keyAt(pos + 1);
                } else {
                    currentItemId = items.keyAt(pos - 1);
                }
            }
            items.remove(itemId);
        }

        CommandBuffer cb = getCommandBuffer();
        if(cb != null) {
            cb.writeHeader(getDialogId(), getId(), 6, 17);
            cb.writeInt(itemId, false);
            cb.flush();
        }
    }

    /**
     * Removes all of the items added to the spinner.
     */
    public void removeItemAll() {
        // Local items are cleared even when no buffer exists, and the current id becomes -1.
        items.clear();

        CommandBuffer cb = getCommandBuffer();
        if(cb != null) {
            cb.writeHeader(getDialogId(), getId(), 6, 18);
            cb.writeTerminator();
            cb.flush();
        }

        currentItemId = -1;
    }

    /**
     * Set the property for scrolling vertically and horizontally.<br>
     * If the circulation property is true, the spinner will be scrolled recursively like in carousel.
     *
     * @param circulation
     *            If circulation property is true, list box is scrolled infinitely<br>
     *            If this property is false, list box has "The first item" and "The last item"
     */
    public void setCirculationEnabled(boolean circulation) {
        setCirculationEnabledInternal(circulation, false);
    }

    private void setCirculationEnabledInternal(boolean circulation, boolean isForce) {
        // No command is sent when the value is unchanged, unless sync() forces it.
        if (circulationEnabled != circulation || isForce) {
            circulationEnabled = circulation;
        } else {
            return;
        }

        CommandBuffer cb = getCommandBuffer();
        if(cb != null) {
            cb.writeHeader(getDialogId(), getId(), 6, 19);
            // Enabled is sent as 1 and disabled as 0.
            cb.writeByte((byte)(!circulation ? 0 : 1), false);
            cb.flush();
        }
    }

    /**
     * Get the information whether the circulation property is enabled or not.
     * @return boolean value
     */
    public boolean isCirculationEnabled() {
        return circulationEnabled;
    }

    /**
     * Set text colors of the items.
     * 
     * @param colors
     *            The array of color values : [0] normal state, [1] focused state of normal item
     */
    public void setTextColor(int[] colors) {
        setTextColorInternal(colors, false);
    }

    private void setTextColorInternal(int[] colors, boolean isForce) {
        // colors must have exactly STATE_MAX (2) entries: [0] for normal and [1] for focused. The
        // values are copied, so later changes to the caller's array have no effect. sync() passes
        // textColors itself, so only isForce gets it past the equality test.
        if (colors == null || colors.length != STATE_MAX) {
            throw new IllegalArgumentException("Invalid input parameter");
        }

        if (!isForce && textColors[0] == colors[0] && textColors[1] == colors[1]) {
            return;
        } else {
            for (int i = 0; i < STATE_MAX; i++) {
                textColors[i] = colors[i];
            }
        }

        CommandBuffer cb = getCommandBuffer();
        if(cb != null) {
            cb.writeHeader(getDialogId(), getId(), 6, 21);
            cb.writeIntArray(colors, false);
            cb.flush();
        }
    }

    /**
     * Get text color of the item.<br>
     * Returning values are from an array.<br>
     * The array contains [0] normal state, [1] focused state item.
     *
     * @return the array of color values
     */
    public int[] getTextColor() {
        return textColors;
    }

    /**
     * Set click listener for the list box.
     * Click listener will be called when the user clicked an item on the list box.<br>
     *         <pre>
     *         void onClick(ScupSpinner spinner, int id) {
     *             // your code goes here.
     *         }
     *         </pre>
     * @param listener
     *            click listener
     */
    public void setClickListener(ClickListener listener) {
        clickListener = listener;

        CommandBuffer cb = getCommandBuffer();
        if(cb != null) {
            cb.writeHeader(getDialogId(), getId(), 6, 22);
            // The listener's hashCode() is sent as its identifier, or 0 for none. handleMessage
            // matches incoming callbacks against this value. It is sent on every call, even when
            // the listener is unchanged.
            cb.writeInt(listener != null ? listener.hashCode() : 0, false);
            cb.flush();
        }
    }

    /**
     * Set change listener for the list box.<br>
     * Change listener will be called when the focused item on the list box is changed.
     *         <pre>
     *         void onChanged(ScupSpinner spinner, int id) {
     *             // your code goes here.
     *         }
     *         </pre>
     * @param listener
     *            change listener
     */
    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;

        CommandBuffer cb = getCommandBuffer();
        if(cb != null) {
            cb.writeHeader(getDialogId(), getId(), 6, 26);
            // The change listener is identified by hashCode() in the same way as the click
            // listener.
            cb.writeInt(listener != null ? listener.hashCode() : 0, false);
            cb.flush();
        }
    }

    /**
     * Set the text size of the items.<br>
     * The value should be greater than 0 and not over 64.<br>
     * Default text size is 7.<br>
     *
     * @param size
     *            text size
     */
    public void setTextSize(float size) {
        setTextSizeInternal(size, false);
    }

    private void setTextSizeInternal(float size, boolean isForce) {
        // Sizes above 0 and up to 64 are accepted, including fractions such as 0.5. Anything else
        // throws before state changes.
        if (size <= 0.f || size > 64.f) {
            throw new IllegalArgumentException("size should be 1 ~ 64 value.");
        }

        if (isForce || (textSize != size)) {
            textSize = size;
        } else {
            return;
        }

        CommandBuffer cb = getCommandBuffer();
        if(cb != null) {
            cb.writeHeader(getDialogId(), getId(), 6, 23);
            cb.writeFloat(textSize, false);
            cb.flush();
        }
    }

    /**
     * Get the size of font.
     * @return the text size
     */
    public float getTextSize() {
        return textSize;
    }

    /**
     * Set the currently focused item.<br>
     * The item should be on the spinner. Or, invalid arguments exception occurs.
     *
     * @param itemId
     *            the id of the item to focus on
     */
    public void setCurrentItem(int itemId) {
        applyWidth(itemId, false);
    }

    private void applyWidth(int itemId, boolean isForce) {
        // An id that is not in items throws. The focus command is sent even when itemId is already
        // current.
        SpinnerItem item = items.get(itemId);

        if (item == null) {
            throw new IllegalArgumentException("Invalid itemId");
        }

        if (isForce || (currentItemId != itemId)) {
            currentItemId = itemId;
        }

        CommandBuffer cb = getCommandBuffer();
        if(cb != null) {
            cb.writeHeader(getDialogId(), getId(), 6, 29);
            cb.writeInt(itemId, false);
            cb.flush();
        }
    }


    @Override
    int handleMessage(int instanceId, int classId, int cmdId, ByteBuffer buffer, int position) {
        // A message for another class or instance is logged and position is returned unchanged, so
        // nothing is consumed. Otherwise the position after the last field read is returned.
        if(classId != 6) {
            Log.e(TAG, "Dispatch failed. classId = 6, dispatch classId = " + classId);
            return position;
        }
        if(instanceId != getId()) {
            Log.e(TAG, "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + instanceId);
            return position;
        }

        int pos = position;
        switch(cmdId) {
            case 2 : { // listener callback
                // The expected layout is tag 3, the int listener hash, tag 1, the success byte,
                // one further byte, and then the int item id when success is 0.
                if(CommandBuffer.readType(buffer, pos++) != 3) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + cmdId);
                    return pos;
                }

                int hashCode = CommandBuffer.readInt(buffer, pos);
                pos += Integer.SIZE/8;

                if(CommandBuffer.readType(buffer, pos++) != 1) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + cmdId);
                    return pos;
                }

                byte success = CommandBuffer.readByte(buffer, pos);
                // This skips the success byte and the byte after it, which puts pos at the item
                // id.
                pos += 2;

                // The click listener is tested first, so if both listeners share a hash, only
                // onClick runs.
                if(clickListener != null && clickListener.hashCode() == hashCode) {
                    if(success == 0) {
                        int itemId = CommandBuffer.readInt(buffer, pos);
                        pos += Integer.SIZE/8;

                        clickListener.onClick(this, itemId);
                    }
                } else if (changeListener != null && changeListener.hashCode() == hashCode) {
                    if(success == 0) {
                        int itemId = CommandBuffer.readInt(buffer, pos);
                        pos += Integer.SIZE/8;

                        changeListener.onChanged(this, itemId);
                        // currentItemId is updated after onChanged returns, so getCurrentItemId()
                        // inside the callback still gives the previous id.
                        currentItemId = itemId;
                    }
                } else {
                    Log.w(TAG, "Cannot found the listener id");
                }
            }
            break;

            case 3: { // current item update
                if(CommandBuffer.readType(buffer, pos++) != 3) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + cmdId);
                    return pos;
                }

                // The reported id is stored without a callback and without checking that it exists
                // in items.
                currentItemId = CommandBuffer.readInt(buffer, pos);
                pos += Integer.SIZE/8;
            }
            break;
            default:
            break;
        }

        return pos;
    }

    private void setStyle(int style) {
        this.style = style;

        CommandBuffer cb = getCommandBuffer();
        if(cb != null) {
            cb.writeHeader(getDialogId(), getId(), 6, 25);
            cb.writeByte((byte) style, false);
            cb.flush();
        }
    }

    @Override
    void sync() {
        // This replays all local state with isForce, so commands go out even when cached values
        // match. Items come first and the current item last, so the focus command names an item
        // already sent in this pass.
        super.sync();

        for(int i = 0; i < items.size(); i++) {
            int itemId = items.keyAt(i);
            SpinnerItem item = items.valueAt(i);

            if(item != null) {
                // An item holds either text or an image. A null text marks an image item.
                if(item.text != null) {
                    putTextItem(itemId, item.text, true);
                } else {
                    putImageItem(itemId, item.image, true);
                }
            }
        }

        setTextColorInternal(textColors, true);
        setClickListener(clickListener);
        setChangeListener(changeListener);
        setTextSizeInternal(textSize, true);
        setCirculationEnabledInternal(circulationEnabled, true);
        setStyle(style);
        if (currentItemId != -1) {
            applyWidth(currentItemId, true);
        }
    }
}
