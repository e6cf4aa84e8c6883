package com.wellatro.child.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellatro.child.R;
import com.wellatro.child.ui.HipuBaseActivity;

import unnamed.GlobalData;
import unnamed.PrefUtil;
import unnamed.User;

/**
 * The sign-in screen. The account service is not part of this build: a name makes the current user
 * a signed-in account, kept in the preferences.
 */
public class CommentLoginActivity extends HipuBaseActivity {
	private EditText nameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_login_layout);
		nameEdit = (EditText) findViewById(R.id.editName);
	}

	public void onLogin(View view) {
		String name = nameEdit.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, R.string.name_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		User user = new User();
		user.userId = 1000 + (name.hashCode() & 0xfffff);
		user.accountType = 1;
		user.nickname = name;
		GlobalData.getInstance().setUser(user);
		PrefUtil.putInt("user_id", user.userId);
		PrefUtil.putInt("account_type", user.accountType);
		PrefUtil.putString("nickname", name);
		setResult(RESULT_OK, new Intent().putExtra("accountChanged", true));
		finish();
	}
}
