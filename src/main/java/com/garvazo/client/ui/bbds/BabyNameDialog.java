/*
 * A popup that asks for a name. Either button saves the trimmed text of the edit field, or a
 * default name when it is blank, and then closes the popup. Callers read the result with
 * getBabyName after it closes.
 */
package com.garvazo.client.ui.bbds;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garvazo.client.ui.R;

public class BabyNameDialog extends Dialog implements android.view.View.OnClickListener{
	private EditText bayName_tv;
	private Button ok_btn,cancel_btn;
	private String babyName;
	public BabyNameDialog(Context context) {
		super(context,R.style.popup_dialog);
		setContentView(R.layout.babyname_dialog);
		bayName_tv = (EditText) findViewById(R.id.babyname);
		ok_btn = (Button) findViewById(R.id.babyname_ok_btn);
		cancel_btn = (Button) findViewById(R.id.babyname_cancel_btn);
		ok_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
	}  
     
     

	/**
	 * Both buttons share this handler, and v is not checked, so cancel saves the text just as ok
	 * does.
	 */
	public void onClick(View v) {
		this.setBabyName(getTextContent());
		dismiss();
	}
	public String getBabyName() {
		return babyName;
	}

	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	private String getTextContent()
	{
		String name = bayName_tv.getText().toString().trim();
        // Text that is empty after trimming, such as only spaces, becomes the fixed default name.
        if ("".equals(name) || name == null) {  
             name = "宝宝";  
        }else{
        	System.out.println("Dialog EditText: "+name);
        }
        
		return name;
	}
}
