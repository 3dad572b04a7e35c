/*
 * Shows naming conventions in an activity. On creation it reads string extras from the launching
 * intent into p-prefixed fields, then looks up its views and attaches a click handler. Results
 * from started activities and menu choices are routed by integer code through switch statements to
 * one handler method per code. Intent keys, request codes and menu ids are constants, so the
 * callers and the switch cases share the same values.
 */
package com.fenrito.mobile.shenzhen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class CodeStyleDemoActivity extends Activity {

	public CodeStyleDemoActivity activity=this;

	TextView txtName1;
	TextView txtName2;
	Spinner spName;

	EditText editName1;
	EditText editName2;

	Button btnName1;
	Button btnName2;
	/**
	 * public static final ，常量全部字母大写，单词之间用"_"汉字开头字母也大写
	 */
	public static final String P_REQUIRE_NAME="P_REQUIRE_NAME";
	public static final String P_OPTION_NAME="P_OPTION_NAME";
	public static final String P_REQUIRE_RESULT_NAME="P_REQUIRE_RESULT_NAME";
	public static final String P_OPTION_RESULT_NAME="P_OPTION_RESULT_NAME";
	public static final String P_RESULT_NAME="P_RESULT_NAME";
	/**
	 * private 全局属性，以p开头：便于跟activity(ctx)属性区分
	 */
	private String pRequireName;
	private String pOptionName;
	private String pRequireResultName;
	private String pOptionResultName;
	private String pResultName;
	/**
	 * 大写字母与小写字母组合
	 */
	final int REQUEST_CODE_ONE=1;
	final int REQUEST_CODE_TWO=2;
	final int 前缀_NAME=1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras are read before the views are set up, so view setup can already use the
		// p-prefixed fields.
		getIntentParams();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void getIntentParams() {
		Intent intent=getIntent();
		// getStringExtra returns null when an extra is absent, so any of these fields may be null.
		pRequireName=intent.getStringExtra(P_REQUIRE_NAME);
		pOptionName=intent.getStringExtra(P_OPTION_NAME);
		pRequireResultName=intent.getStringExtra(P_REQUIRE_RESULT_NAME);
		pOptionResultName=intent.getStringExtra(P_OPTION_RESULT_NAME);
	}

	private void initViews(){
		txtName1=(TextView)findViewById(0);
		txtName2=(TextView)findViewById(0);

		editName1=(EditText)findViewById(0);
		editName2=(EditText)findViewById(0);
		btnName1=initBtn(0);
	}

	/**
	 * Returns the found button, or null, and attaches the shared click handler only when the
	 * button exists.
	 */
	Button initBtn(int resid){
		Button btn=(Button)findViewById(resid);
		if(btn!=null){
			btn.setOnClickListener(new OnClick());
		}
		return btn;
	}

	class OnClick implements android.view.View.OnClickListener{
		void onClickName1(){

			// This request code makes onActivityResult route the result to requestCodeOne.
			CodeStyleDemoActivity.this.startActivityForResult(null, REQUEST_CODE_ONE);
		}
		void onClickName2(){

			CodeStyleDemoActivity.this.startActivityForResult(null, REQUEST_CODE_TWO);
		}
		@Override
		public void onClick(View v) {
			v.getId();
		}
	}

	@Override
	protected void onActivityResult(int requsetCode,int resultCode,Intent data){
		super.onActivityResult(requsetCode, resultCode, data);
		// Dispatches on the code passed to startActivityForResult; unknown codes fall to the
		// default case and are ignored.
		switch (requsetCode) {
		case REQUEST_CODE_ONE:
			requestCodeOne(resultCode, data);
			break;
		case REQUEST_CODE_TWO:
			requestCodeTwo(resultCode, data);
			break;

		default:
			break;
		}
	}

	private void requestCodeOne(int resultCode,Intent data){

	}

	private void requestCodeTwo(int resultCode,Intent data){

	}

	/**
	 * Compared against item.getItemId() in onOptionsItemSelected.
	 */
	private final int MENU_SETTING =1;
	private final int MENU_ABOUT =2;
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_SETTING:
			menuSelectedSetting();
			break;
		case MENU_ABOUT:
			menuSelectedAbout();
			break;

		default:
			break;
		}
		// Returns false whether or not a case matched.
		return false;
	}

	void menuSelectedSetting(){

	}

	void menuSelectedAbout(){

	}
}
