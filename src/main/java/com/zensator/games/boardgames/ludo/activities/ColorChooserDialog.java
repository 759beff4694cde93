/*
 * Shows a four-button color picker and reports the picked color as an integer index to the
 * listener given to the constructor. Each button click maps its view id to an index, dismisses the
 * dialog and then calls the listener, which may be null.
 */
package com.zensator.games.boardgames.ludo.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zensator.games.boardgames.ludo.R;

public class ColorChooserDialog extends Dialog implements android.view.View.OnClickListener{

	private Button btnRed;
	private Button btnBlue;
	private Button btnGreen;
	private Button btnYellow;
	private OnColorChosenEventListener onColorChosenEventListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_picker);
		
		btnRed = (Button) findViewById(R.id.btnRed);
		btnRed.setOnClickListener(this);
		
		btnBlue = (Button) findViewById(R.id.btnBlue);
		btnBlue.setOnClickListener(this);
		
		btnGreen = (Button) findViewById(R.id.btnGreen);
		btnGreen.setOnClickListener(this);
		
		btnYellow = (Button) findViewById(R.id.btnYellow);
		btnYellow.setOnClickListener(this);
	}

	public ColorChooserDialog(Context context, OnColorChosenEventListener onColorChosenEventListener) {
		super(context);
		this.onColorChosenEventListener = onColorChosenEventListener;
	}

	/**
	 * The indices match the order of the color drawable arrays in ResultDialog and ResultActivity:
	 * yellow 0, green 1, red 2, blue 3. A click from any other view id leaves val at 0.
	 */
	public void onClick(View v) {
		
		int val = 0;
		switch(v.getId()){
		case R.id.btnRed:val=2;break;
		case R.id.btnBlue:val=3;break;
		case R.id.btnYellow:val=0;break;
		case R.id.btnGreen:val=1;break;
		}
		// The dialog is dismissed before the listener runs, and dismiss does not fire a cancel
		// listener. With a null listener the choice is dropped.
		dismiss();
		
		if (onColorChosenEventListener != null)
			onColorChosenEventListener.colorChosen(val);
		
	}
	
	/**
	 * Receives the color index, 0 to 3, of the button the user tapped.
	 */
	public interface OnColorChosenEventListener {
		public void colorChosen(int colorId);
	}
}
