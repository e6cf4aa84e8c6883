/*
 * Shows the dislike reasons from a string array resource as a plain list. A tap returns the chosen
 * reason and finishes; backing out sets no result, so the caller sees RESULT_CANCELED.
 */
package com.wellatro.child.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellatro.child.R;
import com.wellatro.child.ui.HipuBaseActivity;

/** The dislike reasons; answers "option", 1 for the first. */
public class DislikeOptionDialog extends HipuBaseActivity implements AdapterView.OnItemClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dislike_option_layout);
		ListView list = (ListView) findViewById(R.id.listOptions);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.dislike_reasons)));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are zero-based, so the extra is shifted by one: tapping the third reason sends
		// 3.
		setResult(RESULT_OK, new Intent().putExtra("option", position + 1));
		finish();
	}
}
