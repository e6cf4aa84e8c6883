/*
 * Lets the user pick one of four font sizes and switch night mode. Each change is written at once
 * to the application object and to the preferences. A shared result Intent collects flags telling
 * the caller what changed. A font-size change is also broadcast so that other screens can restyle.
 */
package com.wellatro.child.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.wellatro.child.R;
import com.wellatro.child.ui.HipuBaseActivity;

import unnamed.PrefUtil;

/** The font size choices and the night-mode switch. */
public class FontOptionDialog extends HipuBaseActivity implements RadioGroup.OnCheckedChangeListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Radio ids in size order: the index here is the value stored as fontSize, so app.fontSize
	 * must stay within 0 to 3.
	 */
	private static final int[] FONT_IDS = { R.id.font0, R.id.font1, R.id.font2, R.id.font3 };
	/**
	 * One Intent serves both handlers, so changing the font and then night mode returns both flags
	 * together.
	 */
	private final Intent result = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.font_option_layout);
		RadioGroup group = (RadioGroup) findViewById(R.id.fontGroup);
		// The saved size is checked before the listener is attached, so this initial selection is
		// not treated as a change.
		group.check(FONT_IDS[app.fontSize]);
		group.setOnCheckedChangeListener(this);
		CheckBox night = (CheckBox) findViewById(R.id.chkNight);
		night.setChecked(app.nightMode);
		night.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int size = 0; size < FONT_IDS.length; size++) {
			// Reselecting the size already in use does nothing: no preference write, broadcast or
			// result.
			if (FONT_IDS[size] == checkedId && size != app.fontSize) {
				app.fontSize = size;
				PrefUtil.putInt("font_size", size);
				sendBroadcast(new Intent("com.wellatro.child.news_activity.font_size_changed"));
				setResult(RESULT_OK, result.putExtra("fontSizeChanged", 1));
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		app.nightMode = checked;
		PrefUtil.putBoolean("night_mode", checked);
		setResult(RESULT_OK, result.putExtra("nightModeChanged", 1));
	}
}
