/*
 * Holds a range member as an index key plus its display name. Identity, hashing and order all use
 * the key alone, so two values with the same key but different names are equal and sort together.
 */
package jet.dataengine8.olap.core;

public class RangeValue implements Comparable {
    private int key;

    private String value;

    public RangeValue(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKeyValue(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean equals(Object object) {
        if (object instanceof RangeValue) {
            return this.key == ((RangeValue) object).key;
        }
        return false;
    }

    public int hashCode() {
        return key;
    }

    public int compareTo(Object object) {
        if (object instanceof RangeValue) {
            // Subtracting keys orders members by range index. The other member, whose key is the
            // range count, sorts last.
            return key - ((RangeValue) object).key;
        }
        return -1;
    }
}
