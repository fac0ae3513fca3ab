/*
 * Exposes one boolean flag, read with isLocal and written with setIsLocal.
 */
package jet.dataengine.api.expression.inner;

public interface LocalCalculate {
	public boolean isLocal();

	public void setIsLocal(boolean bLocal);
}
