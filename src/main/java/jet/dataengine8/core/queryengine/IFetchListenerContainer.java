/*
 * Adds and removes IFetchListener callbacks; the implementer decides how duplicates are handled.
 */
package jet.dataengine8.core.queryengine;

public interface IFetchListenerContainer {
    public void addFetchListener(IFetchListener fetchListener);
    public void removeFetchListener(IFetchListener fetchListener);
}
