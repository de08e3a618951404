/*
 * Builds a base64 data URI from raw image bytes, taking the content type from a format check on
 * the bytes. Null input gives null.
 */
package com.TalvaLin.web.function;

import com.TalvaLin.util.ImageFormatUtils;

import org.apache.commons.codec.binary.Base64;

public class Functions
{
	public static String toDataURI(byte[] imageBytes)
	{
		if (imageBytes == null)
			return null;
		
		String contentType = "application/octet-stream";
		
		// Formats are tested in order: JPEG, then PNG, GIF and BMP. If none matches, the
		// octet-stream type is kept.
		if (ImageFormatUtils.isJpegImage(imageBytes))
			contentType = "image/jpeg";
		else if (ImageFormatUtils.isPngImage(imageBytes))
			contentType = "image/png";
		else if (ImageFormatUtils.isGifImage(imageBytes))
			contentType = "image/gif";
		else if (ImageFormatUtils.isBmpImage(imageBytes))
			contentType = "image/bmp";
		
		return "data:" + contentType + ";base64," + Base64.encodeBase64String(imageBytes);
	}
}
