package com.beldelin.platform.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.beldelin.platform.widget.BeldelinDialog;

final class BeldelinUpdater$3 implements Runnable {
	final private String updateNotice;
	final private boolean forceUpdate;
	final private int updateType;
	final private String lastVersion;
	final private String updateUrl;
	private BeldelinUpdater updater;
	

	BeldelinUpdater$3(BeldelinUpdater beldelinUpdater,final String updateNotice,final boolean forceUpdate,final int updateType,final String lastVersion,final String updateUrl) {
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
