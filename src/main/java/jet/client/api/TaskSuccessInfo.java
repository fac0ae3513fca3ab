/*
 * Wraps a TaskSuccInfo and turns its numeric format codes into named yes/no questions about a
 * finished task: whether an output was requested (hasFormat) and whether it succeeded (isSucc).
 * Each has/is pair passes the same code to both calls, for example 18 for printer, 17 for mail and
 * 26 for FTP. hasToVersion and hasToFile combine the per-format checks over codes 1–8 plus 24, and
 * over 9–16, respectively.
 */
package jet.client.api;

import jet.cs.TaskSuccInfo;

public class TaskSuccessInfo {

    /**
     * Every query dereferences this without a null check, so the constructor's argument must be
     * non-null or each call throws NullPointerException.
     */
    private TaskSuccInfo successInfo = null;

    public TaskSuccessInfo(TaskSuccInfo info) {
        this.successInfo = info;
    }

    public boolean hasToPrinter() {
        return successInfo.hasFormat(18);
    }

    public boolean isToPrinterSuccessful() {

        return successInfo.isSucc(18);
    }

    public boolean hasToMail() {

        return successInfo.hasFormat(17);
    }

    public boolean isToMailSuccessful() {
        return successInfo.isSucc(17);
    }

    public boolean hasToFTP() {
        return successInfo.hasFormat(26);
    }

    public boolean isToFTPSuccessful() {

        return successInfo.isSucc(26);
    }

    /**
     * Short-circuits on the first requested version format, checking the DHTML result code 24
     * first and then codes 1, 2, 3, 6, 7, 4, 5, 8; it returns false only when none of the nine was
     * requested. The order changes how many calls are made, not the result.
     */
    public boolean hasToVersion() {
        if (hasToDhtmlResultVersion())
            return true;

        if (hasToRstVersion())
            return true;

        if (hasToHtmlVersion())
            return true;

        if (hasToPdfVersion())
            return true;

        if (hasToExcelVersion())
            return true;

        if (hasToXmlVersion())
            return true;

        if (hasToTextVersion())
            return true;

        if (hasToPostScriptVersion())
            return true;

        if (hasToRtfVersion())
            return true;

        return false;
    }

    /**
     * Version codes run 1–8 and file codes 9–16 in the same format order, so each file code is its
     * version code plus 8, e.g. PDF version 3 and PDF file 11, PostScript version 5 and file 13.
     */
    public boolean hasToRstVersion() {

        return successInfo.hasFormat(1);
    }

    public boolean isToRstVersionSuccessful() {

        return successInfo.isSucc(1);
    }

    public boolean hasToHtmlVersion() {
        return successInfo.hasFormat(2);
    }

    public boolean isToHtmlVersionSuccessful() {

        return successInfo.isSucc(2);
    }

    public boolean hasToPdfVersion() {
        return successInfo.hasFormat(3);
    }

    public boolean isToPdfVersionSuccessful() {

        return successInfo.isSucc(3);
    }

    public boolean hasToExcelVersion() {

        return successInfo.hasFormat(6);
    }

    public boolean isToExcelVersionSuccessful() {

        return successInfo.isSucc(6);
    }

    public boolean hasToXmlVersion() {
        return successInfo.hasFormat(7);
    }

    public boolean isToXmlVersionSuccessful() {
        return successInfo.isSucc(7);
    }

    public boolean hasToPostScriptVersion() {
        return successInfo.hasFormat(5);
    }

    public boolean isToPostScriptVersionSuccessfule() {

        return successInfo.isSucc(5);
    }

    public boolean hasToTextVersion() {
        return successInfo.hasFormat(4);
    }

    public boolean isToTextVersionSuccessful() {

        return successInfo.isSucc(4);
    }

    public boolean hasToRtfVersion() {
        return successInfo.hasFormat(8);
    }

    public boolean isToRtfVersionSuccessful() {

        return successInfo.isSucc(8);
    }

    /**
     * Same pattern as hasToVersion over the eight file codes 9–16 (checked as 9, 10, 11, 14, 15,
     * 12, 13, 16); code 24 has no file counterpart here, so a task whose only output is code 24
     * yields false.
     */
    public boolean hasToFile() {
        if (hasToRstFile())
            return true;

        if (hasToHtmlFile())
            return true;

        if (hasToPdfFile())
            return true;

        if (hasToExcelFile())
            return true;

        if (hasToXmlFile())
            return true;

        if (hasToTextFile())
            return true;

        if (hasToPostScriptFile())
            return true;

        if (hasToRtfFile())
            return true;

        return false;
    }

    public boolean hasToRstFile() {

        return successInfo.hasFormat(9);
    }

    public boolean isToRstFileSuccessful() {

        return successInfo.isSucc(9);
    }

    public boolean hasToHtmlFile() {
        return successInfo.hasFormat(10);
    }

    public boolean isToHtmlFileSuccessful() {

        return successInfo.isSucc(10);
    }

    public boolean hasToPdfFile() {
        return successInfo.hasFormat(11);
    }

    public boolean isToPdfFileSuccessful() {

        return successInfo.isSucc(11);
    }

    public boolean hasToExcelFile() {

        return successInfo.hasFormat(14);
    }

    public boolean isToExcelFileSuccessful() {

        return successInfo.isSucc(14);
    }

    public boolean hasToXmlFile() {
        return successInfo.hasFormat(15);
    }

    public boolean isToXmlFileSuccessful() {
        return successInfo.isSucc(15);
    }

    public boolean hasToPostScriptFile() {
        return successInfo.hasFormat(13);
    }

    public boolean isToPostScriptFileSuccessful() {

        return successInfo.isSucc(13);
    }

    public boolean hasToTextFile() {
        return successInfo.hasFormat(12);
    }

    public boolean isToTextFileSuccessful() {

        return successInfo.isSucc(12);
    }

    public boolean hasToRtfFile() {
        return successInfo.hasFormat(16);
    }

    public boolean isToRtfFileSuccessful() {

        return successInfo.isSucc(16);
    }

    public boolean hasToDhtmlResultVersion() {
        return successInfo.hasFormat(24);
    }

    /**
     * Reports success of the DHTML result output through the same code 24 that
     * hasToDhtmlResultVersion checks.
     */
    public boolean isToDhtmlResultVersion() {
        return successInfo.isSucc(24);
    }

    /**
     * Bursting is detected as a requested format, code 27, not as a success flag; no isSucc query
     * for 27 exists in this class.
     */
    public boolean isBurstingTask() {
        return successInfo.hasFormat(27);
    }

}
