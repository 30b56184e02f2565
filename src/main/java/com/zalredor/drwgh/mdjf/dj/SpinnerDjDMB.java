/*
 * Holds one spinner entry parsed from a JSON row; toString and getText both return MC, so MC is
 * the text the spinner shows.
 */
package com.zalredor.drwgh.mdjf.dj;

import org.json.JSONException;
import org.json.JSONObject;

public class SpinnerDjDMB {

	private String MC = ""; // 名称
	private String ZZMC = "";// 层级名称
	private String ZZBH = "";
	private String ID = ""; // ID
	
	public SpinnerDjDMB(){
	}

	
	public SpinnerDjDMB(JSONObject jSONObject) {
		setData(jSONObject);
	}

	@Override
	public String toString() {
		return MC;
	}

	// 得到要显示的数据 轮名称
	public String getText() {
		return MC;
	}

	// 数据源
	public void setData(JSONObject jSONObject) {
		try {
			// getString throws on a missing key, so parsing stops at the first absent field and
			// the fields after it keep their earlier values, "" on a new object.
			MC = jSONObject.getString("MC");
			ID = jSONObject.getString("ID");
			ZZMC = jSONObject.getString("ZZMC");
			ZZBH = jSONObject.getString("ZZBH");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getZZMC() {
		return ZZMC;
	}

	public void setZZMC(String zZMC) {
		ZZMC = zZMC;
	}


	public String getZZBH() {
		return ZZBH;
	}


	public void setZZBH(String zZBH) {
		ZZBH = zZBH;
	}


	public String getMC() {
		return MC;
	}


	public void setMC(String mC) {
		MC = mC;
	}

}
