/*
 * Parses a text file into a HashMap from name to value. Each line splits at '=' into a trimmed
 * name and an untrimmed value. Two backslashes before an '=' make it part of the name. A value
 * ending in one backslash continues onto the following lines, joined by newlines.
 */
package jet.ie;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class ParameterConvertor {
    public HashMap prepareFileValues(String fileName) throws IOException {
        HashMap map = new HashMap();

        try {
            BufferedReader in = new BufferedReader(new FileReader(fileName));
            StringBuffer stringToTokenize = new StringBuffer();
            String name = "";
            // The literal is two backslash characters, matched at the end of a name fragment.
            String delmiterStringForMultiLine = "\\\\";
            int nestedLevel = 0;

            String line;
            nextLine:
            while((line = in.readLine()) != null) {
                try {
                    // StringTokenizer drops empty tokens, so a==b yields name a and value b, a
                    // line with no '=' yields its whole text as name with an empty value, and a
                    // blank line adds nothing.
                    StringTokenizer tokenizer = new StringTokenizer(line, "=");

                    while(true) {
                        while(true) {
                            if (!tokenizer.hasMoreTokens()) {
                                continue nextLine;
                            }

                            String token = tokenizer.nextToken();
                            // Example: the line a\\=b=c (two backslashes) gives tokens a\\, b and
                            // c; the first becomes a= and the key ends up a=b with value c. A line
                            // ending in such a token carries the partial name over to the next
                            // line.
                            if (token.endsWith(delmiterStringForMultiLine)) {
                                String value = token.substring(0, token.length() - 2);
                                name = new StringBuffer(String.valueOf(name)).append(value).append('=').toString();
                            } else {
                                name = new StringBuffer(String.valueOf(name)).append(token).toString();
                                name = name.trim();
                                stringToTokenize.setLength(0);
                                if (tokenizer.hasMoreTokens()) {
                                    stringToTokenize.append(tokenizer.nextToken());

                                    // The remaining tokens are rejoined with '=', so k=x=y stores
                                    // x=y.
                                    while(tokenizer.hasMoreTokens()) {
                                        stringToTokenize.append('=').append(tokenizer.nextToken());
                                    }

                                    nestedLevel = stringToTokenize.length();
                                    // A one-character value such as "\" counts as a single
                                    // trailing backslash.
                                    if (stringToTokenize.charAt(nestedLevel - 1) == '\\' && (nestedLevel < 2 || stringToTokenize.charAt(nestedLevel - 2) != '\\')) {
                                        // The single trailing backslash is removed and following
                                        // lines are appended after a newline while they too end in
                                        // one backslash; k=a\ followed by b gives a, newline, b.
                                        stringToTokenize.setLength(nestedLevel - 1);

                                        while((line = in.readLine()) != null) {
                                            stringToTokenize.append('\n').append(line);
                                            nestedLevel = stringToTokenize.length();
                                            if (stringToTokenize.charAt(nestedLevel - 1) == '\\' && stringToTokenize.charAt(nestedLevel - 2) != '\\') {
                                                stringToTokenize.setLength(nestedLevel - 1);
                                            } else {
                                                // A doubled trailing backslash ends the continuation
                                                // and keeps one backslash.
                                                if (stringToTokenize.charAt(nestedLevel - 1) == '\\' && stringToTokenize.charAt(nestedLevel - 2) == '\\') {
                                                    stringToTokenize.setLength(nestedLevel - 1);
                                                }

                                                break;
                                            }
                                        }
                                    } else if (stringToTokenize.charAt(nestedLevel - 1) == '\\' && stringToTokenize.charAt(nestedLevel - 2) == '\\') {
                                        stringToTokenize.setLength(nestedLevel - 1);
                                    }
                                }

                                // A repeated name replaces its earlier value; name is reset so the
                                // next line starts a fresh key.
                                map.put(name, stringToTokenize.toString());
                                name = "";
                            }
                        }
                    }
                } catch (NoSuchElementException e) {
                    throw e;
                }
            }

            in.close();
            return map;
        } catch (IOException e) {
            JDebug.OUTMSG("Trace info", this.toString(), new StringBuffer("Parameter file name:").append(fileName).toString(), 1);
            throw e;
        }
    }
}
