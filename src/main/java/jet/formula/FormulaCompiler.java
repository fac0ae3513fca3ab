/*
 * Turns a Vector of report formulas into a generated Java source file, compiles it with an
 * external javac process, and loads compiled formula classes from bytes. compileFormulas runs
 * translate, which writes the source into the temporary directory through FormulatoJava. It then
 * runs compileJava, which finds javac, builds a classpath from the classes the formulas reference
 * plus the filtered runtime classpath, and starts the compiler. translate and checkFormulas both
 * parse the formulas up to twice and keep only second-pass syntax errors. After translation the
 * listener, if set, receives those errors.
 */
package jet.formula;

import com.mirevo.util.loader.DynamicClassManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import jet.ReportEnv;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.log.JRLogger;
import jet.universe.exception.LoadJavaFormulaException;
import jet.util.FullClassPath;

public class FormulaCompiler {
    private static JRLogger log;
    /**
     * May be null; translate then skips the translateComplete callback.
     */
    protected FormulaCompilerListener compilerListener;
    /**
     * Prefixed directly to the class name with no separator inserted. A null temporary path
     * becomes "", which places the generated file in the process working directory.
     */
    protected String tmpDir = null;
    
    static {
        log = JRLogger.getLogger(FormulaCompiler.class.getName());
    }
    
    public FormulaCompiler(final FormulaCompilerListener compilerListener) {
        this.compilerListener = compilerListener;
        this.tmpDir = ReportEnv.temporaryPath;
        this.tmpDir = ((this.tmpDir == null) ? "" : this.tmpDir);
    }
    
    /**
     * Returns the path of the written .java file, or null if the file cannot be opened or does not
     * exist after writing. Syntax errors do not stop it: they go to the listener and the path is
     * still returned.
     */
    protected String translate(final Vector formulas, final String javaClass, final VarsTable varTable) {
        assert this.tmpDir != null : "tmpDir should not be null";
        final String fName = this.tmpDir + javaClass + ".java";
        final Vector error = new Vector();
        PrintStream printStream = null;
        try {
            printStream = new PrintStream(new FileOutputStream(fName));
        }
        catch (FileNotFoundException e) {
            FormulaCompiler.log.error((Object)("Can not open printStream: " + fName), (Throwable)e);
            // This early return happens before the listener is notified, so no translateComplete
            // call is made.
            return null;
        }
        // The parser writes into printStream. FormulaClass runs before any formula is parsed and
        // CodeEnd runs last, which is the order their output reaches the file.
        final FormulatoJava parser = new FormulatoJava(javaClass, printStream);
        parser.FormulaClass();
        boolean pass0_pass1 = true;
        FormulaSyntaxErrorException e2 = null;
        // A syntax error in pass 0 only clears pass0_pass1, which forces a second parse of every
        // formula. Only pass-1 errors are kept. Example: if formula A fails in pass 0 and again in
        // pass 1, error holds one exception. If nothing fails in pass 0, the loop breaks after one
        // pass with error empty.
        for (int pass0_to_pass1 = 0; pass0_to_pass1 < 2; ++pass0_to_pass1) {
            for (int i = 0; i < formulas.size(); ++i) {
                final JetRptFormula formula = (JetRptFormula)formulas.elementAt(i);
                try {
                    formula.parseFormula(parser);
                }
                catch (FormulaSyntaxErrorException e3) {
                    if (pass0_to_pass1 == 0) {
                        pass0_pass1 = false;
                    }
                    else {
                        error.addElement(e3);
                    }
                }
            }
            if (pass0_pass1) {
                break;
            }
        }
        // The declarations and scheduling come after all parsing, so they see the state the parser
        // built from every formula.
        parser.declareVar(varTable);
        parser.declareField();
        parser.declareAggDesc();
        parser.declareTempVar(varTable);
        parser.schedule(formulas);
        parser.CodeEnd();
        // Closing flushes the stream before the existence check and before javac reads the file.
        printStream.close();
        if (this.compilerListener != null) {
            this.compilerListener.translateComplete(error);
        }
        final File file = new File(fName);
        if (!file.exists()) {
            return null;
        }
        return fName;
    }
    
    /**
     * Collects distinct, non-empty class names from refUDFClass of each successfully parsed
     * formula, in first-seen order. Example: ["A", "", "A", "b.C"] gives ["A", "b.C"]. Formulas
     * that failed to parse contribute nothing.
     */
    protected Vector parseRefUDFName(final Vector formulas) {
        final Vector refJavas = new Vector();
        for (int i = 0; i < formulas.size(); ++i) {
            final JetRptFormula formula = (JetRptFormula)formulas.elementAt(i);
            if (formula.isparsedOK()) {
                final Vector classes = formula.formulainfo.refUDFClass;
                for (int j = 0; j < classes.size(); ++j) {
                    final String className = (String)classes.elementAt(j);
                    if (!refJavas.contains(className) && className.length() > 0) {
                        refJavas.add(className);
                    }
                }
            }
        }
        return refJavas;
    }
    
    /**
     * Finds the classpath root, a jar file or a directory, from which classLoader loads classz.
     * Jar example: the path "file:/C:/x/y.jar!/a/B.class" has ':' at index 7, so it is cut to
     * "C:/x/y.jar!/a/B.class" and then up to '!' (33), giving "C:/x/y.jar". Directory example:
     * "/C:/cls/a/B.class" loses its leading slash, then the resource name, giving "C:/cls/".
     */
    protected String reflectClasspath(final ClassLoader classLoader, final Class classz) {
        final String resourceName = classz.getName().replace('.', '/') + ".class";
        final URL url = classLoader.getResource(resourceName);
        // URLDecoder turns escapes such as %20 back into characters so the result is usable as a
        // file path.
        String CP = URLDecoder.decode(url.getPath());
        final String protocol = url.getProtocol();
        if (protocol.equals("jar") || protocol.equals("wsjar") || protocol.equals("zip")) {
            if (CP.startsWith("file:")) {
                if (CP.charAt(7) == ':') {
                    CP = CP.substring(6);
                }
                else {
                    CP = CP.substring(5);
                }
            }
            return CP.substring(0, CP.indexOf(33)).replace('/', File.separatorChar);
        }
        if (CP.length() >= 3 && CP.charAt(0) == '/' && CP.charAt(2) == ':') {
            CP = CP.substring(1);
        }
        return CP.substring(0, CP.length() - resourceName.length()).replace('/', File.separatorChar);
    }
    
    /**
     * Returns true only when jarFile is an existing regular file that opens as a zip and has an
     * entry of exactly entryName. Any exception while opening or reading yields false.
     */
    private boolean containsEntry(final File jarFile, final String entryName) {
        if (jarFile.exists() && jarFile.isFile()) {
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(jarFile);
                final ZipEntry zipEntry = zipFile.getEntry(entryName);
                if (zipEntry != null) {
                    return true;
                }
                return false;
            }
            catch (ZipException zipException) {
                return false;
            }
            catch (IOException ioException) {
                return false;
            }
            catch (Throwable throwable) {
                return false;
            }
            finally {
                // The zip is closed on every path through the try. A failure to close is logged
                // only at debug level.
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    }
                    catch (Throwable t) {
                        if (FormulaCompiler.log.isDebugEnabled()) {
                            FormulaCompiler.log.debug((Object)t);
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Keeps each entry of the full classpath that is outside the JDK directory. A .zip or .jar is
     * kept only if it has an entry named exactly "jet", and any other entry, such as a directory,
     * is kept as is. Each kept entry is followed by the path separator, so a non-empty result ends
     * with one.
     */
    protected String filterClassPath() {
        String result = "";
        final String javahome = System.getProperty("java.home");
        String CP = FullClassPath.getFullClassPath();
        final StringTokenizer st = new StringTokenizer(CP, File.pathSeparator);
        while (st.hasMoreTokens()) {
            final String testFile = st.nextToken();
            // Entries under the JDK install are skipped. A java.home ending in "jre" has its last
            // 4 characters cut, for example ".../jdk/jre" becomes ".../jdk"; otherwise java.home
            // itself is used.
            if (!testFile.startsWith(javahome.endsWith("jre") ? javahome.substring(0, javahome.length() - 4) : javahome)) {
                if (testFile.endsWith(".zip") || testFile.endsWith(".jar")) {
                    final File zipFile = new File(testFile);
                    if (zipFile.exists() && zipFile.isFile() && this.containsEntry(zipFile, "jet")) {
                        result += testFile;
                        result += File.pathSeparator;
                    }
                }
                else {
                    result += testFile;
                    result += File.pathSeparator;
                }
            }
        }
        return result;
    }
    
    /**
     * Builds the javac classpath in this order: the DynamicClassManager resources for the
     * referenced classes, their reflected locations, the resources for three fixed classes, and
     * then filterClassPath. Pieces are joined with the path separator unless the result already
     * ends with one. Because result starts as "", the first piece gets a leading separator.
     */
    protected String constructClassPath(final Vector refJavas) {
        String result = "";
        final String[] theClass = new String[refJavas.size()];
        for (int i = 0; i < refJavas.size(); ++i) {
            final String className = (String)refJavas.elementAt(i);
            // A name with no '.' (46) is taken as relative to jet.formula.javaformula. For
            // example, "MyUdf" becomes "jet.formula.javaformula.MyUdf".
            if (className.indexOf(46) < 0) {
                theClass[i] = "jet.formula.javaformula." + className;
            }
            else {
                theClass[i] = className;
            }
        }
        final DynamicClassManager dcm = DynamicClassManager.getInstance();
        final String[] resourceName = dcm.getResourceName(theClass);
        for (int i = 0; i < resourceName.length; ++i) {
            if (result.endsWith(File.pathSeparator)) {
                result += resourceName[i];
            }
            else {
                result = result + File.pathSeparator + resourceName[i];
            }
        }
        for (int i = 0; i < refJavas.size(); ++i) {
            try {
                // theClass[i] lines up with refJavas[i]. A class that cannot be loaded is logged
                // and left out, and the remaining classes are still processed.
                final Class classz = Class.forName(theClass[i]);
                final String resourcePath = this.reflectClasspath(classz.getClassLoader(), classz);
                if (result.endsWith(File.pathSeparator)) {
                    result += resourcePath;
                }
                else {
                    result = result + File.pathSeparator + resourcePath;
                }
            }
            catch (ClassNotFoundException ex) {
                if (FormulaCompiler.log.isErrorEnabled()) {
                    FormulaCompiler.log.error((Object)ex);
                }
            }
        }
        // These three classes are added whatever the formulas reference.
        final String[] theClass2 = { "jet.formula.FormulaClassLoader", "jet.util.FullClassPath", "jet.connect.DbQuery" };
        final String[] resouceName2 = dcm.getResourceName(theClass2);
        for (int j = 0; j < resouceName2.length; ++j) {
            if (result.endsWith(File.pathSeparator)) {
                result += resouceName2[j];
            }
            else {
                result = result + File.pathSeparator + resouceName2[j];
            }
        }
        String CP;
        if (result.endsWith(File.pathSeparator)) {
            CP = result + this.filterClassPath();
        }
        else {
            CP = result + File.pathSeparator + this.filterClassPath();
        }
        return CP;
    }
    
    /**
     * Depth-first search under CP for the first file whose name before the first '.' equals
     * "javac", ignoring case. It matches "javac.exe" or "JAVAC.EXE". Names with no dot or a
     * leading dot (indexOf <= 0) are skipped, so a bare "javac" is not matched. Returns null when
     * nothing is found.
     */
    protected String scanDir4Javac(String CP) {
        if (!CP.endsWith(File.separator)) {
            CP += File.separator;
        }
        final String[] list = new File(CP).list();
        for (int i = 0; i < list.length; ++i) {
            final String fName = list[i];
            final File tempFile = new File(CP + fName);
            if (tempFile.isDirectory()) {
                final String result = this.scanDir4Javac(tempFile.getAbsolutePath());
                if (result != null) {
                    return result;
                }
            }
            else {
                if (fName.indexOf(46) <= 0) {
                    continue;
                }
                if (fName.substring(0, fName.indexOf(46)).equalsIgnoreCase("javac")) {
                    return CP + fName;
                }
            }
        }
        return null;
    }
    
    /**
     * Only computes a path and does not check that javac exists there. Example: java.home
     * "/opt/jdk/jre" gives "/opt/jdk/bin/javac". java.home "/usr/lib/jvm/java-11/x" is cut after
     * the first "java", giving "/usr/lib/jvm/java/bin/javac".
     */
    protected String scan4Javac() {
        String javacPath = null;
        final String javahome = System.getProperty("java.home");
        String binLocation = "";
        if (FormulaCompiler.log.isDebugEnabled()) {
            FormulaCompiler.log.info((Object)("scan4Javac #1: java.home = " + javahome));
        }
        // Works out the bin directory from java.home. ".../jre" maps to sibling ".../bin/".
        // Otherwise the path is cut right after the first "java" in it. A java.home with no "java"
        // in it gives null. A java.home with its own bin/javac (a JDK with no jre folder) gives its bin.
        if (!javahome.endsWith("java") && !new File(javahome, "bin" + File.separator + "javac").exists()) {
            try {
                if (javahome.endsWith("jre")) {
                    final int lastIndex = javahome.length() - 3;
                    binLocation = javahome.substring(0, lastIndex) + "bin" + File.separator;
                }
                else {
                    if (javahome.indexOf("java") == -1) {
                        if (FormulaCompiler.log.isDebugEnabled()) {
                            FormulaCompiler.log.info((Object)"scan4Javac #2: Java Home get error.");
                        }
                        throw new Exception("Java Home get error");
                    }
                    final int lastIndex = javahome.indexOf("java") + 4;
                    binLocation = javahome.substring(0, lastIndex) + File.separator + "bin" + File.separator;
                }
            }
            catch (Exception e) {
                FormulaCompiler.log.error((Object)e);
                return null;
            }
        }
        else {
            binLocation = javahome + File.separator + "bin" + File.separator;
        }
        javacPath = binLocation + "javac";
        if (FormulaCompiler.log.isDebugEnabled()) {
            FormulaCompiler.log.info((Object)("scan4Javac #3: javacPath = " + javacPath));
        }
        return javacPath;
    }
    
    /**
     * Returns the path of the compiled .class file or null. The javac_path system property, when
     * set, takes priority over scan4Javac. The classpath is built from the UDF classes that the
     * given formulas reference.
     */
    protected String compileJava(final String javaFile, final Vector refJavaClass) {
        String command_javac = System.getProperty("javac_path");
        if (command_javac == null) {
            command_javac = this.scan4Javac();
        }
        if (command_javac == null) {
            FormulaCompiler.log.error((Object)"Unable to find command line compiler 'javac'.");
            return null;
        }
        final String classpath = this.constructClassPath(this.parseRefUDFName(refJavaClass));
        Process process = null;
        // Compiled for the 1.8 source and target levels, the oldest that current JDKs accept.
        final String[] command_arguments = { command_javac, "-source", "1.8", "-target", "1.8", "-nowarn", "-classpath", classpath, javaFile };
        if (FormulaCompiler.log.isDebugEnabled()) {
            String cmdLine = "The compile cmd:";
            for (int i = 0; i < command_arguments.length; ++i) {
                cmdLine = cmdLine + " " + command_arguments[i];
            }
            FormulaCompiler.log.debug((Object)cmdLine);
        }
        String classFile = null;
        try {
            // exec with an argument array passes each element as one argument, so a classpath
            // containing spaces stays a single argument.
            process = Runtime.getRuntime().exec(command_arguments);
            // stderr and stdout are drained on their own threads so javac does not stall on a full
            // pipe before waitFor returns.
            final StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), true);
            final StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(), false);
            errorGobbler.start();
            outputGobbler.start();
            final int retVal = process.waitFor();
            FormulaCompiler.log.info((Object)("Compiling process returns: " + retVal));
            // Success needs a zero exit code and the .class file next to the source.
            classFile = javaFile.substring(0, javaFile.indexOf(".java")) + ".class";
            final File tmp = new File(classFile);
            if (retVal != 0 || !tmp.exists()) {
                classFile = null;
            }
        }
        catch (Exception e) {
            FormulaCompiler.log.error((Object)"Get exception when compiling java: ", (Throwable)e);
            classFile = null;
        }
        return classFile;
    }
    
    /**
     * Same as the VarsTable overload, using the container's global variable table.
     */
    public String compileFormulas(final Vector formulas, final String formulaClassName, final FormulaContainer formulaContainer) {
        return this.compileFormulas(formulas, formulaClassName, formulaContainer.getGVarTable());
    }
    
    /**
     * Only a failed translation stops before compiling; formula syntax errors reported to the
     * listener do not.
     */
    public String compileFormulas(final Vector formulas, final String formulaClassName, final VarsTable globalVarTable) {
        String classFile = null;
        final String javaFile = this.translate(formulas, formulaClassName, globalVarTable);
        if (javaFile == null) {
            FormulaCompiler.log.error((Object)("==##==> the java file is null"));
            return null;
        }
        classFile = this.compileJava(javaFile, formulas);
        return classFile;
    }
    
    /**
     * Runs the same two-pass parse as translate, with a parser given the name "tempClass" and a
     * null stream. No declarations or code end are emitted. Throws ParseFormulaFailedException
     * carrying every second-pass syntax error, and returns normally when there are none.
     */
    public void checkFormulas(final Vector formulas) throws ParseFormulaFailedException {
        final FormulatoJava parser = new FormulatoJava("tempClass", null);
        final Vector error = new Vector();
        boolean pass0_pass1 = true;
        FormulaSyntaxErrorException e2 = null;
        for (int pass0_to_pass1 = 0; pass0_to_pass1 < 2; ++pass0_to_pass1) {
            for (int i = 0; i < formulas.size(); ++i) {
                final JetRptFormula formula = (JetRptFormula)formulas.elementAt(i);
                try {
                    formula.parseFormula(parser);
                }
                catch (FormulaSyntaxErrorException e3) {
                    if (pass0_to_pass1 == 0) {
                        pass0_pass1 = false;
                    }
                    else {
                        error.addElement(e3);
                    }
                }
            }
            if (pass0_pass1) {
                break;
            }
        }
        if (error.size() > 0) {
            throw new ParseFormulaFailedException(error);
        }
    }
    
    /**
     * Defines the class from aClassBytes through DynamicClassManager and creates an instance with
     * its no-argument constructor. A NoClassDefFoundError during instantiation is logged and
     * rethrown as LoadJavaFormulaException code 1, with the error as its cause.
     */
    public Object loadJavaFormula(final String javaFormulaName, final byte[] aClassBytes) throws InstantiationException, IllegalAccessException, ClassNotFoundException, LoadJavaFormulaException {
        final DynamicClassManager dynamicClassMgr = DynamicClassManager.getInstance();
        final Class javaClass = dynamicClassMgr.bytesToClass(javaFormulaName, aClassBytes);
        try {
            return javaClass.newInstance();
        }
        catch (NoClassDefFoundError e2) {
            FormulaCompiler.log.error((Object)e2);
            final LoadJavaFormulaException fe = new LoadJavaFormulaException(1);
            fe.initCause(e2);
            throw fe;
        }
    }
}
