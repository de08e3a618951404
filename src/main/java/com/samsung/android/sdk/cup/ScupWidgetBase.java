/*
 * Base for widgets shown in a ScupDialog. It keeps the common properties (size, margins,
 * background color and image, visibility) in local fields and mirrors each change to the remote
 * side as a command through the dialog's CommandBuffer. The constructor takes a widget id from the
 * dialog and registers the widget. Each setter validates and stores the value; when the value
 * changed or the write is forced, it writes a header whose handle is classId and whose type
 * selects the property, then the value, then flushes. sync resends every stored property, and
 * after destroy the dialog-dependent methods throw IllegalStateException.
 */
package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class ScupWidgetBase
{
   /**
    * Special size values accepted by setWidth and setHeight in place of the 1 to 100 range.
    */
   public static final int FILL_DIALOG = -1;
   public static final int WRAP_CONTENT = -2;

   /**
    * The vertical values use bits 4 to 5 and the horizontal ones bits 6 to 7, so ALIGN_CENTER is
    * 48 | 192 = 240.
    */
   public static final int ALIGN_TOP = 16;
   public static final int ALIGN_BOTTOM = 32;
   public static final int ALIGN_VERTICAL_CENTER = 48;
   public static final int ALIGN_LEFT = 64;
   public static final int ALIGN_RIGHT = 128;
   public static final int ALIGN_HORIZONTAL_CENTER = 192;
   public static final int ALIGN_CENTER = 240;

   public static final int TEXT_SIZE_MAX = 64;

   private ScupDialog dialog = null;
   private short      widgetId = 0;
   private int        classId;

   
   private int width = WRAP_CONTENT; 
   private int height = WRAP_CONTENT;
   private float marginLeft = 0;
   private float marginTop = 0;
   private float marginRight = 0;
   private float marginBottom = 0;
   private int backgroundColor = 0xFF000000;
   private Bitmap backgroundImage = null;
   private boolean visible = false;
   
   /**
    * Throws for a null dialog before touching it; the id comes from dialog.allocateWidgetId, and
    * the widget adds itself to the dialog at once.
    */
   protected ScupWidgetBase(ScupDialog dialog, int classId)
   {
      if (dialog == null)
         throw new IllegalArgumentException("dialog can not be null");

      this.classId = classId;
      this.widgetId = dialog.allocateWidgetId();
      this.dialog = dialog;
      dialog.addWidget(this);
   }
   
   /**
    * A second call throws because dialog is already null; unregister runs first because it needs
    * the dialog.
    */
   public void destroy()
   {
      if (dialog == null)
         throw new IllegalStateException("Widget is already destroyed.");

      unregister(this);
      
      classId = 0;
      dialog = null;
      widgetId = 0;
   }

   /**
    * Clears only the dialog link, without unregistering, so widgetId and classId stay set while
    * dialog-dependent calls now throw.
    */
   void detach()
   {
      dialog = null;
   }

   long registerBitmap(Bitmap bmp)
   {
      if (dialog == null)
         throw new IllegalStateException("Widget is already destroyed.");

      return dialog.cacheBitmap(bmp);
   }
   
   String getString(int rid)
   {
      if (dialog == null)
         throw new IllegalStateException("Widget is already destroyed.");

      return dialog.getResourceString(rid);
   }

   short getDialogId()
   {
      if (dialog == null)
         throw new IllegalStateException("Widget is already destroyed.");

      return dialog.getId();
   }

   CommandBuffer getCommandBuffer()
   {
      if (dialog == null)
         throw new IllegalStateException("Widget is already destroyed.");

      return dialog.getCommunicator();
   }
   
   Bitmap getBitmap(int rid)
   {
      if (dialog == null)
         throw new IllegalStateException("Widget is already destroyed.");

      return dialog.loadBitmap(rid);
   }

   void register(ScupWidgetBase widget) 
   { 
      if (dialog == null)
         throw new IllegalStateException("Widget is already destroyed.");

      dialog.addWidget(widget); 
   }
   
   void unregister(ScupWidgetBase widget) 
   { 
      if (dialog == null)
         throw new IllegalStateException("Widget is already destroyed.");

      dialog.removeWidget(widget); 
   }

   public short getId() 
   { 
      if (dialog == null)
         throw new IllegalStateException("Widget is already destroyed.");
      return widgetId; 
   }

   /**
    * Accepts WRAP_CONTENT, FILL_DIALOG or 1 to 100. The && terms group first, so 0 and -3 fail the
    * left side, 101 fails the right, and -2 passes.
    */
   public void setWidth(int width)
   {
      if (width!=WRAP_CONTENT && width!=FILL_DIALOG && width <=0 || width >100)
         throw new IllegalArgumentException("width can not be negative and bigger than 100");

      applyWidth(width, false);
   }
   
   /**
    * Stores the value before sending, so a null CommandBuffer still leaves it for a later sync;
    * isForce lets sync resend an unchanged value. Command type 1 is width, 2 height, 3 background
    * color, 4 background image, 5 show, 6 hide and 7 margins.
    */
   private void applyWidth(int width, boolean isForce)
   {
      if (isForce || this.width != width)
      {
         this.width = width;
   
         CommandBuffer command = getCommandBuffer();
         if (command!=null)
         {
            // classId goes in the handle byte, where writeHeader keeps only its low 7 bits.
            command.writeHeader(getDialogId(), widgetId, classId, 1);
            command.writeInt(width, false);

            command.flush();
         }
      }
   }
   public int getWidth()
   {
      return width;
   }
      
   public void setHeight(int height)
   {
      if (height!=WRAP_CONTENT && height!=FILL_DIALOG && height<=0 || height>100)
         throw new IllegalArgumentException("height can not be negative and bigger than 100");
  
      applyHeight(height, false);
   }   
   
   private void applyHeight(int height, boolean isForce)
   {
      if (isForce || this.height != height)
      {
         this.height = height;
   
         CommandBuffer command = getCommandBuffer();
         if (command!=null)
         {
            command.writeHeader(getDialogId(), widgetId, classId, 2);
            command.writeInt(height, false);
            
            command.flush();
         }
      }
   }
   public int getHeight()
   {
      return height;
   }
   
   public void setMargin(float left, float top, float right, float bottom)
   {
      applyMargin(left, top, right, bottom, false);
   }
   
   /**
    * Validates on every call, including forced ones from sync, and has no unchanged-value check,
    * so it always sends; the boundary flag is set on every float but the last.
    */
   private void applyMargin(float left, float top, float right, float bottom, boolean isForce)
   {
      if (left < 0 || top < 0 || right < 0 || bottom < 0)
         throw new IllegalArgumentException("margin value can not be negative");
      
      marginLeft   = left;
      marginTop    = top;
      marginRight  = right;
      marginBottom = bottom;
      
      CommandBuffer command = getCommandBuffer();
      if (command!=null)
      {
         command.writeHeader(getDialogId(), getId(), classId, 7);
         command.writeFloat(marginLeft,   true);
         command.writeFloat(marginTop,    true);
         command.writeFloat(marginRight,  true);
         command.writeFloat(marginBottom, false);
         
         command.flush();
      }
   }
   public float getMarginLeft()
   {
      return marginLeft;
   }
   public float getMarginTop()
   {
      return marginTop;
   }
   public float getMarginRight()
   {
      return marginRight;
   }
   public float getMarginBottom()
   {
      return marginBottom;
   }
   
   public void setBackgroundColor(int color)
   {
      applyBackgroundColor(color, false);
   }   
   
   private void applyBackgroundColor(int color, boolean isForce)
   {
      if (isForce || this.backgroundColor != color)
      {
         this.backgroundColor = color; 
         
         CommandBuffer command = getCommandBuffer();
         if (command!=null)
         {
            command.writeHeader(getDialogId(), widgetId, classId, 3);
            command.writeInt(color, false);
            
            command.flush();
         }
      }
   }
   
   public int getBackgroundColor()
   {
      return backgroundColor;
   }
   
   public void setBackgroundImage(Bitmap image)
   {
      applyBackgroundImage(image, false);
   }
   
   private void applyBackgroundImage(Bitmap image, boolean isForce)
   {
      // The bitmap goes to the dialog cache before the change check, so it is registered even when
      // unchanged. Its returned id is sent through writeBitmapInfo, and a null image sends zero
      // width, height and alpha.
      long imageId = registerBitmap(image);
      
      if (isForce || this.backgroundImage != image)
      {
         this.backgroundImage = image;
 
         CommandBuffer command = getCommandBuffer();
         if (command!=null)
         {
            command.writeHeader(getDialogId(), widgetId, classId, 4);
            command.writeBitmapInfo(imageId, image, false);
            
            command.flush();
         }
      }
   }

   public void setBackgroundImage(int resourceId)
   {
      // Loads the bitmap through the dialog, then follows the Bitmap path.
      Bitmap image = getBitmap(resourceId);      
      setBackgroundImage(image);
   }

   /**
    * Show and hide carry no value, only a terminator tag; visible is updated even without a
    * CommandBuffer, so sync can replay it.
    */
   public void show()
   {
      CommandBuffer command = getCommandBuffer();
      if (command!=null)
      {
         command.writeHeader(getDialogId(), widgetId, classId, 5);
         command.writeTerminator();
         command.flush();
      }
      visible = true;
   }

   public void hide()
   {
      CommandBuffer command = getCommandBuffer();
      if (command!=null)
      {
         command.writeHeader(getDialogId(), widgetId, classId, 6);
         command.writeTerminator();
         command.flush();
      }
      visible = false;

   }

   /**
    * Always throws IllegalStateException in this class.
    */
   int getClassId2()
   {
      throw new IllegalStateException('(' + this.toString() + ')' + " widget is undefined the getClassId() function");
   }
   
   /**
    * Re-adds the widget to its dialog, then force-sends each stored property in the order width,
    * height, margins, color and image, and finally show or hide.
    */
   void sync() 
   {
      register(this);
      applyWidth(width, true);
      applyHeight(height, true);
      applyMargin(marginLeft, marginTop, marginRight, marginBottom, true);
      applyBackgroundColor(backgroundColor, true);
      applyBackgroundImage(backgroundImage, true);
      if (visible) show(); else hide();
      //for overriding 
   }
   
   /**
    * The base version ignores the message and returns type unchanged.
    */
   int handleMessage(int widgetId, int handle, int what, ByteBuffer bb, int type) 
   { 
      /* for overriding */
      return type;
   }
}
