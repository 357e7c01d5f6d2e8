package com.beldelin.platform.android;

public class BeldelinLang {
	private static final BeldelinLang INSTANCE = new BeldelinLang();

	private BeldelinLang() {
	}

	public static BeldelinLang getInstance() {
		return INSTANCE;
	}

	public String loading() {
		return "加载中……";
	}

	public String updateTitle() {
		return "发现新版本";
	}

	public String updateNow() {
		return "立即更新";
	}

	public String cancel() {
		return "取消";
	}

	public String quit() {
		return "退出";
	}

	public String updateCanceled() {
		return "已取消更新";
	}

	public String downloadFailed() {
		return "下载失败，请稍后再试";
	}
}
