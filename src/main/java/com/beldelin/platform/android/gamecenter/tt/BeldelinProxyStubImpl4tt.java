/*
 * Connects the Beldelin platform's channel stub to the TT SDK, reached through the TTSDKV2
 * singleton. Lifecycle and activity callbacks are forwarded to the SDK. Login first runs the SDK
 * login, then sends the SDK's game id, uid and session to the Beldelin server through
 * thirdPartyLogin. A purchase first gets an order id from the server, then opens the SDK payment.
 * The beldelinProxy field is assigned only in init, and both the logout callback and the payment
 * callback read it. The float view is shown after a successful login and on resume, and hidden on
 * pause and on a forced logout.
 */
package com.beldelin.platform.android.gamecenter.tt;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.Beldelin.ExitCallback;
import com.beldelin.platform.android.Beldelin.LoginListener;
import com.beldelin.platform.android.Beldelin.PurchaseDialogListener;
import com.beldelin.platform.android.Beldelin.RegistListener;
import com.beldelin.platform.android.Beldelin.initCallback;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.wett.cooperation.container.SdkCallback;
import com.wett.cooperation.container.TTSDKV2;
import com.wett.cooperation.container.bean.GameInfo;
import com.wett.cooperation.container.bean.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BeldelinProxyStubImpl4tt implements BeldelinProxyStub {
    /**
     * Assigned in init and read later by the logout listener and the payment result callback.
     */
    BeldelinProxy beldelinProxy;
    /**
     * Holds the listener from the most recent doLogin call. The logout listener registered in init
     * passes it back into doLogin, so the re-login result goes to that same listener.
     */
    LoginListener mLoginListener;
    @Override
    public void doLogin(final Activity activity, final LoginListener loginListener) {
        BeldelinUtil.logd("BeldelinProxyStubImpl4tt", "login");
        this.mLoginListener = loginListener;
        TTSDKV2.getInstance().login(activity, new SdkCallback<String>() {
            @Override
            protected final boolean onResult(final int resultCode, final String s) {
                // A result code of 0 from the SDK means the login succeeded; any other code skips
                // the server exchange entirely.
                if (resultCode == 0){
                    List<String> params = new ArrayList<>();
                    String gameId = TTSDKV2.getInstance().getGameId();
                    String userId = TTSDKV2.getInstance().getUid();
                    String token = TTSDKV2.getInstance().getSession();

                    // Each entry carries the quote-colon-quote separator between key and value, so
                    // BeldelinUtil.listToJson only has to add the outer quoting. For example, a
                    // uid of 42 yields the entry uid":"42.
                    params.add("gameId\":\""+ gameId);
                    params.add("uid\":\""+ userId);
                    params.add("sid\":\""+ token);
                    final String data = BeldelinUtil.listToJson(params);
                    // Sends the SDK credentials to the server under the channel tag "tt". The
                    // float view appears only when the server returns 0, but the server's code,
                    // message and entity are forwarded unchanged in every case.
                    Beldelin.thirdPartyLogin(activity, data, "tt", Beldelin.isDebug(), new RegistListener() {
                        @Override
                        public final void onComplete(int resultCode, String msg, BeldelinEntity entity) {
                            if(resultCode==0){
                                TTSDKV2.getInstance().showFloatView(activity);
                            }
                            loginListener.onComplete(resultCode, msg, entity);
                        }
                    });
                }else{
                    // An SDK login failure is reported as -101 with a null entity, without
                    // contacting the server.
                    loginListener.onComplete(-101, "登陆失败", null);
                }
                return false;
            }
        });
    }

    @Override
    public void exit(final Activity activity, final ExitCallback callback) {
        BeldelinUtil.logd("BeldelinProxyStubImpl4tt", "exit");
        TTSDKV2.getInstance().uninit(activity, new SdkCallback<String>() {
            @Override
            protected final boolean onResult(final int resultCode, final String msg) {
                // The caller's ExitCallback runs only when uninit returns 0. On failure the
                // message is only logged and the callback is never invoked.
                if (resultCode == 0){
                    callback.onComplete();
                }else{
                    BeldelinUtil.logd("BeldelinProxyStubImpl4tt", msg);
                }
                return false;
            }
        });
    }

    @Override
    public void init(final Activity activity, final initCallback callback) {
        beldelinProxy = BeldelinProxy.getInstance();
        BeldelinUtil.logd("BeldelinProxyStubImpl4tt", "init");
        // The meta-data flag selects the SDK orientation code: true gives 0 (landscape) and false
        // gives 1 (portrait).
        boolean isLandScape = beldelinProxy.getMetaData().getBoolean("Beldelin.tt.isLandScape");
        // 0 = landscape, 1 = portrait
        int screenOrientation = isLandScape ? 0 : 1;
        // GameInfo is passed to the SDK with no fields set.
        GameInfo gameInfo = new GameInfo();
        TTSDKV2.getInstance().init(activity, gameInfo, false, screenOrientation,  new SdkCallback<String>() {
            @Override
            protected final boolean onResult(final int resultCode, final String des) {
                if (resultCode == 0) {
                    // The caller is told that init succeeded before the logout listener is
                    // registered.
                    callback.onComplete(0, "finish");
                    TTSDKV2.getInstance().setLogoutListener(new SdkCallback<String>() {
                        @Override
                        protected final boolean onResult(final int resultCode, final String s) {
                            // On a successful SDK logout this notifies the platform's
                            // logoutListener with "onForceReLogin", hides the float view, and
                            // starts a fresh login.
                            if (resultCode == 0){
                                if(beldelinProxy.logoutListener != null){
                                    beldelinProxy.logoutListener.onLogout("onForceReLogin");
                                }
                                TTSDKV2.getInstance().hideFloatView(activity);
                                doLogin(activity, mLoginListener);
                            }else {
                                BeldelinUtil.logd("BeldelinProxyStubImpl4tt", "登出失败：" + s);
                            }
                            return false;
                        }
                    });
                } else{
                    // Shows the SDK's error code and description to the user, then reports -1 to
                    // the caller.
                    BeldelinToastUtil.showMessage(activity, "初始化失败，错误码为："+resultCode+",错误信息为："+des);
                    callback.onComplete(-1, "init error");
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(final Activity activity, final int requestCode,
                                 final int resultCode, Intent data) {
        TTSDKV2.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        BeldelinUtil.logd("BeldelinProxyStubImpl4tt", "onActivityResult: requestCode="+requestCode+",resultCode="+resultCode+",data="+data);
    }

    @Override
    public void onCreate(Application application) {
        BeldelinUtil.logd("BeldelinProxyStubImpl4tt", "onCreate");
        // Prepares the SDK with the Application; init later needs an Activity.
        TTSDKV2.getInstance().prepare(application);
    }

    @Override
    public void onDestroy(Activity activity) {
        TTSDKV2.getInstance().onDestroy(activity);
        BeldelinUtil.logd("BeldelinProxyStubImpl4tt", "onDestroy");
    }

    protected void onNewIntent(Intent intent) {
        TTSDKV2.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        // The float view is hidden before the SDK pause, and onResume shows it again.
        TTSDKV2.getInstance().hideFloatView(activity);
        TTSDKV2.getInstance().onPause(activity);
        BeldelinUtil.logd("BeldelinProxyStubImpl4tt", "onPause");
    }

    @Override
    public void onRestart(Activity activity) {
        TTSDKV2.getInstance().onRestart(activity);
        BeldelinUtil.logd("BeldelinProxyStubImpl4tt", "onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        TTSDKV2.getInstance().showFloatView(activity);
        TTSDKV2.getInstance().onResume(activity);
        BeldelinUtil.logd("BeldelinProxyStubImpl4tt", "onResume");
    }

    @Override
    public void onStop(Activity activity) {
        TTSDKV2.getInstance().onStop(activity);
        BeldelinUtil.logd("BeldelinProxyStubImpl4tt", "onStop");
    }

    @Override
    public void purchase(final Activity activity, final String itemName,
                                                  final int price, final int appRate, final String extra, final PurchaseDialogListener listener) {

        BeldelinUtil.logd("BeldelinProxyStubImpl4tt", "purchase:" +itemName+","+price+","+appRate+","+extra);
        // Hands the extra data and the listener to the platform before the order request starts.
        Beldelin.prepareSingleChannelPurchase(activity, extra, listener);

        // The server's response data must be JSON that contains order_id; every other field is
        // ignored.
        Beldelin.getOrder("tt", new Beldelin.GetOrderListener() {

            @Override
            public void onComplete(int resultCode, String message, BeldelinDataEntity data) {

                if (resultCode == 0) {
                    String orderInfo = data.getData();


                    try {
                        JSONObject jsonObject = BeldelinUtil.parseJson(orderInfo);
                        // If order_id is missing, getString throws, and the catch block below
                        // reports -1 with a toast.
                        final String orderId = jsonObject.getString("order_id");

                        // Builds the payment and calls the SDK on the activity's UI thread rather
                        // than on the thread that delivered the order callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PayInfo payInfo = new PayInfo();
                                payInfo.setBody(itemName);
                                // Divides the price by 100 as a double, so a price of 600 becomes
                                // 6.0; appRate is not used here.
                                payInfo.setCpFee(price/100d);
                                // The server order id is used both as the trade number and as the
                                // extra info.
                                payInfo.setCpTradeNo(orderId);
                                payInfo.setServerName(Beldelin.getServerId());
                                payInfo.setExInfo(orderId);
                                payInfo.setSubject(itemName);
                                payInfo.setPayMethod("ALL");
                                payInfo.setCpCallbackUrl(Beldelin.getPayInterfaceUrl("tt/payinterface.php"));
                                // The charge date is the current time in milliseconds since the
                                // epoch.
                                payInfo.setChargeDate(new Date().getTime());

                                TTSDKV2.getInstance().pay(activity, payInfo,new SdkCallback<String>() {
                                    @Override
                                    protected final boolean onResult(final int resultCode, final String message) {
                                        // On success, the proxy's purchaseListener receives the
                                        // order id while the dialog listener receives the SDK
                                        // message. On failure, only the dialog listener is told,
                                        // with -1.
                                        if(resultCode == 0){
                                            if(beldelinProxy.purchaseListener!=null){
                                                beldelinProxy.purchaseListener.onComplete(0, orderId);
                                            }
                                            listener.onComplete(0, message);
                                        }else {
                                            listener.onComplete(-1, message);
                                        }
                                        return false;
                                    }
                                });
                            }
                        });

                    } catch (JSONException e) {
                        BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
                        listener.onComplete(-1, "生成订单失败，请稍后再试");
                    }

                } else {
                    // When getting the order fails, the server's message is shown and its result
                    // code is passed through unchanged.
                    BeldelinToastUtil.showMessage(activity, message);
                    listener.onComplete(resultCode, message);
                }

            }
        });
    }

    @Override
    public void reLogin(Activity activity, LoginListener listener) {
        BeldelinUtil.logd("BeldelinProxyStubImpl4tt", "logout");
        // Only asks the SDK to log out, and the listener argument is ignored. Any new login comes
        // from the logout listener registered in init, if the SDK invokes it.
        TTSDKV2.getInstance().logout(activity);
    }

    public void submitRoleInfo(Activity activity, final Bundle roleInfo) {

        String roleId = roleInfo.getString("roleId");
        String roleName = roleInfo.getString("roleName");
        // Bundle.getInt returns 0 when roleLevel is absent; the server id comes from Beldelin, and
        // no callback is passed to the SDK.
        int roleLevel = roleInfo.getInt("roleLevel");

        TTSDKV2.getInstance().submitGameRoleInfo(activity, Beldelin.getServerId(), roleId, roleName, roleLevel, null);
    }
}
