/*
 * Holds one result column: name, SQL type code, precision, scale, a nullable code, a currency flag
 * and an accessing path that produces its value. It is saved and loaded both through a binary
 * stream and through a Column XML element, and each form delegates the value path to
 * AbstractAccessingPath. The owning Table is kept in parent but is part of neither form, so it
 * must be set again with setParent after loading.
 */
package com.mirevo.jdbc.model;

import com.mirevo.jdbc.model.wizard.TestTable;
import com.mirevo.jdbc.util.TypeTools;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class Column implements ModelObject {
    protected String colName;

    protected int sqlType;

    /**
     * Chain executed to obtain the column's value; write and getXMLNode call it directly, so it
     * must be non-null before saving.
     */
    protected AbstractAccessingPath valuePath;

    protected int precision;

    protected int scale;
    
    /**
     * Used as an index into TestTable.NULLABLE when writing XML and produced by
     * TestTable.getNullable when reading, so it must be a valid index there.
     */
    protected int nullable;
    
    protected boolean currency;
    
    protected Table parent;

    public Column() {
    }

    public Column(String colName, int sqlType, int precision, int scale, int nullable, boolean currency) {
        this.colName = colName;
        this.sqlType = sqlType;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
        this.currency = currency;
    }

    /**
     * Order must match read: name, four ints and the currency flag, then the path data without a
     * class name.
     */
    public void write(ObjectOutput oStream) throws IOException {
        oStream.writeUTF(colName);
        oStream.writeInt(sqlType);
        oStream.writeInt(precision);
        oStream.writeInt(scale);
        oStream.writeInt(nullable);
        oStream.writeBoolean(currency);
        valuePath.write(oStream);
    }

    public void read(ObjectInput iStream, int version) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        colName = iStream.readUTF();
        sqlType = iStream.readInt();
        precision = iStream.readInt();
        scale = iStream.readInt();
        nullable = iStream.readInt();
        currency = iStream.readBoolean();
        // A plain AbstractAccessingPath always reads the path, because write stores no class name
        // for it.
        valuePath = new AbstractAccessingPath();
        valuePath.read(iStream, version);
    }
    
    public void setParent(Table t) {
        parent = t;
    }
    
    public Table getParent() {
        return this.parent;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String string) {
        colName = string;
    }

    public int getSqlType() {
        return sqlType;
    }

    public void setSqlType(int i) {
        sqlType = i;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int i) {
        precision = i;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int i) {
        scale = i;
    }

    public int isNullable() {
        return nullable;
    }
    
    public void setNullable(int nullable) {
        this.nullable = nullable;
    }
    
    public boolean isCurrency() {
        return currency;
    }
    
    public void setCurrency(boolean currency) {
        this.currency = currency;
    }
    
    public void setAccessingPath(AbstractAccessingPath obj) {
        valuePath = obj;
    }

    public AbstractAccessingPath getAccessingPath() {
        return valuePath;
    }

    public String toString() {
        return getColName();
    }

    /**
     * The type is written as a name via TypeTools.mapTypeToString and the path is nested as a
     * child element.
     */
    public Element getXMLNode(Document doc) {
        Element column = doc.createElement("Column");
        column.setAttribute("ColumnName", colName);
        column.setAttribute("SQLType", TypeTools.mapTypeToString(sqlType));
        column.setAttribute("Precision", precision + "");
        column.setAttribute("Scale", scale + "");
        column.setAttribute("Nullable", TestTable.NULLABLE[nullable]);
        column.setAttribute("Currency", currency + "");

        column.appendChild(valuePath.getXMLNode(doc));
        return column;
    }

    /**
     * Fills the fields only when the element is accepted as Column; Precision and Scale must be
     * integer text or parseInt throws NumberFormatException.
     */
    public void setXMLNode(Element column) {
        if (Table.requireElement(column, "Column") != null) {
            NamedNodeMap attributes = column.getAttributes();

            colName = Table.getAttribute(attributes, "ColumnName");
            sqlType = TypeTools.mapTypeToInt(Table.getAttribute(attributes, "SQLType"));
            precision = Integer.parseInt(Table.getAttribute(attributes, "Precision"));
            scale = Integer.parseInt(Table.getAttribute(attributes, "Scale"));
            nullable = TestTable.getNullable(Table.getAttribute(attributes, "Nullable"));
            // Only "true" in any case gives true.
            currency = new Boolean(Table.getAttribute(attributes, "Currency")).booleanValue();
            valuePath = Table.getPath(column);
        }
    }
}
