/*
 * Runs a three-branch questionnaire screen: the main radio group shows one of three option areas,
 * and each area's toggles or radio buttons update counters and pick a result string plus a
 * more_text_indicator. show_Hide_More_Text and view_More read that indicator to show or hide the
 * underlined link and to choose the popup text. Reset and branch switches clear the hidden
 * branches through the resetOption methods, whose setChecked calls fire the same listeners again.
 * setCalculatorData must run before setControls, because setControls builds buttons from the
 * string arrays it loads. Submit checks that the chosen branch is answered, then sendData encodes
 * the answers and starts Personal_Info_Activity.
 */
package de.quararo.msapp.googleplay.Activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import de.quararo.msapp.googleplay.APIControllers.SubmitCalculatorAPI;
import de.quararo.msapp.googleplay.PopupFragments.About_Calculator_Fragment;
import de.quararo.msapp.googleplay.PopupFragments.Calc_More_Popup_Fragment;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;

public class New_Calc_MRI_Activity extends BaseActivity implements SubmitCalculatorAPI.SubmitCalculatorListener {
	
	private Toolbar calc_toolbar;
	private TextView toolbar_title,result_msg_txt,result_txt;
	private Button reset_btn,submit_btn;
	
	private TextView main_options_title,dis_txt1,dis_txt2;
	private RadioGroup main_radio_group;
	private  RadioGroup radioGroup2,radioGroup3;
	/**
	 * Filled by setCalculatorData from string-array resources. group3_options and group3_options_2
	 * are read with the same row index, so the second needs at least as many entries as the first.
	 */
	private String[] main_options,group2_options,group3_options,group3_options_2;	
	/**
	 * tBtn1 shows or hides the nested area, and tBtn11 to tBtn13 each add one to option0_result
	 * while checked.
	 */
	private ToggleButton tBtn1,tBtn11,tBtn12,tBtn13;
	/**
	 * tBtn21 to tBtn24 count into option1_result1, and tBtn25 and tBtn26 count into
	 * option1_result2.
	 */
	private ToggleButton tBtn21,tBtn22,tBtn23,tBtn24,tBtn25,tBtn26;
	private TextView more_txt;
	
	private ImageView info_img0,info_img1,info_img2,info_img3;
	private LinearLayout option0_area,option0_area2;
	private LinearLayout option1_area,option1_area1,option1_area2;
	private LinearLayout  option2_area;
	/**
	 * result_msg is the string shown in result_txt and sent as "Result". result_questions_answers
	 * is rebuilt by set_Calc_Result_Details on each call.
	 */
	private String result_questions_answers = "", result_msg = "";
	/**
	 * Running counts of checked toggles. Decrements stop at zero, so a reset that zeroes a counter
	 * before unchecking the buttons leaves it at 0 and not negative.
	 */
	private int option0_result = 0,option1_result1 = 0,option1_result2 = 0;
	/**
	 * Holds the row radio buttons of the third branch. They sit inside inflated rows, not directly
	 * in radioGroup3, so the group does not keep them exclusive; processRadioButtonClick and
	 * clearRadioButtonClick do that through this list.
	 */
	private ArrayList<RadioButton> group3_rbs = new ArrayList<RadioButton>();
	private boolean controls_built = false;
	private int calc_id = 0;
	private String calc_desc= "";
	
	/**
	 * Used to show the about dialog and both kinds of "more" popup.
	 */
	private FragmentManager fm = getSupportFragmentManager();
	private String patient_id = "";
	/**
	 * -1 hides the link. 1 hides it, and view_More would then repeat result_msg. Values 2 to 6
	 * show it and pick which extra text view_More builds.
	 */
	private int more_text_indicator = -1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calc_mri_2);


		// getStringExtra returns null when the extra is absent, so calc_desc and patient_id can be
		// null and are passed on as they are.
		calc_id = getIntent().getIntExtra("calc_id", 0);
		calc_desc = getIntent().getStringExtra("calc_desc");
		patient_id = getIntent().getStringExtra("patient_id");
		
		// Must come before setControls, whose loops read main_options, group2_options and
		// group3_options.
		setCalculatorData();
		
		setControls();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    
		getMenuInflater().inflate(R.menu.calculators_menu, menu);
		
	    return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    
		// Only the calc_info item is handled here; all other items go to the base class.
		switch (item.getItemId()) {
		
		case R.id.calc_info:
			
			open_Calc_Info();
			
			return true;
			
	    default:
	    	
	      return super.onOptionsItemSelected(item);
	    }
	}
	
	
	private void open_Calc_Info() {
		
		  // The about dialog gets the description and id taken from the launching intent.
		  Bundle bundle = new Bundle();
		  bundle.putString("description", calc_desc);
		  bundle.putInt("calc_id", calc_id);
		  
		  About_Calculator_Fragment about_Calculator_Fragment = new About_Calculator_Fragment();
		  about_Calculator_Fragment.setArguments(bundle);
		  about_Calculator_Fragment.show(fm,"About Calculator");
		
	}	

	
	private void setControls() {
		
		calc_toolbar = (Toolbar)findViewById(R.id.tool_bar);
		toolbar_title = (TextView)findViewById(R.id.toolbar_title);
		result_msg_txt = (TextView)findViewById(R.id.result_msg_txt);
		result_txt = (TextView)findViewById(R.id.result_txt);
		more_txt = (TextView)findViewById(R.id.more_txt);
		// ORing keeps the TextView's existing paint flags and adds underline and fake bold.
		more_txt.setPaintFlags(more_txt.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG|Paint.FAKE_BOLD_TEXT_FLAG);
		// more_text_indicator is still -1 here, so the link starts hidden.
		show_Hide_More_Text();
		        
		// Blanking the toolbar's own title leaves toolbar_title as the visible title, and sendData
		// later reads its text as the calculator name.
		calc_toolbar.setTitle("");
		setSupportActionBar(calc_toolbar);
		
		more_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				view_More();
			}
		});
		
		toolbar_title.setTypeface(MyApplication.merckFont);
		more_txt.setTypeface(MyApplication.verdanaFont);
		result_msg_txt.setText(getString(R.string.mri_result_title));
		result_msg_txt.setTypeface(MyApplication.verdanaFont);
		result_txt.setTypeface(MyApplication.verdanaFont);
		calc_toolbar.setNavigationIcon(R.drawable.back_nav_purple);
		calc_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		reset_btn = (Button)findViewById(R.id.reset_btn);
		reset_btn.setTypeface(MyApplication.verdanaFont);
		submit_btn = (Button)findViewById(R.id.submit_btn);
		submit_btn.setTypeface(MyApplication.verdanaFont);
		
		reset_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetCalculator();
			}
		});
		submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitCalculator();
			}
		});
		
		
		main_options_title = (TextView)findViewById(R.id.main_option_title);
		main_radio_group = (RadioGroup)findViewById(R.id.main_radio_group);
		main_options_title.setText(Html.fromHtml(getString(R.string.mri_calc_no_of_attack)));
		
		info_img0 = (ImageView) findViewById(R.id.info_img0);
		info_img0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				view_Add_Info(0);
			}
		});
		
	// Rebuilding views on a repeat call would otherwise duplicate the dynamic buttons. On the
	// first call controls_built is false, so radioGroup3, which is assigned further down, is not
	// touched while still unset.
	if(controls_built){
		
		main_radio_group.removeAllViews();
		radioGroup3.removeAllViews();
		
	}
		
	 // Each main option becomes a RadioButton. The 6 dp margin converts by screen density, for
	 // example density 2.0 gives 12 px. The 10 dp extra left padding is rounded, for example
	 // density 1.5 gives (int)(15.5) = 15 px.
	 for (int i = 0; i < main_options.length; i++) 
	  {
		   float scale = getResources().getDisplayMetrics().density;
		   RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		   int dpAsPixels1 = (int) (6*scale);
		   params.setMargins(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
		   
		   float scale2 = getResources().getDisplayMetrics().density;
		   RadioButton radioButton = new RadioButton(this); 
		   radioButton.setText(main_options[i]); 
		   radioButton.setTextColor(getResources().getColor(R.color.colorBlack)); 
		   radioButton.setTextSize(14);
		   radioButton.setButtonDrawable(R.drawable.custom_radio_button_calculators);
		   
		   final int left_padding = (int) (10 * scale2 + 0.5f);
		   radioButton.setPadding(radioButton.getPaddingLeft() + left_padding, radioButton.getPaddingTop(), radioButton.getPaddingRight(), radioButton.getPaddingBottom());
		   radioButton.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		   
		   main_radio_group.addView(radioButton,params);
			   
	   }
	   
	   // When clearCheck runs the checked id is -1. mainRadioGroupItemSelected then resolves index
	   // -1 and no case matches, so nothing is shown or reset.
	   main_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
		
			int checkedRadioButtonId = main_radio_group.getCheckedRadioButtonId();
			mainRadioGroupItemSelected(checkedRadioButtonId,main_radio_group);
		}
	});
	  
	   controls_built = true;

// END OF MAIN QUESTIONS $$$$$$$$$$$$$$$$$$$$
//================================================= First Option Start======================================================================================	
	   
	option0_area = (LinearLayout)findViewById(R.id.option0_area);
	option0_area2 = (LinearLayout)findViewById(R.id.option0_area2);
	tBtn1 = (ToggleButton)findViewById(R.id.toggleButton1);
	
	tBtn11 = (ToggleButton)findViewById(R.id.toggleButton11);
	tBtn12 = (ToggleButton)findViewById(R.id.toggleButton12);
	tBtn13 = (ToggleButton)findViewById(R.id.toggleButton13);
	dis_txt1 = (TextView)findViewById(R.id.dis_txt1);
	dis_txt2 = (TextView)findViewById(R.id.dis_txt2);
	
	info_img1 = (ImageView)findViewById(R.id.info_img1);
	info_img2 = (ImageView)findViewById(R.id.info_img2);
	info_img3 = (ImageView)findViewById(R.id.info_img3);
	
	dis_txt1.setText(Html.fromHtml(getString(R.string.mri_calc_no_of_toggle_btn_txt11)));
	dis_txt2.setText(Html.fromHtml(getString(R.string.mri_calc_no_of_toggle_btn_txt12)));
	
	
	// Indicator 0 toggles the nested area. Unchecking it also clears the three counted toggles
	// through resetOption0.
	tBtn1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				
				area1ToggleBtnsChecked(0,true);
				
			}else{
				
				area1ToggleBtnsChecked(0,false);
			}
		}
	});
	
	
	// tBtn11, tBtn12 and tBtn13 all pass indicator 1, so each counts once toward option0_result.
	tBtn11.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				
				area1ToggleBtnsChecked(1,true);
				
			}else{
				
				area1ToggleBtnsChecked(1,false);
			}
		}
	});
	
	tBtn12.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				
				area1ToggleBtnsChecked(1,true);
				
			}else{
				
				area1ToggleBtnsChecked(1,false);
			}
		}
	});
	
	tBtn13.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				
				area1ToggleBtnsChecked(1,true);
				
			}else{
				
				area1ToggleBtnsChecked(1,false);
			}
		}
	});
	
	
	info_img1.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			view_Add_Info(1);
			
		}
	});
	
	
	info_img2.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			view_Add_Info(2);
		}
	});
	
	
	// info_img3 opens the same text as info_img2 (id 2).
	info_img3.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			view_Add_Info(2);
		}
	});
	
//================================================= Second Option Start======================================================================================
	
	
	option1_area = (LinearLayout)findViewById(R.id.option1_area);
	option1_area1 = (LinearLayout)findViewById(R.id.option1_area1);
	option1_area2 = (LinearLayout)findViewById(R.id.option1_area2);
	
	radioGroup2 = (RadioGroup)findViewById(R.id.radio_group2);
	
	 // Builds the second branch's buttons the same way as the main group. area2RadioButtonChecked
	 // and set_Calc_Result_Details only act on the first two children.
	 for (int i = 0; i < group2_options.length; i++) 
	  {
		   float scale = getResources().getDisplayMetrics().density;
		   RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		   int dpAsPixels1 = (int) (6*scale);
		   params.setMargins(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
				
		   float scale2 = getResources().getDisplayMetrics().density;
		   RadioButton radioButton = new RadioButton(this); 
		   radioButton.setText(group2_options[i]); 
		   radioButton.setTextColor(getResources().getColor(R.color.colorBlack)); 
		   radioButton.setTextSize(14);
		   radioButton.setButtonDrawable(R.drawable.custom_radio_button_calculators);
		   
		   final int left_padding = (int) (10 * scale2 + 0.5f);
		   radioButton.setPadding(radioButton.getPaddingLeft() + left_padding, radioButton.getPaddingTop(), radioButton.getPaddingRight(), radioButton.getPaddingBottom());
		   radioButton.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		   
		   radioGroup2.addView(radioButton,params);
			   
	   }
	
	radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			area2RadioButtonChecked(radioGroup2.getCheckedRadioButtonId(),radioGroup2);
		}
	});
	
	
	tBtn21 = (ToggleButton)findViewById(R.id.toggleButton21);
	tBtn22 = (ToggleButton)findViewById(R.id.toggleButton22);
	tBtn23 = (ToggleButton)findViewById(R.id.toggleButton23);
	tBtn24 = (ToggleButton)findViewById(R.id.toggleButton24);
	tBtn25 = (ToggleButton)findViewById(R.id.toggleButton25);
	tBtn26 = (ToggleButton)findViewById(R.id.toggleButton26);
	
	
	// The first four toggles pass indicator 0 and feed option1_result1. tBtn25 and tBtn26 pass 1
	// and feed option1_result2.
	tBtn21.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				
				area2ToggleBtnsChecked(0,true);
				
			}else{
				
				area2ToggleBtnsChecked(0,false);
			}
		}
	});
	
	
	tBtn22.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				
				area2ToggleBtnsChecked(0,true);
				
			}else{
				
				area2ToggleBtnsChecked(0,false);
			}
		}
	});
	
	
	tBtn23.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				
				area2ToggleBtnsChecked(0,true);
				
			}else{
				
				area2ToggleBtnsChecked(0,false);
			}
		}
	});
	
	
	tBtn24.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				
				area2ToggleBtnsChecked(0,true);
				
			}else{
				
				area2ToggleBtnsChecked(0,false);
			}
		}
	});
	
	
	tBtn25.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				
				area2ToggleBtnsChecked(1,true);
				
			}else{
				
				area2ToggleBtnsChecked(1,false);
			}
		}
	});
	
	
	tBtn26.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				
				area2ToggleBtnsChecked(1,true);
				
			}else{
				
				area2ToggleBtnsChecked(1,false);
			}
		}
	});
//===============================================Third Options Start======================================================================================== 
	
	option2_area = (LinearLayout)findViewById(R.id.option2_area);
	radioGroup3 = (RadioGroup)findViewById(R.id.radio_group3);
	
	 // Each third-branch option is a row inflated from a layout holding a radio button, a separate
	 // label and an info icon, so the label text goes on left_text and the button carries no text.
	 LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
	
	 for (int i = 0; i < group3_options.length; i++) 
	  {
		   View row_View = inflater.inflate(R.layout.mri_radio_btn_option_layout, null);
		   
		   final RadioButton radioButton = (RadioButton) row_View.findViewById(R.id.rb); 
		   final TextView left_text = (TextView) row_View.findViewById(R.id.left_text);
		   
		   final ImageView rb_info_img = (ImageView)  row_View.findViewById(R.id.rb_info_img);
		   
		   
		   float scale = getResources().getDisplayMetrics().density;
		   RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		   int dpAsPixels1 = (int) (6*scale);
		   params.setMargins(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);
				
		   float scale2 = getResources().getDisplayMetrics().density;
		   
		   left_text.setText(Html.fromHtml(group3_options[i]));
		  
		   radioButton.setTextColor(getResources().getColor(R.color.colorBlack)); 
		   radioButton.setTextSize(14);
		   radioButton.setButtonDrawable(R.drawable.custom_radio_button_calculators);
		   
		   final int left_padding = (int) (10 * scale2 + 0.5f);
		   radioButton.setPadding(radioButton.getPaddingLeft() + left_padding, radioButton.getPaddingTop(), radioButton.getPaddingRight(), radioButton.getPaddingBottom());
		  
		   radioButton.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		   radioButton.setGravity(Gravity.TOP);
		   
		   // Index i in group3_rbs equals the row's option index, which set_Calc_Result_Details
		   // relies on.
		   group3_rbs.add(radioButton);
		   
		   final int finalI = i;
		   
		   // Checking a row unchecks the others first, and each of them fires this listener with
		   // its own index. area3RadioButtonChecked(finalI) for the newly checked row runs last,
		   // so its message is the one left shown. Unchecking also reaches
		   // area3RadioButtonChecked.
		   radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked==true) 
				{
					processRadioButtonClick(buttonView);
				}		
				
				area3RadioButtonChecked(finalI);
				
			}
		});
		   
		   // Only the second row, index 1, gets a visible info icon, and it opens
		   // view_Add_Info(3).
		   if(i==1){
			   
			   rb_info_img.setVisibility(View.VISIBLE);
			   
			   rb_info_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					view_Add_Info(3);
					
				}
			});
			   
		   }
		   
		   radioGroup3.addView(row_View,params);
			   
	   }
	 
	 // Dispatches to the two-argument overload, which resolves the checked id to its child index
	 // in radioGroup3.
	 radioGroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			area3RadioButtonChecked(radioGroup3.getCheckedRadioButtonId(),radioGroup3);
		}
	});
	 

//======================================================================================================================
 
 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	 
     Window window = this.getWindow();

     window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
     window.setStatusBarColor(getResources().getColor(R.color.merckColorSensetiveBlue));
     
 }
 
	}

	
	/**
	 * Compares by reference so that only the clicked button stays checked. Each button unchecked
	 * here fires its own listener.
	 */
	private void processRadioButtonClick(CompoundButton buttonView) {
		
		for(RadioButton b : group3_rbs){
	        if(b != buttonView){ 
	            b.setChecked(false);
	        }
	    }
		
	}
	
	
	/**
	 * Unchecks every row. A row that was checked fires its listener and sets a result, so callers
	 * overwrite result_msg afterwards.
	 */
	private void clearRadioButtonClick() {
		
		for(RadioButton b : group3_rbs){
	        
	            b.setChecked(false);
	        
	    }
		
	}
	

	/**
	 * The arrays define how many buttons each branch gets. submitCalculator and
	 * set_Calc_Result_Details assume the main array has at least three entries.
	 */
	private void setCalculatorData() {
		
		main_options = getResources().getStringArray(R.array.no_attacks);
		group3_options= getResources().getStringArray(R.array.last_lesonis);
	    group3_options_2= getResources().getStringArray(R.array.last_lesonis_2);
		group2_options = getResources().getStringArray(R.array.lesonis);
		
	}
	
	
	/**
	 * clearCheck leads to index -1, so no branch handler runs. The three resets each write a
	 * message and set the indicator to -1. The message is then blanked, so the screen ends with
	 * empty result text and a hidden link.
	 */
	private void resetCalculator(){
	
		main_radio_group.clearCheck();
		option0_area.setVisibility(View.GONE);
		option1_area.setVisibility(View.GONE);
		option2_area.setVisibility(View.GONE);
		
		resetOption0();
		resetOption1(true);
		resetOption2();
		
		result_msg = "";
		result_txt.setText(Html.fromHtml(result_msg));
		result_questions_answers = "";
	}
	
	
	/**
	 * The first branch passes with no further check. The second needs a radioGroup2 choice, and
	 * the third needs one checked row. Casting getChildAt(1) and getChildAt(2) requires the main
	 * group to hold at least three buttons.
	 */
	private void submitCalculator(){
		
		if(main_radio_group.getCheckedRadioButtonId() == -1){
			
			Logging.Toast(New_Calc_MRI_Activity.this, "Must choose Answer");
			
		}else if(radioGroup2.getCheckedRadioButtonId() == -1 && ((RadioButton)main_radio_group.getChildAt(1)).isChecked()){
			
			Logging.Toast(New_Calc_MRI_Activity.this, "Must choose Answer");
		
		}else if(((RadioButton)main_radio_group.getChildAt(2)).isChecked()){	
			
			boolean flag = true;
			
			// Stops at the first checked row; flag stays true only when none is checked.
			for(int i =0; i < group3_rbs.size(); i++){
					
					if(group3_rbs.get(i).isChecked()){
						
						flag = false;
						
						break;
					}
					
				}
		    
		    if(flag){
		    	
		    	Logging.Toast(New_Calc_MRI_Activity.this, "Must choose Answer");
				return;
		    	
		    }else{
		    	
		    	sendData();
				
		    }
		}else{
			
			sendData();
		}
		
	}
	
	
    //================================================ Result Fuction for Option 1===============================================================================
	
	private void area1ToggleBtnsChecked(int indicator,boolean isChecked){
		
		switch (indicator) {
		case 0:
			
			if(isChecked){
				
				option0_area2.setVisibility(View.VISIBLE);
				
			}else{
				
				option0_area2.setVisibility(View.GONE);
				// resetOption0 unchecks tBtn11 to tBtn13, re-entering this method with indicator 1
				// for each one that was on.
				resetOption0();
			} 
			
			
			break;
			
        case 1:
			
			if(isChecked){
				
				option0_result++;
				
			}else{
				
				if(option0_result > 0){
					option0_result--;
				}
			} 
		
			
			break;	
		}
		 
		 if(option0_result > 1){

			 result_msg = getString(R.string.mri_calc_result_primary_progressive_ms_msg);
			 
			 more_text_indicator = 1;
			 
		 }else{
			 
			 result_msg = getString(R.string.mri_calc_result_no_enough_evidence_msg);
			 
			 more_text_indicator = -1;
		 }
		   
		 result_txt.setText(Html.fromHtml(result_msg));
		 show_Hide_More_Text();
		}
	
	//================================================ Result Fuction for Option 2===============================================================================
	
	
private void area2ToggleBtnsChecked(int indicator,boolean isChecked){
		
		switch (indicator) {
		case 0:
			
			if(isChecked){
				
				option1_result1++;
				
			}else{
				
				if(option1_result1 > 0){
					option1_result1--;
				}
			} 
			
			
			break;
			
        case 1:
			
			if(isChecked){
				
				option1_result2++;
				
			}else{
				
				if(option1_result2 > 0){
					option1_result2--;
				}
			} 
		
			
			break;	
		}
		  
		 if( option1_result1 > 1  &&  option1_result2> 0){

			 result_msg = getString(R.string.mri_calc_result_ms_msg);
			 
			 more_text_indicator  = 5;
			 
		 }else if(option1_result1 <= 1 && option1_result2 == 0){
			  
			 result_msg = getString(R.string.mri_calc_result_cis_msg);
			 
			 more_text_indicator = 2;
			 
		 }else{
			 
			 result_msg = getString(R.string.mri_calc_result_cis_msg);
			 
			 if(option1_result1 <= 1){
				 
				 more_text_indicator = 4;
				 
			 }else if(option1_result2 == 0){
				 
				 more_text_indicator = 3;
				 
			 }
		 } 
		 
		 result_txt.setText(Html.fromHtml(result_msg));
		 
		 show_Hide_More_Text();
		 
		}
	
	
	
	/**
	 * Shows the chosen branch's area and resets the other two. The reset run last decides the
	 * message and indicator shown until the user answers. For example, index 1 ends with
	 * resetOption2's not-enough-evidence string and -1.
	 */
	private void mainRadioGroupItemSelected(int id,RadioGroup group){
		
		int index = group.indexOfChild(group.findViewById(id));
		
		switch (index) {
		case 0:
			// First Radio button selected.
			
			option0_area.setVisibility(View.VISIBLE);
			option1_area.setVisibility(View.GONE);
			option2_area.setVisibility(View.GONE);
			
			resetOption1(true);
			resetOption2();
			
			break;
			
		case 1:
			// Second Radio button selected.
			
			option0_area.setVisibility(View.GONE);
			option1_area.setVisibility(View.VISIBLE);
			option2_area.setVisibility(View.GONE);
			
			resetOption0();
			resetOption2();
			
			break;
			
		case 2:
			// Third Radio button selected.
			
			option0_area.setVisibility(View.GONE);
			option1_area.setVisibility(View.GONE);
			option2_area.setVisibility(View.VISIBLE);
			
			resetOption0();
			resetOption1(true);
			
			break;	
		}
		
	}
	
	
	/**
	 * Called from each row's listener with the row index. Rows 0 and 1 give the same ms string
	 * with indicator 5, and row 2 gives the additional-criteria string with 6. Any other index
	 * keeps the previous result_msg but still redraws it.
	 */
	private void area3RadioButtonChecked(int index){
		
		switch (index) {
		case 0:
			// First Radio button selected.
			
			result_msg = getString(R.string.mri_calc_result_ms_msg);
			
			more_text_indicator = 5;
			
			break;
			
		case 1:
			// Second Radio button selected.
			
			result_msg = getString(R.string.mri_calc_result_ms_msg);
			
			more_text_indicator = 5;
			
			break;
			
		case 2:
			// Third Radio button selected.
			
			result_msg = getString(R.string.mri_calc_result_additional_criteria_to_make);
			
			more_text_indicator = 6;
			
			break;	
		}
		

		result_txt.setText(Html.fromHtml(result_msg));
		
		show_Hide_More_Text();
		
	}
	
	
	/**
	 * Same mapping as the index overload, but the index comes from the child position of the
	 * checked id within the group.
	 */
	private void area3RadioButtonChecked(int id,RadioGroup group){
		
		int index = group.indexOfChild(group.findViewById(id));
		
		switch (index) {
		case 0:
			// First Radio button selected.
			
			result_msg = getString(R.string.mri_calc_result_ms_msg);
			
			more_text_indicator = 5;
			
			break;
			
		case 1:
			// Second Radio button selected.
			
			result_msg = getString(R.string.mri_calc_result_ms_msg);
			
			more_text_indicator = 5;
			
			break;
			
		case 2:
			// Third Radio button selected.
			
			result_msg = getString(R.string.mri_calc_result_additional_criteria_to_make);
			
			more_text_indicator = 6;
			
			
			break;	
		}
		

		result_txt.setText(Html.fromHtml(result_msg));
		
		show_Hide_More_Text();
		
	}
   
	
	/**
	 * result_msg is set to the cis string first, so it is shown even when the index matches no
	 * case, such as -1 after clearCheck.
	 */
	private void area2RadioButtonChecked(int id,RadioGroup group){
		
		result_msg = getString(R.string.mri_calc_result_cis_msg);
		int index = group.indexOfChild(group.findViewById(id));
		
		switch (index) {
		case 0:
			// First Radio button selected.
			
			
			option1_area1.setVisibility(View.GONE);
			option1_area2.setVisibility(View.GONE);
			// Passing false skips radioGroup2.clearCheck, which would otherwise undo the selection
			// being handled. Indicator 2 is set after this call because the reset sets -1.
			resetOption1(false);
			
			more_text_indicator = 2;
			
			break;
			
		case 1:
			// Second Radio button selected.
			option1_area1.setVisibility(View.VISIBLE);
			option1_area2.setVisibility(View.VISIBLE);
 
			
			more_text_indicator = 2;
			
			break;
	
		}
		

		result_txt.setText(Html.fromHtml(result_msg));
		
		show_Hide_More_Text();
		
	}
	
	
	/**
	 * The counter is zeroed before the toggles are unchecked, so their listeners' guarded
	 * decrements stay at 0. The message is written after the unchecking because those listeners
	 * overwrite it.
	 */
	private void resetOption0(){
		
		option0_result = 0;
		
		tBtn1.setChecked(false);
		tBtn11.setChecked(false);
		tBtn12.setChecked(false);
		tBtn13.setChecked(false);
		
		
		
		
		
		 result_msg = getString(R.string.mri_calc_result_no_enough_evidence_msg);
		 
		 
		
		 result_txt.setText(Html.fromHtml(result_msg));
		 
		 more_text_indicator = -1;
		 
		 show_Hide_More_Text();
	}
	
	
	/**
	 * flag controls whether the radioGroup2 choice is also cleared. The counters are zeroed before
	 * the toggles are unchecked. Any toggle that was on then fires area2ToggleBtnsChecked with
	 * both counts at 0, leaving the cis string with indicator 2. If none was on, indicator stays
	 * -1.
	 */
	private void resetOption1(boolean flag){
		
		if(flag){
			
			radioGroup2.clearCheck();
		}
		
		option1_area1.setVisibility(View.GONE);
		option1_area2.setVisibility(View.GONE);
		
		
		result_msg = getString(R.string.mri_calc_result_cis_msg);
		 
		 
		
		 result_txt.setText(Html.fromHtml(result_msg));
		 
		 more_text_indicator = -1;
		 show_Hide_More_Text();
		 option1_result1 = 0;
		 option1_result2 = 0;
		 tBtn21.setChecked(false);
		 tBtn22.setChecked(false);
		 tBtn23.setChecked(false);
		 tBtn24.setChecked(false);
		 tBtn25.setChecked(false);
		 tBtn26.setChecked(false);
		
		
	}
	
	
	/**
	 * clearCheck only affects direct RadioButton children, so the rows are also cleared through
	 * group3_rbs. The message is set afterwards because unchecking a checked row fires
	 * area3RadioButtonChecked.
	 */
	private void resetOption2(){
		
		radioGroup3.clearCheck();
		clearRadioButtonClick();
		
		result_msg = getString(R.string.mri_calc_result_no_enough_evidence_msg);
		 
		 result_txt.setText(Html.fromHtml(result_msg));
		 
		 more_text_indicator = -1;
		 
		 show_Hide_More_Text();
	}

	
	@Override
	public void onConnectionDone(int responseCode, String errorMsg) {
		
		// A response code of 0 shows the stored success string; any other code shows the errorMsg
		// passed in.
		if (responseCode == 0) {
			
			Logging.Toast(New_Calc_MRI_Activity.this, getString(R.string.submit_calc_success_msg));
			
		}else {
			
			Logging.Toast(New_Calc_MRI_Activity.this, errorMsg);
		}
	}

	@Override
	public void onConnectionFailure() {
		
		Logging.Toast(New_Calc_MRI_Activity.this, getString(R.string.submit_calc_falied_msg));
	}
	
	
	/**
	 * Builds the popup text from more_text_indicator. Cases 2 to 6 join an extra string and an
	 * appendix string with HTML line breaks. Case 1 repeats result_msg, and -1 or any other value
	 * sends an empty message.
	 */
	private void view_More(){
		
		String msg = "";
		
		switch (more_text_indicator) {
		case 1:
			// More msg for First Option selected.
			msg = result_msg;
			break;
			
		case 2:
			// More msg for Second Option selected.
			msg = getString(R.string.mri_calc_additional_msg_2)+"<br> <br>"+getString(R.string.mri_calc_appendix_a)	;
			break;	
			
		case 3:
			// More msg for Second Option selected.
			msg = getString(R.string.mri_calc_additional_msg_3)+"<br> <br>"+getString(R.string.mri_calc_appendix_a);
			break;	

		case 4:
			// More msg for Second Option selected.
			msg = getString(R.string.mri_calc_additional_msg_4)+"<br> <br>"+getString(R.string.mri_calc_appendix_a);
			break;
			
		case 5:
			msg = getString(R.string.mri_calc_result_ms_msg_sup)+"<br> <br>"+getString(R.string.mri_calc_appendix_c);
			break;
			
		case 6:
			// More msg for Third Option selected.
			msg = getString(R.string.mri_calc_additional_msg_6)+"<br> <br>"+getString(R.string.mri_calc_appendix_d);
			break;	
		
		}
		
		Calc_More_Popup_Fragment mcp = new Calc_More_Popup_Fragment();
		  
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		bundle.putInt("calcId", calc_id);
		
		mcp.setArguments(bundle);
		mcp.show(fm,"More Fragment");
		
	}
	
	
	/**
	 * id 0 to 3 picks an appendix or help string for the same popup fragment; any other id sends
	 * an empty message.
	 */
	private void view_Add_Info(int id){
		
		String msg = "";
		
		switch (id) {
		case 0:
			
			msg = getString(R.string.mri_calc_appendix_a)	;
			
			break;
			
        case 1:
			
			msg = getString(R.string.mri_calc_yes_more_txt);
			
			break;	
			
        case 2:
    			
    			msg = getString(R.string.mri_calc_appendix_d);
    			
    			break;
    			
        case 3:
        	
        	msg = getString(R.string.mri_calc_appendix_b);
			
			break;	
		
		}
		
		Calc_More_Popup_Fragment mcp = new Calc_More_Popup_Fragment();
		  
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		bundle.putInt("calcId", calc_id);
		
		mcp.setArguments(bundle);
		mcp.show(fm,"More Fragment");
		
	}
	
  
  /**
   * Values not listed leave the link's visibility as it was.
   */
  private void show_Hide_More_Text(){
	  
	  switch (more_text_indicator) {
		case -1:
			// For Hiding
			more_txt.setVisibility(View.GONE);
			break;	
		case 1:
			// More Text is not visible.
			more_txt.setVisibility(View.GONE);
			break;
			
		case 2:
			// More Text is visible.
			more_txt.setVisibility(View.VISIBLE);
			break;
			
		case 3:
			// More Text is visible.
			more_txt.setVisibility(View.VISIBLE);
			break;
			
	    case 4:
				// More Text is visible.
				more_txt.setVisibility(View.VISIBLE);
				break;
				
	    case 5:
			// More Text is visible.
			more_txt.setVisibility(View.VISIBLE);
			break;
			
	    case 6:
			// More Text is visible.
			more_txt.setVisibility(View.VISIBLE);
			break;
			
		
		}
	  
  }
  
  
  /**
   * Encodes the answers as the main option index, then "--" and a value per answer. For example,
   * first branch with tBtn1, tBtn11 and tBtn13 on gives "0--1--1--0--1", and tBtn1 off gives
   * "0--0". In parallel it rebuilds result_questions_answers as question&answer pairs separated by
   * "|".
   */
  private String set_Calc_Result_Details(){
		
		String result_details = "";
		
		result_questions_answers = "";
		
		// Main option index followed by "--"-separated answer values (1 = yes / 0 = no, or selected index).
		
		if(main_radio_group.getCheckedRadioButtonId() == -1){
			
			// No main option checked gives the string "-1", and result_questions_answers stays
			// empty.
			result_details += ""+(-1);
			
		}else{
	  
		  RadioButton rb0 = (RadioButton) main_radio_group.getChildAt(0);
		  RadioButton rb1 = (RadioButton) main_radio_group.getChildAt(1);
		  RadioButton rb2 = (RadioButton) main_radio_group.getChildAt(2);
		  
		  result_questions_answers+= ""+getString(R.string.mri_calc_no_of_attack_2);
		  				 
		  
		  if(rb0.isChecked()){
			  				
			  	result_questions_answers += "&"+main_options[0]+"|"+getString(R.string.mri_calc_no_of_attack1_txt);
			  
				result_details = ""+0;
				
				if(tBtn1.isChecked()){
					
					result_questions_answers += "&"+getString(R.string.yes)+"|";
				
					result_details +="--1";
					
					
					if(tBtn11.isChecked()){
						
						result_details +="--1";
						result_questions_answers += ""+getString(R.string.mri_calc_no_of_toggle_btn_txt11_2)+""+"&"+getString(R.string.yes)+"|";
						
					}else{
						
						result_details +="--0";
						result_questions_answers += ""+getString(R.string.mri_calc_no_of_toggle_btn_txt11_2)+""+"&"+getString(R.string.no)+"|";
					
					}
					
					if(tBtn12.isChecked()){
						
						result_details +="--1";
						result_questions_answers += ""+getString(R.string.mri_calc_no_of_toggle_btn_txt12_2)+""+"&"+getString(R.string.yes)+"|";
						
					}else{
						
						result_details +="--0";
						result_questions_answers += ""+getString(R.string.mri_calc_no_of_toggle_btn_txt12_2)+""+"&"+getString(R.string.no)+"|";
					
					}
					
					
					if(tBtn13.isChecked()){
						
						result_details +="--1";
						result_questions_answers += ""+getString(R.string.mri_calc_no_of_toggle_btn_txt13)+""+"&"+getString(R.string.yes);
						
					}else{
						
						result_details +="--0";
						result_questions_answers += ""+getString(R.string.mri_calc_no_of_toggle_btn_txt13)+""+"&"+getString(R.string.no);
						
					}
				
					
				}else{
					
					result_details +="--0";
					
					result_questions_answers+= "&"+getString(R.string.no);
					
				}
						
		  }else if(rb1.isChecked()){
			  
				result_details = ""+1;
				
				result_questions_answers += "&"+main_options[1];
				
			  // An unanswered second question appends "---1", giving "1---1".
			  if(radioGroup2.getCheckedRadioButtonId() == -1){
					  
					 result_details += "---"+1;
					
				  }else{
					  
					  RadioButton rbm0 = (RadioButton) radioGroup2.getChildAt(0);
					  RadioButton rbm1 = (RadioButton) radioGroup2.getChildAt(1);
					  
					  if(rbm0.isChecked()){
						  
						  result_details += "--0";
						  
						  result_questions_answers += "| &"+group2_options[0];
						  
					  }else if(rbm1.isChecked()){
						  
						  // Choosing the second sub-option appends six toggle values. For example,
						  // tBtn21, tBtn23 and tBtn25 on gives "1--1--1--0--1--0--1--0".
						  result_details += "--1";
						  
						  result_questions_answers += "| &"+group2_options[1];
						  
						  result_questions_answers += "| <br>"+getString(R.string.mri_calc_result_diss_space_main_txt)+" & <br>|";
						
						  if(tBtn21.isChecked()){
								
								result_details +="--1";
								result_questions_answers += ""+getString(R.string.mri_calc_result_diss_space_periventricular_txt)+""+"&"+getString(R.string.yes)+"|";
								
							}else{
								
								result_details +="--0";
								result_questions_answers += ""+getString(R.string.mri_calc_result_diss_space_periventricular_txt)+""+"&"+getString(R.string.no)+"|";
							
							}
							
							if(tBtn22.isChecked()){
								
								result_details +="--1";
								result_questions_answers += ""+getString(R.string.mri_calc_result_diss_space_juxtacordial_txt)+""+"&"+getString(R.string.yes)+"|";
								
							}else{
								result_details +="--0";
								result_questions_answers += ""+getString(R.string.mri_calc_result_diss_space_juxtacordial_txt)+""+"&"+getString(R.string.no)+"|";
							
							}
							
							if(tBtn23.isChecked()){
								
								result_details +="--1";
								result_questions_answers += ""+getString(R.string.mri_calc_result_diss_space_infratentorial_txt)+""+"&"+getString(R.string.yes)+"|";
								
							}else{
								
								result_details +="--0";
								result_questions_answers += ""+getString(R.string.mri_calc_result_diss_space_infratentorial_txt)+""+"&"+getString(R.string.no)+"|";
							
							}
							
							if(tBtn24.isChecked()){
								
								result_details +="--1";
								result_questions_answers += ""+getString(R.string.mri_calc_result_diss_space_spinal_cord_txt)+""+"&"+getString(R.string.yes)+"|";
								
							}else{
								
								result_details +="--0";
								result_questions_answers += ""+getString(R.string.mri_calc_result_diss_space_spinal_cord_txt)+""+"&"+getString(R.string.no)+"|";
							
							}
							
							result_questions_answers += "<br>"+getString(R.string.mri_calc_result_diss_time_main_txt)+" & <br>|";
							if(tBtn25.isChecked()){
								
								result_details +="--1";
								result_questions_answers += ""+getString(R.string.mri_calc_result_diss_time_txt1)+""+"&"+getString(R.string.yes)+"|";
								
							}else{
								
								result_details +="--0";
								result_questions_answers += ""+getString(R.string.mri_calc_result_diss_time_txt1)+""+"&"+getString(R.string.no)+"|";
							
							}
							
							if(tBtn26.isChecked()){
								
								result_details +="--1";
								result_questions_answers += ""+getString(R.string.mri_calc_result_diss_time_txt2)+""+"&"+getString(R.string.yes);
								
							}else{
								
								result_details +="--0";
								result_questions_answers += ""+getString(R.string.mri_calc_result_diss_time_txt2)+""+"&"+getString(R.string.no);
								
							}
						  
					  }
					  
				  }  
					
				 
					
					
				}else if(rb2.isChecked()){
					  
					result_details = ""+2;
					result_questions_answers += "&"+main_options[2];
					
					// checked_row stays -1 if no row button is checked, giving "2---1". Only the
					// first checked row is recorded, because the loop breaks at the first match.
					int checked_row = -1;
					
					for(int i =0; i < group3_rbs.size(); i++){
						
						if(group3_rbs.get(i).isChecked()){
							
							checked_row = i;
							
							result_questions_answers += "| <br> &"+group3_options_2[i];
							
							break;
						}
						
					}
					
					// With the third row checked this gives "2--2". The earlier value "2" is
					// replaced here.
					result_details = "2"+"--"+checked_row;
					
				 }
			
			}
		  
		  
		Logging.log("Result Details == "+result_details);
		Logging.log("Result Questions & Answers <<==>> "+result_questions_answers);
		
		return result_details;
	}
	
	/**
	 * set_Calc_Result_Details must run before result_questions_answers is read, because it
	 * rebuilds that field. The putExtra calls keep that order. result_msg is sent as the string
	 * last shown.
	 */
	private void sendData(){
		
		Intent intent = new Intent(New_Calc_MRI_Activity.this,Personal_Info_Activity.class);
		intent.putExtra("calc_id", calc_id);
		intent.putExtra("calc_name", toolbar_title.getText().toString());
		intent.putExtra("Result", ""+result_msg);
		intent.putExtra("patient_id", patient_id);
		//Set Details String
		intent.putExtra("result_detail", set_Calc_Result_Details());
		// Readable questions and answers for display
		intent.putExtra("result_data", result_questions_answers);
		
		startActivity(intent);
		
	}
	
}
