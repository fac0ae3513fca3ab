/*
 * Holds an image element of a report result: it reads and writes its name, value, an optional
 * embedded binary image, an image type byte, a group tree index and optional default image bytes,
 * and it paints an image scaled to its bounds. readProperties, writeProperties and propLength must
 * agree field for field, because propLength predicts exactly the bytes writeProperties emits. The
 * static readBinary, writeBinary and binaryPropLength helpers keep the same agreement for the
 * embedded DbBinary. The stream version seen in readProperties is kept in a field, and later
 * decides which column-name property paint and getImageValue consult. The painted image comes
 * either from a record cell, recognized by its leading bytes and then decoded, or from the
 * ImageSource property.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.util.BitmapReader;
import jet.util.VersionControlable;

/**
 * A container that paints an image, taken either from a database column or from its image source.
 */
public class DSMap extends DSContainer {

    /**
     * name and value are written as UTF strings, so each costs two length bytes plus its encoded
     * size in propLength.
     */
    String name = "";
    String value = "";
    /**
     * Width and height zoom factors; dup copies them, but they are not part of the serialized
     * properties.
     */
    float wZoom = 1.0f;
    float hZoom = 1.0f;

    /**
     * Embedded image carried in the stream; it is serialized only when hasDataset is true, and in
     * that case getImageValue returns it instead of reading the record cell.
     */
    private DbBinary imageValue = null;
    private boolean hasDataset = false;
    /**
     * Stream version seen by the last readProperties call; it stays 0 for objects never read,
     * which the version checks treat like the current format.
     */
    private int version;

    /**
     * Stored as one byte: setImageType truncates and getImageType sign-extends, so setting 200
     * reads back as -56.
     */
    private byte imageType;
    private int groupTreeIdx;
    /**
     * When true, the stream carries a flag after it telling whether defaultImageData bytes follow.
     */
    private boolean defaultImage = false;
    private byte[] defaultImageData = null;

    public DSMap() {
    }

    public String getName() {
        return name;
    }

    /**
     * Set the name of the <code>DSMap</code>.
     */
    public void setName(String s) {
        name = s;
    }

    public float getWZoom() {
        return wZoom;
    }

    public void setWZoom(float z) {
        wZoom = z;
    }

    public float getHZoom() {
        return hZoom;
    }

    public void setHZoom(float z) {
        hZoom = z;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String s) {
        value = s;
    }

    /**
     * Reads in the order writeProperties writes, but skips the blocks that older streams lack:
     * each block is read only when the stream version reaches its threshold or is 0. Fields in a
     * skipped block keep their current values.
     */
    protected void readProperties(DataInput in, DSDataStreamable ds)
            throws IOException, JRStopEngineException {
        super.readProperties(in, ds);
        // The DataInput must implement VersionControlable; the version is cached so paint and
        // getImageValue can pick the column-name property later.
        int version = ((VersionControlable) in).getVersion();
        this.version = version;
        name = in.readUTF();
        value = in.readUTF();

        // later stream versions append more properties; version 0 means current
        if (version >= 262145 || version == 0) {
            hasDataset = in.readBoolean();
            if (hasDataset)
                imageValue = readBinary(in);
        }
        if (version >= 262176 || version == 0)
            imageType = in.readByte();
        if (version >= 262416 || version == 0) {
            groupTreeIdx = in.readInt();
            defaultImage = in.readBoolean();
            if (defaultImage) {
                // The flag is true when no default image bytes were written; a false flag is
                // followed by a length and that many bytes.
                boolean flag = in.readBoolean();
                if (!flag) {
                    int imageDataLength = in.readInt();
                    // readBytes rejects a negative length with an IOException instead of
                    // allocating an array.
                    byte[] imageData = readBytes(in, imageDataLength);
                    setDefaultImageData(imageData);
                } else {
                    defaultImageData = null;
                }
            }
        }
    }

    /**
     * Always writes every block that readProperties gates by version, in the same order;
     * propLength must count each byte written here.
     */
    protected void writeProperties(DataOutput out) throws IOException {
        super.writeProperties(out);
        out.writeUTF(name);
        out.writeUTF(value);
        out.writeBoolean(hasDataset);
        if (hasDataset) {
            writeBinary(out, imageValue);
        }
        out.writeByte(imageType);
        out.writeInt(groupTreeIdx);
        out.writeBoolean(defaultImage);
        if (defaultImage) {
            // The flag is written false when bytes follow and true when none do, which is how
            // readProperties interprets it.
            boolean flag = false;
            if (defaultImageData != null) {
                out.writeBoolean(flag);
                int imageDataLength = defaultImageData.length;
                out.writeInt(imageDataLength);
                out.write(defaultImageData, 0, imageDataLength);
            } else {
                flag = true;
                out.writeBoolean(flag);
            }

        }
    }

    /**
     * Mirrors writeProperties byte for byte: each writeUTF costs 2 plus the encoded length,
     * booleans and bytes cost 1, ints cost 4. For example, name "A", value "", no dataset and no
     * default image add 3 + 2 + 1 + 1 + 4 + 1 = 12 bytes to the parent's length.
     */
    protected int propLength() {
        int len = super.propLength() +
                JRObjectResult.UTFLength(name) + 2 +
                JRObjectResult.UTFLength(value) + 2;
        len += 1;
        if (hasDataset)
            len += binaryPropLength(imageValue);
        len += 1;
        len += 4;
        len += 1;
        if (defaultImage) {
            len += 1;
            if (defaultImageData != null)
                len += 4 + getDefaultImageData().length;
        }

        return len;
    }

    public Object clone() {
        DSMap ret = new DSMap();
        return dup(ret);
    }

    /**
     * The default image bytes are cloned into a new array, so the original and the copy do not
     * share that array.
     */
    public DSMap dup(DSMap ret) {
        super.dup(ret);
        ret.name = name;
        ret.wZoom = wZoom;
        ret.hZoom = hZoom;
        ret.value = value;
        ret.groupTreeIdx = groupTreeIdx;
        ret.defaultImage = defaultImage;
        if (defaultImageData != null)
            ret.setDefaultImageData((byte[]) defaultImageData.clone());
        else
            ret.defaultImageData = null;
        return ret;
    }

    /**
     * Draws the image stretched from the origin to the element's full width and height. The
     * FromDatabase property chooses between decoding the current record's cell and using the
     * ImageSource property.
     */
    public void paint(Graphics g) {
        boolean fromDatabase = ((Boolean) getPropertyByName("FromDatabase").getObject()).booleanValue();
        Image img = null;
        if (fromDatabase) {

            int kind = -1;

            String colName = null;

            // Streams older than the threshold name the column in ColumnName; newer or unversioned
            // ones use RuntimeColumnName.
            if (version < 262145 && version != 0)
                colName = (String) getPropertyByName("ColumnName").getObject();
            else
                colName = (String) getPropertyByName("RuntimeColumnName").getObject();

            DbBinary value = (DbBinary) getRecord().getCell(colName);

            if (!value.isNull()) {
                byte[] data = (byte[]) value.get();
                // detect the image format from its leading bytes
                if (data != null && data.length > 0) {
                    // Each test checks the array length first, so short arrays are never indexed
                    // past their end. Data starting with "BM" goes to BitmapReader; data starting
                    // with "GIF" or with the four listed marker bytes goes to Toolkit.createImage.
                    if (data.length > 1 && (data[0] == 'B') && (data[1] == 'M')) {
                        kind = 1;
                    } else if (data.length > 2 && data[0] == 'G' && data[1] == 'I' &&
                            data[2] == 'F') {
                        kind = 4;
                    } else if (data.length > 3 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8 &&
                            data[2] == (byte) 0xFF && data[3] == (byte) 0xE0) {
                        kind = 0;
                    }

                }
                // MediaTracker needs a Component, and a throwaway Container serves. waitForID
                // blocks until the image has loaded, so drawImage has pixel data to draw.
                Container c = new Container();
                MediaTracker tracker = new MediaTracker(c);
                // kind stays -1 for unrecognized data, which matches no case, so img stays null
                // and nothing is drawn.
                switch (kind) {
                    case 4:
                    case 0:
                        img = Toolkit.getDefaultToolkit().createImage(data);
                        break;
                    case 1:
                        ByteArrayInputStream bIn = new ByteArrayInputStream(data);
                        DataInputStream din = new DataInputStream(bIn);
                        BitmapReader r = BitmapReader.loadFromBMP(din);
                        if (r != null)
                            img = Toolkit.getDefaultToolkit().createImage(r.getMemImgSrc());
                        break;
                }
                if (img != null) {
                    tracker.addImage(img, 0);
                    try {
                        // If the wait is interrupted, the error is logged and painting goes on
                        // with whatever has loaded.
                        tracker.waitForID(0);
                    } catch (InterruptedException ie) {
                        JRLog.error(2, ie);
                    }
                }
            }
        } else
            img = (Image) getPropertyByName("ImageSource").getObject();

        if (img != null) {
            Rectangle bounds = getBounds();
            g.drawImage(img, 0, 0, bounds.width, bounds.height, null);
        }
        // Called last so child elements paint on top of the image.
        super.paint(g);
    }

    /**
     * Once set, writeProperties includes imageValue, and getImageValue returns it instead of
     * reading the record.
     */
    public void setHasDataset() {
        hasDataset = true;
    }

    /**
     * A null argument is ignored, leaving any earlier value in place.
     */
    public void setImageValue(DbBinary value) {
        if (value != null)
            imageValue = value;
    }

    /**
     * Returns the embedded value when hasDataset is true. Otherwise it reads the record cell named
     * by the version-appropriate column property, the same lookup paint uses.
     */
    public DbBinary getImageValue() {
        if (hasDataset)
            return imageValue;
        else {
            String colName = null;

            if (version < 262145 && version != 0)
                colName = (String) getPropertyByName("ColumnName").getObject();
            else
                colName = (String) getPropertyByName("RuntimeColumnName").getObject();

            return (DbBinary) getRecord().getCell(colName);
        }
    }

    /**
     * Writes a null flag and the SQL type. Only for non-null values does it then write an optional
     * column name, the byte length and the bytes. A null argument is written as a null value with
     * type -7; readBinary reads this same layout.
     */
    static void writeBinary(DataOutput out, DbBinary value) throws IOException {
        int index = 0;
        boolean isNull = false;
        int sqlType = -7;
        if (value == null) {
            isNull = true;
        } else {
            isNull = value.isNull();
            sqlType = value.getSqlType();
        }
        out.writeBoolean(isNull);
        out.writeInt(sqlType);
        if (!isNull) {
            // The column name is optional: a boolean says whether the UTF string follows.
            String colName = value.desc.colName;
            boolean hasColName = colName != null;
            out.writeBoolean(hasColName);
            if (hasColName)
                out.writeUTF(colName);
            byte[] data = ((byte[]) value.get());
            int num = data.length;
            out.writeInt(num);
            out.write(data, 0, num);
        }
    }

    /**
     * Reverses writeBinary while honoring the stream version: older streams carry no type for null
     * values and no column-name flag. A null value from such a stream yields null rather than a
     * DbBinary.
     */
    static DbBinary readBinary(DataInput in) throws IOException {
        int version = ((VersionControlable) in).getVersion();
        DbColDesc desc = null;
        DbBinary value = null;
        boolean isNull = in.readBoolean();
        int sqlType;
        // The type is present in every stream at or past the first threshold or at version 0;
        // older streams carry it only for non-null values.
        if (version >= 131084 || version == 0 || !isNull) {
            sqlType = in.readInt();
            if (!isNull &&
                    (version >= 262145 || version == 0) &&
                    in.readBoolean()) {
                String colName = in.readUTF();
                desc = new DbColDesc(colName, sqlType, 0, 0, 2);

            } else
                desc = new DbColDesc(null, sqlType, 0, 0, 2);

            value = (DbBinary) DbValue.makeDbValue(desc);
        }
        // For non-null data, value was always created above, because the !isNull term made the
        // type branch run.
        if (!isNull) {
            int num = in.readInt();
            byte[] data = readBytes(in, num);
            if (value != null)
                value.set(data);
        } else {
            if (value != null)
                value.setNull();
        }
        return value;
    }

    /**
     * Reads exactly length bytes. Up to 8192 it fills one array; larger lengths are read in
     * 8192-byte blocks into a growing buffer, so memory grows with the data actually present
     * rather than being claimed from the length up front. For example, 20000 is read as 8192, 8192
     * and 3616. A length of 0 gives an empty array, and a stream that ends early makes readFully
     * throw EOFException.
     */
    private static byte[] readBytes(DataInput in, int length) throws IOException {
        if (length < 0)
            throw new IOException("Invalid data length: " + length);
        final int chunk = 8192;
        if (length <= chunk) {
            byte[] data = new byte[length];
            in.readFully(data, 0, length);
            return data;
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream(chunk);
        byte[] block = new byte[chunk];
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk);
            in.readFully(block, 0, n);
            buf.write(block, 0, n);
            remaining -= n;
        }
        return buf.toByteArray();
    }

    /**
     * Counts the bytes writeBinary emits: 1 for the null flag and 4 for the type; for non-null
     * values, 1 for the name flag, 2 plus the name's encoded length when a name is present, and 4
     * plus the data length. A value with column "IMG" and 100 data bytes gives 1 + 4 + 1 + 5 + 104
     * = 115.
     */
    static int binaryPropLength(DbBinary value) {
        int len = 0;
        int i = 0;
        boolean isNull = false;
        if (value == null) {
            isNull = true;
        } else {
            isNull = value.isNull();
        }
        len += 1; //data null flag
        len += 4;
        if (!isNull) {
            String colName = value.desc.colName;
            boolean hasColName = colName != null;
            len += 1;
            if (hasColName)
                len += 2 + JRObjectResult.UTFLength(colName);
            byte[] data = ((byte[]) value.get());
            int num = data.length;
            len += 4 + num;
        }
        return len;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int type) {
        imageType = (byte) type;
    }

    public int getGroupTreeIDX() {
        return groupTreeIdx;
    }

    public void setGroupTreeIDX(int idx) {
        groupTreeIdx = idx;
    }

    /**
     * This decodes the stored bytes on each call and blocks until loading finishes. It returns
     * null when defaultImage is false, no bytes are stored or the wait is interrupted.
     */
    public Image getDefaultImage() {
        if (isDefaultImage() && defaultImageData != null) {
            Container c = new Container();
            MediaTracker tracker = new MediaTracker(c);
            Image img = Toolkit.getDefaultToolkit().createImage(defaultImageData);
            if (img != null) {
                tracker.addImage(img, 0);
                try {
                    tracker.waitForID(0);
                    tracker.removeImage(img, 0);
                } catch (InterruptedException ie) {
                    JRLog.error(2, ie);
                    tracker.removeImage(img);
                    img = null;
                }

            }
            return img;
        } else
            return null;
    }

    public boolean isDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(boolean defaultImage) {
        this.defaultImage = defaultImage;
    }

    public byte[] getDefaultImageData() {
        return defaultImageData;
    }

    /**
     * The array is stored as given, not copied, so later changes to the caller's array show up
     * here and in the next serialization.
     */
    public void setDefaultImageData(byte[] defaultImageData) {
        this.defaultImageData = defaultImageData;
    }
}
