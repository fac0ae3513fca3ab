/*
 * Builds a description followed by a bracketed, comma-separated list, such as desc[a, b], and
 * writes it through DSLog.info at the given level. One overload lists plain names, one lists
 * attribute alias names, and one walks a relation's metadata columns.
 */
package com.mirevo.dataservice.relational.localrelation.util;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class LocalToolkit {

    public static void logMappingNames(DSLog log, int level, String desc, String[] mappingNames) throws DSException {

        StringBuffer buf = new StringBuffer();
        buf.append(desc).append("[");
        // The separator is added after every element but the last, so an empty array logs desc[]
        // and a single name logs desc[a].
        for (int i = 0; i < mappingNames.length; i++) {
            buf.append(mappingNames[i]);
            if (i < mappingNames.length - 1) {
                buf.append(", ");
            }
        }
        buf.append("]");

        log.info(level, new Object[]{buf.toString()});
    }

    public static void logMetaData(DSLog log, int level, String desc, JAttribute[] attributes) throws DSException {

        StringBuffer buf = new StringBuffer();
        buf.append(desc).append("[");
        for (int i = 0; i < attributes.length; i++) {
            buf.append(attributes[i].getAliasName());
            if (i < attributes.length - 1) {
                buf.append(", ");
            }
        }
        buf.append("]");

        log.info(level, new Object[]{buf.toString()});
    }

    public static void logMetaData(DSLog log, int level, String desc, JRelationMetaData metaData) throws DSException {

        StringBuffer buf = new StringBuffer();
        buf.append(desc).append("[");
        // Counts columns from 1 to getColumnCount, matching the metadata's 1-based column
        // numbering.
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            buf.append(metaData.getAliasName());
            if (i < metaData.getColumnCount()) {
                buf.append(", ");
            }
        }
        buf.append("]");

        log.info(level, new Object[]{buf.toString()});
    }
}
