/*
 * Writes a report object tree as text, in which each object lists only the properties that differ
 * from a freshly built default object of the same class, followed by its children in order. The
 * command-line entry runs an environment check. It then calls convert, which reads the named file
 * with JetCReader, fixes the instance name and catalog name, and calls the stream form of save.
 * Both save forms write the same fixed first line and a class header, then hand the body to
 * canWrite. canWrite recurses through containers and uses helpers to lay out long string values.
 */
package jet.jetc;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.ReportEnv;
import jet.controls.JetBytes;
import jet.controls.JetChangeBy;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetImgVector;
import jet.controls.JetMappingTable;
import jet.controls.JetMultiSel;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.report.JetLink;
import jet.report.JetRTFProperty;
import jet.report.JetRptReportPanel;
import jet.report.JetRptTextObject;
import jet.universe.JetUFormula;

import timer.Clocker;

public class ReportSaver {
    private static JRLogger logger = JRLogger.getLogger(ReportSaver.class.getName());

    /**
     * Accepts either one argument, the input file, or three in the form input -o output; any other
     * argument shape does nothing after the environment check.
     */
    public static void main(String[] args) {
        try {
            Object stamp = new Object();
            Properties properties = System.getProperties();
            String reportHome = (String)properties.get("reporthome");
            // ReportEnv.checkEnv gets the stamp object and the reporthome system property. Its
            // first result must equal a value derived from the stamp's hash code; otherwise its
            // second result is printed and nothing is converted.
            Object[] result = ReportEnv.checkEnv(stamp, reportHome, 0);
            int code = ((Integer)result[0]).intValue();
            int id = stamp.hashCode() % 126342217 + 126344669;
            if (code != id) {
                System.out.println(result[1]);
                return;
            }
            // System.exit is called only when a file was converted; with unusable arguments main
            // simply returns.
            if (convert(args))
                System.exit(0);
        } catch (ReadFailureException e) {
            if (logger.isErrorEnabled()) ;
            // Read and I/O failures are logged, and main then ends without calling System.exit.
            logger.error("", e);
        } catch (FileNotFoundException e) {
            if (logger.isErrorEnabled()) ;
            logger.error("", e);
        } catch (IOException e) {
            if (logger.isErrorEnabled()) ;
            logger.error("", e);
        }
    }


    /**
     * The steps of main after the licence check: converts the input file the arguments name to
     * text; true when it was converted.
     */
    static boolean convert(String[] args) throws ReadFailureException, IOException {
        String output = null;
        String input = null;
        // Only the exact forms input -o output and a single input are accepted; for example, three
        // arguments whose second word is not -o leave input null and the method returns false.
        if (args.length == 3 && args[1].equals("-o")) {
            output = args[2];
            input = args[0];
        } else if (args.length == 1) {
            input = args[0];
        }
        if (input != null) {
            Clocker clock = new Clocker();
            JetCReader reader = new JetCReader();
            // read as the designer reads a report: its objects get their editable properties
            reader.setEditable();
            // args[0] is the input in both accepted forms, so it is read directly here.
            JetObject jetObject = reader.read(args[0]);
            // The universe name read from the same file, if there is one, is copied into the
            // CatalogName property further down.
            String catalogName = reader.getUniverseName(args[0]);
            // The clock times the read, then is reset so that the later output covers only the
            // write.
            clock.output(">>>> read time ");
            clock.reset();
            // createNamingSystem is called only for JetRootable results.
            if (jetObject instanceof JetRootable) {
                jetObject.createNamingSystem();
            }
            OutputStream stream;
            // Without -o, the text goes to standard output.
            if (output == null) {
                stream = System.out;
            } else {
                stream = new FileOutputStream(output);
            }
            // A non-root object takes its instance name from the output file name, or from the
            // input name when writing to standard output, cut at the first dot: report.v1.rpt
            // gives report. A name starting with a dot is kept whole, because the index must be
            // above zero.
            if (!(jetObject instanceof JetRootable)) {
                String path = output == null ? input : output;
                String strInstanceName = new File(path).getName();
                int i = strInstanceName.indexOf(".");
                if (i > 0) {
                    strInstanceName = strInstanceName.substring(0, i);
                }
                jetObject.setInstName(strInstanceName);
            } else {
                // A root object keeps its own instance name and is only cut at its first dot when
                // that dot is not the first character.
                String instName = jetObject.getInstName();
                int i = instName.indexOf(".");
                if (i > 0) {
                    instName = instName.substring(0, i);
                    jetObject.setInstName(instName);
                }
            }
            // The catalog name is set only when the reader found one and the object has a
            // CatalogName property.
            if (catalogName != null) {
                JetProperty catalogNameProp = jetObject.nameToProperty("CatalogName");
                if (catalogNameProp != null) {
                    catalogNameProp.set(catalogName);
                }
            }
            // The instance name fixed above becomes the class name in the header.
            save(jetObject, stream, jetObject.getInstName());
            clock.output(">>> output time");
            // Only a stream opened for -o is closed here.
            if (!stream.equals(System.out)) {
                stream.close();
            }
            return true;
        }
        return false;
    }

    /**
     * canWrite indents four spaces per level, while the two formatters below build their own
     * prefixes in three-space steps.
     */
    private static void indent(PrintWriter w, int indentLevel) {
        for (int i = 0; i < indentLevel; i++) {
            w.print("    ");
        }
    }

    /**
     * Writes to any stream and always adds an extends clause naming the object's runtime class.
     * Closing the PrintWriter at the end also closes the stream it wraps.
     */
    public static void save(JetObject jetObject, OutputStream os, String className) {
        PrintWriter writer = new PrintWriter(os);
        // Both save forms write this fixed first line before the class header.
        writer.println("65553");
        writer.println("class " + className + " extends " +
                jetObject.getClass().getName() + " {");
        // Level 0 with false writes the root's properties straight inside the class braces, with
        // no declare line of its own.
        canWrite(writer, jetObject, 0, false);
        writer.println("}");
        writer.close();
    }

    /**
     * Writes the object to path plus instName, adding .rpt unless the name already ends with it in
     * any letter case, and returns that file name without the path. path is joined by plain
     * concatenation, so it needs its own trailing separator: path /r/ and instName Sales write
     * /r/Sales.rpt and return Sales.rpt.
     */
    public static String save(JetObject jetObject, String path, String instName) throws WriteFailureException {
        String strFileName = instName + (instName.toLowerCase().endsWith(".rpt") ? "" : ".rpt");
        File output = new File(path + strFileName);
        String className;
        // The existence check is on the file that is written, path + the name with ".rpt".
        if (output.exists()) {
            // A read-only existing file raises error 200023 with the full path; a writable one is
            // deleted before the new one is opened.
            if (!output.canWrite()) {
                String[] messageParameters = new String[]{path + strFileName};
                throw new WriteFailureException(200023, messageParameters, null);
            } else {
                output.delete();
            }
        }
        PrintWriter writer = null;
        try {
            // A failure to open the file becomes error 200027, carrying the path and the cause
            // message.
            writer = new PrintWriter(new FileOutputStream(path + strFileName));
        } catch (FileNotFoundException e) {
            String[] messageParameters = new String[]{path + strFileName, e.getMessage()};
            throw new WriteFailureException(200027, messageParameters, null);
        }
        // The class name is the file name cut at its first dot, so Sales.v2.rpt gives class Sales.
        className = output.getName();
        int index = className.indexOf(".");
        if (index != -1) {
            className = className.substring(0, index);
        }
        writer.println("65553");
        String strSuper = " extends " + jetObject.getClass().getName();
        // Report panels get no extends clause; every other class names its runtime class after
        // extends.
        if (jetObject instanceof JetRptReportPanel) {
            strSuper = "";
        }
        writer.println("class " + className + strSuper + " {");
        canWrite(writer, jetObject, 0, false);
        writer.println("}");
        writer.close();
        return strFileName;
    }

    /**
     * Returns true when the name is a plain identifier: an ASCII letter or underscore, then only
     * letters, digits or underscores. For example, Text_1 passes, while 1Text and my-box do not.
     */
    private static boolean isIden(String name) {
        if ((name.charAt(0) >= 'a') && (name.charAt(0) <= 'z') ||
                (name.charAt(0) >= 'A') && (name.charAt(0) <= 'Z') ||
                (name.charAt(0) == '_')) {
            for (int i = 1; i < name.length(); i++) {
                if ((name.charAt(i) >= 'a') && (name.charAt(i) <= 'z') ||
                        (name.charAt(i) >= 'A') && (name.charAt(i) <= 'Z') ||
                        (name.charAt(i) == '_') ||
                        (name.charAt(i) >= '0') && (name.charAt(i) <= '9')) {
                } else {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes one object's body. For a child (bContainable true), it first opens a declare block
     * with the class and instance name. It then writes set lines for the properties that need
     * them, recurses into the children one level deeper, and closes the block with };.
     */
    private static void canWrite(PrintWriter w, JetObject jetObject, int indentLevel,
                                 boolean bContainable) {
        if (bContainable) {
            indent(w, indentLevel);
            String instName = jetObject.getInstName();
            // Names that are not plain identifiers are wrapped in double quotes, so my box is
            // written quoted.
            if (!isIden(instName)) {
                instName = "\"" + instName + "\"";
            }
            w.println("declare " + jetObject.getClass().getName() + " " +
                    instName + " = {");
        }
        JetObject defaultObject = null;
        try {
            // The default object comes from the no-argument constructor and is made editable, like
            // the objects the reader builds, so that both hold the same property set for
            // comparison.
            defaultObject = (JetObject) jetObject.getClass().newInstance();
            defaultObject.setEditable();
        } catch (InstantiationException e) {
            if (logger.isErrorEnabled()) ;
            logger.error("", e);
        } catch (IllegalAccessException e) {
            if (logger.isErrorEnabled()) ;
            logger.error("", e);
        }
        Hashtable ht = defaultObject.getProperties();
        // The set lines follow the Hashtable's key order, which is not the order in which the
        // properties were declared.
        Enumeration keys = ht.keys();
        JetProperty property, defaultProperty;
        while (keys.hasMoreElements()) {
            String propName = (String) keys.nextElement();
            property = (JetProperty) jetObject.nameToProperty(propName);
            defaultProperty = (JetProperty) defaultObject.nameToProperty(propName);
            // currentState is never written.
            if (propName.equalsIgnoreCase("currentState")) {
                continue;
            }
            // When any of the three change-by flags is set, the property is written as a quoted
            // string of $$ followed by saveFullChangeBy(), with no comparison against the default.
            if (property.isChangeByOther() || property.isChagneByFmtt() || property.isChangeByBL()) {
                indent(w, indentLevel + 1);
                w.print("set " + propName + " = ");
                w.println("\"$$" + property.saveFullChangeBy() + "\";");
                continue;
            }
            // Reference properties, judged by the default's type, are always written quoted from
            // their toString, with no comparison against the default.
            if (defaultProperty instanceof JetReference) {
                indent(w, indentLevel + 1);
                w.print("set " + propName + " = ");
                w.println("\"" + property + "\";");
                continue;
            }
            String propValue = property.toUnitString();
            // A change-by property with no unit string is skipped.
            if ((property instanceof JetChangeBy) && (propValue == null)) {
                continue;
            }
            // Formula-info properties are always written quoted, without the default comparison.
            if (property instanceof FormulaInfo) {
                indent(w, indentLevel + 1);
                w.println("set " + propName + " = \"" + propValue + "\";");
                continue;
            }
            // Any other property is skipped when a string has no value, or when its unit string
            // equals the default's. A default whose unit string is null never matches, so the
            // value is written.
            if (((property instanceof JetString) && (property.toString() == null))
                    || (((defaultProperty.toUnitString() != null) && propValue.equals(defaultProperty.toUnitString())))) {
                continue;
            }
            indent(w, indentLevel + 1);
            w.print("set " + propName + " = ");
            // These types are written as quoted strings. All other types are written bare, so
            // their unit string must be non-null, or an Error stops the save.
            if ((property instanceof JetString)
                    || (property instanceof JetColor)
                    || (property instanceof JetRTFProperty)
                    || (property instanceof JetEnumeration)
                    || (property instanceof JetVector)
                    || (property instanceof JetMultiSel)
                    || (property instanceof JetReferences)
                    || (property instanceof JetBytes)
                    || (property instanceof JetImgVector)
                    || (property instanceof JetLink)
                    || (property instanceof JetMappingTable)) {
                // Formula expressions of JetRptFormula and JetUFormula objects become one quoted
                // string per line. RTF text of a text object is split into quoted chunks of 80
                // characters.
                if (((jetObject instanceof JetRptFormula) && (propName.equals("Expression")))
                        ) {
                    String formattedValue = formatMultiLine(propValue, indentLevel);
                    w.println(formattedValue + ";");
                } else if (((jetObject instanceof JetRptTextObject) && (propName.equals("RTFProperty")))
                        ) {
                    String formattedValue = formatWrapped(propValue, indentLevel);
                    w.println(formattedValue + ";");
                } else if (((jetObject instanceof JetUFormula) && (propName.equals("Expression")))
                        ) {
                    String formattedValue = formatMultiLine(propValue, indentLevel);
                    w.println(formattedValue + ";");
                } else {
                    w.println("\"" + propValue + "\"" + ";");
                }
            } else {
                if (propValue == null) {
                    throw new Error("no value of prop: " + propName);
                }
                w.println(propValue + ";");
            }
        }
        // Children are written only after all of the object's own properties, each as a nested
        // declare block; children that are not JetObjects are skipped.
        if (jetObject instanceof JetContainable) {
            Vector childs = ((JetContainable) jetObject).getChildren();
            Enumeration enume = childs.elements();
            while (enume.hasMoreElements()) {
                Object o = enume.nextElement();
                if (o instanceof JetObject) {
                    canWrite(w, (JetObject) o, indentLevel + 1, true);
                }
            }
        }
        if (bContainable) {
            indent(w, indentLevel);
            w.println("};");
        }
    }

    /**
     * Turns text into one quoted string per line, each ending in a literal \n escape and followed
     * by a newline and a prefix of indentLevel + 3 three-space steps (nine spaces at level 0). Any
     * run of CR and LF characters separates lines, so empty lines are dropped: a, two line breaks,
     * then b gives two strings, a\n and b\n.
     */
    private static String formatMultiLine(String str, int indentLevel) {
        String prefix = "";
        for (int i = 0; i < indentLevel + 3; i++) {
            prefix = prefix + "   ";
        }
        String value = "";
        if (str == null) return "";
        StringTokenizer stNewLine = new StringTokenizer(str, "\r\n");
        try {
            while (stNewLine.hasMoreTokens()) {
                // Each piece ends with a newline and the prefix, so the semicolon the caller
                // appends lands on its own indented line.
                value += new StringBuffer().append('\"').append(stNewLine.nextToken()).append("\\n").
                        append('\"').append('\n').append(prefix).toString();

            }
        } catch (NoSuchElementException e) {
            JRLog.trace(6, 6200000, e);
        }
        return value;
    }

    // Splits the value into quoted chunks of 80 characters, one per line.
    private static String formatWrapped(String str, int indentLevel) {
        if (str == null) return "";
        String prefix = "";
        for (int i = 0; i < indentLevel + 3; i++) {
            prefix = prefix + "   ";
        }
        String value = "";
        int len = 80;
        // A 170-character value gives chunks of 80, 80 and 10. A value of exactly 80 characters
        // stays one chunk, because the loop needs more than 80. Unlike formatMultiLine, no \n
        // escape is added.
        while (str.length() > len) {
            String subStr = str.substring(0, len);
            value += new StringBuffer().append('\"').append(subStr).append("\"").
                    append('\n').append(prefix).toString();
            str = str.substring(len);
        }
        value += new StringBuffer().append('\"').append(str).append("\"").
                append('\n').append(prefix).toString();
        return value;
    }

}
