/*
 * Reads a database resource XML file with SAX and loads the entries that fit one database and
 * driver version into two caches. parse records the target database, database version, driver and
 * driver version, then feeds the file through this handler. startElement notes the enclosing
 * DATABASE, DBVER, DRIVER and DRIVERVER names and collects EXTRAVALUE settings and non-zero
 * INSTRUCTION values. It also builds a key and a value from each FUNCTION, EXPRESSION, JOIN,
 * KEYWORD or TOPN element. endElement clears context names and, when the current context matches
 * the target, stores the entry built for the element that just closed. The getters carry
 * meaningful values only after parse has returned.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import java.io.FileInputStream;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.dataengine.api.DSException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class DBBundleParser extends DefaultHandler {

    /**
     * Instruction values keyed by upper-cased name; values of "0" are never stored, so callers of
     * getInstructionSet cannot tell a missing name from a "0" value.
     */
    private Hashtable instructionSet = new Hashtable();
    private String aliasLength;
    private String numOfOuterJoin;
    private String divZeroCode;

    /**
     * Set by parse; endElement writes each matched entry to databaseCache and writes a marker
     * under the same name to driverCache.
     */
    private ResourceCache databaseCache;
    private ResourceCache driverCache;

    /**
     * Names from the enclosing context elements; a null name places no restriction in
     * matchesVersion.
     */
    private String databaseName;
    private String dbVerName;
    private String driverName;
    private String driverVerName;

    /**
     * Target values copied from the DBVersion passed to parse.
     */
    private String expectedDatabase;
    private String expectedDbVer;
    private String expectedDriver;
    private String expectedDriverVer;

    private String pushdownType;
    private String resultDataType;
    private String dbExpressAttr;
    private String bracket;
    private String parmOrder;
    private String parmOffset;
    private String perParm;
    private String sufParm;
    private String resultOffset;
    private String pushdownFlag;
    private String defaultFlag;

    private String emptyText = "";
    private StringBuffer textBuffer = new StringBuffer();

    /**
     * Built by startElement for the current resource element and used by endElement when it
     * closes, so a nested resource element would overwrite them before the outer one is stored.
     */
    private ResourceKey key;
    private ResourceKey checkKey;
    private ResourceValue resourceValue;

    /**
     * Marker value of eleven empty strings, stored under the "check" key for each matched name.
     */
    private ResourceValue emptyValue = new ResourceValue(emptyText, emptyText, emptyText, emptyText, emptyText, emptyText, emptyText, emptyText, emptyText, emptyText, emptyText);

    protected void parse(ResourceCache databaseCache, ResourceCache driverCache, String resFile, DBVersion dbVersion) {
        this.databaseCache = databaseCache;
        this.driverCache = driverCache;
        this.expectedDatabase = dbVersion.getDatabase();
        this.expectedDbVer = dbVersion.getDBVer();
        this.expectedDriver = dbVersion.getDriver();
        this.expectedDriverVer = dbVersion.getDriverVer();
        SAXParserFactory saxf = SAXParserFactory.newInstance();
        try {
            // External general and parameter entities are switched off before the parser is
            // created, so the file cannot pull in outside content.
            saxf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxp = saxf.newSAXParser();
            XMLReader xr = saxp.getXMLReader();
            xr.setContentHandler(this);
            FileInputStream fis = new FileInputStream(resFile);
            InputSource inS = new InputSource();
            inS.setByteStream(fis);
            xr.parse(inS);
        } catch (Exception ex) {
            // Any failure, such as a missing file, malformed XML or a missing required attribute,
            // is wrapped in a DSException with code 2102 naming the file and rethrown unchecked.
            throw new RuntimeException(new DSException(2102, new String[]{ resFile }, ex));
        }
    }

    /**
     * An entry matches when each context name that is set equals its target exactly and
     * case-sensitively; with no enclosing context it always matches.
     */
    private boolean matchesVersion() {
        if (databaseName != null) {
            if (!databaseName.equals(expectedDatabase)) return false;
        }
        if (dbVerName != null) {
            if (!dbVerName.equals(expectedDbVer)) return false;
        }
        if (driverName != null) {
            if (!driverName.equals(expectedDriver)) return false;
        }
        if (driverVerName != null) {
            if (!driverVerName.equals(expectedDriverVer)) return false;
        }
        return true;
    }

    /**
     * Element text accumulates here and is discarded at every closing tag.
     */
    public void characters(char[] ch, int start, int length) {
        textBuffer.append(ch, start, length);
    }

    /**
     * Element names are compared case-insensitively by upper-casing qName; attribute names are
     * case-sensitive.
     */
    public void startElement(String uri, String localName, String qName, Attributes attrs) {
        if (qName.toUpperCase().equals("DATABASE")) {
            databaseName = attrs.getValue("name");
        }
        if (qName.toUpperCase().equals("EXTRAVALUE")) {
            aliasLength = attrs.getValue("aliasLength");
            numOfOuterJoin = attrs.getValue("numOfOuterJoin");
            divZeroCode = attrs.getValue("divZeroCode");
        }
        if (qName.toUpperCase().equals("DBVER")) {
            dbVerName = attrs.getValue("name");
        }
        if (qName.toUpperCase().equals("DRIVER")) {
            driverName = attrs.getValue("name");
        }
        if (qName.toUpperCase().equals("DRIVERVER")) {
            driverVerName = attrs.getValue("name");
        }
        if (qName.toUpperCase().equals("INSTRUCTION")) {
            // Both attributes are required: a missing one makes getValue return null and trim then
            // throws, which parse turns into its wrapped error.
            String name = attrs.getValue("name").trim().toUpperCase();
            String value = attrs.getValue("value").trim().toUpperCase();
            if (!"0".equals(value)) {
                instructionSet.put(name, value);
            }
        }
        if (qName.toUpperCase().equals("FUNCTION") ||
            qName.toUpperCase().equals("EXPRESSION") ||
            qName.toUpperCase().equals("JOIN") ||
            qName.toUpperCase().equals("KEYWORD") ||
            qName.toUpperCase().equals("TOPN")) {
            
            // The lookup key is the upper-cased name with the upper-cased parmType list; checkKey
            // pairs the same name with the fixed type "check".
            key = new ResourceKey(attrs.getValue("name").trim().toUpperCase(), attrs.getValue("parmType").trim().toUpperCase());
            checkKey = new ResourceKey(attrs.getValue("name").trim().toUpperCase(), "check");

            // Each of these eleven attributes must be present; values are trimmed but keep their
            // case.
            pushdownType = attrs.getValue("pushdownType").trim();
            dbExpressAttr = attrs.getValue("DBExpress").trim();
            resultDataType = attrs.getValue("resultDataType").trim();
            bracket = attrs.getValue("bracketID").trim();
            parmOrder = attrs.getValue("parmOrder").trim();
            parmOffset = attrs.getValue("parmOffset").trim();
            perParm = attrs.getValue("perParm").trim();
            sufParm = attrs.getValue("sufParm").trim();
            resultOffset = attrs.getValue("resultOffset").trim();
            pushdownFlag = attrs.getValue("pushdownFlag").trim();
            defaultFlag = attrs.getValue("defaultFlag").trim();
            resourceValue = new ResourceValue(pushdownType, resultDataType, dbExpressAttr, bracket, parmOrder, parmOffset, perParm, sufParm, resultOffset, pushdownFlag, defaultFlag);
        }
    }

    public void endElement(String uri, String localName, String qName) {
        textBuffer.setLength(0);
        if (qName.toUpperCase().equals("DATABASE")) {
            databaseName = null;
        }
        if (qName.toUpperCase().equals("VERSION")) {
            dbVerName = null;
        }
        if (qName.toUpperCase().equals("DRIVER")) {
            driverName = null;
        }
        if (qName.toUpperCase().equals("DRIVERVER")) {
            driverVerName = null;
        }
        if (qName.toUpperCase().equals("FUNCTION") ||
            qName.toUpperCase().equals("EXPRESSION") ||
            qName.toUpperCase().equals("JOIN") ||
            qName.toUpperCase().equals("KEYWORD") ||
            qName.toUpperCase().equals("TOPN")) {

            // Stored only when matchesVersion accepts the current context, so entries under
            // another database, version or driver are skipped.
            if (matchesVersion()) {
                databaseCache.put(key, resourceValue);
                driverCache.put(checkKey, emptyValue);
            }
        }
    }

    /**
     * These EXTRAVALUE values come from the last such element seen, and are null when none
     * appeared or the attribute was absent.
     */
    protected String getAliasLength() {
        return aliasLength;
    }

    protected String getDivZeroCode() {
        return divZeroCode;
    }

    protected String getNumOfOuterJoin() {
        return numOfOuterJoin;
    }

    public Hashtable getInstructionSet() {
        return instructionSet;
    }

}
