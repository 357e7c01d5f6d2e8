package com.beldelin.platform.android;

import org.json.JSONObject;

public class BeldelinEntity {
	private String thirdPartyData;

	BeldelinEntity(JSONObject data) {
		thirdPartyData = data.optString("thirdparty_data", "");
	}

	public String getThirdPartyData() {
		return thirdPartyData;
	}
}
