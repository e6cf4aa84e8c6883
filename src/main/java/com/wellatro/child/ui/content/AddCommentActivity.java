/*
 * Lets the user write a comment on the article named by the "docid" extra and post it through
 * AddCommentRequest. When both the HTTP status and the server's code report success, it hands the
 * parsed Comment back and closes. On any failure it shows a toast and stays open, so the text can
 * be sent again.
 */
package com.wellatro.child.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellatro.child.R;
import com.wellatro.child.ui.HipuBaseActivity;

import unnamed.AddCommentRequest;
import unnamed.BaseTask;
import unnamed.GlobalData;
import unnamed.TaskListener;

/** The comment editor: posts the comment and returns the server's Comment as "comment". */
public class AddCommentActivity extends HipuBaseActivity implements TaskListener {
	private EditText commentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comment_layout);
		commentEdit = (EditText) findViewById(R.id.editComment);
	}

	public void onSend(View view) {
		// Trimmed so that a message of only spaces counts as empty and is never sent.
		String text = commentEdit.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, R.string.comment_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		AddCommentRequest request = new AddCommentRequest(this);
		// getUser() is dereferenced directly, so a user must already be set in GlobalData before
		// send is tapped.
		request.setParams(getIntent().getStringExtra("docid"), GlobalData.getInstance().getUser().nickname, text);
		// Registered with the base activity so that its listener is cleared if this screen is
		// destroyed before the answer arrives.
		addTask(request);
		request.dispatch();
	}

	@Override
	public void onTaskComplete(BaseTask task) {
		removeTask(task);
		// Success needs HTTP 200 and API code 0; a failed fetch, a bad JSON body or an error code
		// each fail here.
		if (!task.getHttpResult().isSuccess() || !task.getApiResult().isSuccess()) {
			Toast.makeText(this, R.string.operation_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("comment", ((AddCommentRequest) task).getComment()));
		finish();
	}
}
