/*
 * Tests the object JDBC driver, which serves Java objects as table rows described by a model file.
 * writeModel writes one .odf file with six tables, then registers its directory with the driver.
 * Each table's rows come from a static method of this class, and each column's cells come from a
 * getter. The tests query through ObjectStatement.executeQuery with table links and optional join
 * info. The rows helper turns each result row into a comma-joined string and sorts them, so row
 * order never affects the asserts. The last test reads the same model through the data engine and
 * a catalog.
 */
package com.mirevo.jdbc.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.model.Column;
import com.mirevo.jdbc.model.DirectAccessingPath;
import com.mirevo.jdbc.model.ModelFileWriter;
import com.mirevo.jdbc.model.Table;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import jet.connect.DbColumnLink;
import jet.connect.DbDate;
import jet.connect.DbTableLink;
import jet.connect.DbTime;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.olap.core.JavaFormulaImpl;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.psql.RptPsqlQuery;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

/**
 * D5: the object JDBC driver reads the tables of an .odf model file and serves the objects of
 * their classes as rows, joined on equal columns.
 */
public class ObjectDriverTest {

  /**
   * The model's columns ID and NAME read each object through getId and getName.
   */
  public static class Customer {
    private int id; private String name;
    Customer(int id, String name) { this.id = id; this.name = name; }
    public int getId() { return id; }
    public String getName() { return name; }
  }

  public static class Order {
    private int custId; private int amount;
    Order(int custId, int amount) { this.custId = custId; this.amount = amount; }
    public int getCustId() { return custId; }
    public int getAmount() { return amount; }
  }

  /**
   * The Customers table's access path calls this method statically by name. It gives three
   * customers with ids 1 to 3.
   */
  public static Vector customers() {
    Vector v = new Vector();
    v.addElement(new Customer(1, "Ann"));
    v.addElement(new Customer(2, "Bob"));
    v.addElement(new Customer(3, "Cy"));
    return v;
  }

  /**
   * This method returns a List while customers returns a Vector, so the driver reads both kinds of
   * collection. Customer 3 has no order, and the order with custId 4 has no customer.
   */
  public static List orders() {
    List l = new ArrayList();
    l.add(new Order(1, 5));
    l.add(new Order(1, 7));
    l.add(new Order(2, 3));
    l.add(new Order(4, 9));
    return l;
  }

  /** a price of a product code, and a sale of a code, the codes as decimals */
  public static class Price {
    private java.math.BigDecimal code; private int price;
    /**
     * A null code stays null here, because new BigDecimal(null) would throw.
     */
    Price(String code, int price) { this.code = code == null ? null : new java.math.BigDecimal(code); this.price = price; }
    public java.math.BigDecimal getCode() { return code; }
    public int getPrice() { return price; }
  }

  public static Vector prices() {
    Vector v = new Vector();
    v.addElement(new Price("1.0", 10));
    v.addElement(new Price("2.0", 20));
    return v;
  }

  /**
   * BigDecimal.equals treats 2.0 and 2.00 as different, while compareTo treats them as equal. So
   * these rows pair with the prices only if the join compares by value.
   */
  public static Vector sales() {
    Vector v = new Vector();
    // the same codes, written to another scale
    v.addElement(new Price("2.00", 1));
    v.addElement(new Price("1.00", 2));
    return v;
  }

  /** codes, two of them NULL */
  public static Vector codes() {
    Vector v = new Vector();
    // Codes and Codes2 both read this method, so each side of their join has two NULL keys and one
    // 1.00.
    v.addElement(new Price(null, 5));
    v.addElement(new Price("1.00", 3));
    v.addElement(new Price(null, 4));
    return v;
  }

  // the driver takes the directory of a URL once, so one directory serves all the tests
  private static File dir;
  /**
   * The test writes shop.odf for this URL, whose name ends in shop.
   */
  private static final String URL = "jdbc:mirevo:object:shop";

  private static Column column(String name, int type, String getter) {
    // Precision is 10 for INTEGER and 20 for any other type. Scale is 2 for DECIMAL and 0
    // otherwise, so the Prices code column is set to scale 1 afterwards.
    Column c = new Column(name, type, type == Types.INTEGER ? 10 : 20, type == Types.DECIMAL ? 2 : 0, 1, false);
    AbstractAccessingPath path = new AbstractAccessingPath();
    // This getter is called on each object to read the column's cell.
    path.setMethod(getter);
    c.setAccessingPath(path);
    return c;
  }

  /**
   * The table's rows are got by calling method statically on this test class, and each object is
   * of class content.
   */
  private static Table table(String name, Class content, String method, Column[] columns) {
    Table t = new Table();
    t.setTableName(name);
    t.setClassName(content.getName());
    DirectAccessingPath path = new DirectAccessingPath();
    path.setHandler(ObjectDriverTest.class.getName());
    path.setStaticHandler(true);
    path.setMethod(method);
    path.setContentName(content.getName());
    t.setDirectAccessingPath(path);
    for (int i = 0; i < columns.length; i++)
      t.addColumn(columns[i]);
    return t;
  }

  @BeforeClass
  public static void writeModel() throws Exception {
    // createTempFile reserves a unique name. Deleting that file and making a directory of the same
    // name gives each run a fresh directory.
    dir = File.createTempFile("odf", "");
    dir.delete();
    dir.mkdirs();
    Vector tables = new Vector();
    tables.addElement(table("Customers", Customer.class, "customers", new Column[] {
        column("ID", Types.INTEGER, "getId"), column("NAME", Types.VARCHAR, "getName")}));
    tables.addElement(table("Orders", Order.class, "orders", new Column[] {
        column("CUSTID", Types.INTEGER, "getCustId"), column("AMOUNT", Types.INTEGER, "getAmount")}));
    Column[] priceColumns = {column("CODE", Types.DECIMAL, "getCode"), column("PRICE", Types.INTEGER, "getPrice")};
    // Prices codes get scale 1, while Sales codes keep scale 2, for the decimal join test.
    priceColumns[0].setScale(1);
    tables.addElement(table("Prices", Price.class, "prices", priceColumns));
    tables.addElement(table("Sales", Price.class, "sales", new Column[] {
        column("CODE", Types.DECIMAL, "getCode"), column("PRICE", Types.INTEGER, "getPrice")}));
    tables.addElement(table("Codes", Price.class, "codes", new Column[] {
        column("CODE", Types.DECIMAL, "getCode"), column("PRICE", Types.INTEGER, "getPrice")}));
    // Codes2 reads the same method as Codes, so the NULL-key test can join the codes with
    // themselves.
    tables.addElement(table("Codes2", Price.class, "codes", new Column[] {
        column("CODE", Types.DECIMAL, "getCode"), column("PRICE", Types.INTEGER, "getPrice")}));
    new ModelFileWriter(new File(dir, "shop.odf").getPath(), tables).writeTables();
    // Loading the driver class comes before getDriver, which must find a driver for URL.
    Class.forName("com.mirevo.jdbc.obj.ObjectDriver");
    ((ObjectDriver) DriverManager.getDriver(URL)).setOdfPath(dir.getPath(), URL);
  }

  @AfterClass
  public static void removeModel() {
    // Both model files are removed before the directory, because File.delete removes only an empty
    // directory.
    new File(dir, "shop.odf").delete();
    new File(dir, "xshop.odf.xml").delete();
    dir.delete();
  }

  private static DbTableLink link(String table, String[] columns) {
    // Only the table name is set. Each column is linked under its own name.
    DbTableLink link = new DbTableLink(null, null, table, null, null);
    for (int i = 0; i < columns.length; i++)
      link.appendColumn(new DbColumnLink(columns[i], columns[i]));
    return link;
  }

  private static List rows(ResultSet rs) throws Exception {
    List rows = new ArrayList();
    int n = rs.getMetaData().getColumnCount();
    while (rs.next()) {
      StringBuffer sb = new StringBuffer();
      for (int i = 1; i <= n; i++)
        sb.append(i > 1 ? "," : "").append(rs.getString(i));
      rows.add(sb.toString());
    }
    // Sorting compares strings character by character, so the asserts do not depend on the order
    // the driver returns rows in.
    Collections.sort(rows);
    return rows;
  }

  @Test
  public void joinsTheObjectsOfTwoTables() throws Exception {
    Connection con = DriverManager.getConnection(URL);
    ObjectStatement st = (ObjectStatement) con.createStatement();
    PsqlTable customers = new PsqlTable(null, null, "Customers", "TABLE");
    PsqlTable orders = new PsqlTable(null, null, "Orders", "TABLE");
    Vector joins = new Vector();
    // An equi-join of Customers.ID to Orders.CUSTID.
    joins.addElement(new PsqlJoin(null, customers, orders,
        new PsqlColumn("ID", Types.INTEGER, null, 10, 10, 0, 10, 1, null, false),
        new PsqlColumn("CUSTID", Types.INTEGER, null, 10, 10, 0, 10, 1, null, false), "="));
    st.setJoinInfo(joins);
    Vector links = new Vector();
    links.addElement(link("Customers", new String[] {"NAME"}));
    links.addElement(link("Orders", new String[] {"AMOUNT"}));
    // Customer 3 has no order, and the order of customer 4 has no customer, so three rows remain.
    // Two are orders of customer 1 (amounts 5 and 7) and one is an order of customer 2 (amount 3).
    List rows = rows(st.executeQuery(links));
    assertEquals("[Ann,5, Ann,7, Bob,3]", rows.toString());
    con.close();
  }

  /** 20.52: a join on decimal codes (scale 1 and 2) pairs equal codes for every row of the right table */
  @Test
  public void joinsOnDecimalsOfAnotherScale() throws Exception {
    Connection con = DriverManager.getConnection(URL);
    ObjectStatement st = (ObjectStatement) con.createStatement();
    Vector joins = new Vector();
    // The codes 1.0 and 2.0 must join 1.00 and 2.00 by value. Price 10 pairs with sale 2, and
    // price 20 with sale 1.
    joins.addElement(new PsqlJoin(null, new PsqlTable(null, null, "Prices", "TABLE"), new PsqlTable(null, null, "Sales", "TABLE"),
        new PsqlColumn("CODE", Types.DECIMAL, null, 20, 20, 2, 10, 1, null, false),
        new PsqlColumn("CODE", Types.DECIMAL, null, 20, 20, 2, 10, 1, null, false), "="));
    st.setJoinInfo(joins);
    Vector links = new Vector();
    links.addElement(link("Prices", new String[] {"PRICE"}));
    links.addElement(link("Sales", new String[] {"PRICE"}));
    assertEquals("[10,2, 20,1]", rows(st.executeQuery(links)).toString());
    con.close();
  }

  /** a join where key cells are NULL: those rows are not paired, the rest join */
  @Test
  public void joinLeavesOutNullKeys() throws Exception {
    Connection con = DriverManager.getConnection(URL);
    ObjectStatement st = (ObjectStatement) con.createStatement();
    Vector joins = new Vector();
    // Of the 3 x 3 key pairs, only 1.00 with 1.00 survives, which gives PRICE 3 on both sides.
    // None of the four NULL-to-NULL pairs is kept.
    joins.addElement(new PsqlJoin(null, new PsqlTable(null, null, "Codes", "TABLE"), new PsqlTable(null, null, "Codes2", "TABLE"),
        new PsqlColumn("CODE", Types.DECIMAL, null, 20, 20, 2, 10, 1, null, false),
        new PsqlColumn("CODE", Types.DECIMAL, null, 20, 20, 2, 10, 1, null, false), "="));
    st.setJoinInfo(joins);
    Vector links = new Vector();
    links.addElement(link("Codes", new String[] {"PRICE"}));
    links.addElement(link("Codes2", new String[] {"PRICE"}));
    assertEquals("[3,3]", rows(st.executeQuery(links)).toString());
    con.close();
  }

  @Test
  public void tablesWithoutJoinGiveEveryPair() throws Exception {
    Connection con = DriverManager.getConnection(URL);
    ObjectStatement st = (ObjectStatement) con.createStatement();
    Vector links = new Vector();
    // With no join info, every customer pairs with every order: 3 x 4 = 12 rows. Sorted, "1,1"
    // comes first and "3,4" last.
    links.addElement(link("Customers", new String[] {"ID"}));
    links.addElement(link("Orders", new String[] {"CUSTID"}));
    List rows = rows(st.executeQuery(links));
    assertEquals(12, rows.size());
    assertEquals("1,1", rows.get(0));
    assertEquals("3,4", rows.get(11));
  }

  @Test
  public void readsTheTablesOfAnXmlModelFile() throws Exception {
    String content = Customer.class.getName();
    // The XML model carries the same fields as a written table: table and class name, a static
    // handler method, and one column read through getName.
    String xml = "<Tables><Table TableName=\"People\" ClassName=\"" + content + "\">"
        + "<DirectAccessPath HandleClass=\"" + ObjectDriverTest.class.getName() + "\" bStatic=\"true\""
        + " ExeMethod=\"customers\" ContentClassName=\"" + content + "\"/>"
        + "<Column ColumnName=\"NAME\" SQLType=\"VARCHAR\" Precision=\"20\" Scale=\"0\""
        + " Nullable=\"Nullable\" Currency=\"false\"><AbstractAccessPath ExeMethod=\"getName\"/></Column>"
        + "</Table></Tables>";
    java.io.Writer w = new java.io.OutputStreamWriter(new java.io.FileOutputStream(new File(dir, "xshop.odf.xml")), "UTF-8");
    w.write(xml);
    w.close();
    String url = "jdbc:mirevo:object:xshop";
    ((ObjectDriver) DriverManager.getDriver(url)).setOdfPath(dir.getPath(), url);
    Connection con = DriverManager.getConnection(url);
    Vector links = new Vector();
    links.addElement(link("People", new String[] {"NAME"}));
    List rows = rows(((ObjectStatement) con.createStatement()).executeQuery(links));
    assertEquals("[Ann, Bob, Cy]", rows.toString());
  }

  @Test
  public void unknownModelOrTableIsAnError() throws Exception {
    // A connection to the written model succeeds first, so the two failures below come only from
    // the unknown model and the unknown table.
    DriverManager.getConnection(URL).close();
    try {
      // No model file of this name was written, so connecting must throw SQLException.
      DriverManager.getConnection("jdbc:mirevo:object:nosuchmodel");
      fail("connected to a model that has no file");
    } catch (SQLException e) {
    }
    Connection con = DriverManager.getConnection(URL);
    Vector links = new Vector();
    links.addElement(link("NoSuchTable", new String[] {"ID"}));
    // The model has no table of this name, so the query must throw SQLException.
    try {
      ((ObjectStatement) con.createStatement()).executeQuery(links);
      fail("queried a table the model does not have");
    } catch (SQLException e) {
    }
    con.close();
  }

  /** the data engine gives the rows of a demand query on the driver, copied to its pool and as a fast pass */
  @Test(timeout = 60000)
  public void engineGivesTheRowsOfADemandQuery() throws Exception {
    File cat = new File(dir, "shop.cat");
    // The catalog file is written into the model directory and is deleted in the finally block.
    JetUUniverse u = JetUUniverse.BuildDefaultUniverse(cat.getPath());
    JetUDatabase db = u.getDatabase();
    // A catalog connection through the object driver to URL, whose tables addTableViews then adds
    // to the catalog's database.
    db.addConnection(new JetUJDBCConnection("conn", "", URL, "", "", 0, ObjectDriver.class.getName()));
    u.addTableViews(null, db.getResourceName(), null, "%", 1);
    RptPsqlQuery q = new RptPsqlQuery(u);
    q.setUniverse(u, db.getResourceName());
    // The query selects NAME only. The business view bv maps a dimension to NAME, and the demand
    // query asks for it by that mapping name.
    q.addUFieldByName("NAME");
    JetUDemandQuery bv = new JetUDemandQuery("bv", q);
    db.addQuery(bv);
    BusinessLogic bl = new BusinessLogic();
    bv.setBL(bl);
    DataElementInfo name = (DataElementInfo) bl.getNewNode(bl, JBusinessLogic.DIMENSION);
    name.setRefMappingName("NAME");
    bl.addNode(bl.getName(), name);
    try {
      // Pass 0 reads with the fast pass off and pass 1 with it on. Each pass builds a fresh engine
      // and closes it after reading.
      for (int pass = 0; pass < 2; pass++) {
        JDataEngine engine = DataEngineFactory.createDataEngine();
        JDemandQuery dq = engine.createDemandQuery(1);
        dq.setCatalog(u);
        dq.setDataSourceName(db.getResourceName());
        dq.setQueryName("bv");
        dq.setMappingNames(new String[] {"NAME"});
        dq.setParameterValues(new ParameterValueList());
        SpecialFields special = new SpecialFields();
        // The modified date and time are both set from 0 milliseconds.
        special.setModifiedDate(new DbDate(new java.sql.Date(0L)));
        special.setModifiedTime(new DbTime(new java.sql.Time(0L)));
        dq.setSpecialFields(special);
        RawDataQueryOption option = new RawDataQueryOption();
        option.setSingleThread(true);
        option.setFastPass(pass == 1);
        dq.setOption(option);
        dq.setJavaFormula(new JavaFormulaImpl());
        engine.prepareQuery(new JQuery[] {dq});
        // Result set 1 matches the number passed to createDemandQuery. The message names the pass
        // that failed.
        assertEquals("fast pass " + (pass == 1), "[Ann, Bob, Cy]", rows(engine.getResultSet(1)).toString());
        engine.close();
      }
    } finally {
      cat.delete();
    }
  }
}
