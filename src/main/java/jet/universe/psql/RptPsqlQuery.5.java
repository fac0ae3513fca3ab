package jet.universe.psql;
import java.util.Hashtable;
import java.util.Vector;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTBooleanFactor;
import toolkit.db.query.parser.ASTBooleanTerm;
import toolkit.db.query.parser.ASTColumnReference;
import toolkit.db.query.parser.ASTColumnReferenceAbstract;
import toolkit.db.query.parser.ASTExplicitBoolean;
import toolkit.db.query.parser.ASTPredicate;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.Node;
import toolkit.db.query.parser.QueryParser;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf
{
 //****************************public method********************//
    public PsqlSelColumn addUFieldByName(JetUResourceEntity entity, String s)
    /*
     * following method add select column to the query
     * return select column added to the query
     */
    {


         // Types are tested in this order, and an entity matching several of them takes the first
         // branch. For a formula only the name s is used, and it is looked up again.
         if(entity instanceof JetUFldQueryField){
            return addUFldQueryFieldEntity((JetUFldQueryField)entity,s);
         }else if(entity instanceof JetUFmlQueryField){
            return addUFmlQueryFieldEntity((JetUFmlQueryField)entity,s);
         }else if(entity instanceof JetUField){
            return addUFieldEntity((JetUField)entity,s,null);
         }else if( entity instanceof JetUFormula){
            return addUFormulaByName(s);
         }else{
            return null;
         }


    }

    public PsqlSelColumn addUFieldByName(String s)
    /*
     * following method add an select column or select formula to the query
     * return select column added to the query
     */
    {
      // Returns null for a null name, no universe, no database, or a name that resolves to no
      // resource.
      if( s== null )
        return null;
      if( this.universe == null )
        return null;
      JetUDatabase ud = getDatabase();
      if( ud == null )
        return null;
      JetUResourceEntity entity = ud.getResourceByName(s);
      if(entity == null)
        return null;

      if(entity instanceof JetUFldQueryField){
         return this.addUFldQueryFieldEntity((JetUFldQueryField)entity,s);
      }else if(entity instanceof JetUFmlQueryField){
         return this.addUFmlQueryFieldEntity((JetUFmlQueryField)entity,s);
      }else if(entity instanceof JetUField){
         return this.addUFieldEntity((JetUField)entity,s,null);
      }else if( entity instanceof JetUFormula){
         return this.addUFormulaByName(s);
      }else{
         return null;
      }

    }

    public PsqlSelColumn removeQueryFieldByName(String s)
    /*
     * following method remove the query field from the query
     * if the field does not belong to the query, return null
     * if the field belongs to the query, return removed field
     */
    {
      if( s== null )
        return null;
      if( this.universe == null )
        return null;
      JetUDatabase ud = getDatabase();
      if( ud == null )
        return null;
      JetUResourceEntity entity = ud.getResourceByName(s);
      if(entity == null)
        return null;
      // Only query fields can be removed by name. Other resource kinds return null.
      if(entity instanceof JetUQueryField)
         return removeQueryField((JetUQueryField)entity);
      return null;

    }

    public PsqlSelColumn removeQueryField(PsqlSelColumn c)
    /*
     * Following function remove a query field from current query
     * if the field does not belong to current query or it is null, return null
     */
    {
      PsqlSelColumn selcol = null;
      if(c != null){
        // Matched by mapping name, so the stored column is removed and returned, which may be a
        // different object from c.
        selcol = PsqlSelColumn.getSelColByMappingName(this.vSelCols,c.getMappingName());
        if(selcol != null)
            vSelCols.removeElement(selcol);
      }
      return selcol;
    }

    public PsqlSelColumn removeQueryField(JetUQueryField c)
    /*
     * Following function remove a query field from current query
     * if the field does not belong to current query or it is null, return null
     */
    {
      if(c == null)
        return null;
      return removeQueryField(c.getPsqlSelColumn());
    }

    public RptPsqlFormulaColumn addUFormulaByName(String s)    /*
     * following method add a formula to the query
     * return formula select column object if the formula is added successfully
     * otherwise return null
     */
    {
      if( s == null )
        return null;
      if( this.universe == null )
        return null;
      JetUDatabase ud = getDatabase();
      if( ud == null )
        return null;
      JetUFormula uf = ud.getFormulaByResourceName(s);
      return addUFormula(uf);
    }


    public boolean mergeWithUQueryByName(String s)
    /*
     * following method merge another query with current query
     * return true if the query was merged
     */
    {
      if( s== null )
        return false;
      if( this.universe == null )
        return false;
      JetUDatabase ud = getDatabase();
      if( ud == null )
        return false;
      // Returns false when the name resolves to no query, or that query has no PsqlQuery.
      JetUQuery uq = ud.GetQueryByResourceName(s);
      if( uq == null )
        return false;
      RptPsqlQuery psqlquery = uq.getPsqlQuery();
      if( psqlquery == null )
        return false;
      return merge(psqlquery);
    }

    public Vector getPsqlTables(){
        return vTables;
    }

    public boolean merge(RptPsqlQuery q){
        return mergeQuery(q, true, false);
    }

    public void addPsqlTable(PsqlTable t){
      if( t == null )
        return;
      this.vTables.addElement(t);
    }

    public  PsqlSelColumn addUFieldEntity(JetUField entity,
                                          String aliasname,
                                          String refname)
    /*
     * following method add select column to the query
     * return select column added to the query
     */
    {
        if( entity == null ) return null;
        String connectionname = entity.getConnectionName();
        JetUDatabase ud = getDatabase();
        JetUConnection uc = ud.getConnectionByResourceName(connectionname);
        if( uc == null ) return null;
        JetUTableView  ut = uc.GetTableOrViewByResourceName(entity.getTable().getResourceName());
        if( ut == null ) return null;
        // Every added field sets the query's connection, so the last field added decides it.
        connectionName = uc.getResourceName();
        uConnection = uc;

        PsqlTable pt = null;
        String qual  = ut.getQualifier();
        String own   = ut.getOwner();
        String tbl   = ut.getResourceName();
        // An existing table is reused only when qualifier, owner, resource name and refname all
        // match. Otherwise a new table with correlation name refname is added.
        pt = PsqlTable.getTableByName(this.vTables, qual, own, tbl, refname, true);
        if(    pt == null )
        {
           pt =  RptPsqlTools.UTableToPsqlTable(ut, this.isShowMappingName());
           if(pt != null){
             if (refname != null) pt.setCorrelationName(refname);
             this.vTables.addElement(pt);
           }
        }
        PsqlSelColumn sc = new PsqlSelColumn(pt,
                                             entity.getFldName(),
                                             entity.getSqlType(),
                                             null,
                                             entity.getPrecision(),
                                             entity.getPrecision(),
                                             entity.getScale(),
                                             10,
                                             entity.getNullable(),
                                             null,
                                             entity.getArray());
        sc.table = pt;
        sc.setSuperMappingName(entity.getResourceName());
        // No duplicate check is made here, so adding the same field twice gives two select
        // columns.
        this.vSelCols.addElement(sc);
        modified=true;
        return sc;
    }

    public PsqlSelColumn addUFieldEntity(PsqlTable table, PsqlColumn column)
    {
        PsqlSelColumn sc;
        sc = new PsqlSelColumn(table,
                               column.getName(),
                               column.getType(),
                               null,
                               column.getPrecision(),
                               column.getPrecision(),
                               column.getScale(),
                               10,
                               column.getNullable(),
                               null,
                               column.getArray());
        sc.setSuperMappingName(column.getMappingName());
        sc.table = table;
        this.vSelCols.addElement(sc);
        modified=true;
        return sc;
    }

    public  RptPsqlFormulaColumn addUFormula(JetUFormula ufmla)
    /*
     * following method add select column to the query
     * return select column added to the query
     */
    {
      if(ufmla == null)
        return null;
      JetUFormula uf = ufmla;
      if( uf != null )
        if( RptPsqlTools.getPsqlFmlCol(this.vSelCols,uf) == null )
          return addUFormulaEntity(uf);

      return null;
    }

    public  RptPsqlFormulaColumn addUFormulaEntity(JetUFormula ufmla)
    /*
     * following method add select column to the query
     * return select column added to the query
     */
    {
      if(ufmla == null)
        return null;
      JetUDatabase ud = getDatabase();
      int i;
      JetUFormula uf = ufmla;
      // Tables referenced by the formula are added first, matched by table name, not by the
      // resource name used in addUFieldEntity.
      Vector v = RptPsqlTools.getRefTablesOfFormula(this.universe,uf);
      int vsize = v.size();
      PsqlTable pt = null;
      JetUTableView ut;
      String qual,own,tbl,col;
      for(i = 0 ; i < vsize ; i++) {
         ut = (JetUTableView)v.elementAt(i);
         if( ut == null )
             continue;
         qual  = ut.getQualifier();
         own   = ut.getOwner();
         tbl   = ut.getTableName();
         pt = PsqlTable.getTableByName(vTables,qual, own, tbl,false);
         if(  pt == null )
         {
            pt = RptPsqlTools.UTableToPsqlTable(ut, this.isShowMappingName());
            if( pt != null )
               vTables.addElement(pt);
         }
      }
      RptPsqlFormulaColumn sc = null;
      sc = new RptPsqlFormulaColumn(uf);
      // The formula column is added before its referenced fields are walked. A formula reached
      // again through its references then finds itself in vSelCols and is not added twice.
      vSelCols.addElement(sc);
      // the following codes add all fields in the formula into the query

      String tablename = "";
      JetUResourceEntity re = null;
      Vector vd = DbTools.concatVectors(uf.getRefDbFld(),uf.getRefFormuFld());
      int psize = vd.size();
      for(i = 0;i < psize ; i++) {
        col = (String)vd.elementAt(i);
        if( col == null ) continue;
        re = ud.getResourceByName(col);
        if( re == null ) continue;
        if( re instanceof JetUField ){
          JetUField field = (JetUField)re;
          tablename = field.getTable().getTableName();
          tablename = tablename + "." + field.getFldName();
          // A database field is added only if its "table.field" name is not already selected.
          if(PsqlSelColumn.getSelColByDBColumnName(vSelCols,tablename) == null)
            addUFieldEntity(field,field.getResourceName(),null);
        }else if( re instanceof JetUQueryField){
          JetUQueryField queryfield = (JetUQueryField)re;
          // A referenced query field pulls in its whole query. The merge returns false, and does
          // nothing, if that query was already merged.
          JetUQuery q = queryfield.getQuery();
          RptPsqlQuery psqlquery = q.getPsqlQuery();
          merge(psqlquery);
        }else if( re instanceof JetUFormula ){
          JetUFormula formula = (JetUFormula)re;
          RptPsqlFormulaColumn psqlformula = RptPsqlTools.getPsqlFmlCol(this.vSelCols,formula);
          if(psqlformula == null){
            addUFormulaEntity(formula);
          }
        }
      }
      modified=true;
      return sc;
    }

    private boolean mergeQuery(RptPsqlQuery draftQuery_p, boolean boolValue, boolean boolIncludeAll)
//Merges the tables, select columns, joins and "and expressions" of draftQuery_p
//into this query. Returns false if draftQuery_p is null or this query, or if it
//was already merged and boolValue is set.
//boolIncludeAll adds every select column, also when a column with the same
//table and name is already selected.
{
    // A null argument or this query itself is never merged. With boolValue set, a query already
    // merged is skipped; otherwise it is merged again, and it is recorded in mergedQueries only
    // the first time.
    if( draftQuery_p == null || draftQuery_p == this ) return false;
    if(!resolved)resolveAll();
    //filter those things already involved
    if(isMerged(draftQuery_p)){
       if(boolValue) return false;
    }else{
       this.mergedQueries.addElement(draftQuery_p);
    }

    int vsize = 0;
//Merging all tables of the copied query into "vTables"
    int i;

    RptPsqlQuery csquery = null;
    // All work below reads from csquery, the result of getCopy, and never from draftQuery_p
    // directly.
    csquery = (RptPsqlQuery)draftQuery_p.getCopy();
    Vector v = null;
    v = csquery.getPsqlTablesVector();
    vsize = v.size();
    PsqlTable table_p = null;
    for(i = 0 ; i < vsize ; i++) {
         table_p = (PsqlTable)v.elementAt(i);
         // Tables are merged before columns and joins, because both later steps look up their
         // table in this.vTables.
         if( PsqlTable.getTableByTable(this.vTables, table_p) == null) {
          vTables.addElement(table_p.getCopy());
         }
   }
//Merging all columns of the copied query into "vSelCols"
    int j = 0;

    v = csquery.getSelColsVector();
    vsize=v.size();
    PsqlSelColumn selCol_p = null;
    for(j = 0 ; j < vsize ; j++) {
     PsqlSelColumn csSelCol = (PsqlSelColumn)v.elementAt(j);
     // A column is skipped when this query already selects the same "table.name", for example
     // "ORDERS.ID", unless boolIncludeAll is set.
     if (boolIncludeAll || PsqlSelColumn.getSelColByDBColumnName(this.vSelCols, csSelCol.getTableName()+"."+csSelCol.getName()) == null ){
       if(csSelCol instanceof RptPsqlFormulaColumn){
         selCol_p = ((RptPsqlFormulaColumn)csSelCol).getFmlColumnCopy(vTables);
       }else{
         selCol_p = csSelCol.getCopy(vTables);
         // Points the copied column at the table of this query that matches its own table, so it
         // is not left on a table of the other query.
         selCol_p.table = PsqlTable.getTableByTable(this.vTables,selCol_p.getPsqlTable());
       }
       // The mapping name is cleared on every merged column.
       selCol_p.setMappingName(null);
       vSelCols.addElement(selCol_p);
     }
    }

//Merging all joins of the copied query into "vPsqlJoin"
//and remapping their tables and columns to the tables of this query
    Vector jsQuery = csquery.getPsqlJoinsVector();
    vsize=jsQuery.size();
    PsqlJoin datJoins_p = null;
    PsqlJoin oJoin = null;
    for(i = 0 ; i < vsize ; i++)
         {
            oJoin = (PsqlJoin)jsQuery.elementAt(i);
            datJoins_p = oJoin.getCopy() ;
            vPsqlJoin.addElement(datJoins_p);
            // Each copied join is pointed at this query's tables and at the same-named columns of
            // those tables. The table index is set only when the table is found in vTables.
            table_p = PsqlTable.getTableByTable(this.vTables,datJoins_p.getTableFrom());
            j = vTables.indexOf(table_p);
            if (j >= 0) datJoins_p.setIndexOfTableFrom(j);
            datJoins_p.setTableFrom(table_p);
            datJoins_p.setColumnFrom(table_p.getColumnByName(datJoins_p.getColumnFrom().getName()));
            table_p = PsqlTable.getTableByTable(this.vTables,datJoins_p.getTableTo());
            j = vTables.indexOf(table_p);
            if (j >= 0) datJoins_p.setIndexOfTableTo(j);
            datJoins_p.setTableTo(table_p);
            datJoins_p.setColumnTo(table_p.getColumnByName(datJoins_p.getColumnTo().getName()));
         }
//Merging all "and expressions" of the copied query into vAndExpression
    v = csquery.getAndExpressionVector();
    int size = v.size();
    String strAnd = null;
    if(vAndExpression.size() > 0 && size > 0){
       strAnd = (String)v.elementAt(0);
       if(strAnd != null) {
            if(strAnd.length() == 0)
               strAnd="and";
            else
             strAnd = "and "+strAnd;
       }else{
         strAnd = "and";
       }
    }
    for(i = 0; i < size ; i++) {
        this.vAndExpression.addElement(v.elementAt(i));
    }

    // take over the connection of the merged query if this one has none
    if(connectionName == null || connectionName.length()==0)
    {
       connectionName = csquery.getConnectionName();
       uConnection = csquery.getUConnection();
    }

    modified=true;
    return true;

}
/**
 * A query counts as merged if it is the same object as a recorded one, or has the same mapping
 * name as one.
 */
private boolean isMerged(RptPsqlQuery q ){
   if( q == null )return false;
   RptPsqlQuery tempq;
   int i;
   int size = this.mergedQueries.size();
   for(i = 0 ; i < size ; i ++){
     tempq = (RptPsqlQuery)this.mergedQueries.elementAt(i);
     if(tempq == q)return true;
     if(DbTools.isStringSame(tempq.getMappingName(),q.getMappingName()))
       return true;
   }
   return false;
}
/**
 * Returns null unless the factor has no prefix or postfix, its first child is a predicate of type
 * 3, and both sides parse to plain column references. Tables are resolved against savedTables, not
 * vTables.
 */
private final PsqlJoin buildJoin(ASTBooleanFactor bf) throws ReloadQueryException{
    if(bf.getPrefix() != null || bf.getPostfix()!= null )
      return null;

    ASTPredicate pred = null;
    ASTColumnReferenceAbstract ref = null;
    ASTColumnReferenceAbstract ref1 = null;
    ASTColumnReference column1 = null;
    ASTColumnReference column2 = null;

    String sqlDiff = null;

    PsqlTable table1 = null;
    PsqlTable table2 = null;
    PsqlColumn c1 = null;
    PsqlColumn c2 = null;

    Node node = bf.jjtGetChild(0);
    if(node instanceof ASTPredicate){
        pred = (ASTPredicate)node;
    }else{
       return null;
    }
    if( pred.getType() != 3) return null;

    ref = QueryParser.parseColumn(pred.getLeftExpression());
    if( ref != null && ref instanceof ASTColumnReference )
      column1 = (ASTColumnReference)(ref);
    else
      return null;
    ref1 = QueryParser.parseColumn(pred.getRightExpression());
    if( ref1 != null && ref1 instanceof ASTColumnReference)
      column2 = (ASTColumnReference)(ref1);
    else
      return null;
    table1 = findTableByReference(savedTables,column1);
    c1 = findColumnByReference(table1,ref);

    sqlDiff = pred.getOperator();

    table2 = findTableByReference(savedTables,column2);
    c2 = findColumnByReference(table2,ref1);

    return new PsqlJoin(savedTables,table1,table2,c1,c2,sqlDiff);
}
/**
 * Rebuilds the text of the condition from its tree. Factors are joined with " AND " and terms with
 * " OR ", so terms [a, b] and [c] give "a AND b OR c". A nested condition is wrapped in
 * parentheses, and its rebuilt text is also stored back into its factor. An empty result becomes
 * null, and the node's expression and image are reset to it.
 */
private final static String rebuildExpression(ASTSearchCondition sc) throws ReloadQueryException{
    StringBuffer buf = new StringBuffer(sc.getExpression().length());
    String prefix = null;
    String postfix = null;
    String body = null;

    int i;
    int j;


    ASTBooleanTerm term = null;
    ASTBooleanFactor item = null;
    int _sc_size = sc.jjtGetNumChildren();
    int _term_size;
    for( i = 0; i< _sc_size; i++){
        term =(ASTBooleanTerm)sc.jjtGetChild(i);
        _term_size = term.jjtGetNumChildren();


        for( j = 0; j < _term_size; j++){
            item = (ASTBooleanFactor)term.jjtGetChild(j);
            prefix = item.getPrefix();
            if(prefix != null){
              buf.append(prefix).append(' ');
            }
            if(item.jjtGetNumChildren()==0){
              buf.append(item.getBody());
            }else{
              Node node = item.jjtGetChild(0);
              if( node instanceof ASTSearchCondition ){
                  body = rebuildExpression((ASTSearchCondition)node);
                  item.setBody(body);
                  buf.append('(').append(body).append(')');
              }else if(node instanceof ASTPredicate){
                buf.append(((ASTPredicate)node).getExpression());
              }else{
                // Only nested search conditions and predicates are accepted under a factor.
                // Anything else aborts the rebuild.
                throw new ReloadQueryException("Unexpected node '"
                                         + node.getClass().getName()
                                         + "' encountered in where close"
                                         + " while reseting expression of"
                                         +" search condition!");
              }
            }
            postfix = item.getPostfix();
            if(postfix != null){
              buf.append(' ').append(postfix);
            }
            if(j < _term_size - 1){
              buf.append(" AND ");
            }
        }
        if(i < _sc_size -1){
          buf.append(" OR ");
        }

    }

    body = buf.toString();

    if(body.length() == 0)body = null;

    sc.setExpression(body);
    sc.buildImage();
    return body;
}

// Splits the search condition into groups of and-lines, one group per OR term
// and per nested search condition without postfix.
private final void splitSearchCondition(ASTSearchCondition sc) throws ReloadQueryException{
  // Descends through levels that hold a single term of a single factor wrapping another search
  // condition. It stops when a level has more than one child, and throws when a level has none.
  Node node_n = sc;
  while(  node_n.jjtGetNumChildren() <= 1){
    if(node_n.jjtGetNumChildren() == 0) throw new ReloadQueryException("No child in search condition node!");


    node_n = node_n.jjtGetChild(0);
    if( node_n.jjtGetNumChildren() > 1) break;
    if(node_n.jjtGetNumChildren() == 0) throw new ReloadQueryException("No child in boolean term node!");
    node_n = node_n.jjtGetChild(0).jjtGetChild(0);
    if(node_n instanceof ASTSearchCondition){
       sc = (ASTSearchCondition)node_n;
       continue;
    }else{
      break;
    }
  }
  int i;
  int j;
  int _sc_size = sc.jjtGetNumChildren();
  ASTBooleanTerm term = null;
  ASTBooleanFactor item = null;
  Node _item = null;


  int _term_size;
  // Each OR term opens a new group in andLineGroups, so the field must be non-null before this is
  // called. Predicates, explicit booleans and postfixed nested conditions become level 1 and-lines
  // of the current group.
  for( i = 0; i < _sc_size; i++){

    Vector v = new Vector();
    andLineGroups.addElement(v);
    term =(ASTBooleanTerm)sc.jjtGetChild(i);
    _term_size = term.jjtGetNumChildren();
    for(j = 0; j < _term_size; j++){
       item = (ASTBooleanFactor)term.jjtGetChild(j);
       _item = item.jjtGetChild(0);
       if( _item instanceof ASTExplicitBoolean || _item instanceof ASTPredicate
           || (_item instanceof ASTSearchCondition && item.getPostfix()!=null)){
          v.addElement(_makeAndLine(item,
                               _item,
                               _getLogic(item,1)));
       }else if( _item instanceof ASTSearchCondition && item.getPostfix()==null){
          Vector elem = new Vector();
          andLineGroups.addElement(elem);
          ASTSearchCondition nested = (ASTSearchCondition)_item;
          for(int k = 0; k < nested.jjtGetNumChildren(); k++){
            ASTBooleanTerm nestedTerm =(ASTBooleanTerm)nested.jjtGetChild(k);
            for(int t = 0 ; t < nestedTerm.jjtGetNumChildren(); t++){
            ASTBooleanFactor nestedItem = (ASTBooleanFactor)nestedTerm.jjtGetChild(t);
            elem.addElement(_makeAndLine(nestedItem,
                                nestedItem.jjtGetChild(0),
                                _getLogic(nestedItem,2)));
            }
          }

          v= new Vector();
          andLineGroups.addElement(v);
       }else{
          throw new ReloadQueryException("Unexpected node '"
                                          +_item.getClass().getName()
                                          +"' in search condition!");
       }

    }
  }

  // Runs backwards so that removing an empty group does not shift groups not yet checked.
  for( i = andLineGroups.size() -1; i>=0 ; i-- ){
    if(((Vector)andLineGroups.elementAt(i)).size()==0){
      andLineGroups.removeElementAt(i);
    }
  }
  // mDim4 is built from the innermost condition reached by the descent above, not from the one
  // passed in.
  mDim4 = convertASTSearchCondition2Vector(sc);

}

/**
 * Returns the query to its saved tables, columns, joins and distinct flag. It also clears
 * grouping, ordering, "and", having, union and where overrides, and rebuilds the search condition
 * from mDim4.
 */
private void restoreBackup(){
    copyVector(this.vTables, savedTables);
    copyVector(this.vSelCols, savedSelCols);
    this.vGroupbySelCols.removeAllElements();
    this.vOrderbySelCols.removeAllElements();
    copyVector(this.vPsqlJoin, savedJoins);
    searchConditionExpression = scGroup2scExpression(this.mDim4);
    searchConditionExpression = ExpressionToolKit.compressExpression(this.searchConditionExpression);
    sAndExpression = null;
    vAndExpression.removeAllElements();
    sHavingExpression = null;
    this.vHavingExpression.removeAllElements();
    this.vUnion.removeAllElements();
    sExtWhere = null;
    sReplWhere = null;
    altWhereClause = null;
    this.userDefinedQueryStmt = "";
    this.bDistinct = savedDistinct;
    this.cachedExpression = null;
}
/**
 * Refills destination in place, so the field keeps the same Vector object. Source must not be
 * null.
 */
private void copyVector(Vector destination, Vector source){
  if(destination != null){
    destination.removeAllElements();
  }else{
    destination = new Vector();
  }
  int i;
  for( i = 0; i < source.size(); i++ ) destination.addElement(source.elementAt(i));
  
}


private transient boolean resolved = false;
private transient JetUUniverse universe = null;
private transient JetUConnection uConnection = null;
private transient String connectionName = null;
private transient boolean modified = false;
private transient boolean auxiliaryFlag = false;
/**
 * Queries merged into this one, checked by isMerged.
 */
private transient Vector mergedQueries = new Vector(2);
private transient Hashtable fieldCache = new Hashtable(5);
private transient Hashtable fieldQueryCache = new Hashtable(5);
private transient Hashtable formulaQueryCache = new Hashtable(5);
private transient Hashtable formulaCache = new Hashtable(5);
private transient Hashtable formulaNameCache = new Hashtable(5);
private transient Hashtable referenceCache = null;
private transient Hashtable conditionCache = null;
private transient Hashtable parameterCache = null;
private transient String cachedExpression = null;
private boolean bGotSTW = false;
private transient Vector savedTables = null;
private transient Vector savedSelCols = null;
private transient Vector savedJoins = null;
private transient Vector andLineGroups = null;
private transient boolean savedDistinct = false;
/**
 * Not transient, unlike the saved vectors, so it survives serialization while savedTables,
 * savedSelCols and savedJoins do not.
 */
private Vector mDim4=null;
}
