/*
 * Encodes an AWT Image as a GIF87a stream by acting as an ImageConsumer. encode starts the image's
 * producer and blocks until imageComplete; before that, the producer delivers dimensions, colour
 * model, hints and pixels into one buffer. imageComplete then writes the header, palette, LZW data
 * and trailer in that order and closes the output stream. Indexed images keep their model's
 * palette. Other images are reduced in place to palette indices, and each run of up to 256 colours
 * becomes its own image descriptor with its own table. The fields keep the state of one encode and
 * nothing resets them, so each image needs a new instance.
 */
package guitools.image;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.log.JRLogger;

/**
 * The ImageConsumer callbacks run on the producer's thread; encode and imageComplete meet on this
 * object's monitor through complete and wait/notify.
 */
public class GIF implements ImageConsumer {
    /**
     * bitMasks[n] has the low n bits set; writeCode uses it to keep only the bitCount bits still
     * pending in bitBuffer, which are fewer than 8 there.
     */
    private static final int[] bitMasks = { 0x00000000, 0x00000001, 0x00000003,
            0x00000007, 0x0000000F, 0x0000001F, 0x0000003F, 0x0000007F,
            0x000000FF, 0x000001FF, 0x000003FF, 0x000007FF, 0x00000FFF,
            0x00001FFF, 0x00003FFF, 0x00007FFF, 0x0000FFFF };

    private DataOutputStream out;

    private ImageProducer source;

    private boolean complete = false;

    private Dimension size;

    private Hashtable props;

    private ColorModel colorModel;

    private Object pixels;

    int pixelCount = 0;

    /**
     * Filled by buildPalette and read by encodeLzw, four entries per colour segment.
     */
    private Vector blocks = new Vector();

    private boolean randomOrder = false;

    /**
     * Slot 0 receives the sub-block length when flushed; data bytes go in slots 1 to 255.
     */
    private byte[] blockBuffer = new byte[256];

    private int blockLength = 0;

    private int clearCode;

    private int endCode;

    /**
     * Set by resetTable so that writeCode drops the code width back to pixelSize + 1 right after
     * the clear code goes out at the old width.
     */
    private boolean resetPending = false;

    /**
     * Next free LZW code; the codes below it are the pixel roots, clearCode and endCode.
     */
    private int nextCode;

    private int bitBuffer = 0;

    private int bitCount = 0;

    /**
     * -1 means no string is pending; encodeLzw seeds it with a segment's first pixel.
     */
    private int prefixCode = -1;

    /**
     * Bits per palette index, clamped to 2..8 by initCodeSizes.
     */
    private int pixelSize;

    /**
     * Current LZW code width in bits, from pixelSize + 1 up to 12.
     */
    private int codeSize;

    /**
     * Largest code writable at codeSize; writeCode widens codes once nextCode passes it.
     */
    private int codeMask;

    /**
     * LZW string table for encodeLzw: [1] holds the key (pixel << 12 | prefix code), or -1 when
     * empty, and [0] holds the code assigned to it. The 5003 slots exceed the at most 4096 codes,
     * which keeps open addressing workable.
     */
    private int hashTable[][] = new int[5003][2];

    private boolean interlaced;

    private static JRLogger logger = JRLogger.getLogger(GIF.class.getName());

    /**
     * Reads the image file named by args[0] through the AWT toolkit and writes it non-interlaced
     * as a GIF to args[1]. System.exit ends the run, which the shown frame's AWT threads would
     * otherwise keep alive.
     */
    public static void main(String[] args) {
        try {
            Frame win = new Frame();
            win.setVisible(true);
            Image img = win.getToolkit().getImage(args[0]);
            new GIF(false).encode(img, new DataOutputStream(
                    new FileOutputStream(new File(args[1]))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }

    public GIF(boolean interlaced) {
        this.interlaced = interlaced;
    }

    /**
     * Blocks the caller until complete is set by imageComplete or by the RANDOMPIXELORDER
     * rejection. If the producer delivers synchronously on this thread, the monitor is reentrant
     * and complete is already true when startProduction returns, so no wait happens. An
     * imageComplete call from another thread waits for the monitor, which wait releases. The
     * stream is closed by writeTrailer, not here.
     */
    public void encode(Image img, DataOutputStream out) {
        this.source = img.getSource();
        this.out = out;
        synchronized (this) {
            source.startProduction(this);
            if (!complete)
                try {
                    wait();
                } catch (Exception e) {
                }
        }
    }

    public void setDimensions(int width, int height) {
        this.size = new Dimension(width, height);
    }

    public void setProperties(Hashtable props) {
        this.props = props;
    }

    public void setColorModel(ColorModel model) {
        colorModel = model;
    }

    /**
     * Allocates the pixel buffer once both size and colour model are known: one byte per pixel for
     * an IndexColorModel, otherwise one int per pixel, width * height entries in all.
     */
    public void setHints(int hints) {
        if (size != null && colorModel != null) {
            if (colorModel instanceof IndexColorModel)
                pixels = new byte[size.width * size.height];
            else
                pixels = new int[size.width * size.height];
        }
        // Random pixel order is accepted only when whole scanlines arrive. Otherwise this consumer
        // detaches, nothing is written and encode returns.
        if ((hints & ImageConsumer.RANDOMPIXELORDER) != 0) {
            if ((hints & ImageConsumer.COMPLETESCANLINES) == 0) {
                if (logger.isDebugEnabled())
                    logger
                            .debug("Trace info\n"
                                    + "cannot process RANDOMPIXELORDER!! processing stopped");
                // The consumer detaches from the producer, then releases encode by setting
                // complete and notifying under the monitor.
                source.removeConsumer(this);
                synchronized (this) {
                    complete = true;
                    notify();
                }
                return;
            } else
                randomOrder = true;
        } else
            randomOrder = false;
    }

    /**
     * If pixels arrive before any setHints call, the delivered model becomes the colour model and
     * default hints are applied, which allocates the buffer. The cast to byte[] holds only when
     * that buffer was allocated for an IndexColorModel.
     */
    public void setPixels(int x, int y, int w, int h, ColorModel model,
            byte[] pixels, int off, int scanSize) {
        if (this.pixels == null) {
            colorModel = model;
            setHints(ImageConsumer.TOPDOWNLEFTRIGHT
                    | ImageConsumer.COMPLETESCANLINES
                    | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
        }
        // Each delivered row is copied to its place using x, y, off and scanSize, so rows may
        // arrive in any order.
        for (int row = 0; row < h; ++row)
            System.arraycopy(pixels, off + row * scanSize, (byte[]) this.pixels,
                    (y + row) * size.width + x, w);
        pixelCount += w * h;
    }

    /**
     * Same as the byte version for int pixels. Once the buffer exists the model passed per call is
     * not stored, so buildPalette later reads every pixel through colorModel.
     */
    public void setPixels(int x, int y, int w, int h, ColorModel model,
            int[] pixels, int off, int scanSize) {
        if (this.pixels == null) {
            colorModel = model;
            setHints(ImageConsumer.TOPDOWNLEFTRIGHT
                    | ImageConsumer.COMPLETESCANLINES
                    | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
        }
        for (int row = 0; row < h; ++row)
            System.arraycopy(pixels, off + row * scanSize, (int[]) this.pixels,
                    (y + row) * size.width + x, w);
        pixelCount += w * h;
    }

    /**
     * The whole GIF is written here, on the producer's thread, while the monitor is held. An image
     * that failed to load or was aborted writes nothing; the error is printed.
     */
    public void imageComplete(int status) {
        synchronized (this) {
            source.removeConsumer(this);
            complete = true;
            try {
                if (status != IMAGEERROR && status != IMAGEABORTED)
                    writeImage();
                else
                    new IOException("the image could not be loaded").printStackTrace();
            } finally {
                // notify sits in finally so that encode wakes even if writing throws an unchecked
                // exception.
                notify();
            }
        }
    }

    /**
     * The order matters. initCodeSizes sets pixelSize, which the header packs and writeColors uses
     * for table length. buildPalette must turn pixels into indices and fill blocks before
     * encodeLzw reads both.
     */
    private void writeImage() {
        initCodeSizes();
        writeHeader();
        buildPalette();
        encodeLzw();
        writeTrailer();
    }

    /**
     * Example: an 8-bit model gives clearCode 256, endCode 257, first free code 258 and 9-bit
     * codes with codeMask 511. A 1-bit model is raised to 2, giving clearCode 4 and 3-bit codes. A
     * 24- or 32-bit model is clamped to 8, since its pixels become palette indices. Also called
     * per segment to reset LZW state.
     */
    private void initCodeSizes() {
        pixelSize = colorModel.getPixelSize();
        pixelSize = (pixelSize < 2 ? 2 : pixelSize);
        pixelSize = (pixelSize > 8 ? 8 : pixelSize);
        clearCode = 1 << pixelSize;
        endCode = clearCode + 1;
        nextCode = clearCode + 2;
        codeSize = pixelSize + 1;
        codeMask = (1 << codeSize) - 1;
    }

    /**
     * Writes the signature and logical screen descriptor: width and height low byte first, then a
     * packed byte with the global table flag and both colour resolution and table size set to
     * pixelSize - 1, then background index 0 and aspect 0. For pixelSize 8 the packed byte is
     * 0xF7; writeByte keeps only the low 8 bits, which the >> 8 halves rely on.
     */
    private void writeHeader() {
        try {
            out.writeBytes("GIF87a");
            out.writeByte(size.width);
            out.writeByte(size.width >> 8);
            out.writeByte(size.height);
            out.writeByte(size.height >> 8);
            int colorBits = (pixelSize - 1) & 0xFF;
            out.writeByte(0x80 | (colorBits << 4) | colorBits);
            out.writeByte(0x00);
            out.writeByte(0x00);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For a non-indexed model, rewrites this.pixels in place from ARGB to palette indices and
     * records each segment's palette and end offset in blocks. For an IndexColorModel it records
     * the model's palette once for the whole image. It ends by writing the first palette as the
     * global colour table, right after the header.
     */
    private void buildPalette() {
        byte[] red = new byte[256];
        byte[] green = new byte[256];
        byte[] blue = new byte[256];
        if (!(colorModel instanceof IndexColorModel)) {
            int[] pixels = (int[]) this.pixels;
            // Split the pixels into blocks of whole lines with at most 256 colors each; a line
            // with more colors of its own is split into parts of that line.
            int colorCount = 0;
            int t = 0;
            int pp = 0;
            int lineHead = 0;
            int segHead = 0;
            // A local table, separate from the LZW field of the same name, mapping ARGB values to
            // palette indices.
            int[][] hashTable = new int[5003][2];
            for (int i = 0; i < 5003; ++i) {
                hashTable[i][0] = -1;
                hashTable[i][1] = -1;
            }
            int p = 0;
            for (; p < pixels.length;) {
                // The colour hash is at most 4080 ^ 1020 ^ 255, which stays below 4095 and so
                // within the 5003 slots. Slot [0] holds the ARGB pixel and slot [1] holds its
                // palette index; an empty slot has index -1 (its pixel -1 would match opaque white).
                t = (colorModel.getRed(pixels[p]) << 4)
                        ^ (colorModel.getGreen(pixels[p]) << 2)
                        ^ colorModel.getBlue(pixels[p]);
                // Hit at the home slot: the pixel is replaced by its index and the scan moves on.
                if (hashTable[t][0] == pixels[p] && hashTable[t][1] != -1) {
                    pixels[p++] = hashTable[t][1];
                } else if (hashTable[t][1] > 0) {
                    // Secondary probing steps back by 5003 - t (1 when t is 0), wrapping below
                    // zero, until the colour or an empty slot turns up. Example: t = 4000 steps by
                    // 1003, visiting 2997, 1994, 991, then 4991.
                    pp = 5003 - t;
                    pp = (t == 0 ? 1 : pp);
                    do {
                        t -= pp;
                        t = (t < 0 ? t + 5003 : t);
                        if (hashTable[t][0] == pixels[p] && hashTable[t][1] != -1) {
                            pixels[p++] = hashTable[t][1];
                            // t = -1 tells the code after the loop that the pixel was found.
                            t = -1;
                            break;
                        }
                    } while (hashTable[t][1] > 0);
                    if (t == -1)
                        continue;
                    // Otherwise t is the empty slot the probe stopped at, and the colour is added
                    // there as the next index.
                    hashTable[t][1] = colorCount;
                    hashTable[t][0] = pixels[p];
                    red[colorCount] = (byte) colorModel.getRed(pixels[p]);
                    green[colorCount] = (byte) colorModel.getGreen(pixels[p]);
                    blue[colorCount] = (byte) colorModel.getBlue(pixels[p]);
                    pixels[p++] = colorCount++;
                    if (colorCount >= 256) {
                        // When the palette fills, the scan rewinds to the start of the current
                        // row. Pixels in that row that were already indexed are turned back into
                        // ARGB, so the next palette re-indexes the whole row. Segments therefore
                        // end on a row boundary, unless the segment began in this row: then it
                        // ends here, and a segment begun inside a row ends with that row.
                        lineHead = (p / size.width) * size.width;
                        if (lineHead == 0 && logger.isErrorEnabled())
                            logger
                                    .error(
                                            "",
                                            new Exception(
                                                    "the first line contains more than 256 kinds of color"));
                        // Example with width 100: a segment begun at 250 that fills at p = 450
                        // gives lineHead 400, which moves to 300, so pixels 300..449 are rewound
                        // and the segment ends with row 2. A segment begun at 300 that fills at p
                        // = 350 ends at 350.
                        if (lineHead <= segHead)
                            lineHead = p;
                        else if (segHead % size.width != 0)
                            lineHead = segHead - segHead % size.width + size.width;
                        // This rebuilds opaque ARGB from the palette entries of the pixels
                        // rewound.
                        for (int l = lineHead; l < p; ++l)
                            pixels[l] = 0xFF000000 | (red[pixels[l]] & 0xFF) << 16
                                    | (green[pixels[l]] & 0xFF) << 8 | (blue[pixels[l]] & 0xFF);
                        p = lineHead;
                        blocks.addElement(red);
                        blocks.addElement(green);
                        blocks.addElement(blue);
                        // The offset recorded is where this segment ends and the next begins;
                        // scanning resumes there against an empty palette.
                        blocks.addElement(new Integer(p));
                        segHead = p;
                        red = new byte[256];
                        green = new byte[256];
                        blue = new byte[256];
                        for (int i = 0; i < 5003; ++i) {
                            hashTable[i][0] = -1;
                            hashTable[i][1] = -1;
                        }
                        colorCount = 0;
                    }
                } else {
                    // Empty home slot: the colour gets the next index here, with the same
                    // palette-full handling as the probing branch.
                    hashTable[t][1] = colorCount;
                    hashTable[t][0] = pixels[p];
                    red[colorCount] = (byte) colorModel.getRed(pixels[p]);
                    green[colorCount] = (byte) colorModel.getGreen(pixels[p]);
                    blue[colorCount] = (byte) colorModel.getBlue(pixels[p]);
                    pixels[p++] = colorCount++;
                    if (colorCount >= 256) {
                        lineHead = (p / size.width) * size.width;
                        if (lineHead == 0 && logger.isErrorEnabled())
                            logger
                                    .error(
                                            "",
                                            new Exception(
                                                    "the first line contains more than 256 kinds of color"));
                        if (lineHead <= segHead)
                            lineHead = p;
                        else if (segHead % size.width != 0)
                            lineHead = segHead - segHead % size.width + size.width;
                        for (int l = lineHead; l < p; ++l)
                            pixels[l] = 0xFF000000 | (red[pixels[l]] & 0xFF) << 16
                                    | (green[pixels[l]] & 0xFF) << 8 | (blue[pixels[l]] & 0xFF);
                        p = lineHead;
                        blocks.addElement(red);
                        blocks.addElement(green);
                        blocks.addElement(blue);
                        blocks.addElement(new Integer(p));
                        segHead = p;
                        red = new byte[256];
                        green = new byte[256];
                        blue = new byte[256];
                        for (int i = 0; i < 5003; ++i) {
                            hashTable[i][0] = -1;
                            hashTable[i][1] = -1;
                        }
                        colorCount = 0;
                    }
                }
            }
            // The last segment ends wherever the scan stopped, which is normally the end of the
            // pixel array. Begun inside a row, it is split at the end of that row.
            if (segHead % size.width != 0 && p > segHead - segHead % size.width + size.width) {
                // This extra entry and the final one share the same palette arrays.
                blocks.addElement(red);
                blocks.addElement(green);
                blocks.addElement(blue);
                blocks.addElement(new Integer(segHead - segHead % size.width + size.width));
            }
            blocks.addElement(red);
            blocks.addElement(green);
            blocks.addElement(blue);
            blocks.addElement(new Integer(p));
        } else {
            ((IndexColorModel) colorModel).getReds(red);
            ((IndexColorModel) colorModel).getGreens(green);
            ((IndexColorModel) colorModel).getBlues(blue);
            // One segment for the whole image. getReds, getGreens and getBlues fill only as many
            // entries as the model's map holds, leaving the rest 0.
            blocks.addElement(red);
            blocks.addElement(green);
            blocks.addElement(blue);
            blocks.addElement(new Integer(((byte[]) pixels).length));
        }
        // The first segment's palette is the global colour table; later segments write their own.
        writeColors((byte[]) blocks.elementAt(0), (byte[]) blocks.elementAt(1),
                (byte[]) blocks.elementAt(2));
    }

    /**
     * Writes 1 << pixelSize RGB triples, so a palette with fewer colours is padded by the zero
     * bytes left in the 256-entry arrays. For pixelSize 8 that is 768 bytes.
     */
    private void writeColors(byte[] red, byte[] green, byte[] blue) {
        try {
            for (int i = 0; i < (1 << pixelSize); ++i) {
                out.writeByte(red[i]);
                out.writeByte(green[i]);
                out.writeByte(blue[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the image separator, the position and size low byte first, and the flags byte. Flags
     * 0 selects the global table without interlace; 0x80 | (pixelSize - 1) announces a local table
     * of 1 << pixelSize entries.
     */
    private void writeImageDescriptor(int left, int top, int width, int height, int flags) {
        try {
            out.writeByte(0x2c);
            out.writeByte(left);
            out.writeByte(left >> 8);
            out.writeByte(top);
            out.writeByte(top >> 8);
            out.writeByte(width);
            out.writeByte(width >> 8);
            out.writeByte(height);
            out.writeByte(height >> 8);
            out.writeByte(flags);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the index buffer segment by segment. prefixCode holds the current string, and
     * each next pixel is looked up with it in hashTable. A hit extends the string; a miss emits
     * prefixCode, starts a new string with the pixel and stores the pair as nextCode. pLine is the
     * read position and finishes each segment at that segment's end offset.
     */
    private void encodeLzw() {
        byte[] pixels;
        // The copy leaves this.pixels unchanged; int indices from buildPalette are below 256, so
        // the byte cast keeps them whole.
        if (!(this.pixels instanceof byte[])) {
            pixels = new byte[((int[]) this.pixels).length];
            for (int i = 0; i < pixels.length; ++i)
                pixels[i] = (byte) ((int[]) this.pixels)[i];
        } else {
            pixels = new byte[((byte[]) this.pixels).length];
            System.arraycopy(this.pixels, 0, pixels, 0, pixels.length);
        }
        int p = 0;
        int pLine = 0;
        int x = 0;
        int y = 0;
        int width = size.width;
        int t = 0;
        int pp = 0;
        int lineHead = 0;
        try {
            // The blocks vector holds four entries per segment: the red, green and blue tables,
            // then the pixel offset where the segment ends. Each segment is written as its own
            // image descriptor covering whole rows or a part of one row, with its own colour table
            // after the first.
            for (int col = 0; col < blocks.size() / 4; ++col) {
                lineHead = ((Integer) blocks.elementAt(col * 4 + 3)).intValue();
                if (col > 0) {
                    // the previous segment's data ends here; the next one starts afresh
                    writeCode(prefixCode);
                    writeCode(endCode);
                    // 0x00 is the block terminator that closes the previous image's data
                    // sub-blocks.
                    out.writeByte(0x00);
                    prefixCode = -1;
                    initCodeSizes();
                }
                // The height is the number of rows between the previous segment end and this one.
                // For example, with width 100 and an end offset of 3000, the segment runs up to
                // row 30. A part of one row is one row high, as wide as its pixels.
                writeImageDescriptor(x, y, x > 0 || lineHead % width > 0 ? lineHead - pLine : width,
                        (lineHead - pLine + width - 1) / width, col > 0 ? 0x80 | (pixelSize - 1) : 0);
                if (col > 0)
                    writeColors((byte[]) blocks.elementAt(col * 4), (byte[]) blocks.elementAt(col * 4 + 1),
                            (byte[]) blocks.elementAt(col * 4 + 2));
                // x and y are updated after the descriptor, so each descriptor gets the previous
                // segment's end, which is where this segment starts; the first gets 0, 0.
                x = lineHead % width;
                y = lineHead / width;
                // LZW minimum code size, equal to pixelSize; a clear code and an empty table then
                // open each segment.
                out.writeByte(codeSize - 1);
                writeCode(clearCode);
                clearHashTable();
                int hashSize = 5003;
                // the first pixel of each segment seeds prefixCode
                if (prefixCode == -1)
                    prefixCode = pixels[pLine++] & 0xFF;
                p = 0;
                while (pLine < lineHead) {
                    t = pixels[pLine++] & 0xFF;
                    // The key puts the pixel's 8 bits above the 12-bit prefix code. The hash stays
                    // below 4096, since 255 << 4 is 4080 and codes stay under 4096.
                    p = (t << 12) | prefixCode;
                    t = (t << 4) ^ prefixCode;
                    if (hashTable[t][1] == p) {
                        prefixCode = hashTable[t][0];
                        continue;
                    } else if (hashTable[t][1] > 0) {
                        // Same secondary probe as in buildPalette, over 5003 slots.
                        pp = hashSize - t;
                        pp = (t == 0 ? 1 : pp);
                        do {
                            t -= pp;
                            t = (t < 0 ? t + hashSize : t);
                            if (hashTable[t][1] == p) {
                                prefixCode = hashTable[t][0];
                                t = -1;
                                break;
                            }
                        } while (hashTable[t][1] > 0);
                        if (t == -1)
                            continue;
                    }
                    // Miss: the longest known string ends here, so its code is emitted, and the
                    // current pixel begins the next string; t is the empty slot found for the new
                    // entry.
                    writeCode(prefixCode);
                    prefixCode = pixels[pLine - 1] & 0xFF;
                    // Once nextCode reaches 4096 the table is full, and resetTable emits a clear
                    // code instead of adding an entry.
                    if (nextCode < 4096) {
                        hashTable[t][0] = nextCode++;
                        hashTable[t][1] = p;
                    } else
                        resetTable();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits the last pending string and the end code, which also flushes the bit buffer and final
     * sub-block, then the block terminator and the 0x3b trailer, and closes the stream given to
     * encode.
     */
    private void writeTrailer() {
        try {
            writeCode(prefixCode);
            writeCode(endCode);
            out.writeByte(0x00);
            out.writeByte(0x3b);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs codes least significant bit first: the code goes above the bitCount pending bits,
     * whole bytes leave for the sub-block, and fewer than 8 bits stay. Example: 3 pending bits and
     * a 9-bit code make 12 bits, one byte leaves and 4 bits remain.
     */
    private void writeCode(int code) {
        bitBuffer &= bitMasks[bitCount];
        bitBuffer |= (code << bitCount);
        bitCount += codeSize;
        while (bitCount >= 8) {
            addToBlock((byte) bitBuffer);
            bitBuffer >>= 8;
            bitCount -= 8;
        }
        // Width changes take effect after this code is written. With codeSize 9, codes become 10
        // bits once nextCode exceeds 511. At 12 bits codeMask becomes 4096, which nextCode never
        // exceeds, so the width stays 12. A pending reset returns to pixelSize + 1.
        if (nextCode > codeMask || resetPending) {
            if (resetPending) {
                codeSize = pixelSize + 1;
                codeMask = (1 << codeSize) - 1;
                resetPending = false;
            } else {
                ++codeSize;
                if (codeSize == 12)
                    codeMask = 1 << codeSize;
                else
                    codeMask = (1 << codeSize) - 1;
            }
        }
        // The end code pads the last partial byte out and flushes the sub-block.
        if (code == endCode) {
            while (bitCount > 0) {
                addToBlock((byte) bitBuffer);
                bitBuffer >>= 8;
                bitCount -= 8;
                bitCount = (bitCount < 0 ? 0 : bitCount);
            }
            flushBlock();
            return;
        }
    }

    /**
     * Stores the low byte of bitBuffer, the same byte every caller passes, in the next data slot.
     * 255 data bytes make a full sub-block, which is written at once.
     */
    private void addToBlock(byte c) {
        blockBuffer[++blockLength] = (byte) bitBuffer;
        if (blockLength == 255)
            flushBlock();
    }

    /**
     * Writes the length byte and the data as one sub-block; blockLength is raised by one so the
     * write covers the length byte. An empty buffer writes nothing.
     */
    private void flushBlock() {
        if (blockLength > 0) {
            try {
                blockBuffer[0] = (byte) blockLength++;
                out.write(blockBuffer, 0, blockLength);
                blockLength = 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * resetPending is set before the clear code is written, so that writeCode returns to the
     * starting width right after emitting it.
     */
    private void resetTable() {
        clearHashTable();
        nextCode = clearCode + 2;
        resetPending = true;
        writeCode(clearCode);
    }

    /**
     * Only the key column is cleared; keys are never negative, so a -1 key never matches and stale
     * codes in [0] are never read.
     */
    private void clearHashTable() {
        for (int i = 0; i < 5003; ++i)
            hashTable[i][1] = -1;
    }
}
