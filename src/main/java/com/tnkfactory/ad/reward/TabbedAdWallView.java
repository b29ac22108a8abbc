/*
 * Builds a tabbed ad wall: it inflates a template layout, adds one tab label and one AdListView
 * per requested list type, and shows only the selected list in the content area. All tabs share
 * the currentListView field; tab clicks, the title-bar buttons and the shared filter listener all
 * act on whichever list it points to. setUpLayout must run first because it fills the tab and list
 * maps, picks the first list as current, and only then wires the help, filter, style, close and
 * search buttons.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.ad.AdListType;
import com.tnkfactory.ad.AdListView;
import com.tnkfactory.ad.R;
import com.tnkfactory.ad.TemplateLayoutUtils;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkLayout;
import com.tnkfactory.ad.ui.FilterListener;
import com.tnkfactory.ad.ui.HelpDeskPopupView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class TabbedAdWallView extends RelativeLayout {
	
	/**
	 * The list shown in the content area; every button handler and the filter listener read it at
	 * click time, so a tab switch retargets them all.
	 */
	private AdListView currentListView = null;
	private TnkLayout layout = null;
	private ImageButton searchButton = null;
	
	/**
	 * Tab labels and their lists share the same generated key, so a label's key finds its list in
	 * listViews.
	 */
	private HashMap<Integer, TextView> tabButtons = new HashMap<Integer, TextView>();
	private HashMap<Integer, AdListView> listViews = new HashMap<Integer, AdListView>();

	// Every tab's list reports its filter through this one listener.
	private final FilterListener filterListener = new FilterListener() {
		
		@Override
		public void onFilterSelected() {
			currentListView.applyFilter();
		}
		
		@Override
		public void onFilterCountChanged(int count) {
			if (currentListView.getAdListType() == AdListType.CPS) {
			} else {
			}
		}

		@Override
		public void onStateChanged(int type) {
			//CPS에서 검색 버튼만 보이게 한다.
			if(searchButton != null)
				searchButton.setVisibility(currentListView.getAdListType() == AdListType.CPS &&
						type == 0 ? View.VISIBLE : View.INVISIBLE);
		}

	};
		
	
	public TabbedAdWallView(Activity activity, String title, TnkLayout tnkLayout, AdListType[] nameList) {
		super(activity);
		// A null layout falls back to a built-in template, so the rest of the class can read
		// layout without null checks.
		if (tnkLayout == null)
			tnkLayout = TemplateLayoutUtils.getBlueTabStyle_01();
		this.layout = tnkLayout;
		// Any exception while building is printed and swallowed, so the view can be left only
		// partly built.
		try {
			setUpLayout(activity, title, tnkLayout, nameList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void bindFilterButton() { 
		Button buttonFilter = (Button) findViewById(layout.adwall.idFilter);
		if (buttonFilter != null) {
			// Filtering is hidden for CPS lists; this reads currentListView, so it must run after
			// the current list is set.
			buttonFilter.setVisibility(this.currentListView.getAdListType() == AdListType.CPS ? View.INVISIBLE : View.VISIBLE);
			buttonFilter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentListView.showFilterPopup();
				}
			});
		}	
	}
	
	/**
	 * Restyles every tab: the one whose key matches selectedKey gets the selected colours and
	 * background, and all others get the unselected ones.
	 */
	private void updateTabStyles(Activity a, int selectedKey) {
		Iterator<Entry<Integer, TextView>> it = tabButtons.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Integer, TextView> entry = it.next();
			if (selectedKey != entry.getKey()) {
				entry.getValue().setTextColor(layout.adwall.tab.tcTabNotSelect);
				applyTabBackground(a, entry.getValue(), layout.adwall.tab.bgTabNotSelect, layout.adwall.tab.bgTabNotSelectColor);
			} else {
				entry.getValue().setTextColor(layout.adwall.tab.tcTabSelect);
				applyTabBackground(a, entry.getValue(), layout.adwall.tab.bgTabSelect, layout.adwall.tab.bgTabSelectColor);
			}
		}
	}
	
	private void openSearchPage(Activity a, View v) {
		Intent i = new Intent(a.getApplicationContext(), RwdCpsSearchActivity.class);
		i.putExtra("extra_adlist_layout", layout);
		// The activity is started from the application context, which is not an Activity, so
		// Android requires FLAG_ACTIVITY_NEW_TASK here.
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		a.getApplicationContext().startActivity(i);
	}

	private void applyTabBackground(Activity a, TextView tv, int background, int stroke) {		
		// A positive value is treated as a drawable resource id; zero or less builds a rounded
		// outline instead, using stroke as its colour.
		if (background > 0) {
			//버튼 background가 지정되면
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				tv.setBackgroundDrawable(a.getResources().getDrawable(background));
			else
				tv.setBackground(a.getDrawable(background));
		}
		else {
			//border 모양을 결정해주자.
			float curvature = 35f;			
			
			try {
				// The corner radius scales with screen density, e.g. density 3.0 gives 60 px; 35
				// px is kept if reading the metrics fails.
				curvature = a.getResources().getDisplayMetrics().density * 20;
			} catch (Exception ignored) {}				
			
			GradientDrawable borderDrawable = new GradientDrawable();
			borderDrawable.setShape(GradientDrawable.RECTANGLE);
			borderDrawable.setColor(Color.WHITE);
			borderDrawable.setCornerRadius(curvature);
			// White fill with a 2 px border in the given colour.
			borderDrawable.setStroke(2, stroke);

			tv.setBackground(borderDrawable);
		}
	}
	
	private void setUpLayout(Activity a, String title, TnkLayout layout, AdListType[] nameList) {
		LayoutInflater inflater = (LayoutInflater) a.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layout.adwall.tab.layout, this);
				
		searchButton = (ImageButton) findViewById(layout.adwall.idSearch);			
		TextView tvtTitle = (TextView) findViewById(layout.adwall.idTitle); 
		final View title_build = findViewById(layout.adwall.idTitleBackground);
		LinearLayout layoutTabs = (LinearLayout) findViewById(layout.adwall.tab.idTab);
		final ViewGroup layoutContent = (ViewGroup) findViewById(layout.adwall.tab.idList);
		
		try {
			//search button 배경색을 layout설정에 따라 변경
			if (this.searchButton != null) {
				Drawable btnBgSearch = this.searchButton.getBackground();
				if (layout.adwall.bgSearchColor != 0 && btnBgSearch != null) {
					try {
						// mutate() gives this button its own drawable state, so the SRC_IN tint
						// does not spread to other views that share the same background resource.
						btnBgSearch.mutate().setColorFilter(layout.adwall.bgSearchColor, PorterDuff.Mode.SRC_IN);
					} catch (Exception ignored) {ignored.printStackTrace();}
				}
				
				this.searchButton.setBackground(btnBgSearch);				
			}			
		} catch (Exception ignored) {}
		
		
		// Without both the tab strip and the content container nothing below runs, so no tabs,
		// lists or button handlers are set up.
		if (layoutTabs != null && layoutContent != null) {
			if (tvtTitle != null) {
				tvtTitle.setText(Utils.isNull(title) ? "무료 포인트 받기" : title);
				if (layout.adwall.tcTitle != 0) {
					tvtTitle.setTextColor(layout.adwall.tcTitle);
				}
			}
			
			if (title_build != null) {
				if (layout.adwall.bgTitleColor != 0) {
					title_build.setBackgroundColor(layout.adwall.bgTitleColor);
				}
			}
			
			// Keys start from this base and grow by 101 plus the type code per tab, e.g. a first
			// type with code 3 gives 900000104; because the sum carries over, repeating a type
			// still yields a new key.
			int viewId = 900000000;			
			boolean isFirst = true;
			for (AdListType listLayout : nameList) {
				viewId++;
				viewId += (100 + listLayout.getCode());
				
				//버튼 생성 및 layer에 attach
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip(layout.adwall.tab.tabButtonWidth), Utils.dip(layout.adwall.tab.tabButtonHeight));
				params.rightMargin = 20;
				TextView button = new TextView(a);
				button.setLayoutParams(params);
				button.setText(listLayout.getDisplayName());
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, layout.adwall.tab.tabTextSize);
				button.setTypeface(null, Typeface.BOLD);
				button.setTextColor(layout.adwall.tab.tcTabNotSelect);
				button.setGravity(Gravity.CENTER);
				
				applyTabBackground(a, button, layout.adwall.tab.bgTabNotSelect, layout.adwall.tab.bgTabNotSelectColor);	
												
				layoutTabs.addView(button);
				tabButtons.put(viewId, button);
				
				// Set on the shared layout object before each inflate, so every AdListView is
				// inflated with this same list-only layout id.
				layout.adwall.layout_2 = R.layout.com_tnk_offerwall_layout_only_list;
	
				AdListView listView = AdListView.inflate(a, layout, false, listLayout, viewId);
				// The first type in nameList becomes the initial current list and the only one
				// added to the content area and styled as selected.
				if (isFirst) {
					currentListView = listView;
					listView.setListener(filterListener);
					layoutContent.addView(listView);
		
					button.setTextColor(layout.adwall.tab.tcTabSelect);
					applyTabBackground(a, button, layout.adwall.tab.bgTabSelect, layout.adwall.tab.bgTabSelectColor);
					isFirst = false;
				}
				
				if (listView != null) {
					listViews.put(viewId, listView);	
				}				
			}
			
			// Handlers are bound after the loop, once listViews holds every list, so each click
			// can look up its list by key.
			for ( final Entry<Integer, TextView> entry : tabButtons.entrySet()) {
				entry.getValue().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The order matters: current list first, then its listener and style icon,
						// then the content swap, tab restyle and filter-button rebind, all of
						// which read the new current list.
						currentListView = listViews.get(entry.getKey());

						if(searchButton != null) {
							searchButton.setVisibility(currentListView.getAdListType() == AdListType.CPS ? View.VISIBLE : View.INVISIBLE);
						}
						
						currentListView.setListener(filterListener);


						setListStyleBtnImage(a);
						layoutContent.removeAllViews();
						layoutContent.addView(currentListView);						
						updateTabStyles(a, entry.getKey());
						bindFilterButton();
					}
				});
			}
			
			setHelpBtn(a);		//Title Area, Help Desk Button
			bindFilterButton();	//Title Area, Filter Button
			setListStyleBtnImage(a);
			setStyleBtn(a);		//Title Area, Style Button
			setCloseBtn(a);		//Title Area, Close Button
			setSearchBtn(a);		//Title Area, Search Button
			
			// The final search-button state depends only on the first tab's type; here non-CPS
			// uses GONE, while tab clicks use INVISIBLE.
			if (nameList[0] == AdListType.CPS) {
				searchButton.setVisibility(View.VISIBLE);
			}
			else {
				searchButton.setVisibility(View.GONE);
			}
		}		
	}



	/**
	 * Returns the popup size in slots 0 and 1, rounded to the nearest pixel. Landscape 1920x1080:
	 * width 1920*0.825 = 1584, height 1584*0.667 = 1056.5 -> 1057. Portrait 1080x1920: width
	 * 1024.92 -> 1025, height 1024.92*1.7 = 1742.36 -> 1742.
	 */
	private int [] computeSizes (float inDisplayHeightPixels, float inDisplayWidthPixels) {

		int [] result = new int[20];
		float resultWidth = 0;
		float resultHeight = 0;

		if (inDisplayWidthPixels> inDisplayHeightPixels) {
			resultWidth = inDisplayWidthPixels* 0.825f;
			resultHeight = resultWidth* 0.667f;
		}
		else {
			resultWidth = inDisplayWidthPixels* 0.949f;
			resultHeight = resultWidth* 1.7f;
		}


		result[0] = (int)(resultWidth + 0.5f);
		result[1] = (int)(resultHeight + 0.5f);

		return result;

	}
	

	private void setCloseBtn(final Activity a) {
		final Button btnClose = (Button) findViewById(layout.adwall.idClose);
		if (btnClose != null) {
			btnClose.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					a.finish();
				}
			});
		}
	}
	
	/**
	 * Popup sizes stay 0 unless the layout asks for the popup style; each click adds a new popup
	 * view over the activity's content.
	 */
	private void setHelpBtn(final Activity a) {
		Button btnHelp = (Button) findViewById(layout.adwall.idHelpdesk);
		if (btnHelp != null) {
			
			int tempPopupWidth =0;
			int tempPopupHeight =0;
			
			if (layout.adwall.isHelpDeskPopupStyle) {

				DisplayMetrics metrics = a.getResources().getDisplayMetrics();
				// These are raw pixel counts, passed as height then width to match computeSizes'
				// parameter order.
				float dipHeight = metrics.heightPixels;
				float dipWidth = metrics.widthPixels;

				int [] resultPopupSize = computeSizes(dipHeight, dipWidth);

				tempPopupWidth = resultPopupSize[0];
				tempPopupHeight = resultPopupSize[1];
			}
			
			final int popupWidth = tempPopupWidth;
			final int popupHeight = tempPopupHeight;
			
			btnHelp.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					HelpDeskPopupView helpDeskView = new HelpDeskPopupView(a, popupWidth, popupHeight);
					a.addContentView(helpDeskView,
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				}
			});
		}
	}
	
	/**
	 * Style 0 shows the feed image and any other value the icon image; this is called again after
	 * each style toggle and tab switch so the icon follows the current list.
	 */
	private void setListStyleBtnImage(final Activity a) {
		Button btnList = (Button) findViewById(layout.adwall.idListStyle);
		// 0: feed style
		if (currentListView.getAdWallStyle() == 0) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				btnList.setBackgroundDrawable(a.getResources().getDrawable(layout.adwall.bgListStyleFeed));
			else
				btnList.setBackground(a.getDrawable(layout.adwall.bgListStyleFeed));
		}
		else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				btnList.setBackgroundDrawable(a.getResources().getDrawable(layout.adwall.bgListStyleIcon));
			else
				btnList.setBackground(a.getDrawable(layout.adwall.bgListStyleIcon));
		}
	}

	private void setSearchBtn(Activity a) {
		if (searchButton != null) {
			searchButton.setOnClickListener((v) -> { openSearchPage(a, v); });
		}
	}
	
	private void setStyleBtn(final Activity a) {
		final Button btnList = (Button) findViewById(layout.adwall.idListStyle);
		if (btnList != null) {
			btnList.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					currentListView.styleButtonClick();
					setListStyleBtnImage(a);
				}
			});
		}
	}
	
	/**
	 * Loads only the list that is current at call time; other tabs are not loaded here.
	 */
	public void loadAdList() {
		if (currentListView != null) currentListView.loadAdList(null, 0);	
	}
	
	/**
	 * The listener goes only to the list current at the time of the call; a later tab switch
	 * replaces it with the filter listener.
	 */
	public void setListener(TnkAdListener listener) {
		if (currentListView != null) currentListView.setListener(listener);
	}
	public void setPopupAppId(long appId) {
		// Non-positive ids are ignored.
		if (appId > 0 && currentListView != null) 
			currentListView.setPopupAppId(appId);
	}
}
