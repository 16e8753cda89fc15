package com.torlera.android.common.third_pay.al.callback;

import android.text.TextUtils;

/**
 * The string that Alipay's PayTask.pay returns, of the form
 * resultStatus={9000};memo={...};result={...}; parse() reads the status from it.
 */
public class PayResult {

    private String rawResult;
    private String resultStatus;

    public PayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
        }
    }

    /**
     * The text between the braces of key={...}.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    /**
     * "9000" is a paid order, "8000" one still being processed; null until parse() found it.
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
