/*
 * Holds one code table entry and returns its DMMC value as the text to display.
 */
package com.zalredor.view;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代码表（SYS_DMB）下拉项，显示 DMMC
 */
public class SpinnerDMB {

    /**
     * Stays "" when the JSON has no DMMC key.
     */
    private String DMMC = ""; // 代码名称

    public SpinnerDMB(JSONObject json) {
        try {
            // getString throws when the key is missing, so the empty default is kept.
            DMMC = json.getString("DMMC");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getText() {
        return DMMC;
    }
}
