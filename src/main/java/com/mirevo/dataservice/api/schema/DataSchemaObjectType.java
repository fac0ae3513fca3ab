/*
 * Defines a fixed catalog of schema object types as public static final constants, each built with
 * a type name, usually a parent type, and sometimes a flag passed on as isTypedNameSpace. Parent
 * links join the constants into trees whose roots are built with an explicit null parent:
 * DATASCHEMAOBJECT, DSCONNECTION, CUBEMETADATA, HIERARCHY and MEMBERSELECTION. ATTRIBUTE is built
 * with no parent argument at all. Storage and type comparison are inherited from AObjectType, so
 * this class supplies only the constructors and the constants. The constants are created in
 * declaration order while the class initializes, so each parent must be declared above the types
 * that name it.
 */
package com.mirevo.dataservice.api.schema;

import com.mirevo.dataservice.api.AObjectType;

public class DataSchemaObjectType extends AObjectType {

    /**
     * The constructors are protected, so new types can be made only from this package or a
     * subclass. This single-argument form passes no parent, as used for ATTRIBUTE.
     */
    protected DataSchemaObjectType(String typeName) {
        super(typeName);
    }

    protected DataSchemaObjectType(String typeName, DataSchemaObjectType parentObjectType) {
        super(typeName, parentObjectType);
    }

    /**
     * The third argument is handed to AObjectType unchanged. In this class it is true only for
     * DATASCHEMA, RELATIONSHIP, DATASOURCESCHEMA and the types built with an explicit null parent.
     */
    protected DataSchemaObjectType(String typeName, DataSchemaObjectType parentObjectType, boolean isTypedNameSpace) {
        super(typeName, parentObjectType, isTypedNameSpace);
    }

    /**
     * Narrows the argument to DataSchemaObjectType and returns the result of
     * AObjectType.isTypeOfMine unchanged, so how types are compared is decided there.
     */
    public boolean isTypeOfMine(DataSchemaObjectType schemaObjectType) {
        return super.isTypeOfMine(schemaObjectType);
    }

    /////////////////////////////////////////////////////////////////////////////////////
    //
    //  Static Field Initialization
    //
    /////////////////////////////////////////////////////////////////////////////////////

    //  Generic Data Schema Object Types

    public final static DataSchemaObjectType DATASCHEMAOBJECT =
            new DataSchemaObjectType("DataSchemaObject", null, true);

    public final static DataSchemaObjectType DATASCHEMAOBJECTCONTAINER =
            new DataSchemaObjectType("DataSchemaObjectContainer", DATASCHEMAOBJECT);

    public final static DataSchemaObjectType SCHEMAOBJECTTYPEDNAMESPACE =
            new DataSchemaObjectType("SchemaObjectTypedNameSpace", DATASCHEMAOBJECTCONTAINER);

    //  DataSchema object types

    public final static DataSchemaObjectType DATASCHEMA =
            new DataSchemaObjectType("DataSchema", DATASCHEMAOBJECT, true);

    /**
     * RELATIONALSCHEMA hangs directly from DATASCHEMA, beside DATASOURCESCHEMA rather than under
     * it.
     */
    public final static DataSchemaObjectType RELATIONALSCHEMA =
            new DataSchemaObjectType("RelationalSchema", DATASCHEMA);

    //  Relation model object types

    public final static DataSchemaObjectType RELATIONMODEL =
            new DataSchemaObjectType("RelationModel", DATASCHEMAOBJECT);

    /**
     * RELATIONSHIP passes true and is the direct parent of FIELDJOIN, TRANSFORMFIELDJOIN and
     * OBJECTASSOCIATION.
     */
    public final static DataSchemaObjectType RELATIONSHIP =
            new DataSchemaObjectType("Relationship", DATASCHEMAOBJECT, true);

    public final static DataSchemaObjectType FIELDJOIN =
            new DataSchemaObjectType("FieldJoin", RELATIONSHIP);

    public final static DataSchemaObjectType FILTER =
            new DataSchemaObjectType("Filter", DATASCHEMAOBJECT);

    // basic field mapping
    public final static DataSchemaObjectType ATTRIBUTE =
            new DataSchemaObjectType("Attribute");

    public final static DataSchemaObjectType FIELDMAPPING =
            new DataSchemaObjectType("FieldMapping", ATTRIBUTE);

    //DataField(non-virtual)
    public final static DataSchemaObjectType DATAFIELD =
            new DataSchemaObjectType("DataField", FIELDMAPPING);

    /**
     * DSFIELD is the deepest field type. Its chain runs DSFIELD, DATAFIELD, FIELDMAPPING,
     * ATTRIBUTE and stops there, because ATTRIBUTE has no parent.
     */
    public final static DataSchemaObjectType DSFIELD =
            new DataSchemaObjectType("DSField", DATAFIELD);

    //virtual field
    public final static DataSchemaObjectType FUNCTIONMAPPING =
            new DataSchemaObjectType("FunctionMapping", FIELDMAPPING);

    //function (non-virtual) field
    public final static DataSchemaObjectType FUNCTION =
            new DataSchemaObjectType("Function", FIELDMAPPING);

    public final static DataSchemaObjectType PARAMETERMAPPING =
            new DataSchemaObjectType("ParameterMapping", FIELDMAPPING);

    //formula(virtual) field
    public final static DataSchemaObjectType FORMULAMAPPING =
            new DataSchemaObjectType("FormulaMapping", FIELDMAPPING);

    //exprssion field; level of security field., mask field
    public final static DataSchemaObjectType IEXPRESSIONMAPPING =
            new DataSchemaObjectType("IExpressionMapping", FIELDMAPPING);

    //Security Context  object types
    public final static DataSchemaObjectType SECURITYCONTEXT =
            new DataSchemaObjectType("SECURITYCONTEXT", DATASCHEMAOBJECT);

    //  Connection object types

    public final static DataSchemaObjectType DSCONNECTION =
            new DataSchemaObjectType("DSConnection", null, true);

    //  Generic Data Source Schema object types

    public final static DataSchemaObjectType DATASOURCESCHEMA =
            new DataSchemaObjectType("DataSourceSchema", DATASCHEMA, true);

    //  Transform  Relational Schema object types

    public final static DataSchemaObjectType TRANSFORMRELATIONALSCHEMA =
            new DataSchemaObjectType("TransformRelationSchema", DATASOURCESCHEMA);

    /**
     * TRANSFORMFIELDJOIN hangs from RELATIONSHIP, not from TRANSFORMRELATIONALSCHEMA, so it sits
     * beside FIELDJOIN rather than under the transform schema.
     */
    public final static DataSchemaObjectType TRANSFORMFIELDJOIN =
            new DataSchemaObjectType("TransformFieldJoin", RELATIONSHIP);


    //  RDB object types

    public final static DataSchemaObjectType RDBSCHEMA =
            new DataSchemaObjectType("RdbSchema", DATASOURCESCHEMA);

    /**
     * Connection types such as this one descend from DSCONNECTION, a root separate from
     * DATASCHEMAOBJECT. Schema types instead descend through DATASOURCESCHEMA to DATASCHEMA and
     * DATASCHEMAOBJECT.
     */
    public final static DataSchemaObjectType RDBCONNECTION =
            new DataSchemaObjectType("RdbConnection", DSCONNECTION);

    //  File object types

    public final static DataSchemaObjectType FILECONNECTION =
            new DataSchemaObjectType("RdbConnection", DSCONNECTION);

    public final static DataSchemaObjectType RECORDSCHEMA =
            new DataSchemaObjectType("RecordSchema", DATASOURCESCHEMA);

    public final static DataSchemaObjectType RECORDCONNECTION =
            new DataSchemaObjectType("RecordConnection", DSCONNECTION);

    //  XML object types

    public final static DataSchemaObjectType XMLSCHEMA =
            new DataSchemaObjectType("XmlSchema", DATASOURCESCHEMA);

    public final static DataSchemaObjectType XMLCONNECTION =
            new DataSchemaObjectType("XmlConnection", DSCONNECTION);

    /**
     * Built on FIELDJOIN, so its chain runs FIELDJOIN, RELATIONSHIP, DATASCHEMAOBJECT.
     */
    public final static DataSchemaObjectType XMLNATURALSTRUCTURE =
            new DataSchemaObjectType("XmlNaturelStructure", FIELDJOIN);

    //  Object  object types

    public final static DataSchemaObjectType OBJECTSCHEMA =
            new DataSchemaObjectType("ObjectSchema", DATASOURCESCHEMA);

    public final static DataSchemaObjectType OBJECTCONNECTION =
            new DataSchemaObjectType("ObjectConnection", DSCONNECTION);

    public final static DataSchemaObjectType OBJECTASSOCIATION =
            new DataSchemaObjectType("ObjectAssociation", RELATIONSHIP);

    //  Olap object types

    public final static DataSchemaObjectType OLAPSCHEMA = new DataSchemaObjectType("OlapSchemaImpl", DATASCHEMA);

    public final static DataSchemaObjectType CUBE = new DataSchemaObjectType("OlapSchemaImpl", DATASCHEMA);

    public final static DataSchemaObjectType CUBEMETADATA =
            new DataSchemaObjectType("CubeMetaData", null, true);

    /**
     * DIMENSION is constructed with CUBEMETADATA as its parent, and the static block below then
     * adds DATASCHEMA as a second parent.
     */
    public final static DataSchemaObjectType DIMENSION = new DataSchemaObjectType("Dimension", CUBEMETADATA);

    static {
        // Static blocks and field initializers run in textual order, so this block must stay below
        // both DATASCHEMA and DIMENSION, since it needs both constants already built.
        DIMENSION.addParentType(DATASCHEMA);
    }

    public final static DataSchemaObjectType MEASURE = new DataSchemaObjectType("Measure", CUBEMETADATA);

    public final static DataSchemaObjectType DETAILINFORMATION =
            new DataSchemaObjectType("DetailInformation", CUBEMETADATA);

    //  Hierarchy object types

    public final static DataSchemaObjectType HIERARCHY = new DataSchemaObjectType("Hierarchy", null, true);

    public final static DataSchemaObjectType DIMENSIONHIERARCHY =
            new DataSchemaObjectType("DimensionHierarchy", HIERARCHY);

    public final static DataSchemaObjectType LEVELHIERARCHY = new DataSchemaObjectType("LevalHierarchy", HIERARCHY);

    /**
     * LEVELBASEHIERARCHY and VALUEBASEHIERARCHY both sit two levels under the HIERARCHY root,
     * through LEVELHIERARCHY.
     */
    public final static DataSchemaObjectType LEVELBASEHIERARCHY =
            new DataSchemaObjectType("LevelBaseHierarchy", LEVELHIERARCHY);

    public final static DataSchemaObjectType VALUEBASEHIERARCHY =
            new DataSchemaObjectType("ValueBasedHierarchy", LEVELHIERARCHY);

    //  Measure Level object types

    public final static DataSchemaObjectType MEMBERSELECTION = new DataSchemaObjectType("MemeberSelection", null, true);

    /**
     * LEVEL is the only type built on the MEMBERSELECTION root.
     */
    public final static DataSchemaObjectType LEVEL = new DataSchemaObjectType("Level", MEMBERSELECTION);

}
