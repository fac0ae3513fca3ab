package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.util.Random;

import jet.dataengine.api.DSException;

/**
 * Generates synthetic rows for a relation. Values are computed from the row ID and a per-column
 * factor, so no data is stored.
 */
public
class FakeRelationData extends ARelationData {
    /**
     * Per-column settings for generating values. Only factor is read by FakeTuple.
     */
    public
    class FakeColumn {
        public static final int  ID             = 0;
        public static final int  OTHER          = 1;
        JAttribute attribute;
        /**
         * Multiplier applied to the row ID. The constructor picks it in 1..99, so it is never
         * zero.
         */
        int        factor;
        long       range;
        int        kind = OTHER;

        public
        FakeColumn(JAttribute attribute, int factor, long range) {
            this.attribute = attribute;
            this.factor    = factor;
            this.range     = range;
        }
    }

    private final int          maxTuples;        // rows
    private final FakeColumn[] columns;          // columns as an array
    private final JRelationMetaData metaData;    // metadata
    /**
     * Captured once per relation, so every tuple it creates derives date and time values from the
     * same base.
     */
    private final long         currentTimeMillis = System.currentTimeMillis();

    public
    FakeRelationData(String name, int maxTuples, RelationMetaData metaData) throws DSException {
        // call the super class constructor with the name supplied
        super(name);
        // maxTuples can be no lower than zero
        assert maxTuples >= 0 : "maxTuples >= 0";
        this.maxTuples = maxTuples;
        JAttribute[] attributes = metaData.getAttributes();
        this.columns = new FakeColumn[attributes.length];
        // java random class instantiation
        Random       random  = new Random(System.currentTimeMillis());
        // one fake column per attribute, with a random factor in 1..99
        for (int i = 0, attributesLength = attributes.length; i < attributesLength; i++) {
            columns[i] = new FakeColumn(attributes[i], random.nextInt(99) + 1, 1000);
        }
        // metadata built from the same attributes
        this.metaData = new RelationMetaData(attributes);
    }

    protected ITuple createTupleReal() throws DSException {
        // Every tuple shares the same columns array and base time, so equal row IDs yield equal
        // values within this relation.
        return new FakeTuple(currentTimeMillis, metaData, columns);
    }

    protected void onClose() throws DSException {
    }

    /**
     * Returns the metadata built in the constructor.
     *
     *
     * @return JRelationMetaData
     *
     * @throws DSException
     *
     */
    public JRelationMetaData getMetaData() throws DSException {
        return metaData;
    }

    public IRowID createRowID() throws DSException {
        // Row IDs span 0..maxTuples-1. With maxTuples of zero the relation has no rows.
        return BaseRowID.createRowID(IRowID.UnknowSize, maxTuples);
    }

    public int getType() throws DSException {
        return 0;
    }

    /**
     * @return is the maxTuples == 0
     *
     * @throws DSException
     */
    public boolean isEmpty() throws DSException {
        return (maxTuples == 0);
    }

    public long getIOTime() {
        return 0;
    }
}
