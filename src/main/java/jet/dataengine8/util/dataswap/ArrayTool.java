/*
 * Encodes an Array as a Java-serialized int base type followed by the serialized element array,
 * and decodes that same layout back into a MirevoArrayBaseObject.
 */
package jet.dataengine8.util.dataswap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.mirevo.api.datatypes.Array;
import com.mirevo.datatypes.MirevoArrayBaseObject;

import jet.dataengine.api.DSException;

/**
 * Turns an Array value into bytes for a row buffer and back: its base type, then its elements
 * serialized.
 */
public class ArrayTool {

	public static byte[] array2Bytes(Array array) throws DSException {
		if (array == null)
			return null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeInt(array.getBaseType());
			out.writeObject(array.getArray());
			// Closing flushes the object stream's buffered bytes into bos; reading the array
			// before this would miss them.
			out.close();
			return bos.toByteArray();
		} catch (IOException e) {
			throw new DSException(e.toString());
		}
	}

	/**
	 * The bytes must come from array2Bytes: the int is read before the object, in the order they
	 * were written.
	 */
	public static Array bytes2Array(byte[] bytes) throws DSException {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			int baseType = in.readInt();
			Object array = in.readObject();
			in.close();
			return new MirevoArrayBaseObject(baseType, array);
		} catch (IOException e) {
			throw new DSException(e.toString());
		} catch (ClassNotFoundException e) {
			throw new DSException(e.toString());
		}
	}
}
