/*
 * Connects the Beldelin platform stub to YSDK for login, payment, activity lifecycle and
 * crash-report callbacks, for a single game activity. init registers this object as YSDK's user
 * and Bugly listener, then loads the pay URL and the coin image. doLogin either reuses YSDK's
 * stored login record or starts a new QQ or WeChat login, chosen by the game's ysdk_login value.
 * Every login result, from the record or from OnLoginNotify, passes through handleQqLoginRet or
 * handleWxLoginRet. These save the tokens, exchange them for a Beldelin account and publish award
 * parameters into QQYsdk. The saved tokens and mLoginListener are shared across calls: each
 * handler path that reports clears the listener, and purchase reads the tokens left by an earlier
 * login.
 */
package com.beldelin.platform.android.gamecenter.ysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class BeldelinProxyStubImpl4ysdk implements BeldelinProxyStub, BuglyListener,
		UserListener {
	/**
	 * Token fields stay empty strings until saveLoginInfo fills them after a successful login or
	 * wakeup; pf and pfKey are only sent with payments.
	 */
	private String openId = "";
	private String qqAccessToken = "";
	private String payToken = "";
	private String pf = "";
	private String pfKey = "";
	private Activity mActivity;
	/**
	 * Read from YSDK_URL in the ysdkconf.ini asset during init; it stays empty if that asset
	 * cannot be read.
	 */
	private String msdkUrl = "";
	/**
	 * PNG bytes of the coin.png asset, re-encoded in init and passed as resData to the pay dialog;
	 * it stays null if loading fails.
	 */
	private byte[] coinImageData = null;
	/**
	 * App ids come from the Beldelin.qq.* metadata in init; String.valueOf turns a null lookup
	 * into the text null.
	 */
	private String qqAppId = "";
	private String wxAppId = "";
	private String wxAccessToken = "";
	private String wxRefreshToken = "";
	/**
	 * The caller's login callback; each reporting path calls it once and then sets it to null, so
	 * later YSDK notifications cannot report twice.
	 */
	private Beldelin.LoginListener mLoginListener;
	private BeldelinProxy beldelinProxy;
	/**
	 * Set when a WeChat login is started, so onResume can detect the return from WeChat and start
	 * its timeout check.
	 */
	private boolean pendingWxLogin = false;

	/**
	 * Shows a progress dialog and stores the activity and listener, then reads YSDK's stored login
	 * record. A record with flag 0 on the configured platform is handled at once. Otherwise any
	 * session is logged out and a new login is started, and its result arrives later through
	 * OnLoginNotify.
	 */
	@Override
	public void doLogin(Activity activity,
			Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4ysdk", "login");

		BeldelinToastUtil.showProgressDialog(activity, "", "请稍后...");
		mActivity = activity;
		mLoginListener = loginListener;
		// Reset first, so a flag left from an earlier attempt cannot start the onResume timeout
		// for this one.
		pendingWxLogin = false;

		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		BeldelinUtil.logd("BeldelinProxyStubImpl4ysdk", "ret.platform:" + ret.platform
				+ "|LoginRet.flag:" + ret.flag);

		// ysdk_login 0 selects QQ and any other value selects WeChat; purchase and QQYsdk apply
		// the same test.
		if (0 == beldelinProxy.gameInfo.getInt("ysdk_login")) {
			// platform 1: QQ
			if (ret.flag == 0 && ret.platform == 1) {
				handleQqLoginRet(ret);
			} else {
				YSDKApi.logout();
				YSDKApi.login(ePlatform.QQ);
			}
		} else {
			// platform 2: WeChat
			if (ret.flag == 0 && ret.platform == 2) {
				handleWxLoginRet(ret);
			} else {
				YSDKApi.logout();
				// Set before login is called, so the first onResume after the user comes back from
				// WeChat starts the fallback timer.
				pendingWxLogin = true;
				YSDKApi.login(ePlatform.WX);
			}
		}
	}

	/**
	 * Copies the record into the fields. Both the QQ and the WeChat access-token fields receive
	 * the same getAccessToken value, and later readers pick one by ysdk_login.
	 */
	private void saveLoginInfo(UserLoginRet ret) {
		openId = ret.open_id;
		pf = ret.pf;
		pfKey = ret.pf_key;
		qqAccessToken = ret.getAccessToken();
		payToken = ret.getPayToken();
		wxAccessToken = ret.getAccessToken();
		wxRefreshToken = ret.getRefreshToken();
	}

	/**
	 * Maps a QQ login flag to an outcome. Flag 0 saves the tokens and exchanges them through
	 * Beldelin.thirdPartyLogin. Flags 1001 and 3101 report 101, 1002 and 1003 report 102, and 1004
	 * and 1005 report 100. Any other flag logs out and reports 103.
	 */
	private void handleQqLoginRet(UserLoginRet ret) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4ysdk", "qqLogin:" + ret.platform + "|" + ret.flag);
		switch (ret.flag) {
		case 0:
			BeldelinToastUtil.showMessage(mActivity, "授权成功");
			saveLoginInfo(ret);
			List<String> values = new ArrayList<String>();
			// Each entry is a key and a value joined by the quote-colon-quote separator, with the
			// outer quotes left off; the whole list is then passed to listToJson.
			values.add("appid\":\"" + qqAppId);
			values.add("openid\":\"" + openId);
			values.add("openkey\":\"" + qqAccessToken);
			values.add("msdkUrl\":\"" + msdkUrl);
			values.add("channelid\":\"" + YSDKApi.getChannelId());
			values.add("registerChannelId\":\"" + YSDKApi.getRegisterChannelId());
			values.add("login_type\":\""+"ysdk");
			final String access = BeldelinUtil.listToJson(values);

			// A second dialog covers the server exchange; the exchange callback hides it before
			// reporting.
			BeldelinToastUtil.showProgressDialog(mActivity, "", "加载中……");
			Beldelin.thirdPartyLogin(mActivity, access, "qq",
					Beldelin.isDebug(), new Beldelin.RegistListener() {

						@Override
						public void onComplete(int errorType, String error,
								BeldelinEntity entity) {
							BeldelinToastUtil.hideProgressDialog();
							// Award parameters are published only after a successful exchange.
							// openkey follows ysdk_login, and appid is always the QQ app id.
							if (errorType == 0) {
								int login = beldelinProxy.gameInfo.getInt("ysdk_login");
								Bundle bundle = new Bundle();
								bundle.putString("openid", openId);
								bundle.putString("openkey", 0 == login ? qqAccessToken : wxAccessToken);
								bundle.putString("appid", qqAppId);
								bundle.putString("pf", pf);
								QQYsdk.userAwardParam = bundle;
							}
							// Clearing the listener makes OnLoginNotify ignore any repeated
							// notification for this login.
							if (mLoginListener != null) {
								mLoginListener.onComplete(errorType, error, entity);
								mLoginListener = null;
							}
						}
					});
			break;
		case 1001:
		case 3101:
			if (mLoginListener != null) {
				mLoginListener.onComplete(101, "登录授权失败", null);
				mLoginListener = null;
			}
			break;
		case 1002:
		case 1003:
			if (mLoginListener != null) {
				mLoginListener.onComplete(102, "网络错误，授权失败，请重新授权", null);
				mLoginListener = null;
			}
			break;
		case 1004:
		case 1005:
			if (mLoginListener != null) {
				mLoginListener.onComplete(100, "授权失败，QQ没有安装或者版本太低，请下载安装新版", null);
				mLoginListener = null;
			}
			break;
		// Unlisted flags also log out of YSDK, so the next doLogin finds no flag-0 record and
		// starts a new login.
		default:
			if (mLoginListener != null) {
				YSDKApi.logout();
				mLoginListener.onComplete(103, "授权失败，请重新授权", null);
				mLoginListener = null;
			}
			break;
		}
	}

	/**
	 * Same flow as the QQ handler, but the payload carries the WeChat app id and both WeChat
	 * tokens, and the failure flags differ. Flag 1002 reports 102; 2000 and 2001 report 100; 2002,
	 * 2003 and 3101 report 101.
	 */
	private void handleWxLoginRet(UserLoginRet ret) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4ysdk", "wxLogin:" + ret.platform + "|" + ret.flag);
		switch (ret.flag) {
		case 0:
			BeldelinToastUtil.showMessage(mActivity, "授权成功");
			saveLoginInfo(ret);
			List<String> values = new ArrayList<String>();
			values.add("appid\":\"" + wxAppId);
			values.add("openid\":\"" + openId);
			values.add("wxAccessToken\":\"" + wxAccessToken);
			values.add("wxRefreshToken\":\"" + wxRefreshToken);
			values.add("msdkUrl\":\"" + msdkUrl);
			values.add("channelid\":\"" + YSDKApi.getChannelId());
			values.add("registerChannelId\":\"" + YSDKApi.getRegisterChannelId());
			values.add("login_type\":\""+"ysdk");
			final String access = BeldelinUtil.listToJson(values);

			BeldelinToastUtil.showProgressDialog(mActivity, "", "加载中……");
			Beldelin.thirdPartyLogin(mActivity, access, "wx",
					Beldelin.isDebug(), new Beldelin.RegistListener() {

						@Override
						public void onComplete(int errorType, String error,
								BeldelinEntity entity) {
							BeldelinToastUtil.hideProgressDialog();
							if (errorType == 0) {
								int login = beldelinProxy.gameInfo.getInt("ysdk_login");
								Bundle bundle = new Bundle();
								bundle.putString("openid", openId);
								bundle.putString("openkey", 0 == login ? qqAccessToken : wxAccessToken);
								bundle.putString("appid", qqAppId);
								bundle.putString("pf", pf);
								QQYsdk.userAwardParam = bundle;
							}
							if (mLoginListener != null) {
								mLoginListener.onComplete(errorType, error, entity);
								mLoginListener = null;
							}
						}
					});
			break;
		case 1002:
			if (mLoginListener != null) {
				mLoginListener.onComplete(102, "网络错误，授权失败，请重新授权", null);
				mLoginListener = null;
			}
			break;
		case 2000:
		case 2001:
			if (mLoginListener != null) {
				mLoginListener.onComplete(100, "授权失败，微信没有安装或者版本太低，请下载安装新版", null);
				mLoginListener = null;
			}
			break;
		case 2002:
		case 2003:
		case 3101:
			if (mLoginListener != null) {
				mLoginListener.onComplete(101, "登录授权失败", null);
				mLoginListener = null;
			}
			break;
		// Flag 3102 returns without calling or clearing the listener, so the login stays pending
		// for a later notification or the onResume timer.
		case 3102:
			break;
		default:
			if (mLoginListener != null) {
				YSDKApi.logout();
				mLoginListener.onComplete(103, "授权失败，请重新授权", null);
				mLoginListener = null;
			}
			break;
		}
	}

	/**
	 * Hides the progress dialog and routes the result to the handler for its platform, but only
	 * while a listener from doLogin is still waiting.
	 */
	@Override
	public void OnLoginNotify(UserLoginRet loginRet) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4ysdk", "OnLoginNotify:" + loginRet.platform + "|"
				+ loginRet.flag);
		BeldelinToastUtil.hideProgressDialog();
		// Flag 3100 returns here without reporting, so the listener stays pending.
		if (loginRet.flag == 3100)
			return;
		if (ePlatform.getEnum(loginRet.platform) == ePlatform.QQ
				&& mLoginListener != null) {
			handleQqLoginRet(loginRet);
		} else if (ePlatform.getEnum(loginRet.platform) == ePlatform.WX
				&& mLoginListener != null) {
			handleWxLoginRet(loginRet);
		}
	}

	/**
	 * Sets up YSDK for the first game activity. If a different activity arrives after that, its
	 * intent is passed to YSDK and the activity is finished. After registering listeners and
	 * handling the launch intent, init loads the optional assets and reports code 0 to the
	 * callback.
	 */
	@Override
	public void init(final Activity activity, Beldelin.initCallback callback) {
		// mActivity is set only by doLogin, so this duplicate check can only trigger after a login
		// has been attempted.
		if (mActivity != null && !mActivity.equals(activity)) {
			BeldelinUtil.logd("BeldelinProxyStubImpl4ysdk","Warning!Reduplicate game activity was detected.Activity will finish immediately.");
			YSDKApi.handleIntent(activity.getIntent());
			activity.finish();
			return;
		}

		beldelinProxy = BeldelinProxy.getInstance();

		qqAppId = String.valueOf(beldelinProxy.getMetaData().get("Beldelin.qq.qqAppId"));
		wxAppId = String.valueOf(beldelinProxy.getMetaData().get("Beldelin.qq.wxAppId"));

		// Listeners are set before handleIntent, so any callback the launch intent triggers
		// reaches this object.
		YSDKApi.onCreate(activity);
		YSDKApi.setUserListener(this);
		YSDKApi.setBuglyListener(this);

		BeldelinUtil.logd("BeldelinProxyStubImpl4ysdk", "LoginPlatform is not Hall");
		YSDKApi.handleIntent(activity.getIntent());

		// Any failure here is swallowed, for example a missing asset. msdkUrl stays empty or
		// coinImageData stays null, and init still completes.
		try {
			Resources resources = activity.getResources();
			InputStream is = resources.getAssets().open("ysdkconf.ini");
			Properties properties = new Properties();
			properties.load(is);
			is.close();
			msdkUrl = properties.getProperty("YSDK_URL", "");

			InputStream coin = activity.getResources().getAssets().open("coin.png");
			Bitmap bitmap = BitmapFactory.decodeStream(coin);
			coin.close();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality 100 has no effect, because Android's PNG compression is lossless and ignores
			// this setting.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			coinImageData = baos.toByteArray();
		} catch (Exception e) {
		}

		// Drops any listener left from before init, so no earlier login receives notifications.
		mLoginListener = null;

		callback.onComplete(0, "finish");
	}

	@Override
	public void onRestart(Activity activity) {
		YSDKApi.onRestart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		YSDKApi.onStop(activity);
	}

	/**
	 * Forwards to YSDK. If a WeChat login was just started, it waits 6000 ms and then reads the
	 * login record.
	 */
	@Override
	public void onResume(final Activity activity) {
		YSDKApi.onResume(activity);
		if (pendingWxLogin) {
			// Cleared at once, so only the first resume after a WeChat login starts the timer.
			pendingWxLogin = false;
			BeldelinToastUtil.showProgressDialog(mActivity, "", "请稍后...");
			BeldelinToastUtil.handler.postDelayed(new Runnable() {
                public void run() {
                    UserLoginRet loginRet = new UserLoginRet();
                    YSDKApi.getLoginRecord(loginRet);
                    BeldelinUtil.logd("BeldelinProxyStubImpl4ysdk", "LoginRet.flag:" + loginRet.flag);
                    BeldelinToastUtil.hideProgressDialog();
                    // A flag-0 record does nothing here and leaves the report to OnLoginNotify; a
                    // nonzero flag with the listener still pending reports 101.
                    if (loginRet.flag != 0 && mLoginListener != null) {
                        mLoginListener.onComplete(101, "登录授权失败", null);
                        mLoginListener = null;
                    }
                }
            }, 6000L);
		}
	}

	/**
	 * Passes each new intent to YSDK; unlike init, it does no duplicate-activity check.
	 */
	public void onNewIntent(Activity activity, Intent intent) {
        BeldelinUtil.logd("BeldelinProxyStubImpl4ysdk", "onNewIntent");
        BeldelinUtil.logd("BeldelinProxyStubImpl4ysdk", "LoginPlatform is not Hall");
        YSDKApi.handleIntent(intent);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause(Activity activity) {
		YSDKApi.onPause(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		YSDKApi.onDestroy(activity);
	}

	@Override
	public void onCreate(Application application) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4ysdk", "onCreate");
	}

	/**
	 * Logs out of YSDK and reports success to the platform logout listener. It then starts a new
	 * doLogin only when a login listener is given.
	 */
	@Override
	public void reLogin(final Activity activity,
			final Beldelin.LoginListener loginListener) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4ysdk", "logout");
		// Uses the activity saved by the last doLogin, not the activity passed in.
		BeldelinToastUtil.showProgressDialog(mActivity, "", "");
		YSDKApi.logout();

		// 登出执行的回调
		if (beldelinProxy.logoutListener != null)
			beldelinProxy.logoutListener.onLogout("success");

        if (loginListener != null) {
            doLogin(activity, loginListener);
        }
	}

	/**
	 * Prepares the Beldelin order from the extra data, then shows a YsdkPayDialog. The dialog's
	 * getParam builds the YSDK pay bundle from the tokens saved at login.
	 */
	@Override
	public void purchase(final Activity activity, final String productName,
                         final int unitPrice, final int quantity, final String extra,
                         final Beldelin.PurchaseDialogListener listener) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4ysdk", "purchase:" + productName + "," + unitPrice
				+ "," + quantity + "," + extra);

		Beldelin.prepareSingleChannelPurchase(activity, extra, listener);
		YsdkPayDialog ysdkPayDialog = new YsdkPayDialog(activity,
				productName, unitPrice, quantity, listener) {
			@Override
			protected Bundle getParam(int quantity) {
				// The zone defaults to 1 unless the role info holds a zoneId.
				String zoneId = "1";
				if (beldelinProxy.roleInfo.containsKey("zoneId")) {
					zoneId = String.valueOf(beldelinProxy.roleInfo.get("zoneId"));
				}
				byte[] resData = coinImageData;
				boolean isCanChange = beldelinProxy.getMetaData().getBoolean("Beldelin.qq.isCanChange");
				// saveValue and amt are the quantity given to getParam, as text; for example,
				// quantity 60 becomes 60.
				String saveValue = quantity + "";
				int login = beldelinProxy.gameInfo.getInt("ysdk_login");

				// QQ sends the pay token as openKey and WeChat sends the access token; pay_token
				// is left empty for WeChat.
				String openKey = 0 == login ? payToken : wxAccessToken;

				Bundle bundle = new Bundle();
				bundle.putString("zoneId", zoneId);
				bundle.putByteArray("resData", resData);
				bundle.putBoolean("isCanChange", isCanChange);
				bundle.putString("saveValue", saveValue);
				bundle.putString("openKey", openKey);

				List<String> values = new ArrayList<String>();
				values.add("openid\":\"" + openId);
				values.add("openkey\":\"" + openKey);
				values.add("pay_token\":\"" + (0 == login ? payToken : ""));
				values.add("account_type\":\"" + (0 == login ? "qq" : "wx"));
				values.add("appid\":\"" + qqAppId);
				values.add("zoneid\":\"" + zoneId);
				values.add("pf\":\"" + pf);
				values.add("pfkey\":\"" + pfKey);
				values.add("amt\":\"" + quantity);
				values.add("payEvn\":\""
						+ (beldelinProxy.getMetaData().getBoolean("Beldelin.qq.payTest") ? "test"
								: "release"));
				String data = BeldelinUtil.listToJson(values);
				bundle.putString("ext", data);

				// The second JSON, customData, carries the Beldelin user, product, server and
				// partner order ids, read when getParam runs.
				values = new ArrayList<String>();
				values.add("uid\":\"" + Beldelin.getUserId());
				values.add("uname\":\"" + Beldelin.getUname());
				values.add("pid\":\"" + Beldelin.getProductId());
				values.add("rid\":\"" + Beldelin.getServerId());
				values.add("pay_partners_order_id\":\""
						+ Beldelin.getPartenersOrderId());
				data = BeldelinUtil.listToJson(values);
				bundle.putString("customData", data);
				return bundle;
			}
		};
		ysdkPayDialog.show();
	}

	/**
	 * Leaves exit handling to the game by reporting that no dialog is shown.
	 */
	@Override
	public void exit(Activity activity, Beldelin.ExitCallback callback) {
		BeldelinUtil.logd("BeldelinProxyStubImpl4ysdk", "exit");
		callback.onNodialog();
	}

    /**
     * Handles YSDK wakeup results. Flag 0 reloads the stored record into the token fields, 3302 is
     * ignored, and 3301 and 3303 notify the logout listener. 3100 and every other flag log out of
     * YSDK first and then notify.
     */
    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        BeldelinUtil.logd("BeldelinProxyStubImpl4ysdk", "OnWakeupNotify:" + ret.flag);
        BeldelinToastUtil.hideProgressDialog();
        switch (ret.flag) {
            case 0:
                UserLoginRet loginRet = new UserLoginRet();
                YSDKApi.getLoginRecord(loginRet);
                // This refreshes the tokens only; unlike login, it does no Beldelin exchange and
                // publishes no award parameters.
                saveLoginInfo(loginRet);
                break;
            case 3302:
                break;
            case 3301:
                if (beldelinProxy.logoutListener != null) {
                    beldelinProxy.logoutListener.onLogout("请登录");
                }
                break;
            case 3303:
                if (beldelinProxy.logoutListener != null) {
                    beldelinProxy.logoutListener.onLogout("票据无效，请重新登录");
                }
                break;
            case 3100:
                YSDKApi.logout();
                if (beldelinProxy.logoutListener != null) {
                    beldelinProxy.logoutListener.onLogout("票据无效，请重新登录");
                }
                break;
            default:
                YSDKApi.logout();
                if (beldelinProxy.logoutListener != null) {
                    beldelinProxy.logoutListener.onLogout("票据无效，请重新登录");
                }
                break;
        }
    }

	/**
	 * No extra binary data is attached to crash reports.
	 */
	@Override
	public byte[] OnCrashExtDataNotify() {
		return null;
	}

	@Override
	public String OnCrashExtMessageNotify() {
		Date tnow = new Date();
		// The timestamp is formatted in the device's default time zone.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		return "new Upload extra crashing message for bugly on " + df.format(tnow);
	}

    /**
     * Forwards user-info query results to the callback set by QQYsdk.WGQueryMyInfo, when one is
     * set.
     */
    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        BeldelinUtil.logd("BeldelinProxyStubImpl4ysdk", "OnRelationNotify:" + ret.flag);
        if (QQYsdk.relationNotify != null) {
            QQYsdk.relationNotify.OnRelationNotify(ret);
        }
    }
}
