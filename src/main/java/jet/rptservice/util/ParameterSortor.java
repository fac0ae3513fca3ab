package jet.rptservice.util;

import java.util.Map;
import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * @engineering
 *          <p>
 *          <code>ParameterSortor</code> is ADT for sorting the parameters on
 *          certain rule.
 *          </p>
 *          <p>
 *          <code>Thread-safe: no</code>
 *          </p>
 * 
 * @see DirectedGraph
 */
public class ParameterSortor extends DirectedGraph {
    /**
     * a Map stores all parameter descriptors
     */
    private Map    paramDescMap;

    /**
     * Constructor.
     * 
     * @param vertexes
     *            parameter vertexes which should be sorted
     * @param paramDescMap
     *            a Map stores parameter descriptors
     */
    public ParameterSortor(String[] vertexes, Map paramDescMap) {
        // The base graph is built before the null check, so a null vertex array still yields a
        // sortor whose sort() can return null.
        super(vertexes);
        this.paramDescMap = paramDescMap;
        if (vertexes == null || paramDescMap == null) {
            return;
        }

        //for each parameter, call getImportParams() to get the
        //parameter indexes that affect it,
        //and add edges with direction from parameter under operation(which is imported)
        //to effected parameters.
        for (int i = 0; i < vertexes.length; i++) {
            // Lookups use the vertex name as given; callers pass upper-cased names so they match
            // the map keys.
            ParamDesc pd = (ParamDesc) paramDescMap.get(vertexes[i]);
            if (pd == null) {
                continue;
            }
            Vector     importParams = pd.getImportParams();
            if (importParams == null || importParams.isEmpty()) {
                continue;
            }

            for (int j = 0; j < importParams.size(); j++) {
                // Import names are upper-cased before lookup, so a mixed-case import still finds
                // its vertex.
                int importParamIndex = indexOf(((String) importParams
                                .elementAt(j)).toUpperCase(), vertexes);
                // Imports that are not among the vertexes add no edge and do not constrain the
                // order.
                if (importParamIndex == -1) {
                    continue;
                }
                // Edge runs from the imported parameter to the one importing it, so the imported
                // one sorts first.
                addEdge(importParamIndex, i);
            }
        }

    }

    /**
     * do topological sorting.
     * 
     * @return parameter list after sorting
     */
    public String[] sort() {
        Object[] params = getVertexes();
        if (params == null) {
            return null;
        }

        String[] result = new String[params.length];

        // topoSort may return fewer vertexes than exist; the rest are appended after the sorted
        // ones below.
        Object[] topoSortResult = topoSort();
        int index;
        for (int i = 0; i < topoSortResult.length; i++) {
            result[i] = (String) topoSortResult[i];
        }
        // All vertexes placed by the topological sort, so nothing remains to append.
        if (result.length == topoSortResult.length) {
            return result;
        }

        index = topoSortResult.length;
        for (int i = 0; i < params.length; i++) {
            // Remaining vertexes keep their original relative order at the tail, e.g. 5 vertexes
            // with 3 sorted gives the other 2 at indexes 3 and 4.
            if (indexOf(params[i], topoSortResult) != -1) {
                continue;
            }
            result[index++] = (String) params[i];
        }
        return result;
    }

}
