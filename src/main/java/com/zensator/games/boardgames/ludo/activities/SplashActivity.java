/*
 * Splash screen on the e3roid engine that cycles four logo sprites centered on a white 320x480
 * portrait scene and then opens MainActivity. The engine calls onLoadResources before onLoadScene,
 * which reads the texture sizes. An update listener swaps the visible logo on each update. After
 * the eleventh update it unregisters itself, starts the main menu without animation and finishes.
 */
package com.zensator.games.boardgames.ludo.activities;

import android.content.Intent;

import com.e3roid.E3Activity;
import com.e3roid.E3Engine;
import com.e3roid.E3Scene;
import com.e3roid.drawable.Sprite;
import com.e3roid.drawable.texture.AssetTexture;
import com.e3roid.drawable.texture.Texture;
import com.e3roid.event.SceneUpdateListener;

public class SplashActivity extends E3Activity implements SceneUpdateListener {
	
	private int WIDTH = 320;
	private int HEIGHT = 480;
	
	private Sprite current;
	private Sprite[] logos = new Sprite[4];
	private Texture[] logoTextures = new AssetTexture[4];
	private int currentLogoIndex = 0;
	private int rounds = 0;
	@Override
	public E3Engine onLoadEngine() {
        E3Engine engine = new E3Engine(this, WIDTH, HEIGHT);
        engine.requestFullScreen();
        engine.requestPortrait();
        return engine;
	}

	@Override
	public void onLoadResources() {
		
		for (int i = 0; i < logoTextures.length; i++)
			logoTextures[i] = new AssetTexture("logo/logo" + (i+1) + ".png", this);
		
	}

	@Override
	public E3Scene onLoadScene() {
        final E3Scene scene = new E3Scene();
        // Every sprite is placed at the point that centers logo 0, so logos of other sizes are not
        // centered.
        int x = (getWidth() - logoTextures[0].getWidth())/2;
        int y = (getHeight() - logoTextures[0].getHeight())/2;
        // The listener is registered with 300 as its update interval.
        scene.registerUpdateListener(300, this);
        
        for (int i = 0; i < logos.length; i++) {
        	logos[i] = new Sprite(logoTextures[i], x, y);
        	scene.addHUD(logos[i]);
        	scene.setBackgroundColor(1.0f, 1.0f, 1.0f);
        	logos[i].setVisible(false);
        }
        
        // Logo 0 is shown first, which leaves currentLogoIndex at 1 for the first update.
        current = logos[currentLogoIndex++ % logos.length];
        current.setVisible(true);
        return scene;
	}
	
	@Override
	public void onUpdateScene(E3Scene scene, long elapsedMsec) {
		// Each update hides the current logo, shows logos[currentLogoIndex] and advances the index
		// modulo 4, so the logos run 1, 2, 3, 0, 1, and so on.
		rounds++;
		current.setVisible(false);
		current = logos[currentLogoIndex];
		current.setVisible(true);
		currentLogoIndex++;
		currentLogoIndex %= logos.length;
		// The test first passes on the eleventh call, when rounds reaches 11. Unregistering stops
		// any further swaps once the activity is finishing.
		if (rounds > 10) {
			scene.unregisterUpdateListener(this);
			
			overridePendingTransition(0, 0);
			Intent i = new Intent(this.getBaseContext(), MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			finish();
		}
	}
}
