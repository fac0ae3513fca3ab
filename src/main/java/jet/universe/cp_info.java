/*
 * Reads one JVM class-file constant-pool entry from a stream and keeps its decoded content. load
 * reads the one-byte tag, then stores either a boxed number or string in value, or one or two
 * unsigned 16-bit indexes in index0 and index1. The getters expose whichever part that tag filled,
 * so load must run before any of them.
 */
package jet.universe;

import java.io.DataInputStream;
import java.io.IOException;

class cp_info {
    private int tag;
    int index0, index1;
    Object value;

    public final static int CONSTANT_Utf8 = 1;
    public final static int CONSTANT_Integer = 3;
    public final static int CONSTANT_Float = 4;
    public final static int CONSTANT_Long = 5;
    public final static int CONSTANT_Double = 6;
    public final static int CONSTANT_Class = 7;
    public final static int CONSTANT_String = 8;
    public final static int CONSTANT_Fieldref = 9;
    public final static int CONSTANT_Methodref = 10;
    public final static int CONSTANT_InterfaceMethodref = 11;
    public final static int CONSTANT_NameAndType = 12;

    public cp_info() {
    }

    public void load(DataInputStream data) throws IOException {
        tag = data.readUnsignedByte();
        switch (tag) {
        // DataInputStream.readUTF reads a two-byte length followed by modified UTF-8, the same
        // layout the class-file format uses.
        case CONSTANT_Utf8:
            value = data.readUTF();
            break;
        case CONSTANT_Integer:
            value = new Integer(data.readInt());
            break;
        case CONSTANT_Float:
            value = new Float(data.readFloat());
            break;
        case CONSTANT_Long:
            value = new Long(data.readLong());
            break;
        case CONSTANT_Double:
            value = new Double(data.readDouble());
            break;
        case CONSTANT_Class:
        // Class and String entries hold only one index to another pool entry.
        case CONSTANT_String:
            index0 = data.readUnsignedShort();
            break;
        case CONSTANT_Fieldref:
        case CONSTANT_Methodref:
        case CONSTANT_InterfaceMethodref:
        case CONSTANT_NameAndType:
            index0 = data.readUnsignedShort();
            index1 = data.readUnsignedShort();
            break;
        // An unknown tag aborts the read, but tag keeps the bad value.
        default:
            throw new IOException("bad tag:" + tag);
        }
    }

    public int getInt() {
        // Valid only after an Integer entry; otherwise the cast or unboxing throws.
        return ((Integer) value).intValue();
    }

    public long getLong() {
        return ((Long) value).longValue();
    }

    public float getFloat() {
        return ((Float) value).floatValue();
    }

    public double getDouble() {
        return ((Double) value).doubleValue();
    }

    public int getIndex0() {
        return index0;
    }

    public int getIndex1() {
        return index1;
    }

    public String getUTF() {
        return (String) value;
    }

    public int getTag() {
        return tag;
    }
}
