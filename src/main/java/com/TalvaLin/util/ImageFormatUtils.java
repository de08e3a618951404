/*
 * Tells an image format from the first bytes of its content: each check compares the start of the
 * array with a fixed signature through startsWith.
 */
package com.TalvaLin.util;

/** 파일 앞부분의 magic number로 이미지 형식 판별 */
public class ImageFormatUtils {

	private static final int[] JPEG = { 0xFF, 0xD8, 0xFF };
	private static final int[] PNG = { 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A };
	private static final int[] GIF = { 'G', 'I', 'F', '8' };
	private static final int[] BMP = { 'B', 'M' };

	public static boolean isJpegImage(byte[] bytes) {
		return startsWith(bytes, JPEG);
	}

	public static boolean isPngImage(byte[] bytes) {
		return startsWith(bytes, PNG);
	}

	/** GIF87a and GIF89a */
	public static boolean isGifImage(byte[] bytes) {
		// The length > 5 test guards the reads of bytes 4 and 5.
		return startsWith(bytes, GIF) && bytes.length > 5 && (bytes[4] == '7' || bytes[4] == '9') && bytes[5] == 'a';
	}

	public static boolean isBmpImage(byte[] bytes) {
		return startsWith(bytes, BMP);
	}

	private static boolean startsWith(byte[] bytes, int[] magic) {
		if (bytes == null || bytes.length < magic.length)
			return false;
		for (int i = 0; i < magic.length; i++) {
			// & 0xFF turns a signed byte such as -1 into 255, so it can equal a table entry like
			// 0xFF.
			if ((bytes[i] & 0xFF) != magic[i])
				return false;
		}
		return true;
	}
}
