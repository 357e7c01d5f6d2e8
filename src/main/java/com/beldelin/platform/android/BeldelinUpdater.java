package com.beldelin.platform.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.beldelin.platform.widget.BeldelinDialog;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class BeldelinUpdater {
	private static final BeldelinUpdater INSTANCE = new BeldelinUpdater();
	BeldelinLang lang;
	static String TAG = "BeldelinUpdater";
	private String mAppId ; 
	private int retryCount = 0;
	private boolean dialogShown = false;
	private String currentVersion = "";
	WeakReference<Activity> activityRef ;
	private Callback callbackListener;
	private ExecutorService executor;
	
	public interface Callback {
		public void onComplete(int code,String retMsg);
	}
	
	private BeldelinUpdater(){
	}
	
	static BeldelinUpdater getInstance(){
		return INSTANCE;
	}
	
	private void fetchUpdateInfo(){
		if(activityRef.get()==null){
			return;
		}
		
		if(dialogShown)return;
		
		if(TextUtils.isEmpty(BeldelinConf.getConf().getUpdateApi().getUrl())){
			callback(1,"request url is empty.");
		}else{
			// after three attempts, fall back to the last cached response
			if(retryCount>=3){
				try{
					SharedPreferences sp = activityRef.get().getSharedPreferences(TAG, Activity.MODE_PRIVATE);
					String resp = sp.getString("resp", "");
					parseResponse(resp);
				}catch(JSONException e){
					BeldelinUtil.logd(TAG, ":JSONException:"+e.getMessage());
					callback(2,":JSONException:"+e.getMessage());
				}
				return;
			}
			
			retryCount++;
			if(executor == null){
				executor = Executors.newCachedThreadPool();
			}
			executor.execute(new Runnable() {
				
				@Override
				public void run() {
					try {
						String resp = BeldelinUtil.openUrl(BeldelinConf.getConf().getUpdateApi().getUrlWithParams("location,lang,pid")+"&appid="+mAppId+"&currentVersion="+currentVersion,"GET",null,"");
						parseResponse(resp);
					} catch (Exception e) {
						BeldelinUtil.logd(TAG, ":onException:"+e.getMessage());
						if(retryCount<3){
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e1) {
							}
							fetchUpdateInfo();
						}else{
							callback(3,":onException:"+e.getMessage());
						}
					}
				}
			});
		}
	}
	final void startAutoUpdate(Activity activity){
		String autoUpdate = BeldelinConf.getValue("autoUpdate");
		if("null".equals(autoUpdate) || "false".equals(autoUpdate) || TextUtils.isEmpty(autoUpdate)){
			return;
		}
		
		if("true".equals(autoUpdate)){
			autoUpdate = activity.getPackageName();
		}
		
		BeldelinUtil.logd(TAG, "autoUpdate:"+autoUpdate);
		
		this.mAppId = autoUpdate;
		
		retryCount = 0;
		dialogShown = false;
		lang = BeldelinLang.getInstance();
		activityRef = new WeakReference<Activity>(activity);
		currentVersion = BeldelinUtil.getApplicationVersion(activity);
		callbackListener = null;
		fetchUpdateInfo();
	}
	final void checkForUpdate(Activity activity,Callback callback){
		this.callbackListener = callback;
		lang = BeldelinLang.getInstance();
		activityRef = new WeakReference<Activity>(activity);
		
		if(TextUtils.isEmpty(mAppId)){
			callback(0, "Don't need update.");
		}else{
			if(!dialogShown){
				BeldelinToastUtil.showProgressDialog(activity,"",lang.loading());
			}
			fetchUpdateInfo();
		}
	}
	final void callback(int code,String retMsg){
		BeldelinUtil.logd(TAG, "callback:"+code+":retMsg:"+retMsg +":"+callbackListener);
		dialogShown = false;
		if(activityRef.get()==null)return;
		
		final int _code = code;
		final String _retMsg = retMsg;
		activityRef.get().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				BeldelinToastUtil.hideProgressDialog();
				if(null!=callbackListener){
					synchronized (callbackListener) {
						callbackListener.onComplete(_code, _retMsg);
						callbackListener = null;
					}
				}
			}
		});
	}
	private void parseResponse(String resp) throws JSONException {
		if(activityRef.get()==null)return;
		
		JSONObject json = BeldelinUtil.parseJson(resp);
		int retcode = json.getInt("retcode");
		String retmsg = json.getString("retmsg");
		
		if(retcode == 0) {
			
			JSONObject data = json.getJSONObject("data");
			String lastVersion = data.getString("last_version");
			boolean forceUpdate = data.getBoolean("force_update");
			int updateType = data.getInt("update_type");
			String updateUrl = data.getString("update_url");
			String updateNotice = data.getString("update_notice");
			
			SharedPreferences sp = activityRef.get().getSharedPreferences(TAG, Activity.MODE_PRIVATE);
			sp.edit().putString("resp", resp).commit();
			if(isNewerVersion(lastVersion,currentVersion)){
				BeldelinToastUtil.hideProgressDialog();
				if(activityRef.get()==null)return;
				synchronized(this){
					if(dialogShown)return;
					dialogShown = true;
				}
				activityRef.get().runOnUiThread(new UpdateDialogTask(this, updateNotice, forceUpdate, updateType, lastVersion, updateUrl));
			}else{
				callback(0,"Don't need update");
			}
			
		}else{
			callback(2,retmsg);
		}
	}

	// true if newVersion is higher than oldVersion, comparing dot-separated numeric parts
	private static boolean isNewerVersion(String newVersion,String oldVersion) {
		if(newVersion == null || "".equals(newVersion)) return false;
		
		String[] m = oldVersion.split("\\.");
		String[] n = newVersion.split("\\.");
		
		int count = m.length>n.length ? m.length:n.length;
		for(int i=0;i<count;i++){
			try{
				int x = i<m.length?Integer.parseInt(m[i]):0;
				int y = i<n.length?Integer.parseInt(n[i]):0;
				if(y>x){
					return true;
				}else if(y<x){
					return false;
				}
			}catch(Exception e){
				return false;
			}
		}
		return false;
	}

	private static final class UpdateDialogTask implements Runnable {
		final private String updateNotice;
		final private boolean forceUpdate;
		final private int updateType;
		final private String lastVersion;
		final private String updateUrl;
		private BeldelinUpdater updater;
	

		UpdateDialogTask(BeldelinUpdater beldelinUpdater,final String updateNotice,final boolean forceUpdate,final int updateType,final String lastVersion,final String updateUrl) {
			this.updater = beldelinUpdater;
			this.updateNotice = updateNotice;
			this.forceUpdate = forceUpdate;
			this.updateType = updateType;
			this.lastVersion = lastVersion;
			this.updateUrl = updateUrl;
		}
	
		@Override
		public void run() {
			BeldelinDialog alert = new BeldelinDialog(updater.activityRef.get());
			alert.setTitle(updater.lang.updateTitle());
			alert.setMessage(updateNotice);
			alert.setCancelable(false);
			alert.setNegativeButton(forceUpdate?updater.lang.quit():updater.lang.cancel(), new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(forceUpdate){
						updater.callback(-3, updater.lang.updateCanceled());
						System.exit(0);
					}else{
						updater.callback(1, updater.lang.updateCanceled());
					}
				}
			});
			alert.setPositiveButton(updater.lang.updateNow(), new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
				
					if(updateType==1){
						Beldelin.downloadApk(updater.activityRef.get(),lastVersion,updateUrl,false,new Beldelin.DownloadListener() {
						
							@Override
							public void onChangeStat(int stat, String msg) {
								BeldelinUtil.logd(BeldelinUpdater.TAG, "downloadApk onChangeStat:"+stat+"|"+msg);
								if(stat == -101){
									if(updater.activityRef.get()!=null){
										Uri uri = Uri.parse(updateUrl);
										Intent intent = new Intent(Intent.ACTION_VIEW,uri);
										updater.activityRef.get().startActivity(intent);
									}
								}
								if(stat<0){
									if(forceUpdate){
										updater.callback(-4,updater.lang.downloadFailed());
										System.exit(0);
									}else{
										updater.callback(2,updater.lang.downloadFailed());
									}
								}
							}
						});
					}else{
						if(updater.activityRef.get()!=null){
							Uri uri = Uri.parse(updateUrl);
							Intent intent = new Intent(Intent.ACTION_VIEW,uri);
							updater.activityRef.get().startActivity(intent);
						}
						updater.callback(0,"");
						if(forceUpdate){
							System.exit(0);
						}
					}
				
				}
			});
			alert.show();
		}
	
	}
}
