/*
 * Shows a share prompt over a background image and, when the prompt is tapped, opens the Facebook
 * share dialog for a link built from this app's package name. onCreate sets up the share dialog
 * and its callback before building the views, and records when the screen was opened. The layout
 * depends on orientation and on total screen size. A successful share stores a second timestamp,
 * sends "1" to Unity, posts a report to the share server and closes the screen. Cancel and error
 * only close it.
 */
package com.ui.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.a.a.a.UiLog;
import com.a.a.a.a.ImageNames;
import com.a.a.a.a.a.c.e.ImageLoader;
import com.a.a.a.a.g.Reporter;
import com.e.a;
import com.f.Settings;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class FbShareUI extends Activity {
	/**
	 * The root layout holds ivLayout, which holds imageLayout (wrapping the tappable share image
	 * iv) and the close button ivClose; imageLayout and iv are reused across initView calls, while
	 * ivLayout and ivClose are rebuilt each time.
	 */
	private RelativeLayout layout = null;
	private RelativeLayout imageLayout = null;
	private RelativeLayout ivLayout = null;
	private ImageView iv;
	private ImageView ivClose;
	private ViewGroup parent;

	/**
	 * Created in initFacebook, which onCreate calls first, so it exists before onActivityResult
	 * forwards results to it.
	 */
	private CallbackManager callbackManager;

	private ShareDialog shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Facebook
		initFacebook();

		initView();
		

		// Stores the time this screen was opened under "sharetime" in the private "isSharedToday"
		// preferences; commit writes synchronously.
		getSharedPreferences("isSharedToday", Activity.MODE_PRIVATE).edit()
				.putLong("sharetime", System.currentTimeMillis()).commit();
		
	}

	/**
	 * Picks landscape sizing when width exceeds height and the other branch otherwise, including
	 * square screens, then sets the root layout as the content view.
	 */
	public void initView() {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		getWindow().setBackgroundDrawable(
				ImageLoader.get(this).load(ImageNames.Share.background()));
		// Only true when initView runs again on this instance: the old imageLayout is detached
		// from its parent and its images cleared so it can be added to the new ivLayout without an
		// already-has-parent error.
		if (imageLayout != null) {
			parent = (ViewGroup) imageLayout.getParent();
			parent.removeView(imageLayout);
			iv.setImageDrawable(null);
			ivClose.setImageDrawable(null);
		}
		if (layout == null)
			layout = new RelativeLayout(this);
		// If loading or casting an image throws inside the try, the error is logged and the partly
		// built ivLayout is still added below.
		Bitmap bitmap = null;
		try {
			if (width > height) {
				RelativeLayout.LayoutParams paramsLayout = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				layout.setLayoutParams(paramsLayout);
				ivLayout = new RelativeLayout(this);
				RelativeLayout.LayoutParams paramsLayoutIvLayout = new RelativeLayout.LayoutParams(
						width / 2, height / 2);
				paramsLayoutIvLayout.addRule(RelativeLayout.CENTER_IN_PARENT,
						RelativeLayout.TRUE);
				ivLayout.setLayoutParams(paramsLayoutIvLayout);
				ivClose = new ImageView(this);
				RelativeLayout.LayoutParams paramsCancel = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Top margin width/70 and right margin width/80, e.g. 27 and 24 px on a 1920-wide
				// screen.
				paramsCancel.setMargins(0, width / 70, width / 80, 0);
				paramsCancel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				paramsCancel.addRule(RelativeLayout.ALIGN_PARENT_TOP,
						RelativeLayout.TRUE);

				ivClose.setLayoutParams(paramsCancel);
				// Screens whose width plus height exceeds 2000 get the image at scale 1.5, e.g.
				// 1920+1080=3000; 1280+720=2000 is not greater, so it uses 1.
				if (width + height > 2000)
					bitmap = ((BitmapDrawable) ImageLoader.get(this)
							.load(ImageNames.Share.closeLandscape(), 1.5f)).getBitmap();
				else
					bitmap = ((BitmapDrawable) ImageLoader.get(this)
							.load(ImageNames.Share.closeLandscape(), 1f)).getBitmap();
				ivClose.setImageBitmap(bitmap);

				ivClose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						FbShareUI.this.finish();
					}
				});
				if (imageLayout == null)
					imageLayout = new RelativeLayout(this);
				RelativeLayout.LayoutParams paramsLayoutIv = new RelativeLayout.LayoutParams(
						width / 2, height / 2);
				paramsLayoutIv.addRule(RelativeLayout.CENTER_IN_PARENT,
						RelativeLayout.TRUE);
				imageLayout.setLayoutParams(paramsLayoutIv);
				if (iv == null)
					iv = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				iv.setLayoutParams(params);
				if (width + height > 2000)
					bitmap = ((BitmapDrawable) ImageLoader.get(this)
							.load(ImageNames.Share.shareLandscape(), 1.5f)).getBitmap();
				else
					bitmap = ((BitmapDrawable) ImageLoader.get(this)
							.load(ImageNames.Share.shareLandscape(), 1f)).getBitmap();
				// In landscape iv fills the half-screen imageLayout; the portrait branch below
				// uses wrap_content sizing instead.
				iv.setImageBitmap(bitmap);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						shareToFacebook();
					}
				});
				// Order of addView sets drawing order: ivClose is added after imageLayout so it
				// sits on top of the share image.
				imageLayout.addView(iv);
				ivLayout.addView(imageLayout);
				ivLayout.addView(ivClose);
			} else {
				RelativeLayout.LayoutParams paramsLayout = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(paramsLayout);
				ivLayout = new RelativeLayout(this);
				RelativeLayout.LayoutParams paramsLayoutIvLayout = new RelativeLayout.LayoutParams(
						width / 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsLayoutIvLayout.addRule(RelativeLayout.CENTER_IN_PARENT,
						RelativeLayout.TRUE);
				ivLayout.setLayoutParams(paramsLayoutIvLayout);
				ivClose = new ImageView(this);
				RelativeLayout.LayoutParams paramsCancel = new RelativeLayout.LayoutParams(
						width / 23, width / 23);
				paramsCancel.setMargins(0, width / 20, width / 60, 0);
				paramsCancel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				paramsCancel.addRule(RelativeLayout.ALIGN_PARENT_TOP,
						RelativeLayout.TRUE);

				ivClose.setLayoutParams(paramsCancel);
				if (width + height > 2000)
					bitmap = ((BitmapDrawable) ImageLoader.get(this)
							.load(ImageNames.Share.closePortrait(), 1.5f)).getBitmap();
				else
					bitmap = ((BitmapDrawable) ImageLoader.get(this)
							.load(ImageNames.Share.closePortrait(), 1f)).getBitmap();
				ivClose.setImageBitmap(bitmap);
				ivClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						FbShareUI.this.finish();
					}
				});
				if (imageLayout == null)
					imageLayout = new RelativeLayout(this);
				RelativeLayout.LayoutParams paramsLayoutIv = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsLayoutIv.addRule(RelativeLayout.CENTER_IN_PARENT,
						RelativeLayout.TRUE);
				imageLayout.setLayoutParams(paramsLayoutIv);
				if (iv == null)
					iv = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				iv.setLayoutParams(params);
				if (width + height > 2000)
					bitmap = ((BitmapDrawable) ImageLoader.get(this)
							.load(ImageNames.Share.sharePortrait(), 1.5f)).getBitmap();
				else
					bitmap = ((BitmapDrawable) ImageLoader.get(this)
							.load(ImageNames.Share.sharePortrait(), 1f)).getBitmap();
				iv.setImageBitmap(bitmap);

				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						shareToFacebook();
					}
				});
				imageLayout.addView(iv);
				ivLayout.addView(imageLayout);
				ivLayout.addView(ivClose);
			}
		} catch (Exception ee) {
			UiLog.error(ee);
		} catch (Error ee) {

		}
		layout.addView(ivLayout);
		setContentView(layout);
	}

	private void initFacebook() {
		callbackManager = CallbackManager.Factory.create();

		shareDialog = new ShareDialog(this);
		// The callback only fires once onActivityResult hands the dialog result to
		// callbackManager.
		shareDialog.registerCallback(callbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						Log.i("Logger", "onSuccess" + result.getPostId());
						// Stores the time of a successful share under "share_suctime", next to the
						// "sharetime" opening time.
						getSharedPreferences("isSharedToday",
								Activity.MODE_PRIVATE).edit()
								.putLong("share_suctime", System.currentTimeMillis()).commit();
						// Tells the Unity object named by a.G, through its handleResult method,
						// that the share succeeded with the string "1".
						UnityPlayer.UnitySendMessage(a.G, "handleResult", "1");
						UiLog.info("上传分享信息，分享");
						JSONObject item_pack = new JSONObject();
						try {
							// The report body is {"share_type":1}; on a JSONException it is posted
							// without that field.
							item_pack.put("share_type", 1);				
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Reporter.get(FbShareUI.this).post(
								Settings.get().shareServer(),
								item_pack);
						FbShareUI.this.finish();
					}

					@Override
					public void onCancel() {
						// Cancel and error close the screen without touching preferences,
						// notifying Unity or posting a report.
						Log.i("Logger", "onCancel");
						FbShareUI.this.finish();
					}

					@Override
					public void onError(FacebookException error) {
						Log.i("Logger", "onError" + error);
						FbShareUI.this.finish();
					}
				});

	}

	/**
	 * 如果是点击第三方分享，需要设置回调 Facebook 需要将 onActivityResult 传递给回调管理器
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("Logger", "requestCode" + requestCode + "resultCode"
				+ resultCode);
		// Hands the result to callbackManager so the FacebookCallback registered in initFacebook
		// gets onSuccess, onCancel or onError.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Static, so the flag is shared by every instance of this screen while the process lives.
	 */
	private static boolean isShared = false;

	public void shareToFacebook() {
		// Debounce: the first tap sets the flag and a background thread clears it after 2000 ms,
		// so further taps within those two seconds do nothing.
		if (isShared == false) {
			isShared = true;
			Thread thread = new Thread() {
				public void run() {
					try {
						Thread.sleep(2000);
						isShared = false;
					} catch (Exception ee) {
						UiLog.error(ee);
					}
				};
			};
			thread.start();
			// If the dialog cannot show link content, nothing is shown and the screen stays open
			// until closed.
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				ShareLinkContent linkContent = new ShareLinkContent.Builder()
						.setContentUrl(
								Uri.parse("https://play.google.com/store/apps/details?id="
										+ getPackageName()))
						.build();
				shareDialog.show(linkContent);
			}
		}
	}

}
