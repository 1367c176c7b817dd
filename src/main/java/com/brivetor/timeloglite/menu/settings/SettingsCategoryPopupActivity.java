/*
 * A dialog-style screen for typing a category name and picking a palette color, which then adds a
 * new category or updates an existing one through DbHelper. onCreate chooses the mode from the
 * intent: without "SelectedCategoryName" it is a new category, otherwise it edits the category
 * whose id is in "SelectedCategoryId". The text watcher and the color click handler update
 * mIsValidCategoryName and mIsColorSelected. Together those flags recolor the confirm button and
 * gate onConfirmClickHandler. Palette rows are rebuilt on resume and on each color click, and the
 * chosen 1-based position is mapped through getSortedColorIndex before the color is stored.
 */
package com.brivetor.timeloglite.menu.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.timeloglite.R;
import com.brivetor.timeloglite.database.DbHelper;
import com.brivetor.timeloglite.library.Library;
import com.brivetor.timeloglite.sirasschart.SirassFigure;
import com.brivetor.timeloglite.timeloglite;
import com.brivetor.timeloglite.timeloglite.TrackerName;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SettingsCategoryPopupActivity extends Activity {
	/**
	 * Set once a palette row is clicked, and true from the start when editing, so an existing
	 * category keeps its color.
	 */
	private boolean mIsColorSelected;
	/**
	 * True while the name field is non-empty.
	 */
	private boolean mIsValidCategoryName;
	/**
	 * 1-based position of the clicked palette row, or -1 while none has been clicked.
	 */
	private int mSelectedColorId;
	/**
	 * Id of the category being edited, or -1 when adding a new one.
	 */
	private int mSelectedCategoryId;
	/**
	 * When false, confirming is refused once three or more categories exist. onCreate sets it to
	 * true.
	 */
	private boolean mAppType;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // this one is for no title
        
        getWindow().setBackgroundDrawable      (new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_settings_category_popup);
        
        // Intent의 값 읽기
        Intent intent = getIntent();
        
    	// Category 이름의 기본단어 설정
    	RelativeLayout confirmLayout;
        EditText categoryNameInput = (EditText) findViewById(R.id.settings_category_popup_categoryname_input);
    	if (intent.getStringExtra("SelectedCategoryName") == null){
    		// 새로운 Category의 입력
    		confirmLayout = (RelativeLayout) findViewById(R.id.settings_category_popup__confirm_layout);
    		// Grey marks the confirm button as not ready; the watcher and the color click turn it
    		// to #00d8ff.
    		confirmLayout.setBackgroundColor(Color.parseColor("#cccccc"));
    		
    		mSelectedCategoryId = -1;
    		mIsValidCategoryName = false;
    		mIsColorSelected = false;
    		
    	}else{
    		// 기존에 이미 존재하는 Category Edit
    		mSelectedCategoryId = Integer.valueOf(intent.getStringExtra("SelectedCategoryId"));
    		categoryNameInput.setText(intent.getStringExtra("SelectedCategoryName"));
    		// Edit mode starts with both flags true, so changing only the name can be confirmed.
    		mIsValidCategoryName = true;
    		mIsColorSelected = true;
    	}
    	categoryNameInput.setSelection(categoryNameInput.length());
    	// The watcher is attached after the prefilled name is set, so setting it does not trigger
    	// the watcher.
    	categoryNameInput.addTextChangedListener(categoryNameInputWatcher);
    	// In edit mode, -1 tells onConfirmClickHandler to keep the category's current color.
    	mSelectedColorId = -1;
    	
    	mAppType = true;
    	
    	// XML Image button
        createIcon();
        
        // Tracking
		Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
        t.setScreenName("SettingsCategoryPopUpActivity");
        t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onStart() {
		super.onStart();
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
		
		// The palette is rebuilt with the stored selection, so the highlighted row survives the
		// activity leaving and returning to the foreground.
		createColorItemList(mSelectedColorId);
	}
	
	@Override
    public void onBackPressed() {
		// Tracking
		Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
	    .setCategory("SettingsCategoryPopUpActivity")
	    .setAction("Backkey Press")
	    .build());
        
		super.onBackPressed();
		finish();
    }
			
	// Confirm & Cancel Button의 이미지를 생성한다.
	private void createIcon(){
		SirassFigure cancelIcon = new SirassFigure(this);
		cancelIcon.SetFigure(SirassFigure.RECT_FULL, Color.WHITE, Library.dpToPx(this, 6), Library.dpToPx(this, 18), Library.dpToPx(this, 18));
		LinearLayout cancelIconLayout = (LinearLayout) findViewById(R.id.settings_category_popup_cancel_icon);
		// Clearing first keeps repeated calls from stacking icons.
		cancelIconLayout.removeAllViews();
		cancelIconLayout.addView(cancelIcon);
		
		SirassFigure confirmIcon = new SirassFigure(this);
		confirmIcon.SetFigure(SirassFigure.RECT_FULL, Color.WHITE, Library.dpToPx(this, 6), Library.dpToPx(this, 18), Library.dpToPx(this, 18));
		LinearLayout confirmIconLayout = (LinearLayout) findViewById(R.id.settings_category_popup__confirm_icon);
		confirmIconLayout.removeAllViews();
		confirmIconLayout.addView(confirmIcon);
	}
	
	
	// Color Palette를 생성한다.
	private void createColorItemList(int selectedColorId){

		Cursor c =  DbHelper.getInstance(this).getColorPalette();
		LinearLayout list = (LinearLayout) findViewById(R.id.settings_category_popup_list);
		// Every rebuild replaces all rows, which is how a click moves the highlight.
		list.removeAllViews();
		c.moveToFirst();
		// Positions start at 1 to match mSelectedColorId = indexOfChild + 1. For example, the
		// third row has i = 3.
		int i = 1;
		
		while(!c.isAfterLast())
		{
			LinearLayout.LayoutParams outterParam = new LinearLayout.LayoutParams(
					Library.dpToPx(this, 220), Library.dpToPx(this, 35));
			outterParam.bottomMargin = Library.dpToPx(this, 5);
			LinearLayout outter = new LinearLayout(this);
			outter.setLayoutParams(outterParam);
			
			if (selectedColorId == i)
				outter.setBackgroundColor(Color.parseColor("#dddddd"));
			else
				outter.setBackgroundColor(Color.WHITE);
			
			outter.setPadding(Library.dpToPx(this, 5), Library.dpToPx(this, 5),
					Library.dpToPx(this, 5), Library.dpToPx(this, 5));
			
			LinearLayout.LayoutParams innerParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout inner = new LinearLayout(this);
			inner.setLayoutParams(innerParam);

			// The cell is filled with the color from the palette row's "code" column.
			String colorCode = c.getString(c.getColumnIndex("code"));
			inner.setBackgroundColor(Color.parseColor(colorCode));
			
			outter.addView(inner);
			list.addView(outter);
			outter.setOnClickListener(onColorItemClick);
			i++;
			
			c.moveToNext();
		}
		c.close();
	}
	
	private TextWatcher categoryNameInputWatcher = new TextWatcher() {
		 
	    public void afterTextChanged(Editable s) {
	    	RelativeLayout confirmLayout= (RelativeLayout) findViewById(R.id.settings_category_popup__confirm_layout);
	    	// Only an empty field counts as invalid; a name made only of spaces is accepted.
	    	if (s.toString().equals("")) {
	    		confirmLayout.setBackgroundColor(Color.parseColor("#cccccc"));
	    		mIsValidCategoryName = false;
	    	}else{
	    		mIsValidCategoryName = true;
	    		// The button turns ready only when a color is also chosen; otherwise it keeps its
	    		// current color.
	    		if (mIsColorSelected)
	    			confirmLayout.setBackgroundColor(Color.parseColor("#00d8ff"));
	    	}
	    }
	                    
	    public void beforeTextChanged(CharSequence s, int start,int count, int after) {
	 
	    }
	
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	 
	    }
	};
	
		
	private View.OnClickListener onColorItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tracking
			Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
			t.send(new HitBuilders.EventBuilder()
			    .setCategory("SettingsCategoryPopUpActivity")
			    .setAction("ColorItem Select")
			    .build());
			
			LinearLayout list = (LinearLayout) findViewById(R.id.settings_category_popup_list);
			LinearLayout outter = (LinearLayout) v;
			
			// Converts the row's child index to the 1-based palette position. For example, the
			// first row gives 1.
			mSelectedColorId = list.indexOfChild(outter) + 1;
			// Rebuilding discards the clicked view v and redraws the highlight on the new row.
			createColorItemList(mSelectedColorId);
			mIsColorSelected = true;
			
			RelativeLayout confirmLayout= (RelativeLayout) findViewById(R.id.settings_category_popup__confirm_layout);
			if (mIsValidCategoryName)
				confirmLayout.setBackgroundColor(Color.parseColor("#00d8ff"));
		}};
	
	public void onCategoryNameInputClickHandler(View v){
		// Tracking
		Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
		    .setCategory("SettingsCategoryPopUpActivity")
		    .setAction("CategoryName Field Click")
		    .build());
		
		EditText categoryInput = (EditText)findViewById(R.id.settings_category_popup_categoryname_input);
		// Shows the cursor on tap; the editor-action listener below hides it again.
		categoryInput.setCursorVisible(true);
		 
		// Each tap installs a new listener, replacing the previous one.
		categoryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if ((actionId == EditorInfo.IME_ACTION_SEARCH)
		            || (actionId == EditorInfo.IME_ACTION_DONE) 
		            || (event != null && event.getAction() == KeyEvent.ACTION_DOWN 
		            && ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (event
		                .getKeyCode() == KeyEvent.KEYCODE_BACK)))) {
		                    
		            v.setCursorVisible(false);
		        }
		        // Returning false lets the default editor action still run after the cursor is
		        // hidden.
		        return false;}
		});
		
	}
		
	public void onConfirmClickHandler(View v){
		
		// Tracking
		Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
		    .setCategory("SettingsCategoryPopUpActivity")
		    .setAction("Confirm Button Click")
		    .build());
				
		DbHelper db = DbHelper.getInstance(this);
		Cursor categoryCursor = db.getCategoryList();
		// The count limit is checked before the name and color flags, and it applies only when
		// mAppType is false.
		if (categoryCursor.getCount() >= 3 && !mAppType){
			// Category 최대 개수 초과로 입력 실패
			Toast.makeText(this, getResources().getString(R.string.settings_category_popup_invalidcategorynumber), Toast.LENGTH_SHORT).show();
		}else if (mIsValidCategoryName && mIsColorSelected){
			// 제대로 선택된 경우
			EditText categoryInput = (EditText) findViewById(R.id.settings_category_popup_categoryname_input);
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// The soft keyboard is hidden before the activity finishes.
			imm.hideSoftInputFromWindow(categoryInput.getWindowToken(), 0);

			Editable categoryName = categoryInput.getText();
	    		    		    	
	    	Intent intent = new Intent();
			// -1 marks a new category, set in onCreate when no name was passed.
			if (mSelectedCategoryId == -1){
				// 새로운 Category
				int sortedColorId = getSortedColorIndex();
				String selectedColor = DbHelper.getInstance(this).getColorPalette(sortedColorId);
				DbHelper.getInstance(this).addCategory(categoryName.toString(), selectedColor);
				setResult(1, intent);
				
			} else {
				// 기존의 카테고리 변경
				if (mSelectedColorId == -1){
					DbHelper.getInstance(this).changeCategory(mSelectedCategoryId, categoryName.toString());
				} else {
					int sortedColorId = getSortedColorIndex();
					String selectedColor = DbHelper.getInstance(this).getColorPalette(sortedColorId);
					DbHelper.getInstance(this).changeCategory(mSelectedCategoryId, categoryName.toString(), selectedColor);
				}
				setResult(2, intent);
			}

			finish();
			
		}else if (!mIsValidCategoryName){
			// Category 이름이 입력되지 않음
			Toast.makeText(this, getResources().getString(R.string.settings_category_popup_invalidcategoryname), Toast.LENGTH_SHORT).show();
			
		}else if (!mIsColorSelected){
			// Category 색깔이 선택되지 않음
			Toast.makeText(this, getResources().getString(R.string.settings_category_popup_categorycolornotselected), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Walks the color sequence rows in order with a 1-based counter and returns the counter of the
	 * row whose color_id equals mSelectedColorId. For example, if selection 4 is the third row, it
	 * returns 3. It returns 0 when nothing matches, and if several rows match, the last one wins.
	 */
	public int getSortedColorIndex(){
		Cursor c =  DbHelper.getInstance(this).getColorSequence();
	   	c.moveToFirst();
	   	int seq = 0;
	   	int sortedColorId = 0;
		while(!c.isAfterLast())
		{
			seq++;
			int index = c.getInt(c.getColumnIndex("color_id"));
			if (mSelectedColorId == index) sortedColorId = seq;
			c.moveToNext();
		}
		c.close();
		return sortedColorId;
	}
	
	public void onCancelClickHandler(View v){
		
		// Tracking
		Tracker t = ((timeloglite) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
		    .setCategory("SettingsCategoryPopUpActivity")
		    .setAction("Cancel Button Click")
		    .build());
		
		// Finishing without setResult sends the default cancelled result, so the caller shows no
		// toast.
		finish();
	}
		
}
