/*
 * Holds one code-table entry for a drop-down list. Its six string fields are filled from the
 * same-named keys of a JSON object. Both toString and getText return SYMC, so that value is the
 * label a list shows. Every field starts as an empty string, so an entry made with the no-argument
 * constructor shows an empty label.
 */
package com.zalredor.drwgh.mdjf.sy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下拉框码表项
 */
public class SpinnerSyDMB {

    private String ID = "";//主键 
    private String ZZMC = ""; //罪种名称 
    private String ZZBH = ""; //罪种编号 
    private String SYMC = ""; //刑种名称 
    private String DZ = ""; //地址 
    private String ZUHF = "";// 是否有组合方法 

    public SpinnerSyDMB() {
    }

    public SpinnerSyDMB(JSONObject json) {
       setData(json);
    }

    @Override
    public String toString() {
        return this.SYMC;
    }

    public String getText() {
        return this.SYMC;
    }

    /**
     * All six keys are read in order inside one try. If a key is missing, getString throws, the
     * stack trace is printed, and the call returns quietly. Fields read before the missing key
     * keep their new values, and the rest keep their old ones.
     */
    public void setData(JSONObject json){
        try {
            this.ID = json.getString("ID");
            this.ZZMC = json.getString("ZZMC");// 罪种名称 
            this.ZZBH = json.getString("ZZBH");// 罪种编号 
            this.SYMC = json.getString("SYMC");// 刑种名称 
            this.DZ = json.getString("DZ"); // 地址 
            this.ZUHF = json.getString("ZUHF"); // 是否有组合方法 
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getID() {
        return this.ID;
    }

    public void setID(String id) {
        this.ID = id;
    }

    public String getZZMC() {
        return this.ZZMC;
    }

    public void setZZMC(String zzmc) {
        this.ZZMC = zzmc;
    }

    public String getZZBH() {
        return this.ZZBH;
    }

    public void setZZBH(String zzbh) {
        this.ZZBH = zzbh;
    }

    public String getSYMC() {
        return this.SYMC;
    }

    public void setSYMC(String symc) {
        this.SYMC = symc;
    }

    public String getDZ() {
        return this.DZ;
    }

    public void setDZ(String dz) {
        this.DZ = dz;
    }

    public String getZUHF() {
        return this.ZUHF;
    }

    public void setZUHF(String zuhf) {
        this.ZUHF = zuhf;
    }

}
