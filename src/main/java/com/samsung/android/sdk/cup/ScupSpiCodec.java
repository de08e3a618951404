package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;

/**
 * Encodes bitmaps into the host's 16-bit image format: RGB 5-6-5 pixels, two bytes each in
 * little-endian order, rows top to bottom with a stride of width * 2 bytes. Alpha is not kept; the
 * bitmap info sent with each image tells the host whether the bitmap has it.
 */
class ScupSpiCodec
{
   /**
    * @param bitmap the image to encode
    * @param options option bits of the host format; the 16-bit layout defines none, so any value
    *                gives the same bytes
    * @return width * height * 2 bytes, or null for a missing or recycled bitmap
    */
   static byte[] encode(Bitmap bitmap, int options)
   {
      if (bitmap == null || bitmap.isRecycled())
         return null;

      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int[] pixels = new int[width * height];
      bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

      byte[] out = new byte[pixels.length * 2];
      for (int i = 0; i < pixels.length; i++)
      {
         int p = pixels[i];
         int rgb565 = ((p >> 8) & 0xF800) | ((p >> 5) & 0x07E0) | ((p >> 3) & 0x001F);
         out[i * 2] = (byte) (rgb565 & 0xFF);
         out[i * 2 + 1] = (byte) ((rgb565 >> 8) & 0xFF);
      }
      return out;
   }
}
