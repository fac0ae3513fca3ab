package jet.ie;

import java.util.Map;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Types;

import jet.connect.DbArray;
import jet.dataengine.api.DSException;

/**
 * The value of an array cell (DbArray) as an Array: its elements are the Java array the cell
 * holds, of the cell's SQL type.
 */
public class ArrayBaseDbArray implements Array {

    private DbArray value;

    public ArrayBaseDbArray(DbArray value) {
        this.value = value;
    }

    public String getBaseTypeName() throws DSException {
        return Types.getDataTypeName(getBaseType());
    }

    public int getBaseType() throws DSException {
        return value.getSqlType();
    }

    public Object getArray() throws DSException {
        return value.getValue();
    }

    public Object getArray(Map map) throws DSException {
        // The type map is ignored.
        return getArray();
    }

    /**
     * count elements from the index-th, the first being 1.
     */
    public Object getArray(long index, int count) throws DSException {
        Object data = value.getValue();
        int length = java.lang.reflect.Array.getLength(data);
        // The index is 1-based. For example, index 2 and count 3 on 5 elements copies elements 1
        // to 3 of the Java array.
        int from = (int) index - 1;
        if (from < 0 || count < 0 || from + count > length)
            throw new ArrayIndexOutOfBoundsException((int) index);
        // The component type keeps a primitive array primitive; an int[] answers an int[].
        Object part = java.lang.reflect.Array.newInstance(data.getClass().getComponentType(), count);
        System.arraycopy(data, from, part, 0, count);
        return part;
    }

    public Object getArray(long index, int count, Map map) throws DSException {
        return getArray(index, count);
    }
}
