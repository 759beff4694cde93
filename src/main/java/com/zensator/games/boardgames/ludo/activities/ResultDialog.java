/*
 * Dialog that announces the game outcome: it shows the winner's color image and a win or lose
 * message. Its statistics button opens ResultActivity with the player's and the winner's color
 * indices. Any click dismisses the dialog.
 */
package com.zensator.games.boardgames.ludo.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensator.games.boardgames.ludo.R;

public class ResultDialog extends Dialog implements View.OnClickListener {

	private Button btnStatistics;
	private ImageView imgWinner;
	private TextView text;
	
	/**
	 * Indexed by color id, 0 to 3, in the same order as ColorChooserDialog. A winnerColorId
	 * outside that range throws in onCreate.
	 */
	private int []colorDrawables = new int[] {
			R.drawable.yellow, R.drawable.green, R.drawable.red, R.drawable.blue
	};
	
	private int winnerColorId;
	private int playerColorId;
	private boolean isWinner;
	
	public ResultDialog(Context context, int winnerColorId, int playerColorId, boolean userIsWinner) {
		super(context);
		this.winnerColorId = winnerColorId;
		this.playerColorId = playerColorId;
		this.isWinner = userIsWinner;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_result_diag);
		
		imgWinner = (ImageView) findViewById(R.id.imgWinner);
		imgWinner.setImageDrawable(getContext().getResources().getDrawable(colorDrawables[winnerColorId]));
		
		btnStatistics = (Button) findViewById(R.id.btnStatistics);
		btnStatistics.setOnClickListener(this);
		
		text = (TextView) findViewById(R.id.textResultMsg);
		// The message depends only on the flag passed to the constructor, not on comparing the two
		// color ids.
		if (isWinner)
			text.setText(R.string.winner_msg);
		else
			text.setText(R.string.loser_msg);
	}

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnStatistics:
			// The player's color becomes ResultActivity's "colorId", which it uses to shift the
			// row colors.
			Intent i = new Intent(getContext(), ResultActivity.class);
			i.putExtra("colorId", playerColorId);
			i.putExtra("winnerColorId", winnerColorId);
			getContext().startActivity(i);
			break;
		}
		
		// Dismissal runs after the statistics screen is launched, and it happens for any clicked
		// view.
		dismiss();
		
	}
	
}
