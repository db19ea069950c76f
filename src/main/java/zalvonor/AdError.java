/*
 * Describes an ad error by a numeric-string code, message, severity and optional detail, and
 * builds a lookup map from the fixed code table on first use. The map and its AdError objects are
 * built once and shared, so detail or severity set on an entry from the map stays on it for every
 * later lookup of that code.
 */
package zalvonor;

import java.util.HashMap;

public class AdError {
    private String code;
    private int severity;
    private String message;
    // Notes: details are additional details if any
    private String detail;
    /**
     * Null until the first getErrorMap call fills it; it is never rebuilt after that.
     */
    private static HashMap<String, AdError> errorsByCode = null;
    /**
     * Each row pairs a code with its message; the code is also the map key.
     */
    private static String[][] errorTable = {
        { "1001", "No Fill" },
        { "1002", "Ad request not allowed/Ad Active/Block Ads enabled" },
        { "1003", "Missing Manifest entry" },
        { "1004", "Timeout" },
        { "1005", "Internal Server error" },
        { "1006", "SDK Initialization failed" },
        { "1007", "UX Mismatch/Invalid markup " },
        { "1008", "Network Error" },
        { "1009", "Mandatory parameters missing" },
        { "1010", "Ad rendition error" },
        { "1011", "Parsing error" },
        { "1012", "Unknown error" }, 
        { "1013", "Invalid Ad request arguments" },
        { "1014", "Ad expired" }
    };

    public static HashMap<String, AdError> getErrorMap() {
        if (errorsByCode == null) {
            errorsByCode = new HashMap<String, AdError>();
            // Each table row yields one AdError with code and message set, while severity stays 0
            // and detail stays null.
            for (int i = 0; i < errorTable.length; i++) {
                AdError ae = new AdError();
                ae.setCode(errorTable[i][0]);
                ae.setMessage(errorTable[i][1]);
                errorsByCode.put(errorTable[i][0], ae);
            }
        }
            
        return errorsByCode;
    }
    
    public AdError() {
        super();
    }
    
    public void setSeverity(int severity) {
        this.severity = severity;
    }
    
    public void setCode(String code) {
        this.code = code;
    }
    
    /**
     * Parses the stored code on each call, so "1004" gives 1004; a null or non-numeric code throws
     * NumberFormatException.
     */
    public Integer getErrorCode() {
        return Integer.parseInt(code);
    }
    
    public void setMessage(String message) {
        this.message = message;
    }
    
    public String getMessage() {
        return message;
    }
    
    public void setDetail(String detail) {
        this.detail = detail;
    }
    
    public String getDetail() {
        return detail;
    }
}
