/*
 * Turns a byte array into text over a 32-character table, 5 bits per character, and back. encode
 * reads the whole array as one unsigned BigInteger and emits its lowest 5 bits first. decode walks
 * the characters from last to first to rebuild the same number. Output length depends only on
 * input length, so leading zero bytes come back as high zero digits.
 */
package jet.util;

import java.math.BigInteger;

/**
 * 바이트 배열을 ALPHABET 의 32개 글자를 사용하는 
 * 32진법 문자열로 변환하는 class. 
 * 
 */
public class BaseX {
    private static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ123456";
    private static byte [] alphabetBytes = ALPHABET.getBytes();
    private static int bitsPerChar = 5; // 2^5 = 32. 32진법.
    private static int bytesPerBlock = 5; 
    // bytesPerBlock(5) * 8bit / bitsPerChar(5bit) = 8. => 한블럭에 8개의 진법 글자가 포함된다.
    private static int charsPerBlock = bytesPerBlock * 8 / bitsPerChar ;

    public static byte[] encode( String str ){
    	return encode( str.getBytes() ) ;
    }

    public static byte[] encode( byte [] bytes ){
        byte [] resultBytes = null ;
        if( (bytes.length % bytesPerBlock) != 0 ) {
            // Space is reserved as 8 characters per started 5-byte block and trimmed later; 2
            // bytes reserve 8 slots.
            resultBytes = new byte[ (bytes.length / bytesPerBlock + 1) * charsPerBlock ] ;
        }
        else{
            resultBytes = new byte[ (bytes.length / bytesPerBlock) * charsPerBlock ] ;
        }
        BigInteger bi = new BigInteger( 1, bytes ) ;
        int nPos = 0 ;
        int charAt = 0 ;
        // One character per full 5 bits: 2 bytes give 16/5 = 3 here, and the step below adds a
        // fourth for the last bit.
        for( int i=0 ; i< (bytes.length*8 / bitsPerChar) ; i++ ){ //log2(ALPHABET.length())
        	charAt = bi.intValue() & 0x1F; // 1 1111
        	resultBytes[nPos++] = alphabetBytes[charAt] ;
            bi = bi.shiftRight( bitsPerChar ) ;
        }
        if( (bytes.length % bytesPerBlock) != 0 ) {
        	charAt = bi.intValue() & 0x1F; // 1 1111
            resultBytes[nPos++] = alphabetBytes[charAt] ;
            byte [] tmp = new byte[nPos] ;
            System.arraycopy( resultBytes, 0, tmp, 0, nPos ) ;
            resultBytes = tmp ;
        }
        return resultBytes ;
    }

    public static byte[] decode( String str ){
    	return decode( str.getBytes() ) ;
    }

    public static byte[] decode( byte [] bytes ){
        BigInteger dec = new BigInteger( "0" ) ;
        int c;
        
        for(int i = bytes.length-1 ; i >= 0; i--){
            dec = dec.shiftLeft( bitsPerChar ) ;
            c = ALPHABET.indexOf(bytes[i]) ;
            // A character outside the table makes the whole result null.
            if( c == -1 ) return null ;
            dec = dec.or( new BigInteger( c + ""));
        }

        // Byte count is characters * 5 / 8 rounded down, so 4 characters give 2 bytes; bytes are
        // filled from the end, lowest byte last.
        byte [] ret = new byte[ (bytes.length*bytesPerBlock / charsPerBlock) ] ;
        for(int i = ret.length-1 ; i >= 0; i--){
            ret[i] = (byte)(dec.intValue() & 0xFF);
            dec = dec.shiftRight( 8 ) ;
        }
        return ret;
    }
}
