package com.beldelin.platform.android.gamecenter.ysdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.widget.BeldelinDialog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/** Shows the product and its total; on confirm recharges through YSDK and reports the purchase to the Beldelin server. */
public abstract class YsdkPayDialog {
	private final Activity activity;
	private final String productName;
	private final int unitPrice;
	private final int quantity;
	private final Beldelin.PurchaseDialogListener listener;

	public YsdkPayDialog(Activity activity, String productName, int unitPrice, int quantity,
			Beldelin.PurchaseDialogListener listener) {
		this.activity = activity;
		this.productName = productName;
		this.unitPrice = unitPrice;
		this.quantity = quantity;
		this.listener = listener;
	}

	/** The recharge's zoneId, saveValue, isCanChange, resData and ext, and the customData for the server. */
	protected abstract Bundle getParam(int quantity);

	public void show() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BeldelinDialog dialog = new BeldelinDialog(activity);
				dialog.setTitle("确认购买");
				dialog.setMessage(String.format(Locale.CHINA, "%s x %d\n总计：%.2f元", productName, quantity,
						unitPrice * quantity / 100f));
				dialog.setCancelable(false);
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onComplete(1, "取消支付");
					}
				});
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						recharge();
					}
				});
				dialog.show();
			}
		});
	}

	private void recharge() {
		final Bundle param = getParam(quantity);
		YSDKApi.recharge(param.getString("zoneId"), param.getString("saveValue"), param.getBoolean("isCanChange"),
				param.getByteArray("resData"), param.getString("ext"), new PayListener() {
					@Override
					public void OnPayNotify(PayRet ret) {
						BeldelinUtil.logd("YsdkPayDialog", "OnPayNotify:" + ret.ret + "|" + ret.msg);
						if (ret.ret != 0) {
							listener.onComplete(ret.ret, ret.msg);
							return;
						}
						Bundle params = new Bundle();
						params.putString("ext", param.getString("ext"));
						params.putString("customData", param.getString("customData"));
						Beldelin.asyncRequest(Beldelin.getPayInterfaceUrl("qq/payinterface.php"), params, "POST",
								new Beldelin.RequestListener() {
									@Override
									public void onComplete(int code, String msg) {
										if (code == 0) {
											try {
												JSONObject json = BeldelinUtil.parseJson(msg);
												code = json.getInt("retcode");
												msg = code == 0 ? "支付成功" : json.getString("retmsg");
											} catch (JSONException e) {
												code = -2;
												msg = "JSONException:" + e.getMessage();
											}
										}
										listener.onComplete(code, msg);
									}
								});
					}
				});
	}
}
