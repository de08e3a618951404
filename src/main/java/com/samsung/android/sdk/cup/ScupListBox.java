/*
 * Keeps a local model of a list widget holding up to 128 items, each with main text, sub text, an
 * optional icon and an optional trailing button, and mirrors every change to the remote side as a
 * command. Setters check their input, update the cached state, and then, if getCommandBuffer
 * returns a buffer, write a header, the arguments and a flush. The header carries the dialog id,
 * the widget id, class id 5 and a function number. The cache lets sync replay the whole list with
 * force flags set. Incoming events arrive through handleMessage, which decodes type-tagged values,
 * updates the selection state and calls the matching listener.
 */
package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class ScupListBox
  extends ScupWidgetBase
{
  /**
   * Button types run from 0 to 6, and ITEM_BUTTON_MAX is the exclusive upper bound that
   * setItemButtonTypeInternal checks.
   */
  public static final int ITEM_BUTTON_CHECK = 1;
  public static final int ITEM_BUTTON_MAX = 7;
  public static final int ITEM_BUTTON_MORE = 3;
  public static final int ITEM_BUTTON_NONE = 0;
  public static final int ITEM_BUTTON_RADIO = 2;
  public static final int ITEM_BUTTON_SLIDE = 5;
  /**
   * Button states run from 0 to 5, and ITEM_BUTTON_STATE_MAX of 6 matches the six entries required
   * for button image arrays and button text color arrays.
   */
  public static final int ITEM_BUTTON_STATE_DISABLE = 2;
  public static final int ITEM_BUTTON_STATE_MAX = 6;
  public static final int ITEM_BUTTON_STATE_NORMAL = 0;
  public static final int ITEM_BUTTON_STATE_PUSH = 1;
  public static final int ITEM_BUTTON_STATE_SELECT_DISABLE = 5;
  public static final int ITEM_BUTTON_STATE_SELECT_NORMAL = 3;
  public static final int ITEM_BUTTON_STATE_SELECT_PUSH = 4;
  public static final int ITEM_BUTTON_TEXT = 4;
  public static final int ITEM_BUTTON_USER = 6;
  /**
   * addItemInternal and insertItem enforce this cap.
   */
  public static final int ITEM_MAX = 128;
  /**
   * ITEM_STATE_MAX of 2 matches the two-entry background color and background image arrays.
   */
  public static final int ITEM_STATE_MAX = 2;
  public static final int ITEM_STATE_NORMAL = 0;
  public static final int ITEM_STATE_PUSH = 1;
  /**
   * Holds two background colors, filled by the constructor and by both setItemBackgroundColor
   * overloads.
   */
  private final int[] itemBackgroundColors;
  /**
   * Holds the bitmap id last registered for the single background image. applyBackgroundImage
   * compares against it to skip repeated sends.
   */
  private long itemBackgroundId = 0L;
  private Bitmap itemBackgroundImage;
  /**
   * Holds the ids and bitmaps set by setItemBackgroundImage(Bitmap[]). The ids, not the bitmaps,
   * decide whether a new pair differs from the cached one.
   */
  private final long[] itemBackgroundImageIds = new long[2];
  private final Bitmap[] itemBackgroundImages = new Bitmap[2];
  private ItemButtonStateChangeListener itemButtonStateChangeListener = null;
  /**
   * Maps an item id to its six-entry image array. removeItem and removeItemAll drop these entries
   * together with their items, so sync does not replay them.
   */
  private final HashMap<Integer, Bitmap[]> itemButtonImages = new HashMap<>();
  private final int[] itemButtonTextColors;
  private ItemClickListener itemClickListener = null;
  /**
   * Maps an item id to its icon. After the first setItemIconInternal call for an item, its key may
   * map to null.
   */
  private final HashMap<Integer, Bitmap> itemIcons = new HashMap<>();
  private int itemMainTextColor;
  private float itemMainTextSize = 12.5F;
  private int itemSubTextColor;
  private float itemSubTextSize = 7.5F;
  /**
   * Holds the item models, keyed by caller-chosen non-negative ids. sync walks them in SparseArray
   * key order, which is ascending.
   */
  private final SparseArray<Item> items = new SparseArray<>();

  /**
   * Passes class id 5 to the base class; getClassId2 returns the same value and every header in
   * this class carries it. The main text color defaults to -1 and the sub text color to -7829368.
   * All six button text colors start at -1.
   */
  public ScupListBox(ScupDialog dialog)
  {
    super(dialog, 5);
    this.itemMainTextColor = -1;
    this.itemSubTextColor = -7829368;
    this.itemBackgroundColors = new int[2];
    this.itemBackgroundColors[0] = -16777216;
    this.itemBackgroundColors[1] = -12698823;
    this.itemButtonTextColors = new int[6];
    for (int i = 0; i < 6; i++)
      this.itemButtonTextColors[i] = -1;
  }

  /**
   * Registers the bitmap first, so one id serves both the change check and the command. Function
   * 35 goes out only when that id differs from the cached one or forceUpdate is set; sync uses the
   * forced path to resend the cached image.
   */
  private void applyBackgroundImage(Bitmap image, boolean forceUpdate)
  {
    int bitmapId = (int)registerBitmap(image);
    if ((forceUpdate) || (this.itemBackgroundId != bitmapId))
    {
      this.itemBackgroundId = bitmapId;
      this.itemBackgroundImage = image;
      CommandBuffer commandBuffer = getCommandBuffer();
      if (commandBuffer != null)
      {
        commandBuffer.writeHeader(getDialogId(), getId(), 5, 35);
        commandBuffer.writeBitmapInfo(bitmapId, image, false);
        commandBuffer.flush();
      }
    }
  }

  /**
   * Stores and sends the sub text color. setItemSubTextColor and sync call it, and
   * getItemSubTextColor reads the same field. Nothing is sent when the color is unchanged, unless
   * the call is forced.
   */
  private void applyHeight(int color, boolean forceUpdate)
  {
    if ((this.itemSubTextColor != color) || (forceUpdate == true))
    {
      this.itemSubTextColor = color;
      CommandBuffer commandBuffer = getCommandBuffer();
      if (commandBuffer != null)
      {
        commandBuffer.writeHeader(getDialogId(), getId(), 5, 24);
        commandBuffer.writeInt(color, false);
        commandBuffer.flush();
      }
    }
  }

  /**
   * Stores and sends the main text color through function 21. setItemMainTextColor and sync call
   * it, and getItemMainTextColor reads the same field.
   */
  private void applyWidth(int color, boolean forceUpdate)
  {
    if ((this.itemMainTextColor != color) || (forceUpdate == true))
    {
      this.itemMainTextColor = color;
      CommandBuffer commandBuffer = getCommandBuffer();
      if (commandBuffer != null)
      {
        commandBuffer.writeHeader(getDialogId(), getId(), 5, 21);
        commandBuffer.writeInt(color, false);
        commandBuffer.flush();
      }
    }
  }

  /**
   * An unknown id throws before any state changes. The flag is sent as one byte after the item id:
   * 1 for enabled, 0 for disabled.
   */
  private void setItemButtonEnabledInternal(int itemId, boolean enabled, boolean forceUpdate)
  {
    Item item = this.items.get(itemId);
    if (item == null)
      throw new IllegalArgumentException("Invalid item id");
    if ((item.buttonEnabled != enabled) || (forceUpdate == true))
    {
      item.buttonEnabled = enabled;
      CommandBuffer commandBuffer = getCommandBuffer();
      if (commandBuffer != null)
      {
        byte value = (byte)(enabled ? 1 : 0);
        commandBuffer.writeHeader(getDialogId(), getId(), 5, 47);
        commandBuffer.writeInt(itemId, true);
        commandBuffer.writeByte(value, false);
        commandBuffer.flush();
      }
    }
  }

  /**
   * A new Item has group -1, and sync replays only groups other than -1.
   */
  private void setItemButtonGroupInternal(int itemId, int group, boolean forceUpdate)
  {
    Item item = this.items.get(itemId);
    if (item == null)
      throw new IllegalArgumentException("Invalid item id");
    if ((item.buttonGroup != group) || (forceUpdate == true))
    {
      item.buttonGroup = group;
      CommandBuffer commandBuffer = getCommandBuffer();
      if (commandBuffer != null)
      {
        commandBuffer.writeHeader(getDialogId(), getId(), 5, 32);
        commandBuffer.writeInt(itemId, true);
        commandBuffer.writeInt(group, false);
        commandBuffer.flush();
      }
    }
  }

  /**
   * The condition reduces to images being non-null with exactly six entries, one per button state;
   * any other input throws at the end. Setting images first switches the item's button type to 6,
   * ITEM_BUTTON_USER, which may send its own command before this one.
   */
  private void setItemButtonImagesInternal(int itemId, Bitmap[] images, boolean forceUpdate)
  {
    if ((images != null) && ((images == null) || (images.length == 6)))
    {
      if (this.items.get(itemId) == null)
        throw new IllegalArgumentException("Invalid item id");
      setItemButtonType(itemId, 6);
      // The stored array is created on first use with every slot null, so the first call for an
      // item always counts as a change.
      Bitmap[] storedImages = this.itemButtonImages.get(itemId);
      if (storedImages == null)
      {
        storedImages = new Bitmap[6];
        for (int i = 0; i < 6; i++)
          storedImages[i] = null;
        this.itemButtonImages.put(itemId, storedImages);
      }
      boolean unchanged = true;
      int count = images.length;
      int[] bitmapIds = new int[count];
      // Every bitmap is registered even when nothing changes. A slot counts as changed if the
      // stored bitmap is null or sameAs reports different pixels. Example: if five images match
      // and one differs, unchanged becomes false and all six are resent.
      for (int i = 0; i < count; i++)
      {
        bitmapIds[i] = (int)registerBitmap(images[i]);
        if (storedImages[i] == null)
          unchanged = false;
        else if ((storedImages[i] != null) && (!storedImages[i].sameAs(images[i])))
          unchanged = false;
      }
      if ((!unchanged) || (forceUpdate))
      {
        // Copies the entries into the stored array instead of keeping the caller's array. sync
        // passes the stored array itself, so in that case the copy changes nothing.
        for (int i = 0; i < count; i++)
          storedImages[i] = images[i];
        this.itemButtonImages.put(itemId, storedImages);
        CommandBuffer commandBuffer = getCommandBuffer();
        if (commandBuffer != null)
        {
          commandBuffer.writeHeader(getDialogId(), getId(), 5, 33);
          commandBuffer.writeInt(itemId, true);
          commandBuffer.writeBitmapArrayInfo(bitmapIds, images, false);
          commandBuffer.flush();
        }
      }
      return;
    }
    throw new IllegalArgumentException("Array size of bitmap must be 6");
  }

  /**
   * Null text throws. If no main text is cached yet, the text is always sent. Otherwise function
   * 19 goes out only when compareTo finds a difference or forceUpdate is set.
   */
  private void setItemMainTextInternal(int itemId, String text, boolean forceUpdate)
  {
    Item item = this.items.get(itemId);
    if (item == null)
      throw new IllegalArgumentException("Invalid item id");
    if (text == null)
      throw new IllegalArgumentException("mainText can not be null");
    if ((item.mainText == null) || ((item.mainText != null) && ((forceUpdate == true) || (item.mainText.compareTo(text) != 0))))
    {
      item.mainText = text;
      CommandBuffer commandBuffer = getCommandBuffer();
      if (commandBuffer != null)
      {
        commandBuffer.writeHeader(getDialogId(), getId(), 5, 19);
        commandBuffer.writeInt(itemId, true);
        commandBuffer.writeString(text, false);
        commandBuffer.flush();
      }
    }
  }

  /**
   * Follows the main-text rule. Sub text starts as null, so the first call for an item always
   * sends function 22.
   */
  private void setItemSubTextInternal(int itemId, String text, boolean forceUpdate)
  {
    Item item = this.items.get(itemId);
    if (item == null)
      throw new IllegalArgumentException("Invalid item id");
    if (text == null)
      throw new IllegalArgumentException("subText can not be null");
    if ((item.subText == null) || ((item.subText != null) && ((forceUpdate == true) || (item.subText.compareTo(text) != 0))))
    {
      item.subText = text;
      CommandBuffer commandBuffer = getCommandBuffer();
      if (commandBuffer != null)
      {
        commandBuffer.writeHeader(getDialogId(), getId(), 5, 22);
        commandBuffer.writeInt(itemId, true);
        commandBuffer.writeString(text, false);
        commandBuffer.flush();
      }
    }
  }

  /**
   * Appends an item. It throws on a negative or duplicate id, on null text, or when the list
   * already holds 128 items.
   */
  public void addItem(int itemId, String mainText)
  {
    addItemInternal(itemId, mainText, false);
  }

  /**
   * Clears the references to the cached background bitmaps before the base cleanup runs. The loop
   * bound comes from the id array, which has the same length of 2 as the bitmap array.
   */
  @Override
  public void destroy()
  {
    for (int i = 0; i < this.itemBackgroundImageIds.length; i++)
      this.itemBackgroundImages[i] = null;
    this.itemBackgroundImage = null;
    super.destroy();
  }

  /**
   * Class id 5 is the number that handleMessage checks and that every header written here carries.
   */
  @Override
  int getClassId2()
  {
    return 5;
  }

  /**
   * Returns -1 when no group has been set.
   */
  public int getItemButtonGroup(int itemId)
  {
    Item item = this.items.get(itemId);
    if (item == null)
      throw new IllegalArgumentException("Invalid item id");
    return item.buttonGroup;
  }

  /**
   * Stays 0, ITEM_BUTTON_NONE, until a type is set directly or set as a side effect of setting
   * button text or button images.
   */
  public int getItemButtonType(int itemId)
  {
    Item item = this.items.get(itemId);
    if (item == null)
      throw new IllegalArgumentException("Invalid item id");
    return item.buttonType;
  }

  /**
   * Returns the field itself, not a copy.
   */
  public int[] getItemButtonTextColor()
  {
    return this.itemButtonTextColors;
  }

  public float getItemMainTextSize()
  {
    return this.itemMainTextSize;
  }

  public int getItemMainTextColor()
  {
    return this.itemMainTextColor;
  }

  public float getItemSubTextSize()
  {
    return this.itemSubTextSize;
  }

  public int getItemSubTextColor()
  {
    return this.itemSubTextColor;
  }

  /**
   * Stays null until setItemButtonText supplies a text.
   */
  public String getItemButtonText(int itemId)
  {
    Item item = this.items.get(itemId);
    if (item == null)
      throw new IllegalArgumentException("Invalid item id");
    return item.buttonText;
  }

  public String getItemMainText(int itemId)
  {
    Item item = this.items.get(itemId);
    if (item == null)
      throw new IllegalArgumentException("Invalid item id");
    return item.mainText;
  }

  public String getItemSubText(int itemId)
  {
    Item item = this.items.get(itemId);
    if (item == null)
      throw new IllegalArgumentException("Invalid item id");
    return item.subText;
  }

  /**
   * Inserts the new item at position index, which may range from 0 to the current item count. With
   * 3 items, index 3 appends and index 4 throws IndexOutOfBoundsException. All checks run before
   * any state changes, and function 17 writes the index before the id.
   */
  public void insertItem(int index, int itemId, String mainText)
  {
    if (this.items.size() >= 128)
      throw new IllegalArgumentException("total item count can not be over than 128");
    if (index < 0)
      throw new IllegalArgumentException("index can not be negative");
    if (index > this.items.size())
      throw new IndexOutOfBoundsException("index can not be over than number of total item.");
    if (itemId < 0)
      throw new IllegalArgumentException("id can not be negative");
    if (mainText == null)
      throw new IllegalArgumentException("mainText can not be null");
    if (this.items.get(itemId) != null)
      throw new IllegalArgumentException("The Duplicated item ID");
    Item item = this.items.get(itemId);
    if (item == null)
    {
      item = new Item();
      item.mainText = mainText;
      this.items.put(itemId, item);
      CommandBuffer commandBuffer = getCommandBuffer();
      if (commandBuffer != null)
      {
        commandBuffer.writeHeader(getDialogId(), getId(), 5, 17);
        commandBuffer.writeInt(index, true);
        commandBuffer.writeInt(itemId, true);
        commandBuffer.writeString(mainText, false);
        commandBuffer.flush();
      }
    }
  }

  public boolean isItemButtonEnabled(int itemId)
  {
    Item item = this.items.get(itemId);
    if (item == null)
      throw new IllegalArgumentException("Invalid item id");
    return item.buttonEnabled;
  }

  /**
   * Returns the last value set locally or the value reported by an incoming function 3 or function
   * 48 event, whichever came later.
   */
  public boolean isItemButtonSelected(int itemId)
  {
    Item item = this.items.get(itemId);
    if (item == null)
      throw new IllegalArgumentException("Invalid item id");
    return item.selected;
  }

  public boolean isItemEnabled(int itemId)
  {
    Item item = this.items.get(itemId);
    if (item == null)
      throw new IllegalArgumentException("Invalid item id");
    return item.enabled;
  }

  public void setItemEnabled(int itemId, boolean enabled)
  {
    setItemEnabledInternal(itemId, enabled, false);
  }

  /**
   * Items start enabled, so sync replays only disabled ones. The flag goes out as one byte, 1 or
   * 0, after the id.
   */
  private void setItemEnabledInternal(int itemId, boolean enabled, boolean forceUpdate)
  {
    Item item = this.items.get(itemId);
    if (item == null)
      throw new IllegalArgumentException("Invalid item id");
    if ((forceUpdate) || (item.enabled != enabled))
    {
      item.enabled = enabled;
      CommandBuffer commandBuffer = getCommandBuffer();
      if (commandBuffer != null)
      {
        byte value = (byte)(enabled ? 1 : 0);
        commandBuffer.writeHeader(getDialogId(), getId(), 5, 25);
        commandBuffer.writeInt(itemId, true);
        commandBuffer.writeByte(value, false);
        commandBuffer.flush();
      }
    }
  }

  /**
   * Returns the offset just past the last value it consumed, so the caller can continue with the
   * next command. A message for another widget, or one with a wrong class id, leaves the offset
   * unchanged. A wrong type tag is logged, and the method returns one byte past that tag.
   */
  @Override
  int handleMessage(int widgetId, int classId, int funcId, ByteBuffer buffer, int offset)
  {
    if (widgetId == getId())
    {
      if (classId != 5)
      {
        Log.e("CUP", "Dispatch failed. classId = 5, dispatch classId = " + classId);
        return offset;
      }
      // Each value in the buffer is preceded by its type tag.
      switch (funcId)
      {
      // A selection report holds a tag-3 int item id followed by a tag-1 byte flag, 7 bytes in
      // all. Example: at offset 10, the id is read at 11, the flag at 16, and 17 is returned. An
      // unknown item id is ignored.
      case 3:
      {
        if (CommandBuffer.readType(buffer, offset) != 3)
        {
          Log.e("CUP", "Command interpreter error. " + classId + ", " + funcId);
          return offset + 1;
        }
        offset++;
        int itemId = CommandBuffer.readInt(buffer, offset);
        offset += 4;
        if (CommandBuffer.readType(buffer, offset) != 1)
        {
          Log.e("CUP", "Command interpreter error. " + classId + ", " + funcId);
          return offset + 1;
        }
        offset++;
        boolean selected = CommandBuffer.readByte(buffer, offset) != 0;
        offset++;
        Item item = this.items.get(itemId);
        if (item != null)
          item.selected = selected;
        break;
      }
      // The event layout is listener hash (int), event type (byte), item id (int), state (int) and
      // selected (byte), each behind its tag, 19 bytes in all. Function 41 carries item clicks and
      // function 48 carries button state changes.
      case 41:
      case 48:
      {
        if (CommandBuffer.readType(buffer, offset) != 3)
        {
          Log.e("CUP", "Command interpreter error. " + classId + ", " + funcId);
          return offset + 1;
        }
        offset++;
        int listenerHash = CommandBuffer.readInt(buffer, offset);
        offset += 4;
        if (CommandBuffer.readType(buffer, offset) != 1)
        {
          Log.e("CUP", "Command interpreter error. " + classId + ", " + funcId);
          return offset + 1;
        }
        offset++;
        byte eventType = CommandBuffer.readByte(buffer, offset);
        offset++;
        if (CommandBuffer.readType(buffer, offset) != 3)
        {
          Log.e("CUP", "Command interpreter error. " + classId + ", " + funcId);
          return offset + 1;
        }
        offset++;
        int itemId = CommandBuffer.readInt(buffer, offset);
        offset += 4;
        if (CommandBuffer.readType(buffer, offset) != 3)
        {
          Log.e("CUP", "Command interpreter error. " + classId + ", " + funcId);
          return offset + 1;
        }
        offset++;
        int state = CommandBuffer.readInt(buffer, offset);
        offset += 4;
        if (CommandBuffer.readType(buffer, offset) != 1)
        {
          Log.e("CUP", "Command interpreter error. " + classId + ", " + funcId);
          return offset + 1;
        }
        offset++;
        boolean selected = CommandBuffer.readByte(buffer, offset) != 0;
        offset++;
        // A click reaches the listener only if the listener's current hashCode equals the hash in
        // the event and the event type is 0. An event meant for a replaced listener is therefore
        // dropped.
        if (funcId == 41)
        {
          if ((this.itemClickListener != null) && (this.itemClickListener.hashCode() == listenerHash) && (eventType == 0))
            this.itemClickListener.onClick(this, itemId, state, selected);
          break;
        }
        // For a button state change, the selection is cached even when no listener fires. The
        // listener is called only when its hash matches and the event type is 1.
        Item item = this.items.get(itemId);
        if (item != null)
          item.selected = selected;
        if ((this.itemButtonStateChangeListener != null) && (this.itemButtonStateChangeListener.hashCode() == listenerHash) && (eventType == 1))
          this.itemButtonStateChangeListener.onStateChange(this, itemId, state, selected);
        break;
      }
      default:
        Log.e("CUP", "Command interpreter error.(func id is invalid) " + classId + ", " + funcId);
        break;
      }
    }
    return offset;
  }

  /**
   * Also drops the item's icon and button images, so sync will not replay them. An unknown id
   * throws.
   */
  public void removeItem(int itemId)
  {
    if (this.items.get(itemId) == null)
      throw new IllegalArgumentException("Invalid item ID");
    this.items.remove(itemId);
    this.itemIcons.remove(itemId);
    this.itemButtonImages.remove(itemId);
    CommandBuffer commandBuffer = getCommandBuffer();
    if (commandBuffer != null)
    {
      commandBuffer.writeHeader(getDialogId(), getId(), 5, 42);
      commandBuffer.writeInt(itemId, false);
      commandBuffer.flush();
    }
  }

  /**
   * Function 43 carries no argument; writeTerminator ends the command in place of a final value.
   */
  public void removeItemAll()
  {
    this.items.clear();
    this.itemIcons.clear();
    this.itemButtonImages.clear();
    CommandBuffer commandBuffer = getCommandBuffer();
    if (commandBuffer != null)
    {
      commandBuffer.writeHeader(getDialogId(), getId(), 5, 43);
      commandBuffer.writeTerminator();
      commandBuffer.flush();
    }
  }

  /**
   * Applies one color to both background entries and sends it as a single int with function 38;
   * the array overload uses function 39. This overload sends even when the color is unchanged.
   */
  public void setItemBackgroundColor(int color)
  {
    int[] colors = this.itemBackgroundColors;
    this.itemBackgroundColors[1] = color;
    colors[0] = color;
    CommandBuffer commandBuffer = getCommandBuffer();
    if (commandBuffer != null)
    {
      commandBuffer.writeHeader(getDialogId(), getId(), 5, 38);
      commandBuffer.writeInt(color, false);
      commandBuffer.flush();
    }
  }

  /**
   * The condition reduces to colors being non-null with exactly two entries; anything else throws.
   */
  public void setItemBackgroundColor(int[] colors)
  {
    if ((colors != null) && ((colors == null) || (colors.length == 2)))
    {
      this.itemBackgroundColors[0] = colors[0];
      this.itemBackgroundColors[1] = colors[1];
      CommandBuffer commandBuffer = getCommandBuffer();
      if (commandBuffer != null)
      {
        commandBuffer.writeHeader(getDialogId(), getId(), 5, 39);
        commandBuffer.writeIntArray(colors, false);
        commandBuffer.flush();
      }
      return;
    }
    throw new IllegalArgumentException("Array size of color must be 2");
  }

  public void setItemBackgroundImage(int resourceId)
  {
    setItemBackgroundImage(getBitmap(resourceId));
  }

  /**
   * Resolves each resource id to a bitmap, then hands the array to the Bitmap[] overload. The loop
   * leaves through the return once every entry is filled.
   */
  public void setItemBackgroundImage(int[] resourceIds)
  {
    if ((resourceIds != null) && ((resourceIds == null) || (resourceIds.length == 2)))
    {
      Bitmap[] images = new Bitmap[resourceIds.length];
      for (int i = 0; ; i++)
      {
        if (i >= images.length)
        {
          setItemBackgroundImage(images);
          return;
        }
        images[i] = getBitmap(resourceIds[i]);
      }
    }
    throw new IllegalArgumentException("Array size of bitmap must be 2");
  }

  public void setItemBackgroundImage(Bitmap image)
  {
    applyBackgroundImage(image, false);
  }

  /**
   * Uses registered bitmap ids to detect changes: if both ids match the stored ones, nothing is
   * cached or sent. This method has no forceUpdate parameter.
   */
  public void setItemBackgroundImage(Bitmap[] images)
  {
    if ((images != null) && ((images == null) || (images.length == 2)))
    {
      boolean unchanged = true;
      int[] bitmapIds = new int[images.length];
      for (int i = 0; i < bitmapIds.length; i++)
      {
        bitmapIds[i] = (int)registerBitmap(images[i]);
        if (this.itemBackgroundImageIds[i] != bitmapIds[i])
          unchanged = false;
      }
      if (!unchanged)
      {
        for (int i = 0; i < bitmapIds.length; i++)
        {
          this.itemBackgroundImageIds[i] = bitmapIds[i];
          this.itemBackgroundImages[i] = images[i];
        }
        CommandBuffer commandBuffer = getCommandBuffer();
        if (commandBuffer != null)
        {
          commandBuffer.writeHeader(getDialogId(), getId(), 5, 36);
          commandBuffer.writeBitmapArrayInfo(bitmapIds, images, false);
          commandBuffer.flush();
        }
      }
      return;
    }
    throw new IllegalArgumentException("Array size of bitmap must be 2");
  }

  public void setItemButtonEnabled(int itemId, boolean enabled)
  {
    setItemButtonEnabledInternal(itemId, enabled, false);
  }

  public void setItemButtonImage(int itemId, Bitmap[] images)
  {
    setItemButtonImagesInternal(itemId, images, false);
  }

  /**
   * Resolves six resource ids to bitmaps and reuses the Bitmap[] path, which checks the size
   * again.
   */
  public void setItemButtonImage(int itemId, int[] resourceIds)
  {
    if ((resourceIds != null) && ((resourceIds == null) || (resourceIds.length == 6)))
    {
      int count = resourceIds.length;
      Bitmap[] images = new Bitmap[count];
      for (int i = 0; i < count; i++)
        images[i] = getBitmap(resourceIds[i]);
      setItemButtonImage(itemId, images);
      return;
    }
    throw new IllegalArgumentException("Array size of bitmap must be 6");
  }

  public void setItemButtonSelected(int itemId, boolean selected)
  {
    setItemButtonSelectedInternal(itemId, selected, false);
  }

  /**
   * Caches the value and sends function 31 on every call, whether or not the value changed.
   */
  private void setItemButtonSelectedInternal(int itemId, boolean selected, boolean forceUpdate)
  {
    Item item = this.items.get(itemId);
    if (item == null)
      throw new IllegalArgumentException("Invalid item id");
    item.selected = selected;
    CommandBuffer commandBuffer = getCommandBuffer();
    if (commandBuffer != null)
    {
      byte value = (byte)(!selected ? 0 : 1);
      commandBuffer.writeHeader(getDialogId(), getId(), 5, 31);
      commandBuffer.writeInt(itemId, true);
      commandBuffer.writeByte(value, false);
      commandBuffer.flush();
    }
  }

  public void setItemButtonText(int itemId, int resourceId)
  {
    setItemButtonText(itemId, getString(resourceId));
  }

  public void setItemButtonText(int itemId, String text)
  {
    setItemButtonTextInternal(itemId, text, false);
  }

  /**
   * Null text with no stored text returns without sending anything. Otherwise the button type
   * becomes 4, ITEM_BUTTON_TEXT, before the text goes out. A null text replacing a stored one is
   * cached as null and sent as an empty string. Example: with "OK" stored, sending "OK" again does
   * nothing unless forced, while "Done" sends function 27.
   */
  private void setItemButtonTextInternal(int itemId, String text, boolean forceUpdate)
  {
    Item item = this.items.get(itemId);
    if (item == null)
      throw new IllegalArgumentException("Invalid item id");
    if ((text == null) && (item.buttonText == null))
      return;
    setItemButtonType(itemId, 4);
    if ((item.buttonText == null) || ((item.buttonText != null) && ((forceUpdate) || (!item.buttonText.equals(text)))))
    {
      item.buttonText = text;
      CommandBuffer commandBuffer = getCommandBuffer();
      if (commandBuffer != null)
      {
        commandBuffer.writeHeader(getDialogId(), getId(), 5, 27);
        commandBuffer.writeInt(itemId, true);
        commandBuffer.writeString(text == null ? "" : text, false);
        commandBuffer.flush();
      }
    }
  }

  public void setItemButtonType(int itemId, int type)
  {
    setItemButtonTypeInternal(itemId, type, false);
  }

  /**
   * Valid types are 0 through 6; 7 or any negative value throws. The type goes out as a single
   * byte.
   */
  private void setItemButtonTypeInternal(int itemId, int type, boolean forceUpdate)
  {
    Item item = this.items.get(itemId);
    if (item == null)
      throw new IllegalArgumentException("Invalid item id");
    if ((type < 0) || (type >= 7))
      throw new IllegalArgumentException("type is invalid");
    if ((item.buttonType != type) || (forceUpdate == true))
    {
      item.buttonType = type;
      CommandBuffer commandBuffer = getCommandBuffer();
      if (commandBuffer != null)
      {
        commandBuffer.writeHeader(getDialogId(), getId(), 5, 26);
        commandBuffer.writeInt(itemId, true);
        commandBuffer.writeByte((byte)type, false);
        commandBuffer.flush();
      }
    }
  }

  public void setItemButtonGroup(int itemId, int group)
  {
    setItemButtonGroupInternal(itemId, group, false);
  }

  /**
   * Fills all six per-state text colors with one value, then sends that single color with function
   * 29 and returns.
   */
  public void setItemButtonTextColor(int color)
  {
    for (int i = 0; ; i++)
    {
      if (i >= 6)
      {
        CommandBuffer commandBuffer = getCommandBuffer();
        if (commandBuffer != null)
        {
          commandBuffer.writeHeader(getDialogId(), getId(), 5, 29);
          commandBuffer.writeInt(color, false);
          commandBuffer.flush();
        }
        return;
      }
      this.itemButtonTextColors[i] = color;
    }
  }

  /**
   * Requires exactly six colors, one per button state, and sends the whole array with function 30.
   */
  public void setItemButtonTextColor(int[] colors)
  {
    if ((colors != null) && ((colors == null) || (colors.length == 6)))
    {
      for (int i = 0; ; i++)
      {
        if (i >= 6)
        {
          CommandBuffer commandBuffer = getCommandBuffer();
          if (commandBuffer != null)
          {
            commandBuffer.writeHeader(getDialogId(), getId(), 5, 30);
            commandBuffer.writeIntArray(colors, false);
            commandBuffer.flush();
          }
          return;
        }
        this.itemButtonTextColors[i] = colors[i];
      }
    }
    throw new IllegalArgumentException("Array size of color must be 6");
  }

  /**
   * The remote side receives only the listener's hashCode, or 0 for null. handleMessage compares
   * that hash with incoming events to decide whether to call the listener.
   */
  public void setItemClickListener(ItemClickListener listener)
  {
    this.itemClickListener = listener;
    CommandBuffer commandBuffer = getCommandBuffer();
    if (commandBuffer != null)
    {
      commandBuffer.writeHeader(getDialogId(), getId(), 5, 40);
      commandBuffer.writeInt(listener != null ? listener.hashCode() : 0, false);
      commandBuffer.flush();
    }
  }

  /**
   * Uses function 48, the same number that incoming button state events carry.
   */
  public void setItemButtonStateChangeListener(ItemButtonStateChangeListener listener)
  {
    this.itemButtonStateChangeListener = listener;
    CommandBuffer commandBuffer = getCommandBuffer();
    if (commandBuffer != null)
    {
      commandBuffer.writeHeader(getDialogId(), getId(), 5, 48);
      commandBuffer.writeInt(listener != null ? listener.hashCode() : 0, false);
      commandBuffer.flush();
    }
  }

  public void setItemIcon(int itemId, int resourceId)
  {
    setItemIcon(itemId, getBitmap(resourceId));
  }

  public void setItemIcon(int itemId, Bitmap icon)
  {
    setItemIconInternal(itemId, icon, false);
  }

  /**
   * The first call for an item stores a null placeholder so the key exists. Later calls compare
   * object references, not pixels, so a different Bitmap object with equal content is still sent.
   * The bitmap is registered before the check in every case.
   */
  private void setItemIconInternal(int itemId, Bitmap icon, boolean forceUpdate)
  {
    if (this.items.get(itemId) == null)
      throw new IllegalArgumentException("Invalid item ID");
    Bitmap previousIcon = null;
    if (this.itemIcons.containsKey(itemId))
      previousIcon = this.itemIcons.get(itemId);
    else
      this.itemIcons.put(itemId, null);
    long bitmapId = registerBitmap(icon);
    if ((previousIcon != icon) || (forceUpdate == true))
    {
      this.itemIcons.put(itemId, icon);
      CommandBuffer commandBuffer = getCommandBuffer();
      if (commandBuffer != null)
      {
        commandBuffer.writeHeader(getDialogId(), getId(), 5, 18);
        commandBuffer.writeInt(itemId, true);
        commandBuffer.writeBitmapInfo(bitmapId, icon, false);
        commandBuffer.flush();
      }
    }
  }

  public void setItemMainText(int itemId, int resourceId)
  {
    setItemMainText(itemId, getString(resourceId));
  }

  public void setItemMainText(int itemId, String text)
  {
    setItemMainTextInternal(itemId, text, false);
  }

  public void setItemMainTextColor(int color)
  {
    applyWidth(color, false);
  }

  public void setItemMainTextSize(float size)
  {
    setItemMainTextSizeInternal(size, false);
  }

  /**
   * Accepts sizes above 0 up to 64 inclusive: 0.5 passes, while 0 and 64.5 throw. The size is sent
   * as a float with function 45.
   */
  private void setItemMainTextSizeInternal(float size, boolean forceUpdate)
  {
    if ((size <= 0.0F) || (size > 64.0F))
      throw new IllegalArgumentException("size should be 1 ~ 64 value.");
    if ((forceUpdate == true) || (this.itemMainTextSize != size))
    {
      this.itemMainTextSize = size;
      CommandBuffer commandBuffer = getCommandBuffer();
      if (commandBuffer != null)
      {
        commandBuffer.writeHeader(getDialogId(), getId(), 5, 45);
        commandBuffer.writeFloat(size, false);
        commandBuffer.flush();
      }
    }
  }

  public void setItemSubText(int itemId, int resourceId)
  {
    setItemSubText(itemId, getString(resourceId));
  }

  public void setItemSubText(int itemId, String text)
  {
    setItemSubTextInternal(itemId, text, false);
  }

  public void setItemSubTextColor(int color)
  {
    applyHeight(color, false);
  }

  public void setItemSubTextSize(float size)
  {
    setItemSubTextSizeInternal(size, false);
  }

  /**
   * Uses the same range rule as the main text size and sends function 46.
   */
  private void setItemSubTextSizeInternal(float size, boolean forceUpdate)
  {
    if ((size <= 0.0F) || (size > 64.0F))
      throw new IllegalArgumentException("size should be 1 ~ 64 value.");
    if ((forceUpdate == true) || (this.itemSubTextSize != size))
    {
      this.itemSubTextSize = size;
      CommandBuffer commandBuffer = getCommandBuffer();
      if (commandBuffer != null)
      {
        commandBuffer.writeHeader(getDialogId(), getId(), 5, 46);
        commandBuffer.writeFloat(size, false);
        commandBuffer.flush();
      }
    }
  }

  /**
   * Replays the cached state with force flags so the remote side can rebuild the whole list. The
   * base sync runs first, then the list-wide style and the listeners. Each item is then re-added
   * before its per-item settings, because those commands address the item by id.
   */
  @Override
  void sync()
  {
    super.sync();
    applyWidth(this.itemMainTextColor, true);
    applyHeight(this.itemSubTextColor, true);
    applyBackgroundImage(this.itemBackgroundImage, true);
    setItemMainTextSizeInternal(this.itemMainTextSize, true);
    setItemSubTextSizeInternal(this.itemSubTextSize, true);
    setItemClickListener(this.itemClickListener);
    setItemButtonStateChangeListener(this.itemButtonStateChangeListener);
    // Walks the items by index. Only values that differ from the Item defaults are resent, such as
    // a disabled item or a non-zero button type.
    for (int i = 0; i < this.items.size(); i++)
    {
      Item item = this.items.valueAt(i);
      int itemId = this.items.keyAt(i);
      if (item != null)
      {
        addItemInternal(itemId, item.mainText, true);
        if (item.subText != null)
          setItemSubTextInternal(itemId, item.subText, true);
        if (!item.enabled)
          setItemEnabledInternal(itemId, item.enabled, true);
        if (item.buttonType != 0)
          setItemButtonTypeInternal(itemId, item.buttonType, true);
        if (item.buttonText != null)
          setItemButtonTextInternal(itemId, item.buttonText, true);
      }
    }
    // Icons follow the item pass, including keys that map to null.
    for (Integer key : this.itemIcons.keySet())
    {
      int itemId = key;
      setItemIconInternal(itemId, this.itemIcons.get(itemId), true);
    }
    // A second pass restores button selection, button enable state, type, text and group.
    // Unselected buttons, enabled buttons and group -1 are defaults and are skipped.
    for (int i = 0; i < this.items.size(); i++)
    {
      Item item = this.items.valueAt(i);
      int itemId = this.items.keyAt(i);
      if (item != null)
      {
        if (item.selected)
          setItemButtonSelectedInternal(itemId, item.selected, true);
        if (!item.buttonEnabled)
          setItemButtonEnabledInternal(itemId, item.buttonEnabled, true);
        if (item.buttonType != 0)
          setItemButtonTypeInternal(itemId, item.buttonType, true);
        if (item.buttonText != null)
          setItemButtonTextInternal(itemId, item.buttonText, true);
        if (item.buttonGroup != -1)
          setItemButtonGroupInternal(itemId, item.buttonGroup, true);
      }
    }
    // Button images come last; each item's cached six-entry array is passed back in with force
    // set.
    for (Integer key : this.itemButtonImages.keySet())
    {
      int itemId = key;
      setItemButtonImagesInternal(itemId, this.itemButtonImages.get(itemId), true);
    }
  }

  /**
   * The 128 cap applies only to new ids, so sync can re-add existing items even when the list is
   * full. Outside sync, a duplicate id throws. With forceUpdate, an existing item keeps its cached
   * text, and the given text is only sent. Function 16 carries the id and then the text.
   */
  private void addItemInternal(int itemId, String mainText, boolean forceUpdate)
  {
    if ((this.items.size() >= 128) && (this.items.get(itemId) == null))
      throw new IllegalArgumentException("total item count can not be over than 128");
    if (mainText == null)
      throw new IllegalArgumentException("mainText can not be null");
    if (itemId < 0)
      throw new IllegalArgumentException("id can not be negative");
    if ((forceUpdate == false) && (this.items.get(itemId) != null))
      throw new IllegalArgumentException("The Duplicated item ID");
    Item item = this.items.get(itemId);
    if ((forceUpdate == true) || (item == null))
    {
      if (item == null)
      {
        item = new Item();
        item.mainText = mainText;
        this.items.put(itemId, item);
      }
      CommandBuffer commandBuffer = getCommandBuffer();
      if (commandBuffer != null)
      {
        commandBuffer.writeHeader(getDialogId(), getId(), 5, 16);
        commandBuffer.writeInt(itemId, true);
        commandBuffer.writeString(mainText, false);
        commandBuffer.flush();
      }
    }
  }

  /**
   * Holds one item's state. Defaults are enabled, no button type, no texts, not selected, group -1
   * and button enabled. sync compares against these defaults to decide what to resend.
   */
  private static class Item
  {
    int buttonGroup;
    boolean buttonEnabled;
    String buttonText;
    int buttonType;
    boolean enabled;
    String mainText;
    int mainTextColor = -1;
    boolean selected;
    String subText;
    int subTextColor = -7829368;

    public Item()
    {
      this.enabled = true;
      this.buttonType = 0;
      this.mainText = null;
      this.subText = null;
      this.buttonText = null;
      this.selected = false;
      this.buttonGroup = -1;
      this.buttonEnabled = true;
    }
  }

  /**
   * handleMessage calls this for a function 48 event with event type 1 and a matching listener
   * hash.
   */
  public static abstract interface ItemButtonStateChangeListener
  {
    public abstract void onStateChange(ScupListBox listBox, int itemId, int state, boolean selected);
  }

  /**
   * handleMessage calls this for a function 41 event with event type 0 and a matching listener
   * hash.
   */
  public static abstract interface ItemClickListener
  {
    public abstract void onClick(ScupListBox listBox, int itemId, int state, boolean selected);
  }
}
