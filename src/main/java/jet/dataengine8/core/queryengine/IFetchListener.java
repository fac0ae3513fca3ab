/*
 * Callback that is given the FetchMessage describing a finished fetch.
 */
package jet.dataengine8.core.queryengine;

public interface IFetchListener {
    public void fetchComplete(FetchMessage fetchMessage);
}
