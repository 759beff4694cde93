package com.zensator.games.boardgames.ludo.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zensator.games.boardgames.ludo.R;

/**
 * Settings screen: sound effects and the input method, kept in the default preferences.
 */
public class LudoPreferenceActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
