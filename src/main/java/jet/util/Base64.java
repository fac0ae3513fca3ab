/*
 * Converts between raw bytes and Base64 text using the 64-character table built once in the static
 * block. The String overloads first turn text into bytes with ISO 8859-1 ("8859_1"), falling back
 * to the platform charset. Encoding packs each 3 input bytes into 4 six-bit table indexes and pads
 * a short last group with '='. Decoding reverses this and stops a group at its first '='.
 */
package jet.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Base64 {

	private static byte[] ALPHABET;

	static {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		try {
			ALPHABET = chars.getBytes("8859_1");
		} catch(UnsupportedEncodingException e) {
			ALPHABET = chars.getBytes();
		}
	}

	// "문자열 -> base64 인코딩" 작업.
	public static byte[] encode(String str) {
		if(str == null) str = "";
		try {
			return encode(str.getBytes("8859_1"));
		} catch(java.io.UnsupportedEncodingException e) {
			return encode(str.getBytes());
		}
	}

	// "byte배열 -> base64 인코딩" 작업.
	public static byte[] encode(byte[] ba) {

		int length = ba.length;

		if(ba.length%3 != 0) {
			// Round up to a multiple of 3 so there are 4 output bytes per 3-byte group; 4 input
			// bytes round to 6 and give 8 output bytes.
			length += 3 - ba.length%3;
		}

		byte[] eVal = new byte[(length/3) * 4];
		// For 1 leftover byte both '=' stay, for 2 the third character overwrites one, and full
		// groups overwrite both; "M" (77) encodes as T, Q, '=', '='.
		if(eVal.length >= 2) {
			eVal[eVal.length-1] = (byte)'=';
			eVal[eVal.length-2] = (byte)'=';
		}

		int i = 0, oi = 0;		// indices
		int o = -1, u = -1, i1 = -1;	// quantum
		while(i < ba.length) {
			// Adding 256 and masking gives the unsigned value, so byte -1 becomes 255 rather than
			// a negative index.
			o = ba[i++]+256 & 0xFF;		// byte 를 사용해도 1000 0000 을 넘기면 음수가 되는 문제.
			eVal[oi++] = ALPHABET[o >> 2];	// 2
			if(i == ba.length) {
				eVal[oi] = ALPHABET[(o&3)<<4];	// 4
				break;
			}
			u = ba[i++]+256 & 0xFF;
			eVal[oi++] = ALPHABET[((o&3)<<4) + (u >> 4)];	// 4 + 4 = 8
			if(i == ba.length) {
				eVal[oi] = ALPHABET[(u&15)<<2];	// 2
				break;
			}
			i1 = ba[i++]+256 & 0xFF;
			eVal[oi++] = ALPHABET[((u&15)<<2) + (i1 >> 6)];	// 2 + 2 = 4
			eVal[oi++] = ALPHABET[i1&63];	// 6
		}
		return eVal;
	}

	public static byte[] decode(String str) throws IOException {
		if(str == null) str = "";
		try {
			return decode(str.getBytes("8859_1"));
		} catch(java.io.UnsupportedEncodingException e) {
			return decode(str.getBytes());
		}
	}

	public static byte[] decode(byte[] ba) throws IOException {

		// Only whole 4-character groups are accepted.
		if(ba.length%4 != 0) throw new IOException("Invalid string format: "+ba);

		try{
			// Output is never longer than input, so buf uses that size and is trimmed to buf_index
			// below.
			byte[] buf = new byte[ba.length];
			int buf_index = 0;
			// bit operation
			int a, b, c, d;
			int i = 0;
			while(i < ba.length) {
				a=decodeChar(ba[i++]);
				b=decodeChar(ba[i++]);
				buf[buf_index++]=(byte)(((a<<2)&252) + ((b>>4)&3));
				// A '=' in the third or fourth slot ends decoding after 1 or 2 bytes of that
				// group.
				if(ba[i] == '=') break;
				c=decodeChar(ba[i++]);
				buf[buf_index++]=(byte)(((b<<4)&240) + ((c>>2)&15));
				if(ba[i] == '=') break;
				d=decodeChar(ba[i++]);
				buf[buf_index++]=(byte)(((c<<6)&192) + (d&63));
			}

			byte[] result = new byte[buf_index];
			System.arraycopy(buf, 0, result, 0, buf_index);
			return result;

		} catch(IOException e){
			throw new IOException("Invalid string format: "+ba);
		}
	}

	// byte 코드를 val 값으로 치환
	private static int decodeChar(byte b) throws IOException {
		for(int i = 0; i < ALPHABET.length; i++) {
			if(ALPHABET[i] == b) return i;
		}
		throw new IOException();
	}
}
