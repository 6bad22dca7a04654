/*
 * A search panel in which on-screen digit and delete buttons send key events into an EditText.
 * Each text change stores the text in mQuery and restarts loader 0; onCreateLoader builds a
 * T9SearchLoader carrying that query, and onLoadFinished hands its list to the AllappsAdapter
 * behind the grid. Tapping a cell launches that app's intent. onFinishInflate sets up every field,
 * so clicks and loader callbacks depend on it having run first. The panel's background is a small
 * blurred crop of the wallpaper under the current workspace page.
 */
package com.zentelin.iphone.launcher;

import android.app.LoaderManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.blurfilter.BitmapBlur;

import java.util.ArrayList;

public class TNineAppSearch extends RelativeLayout implements LoaderManager.LoaderCallbacks, View.OnClickListener {

	/**
	 * Taken from getContext by cast, so the panel must be inflated with a Launcher as its context.
	 */
	Launcher mLauncher;
	LoaderManager mLoaderManager;
	/**
	 * Copied into each new loader in onCreateLoader. It starts empty, so the first load returns no
	 * apps.
	 */
	String mQuery = "";
	private AllappsAdapter mAllappsAdapter;
	private ImageButton mOne;
	private ImageButton mTwo;
	private ImageButton mThree;
	private ImageButton mFour;
	private ImageButton mFive;
	private ImageButton mSix;
	private ImageButton mSeven;
	private ImageButton mEight;
	private ImageButton mNine;
	private ImageButton mZero;
	private ImageButton mBack;
	private ImageButton mDelete;
	private EditText mSearchText;
	private GridView mGridView;

	public TNineAppSearch(Context context, AttributeSet attrs, int defStyle,int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public TNineAppSearch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TNineAppSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TNineAppSearch(Context context) {
		super(context);
	}
	
	/**
	 * Feeds a synthetic ACTION_DOWN to the EditText, so digits and DEL edit the text as a hardware
	 * key would, and that fires the TextWatcher and a new search.
	 */
	private void keyDown(int keyCode){
		KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		mSearchText.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tnine_one:
			keyDown(KeyEvent.KEYCODE_1);
			break;
		case R.id.tnine_two:
			keyDown(KeyEvent.KEYCODE_2);
			break;
		case R.id.tnine_three:
			keyDown(KeyEvent.KEYCODE_3);
			break;
		case R.id.tnine_four:
			keyDown(KeyEvent.KEYCODE_4);
			break;
		case R.id.tnine_five:
			keyDown(KeyEvent.KEYCODE_5);
			break;
		case R.id.tnine_six:
			keyDown(KeyEvent.KEYCODE_6);
			break;
		case R.id.tnine_seven:
			keyDown(KeyEvent.KEYCODE_7);
			break;
		case R.id.tnine_eight:
			keyDown(KeyEvent.KEYCODE_8);
			break;
		case R.id.tnine_nine:
			keyDown(KeyEvent.KEYCODE_9);
			break;
		case R.id.tnine_zero:
			keyDown(KeyEvent.KEYCODE_0);
			break;
		case R.id.tnine_delete:
			keyDown(KeyEvent.KEYCODE_DEL);
			break;
		case R.id.tnine_back:
			// Clearing the text triggers onTextChanged, which restarts the loader with an empty
			// query and empties the grid before the panel is hidden.
			mSearchText.setText("");
			mLauncher.hideT9Search();
			break;
		}

	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// The query is fixed when the loader is created; each restartLoader call comes back here
		// for a new loader.
		T9SearchLoader loader = new T9SearchLoader(mLauncher);
		loader.mQuery = mQuery;
		return loader;
	}

	/** Crops the wallpaper part behind the panel and sets it, blurred, as the panel's background. */
	private void setWallpaperBackground() {
		WallpaperManager manager = WallpaperManager.getInstance(mLauncher);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		// Without a bitmap wallpaper (none set) the panel keeps the background of its layout.
		Drawable wallpaper = manager.getDrawable();
		if (!(wallpaper instanceof BitmapDrawable)) {
			return;
		}
		Bitmap wallpaperBitmap = ((BitmapDrawable) wallpaper)
				.getBitmap();
		// getScrollBounds
		float scrollPerPage = Math.max(
				0.0F,
				(wallpaperBitmap.getWidth()
						- displayMetrics.widthPixels)
						/ (TNineAppSearch.this.mLauncher.mWorkspace == null
								|| TNineAppSearch.this.mLauncher.mWorkspace
										.getChildCount() == 0 ? 1
								: TNineAppSearch.this.mLauncher.mWorkspace
										.getChildCount()));
		// leftBound
		int leftBound = TNineAppSearch.this.mLauncher.mWorkspace == null
				|| TNineAppSearch.this.mLauncher.mWorkspace.getCurrentPage() == 0 ? 0
				: (int) (scrollPerPage * TNineAppSearch.this.mLauncher.mWorkspace
						.getCurrentPage());

		// Example: a wallpaper 2160 wide, a screen 1080 wide and 5 pages give (2160-1080)/5 = 216
		// per page by integer division, so page 2 starts at 432, and since 1080+432 ≤ 2160 the
		// full screen width is cropped. A wallpaper narrower than the screen gives 0 per page and
		// a crop of its own width.
		int drawableWidth;
		int drawableHeight;
		if (displayMetrics.widthPixels + leftBound <= wallpaperBitmap.getWidth()) {
			drawableWidth = displayMetrics.widthPixels;
		} else {
			// 最后一页
			drawableWidth = wallpaperBitmap.getWidth() - leftBound; // 只截取壁纸的展现部分
		}
		// The crop always starts at the top edge and is clamped to the wallpaper height.
		if (displayMetrics.heightPixels <= wallpaperBitmap.getHeight()) {
			drawableHeight = displayMetrics.heightPixels;
		} else {
			drawableHeight = wallpaperBitmap.getHeight();
		}

		if (!wallpaperBitmap.isRecycled()) {
			Drawable drawable = new BitmapDrawable(getResources(),
					Bitmap.createBitmap(wallpaperBitmap, leftBound, 0, drawableWidth,
							drawableHeight));
			// The crop is drawn at 1/16 size, truncated; for example, 1080x1920 becomes 67x120.
			Bitmap scaled = Bitmap.createBitmap(
					(int) (((BitmapDrawable) drawable).getBitmap().getWidth() / 16.0F),
					(int) (((BitmapDrawable) drawable).getBitmap().getHeight() / 16.0F),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(scaled);
			// Translation is set before scaling, so the offset is in output pixels and is also
			// divided by 16; it shifts the crop by the panel's left and top within its parent.
			canvas.translate(-getLeft() / 16.0F, -getTop() / 16.0F);
			canvas.scale(0.0625F, 0.0625F);
			Paint paint = new Paint();
			// FILTER_BITMAP_FLAG gives bilinear filtering while the
			// image is scaled down.
			paint.setFlags(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), 0.0F,
					0.0F, paint);
			// The small bitmap is blurred. It is then stretched back over the panel as its
			// background, which softens it further.
			scaled = BitmapBlur.blur(scaled, 2);
			drawable = new BitmapDrawable(getResources(), scaled);

			setBackgroundDrawable(drawable);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mLauncher = (Launcher) getContext();

		// Runs before the loader and the views are set up, using the workspace page current at
		// inflation.
		setWallpaperBackground();

		mLoaderManager = mLauncher.getLoaderManager();
		// The first load runs with an empty query; onLoadFinished skips results while the adapter,
		// created further down, is still null.
		mLoaderManager.initLoader(0, null, this).forceLoad();
		mOne = (ImageButton) findViewById(R.id.tnine_one);
		mTwo = (ImageButton) findViewById(R.id.tnine_two);
		mThree = (ImageButton) findViewById(R.id.tnine_three);
		mFour = (ImageButton) findViewById(R.id.tnine_four);
		mFive = (ImageButton) findViewById(R.id.tnine_five);
		mSix = (ImageButton) findViewById(R.id.tnine_six);
		mSeven = (ImageButton) findViewById(R.id.tnine_seven);
		mEight = (ImageButton) findViewById(R.id.tnine_eight);
		mNine = (ImageButton) findViewById(R.id.tnine_nine);
		mZero = (ImageButton) findViewById(R.id.tnine_zero);
		mBack = (ImageButton) findViewById(R.id.tnine_back);
		mDelete = (ImageButton) findViewById(R.id.tnine_delete);
		mBack = (ImageButton) findViewById(R.id.tnine_back);
		mDelete = (ImageButton) findViewById(R.id.tnine_delete);
		mSearchText = (EditText) findViewById(R.id.tnine_input_text);
		mGridView = (GridView) findViewById(R.id.tnine_gridview);

		mOne.setOnClickListener(this);
		mTwo.setOnClickListener(this);
		mThree.setOnClickListener(this);
		mFour.setOnClickListener(this);
		mFive.setOnClickListener(this);
		mSix.setOnClickListener(this);
		mSeven.setOnClickListener(this);
		mEight.setOnClickListener(this);
		mNine.setOnClickListener(this);
		mZero.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mSearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mQuery = s.toString();
				// Discards the old loader and makes a new one through onCreateLoader, so the
				// latest mQuery is used.
				mLoaderManager.restartLoader(0, null, TNineAppSearch.this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mAllappsAdapter = new AllappsAdapter(this, getContext());
		mGridView.setAdapter(mAllappsAdapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public final void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Reads the AppInfo stored as the clicked view's tag; a null intent makes the tap
				// do nothing.
				if (((AppInfo) view.getTag()).intent != null) {
					mLauncher.startActivity(((AppInfo) view.getTag()).intent);
				}
			}
		});
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The list built by T9SearchLoader.loadInBackground.
		ArrayList loadFinishedApps = (ArrayList) data;
		if (mAllappsAdapter != null) {
			mAllappsAdapter.setData(loadFinishedApps);
			// Needed because setData only swaps the reference.
			mAllappsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// On reset the loader is told to start loading again.
		loader.startLoading();
	}

}
