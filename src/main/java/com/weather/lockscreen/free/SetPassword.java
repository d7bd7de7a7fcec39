/*
 * Changes the lock password kept in "home_pref". The save goes through only when the old-password
 * field equals the stored value, which is empty if none was set. New password and hint are then
 * written along with passwordEnable=true. On success the screen closes; on a mismatch a toast
 * appears and the screen stays open.
 */
package com.weather.lockscreen.free;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SetPassword extends Activity {

	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);

		preferences = getSharedPreferences("home_pref",
				Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();

		final EditText oldPasswordBox = (EditText) findViewById(R.id.oldPassword);
		final EditText newPasswordBox = (EditText) findViewById(R.id.nPassword);
		final EditText hintBox = (EditText) findViewById(R.id.hintBox);
		oldPasswordBox.requestFocus();

		Button confirmButton = (Button) findViewById(R.id.nSubmit);

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read on each press so the comparison uses the current stored value.
				String password = preferences.getString("Password", "");
				String oldpass = oldPasswordBox.getText().toString();
				String hint = hintBox.getText().toString();
				String newPassword= newPasswordBox.getText().toString();

				// With no stored password, an empty old field matches the "" default, so a first
				// password is set by leaving that field blank.
				if (oldpass.equals(password)) {
					preferencesEditor = preferences.edit();
					preferencesEditor.putBoolean("passwordEnable", true);
					preferencesEditor.putString("Password",
							newPassword);
					preferencesEditor.putString("hint", hint);
					// commit writes synchronously, so the next PasswordLock onCreate reads the new
					// password and hint.
					preferencesEditor.commit();
					Toast.makeText(getApplicationContext(), "Password saved",
							Toast.LENGTH_LONG).show();
					finish();

				} else {
					Toast.makeText(getApplicationContext(),
							"Password doesn't match", Toast.LENGTH_LONG)
							.show();
				}

			}
		});
	}

}
