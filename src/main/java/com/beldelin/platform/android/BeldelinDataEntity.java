package com.beldelin.platform.android;

public class BeldelinDataEntity {
	private String data;

	BeldelinDataEntity(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
