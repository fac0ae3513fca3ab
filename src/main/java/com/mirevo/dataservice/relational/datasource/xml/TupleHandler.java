/*
 * Turns XML parse events into relation records by mapping each metadata column to a rule that says
 * where its value comes from. The constructor files each column's descriptor in lookup maps keyed
 * by xpath, parent path, or attribute name plus depth. A caller calls startNewRecord when a
 * record's element opens, dealNode for nodes inside it, and apendRecord when it closes. Nested
 * records push the outer XMLTuple and its xpath onto two parallel stacks and pop them back
 * afterwards. Each finished tuple is converted into one shared Record, which is then appended to
 * the relation pool.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;
import java.util.TimeZone;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

import org.xml.sax.Attributes;

public class TupleHandler {
  /**
   * NFK column name mapped to its ancestor depth; setNfkValues uses the depth to count back from
   * the top of the field-value stack.
   */
  private HashMap nfkDepths = new HashMap();
  /**
   * Relative xpath mapped to the descriptor of a DESCENDANT_OR_SELF_TEXT column, looked up by
   * setTextValue with a node's field xpath.
   */
  private HashMap textFields = new HashMap();
  /**
   * Parent path, the xpath before the last "/@", mapped to the attribute descriptors read from
   * that element; startNewRecord looks up the key ".".
   */
  private HashMap attributeListsByPath = new HashMap();
  // keyed by attribute name + "/" + ancestor depth
  private HashMap ancestorAttributes = new HashMap();
  /**
   * Xpath where the current tuple's record began; dealNode compares against it to choose between
   * currentTuple and a stacked outer tuple.
   */
  private String currentXpath = "";

  private String npkColumn = null;
  private int columnCount;

  /**
   * Number of records now open; each level above 1 has one entry on both tupleStack and
   * xpathStack.
   */
  private int depth = 0;
  private Stack tupleStack = new Stack();
  private Stack xpathStack = new Stack();
  private XmlTupleDesc[] descs;
  private IXmlMappingRule mappingRule;

  private XMLTuple currentTuple;
  /**
   * One Record filled and appended by every apendRecord call.
   */
  private Record record;
  private IRelationData relation;
  private JRelationMetaData metaData;
  private TimeZone timeZone;
  private Locale locale;

  private DSLog logger = DSLog.getDSLog(this.getClass().getName());

  public TupleHandler(XmlTransformToRelationRule parmDesc, IRelationData _relation, TimeZone _timeZone, Locale _locale) throws DSException {
    int type;
    String columnName, field_xpath = null, pattern = null;
    int patternType = -1, valueType = 0, nodeType = 0, multiOccurType, ancestorDeep;
    multiOccurType = 1;
    ancestorDeep = -1;

    timeZone = _timeZone;
    locale = _locale;
    // The relation must be a RelationPool, or this cast throws ClassCastException.
    record = ((RelationPool) _relation).createRecord();
    relation = _relation;
    metaData = relation.getMetaData();
    columnCount = parmDesc.getXmlMappingRules().length;
    descs = new XmlTupleDesc[columnCount];
    logger.debug("****[TupleHandler] was create. relation name:" + relation.getName() + ". ****");
    // Each metadata column needs exactly one mapping rule; for example, 5 rules against 4 columns
    // throws DSException 11609.
    if (!(columnCount == metaData.getColumnCount())) {
      logger.debug("****[TupleHandler]:mapingrule count '" + columnCount + "' , metaData count: '" + metaData.getColumnCount() + "' .****");
      throw new DSException(11609, new String[]{"the metaData column count must equal the length of mapingRule"});
    }
    for (int i = 0; i < columnCount; i++) {
      columnName = metaData.getColumnName(i + 1);
      // Rules are fetched by metadata column name, so descs[i] lines up with column i + 1.
      mappingRule = parmDesc.getXmlMappingRule(columnName);
      type = mappingRule.getType();
      switch (type) {
        case 1: //NPK
          npkColumn = columnName;
          logger.debug("****[XMLField]: NPK node. name:'" + columnName + "'. ****");
          break;
        case 2: //NFK
          ancestorDeep = ((XmlNFKMappingRule) mappingRule).getAncestorDeep();
          // These checks run only when assertions are enabled.
          assert ancestorDeep > 0 : " the deep value must more than 0 ";
          assert !nfkDepths.containsKey(columnName) : " multi-NFK can't have same name";
          nfkDepths.put(columnName, new Integer(ancestorDeep));
          logger.debug("****[XMLField]: NFK node. name:'" + columnName + "', Deep:'" + ancestorDeep + "' .****");
          break;
        case 4: //COMMON
          field_xpath = ((XmlMappingRule) mappingRule).getXmlTransformSource().getRelativeXpath();
          pattern = ((XmlMappingRule) mappingRule).getXmlTransformSource().getXsdPattern();
          patternType = ((XmlMappingRule) mappingRule).getXmlTransformSource().getXsdPatternType();
          valueType = ((XmlMappingRule) mappingRule).getXmlTransformSource().getXsdDataType();
          multiOccurType = ((XmlMappingRule) mappingRule).getXmlTransformSource().getMultiOccurType();
          nodeType = ((XmlMappingRule) mappingRule).getXmlTransformSource().getNodeType();
          ancestorDeep = ((XmlMappingRule) mappingRule).getXmlTransformSource().getAncestorDeep();
          break;
        default:
          throw new DSException(11610, new String[]{"unsupport mapingRule Type"});
      }

      // NPK and NFK descriptors go into no lookup map; startNewRecord fills their values from the
      // field-value stack.
      if (type == 1 || type == 2) {
        descs[i] = new XmlTupleDesc(columnName, 1, nodeType, ancestorDeep, 1);
        descs[i].setNpkNfk();
      } else {
        descs[i] = new XmlTupleDesc(columnName, pattern, patternType, valueType, nodeType, ancestorDeep, multiOccurType);
        if (((XmlMappingRule) mappingRule).getXmlTransformSource().isList()) {
          String arrayDelim = ((XmlMappingRule) mappingRule).getXmlTransformSource().getArrayDelim();
          descs[i].setArrayDelim(arrayDelim);
        }
        String defaultValue = ((XmlMappingRule) mappingRule).getXmlTransformSource().getDefaultValue();
        String fixedValue = ((XmlMappingRule) mappingRule).getXmlTransformSource().getFixValue();
        logger.debug("**** name:'" + columnName + "'. default value:'" + defaultValue + "'.fixed value: '" + fixedValue + "' . ****");
        // A column is filed in a lookup map only when setValue returns false; otherwise no node
        // event sets it here.
        if (!descs[i].setValue(defaultValue, fixedValue)) {
          if (nodeType == 7) { // DESCENDANT_OR_SELF_TEXT
            logger.debug("****[XMLField]: DESCENDANT_OR_SELF_TEXT node. name: " + columnName + ". field_xpath: '" + field_xpath + "' ,pattern: '" + pattern + "', patternType: '" + patternType + "' . ****");
            assert !field_xpath.equals("") : "error xpath:' '";
            textFields.put(field_xpath, descs[i]);
          } else if (nodeType == 8) { // DESCENDANT_OR_SELF_ATTRIBUTE
            logger.debug("****[XMLField]: DESCENDANT_OR_SELF_ATTRIBUTE node. name: '" + columnName + "', field_xpath:'" + field_xpath + "' ,pattern:'" + pattern + "', patternType: '" + patternType + "' . ****");
            // The attribute name is the text after the last "@", and the parent path is everything
            // before the last "/@": "item/@id" gives "id" and "item". A path without "/@" makes
            // substring throw.
            descs[i].setAttributeName(field_xpath.substring(field_xpath.lastIndexOf("@") + 1, field_xpath.length()));
            String fatherPath = field_xpath.substring(0, field_xpath.lastIndexOf("/@"));
            // Attribute columns of the same element share one list.
            ArrayList list = (ArrayList) attributeListsByPath.get(fatherPath);
            if (list == null) {
              ArrayList _list = new ArrayList();
              _list.add(descs[i]);
              attributeListsByPath.put(fatherPath, _list);
            } else {
              list.add(descs[i]);
            }
          } else if (nodeType == 6) { // ANCESTORATTRIBUTE
            logger.debug("****[XMLField]: ANCESTORATTRIBUTE node. name: '" + columnName + "'. deep: '" + ancestorDeep + "' ,pattern: '" + pattern + "', patternType: '" + patternType + "' . ****");
            // The key joins the attribute name and depth, as in "code/2"; setAncestorValues cuts
            // at the first "/" to get the name back.
            ancestorAttributes.put(field_xpath.substring(field_xpath.lastIndexOf("@") + 1, field_xpath.length()) + "/" + ancestorDeep, descs[i]);
          } else {
            throw new DSException(11611, new String[]{"unsupport XmlMappingSource node type."});
          }
        }
      }
    }

    // This tuple serves the outermost record; startNewRecord builds new tuples only for nested
    // ones.
    currentTuple = new XMLTuple(metaData, descs, timeZone, locale);
  }

  /**
   * nodeNameCompile must hold the Attributes of the open elements, with the record's element on
   * top. field_values is read as a parallel stack: its top gives the NPK and deeper entries give
   * the NFKs.
   */
  public void startNewRecord(String xpath, Stack nodeNameCompile, Stack field_values) throws DSException {
    depth++;
    // At depth 1 the existing tuple is used; deeper, the outer tuple and its xpath are saved first
    // so apendRecord can restore them.
    if (depth > 1) {
      tupleStack.push(currentTuple);
      xpathStack.push(currentXpath);
      currentTuple = new XMLTuple(metaData, descs, timeZone, locale);
    }

    currentTuple.setBeginXpath(xpath);
    setNfkValues(field_values, nfkDepths);
    setNpkValue(field_values, npkColumn);

    // Set only after the old value is pushed, so xpathStack holds the outer records' start xpaths.
    currentXpath = xpath;
    // Ancestor and "." attribute values come from the element that opens the record.
    setAncestorValues(nodeNameCompile);
    setAttributeValues(".", nodeNameCompile, currentTuple);
  }

  public void apendRecord() throws DSException {
    // Decrementing first means the pop below happens only while an enclosing record is still open.
    // At depth 0, currentTuple stays in place for the next top-level record.
    depth--;
    // The current tuple is converted and appended before any outer tuple is restored.
    currentTuple.convertToRecord(record);
    ((RelationPool) relation).appendRecord(record);

    if (depth > 0) {
      currentTuple = (XMLTuple) tupleStack.pop();
      currentXpath = (String) xpathStack.pop();
    }
  }

  /** Applies a node's text and attributes to the tuple(s) whose record starts at the given xpath. */
  public void dealNode(String xpath, String field_xpath, Stack nodeNameCompile, String field_value) {
    XMLTuple _tuple;
    if (!xpath.equals(currentXpath)) {
      // Entries 0 to depth - 2 are the whole stack, from the outermost record inward; every
      // stacked tuple whose start xpath equals xpath gets the value.
      for (int j = 0; j < depth - 1; j++) {
        String _xpath = (String) xpathStack.get(j);
        _tuple = (XMLTuple) tupleStack.get(j);
        if (_xpath.equals(xpath)) {
          setTextValue(field_xpath, _tuple, nodeNameCompile, field_value);
          // The "." attribute list was already applied in startNewRecord, so it is not applied
          // again.
          if (!field_xpath.equals(".")) {
            setAttributeValues(field_xpath, nodeNameCompile, _tuple);
          }
        }
      }
    } else {
      setTextValue(field_xpath, currentTuple, nodeNameCompile, field_value);
      if (!field_xpath.equals(".")) {
        setAttributeValues(field_xpath, nodeNameCompile, currentTuple);
      }
    }
  }

  private void setTextValue(String key, XMLTuple _tuple, Stack nodeNameCompile, String field_value) {
    XmlTupleDesc desc = (XmlTupleDesc) textFields.get(key);
    if (desc != null) {
      String columnName = desc.getColumnName();
      // Attribute-type descriptors read the named attribute of the element on top of
      // nodeNameCompile instead of the text; SAX Attributes returns null when that attribute is
      // missing.
      if (desc.isAttribut()) {
        _tuple.setValue(columnName, ((Attributes) nodeNameCompile.peek()).getValue(desc.getAttributeName()));
      } else {
        _tuple.setValue(columnName, field_value);
      }
    }
  }

  private void setAttributeValues(String key, Stack nodeNameCompile, XMLTuple _tuple) {
    XmlTupleDesc desc;
    int i, size;
    // A missing list means no attribute columns map to this element, so nothing is set.
    ArrayList list = (ArrayList) attributeListsByPath.get(key);

    if (list != null) {
      size = list.size();
      for (i = 0; i < size; i++) {
        desc = (XmlTupleDesc) list.get(i);
        _tuple.setValue(desc.getColumnName(), ((Attributes) nodeNameCompile.peek()).getValue(desc.getAttributeName()));
      }
    }
  }

  private void setAncestorValues(Stack nodeNameCompile) {
    XmlTupleDesc desc;
    Iterator iterator = ancestorAttributes.keySet().iterator();
    while (iterator.hasNext()) {
      String key = (String) iterator.next();
      desc = (XmlTupleDesc) ancestorAttributes.get(key);
      int deep = desc.getStep();
      Attributes att = null;
      // Depth counts back from the top: with 4 entries and depth 1, index 2 is read, the parent of
      // the top element. Depth must stay below the stack size or get throws.
      att = (Attributes) nodeNameCompile.get(nodeNameCompile.size() - deep - 1);
      String attaName = key.substring(0, key.indexOf("/"));
      currentTuple.setValue(desc.getColumnName(), att.getValue(attaName));
    }
  }

  private void setNpkValue(Stack field_values, String key) {
    String value;
    if (key != null) {
      // The NPK takes the value on top of field_values, the one paired with the record's element.
      value = (String) field_values.peek();
      currentTuple.setValue(key, value);
    }
  }

  private void setNfkValues(Stack field_values, HashMap keys) {
    if (keys.size() > 0) {
      String bufferValue = "";
      String value = "";
      int deep;
      String key;
      Iterator iterator = keys.keySet().iterator();
      while (iterator.hasNext()) {
        key = (String) iterator.next();
        deep = ((Integer) keys.get(key)).intValue();
        // Uses the same arithmetic as setAncestorValues: with 5 values and depth 2, index 2 is
        // read.
        value = (String) field_values.get(field_values.size() - deep - 1);
        currentTuple.setValue(key, value);
      }
    }
  }

  /**
   * Empties the lookup maps and stacks, so later dealNode calls find no mapped columns.
   */
  public void close() {
    nfkDepths.clear();
    tupleStack.clear();
    xpathStack.clear();
    attributeListsByPath.clear();
    textFields.clear();
    ancestorAttributes.clear();
  }

  /**
   * Loads a class by name and rethrows ClassNotFoundException as NoClassDefFoundError with the
   * same message.
   */
  static Class class$(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

}
