/*
 * Main menu that sends button taps to the color picker and then the game, to preferences, to help,
 * or to an email chooser. Both game launches use CODE_GAME_ACTIVITY, so returning from the game
 * re-enables the start and options buttons in onActivityResult; onResume does the same. Continue
 * is visible only when onResume can open the saved-game file named by file_name. It relaunches the
 * game with the color stored under "colorId" in the default shared preferences and a "continue"
 * flag.
 */
package com.zensator.games.boardgames.ludo.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zensator.games.boardgames.ludo.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class MainActivity extends Activity implements View.OnClickListener {

	private ImageButton btnStartGame;
	private ImageButton btnOptions;
	private ImageButton btnHelp;
	private ImageButton btnContinue;
	
	/**
	 * Request codes that let onActivityResult tell a preferences return from a game return.
	 */
	private static final int CODE_PREFERENCE_ACTIVITY = 0;
	private static final int CODE_GAME_ACTIVITY = 1;
	
	private ImageView btnLogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Android window feature has to be requested before setContentView, so it comes first
		// in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		btnStartGame = (ImageButton) findViewById(R.id.btnStart);
		btnStartGame.setOnClickListener(this);
		
		btnOptions = (ImageButton) findViewById(R.id.btnOptions);
		btnOptions.setOnClickListener(this);
		
		btnContinue = (ImageButton) findViewById(R.id.btnContinue);
		btnContinue.setOnClickListener(this);
		
		btnHelp = (ImageButton) findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(this);
		
		btnLogo = (ImageView) findViewById(R.id.zensatorLogo);
		btnLogo.setOnClickListener(this);
	}

	public void onClick(View v) {

		if (v.getId() == R.id.btnStart) {
			// Disabling Start stops a second picker from opening. It is re-enabled when the picker
			// is cancelled, when the game returns a result, or in onResume.
			btnStartGame.setEnabled(false);
			Dialog diag = new ColorChooserDialog(this, new ColorChooserDialog.OnColorChosenEventListener() {

				public void colorChosen(int colorId) {
					Intent i = new Intent(MainActivity.this, GameActivity.class);
					i.putExtra("colorId", colorId);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(i, CODE_GAME_ACTIVITY);
				}
			});
			diag.show();
			// This fires only on a cancel, such as the back key. Picking a color calls dismiss, so
			// it does not run then, and Start stays disabled until the game returns.
			diag.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					btnStartGame.setEnabled(true);
					btnOptions.setEnabled(true);
				}
			});
		} else if (v.getId() == R.id.btnOptions) {
			Intent intent = new Intent(this, LudoPreferenceActivity.class);
			startActivityForResult(intent, CODE_PREFERENCE_ACTIVITY);
		}
		
		else if (v.getId() == R.id.btnContinue) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// When no color was ever stored, this falls back to 0, the yellow index.
			int colorId = prefs.getInt("colorId", 0);
			Intent i = new Intent(this, GameActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			i.putExtra("colorId", colorId);
			// The color comes from preferences, not the picker. The extra marks this launch as
			// resuming the saved game.
			i.putExtra("continue", true);
			startActivityForResult(i, CODE_GAME_ACTIVITY);
			
		}
		else if (v.getId() == R.id.btnHelp) {
			Intent i = new Intent(this, HelpActivity.class);
			startActivity(i);
			
		}
		//Send Email with Email Client
		else if (v.getId() == R.id.zensatorLogo) {
			// Opens a chooser for composing an email, with subject and recipient taken from string
			// resources.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_to)});
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			
		}

	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_menu, menu);
        return true;
    }
	
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_item_settings:
        	// The launch is posted to the UI thread. CODE_PREFERENCE_ACTIVITY results are ignored
        	// in onActivityResult.
        	runOnUiThread(new Runnable() {
				public void run() {
					Intent i = new Intent(getBaseContext(), LudoPreferenceActivity.class);
					startActivityForResult(i, CODE_PREFERENCE_ACTIVITY);
					
				}
			});
            break;
        }
        // The default handling runs for every item, including the settings item handled above.
        return super.onMenuItemSelected(featureId, item);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a game return changes state. The null checks guard the buttons in case a result
		// arrives before onCreate has assigned them.
		switch (requestCode) {
		case CODE_PREFERENCE_ACTIVITY:
			break;
		case CODE_GAME_ACTIVITY:
			if (btnStartGame != null)
				btnStartGame.setEnabled(true);
			if (btnOptions != null)
				btnOptions.setEnabled(true);
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-enabling here restores Start even when the game closed without delivering a result.
		if (btnStartGame != null)
			btnStartGame.setEnabled(true);
		if (btnOptions != null)
			btnOptions.setEnabled(true);
		
		//Check if there is a game to be continued
		try {
			// Opening the file only tests that it exists, and the stream is closed at once. A
			// missing file or any other failure hides Continue.
			FileInputStream fs = openFileInput(getString(R.string.file_name));
			btnContinue.setVisibility(View.VISIBLE);
			fs.close();
		} catch (FileNotFoundException e) {
			btnContinue.setVisibility(View.GONE);
		}
		catch (Exception e) {
			btnContinue.setVisibility(View.GONE);
		}
	}

}
