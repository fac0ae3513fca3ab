/*
 * Custom property readable as a string or as a byte array.
 */
package jet.convert;

/**
 * <p>Description: 用来保存用户设间</p>
 *
 */

public abstract interface CustomerPropInfo extends PropInfo {
    public abstract String get();

    public abstract byte[] toByteArray();
}
