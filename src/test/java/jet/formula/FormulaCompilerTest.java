package jet.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import jet.ReportEnv;
import jet.connect.DbNumber;
import jet.formula.formulaExecutor.FormulaContainerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * R3: FormulaCompiler writes the formulas as a Java class, compiles it with the JDK's javac, and
 * the loaded class gives the same values as the interpreted formulas.
 */
public class FormulaCompilerTest {

    private File dir;
    private String savedTemp;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("fmlc").toFile();
        savedTemp = ReportEnv.temporaryPath;
        ReportEnv.temporaryPath = dir.getPath() + File.separator;
        System.setProperty("javac_path", System.getProperty("java.home") + File.separator + "bin"
                + File.separator + "javac");
    }

    @After
    public void tearDown() {
        ReportEnv.temporaryPath = savedTemp;
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            files[i].delete();
        dir.delete();
    }

    @Test
    public void compiledFormulasGiveTheInterpretedValues() throws Exception {
        FormulaContainerImpl container = new FormulaContainerImpl();
        JetRptFormula price = new JetRptFormula("Price", "2.5 * 4 + 1", container);
        JetRptFormula total = new JetRptFormula("Total", "@\"Price\" * 2", container);
        JetRptFormula name = new JetRptFormula("Name", "UpperCase(\"ab\") + \"c\"", container);
        container.addFormula("Price", "2.5 * 4 + 1");
        Vector formulas = new Vector();
        formulas.add(price);
        formulas.add(total);
        formulas.add(name);

        FormulaCompiler compiler = new FormulaCompiler(null);
        String classFile = compiler.compileFormulas(formulas, "RptR3", container);
        assertNotNull("javac made no class", classFile);

        byte[] bytes = Files.readAllBytes(new File(classFile).toPath());
        ExecutableJavaFormula jf = (ExecutableJavaFormula) compiler.loadJavaFormula(
                "jet.formula.javaformula.RptR3", bytes);
        jf.setCurrentExecutingFormula(price);
        assertEquals(11.0, ((DbNumber) jf.schedule(price.formulainfo.callee)).doubleValue(), 0.0);
        assertEquals(22.0, ((DbNumber) jf.schedule(total.formulainfo.callee)).doubleValue(), 0.0);
        assertEquals("ABc", jf.schedule(name.formulainfo.callee).toString());
        assertEquals(22.0, ((DbNumber) container.executeFormulaByExp("@\"Price\" * 2")).doubleValue(), 0.0);
    }
}
