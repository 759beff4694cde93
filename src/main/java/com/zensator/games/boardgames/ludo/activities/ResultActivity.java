/*
 * Shows end-of-game statistics: the number of rounds, and a list with one row per player showing
 * that player's color and one icon per finished piece. The stats are read from Cache under the key
 * "result". When that is null, the rounds text and the list stay empty. The "colorId" intent extra
 * shifts the row colors so that row 0 uses the user's color.
 */
package com.zensator.games.boardgames.ludo.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensator.games.boardgames.ludo.R;
import com.zensator.games.boardgames.ludo.gamelogic.Game;
import com.zensator.games.boardgames.ludo.gamelogic.Player;
import com.zensator.games.boardgames.ludo.utils.Cache;

public class ResultActivity extends Activity {

	private ListView lstView;
	private Game.GameStats gameStats;
	private TextView textRoundsValue;
	private ImageView btnLogo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.game_result);
		super.onCreate(savedInstanceState);
		
		lstView = (ListView) findViewById(R.id.lstStats);
		
		btnLogo = (ImageView) findViewById(R.id.zensatorLogo);
		btnLogo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_to)});
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				
			}
		});
		
		// This is null when nothing was cached under "result".
		gameStats = (Game.GameStats) Cache.readFromCache("result");
		
		final int colorId = getIntent().getIntExtra("colorId", 0);
		// Indexed the same way as the ColorChooserDialog indices: yellow 0, green 1, red 2, blue
		// 3.
		final int colorDrawables[] = {R.drawable.yellow, R.drawable.green, R.drawable.red, R.drawable.blue, };
		textRoundsValue = (TextView) findViewById(R.id.textRoundsValue);
		if (gameStats != null)
			textRoundsValue.setText(""+gameStats.getNumOfTurns()/4);
		if (gameStats != null) {
		// The adapter reads gameStats on every call, so rows reflect the cached object as it is at
		// draw time.
		lstView.setAdapter(new BaseAdapter() {

			protected LayoutInflater mInflater = LayoutInflater.from(getBaseContext());
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
		                
		                // A row is inflated only when there is no recycled view. Its five image
		                // views are then kept in a ViewHolder stored as the row's tag, so later
		                // binds skip findViewById.
		                if (convertView == null) {
		                    convertView = mInflater.inflate(R.layout.list_row2, null);

		                    holder = new ViewHolder();
		                    holder.imgs[0] = (ImageView) convertView.findViewById(R.id.img1);
		                    holder.imgs[1] = (ImageView) convertView.findViewById(R.id.img2);
		                    holder.imgs[2] = (ImageView) convertView.findViewById(R.id.img3);
		                    holder.imgs[3] = (ImageView) convertView.findViewById(R.id.img4);
		                   
		                    holder.img = (ImageView) convertView.findViewById(R.id.img);
		                    convertView.setTag(holder);
		                } else {
		                    holder = (ViewHolder) convertView.getTag();
		                }
		                // The row color index is (colorId + position) % 4. For example, colorId 2
		                // (red) at position 3 gives 5 % 4 = 1, green.
		                Drawable d = getResources().getDrawable(colorDrawables[(colorId + position) % colorDrawables.length]);
		                if (holder.img != null)
		                	holder.img.setImageDrawable(d);
		                
		                Drawable drawable = getResources().getDrawable(colorDrawables[(colorId + position) % colorDrawables.length]);

		                Player.PlayerStats stats = (Player.PlayerStats)getItem(position);
		                // The first N of the four slots are shown, where N is the number of
		                // finished pieces. A count of 4 or more shows all four, 0 shows none.
		                // INVISIBLE keeps the layout width fixed.
		                for (int ind = 0; ind < 4; ind++) {
		                	holder.imgs[ind].setImageDrawable(drawable);
		                	if (ind < stats.getNumOfFinishedPieces())
		                		holder.imgs[ind].setVisibility(View.VISIBLE);
		                	else
		                		holder.imgs[ind].setVisibility(View.INVISIBLE);
		                		
		                }
		                
		        return convertView;
			}
			
			// Each row's id is the player's id, not the row position.
			public long getItemId(int position) {
				return gameStats.getPlayersStats()[position].getPlayerId();
			}
			
			public Object getItem(int position) {
				return gameStats.getPlayersStats()[position];
			}
			
			public int getCount() {
				return gameStats.getPlayersStats().length;
			}
		});
			
		}
		
	}
	
	/**
	 * Holds a row's four piece icons and its color image so recycled rows can be rebound without
	 * looking the views up again.
	 */
	protected static class ViewHolder {
		ImageView imgs[] = new ImageView[4];
		ImageView img;
	}
}
