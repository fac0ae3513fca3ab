/*
 * Adds column metadata access to a row data set; reading the metadata may fail with DSException.
 */
package com.mirevo.dataservice.api.schema.relational;

import jet.dataengine.api.DSException;

public interface JBaseRowDataSet extends JRowDataSet {
   JRowDataMetaData getMetaData() throws DSException;
}
