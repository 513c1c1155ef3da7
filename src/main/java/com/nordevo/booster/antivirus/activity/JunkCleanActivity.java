/*
 * Runs the junk scan-and-clean screen. A JunkDataSource scans while four JunkCleanView items
 * display its findings, and the user then cleans the selection. Scanner callbacks never touch
 * views; they post messages to uiHandler, which updates the current path, the size counter and the
 * wave level on the UI thread. After the scan, startCleaning runs each item's clean() on a worker
 * thread while the counter, wave and item slide-out animations play. The counter's finish
 * callback, or an empty scan result, opens the finish panel, which chains scale, check, translate
 * and slide animations before calling the ad and recommendation helpers.
 */
package com.nordevo.booster.antivirus.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bestgo.adsplugin.ads.a_2;
import com.nordevo.booster.antivirus.AppConstants;
import com.nordevo.booster.antivirus.MainActivity;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.ads.AdViewHelper;
import com.nordevo.booster.antivirus.ads.RecommendHelper;
import com.nordevo.booster.antivirus.batterysaver.data.StorageThreshold;
import com.nordevo.booster.antivirus.bean.junk.CacheCleanItem;
import com.nordevo.booster.antivirus.bean.junk.ResidualJunkItem;
import com.nordevo.booster.antivirus.bean.junk.ThumbnailJunkItem;
import com.nordevo.booster.antivirus.clean.memory.view.WaveAnimator;
import com.nordevo.booster.antivirus.clean.memory.view.WaveView;
import com.nordevo.booster.antivirus.common.AntiVirusApplication;
import com.nordevo.booster.antivirus.base.UnLockActivity;
import com.nordevo.booster.antivirus.phone.lock.util.DateUtil;
import com.nordevo.booster.antivirus.util.DensityUtils;
import com.nordevo.booster.antivirus.util.EventTracker;
import com.nordevo.booster.antivirus.util.PrefsHelper;
import com.nordevo.booster.antivirus.util.apk.ApkJunkCleaner;
import com.nordevo.booster.antivirus.util.apk.JunkDataSource;
import com.nordevo.booster.antivirus.util.apk.JunkSizeFormatter;
import com.nordevo.booster.antivirus.view.cleanview.CheckView;
import com.nordevo.booster.antivirus.view.cleanview.JunkCleanView;
import com.nordevo.booster.antivirus.view.cleanview.countview.CounterView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own button clicks in onClick. A click on the recommendation card arrives separately,
 * through the generated binder calling onViewClicked.
 */
public class JunkCleanActivity extends UnLockActivity implements View.OnClickListener {

	/**
	 * ButterKnife.bind fills these fields in onCreate. bindViews looks up several of the same
	 * views again into private fields, and much of the class works through those private copies.
	 */
	@Bind(R.id.iv_back)
	ImageView ivBack;
	@Bind(R.id.tv_titile_main)
	TextView tvTitileMain;
	@Bind(R.id.rl_tool)
	RelativeLayout rlTool;
	@Bind(R.id.tv_clean_size)
	CounterView tvCleanSize;
	@Bind(R.id.tv_clean_size_type)
	TextView tvCleanSizeType;
	@Bind(R.id.flyt_cleanable_size)
	RelativeLayout flytCleanableSize;
	@Bind(R.id.tv_scan_dir)
	TextView tvScanDir;
	@Bind(R.id.rlyt_clean_junk_size_header)
	RelativeLayout rlytCleanJunkSizeHeader;
	@Bind(R.id.rlyt_clean_junk_header)
	RelativeLayout rlytCleanJunkHeader;
	@Bind(R.id.llyt_clean_item)
	LinearLayout llytCleanItem;
	@Bind(R.id.sv_clean_item)
	ScrollView svCleanItem;
	@Bind(R.id.fl_junk_content_part)
	FrameLayout flJunkContentPart;
	@Bind(R.id.ll_content)
	LinearLayout llContent;
	@Bind(R.id.btn_junk_clean)
	Button btnJunkClean;
	@Bind(R.id.btn_junk_clean_comp)
	Button btnJunkCleanComp;
	@Bind(R.id.btn_junk_scan_stop)
	Button btnJunkScanStop;
	@Bind(R.id.rlBtnBg)
	RelativeLayout rlBtnBg;
	@Bind(R.id.rl_content)
	RelativeLayout rlContent;
	@Bind(R.id.tv_clean_finish_size2)
	TextView tvCleanFinishSize2;
	@Bind(R.id.tv_clean_finish_size)
	TextView tvCleanFinishSize;
	@Bind(R.id.ll_custom_dialog)
	LinearLayout llCustomDialog;
	@Bind(R.id.iv_clean_finish_cir)
	ImageView ivCleanFinishCir;
	@Bind(R.id.iv_clean_finish_ok)
	ImageView ivCleanFinishOk;
	@Bind(R.id.check_view)
	CheckView checkView;
	@Bind(R.id.ll_clean_bootom_finish_new)
	LinearLayout llCleanBootomFinishNew;
	@Bind(R.id.fl_junk_finish)
	LinearLayout flJunkFinish;
	@Bind(R.id.fl_google_mar10)
	FrameLayout flGoogleMar10;
	@Bind(R.id.wv_clean)
	WaveView wvClean;
	@Bind(R.id.cv_recomment_superclean)
	CardView cvRecommentSuperclean;
	@Bind(R.id.ll_cf_topcolor)
	LinearLayout llCfTopcolor;

	/**
	 * Static and rewritten by initScreenMetrics in every onCreate, so all instances share the last
	 * measured pixel size and density.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static float screenDensity;
	
	/**
	 * Created in initScanner around waveView. It raises the water level while scanning and drains
	 * it to zero while cleaning.
	 */
	private WaveAnimator waveController;
	private long selectedSize;
	/**
	 * onCancel sets this so that later progress and cancel callbacks stop posting. onScanProgress
	 * sets it back to false.
	 */
	private boolean scanStopped = false;

	private WaveView waveView;
	private CounterView sizeCounter;
	private TextView scanDirText;
	private TextView sizeTypeText;
	private ScrollView itemScroll;
	private LinearLayout itemContainer;
	private Button cleanButton;
	private Button cleanCompleteButton;
	private Button scanStopButton;
	private RelativeLayout contentLayout;
	private LinearLayout finishLayout;

	private RelativeLayout toolClickLayout;
	private RelativeLayout junkHeaderLayout;
	private RelativeLayout toolView;

	private JunkDataSource scanner;

	private List<JunkCleanView> junkItems;
	private DecimalFormat sizeFormat;

	/**
	 * Message codes for uiHandler. They must stay distinct because handleMessage switches on them.
	 */
	private final int msgScanUpdate = 0;
	private final int msgScanFinish = 1;
	private final int msgWaveUpdate = 2;

	// 随扫描进度而增长水面的阈值（默认1M）
	private long nextSizeThreshold = 1 * 1024 * 1024;

	/**
	 * The no-argument Handler constructor ties this handler to the Looper of the thread that
	 * constructs the activity, which is the main thread. Scanner callbacks post here so that every
	 * view update runs there.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgScanUpdate:
				onScanProgress();
				break;
			case msgScanFinish:
				onScanFinished();
				break;
			case msgWaveUpdate:
				// This is the last case, so no break is needed. An unknown code is ignored.
				updateWaveProgress(msg);
			}
		}

	};

	/**
	 * Animates from the current level to arg1 hundredths. For example, arg1 of 30 gives an end
	 * level of 0.3, reached in 1000 ms.
	 */
	private void updateWaveProgress(Message msg) {
		waveController.setStartLevel(waveController.getLevel());
		waveController.setEndLevel(msg.arg1 * 0.01f);
		waveController.setDuration(1000);
		waveController.start();
	}

	/**
	 * Counts how many times the value can be divided by 3 while the quotient stays above 1, then
	 * adds one. So 1 and 3 give 1, 9 gives 2, 27 gives 3, 81 gives 4 and 2187 gives 7.
	 */
	private int computeScaleLevel(long sizeMb) {
		int result = 0;
		while (sizeMb / 3l > 1) {
			result++;
			sizeMb = sizeMb / 3l;
		}
		return result+1;
	}

	private int cleanStage = 0;
	int status = 0;
	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ButterKnife.bind and before every findViewById below, or
		// those lookups fail.
		setContentView(R.layout.activty_junknew);
		ButterKnife.bind(this);
		a_2.a(AntiVirusApplication.appContext).e(0);
		Window window = getWindow();
		// The translucent status bar lets the layout draw underneath it. setFitsSystemWindows on
		// the root then pads the content below the bar, and the orange root background fills the
		// padded strip.
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ViewGroup contentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
		rootView = contentView.getChildAt(0);
		if (rootView != null) {
			rootView.setFitsSystemWindows(true);
		}
		rootView.setBackgroundColor(Color.parseColor("#ff6f00"));
		//初始化屏幕尺寸的信息
		initScreenMetrics();
		// The order matters: views are found first, then the items and scanner are built,
		// listeners are set and item views are added. Only then does the scan start, because
		// initScanner needs both the scanner and waveView.
		bindViews();
		initJunkItems();
		setClickListeners();
		addItemViews();
		initScanner();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Runs on the UI thread for each msgScanUpdate and shows the scanner's current path and
	 * running total.
	 */
	private void onScanProgress() {
		scanDirText.setText(getResources().getString(R.string.scanning_file)
				+ scanner.getCurrentPath());
		collapseAllItems();
		scanStopped = false;
		updateSizeTexts();
	}

	/**
	 * Reached once per scan through msgScanFinish. With a nonzero total, the clean button appears
	 * and waits for the user. With nothing found, cleaning is skipped, the finish panel opens
	 * directly and the complete button is shown.
	 */
	private void onScanFinished() {
		scanStopButton.setVisibility(View.GONE);
		scanDirText.setText(R.string.junk_scan_comp);
		for (JunkCleanView item : junkItems) {
			item.finishScan();
		}
		updateSizeTexts();
		if (scanner.getTotalSize() != 0) {
			cleanButton.setVisibility(View.VISIBLE);
			cleanButton.setBackgroundResource(R.drawable.button_shape);
		} else {

			// The a_2 check-and-call runs only when today's date, as an integer, is past the
			// stored threshold value.
			if (DateUtil.getTodayAsInt() > StorageThreshold.getThreshold(getApplicationContext())) {
				if (!a_2.a(getApplicationContext()).b(0)) {
					a_2.a(getApplicationContext()).e(0);
				}
			}
			showFinishPanel();
			cleanButton.setVisibility(View.GONE);
			cleanCompleteButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both paths end here: an empty scan result, and the end of the counter during cleaning. It
	 * swaps the panels and then starts the result animation chain.
	 */
	private void showFinishPanel() {
		contentLayout.setVisibility(View.GONE);
		finishLayout.setVisibility(View.VISIBLE);
		toolView.setBackgroundResource(R.drawable.actionbar_background);
		playFinishAnimation();
	}

	/***
	 * 大小结果动画
	 */
	private void playFinishAnimation() {
		// Grows from 20% to full size around each view's center. One Animation object drives both
		// views, and its end starts the check mark.
		ScaleAnimation finishAnimation = new ScaleAnimation(0.2F, 1, 0.2F, 1,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		finishAnimation.setFillAfter(true);
		finishAnimation.setDuration(AppConstants.ANIM_DURATION);
		ivCleanFinishOk.startAnimation(finishAnimation);
		tvCleanFinishSize.startAnimation(finishAnimation);
		finishAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				//停顿完毕，，出现对号
				checkView.startCheck();
				// The end listener is registered after startCheck. playCheckAnimation runs once
				// the check view reports that it has ended.
				checkView.setEndListener(new CheckView.EndListener() {
					@Override
					public void onEnd() {
						playCheckAnimation();
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * Moves the check view toward the upper left while applying balloonscale3. It shrinks the
	 * first result text to nothing and grows the second copy to 90%. The end of that growth leads
	 * into showBottomResult.
	 */
	private void playCheckAnimation() {
		DensityUtils.dpToPx(AntiVirusApplication.appContext, 100);
		//x轴移动的值
		int translateX = DensityUtils.dpToPx(AntiVirusApplication.appContext, 110);
		DensityUtils.dpToPx(AntiVirusApplication.appContext, 120);
		//y轴移动的值
		int translateY = DensityUtils.dpToPx(AntiVirusApplication.appContext, 130);
		DensityUtils.dpToPx(AntiVirusApplication.appContext, 140);
		// Negative deltas move the view 110 dp left and 130 dp up. fillAfter keeps it at the end
		// position.
		TranslateAnimation translate = new TranslateAnimation(0, -translateX, 0, -translateY);
		translate.setFillAfter(true);
		translate.setDuration(AppConstants.ANIM_DURATION);
		translate.setInterpolator(new LinearInterpolator());


		//动画的值
		Animation scaleAnimation = AnimationUtils.loadAnimation(AntiVirusApplication.appContext, R.anim.balloonscale3);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setInterpolator(new LinearInterpolator());
		scaleAnimation.setDuration(AppConstants.ANIM_DURATION);

		//动画集合
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(true);
		set.addAnimation(scaleAnimation);
		set.addAnimation(translate);
		set.setDuration(AppConstants.ANIM_DURATION);

		checkView.startAnimation(set);

		ScaleAnimation shrinkAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		shrinkAnimation.setFillAfter(true);
		shrinkAnimation.setDuration(AppConstants.ANIM_DURATION);
		tvCleanFinishSize.startAnimation(shrinkAnimation);

		tvCleanFinishSize2.setVisibility(View.VISIBLE);

		ScaleAnimation growAnimation = new ScaleAnimation(0.2F, 0.90F, 0.2F, 0.90F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		growAnimation.setFillAfter(true);
		growAnimation.setDuration(AppConstants.ANIM_DURATION);
		tvCleanFinishSize2.startAnimation(growAnimation);
		growAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				showBottomResult();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	private void showBottomResult() {
		// Records the time the result panel was shown and logs the event before the panel animates
		// in.
		PrefsHelper.putLong(this, "junkclean_click_time", System.currentTimeMillis());
		EventTracker.getInstance(getApplicationContext()).logEvent("清理界面","扫描结束弹出结果页面");

		llCleanBootomFinishNew.setVisibility(View.VISIBLE);
		// Slides the bottom panel up from 620 dp to 170 dp below its laid-out position. Without
		// fillAfter, it draws at its layout position again when the animation ends.
		TranslateAnimation translate = new TranslateAnimation(0, 0,
				DensityUtils.dpToPx(AntiVirusApplication.appContext, 620), DensityUtils.dpToPx(AntiVirusApplication.appContext, 170));
		translate.setDuration(AppConstants.ANIM_DURATION);
		translate.setInterpolator(new LinearInterpolator());
		llCleanBootomFinishNew.startAnimation(translate);
		translate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The backgrounds switch, and the ad and recommendation views are filled, only
				// after the panel has arrived.
				llCfTopcolor.setBackgroundResource(R.drawable.actionbar_background);
				rootView.setBackgroundResource(R.drawable.actionbar_background);
				AdViewHelper.showAd(flGoogleMar10, "JUNK_CLEAN", 0);
				AdViewHelper.showFullScreenAd("junkclean全屏", 0);
				RecommendHelper.showRecommend(cvRecommentSuperclean, "isRecommend_superclean");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

	}

	/**
	 * The button is disabled first so a second tap cannot start another cleaning pass. Open item
	 * details are collapsed before their views slide out.
	 */
	private void startCleaning() {
		cleanButton.setEnabled(false);
		cleanButton.setBackgroundResource(R.mipmap.release_complete_bg);
		for (JunkCleanView item : junkItems) {
			if (item.detailLayout.isExpanded()) {
				item.detailLayout.collapse();
				item.arrowView.setImageResource(R.mipmap.junk_details_open);
			}
		}
		for (JunkCleanView item : junkItems) {
			selectedSize += item.getSelectedSize();
		}

		// Each item's clean() runs on a plain background thread so the UI thread stays free for
		// the animations started next. Nothing waits for this thread, so the finish panel follows
		// the counter animation, not the end of cleaning.
		new Thread() {
			@Override
			public void run() {
				super.run();
				// currentThreadTimeMillis measures this thread's CPU time, so the logged duration
				// leaves out time spent blocked.
				long startTime = SystemClock.currentThreadTimeMillis();
				Log.w("MyFotoLog", "开始删除文件");
				for (JunkCleanView junkCleanView : junkItems) {
					junkCleanView.clean();
				}
				Log.w("MyFotoLog", "删除文件耗时" + (SystemClock.currentThreadTimeMillis() - startTime));
			}
		}.start();
		runCleanAnimations();
	}

	private void runCleanAnimations() {
		// 启动大小的计数动画
		startSizeCounter();
		// 启动水面动画
		startWaveAnimation();
		// 启动列表项的移出动画
		 animateItemsOut();
	}

	/**
	 * Walks the children from last to first. The start delay set in animateItemOut is what decides
	 * the order.
	 */
	private void animateItemsOut() {
		for (int i = itemContainer.getChildCount() - 1; i >= 0; i--) {
			animateItemOut(itemContainer.getChildAt(i), i);
		}
	}

	private void animateItemOut(View child, int toOutIndex) {
		ObjectAnimator outAnimation = ObjectAnimator.ofFloat(child,
				"translationX", 0, -child.getWidth());

		 outAnimation.setDuration(500);
		// The delay is (childCount - index) * 250 ms. With four children, index 3 starts at 250 ms
		// and index 0 at 1000 ms, so the bottom item leaves first. Each slide lasts 500 ms and
		// moves the child left by its own width.
		outAnimation.setStartDelay((itemContainer.getChildCount() - toOutIndex) * 250);
		outAnimation.start();
	}

	/**
	 * Drains the water from its current level to 0 over 1250 ms, then hides the wave.
	 */
	private void startWaveAnimation() {
		waveController.setStartLevel(waveController.getLevel());
		waveController.setEndLevel(0.0F);
		waveController.setDuration(1250);

		waveController.setFinishListener(new WaveAnimator.WaveFinishListener() {
			@Override
			public void onFinish() {
				waveView.setShowWave(false);
			}
		});
		waveController.start();
	}

	@SuppressWarnings("deprecation")
	private void startSizeCounter() {
		// Counts the displayed number down from the scanned total to zero. Its finish callback,
		// not the cleaning thread, opens the finish panel.
		long currentSize = scanner.getTotalSize();

		sizeCounter.setAutoStart(false);
		sizeCounter.setOnTextFinishListener(new CounterView.TextFinishListener() {
			@Override
			public void onTextFinish() {
				// 清理结束
				setBackgroundWithTransition(junkHeaderLayout,
						new ColorDrawable(getResources().getColor(R.color.junk_clean_bg)));
				if (DateUtil.getTodayAsInt() > StorageThreshold.getThreshold(getApplicationContext())) {
					if (!a_2.a(getApplicationContext()).b(0)) {
						a_2.a(getApplicationContext()).e(0);
					}
				}
				showFinishPanel();
			}
		});
		float startValue = JunkSizeFormatter.getSizeValue(currentSize);
		sizeCounter.setStartValue(startValue);
		sizeCounter.setEndValue(0);
		// The step is the start value divided by 27, rounded half up to two decimals and negated,
		// with one step every 50 ms. For example, a start of 54.0 gives -2.00 per tick and reaches
		// 0 after 27 ticks, about 1.35 s.
		float increment = -new BigDecimal(startValue / 27).setScale(2,
				BigDecimal.ROUND_HALF_UP).floatValue();
		sizeCounter.setIncrement(increment);
		sizeCounter.setTimeInterval(50);
		sizeCounter.start();
	}

	@SuppressWarnings("deprecation")
	private void setBackgroundWithTransition(View view, Drawable drawable) {
		// With no current background the view is left unchanged. Otherwise it cross-fades from the
		// old drawable to the new one over 500 ms.
		Drawable oldDrawable = view.getBackground();
		if (oldDrawable != null) {
			TransitionDrawable transition = new TransitionDrawable(
					new Drawable[] { oldDrawable, drawable });
			view.setBackgroundDrawable(transition);
			transition.startTransition(500);
		}
	}

	private void collapseAllItems() {
		for (int i = 0; i < junkItems.size(); i++) {
			junkItems.get(i).collapse();
		}
	}

	/**
	 * Splits the formatted total into its letters, used as the unit, and everything else, used as
	 * the number. For "12.50MB", the unit becomes "MB" and the number "12.50". Spaces and other
	 * non-letters stay in the number part.
	 */
	private void updateSizeTexts() {
		String totalFormattedSize = JunkSizeFormatter.formatSize(scanner.getTotalSize());
		char[] chars = totalFormattedSize.toCharArray();
		StringBuilder sb = new StringBuilder();
		String sizeUnit = "";
		for (char c : chars) {
			if ((('a' <= c) && (c <= 'z')) || (('A' <= c) && (c <= 'Z'))) {
				sb.append(c);
			}
		}
		if (sb != null) {
			sizeUnit = sb.toString();
		}
		sizeTypeText.setText(sizeUnit);
		String sizeNumber = totalFormattedSize.replaceAll("[a-zA-Z]", "");
		sizeCounter.setText(sizeNumber);
		// Both result texts get the same string. playCheckAnimation shrinks one of them away and
		// grows the other in.
		tvCleanFinishSize.setText(getString(R.string.cleaned)+" "+ sizeNumber +" "+ sizeUnit+" " + getString(R.string.files));
		tvCleanFinishSize2.setText(getString(R.string.cleaned)+" "+ sizeNumber +" "+ sizeUnit+" " + getString(R.string.files));
	}

	/**
	 * Shows the item list and starts the scan, then creates the wave controller and attaches the
	 * listener whose callbacks post to uiHandler.
	 */
	private void initScanner() {
		itemScroll.setVisibility(View.VISIBLE);
		scanner.startScan();

        waveController = new WaveAnimator(waveView);
    	scanner.setScanListener(new JunkDataSource.ScanListener() {
    		@Override
    		public void onProgress() {
    			// The ready flag keeps at most one wave update in flight. It is cleared before
    			// posting and restored at once when no threshold was crossed.
    			if (!scanStopped) {
    				if (waveController.ready) {
    					waveController.setReady(false);
    					long currentTotalSize = scanner.getTotalSize();
    					Message msg = Message.obtain(uiHandler, msgWaveUpdate);
    					// Thresholds start at 1 MB and triple each time one is passed: 1, 3, 9, 27
    					// MB. Passing 9 MB sends level 2, so arg1 is 20. The level is capped at 7,
    					// so arg1 never exceeds 70 and the water never rises above 0.7.
    					if (currentTotalSize > nextSizeThreshold) {
    						int level = computeScaleLevel(nextSizeThreshold / 1024 /1024);
    						msg.arg1 = (level > 7 ? 7 : level) *10;
    						// 下个阈值是3的n次方
    						nextSizeThreshold = nextSizeThreshold * 3;
    						msg.sendToTarget();
    					}else{
    						waveController.setReady(true);
    					}
    				}
    				// Posted on every progress callback while the scan is not stopped, whether or
    				// not a wave update was sent.
    				Message.obtain(uiHandler, msgScanUpdate).sendToTarget();
    			}
    		}
    		@Override
    		public void onCancel() {
    			// Only the first cancel posts an update. The flag then blocks further progress
    			// posts.
    			if (!scanStopped) {
    				scanStopped = true;
    				Message.obtain(uiHandler, msgScanUpdate).sendToTarget();
    			}
    		}
    		@Override
    		public void onFinished() {
    			// Drops any queued progress and wave messages so that none of them is handled
    			// after the finish message.
    			uiHandler.removeCallbacksAndMessages(null);
    			Message.obtain(uiHandler, msgScanFinish).sendToTarget();
    		}
    	});
	}

	/**
	 * Adds each item's view in list order. animateItemsOut later works over these container
	 * children.
	 */
	private void addItemViews() {
		for (int i = 0; i < junkItems.size(); i++) {
			itemContainer.addView(junkItems.get(i).itemView);
		}
	}

	private void setClickListeners() {
		cleanButton.setOnClickListener(this);
		cleanCompleteButton.setOnClickListener(this);
		scanStopButton.setOnClickListener(this);
		toolClickLayout.setOnClickListener(this);
	}

	/**
	 * Every item shares the same JunkDataSource, so the items and the activity read one set of
	 * scan results.
	 */
	private void initJunkItems() {
		scanner = new JunkDataSource(this);
		junkItems = new ArrayList<JunkCleanView>();
		junkItems.add(new CacheCleanItem(getBaseContext(), scanner));
		junkItems.add(new ThumbnailJunkItem(getBaseContext(), scanner));
		junkItems.add(new ResidualJunkItem(getBaseContext(), scanner));
		junkItems.add(new ApkJunkCleaner(getBaseContext(), scanner));

		sizeFormat = new DecimalFormat();
		sizeFormat.applyPattern("0.00");
	}

	/**
	 * Private copies of views that ButterKnife also binds. rl_tool is fetched into both
	 * toolClickLayout and toolView. The finish panel stays hidden until showFinishPanel.
	 */
	private void bindViews() {
		toolClickLayout = (RelativeLayout) findViewById(R.id.rl_tool);
		junkHeaderLayout = (RelativeLayout) findViewById(R.id.rlyt_clean_junk_header);
		waveView = (WaveView) findViewById(R.id.wv_clean);
		sizeCounter = (CounterView) findViewById(R.id.tv_clean_size);
		sizeTypeText = (TextView) findViewById(R.id.tv_clean_size_type);
		scanDirText = (TextView) findViewById(R.id.tv_scan_dir);
		itemScroll = (ScrollView) findViewById(R.id.sv_clean_item);
		itemContainer = (LinearLayout) findViewById(R.id.llyt_clean_item);

		cleanButton = (Button) findViewById(R.id.btn_junk_clean);
		cleanCompleteButton = (Button) findViewById(R.id.btn_junk_clean_comp);
		scanStopButton = (Button) findViewById(R.id.btn_junk_scan_stop);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
		finishLayout = (LinearLayout) findViewById(R.id.fl_junk_finish);

		toolView = (RelativeLayout) findViewById(R.id.rl_tool);
		finishLayout.setVisibility(View.GONE);
	}

	private void initScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;
	}

	private void cancelScan() {
		scanner.stopScan();
	}

	@Override
	public void onClick(View v) {
		// The back arrow and the complete button both go through onBackPressed, which here
		// launches MainActivity.
		if (v.getId() == R.id.rl_tool) {
			onBackPressed();
			EventTracker.getInstance(this).logEvent("垃圾文件清理界面", "返回");

		} else if (v.getId() == R.id.btn_junk_clean) {
			startCleaning();
			EventTracker.getInstance(this).logEvent("垃圾文件清理界面", "清理");

		} else if (v.getId() == R.id.btn_junk_clean_comp) {
			onBackPressed();
			EventTracker.getInstance(this).logEvent("垃圾文件清理界面", "返回");

		} else if (v.getId() == R.id.btn_junk_scan_stop) {
			cancelScan();
			EventTracker.getInstance(this).logEvent("垃圾文件清理界面", "停止扫描");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the scan so it does not keep running after the screen is gone.
		// overridePendingTransition sets this screen's exit animation.
		scanner.stopScan();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}

	/**
	 * Called by the generated binder's debounced listener on the recommendation card.
	 */
	@OnClick(R.id.cv_recomment_superclean)
	public void onViewClicked() {
		RecommendHelper.startRecommend(RecommendHelper.createIntent(1));
		// Writes false under the same key that showBottomResult passes to
		// RecommendHelper.showRecommend.
		PrefsHelper.putBoolean("isRecommend_superclean",false);

	}

	/**
	 * super is not called, so back navigation launches MainActivity instead of running the default
	 * behaviour.
	 */
	@Override
	public void onBackPressed(){
		MainActivity.launch(this);

	}
}
