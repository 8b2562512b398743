/*
 * Shows one quadrant of a tooth chart, adult or child, picked by the CheckListShowType passed in
 * the "pos" extra, and lets the user swipe over teeth to open a detail page. loadData picks a
 * coordinate table and an asset folder, then loadMainBg sizes the background container and
 * loadToothBtn fills it with a Button per tooth plus a number label. Every size and position is
 * scaled by conPos from a 640x1136 design to the screen. Touches on the container are hit-tested
 * by hand: changeToothState fades and counts teeth, the release handler turns pressedCount and the
 * tooth tag into a detail-page id, and resetToothState clears them again.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.sz.order.R;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.DensityUtils;
import com.sz.order.common.util.ImageUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.ScreenUtils;
import com.sz.order.view.activity.ISymptomCheckList;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * 自检的牙齿列表
 */
@EActivity(R.layout.activity_symptom_check_list)
public class SymptomCheckListActivity extends BaseActivity implements ISymptomCheckList {

	/** 牙齿显示模式 */
	private CheckListShowType curShowType;

	/** 根容器 */
	private RelativeLayout checkView = null;

	/** 牙齿名称 */
	private ImageView toothNameImg = null;

	/** 提示容器 */
	private LinearLayout toothTip = null;

	/** 帮助 */
	private ImageView helpImg = null;

	/** 牙齿按钮点击记数 */
	private int pressedCount = 0;

	/** 当前选中第几颗牙齿 */
	private int curPressed = -1;

	/** 是否是成人牙齿(成人true;儿童false) */
	private boolean isAdult = true;

	/** 左上_成人 */
	private int[][] lta = { { 99, 93 }, { 439, 122, 11 }, { 364, 170, 12 },
			{ 288, 228, 13 }, { 222, 309, 14 }, { 194, 408, 15 },
			{ 156, 500, 16 }, { 145, 637, 17 }, { 150, 760, 18 } };

	/** 右上_成人 */
	private int[][] rta = { { 58, 93 }, { 86, 122, 21 }, { 193, 170, 22 },
			{ 257, 228, 23 }, { 294, 309, 24 }, { 323, 408, 25 },
			{ 326, 500, 26 }, { 344, 637, 27 }, { 351, 760, 28 } };

	/** 左下_成人 */
	private int[][] lba = { { 90, 95 }, { 469, 822, 41 }, { 397, 785, 42 },
			{ 317, 732, 43 }, { 257, 658, 44 }, { 202, 562, 45 },
			{ 147, 422, 46 }, { 125, 290, 47 }, { 117, 160, 48 } };

	/** 右下_成人 */
	private int[][] rba = { { 75, 95 }, { 120, 822, 31 }, { 187, 785, 32 },
			{ 247, 732, 33 }, { 304, 658, 34 }, { 346, 562, 35 },
			{ 370, 422, 36 }, { 400, 290, 37 }, { 412, 160, 38 } };

	/** 左上_儿童 */
	private int[][] ltc = { { 99, 150 }, { 366, 190, 51 }, { 308, 258, 52 },
			{ 230, 338, 53 }, { 169, 460, 54 }, { 133, 610, 55 } };

	/** 右上_儿童 */
	private int[][] rtc = { { 98, 150 }, { 169, 190, 61 }, { 265, 258, 62 },
			{ 307, 338, 63 }, { 324, 460, 64 }, { 342, 610, 65 } };

	/** 左下_儿童 */
	private int[][] lbc = { { 106, 149 }, { 142, 259, 85 }, { 197, 447, 84 },
			{ 261, 609, 83 }, { 338, 693, 82 }, { 416, 733, 81 } };

	/** 右下_儿童 */
	private int[][] rbc = { { 105, 149 }, { 329, 259, 75 }, { 329, 447, 74 },
			{ 304, 609, 73 }, { 239, 693, 72 }, { 157, 733, 71 } };

	@Override
	@AfterViews
	public void afterViewsInit() {
		initControls();
	}

	/**
	 * 启动之前加载必要信息
	 */
	private void initControls() {
		// Default before the intent is read; with NONE_SHOWTYPE the switch in loadData falls to
		// default, pos stays null, and no background or teeth are built.
		curShowType = CheckListShowType.NONE_SHOWTYPE;

		Intent intent = this.getIntent();
		// Started with no extras (the coin task does so), the type stays NONE_SHOWTYPE.
		if (intent != null && intent.getExtras() != null) {
			// The extra under key "pos" must hold a CheckListShowType; the switch in loadData runs
			// on this value.
			curShowType = (CheckListShowType) intent.getExtras().get("pos");
		}
		// Views are looked up before loadData because it reads and edits their LayoutParams.
		checkView = (RelativeLayout) findViewById(R.id.toothBg);
		toothNameImg = (ImageView) findViewById(R.id.toothNameImg);
		toothTip = (LinearLayout) findViewById(R.id.toothTip);

		checkView.setOnTouchListener(checkViewListener);

		loadData();
	}

	/**
	 * 数据填充
	 */
	private void loadData() {
		// 显示位置
		int[][] pos = null;
		// 资源路径
		String resPath = new String("CheckImg/");
		// 显示位置 1左上 2右上 3左下 4右下
		int lpIndex = 1;
		// 牙齿名称位置
		LayoutParams lpName = (LayoutParams) toothNameImg.getLayoutParams();
		// 牙齿提示位置
		LayoutParams lpTip = (LayoutParams) toothTip.getLayoutParams();

		// In each table row 0 is the design-pixel top-left corner of the quadrant background, and
		// every later row is x, y and the tooth number; adult tables hold 8 teeth, child tables 5.
		// lpIndex encodes the quadrant as 1 upper left, 2 upper right, 3 lower left, 4 lower
		// right.
		switch (curShowType) {
		case LT_A:
			pos = lta;
			resPath += "lta/";
			lpIndex = 1;
			isAdult = true;
			break;
		case RT_A:
			pos = rta;
			resPath += "rta/";
			lpIndex = 2;
			isAdult = true;
			break;
		case LB_A:
			pos = lba;
			resPath += "lba/";
			lpIndex = 3;
			isAdult = true;
			break;
		case RB_A:
			pos = rba;
			resPath += "rba/";
			lpIndex = 4;
			isAdult = true;
			break;
		case LT_C:
			pos = ltc;
			resPath += "ltc/";
			lpIndex = 1;
			isAdult = false;
			break;
		case RT_C:
			pos = rtc;
			resPath += "rtc/";
			lpIndex = 2;
			isAdult = false;
			break;
		case LB_C:
			pos = lbc;
			resPath += "lbc/";
			lpIndex = 3;
			isAdult = false;
			break;
		case RB_C:
			pos = rbc;
			resPath += "rbc/";
			lpIndex = 4;
			isAdult = false;
			break;
		default:
			break;
		}

		// 调整位置
		if (lpIndex == 1) {
			// Per quadrant the name image goes to the matching outer corner and the tip list to
			// the diagonally opposite corner; setMargins takes raw pixels, not dp.
			lpName.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lpName.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lpName.setMargins(20, 20, 0, 0);

			lpTip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lpTip.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lpTip.setMargins(0, 0, 20, 20);
		} else if (lpIndex == 2) {
			lpName.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lpName.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lpName.setMargins(0, 20, 20, 0);

			lpTip.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lpTip.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lpTip.setMargins(20, 0, 0, 20);
		} else if (lpIndex == 3) {
			lpName.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lpName.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lpName.setMargins(20, 0, 0, 20);

			lpTip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lpTip.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lpTip.setMargins(0, 20, 20, 0);
		} else if (lpIndex == 4) {
			lpName.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lpName.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lpName.setMargins(0, 0, 20, 20);

			lpTip.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lpTip.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lpTip.setMargins(20, 20, 0, 0);
		}

		// Order matters: loadMainBg writes checkView's margins, which loadToothBtn reads to turn
		// scaled positions into container-relative ones.
		loadMainBg(pos, resPath, lpName, lpTip);
		loadToothBtn(pos, resPath, lpIndex);
	}

	/**
	 * 加载主背景
	 * 
	 * @param pos
	 *            坐标点
	 * @param resPath
	 *            资源路径
	 */
	private void loadMainBg(int[][] pos, String resPath, LayoutParams lpName,
			LayoutParams lpTip) {
		// A null table (NONE_SHOWTYPE) skips the background, name image and tips entirely.
		if (pos != null) {
			// 原始大小
			int[] oriSize = ImageUtils.getAssetImgSize(this, resPath
					+ "bg.png");
			// 屏幕匹配后大小
			int[] max = conPos(oriSize);
			Bitmap bgImg = ImageUtils.getAsset(this, resPath + "bg.png",
					max[0], max[1]);
			checkView.setBackgroundDrawable(new BitmapDrawable(bgImg));
			LayoutParams lp = (LayoutParams) (checkView.getLayoutParams());
			// 保持第一个为起始基准点
			int[] position = conPos(pos[0]);
			// Example on a 1080x1920 screen the scale is 1.65625, so the lta origin {99, 93}
			// becomes margins 163 and 154.
			lp.leftMargin = position[0];
			lp.topMargin = position[1];
			lp.width = max[0];
			lp.height = max[1];
			checkView.setLayoutParams(lp);

			// 加载牙齿名称
			oriSize = ImageUtils.getAssetImgSize(this, resPath + "name.png");
			max = conPos(oriSize);
			Bitmap nameImg = ImageUtils.getAsset(this, resPath + "name.png",
					max[0], max[1]);
			toothNameImg.setImageBitmap(nameImg);
			toothNameImg.setLayoutParams(lpName);

			// 加载提示说明
			loadTips(lpTip);
		}
	}

	/**
	 * 加载牙齿按钮
	 * 
	 * @param pos
	 *            坐标点
	 * @param resPath
	 *            资源路径
	 * @param posIndex
	 *            位置
	 */
	private void loadToothBtn(int[][] pos, String resPath, int posIndex) {
		// Clears the container so it holds only the views added below, one Button then one
		// TextView per tooth, the layout the hit tests rely on.
		checkView.removeAllViews();

		// 左边距
		int bgL = 0;
		// 上边距
		int bgT = 0;

		// 计算背景坐标
		LayoutParams lpm = (LayoutParams) (checkView.getLayoutParams());
		bgL = lpm.leftMargin;
		bgT = lpm.topMargin;

		// 从1开始(0为背景)
		for (int i = 1; pos != null && i < pos.length; i++) {

			// The asset name is built from the design coordinates, so row {439, 122, 11} loads
			// "CheckImg/lta/X439,Y122.png".
			int[] toothPos = pos[i];

			// 牙齿图片
			String fileName = resPath + "X" + toothPos[0] + ",Y" + toothPos[1]
					+ ".png";
			// 原始大小
			int[] oriSize = ImageUtils.getAssetImgSize(this, fileName);
			// 屏幕匹配后大小
			int[] max = conPos(oriSize);
			Bitmap toothImg = ImageUtils.getAsset(this, fileName, max[0],
					max[1]);

			Button tooth = new Button(this);
			tooth.setTag(toothPos[2]);
			// Not clickable so the container's own touch listener receives the gestures; the tag
			// keeps the tooth number that later forms the detail-page id.
			tooth.setClickable(false);
			tooth.setBackgroundDrawable(new BitmapDrawable(toothImg));

			LayoutParams lp = new LayoutParams(0, 0);
			int[] position = conPos(toothPos);
			// Subtracting the background margins makes the position relative to checkView; with
			// the 1.65625 scale, tooth 11 lands at 727 - 163 = 564 and 202 - 154 = 48.
			lp.leftMargin = position[0] - bgL;
			lp.topMargin = position[1] - bgT;
			lp.width = max[0];
			lp.height = max[1];
			tooth.setLayoutParams(lp);
			checkView.addView(tooth);

			// 牙齿标签
			int[] offs = getLabelOff(posIndex, toothPos[2] % 10, lp.width,
					lp.height);
			// 文本大小
			int[] labelSize = conPos(new int[] { 30, 20 });
			// The label box ends up 30dp square; the conPos result above is replaced here.
			labelSize[0] = DensityUtils.dip2px(this, 30);
			labelSize[1] = DensityUtils.dip2px(this, 30);

			TextView label = new TextView(this);
			label.setBackgroundColor(Color.parseColor("#00ffffff"));
			label.setTextColor(Color.parseColor("#000000"));
			label.setTextSize(20);
			LayoutParams lpt = new LayoutParams(0, 0);
			// The label's centre is the tooth centre shifted by the quadrant-dependent offset from
			// getLabelOff.
			lpt.leftMargin = lp.leftMargin + lp.width / 2 + offs[0]
					- labelSize[0] / 2;
			lpt.topMargin = lp.topMargin + lp.height / 2 + offs[1]
					- labelSize[1] / 2;
			lpt.width = labelSize[0];
			lpt.height = labelSize[1];
			label.setLayoutParams(lpt);
			label.setText(toothPos[2] + "");
			checkView.addView(label);
		}
	}

	/**
	 * 获取牙齿标签偏移
	 * 
	 * @param posIndex
	 *            位置 1左上 2右上 3左下 4右下
	 * @param weight
	 *            几号牙齿
	 * @param w
	 *            牙齿宽度
	 * @param h
	 *            牙齿高度
	 */
	private int[] getLabelOff(int posIndex, int weight, int w, int h) {
		// per is the tooth's place along the arch: tooth 11 gives 1/8 = 0.125, so for a 100x80
		// tooth offW = (int)(70 * 0.125) + 10dp = 8 + 10dp and offH = (int)(56 * 0.875) = 49
		// before the per-tooth tweaks.
		float per = (float) weight / (isAdult ? 8 : 5);

		int xOff = 0;
		int yOff = 0;

		int offW = (int) (w * 0.7);
		int offH = (int) (h * 0.7);

		offW = (int) (offW * per) + DensityUtils.dip2px(this, 10);
		offH = (int) (offH * (1.0 - per));

		// Fixed per-number corrections in dp; posIndex < 3 picks the upper quadrants, and child
		// charts use their own values for teeth 3 to 5.
		if (weight == 1) {
			offW += DensityUtils.dip2px(this, 5);
			offH += DensityUtils.dip2px(this, 12);
		}
		if (weight == 2) {
			offW += DensityUtils.dip2px(this, 14);
			offH += DensityUtils.dip2px(this, posIndex < 3 ? 16 : 14);
		}
		if (weight == 3) {
			if (isAdult) {
				offW += DensityUtils.dip2px(this, posIndex < 3 ? 20 : 16);
				offH += DensityUtils.dip2px(this, posIndex < 3 ? 10 : 18);
			} else {
				offW += DensityUtils.dip2px(this, posIndex < 3 ? 18 : 25);
				offH += DensityUtils.dip2px(this, posIndex < 3 ? 15 : 11);
			}
		}
		if (weight == 4) {
			if (isAdult) {
				offW += DensityUtils.dip2px(this, posIndex < 3 ? 18 : 20);
				offH += DensityUtils.dip2px(this, posIndex < 3 ? 10 : 12);
			} else {
				offW += DensityUtils.dip2px(this, posIndex < 3 ? 10 : 15);
				offH += DensityUtils.dip2px(this, posIndex < 3 ? 10 : 12);
			}
		}
		if (weight == 5) {
			if (isAdult) {
				offW += DensityUtils.dip2px(this, posIndex < 3 ? 16 : 22);
			} else {
				offW += DensityUtils.dip2px(this, posIndex < 3 ? -2 : -6);
			}
		}
		if (weight == 6) {
			offW += DensityUtils.dip2px(this, posIndex < 3 ? 8 : 12);
		}
		if (weight == 7) {
			offW += DensityUtils.dip2px(this, posIndex < 3 ? 4 : 10);
		}
		if (weight == 8) {
			offW += DensityUtils.dip2px(this, posIndex < 3 ? 2 : 6);
		}

		// The sign flips point the label toward the inside of the arch: x is negated for right
		// quadrants (2, 4) and y for lower quadrants (3, 4).
		if (posIndex == 1) {
			xOff = offW;
			yOff = offH;
		}
		if (posIndex == 2) {
			xOff = offW * -1;
			yOff = offH;
		}
		if (posIndex == 3) {
			xOff = offW;
			yOff = offH * -1;
		}
		if (posIndex == 4) {
			xOff = offW * -1;
			yOff = offH * -1;
		}

		return (new int[] { xOff, yOff });
	}

	/**
	 * 加载牙齿按钮提示说明
	 */
	private void loadTips(LayoutParams lpTip) {
		toothTip.setLayoutParams(lpTip);
		// Icons and names are paired by index, so each icon array must stay the same length as its
		// name array: six rows for adults, four for children.
		int[] tipA_top = { R.drawable.img_check_tip_qy,
				R.drawable.img_check_tip_cqy, R.drawable.img_check_tip_jy,
				R.drawable.img_check_tip_qmy, R.drawable.img_check_tip_my,
				R.drawable.img_check_tip_zc };
		int[] tipC_top = { R.drawable.img_check_tip_qy,
				R.drawable.img_check_tip_cqy, R.drawable.img_check_tip_jy,
				R.drawable.img_check_tip_my };

		String[] tipA = { "切牙", "侧切牙", "尖牙", "前磨牙", "磨牙", "智齿" };
		String[] tipC = { "切牙", "侧切牙", "尖牙", "磨牙" };

		// 选择成人和儿童
		int[] tipIcons = isAdult ? tipA_top : tipC_top;
		String[] tipNames = isAdult ? tipA : tipC;

		// 倒序显示
		boolean isRever = false;

		// isRever is false, so rows appear in array order; setting it true would list them from
		// the last type upward.
		int count = tipIcons.length;

		for (int i = 0; i < tipIcons.length; i++) {
			// 倒序
			int index = isRever ? count - i - 1 : i;

			Drawable drawable = getResources().getDrawable(tipIcons[index]);

			// 提示标签父容器
			LinearLayout contain = new LinearLayout(this);
			android.widget.LinearLayout.LayoutParams lpc = new android.widget.LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			// Each row is 40dp high, which fits the 30dp icon plus its 5dp top and bottom margins.
			lpc.height = DensityUtils.dip2px(this, 40);
			contain.setLayoutParams(lpc);
			contain.setOrientation(LinearLayout.HORIZONTAL);

			// 牙齿提示图标
			android.widget.LinearLayout.LayoutParams lpi = new android.widget.LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			View img = new View(this);
			int margin = DensityUtils.dip2px(this, 5);
			img.setBackgroundDrawable(drawable);
			lpi.width = DensityUtils.dip2px(this, 30);
			lpi.height = DensityUtils.dip2px(this, 30);
			lpi.setMargins(0, margin, 10, margin);
			img.setLayoutParams(lpi);
			contain.addView(img);

			// 牙齿提示文本
			android.widget.LinearLayout.LayoutParams lpt = new android.widget.LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			TextView text = new TextView(this);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setText(tipNames[index]);
			text.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			text.setLayoutParams(lpt);
			contain.addView(text);

			toothTip.addView(contain);
		}
	}

	/**
	 * 匹配宽度高度(原设计图为640*1136)
	 * 
	 * @param ori
	 *            原始尺寸
	 */
	private int[] conPos(int[] ori) {
		// One uniform scale, the smaller of the width and height ratios, keeps the design's aspect
		// ratio; the width loses 20px first. On 1080x1920, scaleX = 1060/640 = 1.65625 is below
		// 1920/1136 ≈ 1.69, so width decides.
		int w = 640;
		int h = 1136;
		int sw = ScreenUtils.getScreenWidth(this) - 20;
		int sh = ScreenUtils.getScreenHeight(this);
		int[] result = new int[] { 0, 0 };
		// A null size yields {0, 0} instead of throwing.
		if (ori != null) {
			float scaleX = ((float) sw) / w;
			float scaleY = ((float) sh) / h;
			float scale = Math.min(scaleX, scaleY);
			result[0] = (int) (ori[0] * scale);
			result[1] = (int) (ori[1] * scale);
		}
		return result;
	}

	/**
	 * 根据XY获取按钮
	 */
	private Button getCurBtnFromXY(int x, int y) {
		Button result = null;

		int childCount = checkView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = checkView.getChildAt(i);
			// 去掉牙齿编号文本
			if (!child.getClass().isAssignableFrom(TextView.class)) {
				Button tooth = (Button) child;
				// Child bounds are in checkView's frame, the same frame as the event coordinates,
				// since the listener sits on checkView; edges are inclusive and the first match in
				// child order wins.
				if (x >= tooth.getLeft() && x <= tooth.getRight()
						&& y >= tooth.getTop() && y <= tooth.getBottom()) {
					result = tooth;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 牙齿按钮监听事件
	 */
	private android.view.View.OnTouchListener checkViewListener = new android.view.View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Coordinates are truncated to whole pixels to compare with view bounds.
			int x = (int) event.getX();
			int y = (int) event.getY();

			// 按下
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				// Each down or move event can mark one more tooth, so a swipe across several teeth
				// counts each of them.
				changeToothState(x, y);
			}

			// 松开
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// 获取当前点击的牙齿按钮
				Button btn = getCurBtnFromXY(x, y);
				LogUtils.e("已选中牙齿数量: " + pressedCount);
				// A count of 0 at release means the touch hit no tooth, so the page closes.
				if (pressedCount == 0) {
					finish();
					return true;
				}

				// 三颗表示全选
				String id;
				// Three or more teeth in one gesture opens the whole-set page; the faded teeth are
				// not reset here but in onResume when the user returns.
				if (pressedCount >= 3) {
					if (isAdult) {
						id = "hall";
					} else {
						id = "rall";
					}
				} else {
					// Fewer than three teeth are cleared first, so a release outside any tooth
					// leaves the chart reset and stays on the page.
					resetToothState();
					if (btn == null)
						return true;
					if (isAdult) {
						// The id joins a prefix with the tag, e.g. adult tooth 11 gives "h11" and
						// child tooth 51 gives "r51".
						id = "h" + btn.getTag();
					} else {
						id = "r" + btn.getTag();
					}
				}
				// 跳转牙齿详细页面
				SymptomCheckInfoActivity_.intent(SymptomCheckListActivity.this)
						.extra("toothId", id).start();
			}

			// Consuming every event keeps the following move and up events coming to this
			// listener.
			return true;
		}

	};

	/**
	 * 改变牙齿状态
	 */
	private void changeToothState(int x, int y) {
		int childCount = checkView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = checkView.getChildAt(i);
			if (!child.getClass().isAssignableFrom(TextView.class)) {
				Button tooth = (Button) child;
				// Only unpressed teeth qualify, so each tooth adds to pressedCount once per
				// gesture until resetToothState runs.
				if (x >= tooth.getLeft() && x <= tooth.getRight()
						&& y >= tooth.getTop() && y <= tooth.getBottom()
						&& tooth.isPressed() == false) {
					// 按下牙齿后变为透明
					tooth.setPressed(true);
					ViewHelper.setAlpha(tooth, 0.2f);
					pressedCount++;
					// Records the child index, which counts label views too, so teeth sit at even
					// indexes.
					curPressed = i;
					break;
				}
			}
		}
	}

	/**
	 * Clears the gesture count and restores every tooth to unpressed and fully opaque.
	 */
	private void resetToothState() {
		pressedCount = 0;
		int childCount = checkView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = checkView.getChildAt(i);
			if (!child.getClass().isAssignableFrom(TextView.class)) {
				Button tooth = (Button) child;
				tooth.setPressed(false);
				ViewHelper.setAlpha(tooth, 1f);
			}
		}
	}

	/**
	 * 点击两边和上下 - 直接退出
	 */
	@Click(value = { R.id.leftView, R.id.rightView, R.id.topView,
			R.id.bottomView })
	void onViewClick(View v) {
		LogUtils.e("click !!!");
		// The four views around the chart close the page without opening any detail.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(SymptomCheckListActivity.class.getName());
		MobclickAgent.onResume(this);
		// Teeth faded before opening a detail page are restored and the count zeroed when the page
		// shows again.
		resetToothState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name and pause call mirror the start and resume calls in onResume.
		MobclickAgent.onPageEnd(SymptomCheckListActivity.class.getName());
		MobclickAgent.onPause(this);
	}

	/** 牙齿显示模式 */
	public enum CheckListShowType {
		/**
		 * The order after NONE_SHOWTYPE is adult then child, each as upper left, upper right,
		 * lower left, lower right, matching lpIndex 1 to 4.
		 */
		NONE_SHOWTYPE, LT_A, RT_A, LB_A, RB_A, LT_C, RT_C, LB_C, RB_C
	}
}
