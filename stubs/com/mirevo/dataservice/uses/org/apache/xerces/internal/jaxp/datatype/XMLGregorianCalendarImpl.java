/*
 * Stand-in for a repackaged copy of Xerces' XMLGregorianCalendarImpl that the product shipped
 * under its own package name. Only parse is called; it hands on to the JDK's DatatypeFactory.
 */
package com.mirevo.dataservice.uses.org.apache.xerces.internal.jaxp.datatype;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public final class XMLGregorianCalendarImpl {

    private XMLGregorianCalendarImpl() {
    }

    /**
     * The calendar of an XML Schema date/time text such as 2001-10-26T21:32:52+02:00.
     */
    public static XMLGregorianCalendar parse(String lexicalRepresentation) {
        try {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(lexicalRepresentation);
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
