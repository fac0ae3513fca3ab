/*
 * Reads an uncompressed BMP image from a DataInput into an AWT MemoryImageSource. loadFromBMP
 * checks and passes the 14-byte file header, then the constructor's readImage reads the 40-byte
 * info header, any palette and the pixel rows, choosing a decoder by bit depth (1, 4, 8 or 24).
 * Fields are little-endian, and rows are stored bottom-up, each padded to a multiple of 4 bytes.
 * The palette field is filled before the 1-, 4- and 8-bit decoders run. A rejected header gives
 * null, while a read error midway through the pixels leaves the remaining pixels zero.
 */
package jet.util;

import java.awt.Color;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jet.log.JRLogger;

public class BitmapReader {

	MemoryImageSource image = null;
	DataInput input;
	Color[] palette;

	private static JRLogger log=JRLogger.getLogger(BitmapReader.class.getName());
	/**
	 * The stream must be positioned at the info header.
	 */
	public BitmapReader(DataInput in) {
		input = in;
		image = readImage();
	}

	public static BitmapReader loadFromBMP(DataInput in) {
		try
		{
			// The four reads after the signature only pass the header; the pixel-data offset is
			// ignored, so pixels must follow the palette directly.
			if(readWord(in) != 0x4D42) return null;
			readDword(in);
			readWord(in);
			readWord(in);
			readDword(in);
		} catch(IOException e) { return null; }
		BitmapReader bmp = new BitmapReader(in);
		if(bmp.image == null) return null;
		return bmp;
	}

	public static BitmapReader loadFromBMP(File file) {
		if(!file.exists()) return null;
		FileInputStream is = null;
		BitmapReader bmp = null;
		try {
			is = new FileInputStream(file);
			bmp = loadFromBMP(new DataInputStream(new BufferedInputStream(is)));
		} catch(IOException e) {
			return null;
		} finally {
			if(is!=null) try{is.close();}catch(IOException e){}
		}
		return bmp;
	}

	public MemoryImageSource getMemImgSrc() {
		return image;
	}

	// 실제로 이미지 파일을 읽어오는 처리를 담당함.
	private MemoryImageSource readImage(){
		MemoryImageSource memImgSrc = null;
		try
		{
			int width, height;
			int biSize, biWidth, biHeight, biBitCount, biCompression, biSizeImage, biClrUsed, biClrImportant;
			biSize = readDword(input);
			biWidth = width = readDword(input);
			biHeight = height = readDword(input);
			// These reads only keep the stream aligned for the fields after them.
			readWord(input);
			biBitCount = readWord(input);
			biCompression = readDword(input);
			biSizeImage = readDword(input);
				// biXPelsPerMeter
				// biYPelsPerMeter
			readDword(input);
			readDword(input);
			biClrUsed = readDword(input);
			biClrImportant = readDword(input);

			// A negative height, meaning top-down rows, is rejected, and the size check keeps
			// width*height within an int array; 300 palette entries at 8 bits also fails.
			if(biCompression != 0) return null;
			if(biSize != 40) return null;
			if(width < 0 || height < 0 || (long)width * height > Integer.MAX_VALUE) return null;
			if(biBitCount <= 8 && (biClrUsed < 0 || biClrUsed > (1 << biBitCount))) return null;

			// Other depths, such as 16 or 32, match no case and return null.
			switch(biBitCount)
			{
				case 1 : palette = readPalette(biBitCount, biClrUsed, input);
						 memImgSrc = read1bit(width, height, input);
						 break;
				case 4 : palette = readPalette(biBitCount, biClrUsed, input);
						 memImgSrc = read4bit(width, height, input);
						 break;
				case 8 : palette = readPalette(biBitCount, biClrUsed, input);
						 memImgSrc = read8bit(width, height, input);
						 break;
				case 24: memImgSrc = read24bit(width, height, input);
						 break;
			}
		} catch(IOException e) {
			if(log.isErrorEnabled())log.error("",e);
		}
		return memImgSrc;
	}

	private Color[] readPalette(int biBitCount, int biClrUsed, DataInput input){
		int max = 1 << biBitCount;
		// A count of 0 means all 2^bits entries, 256 for 8 bits. Entries are blue, green, red plus
		// one ignored byte; if reading stops early, later slots stay null.
		int num = biClrUsed == 0 ? 1 << biBitCount : biClrUsed;
		Color[] res = new Color[num];

		try
		{
			for(int i=0; i<num; i++) {
				int b = input.readUnsignedByte();
				int g = input.readUnsignedByte();
				int r = input.readUnsignedByte();
						input.readUnsignedByte();
				res[i] = new Color( r, g, b );
			}
		} catch(IOException e) {
			if(log.isErrorEnabled())log.error("",e);
		}
		return res;
	}

	private MemoryImageSource read8bit(int width, int height, DataInput input){

		int[] pixels = new int[width*height];
		// Width 5 rounds to 8 bytes per line, with 3 pad bytes skipped after each row.
		int bytesPerLine = width % 4 == 0 ? width : ((width + 3) / 4 * 4);
		int pad = bytesPerLine - width;
		try {
			for(int y=height-1; y>=0; y--) {
				for(int x=0; x<width; x++) {
					int idx = input.readUnsignedByte();
					pixels[width*y + x] = paletteRGB(idx);
				}
				input.skipBytes(pad);
			}
		} catch(IOException e) {
			if(log.isErrorEnabled())log.error("",e);
		}
		return new MemoryImageSource(width, height, pixels, 0, width);
	}

	private MemoryImageSource read24bit(int width, int height, DataInput input) {
		int[] pixels = new int[width*height];
		int bytesPerLine = width * 3;
		// Width 5 needs 15 bytes, rounded to 16, so 1 pad byte per row.
		bytesPerLine = bytesPerLine % 4 == 0 ? bytesPerLine : ((bytesPerLine + 3) / 4 * 4);
		int pad = bytesPerLine - (width * 3) ;

		try {
			for(int y=height-1; y>=0; y--) {
				for(int x=0; x<width; x++) {
					int b = input.readUnsignedByte();
					int g = input.readUnsignedByte();
					int r = input.readUnsignedByte();
					pixels[width*y + x] = 0xff000000|
						(r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff) << 0;
				}
				input.skipBytes(pad);
			}
		} catch(IOException e) {
			if(log.isErrorEnabled())log.error("",e);
		}

		return new MemoryImageSource(width, height, pixels, 0, width);
	}

	private MemoryImageSource read1bit(int width, int height, DataInput input) {
		int[] pixels = new int[width*height];
		int x=0;

		// Width 10 needs 2 bytes, padded to 4; all 4 are read and the x < width check drops the
		// pad bits.
		int bytesPerLine = ((width%8) == 0 ? width/8 : (width/8 +1));
		bytesPerLine = bytesPerLine % 4 == 0 ? bytesPerLine : ((bytesPerLine + 3) / 4 * 4);
		try {
			for(int y=height-1; y>=0; y--) {
				x = 0;
				for(int i = 0; i < bytesPerLine; i++) {
					int b = input.readUnsignedByte();
					for(int s=7;s>=0;s--) {
						// Bit 7 is the leftmost pixel of each byte.
						if( x < width ) pixels[width*y + x++] = paletteRGB((b & (1 << s)) >> s);
					}
				}
			}
		} catch(IOException e) {
			if(log.isErrorEnabled())log.error("",e);
		}
		return new MemoryImageSource(width, height, pixels, 0, width);
	}

	private MemoryImageSource read4bit(int width, int height, DataInput input) {
		int[] pixels = new int[width*height];
		int x=0;
		int bytesPerLine = ((width%2) == 0 ? width/2 : (width/2 +1));
		bytesPerLine = bytesPerLine % 4 == 0 ? bytesPerLine : ((bytesPerLine + 3) / 4 * 4);
		int i;

		try {
			for(int y=height-1; y>=0; y--) {
				x = 0;
				for(i=0; i < bytesPerLine; i++) {
					int b = input.readUnsignedByte();
					for(int s=1;s>=0;s--) {
						// The high nibble is the left pixel: b = 0x3A gives index 3 at x and 10 at
						// x+1.
						if( x < width ) pixels[width*y + x++] = paletteRGB((b & (0x0f << s*4)) >> s*4);
					}
				}
			}
		} catch(IOException e) {
			if(log.isErrorEnabled())log.error("",e);
		}
		return new MemoryImageSource(width, height, pixels, 0, width);
	}

	private int paletteRGB(int idx) throws IOException
	{
		// An out-of-range index or an unread slot throws, ending the current decoder with the rest
		// of the pixels left zero.
		if(palette == null || idx < 0 || idx >= palette.length || palette[idx] == null)
			throw new IOException("Invalid palette index: " + idx);
		return palette[idx].getRGB();
	}

	private static final int readWord(DataInput in) throws IOException
	{
		// Low byte first: 0x42 then 0x4D gives 0x4D42.
		int l = in.readUnsignedByte();
		int h = in.readUnsignedByte();
		int retv = (h<<8) + (l << 0);
		return retv;
	}

	private static final int readDword(DataInput in) throws IOException
	{
		int l = in.readUnsignedByte();
		int m1 = in.readUnsignedByte();
		int m2 = in.readUnsignedByte();
		int h = in.readUnsignedByte();
		// A top byte of 0x80 or more reaches the sign bit and gives a negative value, which
		// readImage rejects for width and height.
		int retv = (h<<24) + (m2<<16) + (m1<<8) + (l << 0);
		return retv;
	}
}
