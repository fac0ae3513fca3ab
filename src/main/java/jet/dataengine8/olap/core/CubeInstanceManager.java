/*
 * Registers and serves the cube instances built for cube queries. buildCubeInstance resolves a
 * cube query's dimensions and measures against the relation metadata into a JCube, builds a
 * CubeInstance from it and adds it to a list guarded by its own lock. Later calls find an instance
 * by query ID, either to read it through a buffer cursor over a CubeRelationData shaped by a group
 * query, or to wrap it in a cube view. buildGroupInfo turns the group query's chain of group
 * models into the dimension order and summary function queues passed on that cursor path.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.query.ADimensionKeyDescription;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.DimensionNameBindInfo;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.CubeImpl;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.metadata.DimensionImpl;
import jet.dataengine.api.schema.olap.metadata.JMeasure;
import jet.dataengine.api.schema.olap.metadata.MeasureImpl;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.util.MapList;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.olap.query.querycoremodel.CubeViewImpl;
import jet.dataengine8.olap.relational.CubeRelationData;
import jet.formula.FormulaQueue;

public class CubeInstanceManager {
    /**
     * Guarded by synchronizing on the list itself in every method except close.
     */
    private final LinkedList cubeInstances = new LinkedList();

    public void buildCubeInstance(IRelationData oriRelationData,
            JCubeQuery cubeQuery) throws DSException {
        JCube cube = buildCube(cubeQuery, oriRelationData.getMetaData());
        // Constructing the instance opens the relation but does not scan it; the scan happens
        // later in createIfNeeded.
        CubeInstance cubeInst = new CubeInstance(cube, oriRelationData,
                cubeQuery, this);
        synchronized (cubeInstances) {
            cubeInstances.add(cubeInst);
        }
    }

    public JDbBufferCursor createDbBufferCursor(int id, JGroupQuery query)
            throws DSException {
        GroupInfo groupInfo = buildGroupInfo(query);
        return openCursor(id, groupInfo);
    }

    /**
     * Wraps the instance found by ID, together with the group info, in a relation, adapts that to
     * buffer data and returns its cursor; the buffer data object is closed right after the cursor
     * is created.
     */
    JDbBufferCursor openCursor(int cubeInstanceId, GroupInfo query)
            throws DSException {
        CubeInstance cubeInstance = getCubeInstance(cubeInstanceId);
        CubeRelationData source = new CubeRelationData(cubeInstance, query, "");
        JDbBufferData bdata = new DbBufferDataAdapterRelation(source, false,
                new DbValue[0]);
        JDbBufferCursor cursor = bdata.createCursor();
        bdata.close();

        return cursor;
    }

    public CubeView createCubeView(int cubeInstanceId) throws DSException {
        return new CubeViewImpl(getCubeInstance(cubeInstanceId));
    }

    /**
     * Linear search by query ID, synchronized on the list like removeCubeInstance.
     */
    public CubeInstance getCubeInstance(int cubeInstanceId) throws DSException {
        synchronized (cubeInstances) {
            int size = cubeInstances.size();
            for (int i = 0; i < size; i++) {
                CubeInstance cubeInstance = (CubeInstance) cubeInstances.get(i);
                // If several instances share an ID the earliest registered wins; when none
                // matches, error 3019 is raised after the lock is released.
                if (cubeInstanceId == cubeInstance.ID) {
                    return cubeInstance;
                }
            }
        }
        throw new DSException(3019, new String[] { String
                .valueOf(cubeInstanceId) });
    }

    /**
     * Each query dimension becomes a DimensionImpl whose default attribute is the relation column
     * named by its key description's mapping name, carrying that description and the detail
     * mapping names. Measure members are resolved to columns by mapping name the same way.
     */
    static JCube buildCube(JCubeQuery cubeQuery, JRelationMetaData metaData)
            throws DSException {
        CubeImpl oriCube = new CubeImpl("");
        Dimension[] dims = cubeQuery.getDimensions();
        for (int i = 0, len = dims.length; i < len; i++) {
            ADimensionKeyDescription desc = dims[i].getKeyDescription();
            int columnIndex = metaData.findColumn(desc.getMappingName());
            JAttribute attr = metaData.getAttribute(columnIndex);
            DimensionImpl impl = new DimensionImpl(dims[i].getName());
            impl.setDefaultAttribute(attr);
            impl.setDimensionKeyDescription(desc);
            impl.setDetails(dims[i].getDetailMappingNames());
            oriCube.addCubeMetaData(impl);
        }

        MeasureMember[] measureMembers = cubeQuery.getMeasureMembers();
        MapList attributeMap = new MapList();
        for (int i = 0; i < measureMembers.length; i++) {
            int measureIndex = metaData.findColumn(measureMembers[i]
                    .getMappingName());
            JAttribute attr = metaData.getAttribute(measureIndex);

            // Keyed by upper-cased alias; measures are then created from the map's values, one
            // MeasureImpl per value named by its alias.
            attributeMap.put(attr.getAliasName().toUpperCase(), attr);

        }
        for (Iterator iterator = attributeMap.values().iterator(); iterator
                .hasNext();) {
            JAttribute attr = (JAttribute) iterator.next();
            JMeasure m = new MeasureImpl(attr.getAliasName());
            m.setDefaultAttribute(attr);
            oriCube.addCubeMetaData(m);
        }

        return oriCube;
    }

    /**
     * Rewinds from the given group model to the first through prevGroupModel, then walks forward
     * through nextGroupModel. Every model adds the summary function queue for set 0 at its group
     * index, and every model whose group index is not 0 also adds a DimInfo, in walk order.
     */
    static GroupInfo buildGroupInfo(JGroupQuery query) throws DSException {
        GroupModel gm = query.getGroupModel();
        FormulaQueue fq = query.getFormulaQueue();
        GroupInfo result = new GroupInfo();
        GroupModel root = gm;
        Map dimNameMap = new HashMap();
        DimensionNameBindInfo[] dimenBinds = query.getDimensionNameBindInfos();
        for (int i = 0, len = dimenBinds.length; i < len; i++) {
            dimNameMap.put(dimenBinds[i].getMappingName(), dimenBinds[i]
                    .getDimensionName());
        }
        while ((root = root.prevGroupModel()) != null) {
            gm = root;
        }
        do {
            int setIdx = 0;
            result
                    .addSumFuncQueue(fq
                            .getSumFuncQueue(setIdx, gm
                                    .getGroupIndex()));
            if (gm.getGroupIndex() != 0) {
                DbColDesc col = null;
                // The preprocess column, when set, takes precedence over the special-function
                // column for naming the dimension.
                if (gm.getPreprocess() == null) {
                    col = gm.getSpecFunc();
                } else {
                    col = gm.getPreprocess();
                }
                // The column name is looked up among the query's dimension bindings; an unbound
                // column raises error 3020 with its name.
                String dimName = (String) dimNameMap.get(col.getColName());
                if (dimName == null) {
                    throw new DSException(3020,
                            new String[] { col.getColName() });
                }
                GroupInfo.DimInfo dimInfo = new GroupInfo.DimInfo(dimName, col
                        .getColName(), gm.getOrderBeforeGrouping());
                result.add(dimInfo);
            }
        } while ((gm = gm.nextGroupModel()) != null);
        return result;
    }

    /**
     * Returns whether the instance was registered; CubeInstance calls this when its build fails.
     */
    public boolean removeCubeInstance(CubeInstance instance) {
        synchronized (cubeInstances) {
            return cubeInstances.remove(instance);
        }
    }

    /**
     * Drops every registration without calling destroy on the instances.
     */
    public void close() throws DSException {
        cubeInstances.clear();
    }
}
