/*
 * Form screen for requesting a new course map: club name, address, homepage, email and a message.
 * On start it fills in the email from the stored user record, or "guest" if there is none. The
 * request button checks that name and address are not empty, then hands all five fields to
 * RequestMapAsynctask with action code 0; cancel closes the screen.
 */
package com.lanvazo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvazo.database.Database;
import com.lanvazo.database.UsersContainer;
import com.lanvazo.navilib.R;

public class RequestMapActivity extends Activity{
	EditText EditText_name;
	EditText EditText_addr;
	EditText EditText_url;
	EditText EditText_email;
	EditText EditText_msg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_requestmap);

		EditText_name = (EditText) findViewById(R.id.EditText_name);
		EditText_addr = (EditText) findViewById(R.id.EditText_addr);
		EditText_url = (EditText) findViewById(R.id.EditText_url);
		EditText_email = (EditText) findViewById(R.id.EditText_email);
		EditText_msg = (EditText) findViewById(R.id.EditText_msg);
		
		Database db = Database.instance;
		UsersContainer uc = new UsersContainer();
		// The freshly built UsersContainer is replaced at once by the database result; null there
		// means no stored user.
		uc = db.selectUsers();
		if (uc != null) {
			EditText_email.setText(uc.email + "");
		} else {
			EditText_email.setText("guest");
		}

	}

	/**
	 * Takes the clicked view and acts on its id; ids other than the two buttons do nothing.
	 */
	public void voice_handle(View src) {
		int id = src.getId();

		if (id == R.id.Button_request) {
			String temp_club_name = this.EditText_name.getText().toString();
			String temp_club_addr = this.EditText_addr.getText().toString();
			String temp_club_url = this.EditText_url.getText().toString();
			String temp_club_email = this.EditText_email.getText().toString();
			String temp_club_msg = this.EditText_msg.getText().toString();
			
			// Name is checked before address, so only the first empty field is reported; a field
			// holding only spaces passes.
			if (temp_club_name.length() == 0) {
				Toast.makeText(this.getApplicationContext(), "Unknown Clubname",
						Toast.LENGTH_SHORT).show();
			} else if (temp_club_addr.length() == 0) {
				Toast.makeText(this.getApplicationContext(), "Unknown Address",
						Toast.LENGTH_SHORT).show();
			} else {
				// 0 is the only action code the task handles; it travels as a string in params[0].
				int act_code = 0;
				RequestMapAsynctask request_task = new RequestMapAsynctask(
						RequestMapActivity.this,
						findViewById(R.id.search_progress));
				request_task.execute("" + act_code, temp_club_name,
						temp_club_addr, temp_club_url, temp_club_email,
						temp_club_msg);
			}
		} else if (id == R.id.Button_cancel) {
			finish();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String temp_addr;

		switch (requestCode) {

		// Request code 0 fills the address field from the "addr" extra of a successful result;
		// other codes and cancelled results change nothing.
		case 0:
			if (resultCode == this.RESULT_OK) {
				temp_addr = data.getStringExtra("addr");
				this.EditText_addr.setText(temp_addr);
			}
			break;
		}
	}

	public void onBackPressed() {
		super.onBackPressed();

	}
}
