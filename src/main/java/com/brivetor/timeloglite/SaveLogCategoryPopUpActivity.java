/*
 * Shows a transparent full-screen popup listing the stored categories below an Add New row; each
 * category has a colored square and its name in that color. The list is rebuilt from DbHelper on
 * every onResume, so it is read again when returning from the add-new screen, which is started
 * with request code 1. Tapping a category looks up its name and color by the row's view id,
 * returns them as RETURN_CATEGORY and RETURN_COLOR with RESULT_OK, and finishes. Analytics hits
 * carry the CallType extra as their label.
 */
package com.brivetor.timeloglite;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetor.timeloglite.database.DbHelper;
import com.brivetor.timeloglite.library.Library;
import com.brivetor.timeloglite.menu.settings.SettingsCategoryPopupActivity;
import com.brivetor.timeloglite.sirasschart.SirassFigure;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SaveLogCategoryPopUpActivity extends Activity {
    
    // Data String
    private String mCallTypeStr;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Hide status bar and title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);    
        // Must run before setContentView below, or the window feature cannot be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Hide background of the dialog
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        
        // This is null if the caller supplied no CallType extra; it is used only as an analytics
        // label.
        mCallTypeStr = getIntent().getStringExtra("CallType");
        
        setContentView(R.layout.activity_save_category_popup);
        
        // ga track
        Tracker t = ((timeloglite)getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
        t.setScreenName("SaveLogCategoryPopUpActivity");
        t.send(new HitBuilders.AppViewBuilder().build());    
    }
    
    @Override
    public void onBackPressed() {
        // ga track
        Tracker t = ((timeloglite)getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                    .setCategory("SaveLogCategoryPopUpActivity")
                    .setAction("Backkey Press")
                    .setLabel(mCallTypeStr)
                    .build());    
        
        super.onBackPressed();
    }

    @Override
    public void onStart() {
       super.onStart();
       // Reports the activity's visible lifetime to Google Analytics, paired with
       // reportActivityStop in onStop.
       GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    
    @Override
    public void onStop() {
       super.onStop();
       GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
    
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onResume() {
        super.onResume();
        
        LinearLayout list = (LinearLayout)findViewById(R.id.save_category_popup_list);
        
        // onResume runs on first show and after each return, so old rows are removed before the
        // list is built again; otherwise rows would be duplicated.
        list.removeAllViews();
        
        // add "Add New" item
        RelativeLayout addNewLayout = new RelativeLayout(this);
        // The Add New row is 220 by 35 dp with 5 dp below it, the same size and spacing as the
        // category rows, so the list lines up.
        LinearLayout.LayoutParams addNewLayoutParam = new LinearLayout.LayoutParams(
                Library.dpToPx(this, 220),  Library.dpToPx(this, 35));
        addNewLayoutParam.setMargins(0 , 0, 0, Library.dpToPx(this, 5));
        addNewLayout.setLayoutParams(addNewLayoutParam);
        addNewLayout.setGravity(Gravity.CENTER_VERTICAL);
        addNewLayout.setBackgroundColor(Color.parseColor("#00d8ff"));
        // add "Add New" rect
        LinearLayout addNewRect = new LinearLayout(this);
        RelativeLayout.LayoutParams addNewRectParam = new RelativeLayout.LayoutParams(
                Library.dpToPx(this, 35), Library.dpToPx(this, 35));
        // The 35 dp square holding the white icon sits at the row's left edge, vertically
        // centered.
        addNewRectParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addNewRectParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // icon
        SirassFigure rectIcon = new SirassFigure(this);
        rectIcon.SetFigure(SirassFigure.RECT_FULL, Color.parseColor("#ffffff"),
                Library.dpToPx(this, 6), Library.dpToPx(this, 18), Library.dpToPx(this, 18));
        // seting
        addNewRect.setLayoutParams(addNewRectParam);
        addNewRect.setGravity(Gravity.CENTER);
        addNewRect.setOrientation(LinearLayout.VERTICAL);
        addNewRect.addView(rectIcon);
        // add "Add New" clickable TextView
        TextView addNewTextView = new TextView(this);
        RelativeLayout.LayoutParams addNewTextViewParam = new RelativeLayout.LayoutParams(
                Library.dpToPx(this, 140), LayoutParams.MATCH_PARENT);
        addNewTextViewParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 45 dp left margin clears the 35 dp icon square plus a 10 dp gap.
        addNewTextViewParam.setMargins(Library.dpToPx(this, 45), 0, 0, 0);
        addNewTextView.setGravity(Gravity.CENTER_VERTICAL);
        addNewTextView.setLayoutParams(addNewTextViewParam);
        addNewTextView.setText(getResources().getString(R.string.settings_category_addnew_hint));
        addNewTextView.setTextColor(Color.parseColor("#ffffff"));
        addNewTextView.setTypeface(null, Typeface.BOLD);
        addNewTextView.setTextSize(12);
        addNewTextView.setEms(10);
        // setBackground exists only from API 16 (Jelly Bean); older versions clear the background
        // with the deprecated setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            addNewTextView.setBackground(null);
        } else {
            addNewTextView.setBackgroundDrawable(null);
        }
        // add "+" ImageView
        ImageView addNewImageView = new ImageView(this);
        RelativeLayout.LayoutParams addNewImageViewParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The plus image is pinned to the right with a 10 dp inset and 5 dp padding on each side.
        addNewImageViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addNewImageViewParam.addRule(RelativeLayout.CENTER_VERTICAL);
        addNewImageViewParam.setMargins(0, 0, Library.dpToPx(this, 10), 0);
        addNewImageView.setLayoutParams(addNewImageViewParam);
        addNewImageView.setPadding(Library.dpToPx(this, 5), Library.dpToPx(this, 5), 
                Library.dpToPx(this, 5), Library.dpToPx(this, 5));
        addNewImageView.setImageDrawable(getResources().getDrawable(R.drawable.add));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            addNewImageView.setBackground(null);
        } else {
            addNewImageView.setBackgroundDrawable(null);
        }
        addNewLayout.addView(addNewRect);
        addNewLayout.addView(addNewTextView);
        addNewLayout.addView(addNewImageView);
        // The listener is set on the whole row, so a tap on the text, the icon or the plus sign
        // starts the add-new screen.
        addNewLayout.setOnClickListener(onAddNewItemClick);
        list.addView(addNewLayout);
        
        // Each row reads the _id, name and color columns. For an empty cursor, moveToFirst leaves
        // it after the last row, so the loop is skipped and only Add New is shown.
        Cursor c = DbHelper.getInstance(SaveLogCategoryPopUpActivity.this).getCategoryList();
        c.moveToFirst();
        
        while(c.isAfterLast() != true){
            String id = c.getString(c.getColumnIndex("_id"));
            String name = c.getString(c.getColumnIndex("name"));
            String color = c.getString(c.getColumnIndex("color"));
            
            // outer LinearLayout
            LinearLayout.LayoutParams outterParam = new LinearLayout.LayoutParams(
                    Library.dpToPx(this, 220),  Library.dpToPx(this, 35));
            outterParam.bottomMargin = Library.dpToPx(this, 5);
            outterParam.gravity = Gravity.CENTER_VERTICAL;
            LinearLayout outter = new LinearLayout(this);
            outter.setLayoutParams(outterParam);
            outter.setOrientation(LinearLayout.HORIZONTAL);
            outter.setBackgroundColor(Color.WHITE);
            // The category _id becomes the row's view id, so "12" gives 12, and onListItemClick
            // reads it back with getId. Integer.valueOf throws NumberFormatException unless _id
            // parses as an int.
            outter.setId(Integer.valueOf(id));
            
            outter.setOnClickListener(onListItemClick);
            
            // category icon
            SirassFigure rect = new SirassFigure(this);
            // Color.parseColor throws IllegalArgumentException for strings it does not accept, so
            // the stored color must be in a form such as #RRGGBB.
            rect.SetFigure(SirassFigure.RECT_FULL, Color.parseColor(color),
                    Library.dpToPx(this, 6), Library.dpToPx(this, 18), Library.dpToPx(this, 18));
            LinearLayout.LayoutParams iconLayoutParam = new LinearLayout.LayoutParams(
                    Library.dpToPx(this, 35), Library.dpToPx(this, 35));
            LinearLayout iconLayout = new LinearLayout(this);
            iconLayout.setLayoutParams(iconLayoutParam);
            iconLayout.addView(rect);
            
            // category text
            LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(Library.dpToPx(this, 150), LayoutParams.WRAP_CONTENT);
            // Text is 150 dp wide after a 10 dp gap from the 35 dp icon, fitting the 220 dp row
            // with 25 dp to spare.
            TextView textView = new TextView(this);
            textViewParam.gravity = Gravity.CENTER_VERTICAL;
            textViewParam.leftMargin = Library.dpToPx(this, 10);
            textView.setLayoutParams(textViewParam);
            textView.setText(name);
            textView.setTextSize(13);
            // Draws glyphs at 90% width, letting more of a long name fit in 150 dp.
            textView.setTextScaleX(0.9f);
            textView.setTextColor(Color.parseColor(color));
            
            // addview to category list item
            outter.addView(iconLayout);
            outter.addView(textView);
            
            // add category list item to list
            list.addView(outter);
            // Advances before the next isAfterLast check; without it the loop would repeat the
            // first row forever.
            c.moveToNext();
        }
        // Closed after every row is built, since nothing reads the cursor later.
        c.close();
    }
    
    private View.OnClickListener onListItemClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // ga track
            Tracker t = ((timeloglite)getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                        .setCategory("SaveLogCategoryPopUpActivity")
                        .setAction("Category Select")
                        .setLabel(mCallTypeStr)
                        .build());    
            
            
            // The row's view id is the category _id set while the list was built.
            int categoryId = v.getId();
            // Name and color come from two separate DbHelper lookups by that id, not from the list
            // cursor, which is already closed.
            String categoryName = 
                    DbHelper.getInstance(SaveLogCategoryPopUpActivity.this.getBaseContext())
                            .getCategoryName(categoryId);
            String categoryColor = 
                   DbHelper.getInstance(SaveLogCategoryPopUpActivity.this.getBaseContext())
                           .getCategoryColor(categoryId);
            
            // The SaveLogActivity component on this intent does not route the result; setResult
            // hands the extras to whichever activity started this popup for a result.
            Intent intent = new Intent(
                    SaveLogCategoryPopUpActivity.this.getBaseContext(), 
                    SaveLogActivity.class);
            intent.putExtra("RETURN_CATEGORY", categoryName);
            intent.putExtra("RETURN_COLOR", categoryColor);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
     
    // click on the "Add New" row
    private View.OnClickListener onAddNewItemClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // ga track
            Tracker t = ((timeloglite)getApplication()).getTracker(timeloglite.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("SaveLogCategoryActivity")
                    .setAction("Call SettingsCategoryPopUpActivity")
                    .setLabel(mCallTypeStr)
                    .build());    
            
            Intent intent = new Intent(
                    SaveLogCategoryPopUpActivity.this.getBaseContext(), 
                    SettingsCategoryPopupActivity.class);
            // Request code 1 identifies this launch; the list is refreshed in onResume when this
            // popup comes back to the front.
            SaveLogCategoryPopUpActivity.this.startActivityForResult(intent, 1);
        }
    };
}
