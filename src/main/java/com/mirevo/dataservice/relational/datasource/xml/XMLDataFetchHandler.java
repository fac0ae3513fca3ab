package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the records of relation models from an XML instance in one pass. Each model gives one
 * record for every occurrence of the element path of its rule; its TupleHandler fills the record
 * from the text and attributes of that element, of the elements below it and of its ancestors.
 * Every element gets a generated key (its number in document order), which is the natural
 * primary key of its record and the natural foreign key of the records below it.
 */
public class XMLDataFetchHandler extends DefaultHandler {
	private TransformRelationModel[] models;
	private RelationPool[] pools;
	private TupleHandler[] handlers;
	private String[] recordXpaths;
	// the records of each model that are open on the current path
	private int[] openRecords;

	private String currentPath = "";
	// Attributes of each open element
	private Stack nodeNameCompile = new Stack();
	// generated key of each open element
	private Stack fieldValues = new Stack();
	// text of each open element
	private Stack texts = new Stack();
	private int nodeCount = 0;
	private volatile boolean cancel = false;

	public XMLDataFetchHandler(TransformRelationModel[] models, TimeZone timeZone, Locale locale)
			throws DSException {
		this.models = models;
		int n = models.length;
		pools = new RelationPool[n];
		handlers = new TupleHandler[n];
		recordXpaths = new String[n];
		openRecords = new int[n];
		for (int i = 0; i < n; i++) {
			// Only the first rule of each model is read.
			XmlTransformToRelationRule rule = ((XmlTransformToRelation) models[i]
					.getTransformToRelation()).getXmlTransformRules()[0];
			pools[i] = new RelationPool(models[i].getName(),
					new RelationMetaData(models[i].getAttributes()));
			handlers[i] = new TupleHandler(rule, pools[i], timeZone, locale);
			// The record path is compared as a plain string with the path built from qNames, so it
			// only matches a full "/a/b" path of element names.
			recordXpaths[i] = rule.getXmlTransformSource().getXpath();
		}
	}

	public void startElement(String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		// The flag is only checked when an element starts. It is volatile, so a setCancel from
		// another thread is seen here.
		if (cancel) {
			throw new SAXException(new JRStopEngineException());
		}
		// Built from qName, so any prefix is part of the path and namespace URIs play no part.
		currentPath = currentPath + "/" + qName;
		nodeNameCompile.push(new AttributesImpl(atts));
		// Keys count elements from 1 in document order. The stacks stay in step, with one entry
		// per open element.
		fieldValues.push(String.valueOf(++nodeCount));
		texts.push(new StringBuffer());
		try {
			for (int i = 0; i < handlers.length; i++) {
				if (currentPath.equals(recordXpaths[i])) {
					// The handler gets the whole stacks, so it can read the keys and attributes of
					// the record's ancestors as they are now.
					handlers[i].startNewRecord(currentPath, nodeNameCompile, fieldValues);
					openRecords[i]++;
				}
			}
		} catch (DSException e) {
			throw new SAXException(e);
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		if (!texts.isEmpty()) {
			((StringBuffer) texts.peek()).append(ch, start, length);
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Only the element's own text: characters appends to the top buffer only, so a child's
		// text never reaches its parent's.
		String text = texts.pop().toString().trim();
		try {
			for (int i = 0; i < handlers.length; i++) {
				// Only models with an open record take fields. Once a record element closes, the
				// ends of its ancestors pass by that model.
				if (openRecords[i] == 0) {
					continue;
				}
				String recordXpath = recordXpaths[i];
				String fieldXpath;
				if (currentPath.equals(recordXpath)) {
					fieldXpath = ".";
				} else if (currentPath.startsWith(recordXpath + "/")) {
					// For the record "/a/b" and the path "/a/b/c/d", the field path is "c/d".
					fieldXpath = currentPath.substring(recordXpath.length() + 1);
				} else {
					continue;
				}
				handlers[i].dealNode(recordXpath, fieldXpath, nodeNameCompile, text);
			}
			// Records are appended only after the fields pass, so the record element's own text
			// and attributes are already in.
			for (int i = 0; i < handlers.length; i++) {
				if (currentPath.equals(recordXpaths[i])) {
					handlers[i].apendRecord();
					openRecords[i]--;
				}
			}
		} catch (DSException e) {
			throw new SAXException(e);
		}
		// Popped only after the handlers ran, so dealNode still sees this element's attributes on
		// top of the stack.
		nodeNameCompile.pop();
		fieldValues.pop();
		currentPath = currentPath.substring(0, currentPath.lastIndexOf('/'));
	}

	/**
	 * Pools are finished and handlers closed only when the document ends normally.
	 */
	public void endDocument() throws SAXException {
		for (int i = 0; i < handlers.length; i++) {
			pools[i].appendFinished();
			handlers[i].close();
		}
	}

	/**
	 * The relation of each model, by model.
	 */
	public Map getRelationDataSet() {
		// Keyed by the model objects given to the constructor.
		Map map = new HashMap(models.length);
		for (int i = 0; i < models.length; i++) {
			map.put(models[i], pools[i]);
		}
		return map;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}
