package com.lantevik.plugin;

public class Base64 {

	private static char[] ALPHABET = 
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
	private static byte[] DECODE_TABLE = new byte[256];

	// Maps each Base64 character to its 6-bit value; everything else is -1.
	static {
		for (int i = 0; i < 256; i++) {
			DECODE_TABLE[i] = -1;
		}
		for (int i = 'A'; i <= 'Z'; i++) {
			DECODE_TABLE[i] = (byte) (i - 'A');
		}
		for (int i = 'a'; i <= 'z'; i++) {
			DECODE_TABLE[i] = (byte) (i + 26 - 'a');
		}
		for (int i = '0'; i <= '9'; i++) {
			DECODE_TABLE[i] = (byte) (i + 52 - '0');
		}
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;
	}

	/** Decodes the given Base64 encoded char array to a new byte array. The byte 
	 * array holds the binary representation of the Base64 encoded data. 
	 * 
	 * @param chars the Base64 encoded characters to be decoded
	 * @return a new byte array with the binary data represented by the given Base64 encoded data
	 */
	public static byte[] decode(char[] chars) {
		int data_len = chars.length;
		for (int i = 0; i < chars.length; i++) {
			// Characters above 255 or absent from the table, such as '=' and line breaks, are not
			// counted, so padding never adds output bytes.
			if (chars[i] > 255 || DECODE_TABLE[chars[i]] < 0) {
				--data_len;
			}
		}
		// Every 4 code characters give 3 bytes; a remainder of 3 gives 2 more and 2 gives 1. For
		// example, 6 code characters give 3 + 1 = 4 bytes.
		int len = (data_len / 4) * 3
				+ ((data_len % 4 == 3) ? 2 : 0)
				+ ((data_len % 4 == 2) ? 1 : 0);
		byte[] out = new byte[len];

		int shift = 0; // # of excess bits stored in accum
		int accum = 0; // excess bits
		int index = 0;

		for (int ix = 0; ix < chars.length; ++ix) {
			int value = (chars[ix] > 255) ? -1 : DECODE_TABLE[chars[ix]];

			if (value >= 0) // skip over non-code
			{
				// accum is never masked; old bits fall off the top of the int, which is harmless
				// because only the bits just above shift are read.
				accum <<= 6; // bits shift up by 6 each time thru
				shift += 6; // loop, with new bits being put in
				accum |= value; // at the bottom.
				if (shift >= 8) // whenever there are 8 or more shifted in,
				{
					shift -= 8; // write them out (from the top, leaving any
					out[index++] = // excess at the bottom for next iteration.
					(byte) ((accum >> shift) & 0xff);
				}
			}
		}
		if (index != out.length) {
			throw new Error("Miscalculated data length (wrote " + index
					+ " instead of " + out.length + ")");
		}

		return out;
	}

	/** Encodes the given byte array to a new Base64 encoded char array. The array holds 
	 * the given bytes as Base64 encoded data. 
	 * 
	 * @param data the bytes to be Base64 encoded
	 * @return a new char array with the Base64 encoded data
	 */
	public static char[] encode(byte[] data) {
		// Each started group of 3 bytes takes 4 characters, for example 4 bytes give (6 / 3) * 4 =
		// 8 characters.
		char[] out = new char[((data.length + 2) / 3) * 4];

		// 3 bytes encode to 4 chars. Output is always an even multiple of 4
		// characters.
		for (int i = 0, index = 0; i < data.length; i += 3, index += 4) {
			boolean quad = false;
			boolean trip = false;

			int val = (0xFF & (int) data[i]);
			val <<= 8;
			if ((i + 1) < data.length) {
				val |= (0xFF & (int) data[i + 1]);
				trip = true;
			}
			val <<= 8;
			if ((i + 2) < data.length) {
				val |= (0xFF & (int) data[i + 2]);
				quad = true;
			}
			out[index + 3] = ALPHABET[(quad ? (val & 0x3F) : 64)];
			val >>= 6;
			out[index + 2] = ALPHABET[(trip ? (val & 0x3F) : 64)];
			val >>= 6;
			out[index + 1] = ALPHABET[val & 0x3F];
			val >>= 6;
			out[index + 0] = ALPHABET[val & 0x3F];
		}
		return out;
	}
}
