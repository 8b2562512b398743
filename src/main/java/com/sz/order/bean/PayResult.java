package com.sz.order.bean;

public class PayResult {
    private String resultStatus, result;

    /** Parses an Alipay answer of the form resultStatus={9000};memo={...};result={...}. */
    public PayResult(String raw) {
        // A null input leaves both fields null instead of throwing.
        if (raw == null) return;
        for (String part : raw.split(";")) {
            int eq = part.indexOf("={");
            // Parts that lack "={" or do not end in "}" are skipped without error.
            if (eq < 0 || !part.endsWith("}")) continue;
            // For "result={ok}", eq is 6, so value is the text from index 8 up to the final brace:
            // "ok".
            String key = part.substring(0, eq).trim(), value = part.substring(eq + 2, part.length() - 1);
            if (key.equals("resultStatus")) resultStatus = value;
            else if (key.equals("result")) result = value;
        }
    }
    public String getResultStatus() { return resultStatus; }
    public String getResult() { return result; }
}
