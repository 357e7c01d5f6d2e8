/*
 * Bridges the Beldelin platform interface to the CHSdk channel library for init, login, account
 * switching, payment, exit and role reporting. init must run first, because it is the only place
 * the beldelinProxy field is assigned, and the login and purchase callbacks read metadata through
 * it. Login results from CHSdk are forwarded to Beldelin.thirdPartyLogin under the channel tag
 * "caohua", and that call's outcome goes back to the caller's listener. Purchases first fetch an
 * order id from Beldelin.getOrder, then open CHSdk.onlinePay with it. The isLogin flag links the
 * login paths to submitRoleInfo, so that the first role report after a login takes a different
 * path from later ones.
 */
package com.beldelin.platform.android.gamecenter.caohua;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.chsdk.api.CHSdk;
import com.chsdk.api.EnterGameCallBack;
import com.chsdk.api.ExitCallBack;
import com.chsdk.api.LoginCallBack;
import com.chsdk.api.PayCallBack;
import com.chsdk.api.SplashDismissListener;
import com.chsdk.api.SwitchAccountCallBack;
import com.chsdk.api.UpdateGameCallBack;
import com.chsdk.api.UpdateRoleCallBack;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class BeldelinProxyStubImpl4caohua implements BeldelinProxyStub {
    /**
     * Assigned only in init; until then it is null, and the login and purchase callbacks that
     * dereference it would throw.
     */
    BeldelinProxy beldelinProxy;
    /**
     * Set by doLogin and reLogin and cleared by the first submitRoleInfo call afterwards; that
     * call sends enterGame, and later calls send updateLevel.
     */
    private boolean isLogin;

    @Override
    public void doLogin(final Activity activity, final Beldelin.LoginListener loginListener) {
        BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", "login");
        // Armed before the login starts, so the next role report is treated as entering the game.
        isLogin = true;
        CHSdk.login(activity, new LoginCallBack() {
            public void success(String username, String userId, String token) {
                List<String> infoList = new ArrayList<String>();
                // Each entry holds a key, then the quote-colon-quote separator, then the value;
                // the surrounding quotes and braces are left to BeldelinUtil.listToJson.
                infoList.add("appid\":\"" + beldelinProxy.getMetaData().get("CH_AppID"));
                infoList.add("userid\":\"" + userId);
                infoList.add("token\":\"" + token);
                infoList.add("username\":\"" + username);
                Beldelin.thirdPartyLogin(activity, BeldelinUtil.listToJson(infoList), "caohua", beldelinProxy.getMetaData()
                        .getBoolean("Beldelin.debugMode"), new Beldelin.RegistListener() {
                    @Override
                    public void onComplete(final int code, final String message, final BeldelinEntity entity) {
                        BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", message);
                        if (loginListener != null) {
                            loginListener.onComplete(code, message, entity);
                        }
                    }
                });
            }

            @Override
            public void failed(String err) {
                // Both failed and exit report code -101 with a null entity, so callers cannot tell
                // a failure from the user backing out.
                loginListener.onComplete(-101, "登录失败", null);
            }

            @Override
            public void exit() {
                loginListener.onComplete(-101, "登录失败", null);
            }
        }, true);
    }

    @Override
    public void exit(final Activity activity, final Beldelin.ExitCallback callback) {
        BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", "exit");
        // The callback fires only when CHSdk reports an exit through its exit method; nothing here
        // calls it otherwise.
        CHSdk.handleBackAction(activity, new ExitCallBack() {
            @Override
            public void exit() {
                callback.onComplete();
            }
        });
    }

    @Override
    public void init(final Activity activity, final Beldelin.initCallback callback) {
        BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", "init");
        beldelinProxy = BeldelinProxy.getInstance();
        // The orientation argument is 2 when the metadata flag Beldelin.caohua.isLandScape is true
        // and 1 otherwise.
        CHSdk.init(activity, beldelinProxy.getMetaData().getBoolean("Beldelin.caohua.isLandScape") ? 2 : 1,
                new SplashDismissListener() {
                    public void dismiss(boolean result) {
                        BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", "初始化成功");
                        // Reports success with code 0 whenever the splash is dismissed; the result
                        // flag passed to dismiss is not inspected.
                        callback.onComplete(0, "finish");
                    }
                }, new UpdateGameCallBack() {
                    // The update callback's dismiss is left empty, so only the splash listener
                    // completes init.
                    @Override
                    public void dismiss() {
                    }
                });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only logs; CHSdk receives no activity results from this bridge.
        BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", "onActivityResult: requestCode=" + requestCode
                + ",resultCode=" + resultCode + ",data=" + data);
    }

    @Override
    public void onCreate(Application application) {
        // This and the remaining lifecycle hooks only write a log line.
        BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", "onCreate");
    }

    @Override
    public void onDestroy(Activity activity) {
        BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", "onDestroy");
    }

    @Override
    public void onPause(Activity activity) {
        BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", "onPause");
    }

    @Override
    public void onRestart(Activity activity) {
        BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", "onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", "onResume");
    }

    @Override
    public void onStop(Activity activity) {
        BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", "onStop");
    }

    @Override
    public void purchase(final Activity activity, final String itemName, final int price, final int appRate,
            String callbackInfo, final Beldelin.PurchaseDialogListener listener) {
        BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", "purchase:" + itemName + "," + price + "," + appRate + ","
                + callbackInfo);
        // Hands callbackInfo and the listener to Beldelin before the order request, ahead of the
        // spinner and the getOrder call.
        Beldelin.prepareSingleChannelPurchase(activity, callbackInfo, listener);
        BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
        // The progress dialog shown above is hidden as the first step of every getOrder outcome,
        // success or not.
        Beldelin.getOrder("caohua", new Beldelin.GetOrderListener() {
            @Override
            public void onComplete(int code, String message, BeldelinDataEntity data) {
                BeldelinToastUtil.hideProgressDialog();
                if (code == 0) {
                    String json = data.getData();
                    try {
                        // A response without an order_id field throws JSONException and ends with
                        // code -1 instead of a payment.
                        final String orderId = BeldelinUtil.parseJson(json).getString("order_id");
                        // The payment screen is posted to the activity's UI thread instead of
                        // being opened directly from the order callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // price is divided by 100.0f for the amount, so 600 becomes 6.0.
                                // The integer quotient price / appRate gives the count, so 600
                                // over 10 is 60, and 605 over 10 is also 60 after truncation; an
                                // appRate of zero throws ArithmeticException. The extra field
                                // joins the order id and CHSdk's app id with three underscores.
                                CHSdk.onlinePay(activity, orderId, price / 100.0f, price / appRate,
                                        beldelinProxy.getMetaData().getString("Beldelin.caohua.currencyName"), orderId
                                                + "___" + CHSdk.getAppId(), new PayCallBack() {
                                            // A payment failure returns -2 with CHSdk's own
                                            // message.
                                            public void failed(String msg) {
                                                BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", msg);
                                                listener.onComplete(-2, msg);
                                            }

                                            public void success(String msg) {
                                                BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", msg);
                                                listener.onComplete(0, "finish");
                                            }
                                        });
                            }
                        });
                    } catch (JSONException e) {
                        BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
                        listener.onComplete(-1, "生成订单失败，请稍后再试");
                    }
                } else {
                    // A non-zero order code is shown to the user and passed through to the
                    // listener unchanged.
                    BeldelinToastUtil.showMessage(activity, message);
                    listener.onComplete(code, message);
                }
            }
        });
    }

    @Override
    public void reLogin(final Activity activity, final Beldelin.LoginListener listener) {
        BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", "reLogin");
        // Re-arms the flag so the role report after switching accounts is again sent as enterGame.
        isLogin = true;
        CHSdk.switchAccount(activity, new SwitchAccountCallBack() {
            @Override
            public void finish() {
                // The platform logout listener hears about the switch before the new login starts,
                // so game state can be reset first.
                if (beldelinProxy.logoutListener != null) {
                    beldelinProxy.logoutListener.onLogout("success");
                }
                // Same flow as doLogin, except that the last argument to CHSdk.login is false here
                // and true there.
                CHSdk.login(activity, new LoginCallBack() {
                    public void success(String username, String userId, String token) {
                        List<String> infoList = new ArrayList<String>();
                        infoList.add("appid\":\"" + beldelinProxy.getMetaData().get("CH_AppID"));
                        infoList.add("userid\":\"" + userId);
                        infoList.add("token\":\"" + token);
                        infoList.add("username\":\"" + username);
                        Beldelin.thirdPartyLogin(activity, BeldelinUtil.listToJson(infoList), "caohua", beldelinProxy
                                .getMetaData().getBoolean("Beldelin.debugMode"), new Beldelin.RegistListener() {
                            @Override
                            public void onComplete(final int code, final String message, final BeldelinEntity entity) {
                                BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", message);
                                if (listener != null) {
                                    listener.onComplete(code, message, entity);
                                }
                            }
                        });
                    }

                    @Override
                    public void failed(String err) {
                        listener.onComplete(-101, "登录失败", null);
                    }

                    @Override
                    public void exit() {
                        listener.onComplete(-101, "登录失败", null);
                    }
                }, false);
            }
        });
    }

    /**
     * Expects roleId, roleLevel and roleName as strings in the bundle, and reads the server id
     * from Beldelin rather than from the bundle.
     */
    public void submitRoleInfo(Activity activity, Bundle roleInfo) {
        String serverId = Beldelin.getServerId();
        // The zone name is the server id prefixed with "s", so server "3" becomes "s3".
        String zoneName = "s" + serverId;
        String roleId = roleInfo.getString("roleId");
        // A missing or non-numeric roleLevel makes Integer.parseInt throw NumberFormatException
        // before either CHSdk call is made.
        int roleLevel = Integer.parseInt(roleInfo.getString("roleLevel"));
        String roleName = roleInfo.getString("roleName");
        if (isLogin) {
            // Cleared before the call, so a second report made while enterGame is still pending
            // goes to updateLevel.
            isLogin = false;
            CHSdk.enterGame(serverId, zoneName, roleId, roleName, roleLevel, new EnterGameCallBack() {
                @Override
                public void failed(String err) {
                    // Both outcomes here, and in the update branch below, are only logged; no
                    // result reaches the caller.
                    BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", "进入失败");
                }

                @Override
                public void success() {
                    BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", "进入成功");
                }
            });
        } else {
            CHSdk.updateLevel(roleName, roleLevel, new UpdateRoleCallBack() {
                @Override
                public void failed(String err) {
                    BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", err);
                }

                @Override
                public void success() {
                    BeldelinUtil.logd("BeldelinProxyStubImpl4caohua", "升级成功");
                }
            });
        }
    }
}
