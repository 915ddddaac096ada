/*
 * Shows a splash image from the assets for about two seconds, then starts the game activity named
 * in this activity's manifest meta-data and passes on the launch's pull-up info as the "data"
 * extra. onCreate loads the image, the target class and the pull-up info. A worker thread then
 * sleeps and posts message 0 to mHandler, which does the switch on the main thread. The "data"
 * extra is the same key that JuHeSdkContainer_UC.getPullupInfo falls back to when the intent has
 * no data URI.
 */
package com.gartavia.container;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;

public class JuHeUCSplashActivity extends Activity {
	
	private ImageView iv;
	private AssetManager assetManager = null;
	private String targetClassName;
	private String pullupInfo;
	
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name at run time, so juhe_splash and
		// juhe_splash_imageview must exist in the app package.
		setContentView(getResources().getIdentifier("juhe_splash", "layout", getPackageName()));
		hideBottomUIMenu();
		iv = findViewById(getResources().getIdentifier("juhe_splash_imageview", "id", getPackageName()));
		assetManager = getAssets();
		try {
			// Any failure opening or decoding the image is swallowed, and the view stays empty.
			InputStream in = assetManager.open("juhe_splash_image/splash.png");
			Bitmap bmp = BitmapFactory.decodeStream(in);
			iv.setImageBitmap(bmp);
			in.close();
		} catch (Exception e) {
			// 闪屏图片读取失败时不显示图片
		}
		// Falls back to the marker "empty" when the meta-data key is missing; mHandler checks for
		// it before starting anything.
		targetClassName = getMetaDataStringFromActivity("JuHeGame.MainActivity.Path", "empty");
		Intent intent = getIntent();
        // Same lookup order as the container's getPullupInfo: the data URI first, then the "data"
        // extra.
        pullupInfo = intent.getDataString();
        if (TextUtils.isEmpty(pullupInfo)) {
        	pullupInfo = intent.getStringExtra("data");
        }
        Log.d("kxd" , "pullupInfo in splash, pullupInfo = " + pullupInfo);
		// Sleeps on a worker thread so the UI thread stays free to draw the splash; an interrupt
		// only cuts the wait short.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	private String getMetaDataStringFromActivity(String tag, String defaultValue) {
		// Returns defaultValue when the activity info is not found, has no meta-data or lacks the
		// key. A key whose value is not a string yields null from getString.
		final Bundle bundle = getActivityMetaDataBundle(getPackageManager(), getComponentName());
		if (bundle != null && bundle.containsKey(tag)) {
			return bundle.getString(tag);
		} else {
			return defaultValue;
		}
	}
	
	private Bundle getActivityMetaDataBundle(final PackageManager packageManager, final ComponentName componentName) {
		Bundle bundle = null;
		try {
			final ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
			bundle = activityInfo.metaData;
		} catch (final PackageManager.NameNotFoundException e) {
			Log.e("getMetaDataBundle", e.getMessage(), e);
		}
		return bundle;
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Log.d("kxd" , "targetClassName = " + targetClassName);
				// With no target configured, the splash stays on screen with a toast and no
				// activity is started.
				if (targetClassName.equals("empty")) {
					Toast.makeText(JuHeUCSplashActivity.this, "检查AndroidManifest中闪屏设置！", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClassName(JuHeUCSplashActivity.this, targetClassName);
					intent.putExtra("data", pullupInfo);
					startActivity(intent);
					// finish takes the splash off the back stack, so Back from the game does not
					// return to it.
					finish();
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@SuppressLint("NewApi")
	protected void hideBottomUIMenu() {
        // Runs only above API level HONEYCOMB. The combined flags hide the navigation and status
        // bars, and IMMERSIVE_STICKY lets them reappear only briefly on a swipe.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            View v = this.getWindow().getDecorView();
            int i = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN 
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            v.setSystemUiVisibility(i);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}
