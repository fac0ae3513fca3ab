/*
 * Builds and holds an in-memory OLAP cube over one query's relation. The constructor opens the
 * relation and wraps each cube dimension in a DimensionInstance. It also creates one leaf
 * aggregator, aggregator node and calculator per measure. createIfNeeded, reached through
 * getLayer, runs a single scan: each row's member index per dimension goes into a packed key, rows
 * with equal keys share one Node whose measures are aggregated, and the keys are then turned into
 * long coordinates with a radix derived from the dimension member counts. The resulting LeafLayer
 * starts a list from which further layers are derived on demand, and reference counting decides
 * when destroy actually releases the relation and nodes.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.Detail;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.JMeasure;
import jet.dataengine.util.DSLog;
import jet.dataengine8.olap.core.node.AAggregatorNode;
import jet.dataengine8.olap.core.node.ACalculator;
import jet.dataengine8.olap.core.node.ALeafNodeAggregator;
import jet.dataengine8.olap.core.node.ANode;
import jet.dataengine8.olap.core.node.AggregatorFactory;
import jet.dataengine8.olap.core.node.CalculatorFactory;
import jet.dataengine8.olap.core.node.Node;
import jet.dataengine8.olap.core.node.NodeHashMap;
import jet.dataengine8.olap.core.node.NodeMetaData;
import jet.dataengine8.util.OneDimensionIntArrayList;

public class CubeInstance {
    /**
     * Lifecycle values for state; dump indexes StateName with them, so their order must match the
     * names.
     */
    public static final int UNPROCESSED = 0;
    public static final int PROCESSING = 1;
    public static final int PROCESSED = 2;
    public static final String[] StateName = { "UNPROCESSED", "PROCESSING", "PROCESSED" };

    /**
     * Taken from the cube query ID; CubeInstanceManager finds instances by this value.
     */
    public final int ID;

    private final JCube cubeCopy;
    /**
     * Pushdown-group option: it is passed to AggregatorFactory and makes aggregateRecord call
     * update rather than aggregate on the leaf aggregators.
     */
    private final boolean aggregation;

    private final boolean pushdownOrder;

    private final boolean valueChange;

    private final MeasureMember[] measureMembers;

    private final Detail details[];
    private final ARelation relation;
    private final DSLog logger;

    private final int dimensionCount;
    private final int measureCount;
    private final DimensionInstance[] dimensionInstances;
    /**
     * One entry fewer than the dimension count; computeRadix fills it only after the scan, so it
     * holds zeros until then.
     */
    private final long[] radix;

    /**
     * Leaf nodes keyed by their long coordinate, filled once by collectLeafNodes and handed to the
     * first LeafLayer.
     */
    private final NodeHashMap leafNodes;
    /**
     * Declared volatile, and every transition happens inside synchronized createIfNeeded.
     */
    private volatile int state;
    /**
     * Counts addReference calls not yet matched by destroy.
     */
    private volatile int referenceCount;
    /**
     * LeafLayer objects: the first is the full leaf layer from createCube, later ones are layers
     * inserted by getLayer or appended by addLayer.
     */
    private List layers;
    private NodeMetaData nodeMetaData;
    private ALeafNodeAggregator[] leafAggregators;
    private AAggregatorNode[] aggregatorNodes;
    private ACalculator[] calculators;

    private JMeasure[] measures;

    /**
     * Scan-time map from packed key to Node; collectLeafNodes sets it to null, so aggregateRecord
     * must not run after that.
     */
    private HashMap nodesByKey;

    private CubeInstanceManager manager;

    /**
     * Set by cancel and checked before each row; a cancelled scan stops early but still builds the
     * layer from the rows read so far.
     */
    private boolean cancelled;

    public CubeInstance(JCube cube, IRelationData relationData,
            JCubeQuery cubeQuery, CubeInstanceManager manager)
            throws DSException {
        logger = DSLog.getDSLog(getClass().getName());
        leafNodes = new NodeHashMap();
        state = UNPROCESSED;
        referenceCount = 0;
        layers = new ArrayList();
        nodeMetaData = null;
        leafAggregators = null;
        aggregatorNodes = null;
        calculators = null;
        measures = null;
        nodesByKey = new HashMap();
        this.manager = null;
        cancelled = false;
        logger
                .debug("CubeInstance(JCube cube, IRelationData relationData, JCubeQuery cubeQuery)");
        ID = cubeQuery.getCubeQueryId();
        this.manager = manager;

        aggregation = cubeQuery.getOption().isPushdownGroup();
        pushdownOrder = cubeQuery.getOption().isPushdownOrder();
        valueChange = cubeQuery.getOption().isValueChange();

        measureMembers = cubeQuery.getMeasureMembers();
        details = cubeQuery.getDetails();

        // The copy, not the passed cube, is what getCube returns and what the first layer carries.
        cubeCopy = cube.copy();

        relation = relationData.createRelation();

        JDimension[] dimensions = cube.getDimensions();

        dimensionCount = dimensions.length;
        // At least one dimension is required, which also keeps the radix array at a non-negative
        // length.
        if (dimensionCount < 1)
            throw new DSException(3021);

        dimensionInstances = new DimensionInstance[dimensionCount];

        for (int i = 0; i < dimensionCount; i++) {

            dimensionInstances[i] = new DimensionInstance(dimensions[i], relation);
        }

        JRelationMetaData relationMetaData = relation.getMetaData();

        measures = cube.getMeasures();
        measureCount = measures.length;
        leafAggregators = new ALeafNodeAggregator[measureCount];
        aggregatorNodes = new AAggregatorNode[measureCount];
        calculators = new ACalculator[measureCount];
        String[] names = new String[measureCount];
        int[] dataTypes = new int[measureCount];

        // Parallel arrays indexed by measure position: the same i is handed to every factory, and
        // the name and data type at slot i form NodeMetaData.
        for (int i = 0; i < measureCount; i++) {
            JAttribute attribute = measures[i].getDefaultAttribute();
            leafAggregators[i] = AggregatorFactory.createAggregator(attribute,
                    i, relationMetaData, aggregation);
            aggregatorNodes[i] = AggregatorFactory.createAggregatorNode(attribute, i);
            // The calculator's column is found by the attribute's alias name in the relation
            // metadata.
            calculators[i] = CalculatorFactory.createCalculator(relationData,
                    relationMetaData.findColumn(attribute.getAliasName()), i,
                    attribute.getDataType());

            names[i] = attribute.getAliasName();
            dataTypes[i] = attribute.getDataType();
        }
        nodeMetaData = new NodeMetaData(names, dataTypes);
        radix = new long[dimensionCount - 1];

        logger
                .debug("CubeInstance(JCube cube, IRelationData relationData, JCubeQuery cubeQuery) end");
    }

    public AAggregatorNode[] getAggregatorNodes() {
        return aggregatorNodes;
    }

    public ACalculator[] getCalculators() {
        return calculators;
    }

    /**
     * Matches alias names ignoring case and returns the calculator at the same index; no match
     * raises error 3022 with the alias.
     */
    public ACalculator getCalculator(JAttribute attribute) throws DSException {
        for (int i = 0; i < measureCount; i++) {
            if (attribute.getAliasName().equalsIgnoreCase(
                    measures[i].getDefaultAttribute().getAliasName())) {
                return calculators[i];
            }
        }
        throw new DSException(3022, new String[] { attribute.getAliasName() });
    }

    public ACalculator getCalculator(String measureName) throws DSException {
        for (int i = 0; i < measureCount; i++) {
            if (measureName.equalsIgnoreCase(measures[i].getDefaultAttribute()
                    .getAliasName())) {
                return calculators[i];
            }
        }
        throw new DSException(3022, new String[] { measureName });
    }

    /**
     * Builds the cube at most once: the first call moves UNPROCESSED to PROCESSING, scans, then
     * sets PROCESSED, and later calls return at once. Since the method is synchronized, another
     * thread waits rather than seeing PROCESSING; only a re-entrant call from the scanning thread
     * can see it. On any DSException or RuntimeException the instance unregisters itself from the
     * manager and rethrows, leaving state at PROCESSING, so later calls throw instead of
     * rebuilding.
     */
    public synchronized void createIfNeeded() throws DSException {
        try {
            switch (state) {
            case UNPROCESSED:
                state = PROCESSING;

                createCube();

                state = PROCESSED;
                break;

            case PROCESSING:
                throw new RuntimeException("state == PROCESSING");

            case PROCESSED:

                break;

            default:
                throw new RuntimeException();
            }
        } catch (DSException e) {
            manager.removeCubeInstance(this);
            throw e;
        } catch (RuntimeException e) {
            manager.removeCubeInstance(this);
            throw e;
        }
    }

    /**
     * Searches from the newest layer back for one whose dimensions fit the queried cube. Result 0
     * means the layer fits: it is returned, or for a detail query a layer derived from it with
     * false is returned without being stored. Result 1 means a layer can be derived; the new one
     * is inserted right after its source and kept for reuse. Any other result continues the
     * search, and if nothing matches, error 3023 is raised.
     */
    public synchronized LeafLayer getLayer(JCube cubeQuery, boolean isDetail)
            throws DSException {
        createIfNeeded();
        for (int i = layers.size() - 1; i >= 0; i--) {
            LeafLayer tmpLayer = (LeafLayer) layers.get(i);
            switch (tmpLayer.getCube().comapreDimensions(cubeQuery)) {
            case 0:
                if (isDetail) {
                    tmpLayer = tmpLayer.createLayer(cubeQuery, false);
                }
                return tmpLayer;
            case 1:
                LeafLayer layer = tmpLayer.createLayer(cubeQuery, true);
                if (i < layers.size() - 1) {
                    layers.add(i + 1, layer);
                } else
                    layers.add(layer);
                return layer;
            }
        }
        throw new DSException(3023);
    }

    public ARelation getRelation() {
        return relation;
    }

    public JCube getCube() throws DSException {
        return cubeCopy;
    }

    /**
     * Each entry is built with DimensionInstance's copy constructor, so callers get new objects
     * while getDimensionInstances returns the shared array.
     */
    public DimensionInstance[] getDimensionInstancesCopy() throws DSException {
        DimensionInstance[] result = new DimensionInstance[dimensionCount];
        for (int i = 0; i < dimensionCount; i++) {
            result[i] = new DimensionInstance(dimensionInstances[i]);
        }
        return result;
    }

    public DimensionInstance[] getDimensionInstances() {
        return dimensionInstances;
    }

    /**
     * The index of the dimension, by name, among the dimensions of the cube.
     */
    public int getDimensionInstanceIndex(JDimension dimension) throws DSException {
        for (int i = 0; i < dimensionCount; i++) {
            // Unlike getCalculator this name comparison is case-sensitive; an unknown name raises
            // error 3022.
            if (dimensionInstances[i].getDimension().getName().equals(dimension.getName())) {
                return i;
            }
        }
        throw new DSException(3022, new String[] { dimension.getName() });
    }

    public MeasureMember[] getMeasureMembers() {
        return measureMembers;
    }

    public NodeMetaData getNodeMetaData() {
        return nodeMetaData;
    }

    public NodeHashMap getAllLeafNodes() throws DSException {
        return leafNodes;
    }

    /**
     * Returns a new array so callers cannot alter the radix shared with the leaf layer.
     */
    public long[] getRadixCopy() {
        long[] result = new long[radix.length];
        System.arraycopy(radix, 0, result, 0, radix.length);
        return result;
    }

    public synchronized void addReference() {
        referenceCount++;
    }

    /**
     * Releases only when the count drops to zero or below: closes the relation, drops the
     * dimension instances and clears the leaf nodes. The count starts at 0, so without a prior
     * addReference the first call releases at once.
     */
    public synchronized void destroy() throws DSException {
        referenceCount--;
        if (referenceCount > 0) {
            return;
        }

        if (relation != null) {
            relation.close();
        }

        for (int i = 0; i < dimensionCount; i++) {
            dimensionInstances[i] = null;
        }
        leafNodes.clear();

    }

    /**
     * Opens two indent levels and closes both, so the logger's indentation is balanced afterwards.
     */
    public void dump(int level) {
        logger.indent("CubeInstance");
        logger.debug("CubeInstance: ");

        logger.indent("CubeInstance");
        logger.debug("State: " + StateName[state]);
        cubeCopy.dump();
        logger.debug("dimension: " + dimensionCount);
        for (int i = 0; i < dimensionInstances.length; i++) {
            dimensionInstances[i].dump();
        }

        logger.deIndent("CubeInstance");
        logger.debug("end CubeInstance");
        logger.deIndent("CubeInstance");
    }

    /**
     * Scans the relation from its start; for each row every dimension gives the member index of
     * the row's value and the full key goes to aggregateRecord. completeMembers runs on every
     * dimension before collectLeafNodes reads their member counts for the radix, and the leaf
     * layer is built over the filled leafNodes last.
     */
    private void createCube() throws DSException {

        try {
            logger.debug("begin CubeInstance.createCube()");
            logger.indent("CubeInstance");
            logger.debug("isAggregation = " + aggregation);
            logger.debug("begin Aggregate record to cube");
            relation.beforeFirst();

            while (relation.next() && !cancelled) {
                ArrayHashKey key = createKey();

                int memberIndex = -1;
                for (int i = 0; i < dimensionCount; i++) {
                    memberIndex = dimensionInstances[i].getMemberIndex(relation);

                    // A row without a member in one dimension cannot be placed in the cube; the
                    // remaining dimensions are not consulted and its key is dropped.
                    if (memberIndex == -1) {
                        break;
                    }

                    key.addValue(memberIndex);

                }
                if (memberIndex != -1) {
                    aggregateRecord(relation, key);
                }

            }

            for (int i = 0; i < dimensionCount; i++) {
                dimensionInstances[i].completeMembers();
            }

            collectLeafNodes();
            logger.debug("end Aggregate record to cube");
        } catch (OLAPException e) {
            throw e;
        } finally {
            logger.deIndent("CubeInstance");
            logger.debug("end CubeInstance.createCube()");
        }

        // Reached only after a scan that did not throw; the finally block above just balances the
        // log indentation.
        LeafLayer layer = new LeafLayer(this, leafNodes, dimensionInstances,
                radix);
        layer.setCube(cubeCopy);
        layers.add(layer);
    }

    public void addLayer(LeafLayer layer) {
        layers.add(layer);
    }

    /**
     * Finds or creates the Node for this key, records the current row ID in it and feeds the row
     * to every measure's leaf aggregator. A new node starts with key 0, which collectLeafNodes
     * later replaces with its coordinate.
     */
    private void aggregateRecord(ARelation relation, ArrayHashKey key)
            throws DSException {
        ANode node = (ANode) nodesByKey.get(key);
        if (node == null) {
            node = new Node(0L, nodeMetaData, false);
            node.setRowID(new OneDimensionIntArrayList());
            nodesByKey.put(key, node);

        }
        node.addRowID(relation.getCurrentRowID());

        if (aggregation) {
            for (int i = 0; i < measureCount; i++) {
                leafAggregators[i].update(node, relation);
            }
        } else {
            for (int i = 0; i < measureCount; i++) {
                leafAggregators[i].aggregate(node, relation);
            }
        }
    }

    /**
     * Turns each packed key into a long coordinate with the radix just computed and stores the
     * node under it in leafNodes, then frees the scan map. values is one scratch array reused for
     * decoding every key.
     */
    private void collectLeafNodes() throws DSException {
        computeRadix();
        int[] values = new int[dimensionCount];

        for (Iterator iter = nodesByKey.keySet().iterator(); iter.hasNext();) {
            ArrayHashKey key = (ArrayHashKey) iter.next();
            Node node = (Node) nodesByKey.get(key);

            long coordinate = key.toCoordinate(values);
            node.setKey(coordinate);
            leafNodes.put(coordinate, node);

        }
        nodesByKey.clear();
        nodesByKey = null;
    }

    /**
     * Every key uses the short-packed form.
     */
    private ArrayHashKey createKey() {
        return new ShortArrayHashKey();
    }

    /**
     * Collects each dimension's member count and lets CoordinateCalculator fill radix from them.
     */
    private void computeRadix() throws DSException {

        int[] cards = new int[dimensionCount];
        for (int i = 0; i < dimensionCount; i++) {
            cards[i] = dimensionInstances[i].getMemberCount();
        }

        CoordinateCalculator.calculateRadix(cards, radix);
    }

    public void cancel() {
        cancelled = true;
    }
    
    /**
     * Scan key built one dimension at a time: addValue is called once per dimension in order, and
     * toCoordinate only once the radix is ready.
     */
    abstract class ArrayHashKey {
        abstract void addValue(int value);

        abstract long toCoordinate(int[] is);

    }

    /**
     * Stores member indices as shorts to keep keys small; equals and hashCode work on the packed
     * form, so two keys match exactly when their index sequences match.
     */
    class ShortArrayHashKey extends ArrayHashKey {

        short[] packedValues;
        int index;

        private final CubeInstance owner = CubeInstance.this;

        ShortArrayHashKey() {
            packedValues = new short[owner.dimensionCount];
            index = 0;
        }

        // Values above 0x7fff take two slots; the first is marked by the high bit.
        void addValue(int value) {
            if (value <= 0x7fff) {
                packedValues[index] = (short) value;
            } else {
                // The array grows by one slot per split value; only the slots written so far are
                // copied, since later ones are still empty.
                short newValues[] = new short[packedValues.length + 1];
                System.arraycopy(packedValues, 0, newValues, 0, index);
                packedValues = newValues;

                // The first slot holds the bits above the lowest 15 with the high bit set, the
                // second the low 15 bits; 40000 becomes 0x8001 followed by 7232.
                packedValues[index] = (short) ((value >> 15) | 0x8000);
                index++;
                packedValues[index] = (short) (value & 0x7fff);
            }
            index++;
        }

        long toCoordinate(int[] result) {
            // No value was split, so each slot is a plain non-negative index and goes straight to
            // the converter.
            if (packedValues.length == owner.dimensionCount) {
                return CoordinateCalculator.convertToDecimal(owner.radix,
                        packedValues);
            } else {
                // A clear high bit means a one-slot value; otherwise the pair is rejoined and the
                // loop steps over the second slot, with the loop's own index shadowing the field.
                // Example: 0x8001 then 7232 give 1 << 15 | 7232 = 40000.
                for (int i = 0, index = 0; i < owner.dimensionCount; i++, index++) {
                    short value = packedValues[index];
                    if ((value & 0x8000) == 0) {
                        result[i] = value;
                    } else {
                        result[i] = (value & 0x7fff) << 15
                                | (packedValues[++index] & 0x7fff);
                    }
                }

                return CoordinateCalculator.convertToDecimal(owner.radix,
                        result);
            }
        }

        public boolean equals(Object obj) {
            if (this == obj)
                return true;

            ShortArrayHashKey rhs = (ShortArrayHashKey) obj;
            if (this.packedValues.length != rhs.packedValues.length) {
                return false;
            }
            for (int i = 0; i < this.packedValues.length; i++) {
                if (this.packedValues[i] != rhs.packedValues[i]) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Rolling hash with multiplier 31 over the same slots equals compares, reading each short
         * as unsigned.
         */
        public int hashCode() {
            int result = 0;

            for (int i = 0; i < this.packedValues.length; i++) {
                result = 31 * result + ((int) this.packedValues[i] & 0xffff);
            }
            return result;
        }
    }
}
