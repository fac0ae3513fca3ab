package jet.util;

/**
 * Tells the format of a picture from the first bytes of its data: 0 JPEG, 1 BMP, 2 unknown,
 * 3 PNG, 4 GIF.
 */
public class PictureFileFormatDetector
{
    public static final int JPEG = 0;
    public static final int BMP = 1;
    public static final int UNKNOWN = 2;
    public static final int PNG = 3;
    public static final int GIF = 4;

    public static int getPictureFileType(byte[] data)
    {
        // A null array or one shorter than two bytes is UNKNOWN; PNG and GIF also need four bytes.
        if (data == null || data.length < 2)
            return UNKNOWN;
        // Masking makes the bytes unsigned so they can match 0xFF, 0xD8 and 0x89.
        int b0 = data[0] & 0xFF, b1 = data[1] & 0xFF;
        if (b0 == 0xFF && b1 == 0xD8)
            return JPEG;
        if (b0 == 'B' && b1 == 'M')
            return BMP;
        if (data.length >= 4 && b0 == 0x89 && b1 == 'P' && data[2] == 'N' && data[3] == 'G')
            return PNG;
        if (data.length >= 4 && b0 == 'G' && b1 == 'I' && data[2] == 'F' && data[3] == '8')
            return GIF;
        return UNKNOWN;
    }
}
