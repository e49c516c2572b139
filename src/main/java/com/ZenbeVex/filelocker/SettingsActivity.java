/*
 * Lets the user set a full name and a numeric password, stored through DatabaseHelper. onCreate
 * builds the view, wires the reset button via init, then calls db.Select; any exception during
 * setup is shown in a dialog. Pressing the button checks the two password fields and passes the
 * name and password to db.Create, whose returned text is shown as the result.
 */
package com.ZenbeVex.filelocker;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telteza.esty.filelocker.R;

public class SettingsActivity extends Activity {

	TextView txtPassword;
	TextView txtConfirmPassword;
	TextView txtFullName;
	Button btnReset;

	DatabaseHelper db;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate sits inside the try, so a failure there also ends in the dialog.
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_settings);
			ActionBar actionbar= getActionBar();
			actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#30ADFC")));

			init();
			// init must run first because it creates db; calling Select earlier would use a null
			// field.
			db.Select();
		}catch(Exception ex){
			MessageBox(ex.getMessage());
		}
	}
	private void init(){
		txtPassword = findViewById(R.id.txtPassword);
		// The number input type brings up a numeric keyboard for both password fields.
		txtPassword.setInputType(InputType.TYPE_CLASS_NUMBER);

		txtConfirmPassword = findViewById(R.id.txtConfirmPassword);
		txtConfirmPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
		txtFullName = findViewById(R.id.txtFullName);
		btnReset = findViewById(R.id.btnReset);
		db  = new DatabaseHelper(getApplicationContext());
		btnReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String Password = txtPassword.getText().toString().trim();
				String confirmPassword = txtConfirmPassword.getText().toString().trim();
				// Greater than 3 after trimming means at least four characters: "123" fails and
				// "1234" passes.
				if (Password.length() >3)
				{
					if (Password.equals(confirmPassword))
					{
						// Whatever string Create returns is shown as is.
						String Result= db.Create(txtFullName.getText().toString(),txtPassword.getText().toString());
						MessageBox(Result);
					}else
						MessageBox("Password Not Maatch");
				}else
				{
					MessageBox("Password length must be 4");
				}
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}
	private void MessageBox(String Message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Message")
		.setMessage(Message)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
			}
		}); 

		AlertDialog alert = builder.create();
		alert.show();
	}
}
