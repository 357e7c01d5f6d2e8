package com.beldelin.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinUpdater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The example game: one Activity that reaches its channel through BeldelinProxy and says what each callback answered. */
public class GameActivity extends Activity {
	/** What the game heard, a line a callback, e.g. "login 0 ok uid=100001 uname=quick_player1". */
	public static final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
	private final BeldelinProxy proxy = BeldelinProxy.getInstance();

	static void hear(String line) {
		heard.add(line);
		System.out.println("    " + line);
	}

	private final Beldelin.LoginListener loginListener = new Beldelin.LoginListener() {
		@Override
		public void onComplete(int code, String msg, BeldelinEntity entity) {
			hear("login " + code + " " + msg + " uid=" + Beldelin.getUserId() + " uname=" + Beldelin.getUname());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		proxy.logoutListener = new Beldelin.LogoutListener() {
			@Override
			public void onLogout(String msg) {
				hear("logout " + msg);
			}
		};
		proxy.purchaseListener = new Beldelin.PurchaseDialogListener() {
			@Override
			public void onComplete(int code, String msg) {
				hear("purchaseListener " + code + " " + msg);
			}
		};
		proxy.init(this, new Beldelin.initCallback() {
			@Override
			public void onComplete(int code, String msg) {
				hear("init " + code + " " + msg);
			}
		});
	}

	public void login() {
		proxy.doLogin(this, loginListener);
	}

	public void reLogin() {
		proxy.reLogin(this, loginListener);
	}

	public void submitRole() {
		Bundle role = new Bundle();
		role.putString("roleId", "r1");
		role.putString("roleName", "勇士");
		role.putString("roleLevel", "10");
		proxy.submitRoleInfo(this, role);
	}

	public void buy(String productName, int price, int count) {
		proxy.purchase(this, productName, price, count, "game-order-1", new Beldelin.PurchaseDialogListener() {
			@Override
			public void onComplete(int code, String msg) {
				hear("purchase " + code + " " + msg);
			}
		});
	}

	public void checkForUpdate() {
		proxy.checkForUpdate(this, new BeldelinUpdater.Callback() {
			@Override
			public void onComplete(int code, String msg) {
				hear("update " + code + " " + msg);
			}
		});
	}

	public void quit() {
		proxy.exit(this, new Beldelin.ExitCallback() {
			@Override
			public void onComplete() {
				hear("exit onComplete");
			}

			@Override
			public void onNodialog() {
				hear("exit onNodialog");
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		proxy.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		proxy.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		proxy.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		proxy.onStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		proxy.onRestart(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		proxy.onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		proxy.onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		proxy.onActivityResult(this, requestCode, resultCode, data);
	}
}
