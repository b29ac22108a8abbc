/*
 * Builds a full-screen dimmed overlay with a centered, scrollable white card. On the card the user
 * picks a sort order, an ad type and product categories, and the overlay is then shown as an
 * application window over an activity. The constructor stores the size, orientation, settings and
 * list type, then builds the whole view tree in one pass. Each checkbox listener writes its choice
 * straight into the shared FilterSettings object the moment it changes, so those edits are already
 * in that object whichever button is pressed. The cancel and apply buttons do nothing until
 * callers attach handlers through the two setters, and show adds the finished view to the
 * activity's WindowManager.
 */
package com.tnkfactory.ad.filter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tnkfactory.ad.AdListType;
import com.tnkfactory.ad.TnkStyle;
import com.tnkfactory.ad.reward.Resources;
import com.tnkfactory.ad.reward.Utils;
import com.tnkfactory.ad.reward.FilterSettings;

/**
 * 광고 목록 필터 팝업 뷰
 */
public class FilterPopupView extends RelativeLayout {
	/**
	 * 선택된 팝업 화면 가로 길이
	 */
	private int width = 0;
	/**
	 * 선택된 팝업 화면 세로 길이
	 */
	private int height = 0;
	/**
	 * 선택된 팝업 화면 방향 정보
	 */
	private int orientation = 0;

	/**
	 * 광고 목록 유형
	 */
	private AdListType adListType;

	/*************************** 정렬기준 *****************************/
	private CheckBox recommendCheckBox = null;
	/**
	 * Together with recommendCheckBox this acts as a radio pair: the listeners keep exactly one of
	 * the two checked, and that state mirrors filterSettings.recommended.
	 */
	private CheckBox rewardCheckBox = null;
	/*************************** End 정렬기준 *****************************/

	/*************************** 광고 유형 *****************************/
	private CheckBox actionCheckBox = null;
	/**
	 * After any change by the user, the listeners keep at least one of these two checked.
	 * Unchecking purchase also clears and disables every product category box.
	 */
	private CheckBox purchaseCheckBox = null;
	/*************************** End 광고 유형 *****************************/

	/*************************** 상품 카테고리 *****************************/
	private CheckBox foodCheckBox = null;
	/**
	 * The five category boxes below are always created, even when their section is not added to
	 * the card, because isAnyProductChecked and setProductCheckboxEnabled touch all of them.
	 */
	private CheckBox merchandiseCheckBox = null;
	private CheckBox lifeCheckBox = null;
	private CheckBox healthCheckBox = null;
	private CheckBox beautyCheckBox = null;
	/*************************** End 상품 카테고리 *****************************/

	/**
	 * 버튼
	 */
	private Button cancelButton = null;
	private Button applyButton = null;

	/**
	 * Owned by the caller and mutated in place by the checkbox listeners; it is never copied or
	 * reset here.
	 */
	private FilterSettings filterSettings;

	/**
	 * A width or height of 0, or an orientation of 0, tells buildLayout to read that value from
	 * the activity instead.
	 */
	public FilterPopupView(Activity activity, int width, int height, int orientation, FilterSettings filterSettings, AdListType adListType) {
		super(activity);
		this.width = width;
		this.height = height;
		this.orientation = orientation;
		this.filterSettings = filterSettings;
		this.adListType = adListType;

		// The buttons are created here, so the listener setters only take effect after
		// construction.
		buildLayout(activity);
	}

	/**
	 * Sizes every part of the card from contentWidth. The checkbox initial states are applied
	 * before their listeners are attached, so filterSettings is not rewritten while the view is
	 * being built.
	 */
	private void buildLayout(final Activity activity) {

		// If either side is 0, both sides come from Utils.getScreenSize, so a caller cannot give
		// only one of them.
		if (width == 0 || height == 0) {
			int[] result = Utils.getScreenSize(activity);
			width = result[0];
			height = result[1];
		}

		// The value 0 means unset, and the current configuration orientation (portrait or
		// landscape) is used instead.
		if (orientation == 0) {
			orientation = activity.getResources().getConfiguration().orientation;
		}

		/* orientation 에 맞게 width, height 를 재조정한다. */
		int _width = width;
		int _height = height;
		int _orientation = orientation;

		// After this step, portrait leaves the longer side in _height and landscape leaves it in
		// _width. Any other orientation value always swaps. For example, portrait 1920x1080
		// becomes _width 1080 and _height 1920, while landscape 1080x1920 becomes _width 1920 and
		// _height 1080. Equal sides come out unchanged either way.
		boolean swap = (_orientation == Configuration.ORIENTATION_PORTRAIT)
				? _width > _height
				: (_orientation != Configuration.ORIENTATION_LANDSCAPE || _height > _width);
		if (swap) {
			int temp = _width;
			_width = _height;
			_height = temp;
		}

		// These defaults (title 17, body 15, buttons 16) remain only on a phone in landscape.
		// Tablets use 25/23/24 and phones in portrait use 16/14.5/15.5.
		float pipPopupTitleTextSize = 17;

		// 팝업 화면 가로 길이 = 화면 가로 길이의 50%
		int contentWidth = (int)(_width * 0.5f);
		float fontSize = 15;

		// For tablets, contentWidth stays at half of _width whatever the orientation.
		boolean isTablet = Utils.isTablet(activity);
		float buttonTextSize = 16.0f;

		if (isTablet) {
			pipPopupTitleTextSize = 25;
			fontSize = 23;
			buttonTextSize = 24.0f;
		} else {
			// Only phones reach this branch. After the swap above, _height exceeds _width for
			// portrait, so contentWidth becomes half the longer side. A 1080x1920 portrait
			// screen gives 960 on a phone but 540 on a tablet, and a 1920x1080 landscape screen
			// gives 960 on both.
			if (_height > _width) {
				// portrait 일때 처리
				// 팝업 화면 가로 길이 = 화면 세로 길이의 50%
				contentWidth = (int)(_height * 0.5f);
				pipPopupTitleTextSize = 16;
				fontSize = 14.5f;
				buttonTextSize = 15.5f;
			}
		}


		// Left and right margin of the card, in raw pixels, so it does not scale with density.
		int outmost = 30;

		// full Layout
		RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(fullParams);
		// Half-transparent black scrim over the whole window, behind the card.
		this.setBackgroundColor(0x80000000);

		
		/*
		 * 배경 뷰가 클릭 가능 상태가 되어 클릭 이벤트를 소비한다.
		 */
		this.setOnClickListener(null);
		
		// outer container layout
		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Centers the card in the overlay both vertically and horizontally; WRAP_CONTENT height
		// lets the ScrollView grow up to the screen and then scroll.
		relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relParams.leftMargin = outmost;
		relParams.rightMargin = outmost;

		// The numbers passed to FilterViewFactory are the ids that the RelativeLayout BELOW rules
		// further down point at, for example 404 on the sort title and BELOW 404 on its row, so
		// they must stay unique and in step with those rules.
		ScrollView scrollView = FilterViewFactory.createScrollView(activity, relParams, 400);

		this.addView(scrollView);

		// inner container layout
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// A ScrollView accepts only one direct child, so every section goes into this vertical
		// container in the order it is added: sort, ad type, product category, then buttons.
		LinearLayout containerView = new LinearLayout(activity);
		containerView.setLayoutParams(contentParams);
		containerView.setBackgroundColor(Color.WHITE);

		// Padding is 5.5% of contentWidth. For contentWidth 960 this gives 52 px, and titleGap
		// below becomes 46 px (52 * 0.9 = 46.8, truncated).
		int paddingSize = (int) (contentWidth * 0.055f);
		containerView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		containerView.setOrientation(LinearLayout.VERTICAL);

		
		scrollView.addView(containerView);


		// Layout margin
		int titleGap = (int) (paddingSize * 0.9f);

			RelativeLayout alignmentLayout;    // 상단 부분
			RelativeLayout adCategoryLayout;   // 광고 종류 부분
			RelativeLayout productCategoryLayout;   // 상품 카테고리 부분

			/*************************** 정렬기준 *****************************/
			/* LAYOUT */
			RelativeLayout.LayoutParams alignmentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			alignmentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			alignmentLayout = FilterViewFactory.createRelativeLayout(activity, alignmentLayoutParams, 401);
			containerView.addView(alignmentLayout);
			/* LAYOUT */

			/*************************** 광고종류 *****************************/
			/* LAYOUT */
			RelativeLayout.LayoutParams adCategoryLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			adCategoryLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			adCategoryLayout = FilterViewFactory.createRelativeLayout(activity, adCategoryLayoutParams, 402);
			// The ad type section is shown only for the ALL list type; its views are still built
			// and wired below, so the action and purchase boxes keep their state either way.
			if (this.adListType == AdListType.ALL){
				containerView.addView(adCategoryLayout);
			}

			/* LAYOUT */

			/*************************** 상품카테고리 *****************************/
			/* LAYOUT */
			RelativeLayout.LayoutParams productCategoryLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			productCategoryLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			productCategoryLayout = FilterViewFactory.createRelativeLayout(activity, productCategoryLayoutParams, 403);

			// The product category section is left out only for PPI lists; for every other type,
			// ALL included, it is shown.
			if(this.adListType != AdListType.PPI) {
				containerView.addView(productCategoryLayout);
			}
			/* LAYOUT */



			// 가중치가 Attribute 적용. height 는 match parent
			LinearLayout.LayoutParams checkRowParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			checkRowParams.weight = 1f;
			LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// All labels share this fixed 200 px width with a 15 px gap after the box.
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT);
			textParams.setMargins(15, 0, 0, 0);

			/*************************** 정렬기준 *****************************/
			recommendCheckBox = FilterViewFactory.createCheckBox(activity, imageViewParams, 407);   	// 추천순 체크박스
			rewardCheckBox = FilterViewFactory.createCheckBox(activity, imageViewParams, 410);		// 적립금순 체크박스
			/*************************** End 정렬기준 *****************************/

			/*************************** 광고 유형 *****************************/
			actionCheckBox = FilterViewFactory.createCheckBox(activity, imageViewParams, 415);		// 참여형 체크박스
			purchaseCheckBox = FilterViewFactory.createCheckBox(activity, imageViewParams, 418); 	// 구매형 체크박스
			/*************************** End 광고 유형 *****************************/

			/*************************** 상품 카테고리 *****************************/
			foodCheckBox = FilterViewFactory.createCheckBox(activity, imageViewParams, 423);				// 식품 체크박스
			merchandiseCheckBox = FilterViewFactory.createCheckBox(activity, imageViewParams, 426);		// 생활용품 체크박스
			lifeCheckBox = FilterViewFactory.createCheckBox(activity, imageViewParams, 429);				// 생활 체크박스
			healthCheckBox = FilterViewFactory.createCheckBox(activity, imageViewParams, 433);			// 건강 체크박스
			beautyCheckBox = FilterViewFactory.createCheckBox(activity, imageViewParams, 436);			// 뷰티 체크박스

			/*************************** End 상품 카테고리 *****************************/


			/*************************** 정렬기준 *****************************/
			/* 필터 - 정렬기준 TEXT */
			RelativeLayout.LayoutParams alignmentTitleTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			alignmentTitleTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			alignmentTitleTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The same titleGap above each section title spaces the sections evenly.
			alignmentTitleTextViewParams.topMargin = titleGap;
			TextView alignmentTitleTextView = FilterViewFactory.createTextView(activity, alignmentTitleTextViewParams, 404);

			alignmentTitleTextView.setLines(1);
			alignmentTitleTextView.setTextColor(Color.BLACK);
			alignmentTitleTextView.setTypeface(alignmentTitleTextView.getTypeface(), Typeface.BOLD);
			alignmentTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pipPopupTitleTextSize);
			alignmentTitleTextView.setText(Resources.getResources().filter_alignment_title);
			alignmentLayout.addView(alignmentTitleTextView);


			// 라디오버튼 그룹 Layout
			RelativeLayout.LayoutParams alignmentRadioLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Places the sort row under the title that was created with id 404.
			alignmentRadioLayoutParams.addRule(RelativeLayout.BELOW, 404);
			alignmentRadioLayoutParams.setMargins(0, 10, 0, 0);
			LinearLayout alignmentRadioLayout = FilterViewFactory.createLinearLayout(activity, alignmentRadioLayoutParams, 405);
			alignmentRadioLayout.setOrientation(LinearLayout.HORIZONTAL);
			// A weightSum of 3 matches the three-column rows used for the categories, so
			// checkboxes line up across all sections.
			alignmentRadioLayout.setWeightSum(3f);
			alignmentLayout.addView(alignmentRadioLayout);

			// 추천순 체크박스
			if(filterSettings.recommended) {
				// Exactly one of the pair starts checked. The listeners are not attached yet, so
				// this does not write back into filterSettings or trigger the pair logic.
				recommendCheckBox.setChecked(true);
			} else {
				rewardCheckBox.setChecked(true);
			}

			LinearLayout recommendLinearLayout = FilterViewFactory.createLinearLayout(activity, checkRowParams, 406);
			recommendLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			recommendLinearLayout.setGravity(15);
			// Tapping anywhere on the row toggles the box, which fires the same onCheckedChanged
			// listener as tapping the box itself, so the pair rules still apply.
			recommendLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(recommendCheckBox.isChecked()) {
						recommendCheckBox.setChecked(false);
					} else {
						recommendCheckBox.setChecked(true);
					}
				}
			});
			alignmentRadioLayout.addView(recommendLinearLayout);

			// The boxes are scaled to 80% to fit the custom drawable next to the label; every box
			// uses the same scale and drawable.
			recommendCheckBox.setScaleX(0.8f);
			recommendCheckBox.setScaleY(0.8f);
			recommendCheckBox.setButtonDrawable(TnkStyle.filterPopupCheckButtonBgDrawableId);
			// Unchecking recommend sets recommended to false and checks reward. Reward's listener
			// then sets recommended to !true = false and calls setChecked(false) on recommend,
			// which is already unchecked and so fires nothing. The loop therefore stops after one
			// hop, and tapping the checked box flips the choice to the other one.
			recommendCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					filterSettings.recommended = isChecked;
					rewardCheckBox.setChecked(!filterSettings.recommended);
				}
			});
			recommendLinearLayout.addView(recommendCheckBox);

			TextView recommendTextView = FilterViewFactory.createTextView(activity, textParams, 408);
			recommendTextView.setTextColor(0xFF7D7D7D);
			recommendTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			recommendTextView.setText(Resources.getResources().filter_alginment_text_recommend);
			recommendLinearLayout.addView(recommendTextView);

			// 적립순 체크박스
			LinearLayout rewardLinearLayout = FilterViewFactory.createLinearLayout(activity, checkRowParams, 409);
			rewardLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			rewardLinearLayout.setGravity(15);
			rewardLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(rewardCheckBox.isChecked()) {
						rewardCheckBox.setChecked(false);
					} else {
						rewardCheckBox.setChecked(true);
					}
				}
			});
			alignmentRadioLayout.addView(rewardLinearLayout);

			rewardCheckBox.setScaleX(0.8f);
			rewardCheckBox.setScaleY(0.8f);
			rewardCheckBox.setButtonDrawable(TnkStyle.filterPopupCheckButtonBgDrawableId);
			rewardCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// This mirrors the recommend listener, so filterSettings.recommended always
					// ends equal to the recommend box's state.
					filterSettings.recommended = !isChecked;
					recommendCheckBox.setChecked(filterSettings.recommended);
				}
			});
			rewardLinearLayout.addView(rewardCheckBox);

			TextView rewardTextView = FilterViewFactory.createTextView(activity, textParams, 411);
			rewardTextView.setTextColor(0xFF7D7D7D);
			rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			rewardTextView.setText(Resources.getResources().filter_alginment_text_reward);
			rewardLinearLayout.addView(rewardTextView);
			/*************************** End 정렬기준 *****************************/


			/*************************** 광고 종류 *****************************/
			/* 필터 - 광고 종류 TEXT */
			RelativeLayout.LayoutParams adCategoryLayoutTitleTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			adCategoryLayoutTitleTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			adCategoryLayoutTitleTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adCategoryLayoutTitleTextViewParams.topMargin = titleGap;
			TextView adCategoryLayoutTitleTextView = FilterViewFactory.createTextView(activity, adCategoryLayoutTitleTextViewParams, 412);

			adCategoryLayoutTitleTextView.setLines(1);
			adCategoryLayoutTitleTextView.setTextColor(Color.BLACK);
			// The base typeface comes from the sort title, so all three section titles share one
			// bold face.
			adCategoryLayoutTitleTextView.setTypeface(alignmentTitleTextView.getTypeface(), Typeface.BOLD);
			adCategoryLayoutTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pipPopupTitleTextSize);
			adCategoryLayoutTitleTextView.setText(Resources.getResources().filter_ad_category_title);
			adCategoryLayout.addView(adCategoryLayoutTitleTextView);

			// 체크 박스 그룹 Layout
			RelativeLayout.LayoutParams checkBoxRelativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Places the ad type row under the title with id 412.
			checkBoxRelativeLayoutParams.addRule(RelativeLayout.BELOW, 412);
			checkBoxRelativeLayoutParams.setMargins(0, 10, 0, 0);
			LinearLayout checkBoxLinearRelativeLayout = FilterViewFactory.createLinearLayout(activity, checkBoxRelativeLayoutParams, 413);
			checkBoxLinearRelativeLayout.setOrientation(LinearLayout.HORIZONTAL);
			checkBoxLinearRelativeLayout.setWeightSum(3f);
			adCategoryLayout.addView(checkBoxLinearRelativeLayout);

			// 참여형 체크박스
			LinearLayout actionLinearLayout = FilterViewFactory.createLinearLayout(activity, checkRowParams, 414);
			actionLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			actionLinearLayout.setGravity(15);
			actionLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(actionCheckBox.isChecked()) {
						actionCheckBox.setChecked(false);
					} else {
						actionCheckBox.setChecked(true);
					}
				}
			});
			checkBoxLinearRelativeLayout.addView(actionLinearLayout);

			actionCheckBox.setScaleX(0.8f);
			actionCheckBox.setScaleY(0.8f);
			actionCheckBox.setButtonDrawable(TnkStyle.filterPopupCheckButtonBgDrawableId);
			// The box is only ever set to true here, so if both action and purchase are false in
			// the settings, both boxes start unchecked; the at-least-one rule only applies once
			// the user changes one.
			if(filterSettings.action) {
				actionCheckBox.setChecked(true);
			}
			// Unchecking action while purchase is unchecked checks purchase. Purchase's listener
			// then sets purchase true and calls setProductCheckboxEnabled(true), so all five
			// categories become checked and their settings fields become true.
			actionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					filterSettings.action = isChecked;

					if(!filterSettings.action && !purchaseCheckBox.isChecked()) {    // 둘다 false 상태라면
						purchaseCheckBox.setChecked(true);
					}
				}
			});
			actionLinearLayout.addView(actionCheckBox);

			TextView actionTextView = FilterViewFactory.createTextView(activity, textParams, 416);
			actionTextView.setTextColor(0xFF7D7D7D);
			actionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			actionTextView.setText(Resources.getResources().filter_ad_category_text_action);
			actionLinearLayout.addView(actionTextView);

			// 구매형 체크박스
			LinearLayout purchaseLinearLayout = FilterViewFactory.createLinearLayout(activity, checkRowParams, 417);
			purchaseLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			purchaseLinearLayout.setGravity(15);
			purchaseLinearLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(purchaseCheckBox.isChecked()) {
						purchaseCheckBox.setChecked(false);
						} else {
						purchaseCheckBox.setChecked(true);
						}
					}
			});
			checkBoxLinearRelativeLayout.addView(purchaseLinearLayout);

			purchaseCheckBox.setScaleX(0.8f);
			purchaseCheckBox.setScaleY(0.8f);
			purchaseCheckBox.setButtonDrawable(TnkStyle.filterPopupCheckButtonBgDrawableId);
			if(filterSettings.purchase) {
				purchaseCheckBox.setChecked(true);
			}
			// Attached after the initial state is set, so the enabled state of the category boxes
			// changes only when the user toggles purchase and not at build time.
			purchaseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					filterSettings.purchase = isChecked;

					// The order matters: action is re-checked first, then the categories are
					// cleared. When purchase is unchecked, setProductCheckboxEnabled(false) runs
					// with purchase already unchecked, so each category listener takes its else
					// branch and stores false.
					if(!filterSettings.purchase && !actionCheckBox.isChecked()) {    // 둘다 false 상태라면
						actionCheckBox.setChecked(true);
					}

					// Re-checking purchase checks all five categories again, so any earlier
					// partial category selection is lost.
					if(filterSettings.purchase) {
						setProductCheckboxEnabled(true);
					} else {
						// 상품 카테고리 체크박스 전부 해제 및 비활성화
						setProductCheckboxEnabled(false);
					}
				}
			});
			purchaseLinearLayout.addView(purchaseCheckBox);

			TextView purchaseTextView = FilterViewFactory.createTextView(activity, textParams, 419);
			purchaseTextView.setTextColor(0xFF7D7D7D);
			purchaseTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			purchaseTextView.setText(Resources.getResources().filter_ad_category_text_purchase);
			purchaseLinearLayout.addView(purchaseTextView);

			/*************************** End 광고 종류 *****************************/


			/*************************** 상품 카테고리 *****************************/
			/* 필터 - 상품 카테고리 TEXT */
			RelativeLayout.LayoutParams productCategoryTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			productCategoryTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			productCategoryTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			productCategoryTitleParams.topMargin = titleGap;
			TextView productCategoryTitleTextView = FilterViewFactory.createTextView(activity, productCategoryTitleParams, 420);

			productCategoryTitleTextView.setLines(1);
			productCategoryTitleTextView.setTextColor(Color.BLACK);
			productCategoryTitleTextView.setTypeface(alignmentTitleTextView.getTypeface(), Typeface.BOLD);
			productCategoryTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pipPopupTitleTextSize);
			productCategoryTitleTextView.setText(Resources.getResources().filter_product_category_title);
			productCategoryLayout.addView(productCategoryTitleTextView);

			// 식품, 생활용품, 생활 체크박스 그룹 Layout
			RelativeLayout.LayoutParams productCategoryRelativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The first category row (three cells) sits under the title with id 420.
			productCategoryRelativeLayoutParams.addRule(RelativeLayout.BELOW, 420);	//상품 카테고리 텍스트
			productCategoryRelativeLayoutParams.setMargins(0, 10, 0, 0);
			LinearLayout productCategoryLinearRelativeLayout = FilterViewFactory.createLinearLayout(activity, productCategoryRelativeLayoutParams, 421);
			productCategoryLinearRelativeLayout.setOrientation(LinearLayout.HORIZONTAL);
			productCategoryLinearRelativeLayout.setWeightSum(3f);
			productCategoryLayout.addView(productCategoryLinearRelativeLayout);

			// 식품 체크박스
			LinearLayout foodLinearLayout = FilterViewFactory.createLinearLayout(activity, checkRowParams, 422);
			foodLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			foodLinearLayout.setGravity(15);
			foodLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(foodCheckBox.isChecked()) {
						foodCheckBox.setChecked(false);
					} else {
						foodCheckBox.setChecked(true);
					}
				}
			});
			productCategoryLinearRelativeLayout.addView(foodLinearLayout);

			foodCheckBox.setScaleX(0.8f);
			foodCheckBox.setScaleY(0.8f);
			foodCheckBox.setButtonDrawable(TnkStyle.filterPopupCheckButtonBgDrawableId);
			if(filterSettings.food) {
				foodCheckBox.setChecked(true);
			}
			// When purchase is checked, this keeps at least one category selected. Unchecking the
			// last one calls setChecked(true), which re-enters this listener with isChecked true;
			// the check then passes and the else branch stores food = true. The outer call then
			// ends without storing false.
			foodCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// isAnyProductChecked already sees this box's new state, so for a box being
					// unchecked it is true only if some other category is still checked.
					if(purchaseCheckBox.isChecked() && !isAnyProductChecked()) {
						foodCheckBox.setChecked(true);
					} else {
						filterSettings.food = isChecked;
					}
				}
			});
			foodLinearLayout.addView(foodCheckBox);

			TextView foodTextView = FilterViewFactory.createTextView(activity, textParams, 424);
			foodTextView.setTextColor(0xFF7D7D7D);
			foodTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			foodTextView.setText(Resources.getResources().filter_product_category_text_food);
			foodLinearLayout.addView(foodTextView);

			// 생활용품 체크박스
			LinearLayout merchandiseLinearLayout = FilterViewFactory.createLinearLayout(activity, checkRowParams, 425);
			merchandiseLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			merchandiseLinearLayout.setGravity(15);
			merchandiseLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (merchandiseCheckBox.isChecked()) {
						merchandiseCheckBox.setChecked(false);
					} else {
						merchandiseCheckBox.setChecked(true);
					}
				}
			});
			productCategoryLinearRelativeLayout.addView(merchandiseLinearLayout);

			merchandiseCheckBox.setScaleX(0.8f);
			merchandiseCheckBox.setScaleY(0.8f);
			merchandiseCheckBox.setButtonDrawable(TnkStyle.filterPopupCheckButtonBgDrawableId);
			if (filterSettings.merchandise) {
				merchandiseCheckBox.setChecked(true);
			}
			// The same keep-one rule as food; when purchase is unchecked the new state is stored
			// as given, which is how setProductCheckboxEnabled(false) clears every field.
			merchandiseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (purchaseCheckBox.isChecked() && !isAnyProductChecked()){
						merchandiseCheckBox.setChecked(true);
					} else {
						filterSettings.merchandise = isChecked;
					}
				}
			});
			merchandiseLinearLayout.addView(merchandiseCheckBox);

			TextView merchandiseTextView = FilterViewFactory.createTextView(activity, textParams, 427);
			merchandiseTextView.setTextColor(0xFF7D7D7D);
			merchandiseTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			merchandiseTextView.setText(Resources.getResources().filter_product_category_text_merchandise);
			merchandiseLinearLayout.addView(merchandiseTextView);

			// 생활 체크박스
			LinearLayout lifeLinearLayout = FilterViewFactory.createLinearLayout(activity, checkRowParams, 428);
			lifeLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			lifeLinearLayout.setGravity(15);
			lifeLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(lifeCheckBox.isChecked()) {
						lifeCheckBox.setChecked(false);
					} else {
						lifeCheckBox.setChecked(true);
					}
				}
			});
			productCategoryLinearRelativeLayout.addView(lifeLinearLayout);

			lifeCheckBox.setScaleX(0.8f);
			lifeCheckBox.setScaleY(0.8f);
			lifeCheckBox.setButtonDrawable(TnkStyle.filterPopupCheckButtonBgDrawableId);
			if(filterSettings.life) {
				lifeCheckBox.setChecked(true);
			}
			// The same keep-one rule as food, applied to the life category.
			lifeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(purchaseCheckBox.isChecked() && !isAnyProductChecked()) {
						lifeCheckBox.setChecked(true);
					} else {
						filterSettings.life = isChecked;
					}
				}
			});
			lifeLinearLayout.addView(lifeCheckBox);

			TextView lifeTextView = FilterViewFactory.createTextView(activity, textParams, 430);
			lifeTextView.setTextColor(0xFF7D7D7D);
			lifeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			lifeTextView.setText(Resources.getResources().filter_product_category_text_life);
			lifeLinearLayout.addView(lifeTextView);

			// 건강, 뷰티 체크박스 그룹 Layout
			RelativeLayout.LayoutParams productCategoryRelativeLayoutParams02 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The second category row, with two cells, sits under the first row, which has id 421.
			productCategoryRelativeLayoutParams02.addRule(RelativeLayout.BELOW, 421);	//식품, 생활용품, 생활 체크박스 그룹
			productCategoryRelativeLayoutParams02.setMargins(0, 10, 0, 0);
			LinearLayout productCategoryLinearRelativeLayout02 = FilterViewFactory.createLinearLayout(activity, productCategoryRelativeLayoutParams02, 431);
			productCategoryLinearRelativeLayout02.setOrientation(LinearLayout.HORIZONTAL);
			productCategoryLinearRelativeLayout02.setWeightSum(3f);
			productCategoryLayout.addView(productCategoryLinearRelativeLayout02);

			// 건강 체크박스
			LinearLayout healthLinearLayout = FilterViewFactory.createLinearLayout(activity, checkRowParams, 432);
			healthLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			healthLinearLayout.setGravity(15);
			healthLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(healthCheckBox.isChecked()) {
						healthCheckBox.setChecked(false);
					} else {
						healthCheckBox.setChecked(true);
					}
				}
			});
			productCategoryLinearRelativeLayout02.addView(healthLinearLayout);

			healthCheckBox.setScaleX(0.8f);
			healthCheckBox.setScaleY(0.8f);
			healthCheckBox.setButtonDrawable(TnkStyle.filterPopupCheckButtonBgDrawableId);
			if(filterSettings.health) {
				healthCheckBox.setChecked(true);
			}
			// The same keep-one rule as food, applied to the health category.
			healthCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(purchaseCheckBox.isChecked() && !isAnyProductChecked()) {
						healthCheckBox.setChecked(true);
					} else {
						filterSettings.health = isChecked;
					}
				}
			});
			healthLinearLayout.addView(healthCheckBox);

			TextView healthTextView = FilterViewFactory.createTextView(activity, textParams, 434);
			healthTextView.setTextColor(0xFF7D7D7D);
			healthTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			healthTextView.setText(Resources.getResources().filter_product_category_text_health);
			healthLinearLayout.addView(healthTextView);

			// 뷰티 체크박스
			LinearLayout beautyLinearLayout = FilterViewFactory.createLinearLayout(activity, checkRowParams, 435);
			beautyLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			beautyLinearLayout.setGravity(15);
			beautyLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(beautyCheckBox.isChecked()) {
						beautyCheckBox.setChecked(false);
					} else {
						beautyCheckBox.setChecked(true);
					}
				}
			});
			productCategoryLinearRelativeLayout02.addView(beautyLinearLayout);

			beautyCheckBox.setScaleX(0.8f);
			beautyCheckBox.setScaleY(0.8f);
			beautyCheckBox.setButtonDrawable(TnkStyle.filterPopupCheckButtonBgDrawableId);
			if(filterSettings.beauty) {
				beautyCheckBox.setChecked(true);
			}
			// The same keep-one rule as food, applied to the beauty category.
			beautyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(purchaseCheckBox.isChecked() && !isAnyProductChecked()) {
						beautyCheckBox.setChecked(true);
					} else {
						filterSettings.beauty = isChecked;
					}
				}
			});
			beautyLinearLayout.addView(beautyCheckBox);

			TextView beautyTextView = FilterViewFactory.createTextView(activity, textParams, 437);
			beautyTextView.setTextColor(0xFF7D7D7D);
			beautyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			beautyTextView.setText(Resources.getResources().filter_product_category_text_beauty);
			beautyLinearLayout.addView(beautyTextView);

			/*************************** End 상품 카테고리 *****************************/


		int buttonHeight = (int) (contentWidth * 0.145f);

		/* Linear Layout - 버튼을 담당하는 레이아웃 */
		RelativeLayout.LayoutParams bottomLinearLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
		bottomLinearLayoutParams.addRule(RelativeLayout.BELOW, 431);
		bottomLinearLayoutParams.topMargin = titleGap;
		LinearLayout bottomLinearLayout = FilterViewFactory.createLinearLayout(activity, bottomLinearLayoutParams, 438);
		bottomLinearLayout.setGravity(Gravity.CENTER);
		// A weightSum of 1 with weight 0.5 on each button splits the bar evenly between cancel and
		// apply.
		bottomLinearLayout.setWeightSum(1f);
		containerView.addView(bottomLinearLayout);

		// 취소 버튼
		LinearLayout.LayoutParams cancelBtnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		cancelBtnLayoutParams.weight = 0.5f;
		// The small gap between the two buttons is 19% of the padding, for example 9 px when the
		// padding is 52 px.
		cancelBtnLayoutParams.rightMargin = (int) (paddingSize * 0.19f);
		cancelButton = FilterViewFactory.createButton(activity, cancelBtnLayoutParams, 439);
		cancelButton.setPadding(0, 0, 0, 0);
		cancelButton.setGravity(Gravity.CENTER);
		int initialTextColor = 0xFF808080;
		int selectedTextColor = 0xFFFFFFFF;
		// The two text colors are combined into one color list by Utils.getColorList; the same
		// helper builds the button backgrounds below.
		cancelButton.setTextColor(Utils.getColorList(initialTextColor, selectedTextColor));
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTextSize);
		cancelButton.setText(Resources.getResources().filter_btn_cancel);
		//
		GradientDrawable cancelDrawable = new GradientDrawable();
		// The corner radius and stroke are given in dp and converted to pixels with the activity's
		// display metrics, so they scale with density.
		cancelDrawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics()));
		cancelDrawable.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics()), 0xFFFFFFFF);
		//
		final int sdkVersion = Build.VERSION.SDK_INT;
		// GradientDrawable.setColor with a ColorStateList and View.setStateListAnimator exist only
		// from API 21, so older devices get a flat color without a pressed state.
		if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			int normalColor = 0xFFE5E5E5;
			int pressedColor = 0xFFACACAC;
			cancelDrawable.setColor(Utils.getColorList(normalColor, pressedColor));
			// Removing the state list animator drops the default elevation and press animation
			// that Material buttons add on API 21 and later.
			cancelButton.setStateListAnimator(null);
		} else {
			cancelDrawable.setColor(0xFFE5E5E5);
		}


		cancelButton.setBackground(cancelDrawable);

		// 적용 버튼

		LinearLayout.LayoutParams applyBtnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		applyBtnLayoutParams.weight = 0.5f;
		applyButton = FilterViewFactory.createButton(activity, applyBtnLayoutParams, 440);
		applyButton.setPadding(0, 0, 0, 0);
		applyButton.setGravity(Gravity.CENTER);
		// A value of 0 means no custom color is set in TnkStyle; the fallback is a white text
		// color paired with grey.
		final int privacyAgreeBtnTextColor = TnkStyle.privacyAgreeBtnTextColor;

		// normal 과 pressed 상태의 색을 자동으로 계산한다.
		if (privacyAgreeBtnTextColor != 0) {
			int alpha = Color.alpha(privacyAgreeBtnTextColor);
			int red = Color.red(privacyAgreeBtnTextColor);
			int green = Color.green(privacyAgreeBtnTextColor);
			int blue = Color.blue(privacyAgreeBtnTextColor);
			// Only the first channel above 30 is darkened by 30. Because the else branch runs only
			// when every channel is at most 30, adding 70 there gives at most 100, so no channel
			// can leave 0..255. For example, 0xFFFFFFFF gives a pressed color of argb(255, 225,
			// 255, 255).
			if (red > 30) {
				red -= 30;
			} else if (green > 30) {
				green -= 30;
			} else if (blue > 30) {
				blue -= 30;
			} else {
				red += 70;
				green += 70;
				blue += 70;
			}
			int pressedColor = Color.argb(alpha, red, green, blue);
			applyButton.setTextColor(Utils.getColorList(privacyAgreeBtnTextColor, pressedColor));
		} else {
			applyButton.setTextColor(Utils.getColorList(0xFFFFFFFF, 0xFF808080));
		}

		applyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTextSize);
		applyButton.setText(Resources.getResources().filter_btn_apply);
		GradientDrawable applyDrawable = new GradientDrawable();
		applyDrawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics()));
		applyDrawable.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics()), 0xFFFFFFFF);
		// This default background applies unless TnkStyle.privacyAgreeBtnColor is non-zero.
		int privacyAgreeBtnColor = 0xFF00AAE9;
		if (TnkStyle.privacyAgreeBtnColor != 0) {
			privacyAgreeBtnColor = TnkStyle.privacyAgreeBtnColor;
		}
		if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			int alpha = Color.alpha(privacyAgreeBtnColor);
			int red = Color.red(privacyAgreeBtnColor);
			int green = Color.green(privacyAgreeBtnColor);
			int blue = Color.blue(privacyAgreeBtnColor);
			// Same rule as the text color but lightening by 40 in the dark case. The default
			// 0xFF00AAE9 has red 0, so green 170 drops to 140 and the pressed color becomes
			// 0xFF008CE9.
			if (red > 30) {
				red -= 30;
			} else if (green > 30) {
				green -= 30;
			} else if (blue > 30) {
				blue -= 30;
			} else {
				red += 40;
				green += 40;
				blue += 40;
			}
			int pressedColor = Color.argb(alpha, red, green, blue);
			applyDrawable.setColor(Utils.getColorList(privacyAgreeBtnColor, pressedColor));
			applyButton.setStateListAnimator(null);
		} else {
			applyDrawable.setColor(privacyAgreeBtnColor);
		}
		applyButton.setBackground(applyDrawable);

		// The order of addition puts cancel on the left and apply on the right.
		bottomLinearLayout.addView(cancelButton);
		bottomLinearLayout.addView(applyButton);
	}

	/**
	 * 상품 카테고리 중 하나라도 체크되어 있는지 확인
	 */
	private boolean isAnyProductChecked() {
		// Reads the checkbox views, not filterSettings, and is called from inside category
		// listeners after the box has already changed, so unchecking the last checked box makes
		// this return false.
		return foodCheckBox.isChecked() || merchandiseCheckBox.isChecked() || lifeCheckBox.isChecked() || healthCheckBox.isChecked()
				|| beautyCheckBox.isChecked();
	}

	/**
	 * Enabled state is set before checked state. Each setChecked fires that category's listener:
	 * with purchase checked every box becomes true and stores true, and with purchase unchecked
	 * every box stores false. Disabling only blocks user taps, not these programmatic changes.
	 */
	private void setProductCheckboxEnabled(boolean enable) {
		foodCheckBox.setEnabled(enable);
		merchandiseCheckBox.setEnabled(enable);
		lifeCheckBox.setEnabled(enable);
		healthCheckBox.setEnabled(enable);
		beautyCheckBox.setEnabled(enable);

		foodCheckBox.setChecked(enable);
		merchandiseCheckBox.setChecked(enable);
		lifeCheckBox.setChecked(enable);
		healthCheckBox.setChecked(enable);
		beautyCheckBox.setChecked(enable);
	}

	public void show(Activity activity) {


		// The activity's own WindowManager is used, so the popup lives in that activity's window
		// stack.
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// The window fills the screen so the scrim covers everything, and the view's own click
		// listener absorbs taps outside the card.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
		WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			// Call this only once per instance, because adding a view that already belongs to a
			// window fails; nothing in this class removes the window, so the caller's button
			// handlers must.
			windowManager.addView(this, params);

	}

	
	/**
	 * Replaces any earlier listener on the cancel button. The settings have already been updated
	 * live by the checkboxes, so a cancel handler that wants the old values must restore them
	 * itself.
	 */
	public void setCancelOnClickListener (View.OnClickListener onClickListener) {
		if (cancelButton != null) {
			cancelButton.setOnClickListener (onClickListener);
		}
	}


	/**
	 * Attaches the handler for the apply button, replacing any earlier one; by the time it runs,
	 * filterSettings already holds every choice made in the popup.
	 */
	public void setConfirmOnClickListener (View.OnClickListener onClickListener) {
		if (applyButton != null) {
			applyButton.setOnClickListener (onClickListener);
		}
	}
}
