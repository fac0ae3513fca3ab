package com.mirevo.dataservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mirevo.dataservice.api.JDataServiceObjectContainer;
import com.mirevo.dataservice.schema.relational.RelationModel;

import jet.dataengine.api.DSException;

import org.junit.Test;

public class ATypedObjectContainerTest {

    /** a relation model holds data fields only, also when it is reached as a plain container */
    @Test
    public void addThroughTheContainerInterfaceChecksTheType() throws Exception {
        JDataServiceObjectContainer model = new RelationModel("T");
        try {
            model.addContentElement(new RelationModel("U"));
            fail("a relation model was stored in a relation model");
        } catch (DSException e) {
            assertEquals(0, model.size());
        }
    }
}
