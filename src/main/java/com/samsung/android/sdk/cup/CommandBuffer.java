/*
 * Encodes widget commands into a fixed 32768-byte little-endian buffer and decodes incoming
 * command packets for dialogs. Each outgoing command begins with writeHeader, which rewinds the
 * cursor. Tagged value writes follow, and flush ends the command by passing the bytes to send and
 * rewinding again. The write methods share the pos cursor and the data array that bb wraps, so
 * they belong between one header and one flush. Here send, bind, unbind and query do no transport
 * work, and a subclass overrides them. Incoming packets reach the matching dialog through
 * dispatch, while resume, pause and stop relay connection changes to the listeners.
 */
package com.samsung.android.sdk.cup;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

class CommandBuffer
{   
   /**
    * Becomes true only in stop; ServiceCommandBuffer clears it again when its service disconnects.
    */
   protected boolean ready = false;
   
   private LifecycleListener lifecycleListener;
   
   public void setLifecycleListener(LifecycleListener listener)
   {
      lifecycleListener = listener;
   }
   
   private StateListener stateListener;
   
   public void setStateListener(StateListener listener)
   {
      stateListener = listener;
   }
    
   private boolean resumed = false;
   
   /**
    * Shared output buffer. pos is the next write offset, and no write checks capacity, so a
    * command longer than the array throws an IndexOutOfBoundsException or an
    * ArrayIndexOutOfBoundsException.
    */
   private final byte data[];
   private int pos = 0;
   private int chunkStartPos = 0;
   private final ByteBuffer bb;
   
   CommandBuffer(Context context)
   {
      data   = new byte[32768];
      pos    = 0;
      chunkStartPos = 0;
      
      // bb views the same array, so absolute ByteBuffer writes and direct data[] writes land in
      // one buffer; little-endian order matches the low-byte-first header fields.
      bb = ByteBuffer.wrap(data);
      bb.order(ByteOrder.LITTLE_ENDIAN);
   }
   
   public void bind(Object packageName)
   {
   }

   public void unbind()
   {
   }
   
   public boolean isReady()
   {
      return ready;
   }
   
   /**
    * Sends bytes 0 to pos of the current command, then rewinds pos so the next write starts at
    * offset 0; the send result is returned unchanged.
    */
   public int flush()
   {
      int ret = send(chunkStartPos, data, pos);
      pos = 0;

      return ret;
   }

   /**
    * The base version transmits nothing: it returns 0 when no bytes are buffered and 1 otherwise,
    * so flush on an empty buffer yields 0.
    */
   int send(int chunkStartPos, byte[] data, int size)
   {
      if (pos == 0)
         return 0;

      return 1;
   }
   
   
   public String query(String propName)   
   {
      return null;
   }
   
   /**
    * Resets the cursor and writes the fixed 6-byte header that dispatch also parses: dialogId and
    * widgetId as little-endian shorts, then handle kept to 7 bits and type kept to 6 bits.
    * Example: dialogId 0x0102, widgetId 3, handle 1 and type 2 give 02 01 03 00 01 02.
    */
   public void writeHeader(short dialogId, short widgetId, int handle, int type)
   {
      pos = 0;
      chunkStartPos = 0;
      data[pos++] = (byte)(dialogId & 0xff);
      data[pos++] = (byte)((dialogId & 0xff00) >> 8);
      data[pos++] = (byte)(widgetId & 0xff);
      data[pos++] = (byte)((widgetId & 0xff00) >> 8);
      data[pos++] = (byte)(handle & 0x7F);
      data[pos++] = (byte)(type & 0x3F);
   }
   
   /**
    * Writes a lone 0xc0 tag with no value bytes, which ends a command that carries no values.
    */
   public void writeTerminator()
   {
      bb.put(pos, (byte)0xc0);
      ++pos;
   }
   
   /**
    * Each tagged value is one tag byte (0xc0, plus 0x10 when boundary is set, plus a size code)
    * followed by its bytes. Example: writeByte(5, true) writes 0xd1 then 0x05; with boundary false
    * the tag is 0xc1.
    */
   void writeByte(byte value, boolean boundary)
   {
      bb.put(pos, (byte)(0xc0|(boundary ? (1 << 4) : 0)|1));
      ++pos;
      
      bb.put(pos, value);
      ++pos;
   }
   
   /**
    * Copies raw bytes with no tag byte, so the reader must already know their length.
    */
   void writeBytes(byte[] bytes, int offset, int size)
   {
      System.arraycopy(bytes, offset, data, pos, size);
      pos += size;
   }

   void writeShort(short value, boolean boundary)
   {
      bb.put(pos, (byte)(0xc0|(boundary ? (1 << 4) : 0)|2));
      ++pos;
      
      bb.putShort(pos, value);
      pos += 2;
   }
   
   /**
    * Writes tag code 3 followed by four little-endian bytes; writeInt(1, false) writes c3 01 00 00
    * 00.
    */
   void writeInt(int value, boolean boundary)
   {
      bb.put(pos, (byte)(0xc0|(boundary ? (1 << 4) : 0)|3));
      ++pos;
      
      bb.putInt(pos, value);
      pos += 4;
   }
   
   /**
    * Writes one tag, then the element count as a single byte (only its low 8 bits survive the
    * cast), then each element as four little-endian bytes.
    */
   void writeIntArray(int value[], boolean boundary)
   {
      bb.put(pos, (byte)(0xc0|(boundary ? (1 << 4) : 0)|3));
      ++pos;
      
      bb.put(pos, (byte)value.length);
      ++pos;
      
      for (int i = 0; i < value.length; ++i)
      {
         bb.putInt(pos, value[i]);
         pos += 4;     
      }
   }
   
   void writeFloat(float value, boolean boundary)
   {
      bb.put(pos, (byte)(0xc0|(boundary ? (1 << 4) : 0)|5));
      ++pos;
      
      bb.putFloat(pos, value);
      pos += 4;
   }
   
   /**
    * Rejects strings over 1000 chars. Writes tag code 7, a little-endian count of UTF-16 code
    * units, then two bytes per unit in UTF-16LE. Example: "Hi" gives the tag, 02 00, then 48 00 69
    * 00.
    */
   void writeString(String str, boolean boundary)
   {
      if (str.length() > 1000)
         throw new IllegalArgumentException("String Length is too long : " + str.length());

      data[pos++] = (byte)(0xc0|(boundary ? (1 << 4) : 0)|7);
      
      if (str.length() > 32767)
      {
         data[pos++] = (byte)0xff;
         data[pos++] = (byte)0x7f;
      }
      else
      {
         data[pos++] = (byte)(str.length() & 0xFF);
         data[pos++] = (byte)((str.length() & 0xFF00) >> 8);
      }

      try
      {
         byte b[] = str.getBytes("UTF-16LE");
      
         for (int i = 0; i < b.length; ++i)
            data[pos++] = b[i];
      }
      catch (UnsupportedEncodingException e)
      {
         e.printStackTrace();
      }      
   }
   
   /**
    * Writes four tagged ints: id truncated to int, width, height, and 1 or 0 for alpha. The last
    * three are zero when b is null, and only the last int takes the caller's boundary flag.
    */
   void writeBitmapInfo(long id, Bitmap b, boolean boundary)
   {
      int width = 0;
      int height = 0;
      int alpha = 0;
      if (b != null)
      {
         width = b.getWidth();
         height = b.getHeight();
         alpha = (b.hasAlpha()) ? 1 : 0;
      }
      
      writeInt((int)id, true);
      writeInt(width, true);
      writeInt(height, true);
      writeInt(alpha, boundary);
   }
   
   /**
    * Array form of writeBitmapInfo. bmp must have at least id.length entries, and null entries
    * give zero width, height and alpha. Four int arrays are written in the order ids, widths,
    * heights, alphas.
    */
   void writeBitmapArrayInfo(int id[], Bitmap bmp[], boolean boundary)
   {
      int width[] = new int[id.length];
      int height[] = new int[id.length];
      int alpha[] = new int[id.length];
      
      for (int i = 0; i < id.length; ++i)
      {
         if (bmp[i] == null)
         {
            width[i] = height[i] = alpha[i] = 0;
         }
         else
         {
            width[i] = bmp[i].getWidth();
            height[i] = bmp[i].getHeight();
            alpha[i] = (bmp[i].hasAlpha()) ? 1 : 0;
         }
      }
      
      writeIntArray(id, true);
      writeIntArray(width, true);
      writeIntArray(height, true);
      writeIntArray(alpha, boundary);
   }


   /**
    * The read helpers take absolute offsets and leave bb's position alone; readType returns the
    * low three bits of a tag byte, such as 3 for 0xd3.
    */
   static int readType(ByteBuffer bb, int pos)
   {
      return bb.get(pos) & 0x7;
   }
   
   static byte readByte(ByteBuffer bb, int pos)
   {
      return bb.get(pos);
   }
   
   static int readInt(ByteBuffer bb, int pos)
   {
      return bb.getInt(pos);
   }
   
   static float readFloat(ByteBuffer bb, int pos)
   {
      return bb.getFloat(pos);
   }

   /**
    * pos points at the 2-byte length field, not the tag. Returns null when len is negative or when
    * the length field or the len*2 text bytes after it would pass bb.limit(). It reads from
    * bb.array(), so bb must be array-backed.
    */
   static String readString(ByteBuffer bb, int pos)
   {
      if (pos < 0 || pos + 2 > bb.limit())
         return null;

      int len = bb.getShort(pos);

      if (len < 0 || pos + 2 + len * 2 > bb.limit())
         return null;

      try
      {
         return new String(bb.array(), pos + 2, len * 2, "UTF-16LE");
      }
      catch (UnsupportedEncodingException e)
      {
         e.printStackTrace();
      }
      return null;
   }
   
   /**
    * Parses the 6-byte header written by writeHeader and hands the rest, from offset 6, to each
    * dialog with that id. Does nothing when no dialog list exists or the packet is shorter than
    * the header.
    */
   void dispatch(byte[] data)
   {
      //dispatch to dialog
      ArrayList<ScupDialog> dialogs = ScupDialog.getDialogs(false);

      if (dialogs == null)
         return;
      
      if (data == null || data.length < 6)
         return;
      
      ByteBuffer bb = ByteBuffer.wrap(data);
      bb.order(ByteOrder.LITTLE_ENDIAN);

      short dialogId = bb.getShort(0);
      short widgetId = bb.getShort(2);
      int handle = bb.get(4) & 0x7F;
      int type = bb.get(5) & 0x3F;
     
      // Iterates over a copy so lifecycle callbacks can add or remove dialogs without disturbing
      // this loop.
      ArrayList<ScupDialog> snapDialogs = (ArrayList<ScupDialog>) dialogs.clone();
      
      for (ScupDialog dialog : snapDialogs)
      {
         if (dialog.getId() == dialogId)
         {
            // Handle 2 carries the dialog lifecycle: 5 creates and updates, 6 is ignored, 7
            // pauses, 8 resumes, and 9 creates only if not yet created, then restores state. Any
            // other type goes to dispatchCommand. Each case returns, so only the first matching
            // dialog sees it.
            if (handle == 2) 
            {
               switch (type) 
               {
               case 5:
                  dialog.onCreate(); 
                  dialog.update("onCreate");
                  return;
               case 6:
                  return; 
               case 7:
                  dialog.onPause(); 
                  return;
               case 8:
                  dialog.onResume(); 
                  return;
               case 9:
                  if(!dialog.isCreated())
                  {
                     dialog.onCreate(); 
                     dialog.update("onCreate");
                  }
                  dialog.restoreState();
                  return;
               default:
                  dialog.dispatchCommand(widgetId, handle, type, bb, 6);
                  return;
               }
            } 
            else 
            {
               // Other handles do not return, so every dialog sharing the id receives the command.
               dialog.dispatchCommand(widgetId, handle, type, bb, 6);
            }
         }
      }
   }
   
   /**
    * Only the state listener is told here.
    */
   void resume()
   {
      resumed = true;

      if (stateListener != null)
         stateListener.onConnect();
   }
   
   /**
    * Tells both listeners that the connection is lost; ready is not changed here.
    */
   void pause()
   {
      if (lifecycleListener != null)
         lifecycleListener.onDisconnected();
      
      if (stateListener != null)
         stateListener.onDisconnect();
   }
   
   /**
    * Marks the buffer ready and fires onConnected and onReady; ServiceCommandBuffer calls this
    * once its callback is registered.
    */
   void stop()
   {
      ready = true;
      
      if (lifecycleListener != null)
         lifecycleListener.onConnected();

      if (stateListener != null)
         stateListener.onReady();
   }

   /**
    * Every caller in this document ignores the int returned by these listener methods.
    */
   public static abstract class LifecycleListener
   {
      public abstract int onConnected();
      public abstract int onDisconnected();
      public abstract int onConnectionFailed();
   }
   
   public static abstract class StateListener
   {
      public abstract int onConnect();
      public abstract int onReady();
      public abstract int onDisconnect();
   }
}
