/*
 * Compiles report formulas into one Java class with FormulaCompiler, loads that class from its
 * bytes, and checks that schedule, given each formula's callee, returns the values the formulas
 * define. The formulas cover arithmetic, references to other formulas, string functions, record
 * fields, parameters, loops, select, non-ASCII names and unary plus. Before each schedule call,
 * the formula is made current, and the record or parameter table it reads is supplied first. Setup
 * points the report home at a fresh temporary folder and teardown restores it. Two further tests
 * check the class path given to the compiler and the syntax check alone.
 */
package jet.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import java.sql.Types;

import jet.ReportEnvTest;
import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.exception.ParseFormulaFailedException;
import jet.formula.formulaExecutor.FormulaContainerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * R3: FormulaCompiler writes the formulas as a Java class, compiles it with the JDK's javac, and
 * the loaded class gives the same values as the interpreted formulas.
 */
public class FormulaCompilerTest {

    /**
     * Holds what useHome returned, so tearDown can hand it back to leaveHome.
     */
    private String[] saved;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new temporary folder as the report home; the previous settings come
        // back for restoring.
        saved = ReportEnvTest.useHome(Files.createTempDirectory("fmlc").toFile());
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so a failed test does not leave the temporary home set for
        // the next one.
        ReportEnvTest.leaveHome(saved);
    }

    @Test
    public void compiledFormulasGiveTheInterpretedValues() throws Exception {
        FormulaContainerImpl container = new FormulaContainerImpl();
        JetRptFormula price = new JetRptFormula("Price", "2.5 * 4 + 1", container);
        // Total refers to Price by name, so Price must be resolvable when Total is compiled.
        JetRptFormula total = new JetRptFormula("Total", "@\"Price\" * 2", container);
        JetRptFormula name = new JetRptFormula("Name", "UpperCase(\"ab\") + \"c\"", container);
        // Price is registered in the container so that references to it resolve, including the
        // interpreted run of the Total expression at the end.
        container.addFormula("Price", "2.5 * 4 + 1");
        Vector formulas = new Vector();
        formulas.add(price);
        formulas.add(total);
        formulas.add(name);

        FormulaCompiler compiler = new FormulaCompiler(null);
        // The path of the written class file comes back, and the assertion's message reports the
        // case where javac produced no class.
        String classFile = compiler.compileFormulas(formulas, "RptR3", container);
        assertNotNull("javac made no class", classFile);

        byte[] bytes = Files.readAllBytes(new File(classFile).toPath());
        // The class is loaded under the package jet.formula.javaformula and the class name that
        // was given to compileFormulas.
        ExecutableJavaFormula jf = (ExecutableJavaFormula) compiler.loadJavaFormula(
                "jet.formula.javaformula.RptR3", bytes);
        jf.setCurrentExecutingFormula(price);
        // Worked value: 2.5 * 4 + 1 = 11; Total then gives 11 * 2 = 22. callee selects which
        // compiled formula schedule runs.
        assertEquals(11.0, ((DbNumber) jf.schedule(price.formulainfo.callee)).doubleValue(), 0.0);
        assertEquals(22.0, ((DbNumber) jf.schedule(total.formulainfo.callee)).doubleValue(), 0.0);
        // UpperCase("ab") gives AB, and + joins the strings, giving ABc.
        assertEquals("ABc", jf.schedule(name.formulainfo.callee).toString());
        // The interpreted expression gives the same 22, tying the compiled result to the
        // interpreter's.
        assertEquals(22.0, ((DbNumber) container.executeFormulaByExp("@\"Price\" * 2")).doubleValue(), 0.0);
    }

    /**
     * A container whose formulas may read the record field AMOUNT.
     */
    private static class FieldContainer extends FormulaContainerImpl {
        /**
         * Declares AMOUNT as a DOUBLE column of width 15 with 2 decimals, the same descriptor the
         * records in these tests use; any other name gives null.
         */
        public DbColDesc getDbSQLType(String name) {
            return name.equalsIgnoreCase("AMOUNT") ? new DbColDesc("AMOUNT", Types.DOUBLE, 15, 2, 1, false) : null;
        }
    }

    @Test
    public void compiledFormulasReadFieldsBranchAndUseVariables() throws Exception {
        FieldContainer container = new FieldContainer();
        // Both @"AMOUNT" and @AMOUNT name the same field, and each branch of the if returns its
        // own string.
        JetRptFormula size = new JetRptFormula("Size",
                "if (@\"AMOUNT\" > 100) return \"big\"; else return \"small\";", container);
        JetRptFormula twice = new JetRptFormula("Twice",
                "number x = @AMOUNT; x = x * 2; x", container);
        JetRptFormula page = new JetRptFormula("Page", "PageNumber + 1", container);
        Vector formulas = new Vector();
        formulas.add(size);
        formulas.add(twice);
        formulas.add(page);
        FormulaCompiler compiler = new FormulaCompiler(null);
        String classFile = compiler.compileFormulas(formulas, "RptR3b", container);
        assertNotNull("javac made no class", classFile);
        ExecutableJavaFormula jf = (ExecutableJavaFormula) compiler.loadJavaFormula(
                "jet.formula.javaformula.RptR3b", Files.readAllBytes(new File(classFile).toPath()));

        DbColDesc amount = new DbColDesc("AMOUNT", Types.DOUBLE, 15, 2, 1, false);
        DbRecordModel model = new DbRecordModel(new DbColDesc[] { amount }, null);
        // The model's current record is filled in place, and the same object is handed to
        // setEnvironment.
        DbRecord rec = model.currentRecord;
        ((DbDouble) rec.getCell(0)).set(150);
        // The null flag is cleared so the formula reads 150 rather than a null cell.
        rec.getCell(0).bNull = false;
        jf.setEnvironment(rec);
        jf.setCurrentExecutingFormula(size);
        // 150 > 100 picks big; Twice then gives 150 * 2 = 300.
        assertEquals("big", jf.schedule(size.formulainfo.callee).toString());
        jf.setCurrentExecutingFormula(twice);
        assertEquals(300.0, ((DbNumber) jf.schedule(twice.formulainfo.callee)).doubleValue(), 0.0);
        // the engine gives PageNumber its value when it lays the page out (JREngineGroupsTest)
        assertEquals(true, page.useSysVars());
        ((DbDouble) rec.getCell(0)).set(20);
        // After the cell changes to 20, the record is set again and Size is made current again, so
        // the small branch runs.
        jf.setEnvironment(rec);
        jf.setCurrentExecutingFormula(size);
        assertEquals("small", jf.schedule(size.formulainfo.callee).toString());
    }

    /**
     * A container whose formulas may read the record field AMOUNT and the parameter pRate.
     */
    private static class ParamContainer extends FieldContainer {
        /**
         * Only pRate, in any letter case, is known as a parameter, with the formula type mapped
         * from SQL DOUBLE and marked PARFLD; any other name gives null.
         */
        public SymbolInfo getParameterType(String name) {
            return name.equalsIgnoreCase("pRate")
                    ? new SymbolInfo(name, null, DataTypeDef.SqlToFml(Types.DOUBLE, true), 1, SymbolInfo.PARFLD, 0, false)
                    : null;
        }
    }

    @Test
    public void compiledFormulasReadParametersByTheEnginesUpperCaseNames() throws Exception {
        ParamContainer container = new ParamContainer();
        JetRptFormula rated = new JetRptFormula("Rated", "@pRate * @AMOUNT", container);
        Vector formulas = new Vector();
        formulas.add(rated);
        FormulaCompiler compiler = new FormulaCompiler(null);
        String classFile = compiler.compileFormulas(formulas, "RptR3c", container);
        assertNotNull("javac made no class", classFile);
        ExecutableJavaFormula jf = (ExecutableJavaFormula) compiler.loadJavaFormula(
                "jet.formula.javaformula.RptR3c", Files.readAllBytes(new File(classFile).toPath()));
        DbColDesc amount = new DbColDesc("AMOUNT", Types.DOUBLE, 15, 2, 1, false);
        DbRecord rec = new DbRecordModel(new DbColDesc[] { amount }, null).currentRecord;
        ((DbDouble) rec.getCell(0)).set(150);
        rec.getCell(0).bNull = false;
        jf.setEnvironment(rec);
        java.util.Hashtable params = new java.util.Hashtable();
        DbDouble rate = new DbDouble();
        rate.set(3);
        rate.bNull = false;
        // The key is the upper-case PRATE while the formula writes pRate; the compiled class finds
        // the value under it, giving 3 * 150 = 450.
        params.put("PRATE", rate);
        jf.setParameters(params);
        jf.setCurrentExecutingFormula(rated);
        assertEquals(450.0, ((DbNumber) jf.schedule(rated.formulainfo.callee)).doubleValue(), 0.0);
    }

    @Test
    public void compiledLoopsSelectAndNumericIf() throws Exception {
        FormulaContainerImpl container = new FormulaContainerImpl();
        JetRptFormula sum = new JetRptFormula("Sum4",
                "integer s = 0; integer i; for (i = 1; i <= 4; i = i + 1) s = s + i; s", container);
        JetRptFormula twice = new JetRptFormula("Twice",
                "integer n = 1; while (n < 100) { n = n * 2; } n", container);
        JetRptFormula pick = new JetRptFormula("Pick",
                "integer k = 3; select (k) { case 1: \"one\"; case 2, 3: \"few\"; default: \"many\"; }", container);
        // The condition is constant and true, so the result is 1.5 and comes back as a DbNumber.
        JetRptFormula rate = new JetRptFormula("Rate", "if (2 > 1) return 1.5; else return 2.5;", container);
        Vector formulas = new Vector();
        formulas.add(sum);
        formulas.add(twice);
        formulas.add(pick);
        formulas.add(rate);
        FormulaCompiler compiler = new FormulaCompiler(null);
        String classFile = compiler.compileFormulas(formulas, "RptR3d", container);
        assertNotNull("javac made no class", classFile);
        ExecutableJavaFormula jf = (ExecutableJavaFormula) compiler.loadJavaFormula(
                "jet.formula.javaformula.RptR3d", Files.readAllBytes(new File(classFile).toPath()));
        jf.setCurrentExecutingFormula(sum);
        assertEquals(10, ((DbNumber) jf.schedule(sum.formulainfo.callee)).longValue());
        jf.setCurrentExecutingFormula(twice);
        assertEquals(128, ((DbNumber) jf.schedule(twice.formulainfo.callee)).longValue());
        jf.setCurrentExecutingFormula(pick);
        assertEquals("few", jf.schedule(pick.formulainfo.callee).toString());
        jf.setCurrentExecutingFormula(rate);
        assertEquals(1.5, ((DbNumber) jf.schedule(rate.formulainfo.callee)).doubleValue(), 0.0);
    }

    @Test
    public void compiledFormulasWithGreekNamesAndUnaryPlus() throws Exception {
        FormulaContainerImpl container = new FormulaContainerImpl();
        // The formula name starts with a Greek capital sigma, so it must pass through compiling
        // and referencing unchanged.
        JetRptFormula sigma = new JetRptFormula("\u03a3um", "1 + 2", container);
        JetRptFormula twice = new JetRptFormula("Twice", "@\"\u03a3um\" * 2", container);
        // Unary plus leaves x unchanged, so the result is 3.
        JetRptFormula plus = new JetRptFormula("Plus", "integer x = 3; +x", container);
        // Registered so that Twice's reference to it resolves, as with Price in the first test.
        container.addFormula("\u03a3um", "1 + 2");
        Vector formulas = new Vector();
        formulas.add(sigma);
        formulas.add(twice);
        formulas.add(plus);
        FormulaCompiler compiler = new FormulaCompiler(null);
        String classFile = compiler.compileFormulas(formulas, "RptR3e", container);
        assertNotNull("javac made no class", classFile);
        ExecutableJavaFormula jf = (ExecutableJavaFormula) compiler.loadJavaFormula(
                "jet.formula.javaformula.RptR3e", Files.readAllBytes(new File(classFile).toPath()));
        jf.setCurrentExecutingFormula(sigma);
        assertEquals(3, ((DbNumber) jf.schedule(sigma.formulainfo.callee)).longValue());
        jf.setCurrentExecutingFormula(twice);
        assertEquals(6, ((DbNumber) jf.schedule(twice.formulainfo.callee)).longValue());
        jf.setCurrentExecutingFormula(plus);
        assertEquals(3, ((DbNumber) jf.schedule(plus.formulainfo.callee)).longValue());
    }

    @Test
    public void aJdkBesideTheLibFolderKeepsTheLibJarsOnTheCompileClassPath() throws Exception {
        // An empty jar, holding only a jet/ directory entry, is placed in the lib folder.
        File jar = new File(jet.Env.libPath, "app.jar");
        jar.getParentFile().mkdirs();
        java.util.jar.JarOutputStream out = new java.util.jar.JarOutputStream(new java.io.FileOutputStream(jar));
        out.putNextEntry(new java.util.zip.ZipEntry("jet/"));
        out.close();
        String javaHome = System.getProperty("java.home");
        // java.home is pointed at a folder named jdk under lib's parent folder, so that folder
        // sits beside lib.
        System.setProperty("java.home", new File(jar.getParentFile().getParentFile(), "jdk").getPath());
        try {
            String cp = new FormulaCompiler(null).filterClassPath();
            // The jar's absolute path followed by the path separator must appear in the filtered
            // class path, showing the lib jar was kept.
            assertEquals(true, cp.indexOf(jar.getAbsolutePath() + File.pathSeparator) >= 0);
        } finally {
            // Restored in finally because java.home is a property of the whole JVM.
            System.setProperty("java.home", javaHome);
        }
    }

    @Test(expected = ParseFormulaFailedException.class)
    public void aSyntaxErrorStopsTheCheck() throws Exception {
        Vector formulas = new Vector();
        // "1 +" has no right operand, so checkFormulas throws the parse exception the test
        // expects.
        formulas.add(new JetRptFormula("Bad", "1 +", new FormulaContainerImpl()));
        new FormulaCompiler(null).checkFormulas(formulas);
    }
}
