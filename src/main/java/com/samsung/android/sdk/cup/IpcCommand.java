/*
 * Parcelable message for the service link. It carries a text field (the package name in
 * ServiceCommandBuffer), an integer command type and a payload of dataLength bytes. writeToParcel
 * and readFromParcel must keep the same field order, and CREATOR rebuilds instances through the
 * private Parcel constructor.
 */
package com.samsung.android.sdk.cup;

import android.os.Parcel;
import android.os.Parcelable;

final class IpcCommand implements Parcelable
{
   private static final String tag = IpcCommand.class.getSimpleName();
   
   private String text = "";
   private int type = 0;
   private byte[] data;
   private int dataLength = 0;
      
   public IpcCommand()
   {
      
   }
   private IpcCommand(Parcel in)
   {
      readFromParcel(in);
   }
   public IpcCommand(int type, byte[] data, int length)
   {
      setType(type);
      setData(data, length);
   }
   
   public static final Parcelable.Creator<IpcCommand> CREATOR = 
      new Parcelable.Creator<IpcCommand>()
   {
      public IpcCommand create(Parcel in)
      {
         return new IpcCommand(in);
      }

      public IpcCommand[] createArray(int size)
      {
         return new IpcCommand[size];
      }

      @Override
      public IpcCommand createFromParcel(Parcel in)
      {
         return create(in);
      }

      @Override
      public IpcCommand[] newArray(int size)
      {
         return createArray(size);
      }
   };
   

   @Override
   public int describeContents()
   {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
      dest.writeString(text);
      dest.writeInt(type);
      dest.writeInt(dataLength);

      if (dataLength > 0)
         dest.writeByteArray(data, 0, dataLength);
   }
   
   public void readFromParcel(Parcel src)
   {
      text = src.readString();
      type = src.readInt();
      dataLength = src.readInt();
      
      // A negative length, or one larger than the bytes left in the parcel, is treated as no
      // payload.
      if (dataLength < 0 || dataLength > src.dataAvail())
         dataLength = 0;
      
      if (data != null)
         data = null;
      
      if (dataLength > 0)
      {
         data = new byte[dataLength];

         src.readByteArray(data);
      }
   }
   
   /**
    * Stores the array itself without copying; length may be smaller than the array, and only that
    * many bytes are parceled.
    */
   public void setData(byte[] data, int length)
   {
      this.dataLength = length;
      this.data = data;
   }
   
   public byte[] getData()
   {
      return this.data;
   }
   
   public void setType(int type)
   {
      this.type = type;
   }
   
   public int getType()
   {
      return this.type;
   }
   public void setText(String text)
   {
      this.text = text;
   }
}
