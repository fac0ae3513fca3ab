package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlField;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlRelationModel;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.PooledRelation;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.ArrayList;
import java.util.Stack;
import java.util.Vector;

import jet.dataengine.api.DSException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * It is for xml data service.This class is responsible for parse xml and save the result in the RelationPool.
 */
public class XPathContentHandler implements ContentHandler {

	private String currentPath = "";

    private boolean[] inRecord;
    private boolean[] matchedColumn;
	private boolean[] pendingValue;
	private Stack[] finishedTuples;
	
    private int[] matchedIndex;
    private JXmlRelationModel[] relationModels;
    private String[] xpathExps;
    private String[] recordNames;
    private ArrayList recordPaths;
    private ArrayList fieldPaths;
    private Record[] natureRecords;
    private RelationPool[] relationPools;
    private int handlerCount = 0;
    private boolean requireContent = true;
    private boolean atElementStart = true;
    private TempXMLTuple[] tuples;
    private String[] naturePrimaryPaths;
    private String[] natureForeignPaths;
    private ArrayList natureForeignPathArrays;
    private int[] rowCounts;
    private int[] natureForeignCounts;
	private Locator documentLocator;
	
	/**
	 * Constructor.
	 * @param columnInfos columnInfos
	 * @throws DSException DSException
	 */
	public XPathContentHandler(Vector columnInfos)
			throws DSException{
		// By default, empty tuples are not written as rows.
		this(columnInfos,true);
	}
	
	/**
	 * Constructor.
	 * @param columnInfos columnInfos
	 * @param requireContent requireContent
	 * @throws DSException DSException
	 */
	public XPathContentHandler(Vector columnInfos,boolean requireContent)
			throws DSException {
		super();
		this.requireContent = requireContent;
		this.handlerCount = columnInfos.size();
		
		this.inRecord = new boolean[handlerCount]; 
		this.matchedColumn = new boolean[handlerCount];
		this.pendingValue = new boolean[handlerCount];
		this.matchedIndex = new int[handlerCount];
		this.relationModels = new JXmlRelationModel[handlerCount];
		this.xpathExps = new String[handlerCount];
		this.recordNames = new String[handlerCount];
		this.recordStartPath = new String[handlerCount];
		this.natureRecords = new Record[handlerCount];
		this.relationPools = new RelationPool[handlerCount];
		this.recordPaths = new ArrayList(handlerCount);
		this.fieldPaths = new ArrayList(handlerCount);
		this.finishedTuples = new Stack[handlerCount];
		this.naturePrimaryPaths = new String[handlerCount];
		this.natureForeignPaths = new String[handlerCount];
		this.rowCounts = new int[handlerCount];
		this.natureForeignCounts = new int[handlerCount];
		this.tuples = new TempXMLTuple[handlerCount];
		natureForeignPathArrays = new ArrayList(handlerCount);
		
		for( int i = 0 ; i < handlerCount ; i ++ ) {
			inRecord[i] = false;
			matchedColumn[i] = false;
			pendingValue[i] = false;
			this.finishedTuples[i] = new Stack();
			
			this.relationModels[i] = (JXmlRelationModel) columnInfos.get(i);
			RelationMetaData metaData = new RelationMetaData(this.relationModels[i].getAttributes());
			this.relationPools[i] = new RelationPool("", metaData);
			this.natureRecords[i] = relationPools[i].createRecord();
			//initialize the tuple
			tuples[i] = new TempXMLTuple(relationModels[i].getAttributes());
			xpathExps[i] = relationModels[i].getXPathExp();
			//parse out the relative pathes ,to which we match.
			recordPaths.add(xpathExps[i].split("//"));
			// The record name is the text after the last "/". For "/a/b" this gives "b".
			recordNames[i] = xpathExps[i].substring(xpathExps[i].lastIndexOf("/")+1,xpathExps[i].length());
			int length = relationModels[i].getDataFields().length;
			String[] fieldNames = new String[length];
			for (int j = 0; j < length; j++) {
				fieldNames[j] = ((JXmlField)relationModels[i].getDataFields()[j]).getXPathExp();
				// Only the last step of each field's XPath is kept, so fields are matched by local
				// name or "@attr" only.
				fieldNames[j] = fieldNames[j].substring(fieldNames[j].lastIndexOf("/")+1,fieldNames[j].length());
			}
			
			fieldPaths.add(fieldNames);
			
			if(relationModels[i].hasNatureStructure()){//process the nature primary key and foreign key.
				naturePrimaryPaths[i] = relationModels[i].getNaturePrimaryKey().getXPathExp();
				natureForeignPaths[i] = relationModels[i].getNatureForeignKey().getXPathExp();
				natureForeignPathArrays.add(natureForeignPaths[i].split("//"));
				rowCounts[i] = 0;
				natureForeignCounts[i] = 0;
			}else{
				// This is a placeholder. Nature-structure code alone casts this entry to String[].
				natureForeignPathArrays.add("");
			}
		}
	}
	
	public void setDocument(Locator loc){
		documentLocator = loc;
	}
	
	public void endDocument() throws SAXException {
		// Clearing fieldPaths makes this handler unusable for another document.
		fieldPaths.clear();
		for( int i = 0 ; i < handlerCount; i++)
			relationPools[i].appendFinished();
	}

	public void startDocument() throws SAXException {}
	
	public void ignorableWhitespace(char[] arg0, int arg1, int arg2)
			throws SAXException {}

	public void endPrefixMapping(String arg0) throws SAXException {}

	public void skippedEntity(String arg0) throws SAXException {}
	public void setDocumentLocator(Locator locator) {}

	public void processingInstruction(String arg0, String arg1)
			throws SAXException {}

	public void startPrefixMapping(String arg0, String arg1)
			throws SAXException {}

	private String[] recordStartPath;
	/*
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		// currentPath is rebuilt from local names only, so a document with root a and child b
		// gives "/a/b"; namespace prefixes never appear in it.
		currentPath = new StringBuffer(currentPath).append("/").append(localName).toString();
		atElementStart = true;
		for( int i = 0 ; i < handlerCount ; i++ ) {
			if(relationModels[i].hasNatureStructure()){
				startNatureElement(currentPath, localName, i, atts);
			}else{
				startPlainElement(currentPath, localName, i, atts);
			}
		}
	}
	
	public void characters(char[] buf, int offset, int len)
			throws SAXException {
		// SAX may split a field's text into several chunks, so it is trimmed only when the field ends.
		String value = new String(buf, offset, len);
		for( int i =0 ; i < matchedColumn.length; i++)
		if(matchedColumn[i]) {
			if(pendingValue[i]) { 
				//if there are data to store in a new tuple.
				TempXMLTuple tup = (TempXMLTuple)finishedTuples[i].pop();
				// The first chunk after a start or end tag replaces the value. Later chunks of the
				// same text node are appended, because SAX may split text.
				if(atElementStart)
					tup.setValue(matchedIndex[i], value);
				else
					tup.appendValue(matchedIndex[i], value);
				finishedTuples[i].push(tup);
				pendingValue[i] = false;
			}
			else {
				if(atElementStart)
					tuples[i].setValue(matchedIndex[i], value);
				else
					tuples[i].appendValue(matchedIndex[i], value);
			}
		}
		
		// This is cleared only after all handlers are served, so every handler sees the same
		// first-chunk state.
		if(atElementStart)
			atElementStart = false;
	}
	
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// currentPath already names the parent here, so endElementFor tests the parent path
		// against the record pattern.
		currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
		// After a child ends, text that follows in a mixed-content parent is treated as a new
		// value, not appended.
		atElementStart = true;
		for( int i = 0 ; i < inRecord.length; i++)
			endElementFor(currentPath,i);
	}

	/*
	 * start to parse the nature structure.
	 */
	public void startNatureElement(String currentPath,String localName,int index, Attributes atts) {
		
		if(!inRecord[index]){//if currently inRecord[i] == false,then we decide whether to match a nature foreign key or a new record.
			
			if(matchesPath(currentPath, (String[])natureForeignPathArrays.get(index))){//match nature foreign key.
				natureForeignCounts[index]++;
			}
			
			//if we enter a new <record> ,we reset the temp Tuple to operate.
			if(matchesPath(currentPath, (String[]) recordPaths.get(index))){
				recordStartPath[index] = currentPath;
				readNatureAttributes(index,atts);
			}
		}else{//if currently inRecord[i] == true,then we decide whether to match a field or a new record.
			
			String[] tempPaths = currentPath.split("/");
			
			//Match a field 
			int step = tempPaths.length - recordStartPath[index].split("/").length;
			if(step==1){
				
				String[] fields = (String[])fieldPaths.get(index); 
				// Field slots 0 and 1 hold the generated row number and foreign count, so name
				// matching starts at index 2.
				for( int j = 2 ; j < fields.length ; j++)
					if(localName.equals(fields[j])) {
						matchedColumn[index] = true;
						matchedIndex[index] = j;
						break;
					}
				if(matchesPath(currentPath, (String[])natureForeignPathArrays.get(index))){
					natureForeignCounts[index]++;
				}
				
				//if we enter a new <record> ,we reset the temp Tuple to operate.
				if(matchesPath(currentPath, (String[]) recordPaths.get(index))){
				
					//handle the pendingValue part
					//that is if a field is matched before, then afterwards this <record> comes again
					//that means we need to store data in a new tuple here
					if(matchedColumn[index]) {
						// A repeated record element nested at child depth while a field is open
						// sends the following text to the tuple just pushed, not to the new one.
						pendingValue[index] = true;
					}
					
					TempXMLTuple tempTuple = tuples[index];//save the current new tuple and wait to be finished.
					recordStartPath[index] = currentPath;//set the new recordStartPath.
					
					// The enclosing record's tuple waits on the stack and is popped back in
					// endElementFor when the inner record closes.
					finishedTuples[index].push(tempTuple);
					
					tuples[index] = new TempXMLTuple(relationModels[index].getAttributes());
					readNatureAttributes(index,atts);
				}
			}
			else if( step > 1 ){//If current path is occur in a new record ,then we reset the temp Tuple to operate.
				
				TempXMLTuple tempTuple = tuples[index];//save the current new tuple and wait to be finished.
				finishedTuples[index].push(tempTuple);
			
				tuples[index] = new TempXMLTuple(relationModels[index].getAttributes());
				inRecord[index] = false;
				
				if(matchesPath(currentPath, (String[])natureForeignPathArrays.get(index))){
					natureForeignCounts[index]++;
				}
				
				if(matchesPath(currentPath, (String[]) recordPaths.get(index))){
					recordStartPath[index] = currentPath;
					readNatureAttributes(index,atts);	
				}
			}
		}
	}

	/*
	 * start to parse the plain structure.
	 */
	public void startPlainElement(String currentPath,String localName,int index, Attributes atts) {
		
		if(!inRecord[index]){//if currently inRecord[i] == false,then we decide whether to match a new record.
			
			//if we enter a new <record> ,we reset the temp Tuple to operate.
			if(matchesPath(currentPath, (String[]) recordPaths.get(index))){
				inRecord[index] = true;
				recordStartPath[index] = currentPath;
				readAttributes(index,atts);
			}
		}else{//if currently inRecord[i] == true,then we decide whether to match a field or a new record.
			
			String[] tempPaths = currentPath.split("/");
			
			//Match a field 
			int step = tempPaths.length - recordStartPath[index].split("/").length;
			if(step==1){
				
				String[] fields = (String[])fieldPaths.get(index); 
				for( int j = 0 ; j < fields.length ; j++)
					if(localName.equals(fields[j])) {
						matchedColumn[index] = true;
						matchedIndex[index] = j;
						break;
					}
				
				//if we enter a new <record> ,we reset the temp Tuple to operate.
				if(matchesPath(currentPath, (String[]) recordPaths.get(index))){
				
					//handle the pendingValue part
					//that is if a field is matched before, then afterwards this <record> comes again
					//that means we need to store data in a new tuple here
					if(matchedColumn[index]) {
						pendingValue[index] = true;
					}
					
					TempXMLTuple tempTuple = tuples[index];//save the current new tuple and wait to be finished.
					recordStartPath[index] = currentPath;//set the new recordStartPath.
					
					finishedTuples[index].push(tempTuple);
					
					tuples[index] = new TempXMLTuple(relationModels[index].getAttributes());
					readAttributes(index,atts);
				}
			}
			else if( step > 1 ){//If current path is occur in a new record ,then we reset the temp Tuple to operate.
				
				TempXMLTuple tempTuple = tuples[index];//save the current new tuple and wait to be finished.
				finishedTuples[index].push(tempTuple);
			
				tuples[index] = new TempXMLTuple(relationModels[index].getAttributes());
				inRecord[index] = false;
		
				//if we enter a new <record> ,we reset the temp Tuple to operate.
				if(matchesPath(currentPath, (String[]) recordPaths.get(index))){
					inRecord[index] = true;
					recordStartPath[index] = currentPath;
					readAttributes(index,atts);
				}
			}
		}
	}

	public void endElementFor( String currentPath,int index) {
		if(!inRecord[index]) {
			// The parent is a record that ended its inRecord state at a deeper element.
			// Re-entering restores the stacked tuple so text after the child still lands in it.
			if(matchesPath(currentPath, (String[]) recordPaths.get(index))) {
				inRecord[index] = true;
				
				if(finishedTuples[index].size()>0){
					tuples[index] = (TempXMLTuple)finishedTuples[index].pop();
				}
			}
		}
		else {
			if(matchedColumn[index]) {
				matchedColumn[index] = false;
				tuples[index].trimValue(matchedIndex[index]);
			}
			// Leaving the record's scope writes the current tuple out as a row.
			if(!matchesPath(currentPath, (String[])recordPaths.get(index))) {
				flushTuple(index);
				inRecord[index] = false;
			}else{
				// A nested record of the same pattern has closed. Its row is written and the outer
				// tuple is resumed from the stack.
				if(!currentPath.equals(recordStartPath[index])){
					flushTuple(index);
					if(finishedTuples[index].size()>0){
						tuples[index] = (TempXMLTuple)finishedTuples[index].pop();
					}
				}
			}
		}
	}
	
	public void flushTuple(int index) {
		// When requireContent is true, tuples without content are dropped instead of becoming
		// empty rows. Errors are printed and the row is skipped, and parsing goes on.
		if(requireContent){
			if(tuples[index].hasContent()) {
				try {
					long start = System.currentTimeMillis();
					tuples[index].impToRecord(natureRecords[index]);
					// natureRecords[index] is reused as a single buffer for every row, so
					// appendRecord must take what it needs before the next flush.
					relationPools[index].appendRecord(natureRecords[index]);}catch(DSException e){
					e.printStackTrace();
				}
			}
		}else{
			try{
				long start = System.currentTimeMillis();
				tuples[index].impToRecord(natureRecords[index]);
				relationPools[index].appendRecord(natureRecords[index]);
			}catch(DSException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Read the nature foreign key and primary key first and then read the other fields. 
	 * @param index
	 * @param atts
	 */
	public void readNatureAttributes(int index, Attributes atts) {
		inRecord[index] = true;
		// Column 0 gets a 1-based row counter and column 1 gets the count of foreign-key elements
		// seen so far, which links the row to its parent.
		rowCounts[index]++;
		tuples[index].setValue(0,String.valueOf(rowCounts[index]));
		tuples[index].setValue(1,String.valueOf(natureForeignCounts[index]));

		String[] fields = (String[])fieldPaths.get(index);
		int length = atts.getLength();
		for(int i = 0 ; i < length ; i++) {
			// Attribute fields are matched by their final path step, written as "@name".
			String name = new StringBuffer("@").append(atts.getLocalName(i)).toString();
			for( int j = 2 ; j < fields.length; j++) {
				if(name.equals(fields[j])) {
					tuples[index].setValue(j, atts.getValue(i));
				}
			}
		}
	}
	
	/*
	 * reader the attributes in the record tag
	 */
	public void readAttributes(int index, Attributes atts) {
		String[] fields = (String[])fieldPaths.get(index);
		int length = atts.getLength();
		for(int i = 0 ; i < length ; i++) {
			String name = new StringBuffer("@").append(atts.getLocalName(i)).toString();
			for( int j = 0 ; j < fields.length; j++) {
				if(name.equals(fields[j])) {
					tuples[index].setValue(j, atts.getValue(i));
				}
			}
		}
	}
	
	private boolean matchesPath(String currentPath,String[] matches) {

		int offset = 0;
		String searchString = currentPath;

		// This branch is reached only for an empty array, so matches[0] would throw
		// ArrayIndexOutOfBoundsException. It is left as it stands.
		if(matches.length == 0){
			if(currentPath.equals(matches[0]))
				return true;
			else return false;
		}
		
		// Each segment must appear in order at or after the previous match, on element boundaries.
		// For "//a//b" the split gives ["", "a", "b"], and the leading "" always matches at offset 0.
		for (int i = 0; i < matches.length; i++) {
			String segment = (matches[i].length() == 0 || matches[i].startsWith("/")) ? matches[i] : "/" + matches[i];
			offset = searchString.indexOf(segment);
			while(offset != -1 && segment.length() > 0 && offset + segment.length() < searchString.length()
					&& searchString.charAt(offset + segment.length()) != '/')
				offset = searchString.indexOf(segment, offset + 1);
			if(offset == -1) return false;
			searchString = searchString.substring(offset,searchString.length());		
		}

		// The path must also end with the last segment on an element boundary, so "/x/ab" does not
		// match segment "b".
		String lastMatch = matches[matches.length - 1];
		if(lastMatch.length() > 0 && !lastMatch.startsWith("/"))
			lastMatch = "/" + lastMatch;
		String lastElement = searchString.substring(searchString.length() - lastMatch.length(), searchString.length());
		if(lastMatch.equals(lastElement))
			return true;
		else
			return false;
	}
	
	public RelationPool[] getAllResults() {
		return this.relationPools;
	}
	
	public PooledRelation[] getAllRowDataSet() {
		int length = relationPools.length;
		PooledRelation[] recordSets = new PooledRelation[length];
		for( int i = 0 ; i < length; i++ ) {
			try {
				recordSets[i] = (PooledRelation)relationPools[i].createRelation();
			}catch(DSException e) {
				e.printStackTrace();
			}
		}
		return recordSets;
	}
}
