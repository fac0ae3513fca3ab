/*
 * Immutable holder for four request-related strings (servlet path, path info, catalog and report
 * name), set once by the constructor and read back through getters with no method that changes
 * them; any of them may be null. toString appends all four to Object's default text.
 */
package jet.client.api;

public class ResourcePathInfo {

    private String servletPath = null; // Servlet Information

    private String pathInfo = null; // Servlet Information

    private String catalog = null; // server catalog information

    private String report = null; // Report Name Information

    public ResourcePathInfo(String servletPath, String pathInfo, String catalog, String reportName) {
        this.servletPath = servletPath;
        this.pathInfo = pathInfo;
        this.catalog = catalog;
        this.report = reportName;
    }

    public String getServletPath() {
        return this.servletPath;
    }

    public String getPathInfo() {
        return this.pathInfo;
    }

    public String getCatalog() {
        return this.catalog;
    }

    public String getReport() {
        return this.report;
    }

    /**
     * Null fields print as the word null, because string concatenation renders a null reference
     * that way.
     */
    public String toString() {
        return super.toString() + "[servletPath=" + servletPath + ", pathInfo=" + pathInfo + ", catalog=" + catalog + ", report=" + report + "]";
    }
}
