/*
 * Static helpers for use after a YSDK login. Award requests reuse the bundle published by a
 * successful Beldelin exchange. User-info queries store a callback that the stub's
 * OnRelationNotify later invokes.
 */
package com.beldelin.platform.android.gamecenter.ysdk;

import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserRelationRet;

public class QQYsdk {

    /**
     * Null until a login exchange succeeds. The award calls add keys to this same bundle, so for
     * example awardids stays in later getUserAward requests.
     */
    public static Bundle userAwardParam;

    public static RelationNotify relationNotify;

    public interface RelationNotify {
        public void OnRelationNotify(UserRelationRet ret);
    }

    /**
     * Does nothing, and never calls the listener, until a login has set the parameters; cmd 1
     * posts to qq/award.php.
     */
    public static void getUserAward(final String taskId, final Beldelin.RequestListener listener) {
        if (userAwardParam != null) {
            userAwardParam.putString("taskid", taskId);
            userAwardParam.putString("cmd", "1");
            userAwardParam.putString("debug", Beldelin.isDebug() + "");
            Beldelin.asyncRequest(Beldelin.getPayInterfaceUrl("qq/award.php"), userAwardParam, "POST", listener);
        }
    }

    /**
     * Uses cmd 2 and adds the chosen award ids.
     */
    public static void sendUserAward(final String taskId, final String awardIds, final Beldelin.RequestListener listener) {
        if (userAwardParam != null) {
            userAwardParam.putString("taskid", taskId);
            userAwardParam.putString("cmd", "2");
            userAwardParam.putString("awardids", awardIds);
            userAwardParam.putString("debug", Beldelin.isDebug() + "");
            Beldelin.asyncRequest(Beldelin.getPayInterfaceUrl("qq/award.php"), userAwardParam, "POST", listener);
        }
    }

    /**
     * Replaces any earlier callback, then queries the platform chosen by ysdk_login.
     */
    public static void WGQueryMyInfo(RelationNotify listener) {
        QQYsdk.relationNotify = listener;
        if (0 == BeldelinProxy.getInstance().gameInfo.getInt("ysdk_login")) {
            YSDKApi.queryUserInfo(ePlatform.QQ);
        } else {
            YSDKApi.queryUserInfo(ePlatform.WX);
        }
    }

    public static Bundle getUserAwardParam() {
        return userAwardParam;
    }

    public static void onNewIntent(Intent intent) {
        BeldelinUtil.logd("BeldelinQQYsdk", "onNewIntent");
        YSDKApi.handleIntent(intent);
    }
}
