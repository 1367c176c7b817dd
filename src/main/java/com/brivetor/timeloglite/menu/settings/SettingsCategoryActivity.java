/*
 * Shows the user's categories as rows, each with a color square, a name and a remove button, and
 * opens SettingsCategoryPopupActivity to add or edit a category. onResume reloads the rows from
 * DbHelper into mCategoryList. createUI then rebuilds the row views, and createOnClickListener
 * wires each remove button, so mCategoryList, mGroups and mDelBtns hold the same category at the
 * same index. Removing a category asks for confirmation, deletes the category and its time logs
 * from the database, and hides the row. The popup's result code only picks a toast; the list is
 * refreshed because onResume runs again on return.
 */
package com.brivetor.timeloglite.menu.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.timeloglite.R;
import com.brivetor.timeloglite.database.DbHelper;
import com.brivetor.timeloglite.library.Library;
import com.brivetor.timeloglite.settings.Constants;
import com.brivetor.timeloglite.sirasschart.SirassFigure;
import com.brivetor.timeloglite.timeloglite;
import com.brivetor.timeloglite.timeloglite.TrackerName;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Hashtable;

public class SettingsCategoryActivity extends Activity {
	/**
	 * Re-fetched from the singleton on every resume.
	 */
	private DbHelper mDB;
	/**
	 * One map per category with string values under "_id", "name" and "color". Position i matches
	 * child i+1 of the category list layout and the delete button whose id is i.
	 */
	private ArrayList<Hashtable<String, String>> mCategoryList;
	/**
	 * Row containers, indexed like mCategoryList. createOnClickListener pairs each one with the
	 * delete button at the same index.
	 */
	private ArrayList<RelativeLayout> mGroups;
	/**
	 * Delete buttons, indexed like mCategoryList and filled by createUI.
	 */
	private ArrayList<ImageButton> mDelBtns;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A transparent window background lets only the layout's own backgrounds show.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.activity_settings_category);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		mDB = DbHelper.getInstance(this);
		mCategoryList = new ArrayList<Hashtable<String, String>>();
		mGroups = new ArrayList<RelativeLayout>();
		mDelBtns = new ArrayList<ImageButton>();
		
		// 현재의 클릭 옵션(새로운 카테고리 추가)
		RelativeLayout addNewLayout = (RelativeLayout) findViewById(R.id.settings_category_addnew_layout);
		addNewLayout.setBackgroundColor(Color.parseColor("#00d8ff"));
		// The add-new row shares onCategoryItemClick with the category names, and the handler
		// tells them apart by view id.
		addNewLayout.setOnClickListener(onCategoryItemClick);
		
		// 사각형 아이콘 추가
		SirassFigure rectIcon  = new SirassFigure(this);
		// Same figure setup as each row's icon in createUI, but drawn white on the highlighted
		// add-new row.
		rectIcon.SetFigure(SirassFigure.RECT_FULL, Color.parseColor("#ffffff"), Library.dpToPx(this, 8), Library.dpToPx(this, 24), Library.dpToPx(this, 24));
		
		LinearLayout iconView = (LinearLayout) findViewById(R.id.settings_category_addnew_rect);
		iconView.addView(rectIcon);
		
		// Tracking
		Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
        // The screen view is reported once per creation, not on every resume.
        t.setScreenName("SettingsCategoryActivity");
        t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onStart() {
		super.onStart();
		// reportActivityStart and reportActivityStop in onStop bracket the visible period for
		// analytics, so the two calls must stay paired.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		mDB = DbHelper.getInstance(this);
		// Clearing first keeps rows from doubling when the activity resumes after the popup
		// closes.
		mCategoryList.clear();
		
		// Category의 리스트
		Cursor categoryCursor = mDB.getCategoryList();
		categoryCursor.moveToFirst();
		while (!categoryCursor.isAfterLast()) {
			Hashtable<String, String> categoryRow = new Hashtable<String,String>();
			categoryRow.put("_id", Integer.toString(categoryCursor.getInt(0)));
			categoryRow.put("name", categoryCursor.getString(1));
			categoryRow.put("color", categoryCursor.getString(2));
			mCategoryList.add(categoryRow);
			categoryCursor.moveToNext();
		}
		categoryCursor.close();
		
		// 현재까지 생성된 카테고리를 불러온다.
		createUI();
		createOnClickListener();
	}
	
	@Override
    public void onBackPressed() {
		// Tracking
		Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
        // The event is sent before super.onBackPressed, which finishes the activity.
        t.send(new HitBuilders.EventBuilder()
	    	.setCategory("SettingsCategoryActivity")
	    	.setAction("Backkey Press").build());
        
		super.onBackPressed();
    }
	
	// 설정한 카테고리를 보여주며, 그를 지우는 버튼을 포함한다.
	private void createUI(){
		LinearLayout layout = (LinearLayout) findViewById(R.id.settings_category_categorylist_layout);
		// Keeps child 0 of the list layout and removes every old category row, so category i
		// always sits at child i+1. onCategoryItemClick depends on that offset.
		layout.removeViews(1, layout.getChildCount()-1);
		mGroups.clear();
		mDelBtns.clear();
		
		// Layout Param
		LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(Library.dpToPx(this, 240), LinearLayout.LayoutParams.WRAP_CONTENT);
        groupParams.setMargins(0, 0, 0, Library.dpToPx(this, 5));
        
        // Shared by every row's icon: a 48dp square, vertically centered and pinned left.
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(Library.dpToPx(this, 48), Library.dpToPx(this, 48));
        iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        
        // Shared by every delete button: pinned right with a 10dp margin.
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	btnParams.rightMargin = Library.dpToPx(this, 10);
        
        for ( int i=0; i< mCategoryList.size(); i++){
        	// Color.parseColor throws IllegalArgumentException if the stored color string is not
        	// in a form it accepts, such as "#rrggbb".
        	int categoryColor = Color.parseColor(mCategoryList.get(i).get("color"));
        	
        	// Relative List
            RelativeLayout group = new RelativeLayout(this);
            group.setBackgroundColor(Color.WHITE);
            group.setGravity(Gravity.CENTER_VERTICAL);
            group.setLayoutParams(groupParams);
            
            // Category Icon
            LinearLayout iconLayout = new LinearLayout(this);
            // The offset id gives the icon something the text's RIGHT_OF rule can point to. For
            // example, row 2's icon gets 1002 and its text is placed right of 1002.
            iconLayout.setId(i + 1000);
            iconLayout.setLayoutParams(iconLayoutParams);
            
            // 사각형 아이콘 추가
            SirassFigure rectIcon  = new SirassFigure(this);
            rectIcon.SetFigure(SirassFigure.RECT_FULL, categoryColor, Library.dpToPx(this, 8), Library.dpToPx(this, 24), Library.dpToPx(this, 24));
            iconLayout.addView(rectIcon);
            
            // Category Text
            RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(Library.dpToPx(this, 100), RelativeLayout.LayoutParams.WRAP_CONTENT);
            textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
            textViewParams.addRule(RelativeLayout.RIGHT_OF, i + 1000); 
            
            // 제거하는 버튼
            ImageButton delBtn = new ImageButton(this);
            // The id equals the row index, and warningBox reads it back to find the category. For
            // example, the third button has id 2 and maps to mCategoryList.get(2).
            delBtn.setId(i);
            delBtn.setBackgroundColor(Color.TRANSPARENT);
            delBtn.setLayoutParams(btnParams);
            delBtn.setPadding(Library.dpToPx(this, 5), Library.dpToPx(this, 5),
            		Library.dpToPx(this, 5), Library.dpToPx(this, 5));
            delBtn.setImageResource(R.drawable.remove);
    		mDelBtns.add(delBtn);
    		
            // Category Text
            TextView textView = new TextView(this);
            // OR-ing in FAKE_BOLD_TEXT_FLAG keeps the flags the TextView already had.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			textView.setTextColor(Color.parseColor("#777777"));
			textView.setTextSize(13);
			textView.setText(mCategoryList.get(i).get("name"));
			textView.setLayoutParams(textViewParams);
			textView.setClickable(true);
			// Only the name text opens the edit popup; the icon and the row background do not.
			textView.setOnClickListener(onCategoryItemClick);
			
            group.addView(iconLayout);
            group.addView(textView);
            group.addView(delBtn);
            mGroups.add(group);
            layout.addView(group);
        }    
	}
	
	// 추가된 버튼들에 대한 OnClickListener를 추가한다.
	private void createOnClickListener(){
		final LinearLayout layout = (LinearLayout) findViewById(R.id.settings_category_categorylist_layout);
		
		for ( int i=0; i< mDelBtns.size(); i++){
			// Each iteration captures its own row and button, so every listener hides and looks up
			// the right category.
			final RelativeLayout group = mGroups.get(i);
			final ImageButton delBtn = mDelBtns.get(i);
			
			delBtn.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					
					// Tracking
					Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
				    	.setCategory("SettingsCategoryActivity")
				    	.setAction("CategoryRemove Button Click").build());
		
					// Warningbox 호출
					AlertDialog warning = warningBox(layout, group, delBtn);
					warning.show();
				}
			});
		}
	}
	
	/**
	 * Builds the confirmation dialog without showing it; the caller calls show().
	 */
	private AlertDialog warningBox(final LinearLayout layout, final RelativeLayout group, final ImageButton delBtn) {
		Resources res = getResources();
		
		AlertDialog ad = new AlertDialog.Builder(this)
		           .setTitle(res.getText(R.string.alertdialog_title))
		           .setMessage(res.getText(R.string.category_alertdialog_msg))
		           .setPositiveButton(res.getText(R.string.alertdialog_yes), new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {
		            	   
		            	   // Tracking
		           			Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
		           			t.send(new HitBuilders.EventBuilder()
		           			        .setCategory("SettingsCategoryActivity")
		           			        .setAction("Warning Box Yes Button Click")
		           			        .setLabel("CategoryRemove").build());
		           			
		           			// Database에서 지우고, Category List를 Update한다.
							int primaryKey = Integer.valueOf(mCategoryList.get(delBtn.getId()).get("_id"));
	
							// The category row is deleted first, then every time log that carries
							// the same category key.
							mDB.removeCategory(primaryKey);
							mDB.removeTimelogByCategory(primaryKey);
							
							// Describes the deletion with ContentResolver's manual and expedited
							// sync flags, the DEL_CATEGORY type and the category id as a string.
							Bundle settingsBundle = new Bundle();
							settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
							settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
							settingsBundle.putInt("syncType", Constants.DEL_CATEGORY);
							settingsBundle.putString("categoryId", Integer.toString(primaryKey));
														
							// The row is only hidden, so the rows below keep the positions that
							// onCategoryItemClick maps into mCategoryList until the next resume.
							group.setVisibility(View.GONE);
		               }
		           })
		           .setNegativeButton(res.getText(R.string.alertdialog_no), new DialogInterface.OnClickListener() {
		               // Answering no only records the event; the dialog closes on its own.
		               public void onClick(DialogInterface dialog, int which) {
		            	   // Tracking
		           			Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
		           			t.send(new HitBuilders.EventBuilder()
		           			        .setCategory("SettingsCategoryActivity")
		           			        .setAction("Warning Box No Button Click")
		           			        .setLabel("CategoryRemove").build());
		               }
		           })
		           .create();
		
		return ad;
	}
	
	/**
	 * Handles clicks from both the add-new row and each category name, and launches the popup with
	 * request code 1.
	 */
	private View.OnClickListener onCategoryItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Tracking
			Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
			t.send(new HitBuilders.EventBuilder()
			    .setCategory("SettingsCategoryActivity")
			    .setAction("Call SettingsCategoryPopUpActivity").build());
			
			Intent intent = new Intent(getBaseContext(), SettingsCategoryPopupActivity.class);
			
			// The add-new case leaves the intent without extras, and the popup treats a missing
			// "SelectedCategoryName" as a new category.
			if (v.getId() == R.id.settings_category_addnew_layout){
				// 새로운 카테고리 생성
				
			}else{
				// Tracking
				t.send(new HitBuilders.EventBuilder()
				    .setCategory("SettingsCategoryActivity")
				    .setAction("Category Select")
				    .build());
				
				// 선택한 카테고리 수정
				LinearLayout layout = (LinearLayout) findViewById(R.id.settings_category_categorylist_layout);
				TextView selectedCategoryTv = (TextView)v;
				// The text's parent is its row. Subtracting 1 skips the layout's fixed first
				// child, so a row at child 3 maps to mCategoryList.get(2).
				Hashtable<String,String> selectedCategory = mCategoryList.get(layout.indexOfChild((View) selectedCategoryTv.getParent())-1);
				intent.putExtra("SelectedCategoryId", selectedCategory.get("_id"));
				intent.putExtra("SelectedCategoryName", selectedCategoryTv.getText());
			}

			// Request code 1 is the only one onActivityResult handles.
			startActivityForResult(intent, 1);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    switch(requestCode) { 
	        case 1:
	            // The popup returns 1 after adding and 2 after changing a category. Any other
	            // code, such as the default cancelled result, shows no toast.
	            if(resultCode == 1){
	            	Toast.makeText(this, getResources().getString(R.string.settings_category_categoryadded), Toast.LENGTH_SHORT).show();
	            }else if(resultCode == 2){
	            	Toast.makeText(this, getResources().getString(R.string.settings_category_categorymodified), Toast.LENGTH_SHORT).show();
	            }
	           
	            break;

	    }
	}
}
