/*
 * Runs the app locker's main screen: a header bar, a slide-out menu panel and one fragment
 * container whose content the menu swaps between the home list, lock settings and the time-lock
 * screen. onCreate loads ads, starts the locker service if the preferences report it active, sizes
 * the panels, wires the views, then picks the first fragment from the launch intent. A loader
 * fills appslist in the background, and each new HomeFragment is handed whatever value that field
 * holds at that moment. Push payloads, from the launch intent or the registered receiver, go
 * through getdata to Getdata, which downloads an optional image off the main thread and then shows
 * a dialog.
 */
package com.pro.applocker.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pro.applocker.AddAppForLockFragment;
import com.pro.applocker.BaseApplication;
import com.pro.applocker.HomeFragment;
import com.pro.applocker.LockSettingFragment;
import com.pro.applocker.Manifest;
import com.pro.applocker.Preferences;
import com.pro.applocker.R;
import com.pro.applocker.model.AppModel;
import com.pro.applocker.model.AppsLoader;
import com.pro.applocker.model.SharedPrefs;
import com.pro.applocker.service.AppLockerService;
import com.pro.applocker.slidemenu.CollapseAnimation;
import com.pro.applocker.slidemenu.ExpandAnimation;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MainActivityNew extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<ArrayList<AppModel>> {
	private FrameLayout.LayoutParams llMenuViewParameters;
	/**
	 * Toggled by the search icon and cleared by headerIconVisibility for the time-lock and
	 * settings screens.
	 */
	protected boolean is_search = false;
	private ImageButton btn_search_close;
	private LinearLayout search_layout;
	private EditText search_edittext;
	private AdRequest adRequest;
	private InterstitialAd interstitial;
	private LinearLayout llMenuView;
	private LinearLayout.LayoutParams rlMainViewHeaderParameters;
	private FrameLayout.LayoutParams llMainViewParameters;
	private RelativeLayout.LayoutParams fragmentContainerParameters;
	private DisplayMetrics mDisplayMetrics;
	/**
	 * Menu width in pixels, 85% of the screen width and truncated, e.g. 1080 px gives 918; it is
	 * also the distance handed to the drawer animations.
	 */
	private int menuPanalWidth;
	private Activity context;
	private LinearLayout llMenuAppLock;
	private LinearLayout llMenuLockSetting;
	private LinearLayout llMenuTimeLock;
	/**
	 * onActivityResult reads a "lockcode" string for this request code and a pattern char array
	 * for any other code.
	 */
	private static final int REQ_CREATE_LOCK = 1;
	private SharedPrefs mPrefs;
	/**
	 * Drawer state, flipped by drawerStatus before the matching animation is created.
	 */
	private boolean isExpanded;
	/**
	 * Set in onDestroy so that a Getdata task finishing later does not build a dialog on a
	 * destroyed activity.
	 */
	private boolean is_destroyed;
	private LinearLayout llMainView;
	private RelativeLayout rlMainViewHeader;
	private ImageView ivMenuButton;
	private ImageView ivSearch;
	private ImageView ivExport;
	/**
	 * Static, so it holds the view from whichever instance most recently ran onCreate.
	 */
	public static ImageView ivTimeLockPlus;
	private FrameLayout mFragmentContiner;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call stays above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPrefs = new SharedPrefs(this);

		setContentView(R.layout.act_main);
	
		// Ads
		AdView mAdView = (AdView) findViewById(R.id.adView);
		
		adRequest = new AdRequest.Builder()
	       
		        .build();
		
		interstitial=new InterstitialAd(MainActivityNew.this);
		interstitial.setAdUnitId(getResources().getString(
				R.string.inter));
		// This request replaces the one built just above and is the one loaded into both the
		// interstitial and the banner below.
		adRequest = new AdRequest.Builder()
		        .build();
		interstitial.loadAd(adRequest);
		// The interstitial is shown as soon as it finishes loading, with no user action in
		// between.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
					interstitial.show();
			}

		});
		mAdView.loadAd(adRequest);
		
		context = this;
		if (Preferences.prefs().isActive())
			startService(new Intent(this, AppLockerService.class));

		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

		menuPanalWidth = (int) (mDisplayMetrics.widthPixels * 0.85);

		rlMainViewHeader = (RelativeLayout) findViewById(R.id.main_header);
		rlMainViewHeaderParameters = (LinearLayout.LayoutParams) rlMainViewHeader
				.getLayoutParams();
		// Header, main view and fragment container are fixed to the full screen width in pixels,
		// overriding the widths their layout parameters had.
		rlMainViewHeaderParameters.width = mDisplayMetrics.widthPixels;
		rlMainViewHeader.setLayoutParams(rlMainViewHeaderParameters);

		llMenuView = (LinearLayout) findViewById(R.id.menu_rl_view);
		llMenuViewParameters = (FrameLayout.LayoutParams) llMenuView
				.getLayoutParams();
		llMenuViewParameters.width = menuPanalWidth;
		llMenuView.setLayoutParams(llMenuViewParameters);
		llMenuView.setEnabled(false);

		llMainView = (LinearLayout) findViewById(R.id.main_ll_view);
		llMainViewParameters = (FrameLayout.LayoutParams) llMainView
				.getLayoutParams();
		llMainViewParameters.width = mDisplayMetrics.widthPixels;
		llMainView.setLayoutParams(llMainViewParameters);

		mFragmentContiner = (FrameLayout) findViewById(R.id.main_fragment_container);
		fragmentContainerParameters = (RelativeLayout.LayoutParams) mFragmentContiner
				.getLayoutParams();
		fragmentContainerParameters.width = mDisplayMetrics.widthPixels;
		mFragmentContiner.setLayoutParams(fragmentContainerParameters);
		// Having a click listener makes the container clickable, so taps on it are consumed there
		// instead of reaching views behind it.
		mFragmentContiner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		ivMenuButton = (ImageView) findViewById(R.id.main_header_iv_menu);
		ivMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerStatus();

			}
		});
		// This is the private no-argument helper below, not the framework lookup; it must run
		// before headerIconVisibility, which uses the views it assigns.
		findViewById();

		// A true "chngLan" extra opens lock settings directly; otherwise the app list loader
		// starts and the home screen is shown.
		if (getIntent().hasExtra("chngLan")
				&& getIntent().getExtras().getBoolean("chngLan")) {
			changeFragment(new LockSettingFragment());
			is_home = true;
			headerIconVisibility(2);

		} else {
			// No bundle is passed, so onCreateLoader uses an empty filter.
			getLoaderManager().initLoader(0, null, this);
			headerIconVisibility(0);
			is_home = false;

			// appslist is still null here unless onLoadFinished has already stored a result.
			changeFragment(new HomeFragment(appslist));
		}
		
		// Only senders holding the given permission can deliver to this receiver; it is
		// unregistered in onDestroy.
		registerReceiver(broadcastReceiver, new IntentFilter(
				BaseApplication.push_receiver), Manifest.permission.C2D_MESSAGE, null);
		// A launch intent carrying an "extra" bundle is treated as a push payload with image,
		// description and link under the keys vImage, vDesc and vLink.
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getBundle("extra") != null) {
			Bundle mBundle = getIntent().getExtras().getBundle("extra");
			getdata(mBundle.getString("vImage"),mBundle.getString("vDesc"),mBundle.getString("vLink"));
		}

	}
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
				// Same payload keys as in onCreate; getdata starts the background task from this
				// main-thread callback.
				if(intent.hasExtra("extra")){
					Bundle mBundle = intent.getExtras().getBundle("extra");
					getdata(mBundle.getString("vImage"),mBundle.getString("vDesc"),mBundle.getString("vLink"));
				}
		}
	};

	/**
	 * Watchers accumulate: each call adds one more to the search field and none are removed here.
	 */
	public void setSearchViewListener(TextWatcher mTextWatcher) {
		search_edittext.addTextChangedListener(mTextWatcher);
	}

	private void findViewById() {
		llMenuAppLock = (LinearLayout) findViewById(R.id.menu_ll_AppLockMenu);
		llMenuAppLock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				is_home = false;
				drawerStatus();
				headerIconVisibility(0);
				changeFragment(new HomeFragment(appslist));

			}
		});
		llMenuLockSetting = (LinearLayout) findViewById(R.id.menu_ll_LockSettingMenu);
		llMenuLockSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerStatus();
				is_home = true;
				headerIconVisibility(2);
				changeFragment(new LockSettingFragment());

			}
		});
		llMenuTimeLock = (LinearLayout) findViewById(R.id.menu_ll_TimeLockMenu);
		llMenuTimeLock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerStatus();
				headerIconVisibility(1);
				changeFragment(new AddAppForLockFragment());

			}
		});
		ivSearch = (ImageView) findViewById(R.id.main_header_iv_search);
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		search_layout.setVisibility(View.GONE);
		search_edittext = (EditText) findViewById(R.id.search_edittext);
		btn_search_close = (ImageButton) findViewById(R.id.btn_search_close);
		// Closing hides the bar and clears the text, then rebuilds the home fragment from the
		// current appslist.
		btn_search_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_layout.setVisibility(View.GONE);
				search_edittext.setText("");
				changeFragment(new HomeFragment(appslist));
			}
		});

		ivSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search icon toggles the bar; focus is requested only when opening it.
				if (!is_search) {

					search_edittext.requestFocus();
					search_layout.setVisibility(View.VISIBLE);
					is_search = true;
				}

				else {
					search_layout.setVisibility(View.GONE);
					is_search = false;
				}

			}
		});

		ivExport = (ImageView) findViewById(R.id.main_header_iv_export);

		ivTimeLockPlus = (ImageView) findViewById(R.id.main_header_iv_timelockList);
		// Unlike changeFragment, this transaction is added to the back stack, which the next
		// changeFragment call clears again.
		ivTimeLockPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AddAppForLockFragment fragment = new AddAppForLockFragment();
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.addToBackStack(null);
				transaction.replace(R.id.main_fragment_container, fragment)
						.commit();
				ivTimeLockPlus.setVisibility(View.GONE);

			}
		});
	}

	private boolean is_home = false;

	@Override
	public void onBackPressed() {

		// Back never finishes the activity directly: one button opens the app's store details
		// page, the other sends the user to the home screen with ACTION_MAIN and CATEGORY_HOME,
		// leaving this activity in the background.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getResources().getString(R.string.closing_app))
				.setMessage(getResources().getString(R.string.ask_app))
				.setPositiveButton(getResources().getString(R.string.rate_app),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ getApplicationContext()
														.getPackageName())));

							}
						})
				.setNegativeButton(getResources().getString(R.string.exit_app),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Intent startMain = new Intent(Intent.ACTION_MAIN);
								startMain.addCategory(Intent.CATEGORY_HOME);
								startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(startMain);
							}
						}).show();
	}

	/**
	 * Each toggle flips isExpanded and creates a new animation that slides the main view by 0.85
	 * of its own width, the same fraction used for menuPanalWidth.
	 */
	private void drawerStatus() {
		if (!isExpanded) {
			isExpanded = true;
			new ExpandAnimation(llMainView, menuPanalWidth, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF,
					0.85f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);

		} else {
			isExpanded = false;
			new CollapseAnimation(llMainView, menuPanalWidth,
					Animation.RELATIVE_TO_SELF,
					0.85f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);

		}
	}

	/**
	 * Popping the whole back stack inclusively before replacing means menu switches leave no
	 * fragment history behind.
	 */
	private void changeFragment(Fragment fragment) {
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fragmentManager.beginTransaction()
				.replace(R.id.main_fragment_container, fragment).commit();
	}

	/**
	 * Filled only by onLoadFinished; fragments already shown are not updated when it changes.
	 */
	public ArrayList<AppModel> appslist = null;

	/**
	 * Each call also creates and loads a fresh interstitial that shows on load, so every screen
	 * switch can bring up an ad. Codes: 0 is the home list, 1 the time-lock screen, 2 lock
	 * settings; any other value changes only the ad.
	 */
	@SuppressWarnings("deprecation")
	private void headerIconVisibility(int currentFargment) {
		interstitial=new InterstitialAd(MainActivityNew.this);
		interstitial.setAdUnitId(getResources().getString(
				R.string.inter));
		adRequest = new AdRequest.Builder()
		        .build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
					interstitial.show();
			}

		});
		// Cases 1 and 2 also close and empty the search bar, so a filter typed on the home list
		// does not carry over.
		switch (currentFargment) {
		case 0:
			ivSearch.setVisibility(View.VISIBLE);
			ivExport.setVisibility(View.GONE);
			ivTimeLockPlus.setVisibility(View.GONE);
			break;
		case 1:
			ivSearch.setVisibility(View.GONE);
			ivExport.setVisibility(View.GONE);
			ivTimeLockPlus.setVisibility(View.VISIBLE);
			search_layout.setVisibility(View.GONE);
			is_search = false;
			search_edittext.setText("");
			break;
		case 2:
			ivSearch.setVisibility(View.GONE);
			ivExport.setVisibility(View.GONE);
			ivTimeLockPlus.setVisibility(View.GONE);
			search_layout.setVisibility(View.GONE);
			is_search = false;
			search_edittext.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK leave the stored lock code unchanged.
		if (resultCode == Activity.RESULT_OK) {
			String lockcode = "";
			if (requestCode == REQ_CREATE_LOCK) {
				lockcode = data.getStringExtra("lockcode");
			} else {
				char[] pattern = data
						.getCharArrayExtra(PwdUIPattern.EXTRA_PATTERN);
				// Pattern characters are joined in order, e.g. {'1','5','9'} becomes "159".
				for (int i = 0; i < pattern.length; i++)
					lockcode = lockcode + pattern[i];
			}
			Preferences.prefs().setDefaultLockcode(lockcode);
		}
	}

	@Override
	public Loader<ArrayList<AppModel>> onCreateLoader(int id, Bundle bundle) {
		// The filter comes from the "filter" key when a bundle is given and is empty otherwise.
		String filter = "";
		if (bundle != null) {
			filter = bundle.getString("filter");
		}
		return new AppsLoader(this, filter);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<AppModel>> loader,
			ArrayList<AppModel> apps) {

		appslist = apps;

	}

	@Override
	public void onLoaderReset(Loader<ArrayList<AppModel>> loader) {

	}

	/**
	 * A false value changes nothing; only true marks the app as paid in the preferences.
	 */
	private void onPurchaseListener(boolean purchase) {
		if (purchase) {
			Preferences.prefs().Paid();

		}
	}

	@Override
	protected void onDestroy() {
		is_destroyed = true;
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	/**
	 * The URL goes both to the constructor and to execute: doInBackground reads the parameter,
	 * onPostExecute reads the field.
	 */
	private void getdata(String imageurl, String description, String link){
		new Getdata(imageurl, description, link).execute(imageurl);
	}

	/**
	 * Downloads the payload image in the background, then on the main thread shows a dialog with
	 * the image, the description and a button that opens the link.
	 */
	public class Getdata extends AsyncTask<String, Void, Void> {
		private String imageurl;
		private Bitmap myBitmap;
		private String description;
		private String link;

		public Getdata(String imageurl, String description, String link) {
			this.imageurl = imageurl;
			this.description = description;
			this.link = link;
		}

		@Override
		protected Void doInBackground(String... imageurls) {
			// A null or empty URL skips the download, leaving myBitmap null so the dialog hides
			// the image.
			if (imageurls[0] != null && imageurls[0].length() > 0) {
				try {
					URL url = new URL(imageurls[0]);
					HttpURLConnection con = (HttpURLConnection) url
							.openConnection();
					con.setDoInput(true);
					con.connect();
					InputStream input = con.getInputStream();
					myBitmap = BitmapFactory.decodeStream(input);
					input.close();
					con.disconnect();
				} catch (Exception mException) {
					mException.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (is_destroyed)
				return;
			final Dialog mDialog = new Dialog(MainActivityNew.this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.gcm_recieve_activity);
			ImageView gcm_image = (ImageView) mDialog
					.findViewById(R.id.gcm_image);
			TextView gcm_text = (TextView) mDialog
					.findViewById(R.id.gcm_text);
			Button gcm_btn = (Button) mDialog.findViewById(R.id.gcm_btn);
			// The image view is shown only when a URL was given and decoding produced a bitmap.
			if (imageurl != null && imageurl.length() > 0
					&& myBitmap != null) {
				gcm_image.setImageBitmap(myBitmap);
				gcm_image.setVisibility(View.VISIBLE);
			} else
				gcm_image.setVisibility(View.GONE);

			gcm_text.setText(description);
			gcm_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mDialog.dismiss();
					// Click handlers already run on the UI thread, so runOnUiThread executes this
					// immediately.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (link.contains("http")) {
									Intent mIntent = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(link));
									startActivity(mIntent);
								} else {
									Intent mIntent = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse("http://"
															+ link));
									startActivity(mIntent);
								}
							} catch (Exception mException) {
								mException.printStackTrace();
							}
						}
					});

				}
			});
			mDialog.show();
		}
	}
}
