/*
 * Runs a four-player Ludo match on an E3 engine scene. It loads textures and lays out the board
 * pieces, the die and its face sprites, the completed-piece counters, the optional enlarged
 * control pieces, a selection block and a go button. Play runs on three background threads: the
 * turn thread waits for nextPlayerCanPlay, waits for moveQueue to drain, then advances Game and
 * either throws the die for an auto player or re-enables it for a human. Touches pass through
 * waitForInput into HandleTouch, which calls onClick on the object hit. The animation thread
 * animates queued moves and signals completion through locker and finishedAnimation. Game state is
 * saved as XML on user pause and restored when the activity is started with the continue extra.
 */
package com.zensator.games.boardgames.ludo.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zensator.games.boardgames.ludo.R;
import com.zensator.games.boardgames.ludo.audio.LudoAudioManager;
import com.zensator.games.boardgames.ludo.gamelogic.Die;
import com.zensator.games.boardgames.ludo.gamelogic.Game;
import com.zensator.games.boardgames.ludo.gamelogic.IMove;
import com.zensator.games.boardgames.ludo.gamelogic.LocationOnBoard;
import com.zensator.games.boardgames.ludo.gamelogic.Move;
import com.zensator.games.boardgames.ludo.gamelogic.Piece;
import com.zensator.games.boardgames.ludo.gamelogic.Player;
import com.zensator.games.boardgames.ludo.uielements.BoardDie;
import com.zensator.games.boardgames.ludo.uielements.ClickableObject;
import com.zensator.games.boardgames.ludo.uielements.DiceListener;
import com.zensator.games.boardgames.ludo.uielements.LudoPiece;
import com.zensator.games.boardgames.ludo.uielements.LudoPieceClickListener;
import com.zensator.games.boardgames.ludo.uielements.MovableBlock;
import com.zensator.games.boardgames.ludo.utils.Cache;
import com.zensator.games.boardgames.ludo.utils.Queue;
import com.e3roid.E3Activity;
import com.e3roid.E3Engine;
import com.e3roid.E3Scene;
import com.e3roid.drawable.Background;
import com.e3roid.drawable.Shape;
import com.e3roid.drawable.Sprite;
import com.e3roid.drawable.modifier.MoveModifier;
import com.e3roid.drawable.modifier.ProgressModifier;
import com.e3roid.drawable.modifier.SequenceModifier;
import com.e3roid.drawable.modifier.ShapeModifier;
import com.e3roid.drawable.texture.AssetTexture;
import com.e3roid.drawable.texture.Texture;
import com.e3roid.drawable.texture.TiledTexture;
import com.e3roid.event.ModifierEventListener;
import com.e3roid.event.SceneUpdateListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the die, block, piece and scene-update listener interfaces, so all of those callbacks
 * land on this one instance and share its fields without further wiring.
 */
public class GameActivity extends E3Activity implements DiceListener,
		MovableBlock.MovableBlockClickListener, LudoPieceClickListener, SceneUpdateListener {
	/**
	 * Request code matched in onActivityResult, where sound and input-method settings are re-read
	 * from the default preferences.
	 */
	private static final int CODE_PREFERENCE_ACTIVITY = 0;
	/**
	 * Interval passed to registerUpdateListener; each onUpdateScene call inverts a flickering
	 * piece's alpha, so a piece starting at 1 shows 1, 0, 1, 0 on successive updates.
	 */
	private static final int UPDATE_RATE = 200;
	private static final float[] COLOR_GREEN = new float[] { 0f, 1f, 0f };
	private static final float[] COLOR_BLUE = new float[] { 0f, 0f, 1f };
	private static final float[] COLOR_RED = new float[] { 1f, 0f, 0f };
	private static final float[] COLOR_YELLOW = new float[] { 1f, 1f, 0f };
	/**
	 * Indexed by color id: 0 yellow, 1 green, 2 red, 3 blue, the same order used by piecesTexture,
	 * bigPiecesTexture and the go-image switch.
	 */
	private static final float[][] playersColor = new float[][] { COLOR_YELLOW,
			COLOR_GREEN, COLOR_RED, COLOR_BLUE };

	/**
	 * Field initializers, including animationRunnable, run before this body, so the runnable is
	 * already assigned here; the thread itself is only started in onUserResumed.
	 */
	public GameActivity() {
		animationThread = new Thread(animationRunnable);
	}

	/**
	 * Logical scene size handed to E3Engine; onCreate compares it with the real display to derive
	 * the touch scale factor.
	 */
	private int WIDTH = 320;
	private int HEIGHT = 480;
	/**
	 * Multiplier from physical touch coordinates to logical ones, the larger of HEIGHT/h and
	 * WIDTH/w; on a 480x800 display fh = 0.6 and fw ≈ 0.667, so factor is about 0.667.
	 */
	private float factor = 1;

	/**
	 * Size of one board cell in logical pixels; every board coordinate from the game logic is
	 * multiplied by these to get a sprite position.
	 */
	private int blockW = 20;
	private int blockH = 20;

	/**
	 * Per-step durations for ProgressModifier: forward paths use ONE_MOVE_DURATION per cell, all
	 * other paths use FAST_MOVE_DURATION.
	 */
	private final int ONE_MOVE_DURATION = 100;
	private final int FAST_MOVE_DURATION = 10;
	private final int NUM_OF_PLAYERS = 4;

	private Texture texture, yellowBall, greenBall, redBall, blueBall,
			blockTexture;
	private Texture diceTexture;
	private Texture[] piecesTexture;
	private Texture[] bigPiecesTexture;
	private Texture goTexture;
	private Texture[] textures;
	private Background bg;
	/**
	 * Five counter images, numbers/0.png to numbers/4.png, indexed by how many pieces a player has
	 * completed.
	 */
	private Texture[] numbersTexture = new Texture[5];

	private Texture bigBallYellow, bigBallBlue, bigBallGreen, bigBallRed;

	private BoardDie dice;
	/**
	 * Board piece made to flicker when a control piece was picked; it is stopped when another
	 * piece is picked or when the move is played.
	 */
	private LudoPiece lastClickedPiece = null;
	/**
	 * Four enlarged pieces in a row under the board; when useControlPieces is set they receive the
	 * possible moves instead of the board pieces.
	 */
	private LudoPiece[] controlPieces;
	private boolean useControlPieces = false;
	/**
	 * Maps player index 0..3 to its four board pieces; the index equals the player id carried by
	 * moves, so getPiece(playerId, pieceId) finds the sprite a move refers to.
	 */
	private HashMap<Integer, LudoPiece[]> players = new HashMap<Integer, LudoPiece[]>();

	private MovableBlock block;
	private MovableBlock goButton;
	private Game game;

	/**
	 * diceValues[v - 1] is the sprite for face v; it is shown in place of the die after a throw.
	 */
	private Sprite[] diceValues = new Sprite[6];
	/**
	 * playersCompletedPieces[player][n] shows the count n; initScene and the home-move callback
	 * keep exactly one visible per player.
	 */
	private Sprite[][] playersCompletedPieces = new Sprite[NUM_OF_PLAYERS][5];
	/**
	 * Currently shown face sprite, or null until the first throw; the turn thread hides it when
	 * the die returns.
	 */
	private Sprite diceValue = null;
	/**
	 * blockX/blockY are the grid origin for the selection block and boardX/boardY the origin for
	 * pieces; cell (cx, cy) maps to origin + cx * blockW, origin + cy * blockH.
	 */
	private int blockX, blockY, boardX, boardY;
	/**
	 * Guarded by its own monitor, because onDiceThrown and playMove change it off the UI thread
	 * while onUpdateScene iterates it.
	 */
	private ArrayList<LudoPiece> piecesCanMove = new ArrayList<LudoPiece>();
	private E3Scene scene;
	/**
	 * Hit-test list scanned by onSceneTouchEvent; only objects that are enabled at touch time are
	 * dispatched.
	 */
	private ArrayList<ClickableObject> allObjects = new ArrayList<ClickableObject>();
	private LudoPiece[] player1, player2, player3, player4;
	private long turnsCount = 0;

	private LudoAudioManager ludoAudioManager;
	/**
	 * Filled by playMove and drained by the animation thread; the turn thread will not hand over
	 * the turn until it is empty.
	 */
	private Queue moveQueue = new Queue();
	private ArrayList<IMove> playedMoves = new ArrayList<IMove>();

	/**
	 * Monitor for the finishedAnimation handoff between the modifier callback and the animation
	 * thread; the turn thread also waits on it while moves remain queued.
	 */
	private final Object locker = new Object();
	private boolean finishedAnimation = false;
	/**
	 * Set whenever human input is expected and cleared as soon as one touch is dispatched, so a
	 * second tap cannot start another action while the first is still handled.
	 */
	private boolean waitForInput = true;
	/**
	 * Set by playMove, or by onDiceThrown when no move exists; the turn thread polls it and clears
	 * it before starting the next turn.
	 */
	private boolean nextPlayerCanPlay = false;

	private int colorId = 0;
	private boolean gameEnded = false;
	private boolean continueLastGame = false;
	/**
	 * Move chosen by the last piece click; it is played only when the block or go button is
	 * clicked, and is reset to null after each throw and each play.
	 */
	private IMove currentMove;
	/**
	 * Volatile because the turn thread writes it and dispose reads it from another thread.
	 */
	private volatile Looper turnLooper;

	/**
	 * One pass of the outer loop is one turn handover; the thread ends its loop when gameEnded is
	 * set or it is interrupted.
	 */
	private Thread turnThread = new Thread(new Runnable() {
		@Override
		public void run() {
			// finishGame() may run on this thread and creates a Handler there, and a Handler needs
			// a Looper on its thread. Looper.loop() at the end then delivers the message that
			// shows the result dialog, and dispose() quits it.
			Looper.prepare();
			turnLooper = Looper.myLooper();
			try {
				while (gameEnded == false) {
					while (nextPlayerCanPlay == false) {
						// Polls every 300 ms instead of waiting on a monitor, so setting the flag
						// from any thread is enough to wake it.
						Thread.sleep(300);
					}
					// A one-second pause before the next player starts, after the flag is seen.
					Thread.sleep(1000);
					nextPlayerCanPlay = false;
					turnsCount++;
					Log.d("DxLudo", "Stats: TurnsCount=" + turnsCount);
					// Waits until every queued move has been animated; wait(500) has a timeout, so
					// the emptiness check is repeated even if no notify arrives.
					while (moveQueue.isEmpty() == false) {
						synchronized (locker) {
							locker.wait(500);
						}

					}
					// Swaps the shown face back to the die for the next thrower.
					if (diceValue != null) {
						diceValue.setVisible(false);
						dice.setVisible(true);
					}
					// A false result from nextPlayer ends the match; finishGame then runs on this
					// thread.
					if (game.nextPlayer() == false) {
						finishGame();
					} else {
						dice.setCurrentPlayerId(game.getCurrentPlayer().getId());
						float[] color = getPlayerColor(game.getCurrentPlayer()
								.getId());
						scene.setBackgroundColor(color[0], color[1], color[2]);
						// An auto player throws at once through onClick on this thread, which
						// leads to onDiceThrown and playMove, so no touch is needed.
						if (game.getCurrentPlayer().isAutoPlayer()) {
							dice.onClick();
						} else {
							// For a human the die is enabled and touches are reopened; the next
							// pass waits until that player's move sets nextPlayerCanPlay.
							dice.enable();
							dice.scale(1f, 1f);
							Log.d("DxLudo", "WaitForInput: true ");
							waitForInput = true;
						}
					}

				}
			} catch (InterruptedException e) {
				// The interrupt comes from killThreads; the thread then falls through to
				// Looper.loop.
				Log.d("DxLudo", "interrupt turn thread");
			}
			// Blocks, delivering any message posted by finishGame, until dispose calls
			// turnLooper.quit().
			Looper.loop();
		}
	});

	/**
	 * Single-slot handoff that lets onSceneTouchEvent, on the UI thread, run an object's onClick
	 * on this worker thread. Only one object is held; setClickable waits for the monitor, so it
	 * blocks while a previous onClick is still running.
	 */
	private class HandleTouch extends Thread {
		private ClickableObject clickableObject = null;
		private Object obj = new Object();

		@Override
		public void run() {
			try {
				while (gameEnded == false) {
					synchronized (obj) {
						while (clickableObject == null) {
							Log.d("DxLudo", "Threading: HandleTouch, Waiting");
							obj.wait();
						}
						Log.d("DxLudo", "Threading: HandleTouch, awaken");
						Log.d("DxLudo", "WaitForInput: HandleTouch, awaken, "
								+ clickableObject.toString() );
						// onClick runs while obj is held, so a new setClickable from the UI thread
						// waits until this click is fully handled.
						clickableObject.onClick();
						// Emptying the slot makes the inner loop wait again on the next pass.
						clickableObject = null;
					}
				}
			} catch (InterruptedException e) {
				Log.d("DxLudo", "interrupt handle touch thread");
			}
		}

		public void setClickable(ClickableObject clickable) {
			Log.d("DxLudo", "WaitForInput: set clickable "+ clickable.toString());
			synchronized (obj) {
				this.clickableObject = clickable;
				Log.d("DxLudo", "WaitForInput: notify all "+ clickable.toString() );
				obj.notifyAll();
			}

		}
	}
	private HandleTouch handleTouch = new HandleTouch();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("DxLudo", "GameActivity: creating..");
		super.onCreate(savedInstanceState);
		surfaceView.setKeepScreenOn(true);
		try {
			// Reads the chosen color and whether to resume the saved game; a colorId outside 0..3,
			// or any failure reading the intent, falls back to 0.
			colorId = this.getIntent().getIntExtra("colorId", 0);
			continueLastGame = getIntent().getBooleanExtra("continue", false);
			if (colorId < 0 || colorId > 3) {
				colorId = 0;
			}
		} catch (Exception e) {
			colorId = 0;
		}
		// Takes the larger ratio so touches map onto the 320x480 logical space; with a 640x960
		// display both ratios are 0.5, so a tap at (200, 300) becomes (100, 150).
		int w = getWindowManager().getDefaultDisplay().getWidth();
		int h = getWindowManager().getDefaultDisplay().getHeight();
		float fh = ((float) HEIGHT) / h;
		float fw = ((float) WIDTH) / w;
		factor = fh > fw ? fh : fw;
	}

	@Override
	public E3Engine onLoadEngine() {
		// The engine renders at the fixed logical size, full screen and portrait.
		E3Engine engine = new E3Engine(this, WIDTH, HEIGHT);
		engine.requestFullScreen();
		engine.requestPortrait();
		return engine;
	}

	@Override
	public void onLoadResources() {
		Log.d("DxLudo", "GameActivity: loading resources..");
		this.texture = new AssetTexture("ball.png", this);
		this.diceTexture = new AssetTexture("dice.png", this);
		this.yellowBall = new AssetTexture("yellow.png", this);
		this.greenBall = new AssetTexture("green.png", this);
		this.redBall = new AssetTexture("red.png", this);
		this.blueBall = new AssetTexture("blue.png", this);
		this.bigBallYellow = new AssetTexture("big/yellow.png", this);
		this.bigBallBlue = new AssetTexture("big/blue.png", this);
		this.bigBallGreen = new AssetTexture("big/green.png", this);
		this.bigBallRed = new AssetTexture("big/red.png", this);
		// Loads numbers/0.png to numbers/4.png for the completed-piece counters.
		for (int i = 0; i < numbersTexture.length; i++) {
			numbersTexture[i] = new AssetTexture("numbers/" + i + ".png", this);
		}
		String goImg = "";
		// colorId was clamped to 0..3 in onCreate, so one case always matches and goImg is never
		// left empty.
		switch (this.colorId) {
		case 0:
			goImg = "yellow-go.png";
			break;
		case 1:
			goImg = "green-go.png";
			break;
		case 2:
			goImg = "red-go.png";
			break;
		case 3:
			goImg = "blue-go.png";
			break;
		}
		this.goTexture = new AssetTexture("big/" + goImg, this);
		piecesTexture = new Texture[NUM_OF_PLAYERS];
		piecesTexture[0] = yellowBall;
		piecesTexture[1] = greenBall;
		piecesTexture[2] = redBall;
		piecesTexture[3] = blueBall;
		bigPiecesTexture = new Texture[NUM_OF_PLAYERS];
		bigPiecesTexture[0] = bigBallYellow;
		bigPiecesTexture[1] = bigBallGreen;
		bigPiecesTexture[2] = bigBallRed;
		bigPiecesTexture[3] = bigBallBlue;

		this.blockTexture = new AssetTexture("block.png", this);
		// The board is rotated by colorId quarter turns, negative direction, matching the shift of
		// player colors by colorId in getPlayerColor.
		this.bg = new Background(new TiledTexture("board.png", 320, 320, this));
		if (colorId != 0) {
			this.bg.rotate(colorId * -90);
		}

		player1 = new LudoPiece[4];
		players.put(0, player1);
		player2 = new LudoPiece[4];
		players.put(1, player2);
		player3 = new LudoPiece[4];
		players.put(2, player3);
		player4 = new LudoPiece[4];
		players.put(3, player4);
		controlPieces = new LudoPiece[4];
		// textures[0] is the die sheet and textures[1..6] are the face images 1.png to 6.png, used
		// for diceValues.
		textures = new Texture[7];
		textures[0] = diceTexture;
		for (int i = 1; i < 7; i++) {
			textures[i] = new AssetTexture(i + ".png", this);
		}
		// Sound effects are on by default when no preference has been stored yet.
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		ludoAudioManager = new LudoAudioManager(this,
				settings.getBoolean("enableSoundEffects", true));
		Log.d("DxLudo", "Loading resources finished");
	}

	@Override
	public E3Scene onLoadScene() {
		this.scene = new E3Scene();
		initScene(this.scene);
		addAdvertise();
		return scene;
	}

	private void initScene(E3Scene scene) {

		// All placement is relative to the board background; the control row, die and go button
		// sit at or below bg.getHeight().
		int centerX = (this.getWidth() - texture.getWidth()) / 2;
		int centerY = (bg.getHeight() - texture.getHeight()) / 2;
		int x_center = bg.getWidth() / 2;
		int y_center = bg.getHeight() / 2;
		int x = bg.getWidth() / 2 - yellowBall.getWidth() / 2;
		int y = bg.getHeight() / 2 - yellowBall.getHeight() / 2;
		// Origin of a 15-cell grid whose eighth cell is centered; with a 320-pixel board and
		// 20-pixel cells, (320 - 20) / 2 - 140 = 10.
		blockX = (bg.getWidth() - blockW) / 2 - blockW * 7;
		blockY = (bg.getHeight() - blockH) / 2 - blockH * 7;
		boardX = x - blockW * 7;
		boardY = y - blockH * 7;

		// x and y carry over between cases, so each home is placed relative to the previous one:
		// case 0 moves 4.5 cells left and 3.5 down from the centre, then 9 cells up, 9 right and 9
		// down.
		for (int i = 0; i < NUM_OF_PLAYERS; i++) {
			switch (i) {
			case 0:
				x = (int) (x - (blockW * 4.5));
				y = (int) (y + (blockH * 3.5));
				break;
			case 1:
				y = (int) (y - ((7 * blockH) + (blockH * 2)));
				break;
			case 2:
				x = (int) (x + (9.0 * blockW));
				break;
			case 3:
				y = (int) (y + ((7 * blockH) + (blockH * 2)));
				break;
			}
			// Player i gets color (colorId + i) % 4; with colorId 2, players 0..3 get red, blue,
			// yellow and green.
			int currentColorId = (colorId + i) % NUM_OF_PLAYERS;
			float[] currentColor = playersColor[currentColorId];
			Texture currentTexture = piecesTexture[currentColorId];
			LudoPiece[] pieces = players.get(i);
			// The four pieces form a diamond in the home: piece 0 on top, piece 1 two cells below,
			// and pieces 2 and 3 one cell down, to the left and to the right.
			pieces[0] = new LudoPiece(i, 0, currentTexture, x, y, currentColor);
			pieces[1] = new LudoPiece(i, 1, currentTexture, x, y + blockH * 2,
					currentColor);
			pieces[2] = new LudoPiece(i, 2, currentTexture, x - blockW, y
					+ blockH, currentColor);
			pieces[3] = new LudoPiece(i, 3, currentTexture, x + blockW, y
					+ blockH, currentColor);
		}
		Texture controllableTexture = this.bigPiecesTexture[this.colorId];

		// Every control piece carries player id 0, so they stand for player 0's pieces, drawn with
		// the chosen color at x = ball width * i under the board.
		for (int i = 0; i < this.controlPieces.length; i++) {
			controlPieces[i] = new LudoPiece(0, i, controllableTexture, 0, 0,
					playersColor[colorId]);
			controlPieces[i].move(texture.getWidth() * i, bg.getHeight());
			Log.d("DxLudo", "Init Scene: adding control piece " + i);
			scene.getTopLayer().add(controlPieces[i]);
		}
		// The go button sits two pixels below the ball height of the control row; its x is half of
		// the last control piece's right edge minus the go image width.
		int goButtonY = controlPieces[controlPieces.length - 1].getRealY()
				+ texture.getHeight() + 2;
		int goButtonX = (controlPieces[controlPieces.length - 1]
				.getRealX()
				+ controlPieces[controlPieces.length - 1].getWidth() - goTexture
				.getWidth()) / 2;
		int i;
		// The die is placed at the right edge, overlapping the board bottom by a fifth of its
		// texture height.
		dice = new BoardDie(diceTexture, getWidth() - diceTexture.getWidth(),
				bg.getHeight() - diceTexture.getHeight() / 5, ludoAudioManager);
		// Each face sprite is centered within the die's width and starts hidden; onDiceThrown
		// shows one at a time.
		for (i = 0; i < 6; i++) {
			diceValues[i] = new Sprite(textures[i + 1], getWidth()
					- diceTexture.getWidth()
					+ (diceTexture.getWidth() - textures[1].getWidth()) / 2,
					bg.getHeight() - diceTexture.getHeight() / 5 + textures[i+1].getHeight()/2);
			diceValues[i].setVisible(false);
			Log.d("DxLudo", "Init Scene: adding diece value " + i);
			scene.getTopLayer().add(diceValues[i]);
		}
		dice.setDiceListener(this);

		float factorX = 0, factorY = 0;
		// The factors put each counter beside the board centre: i = 0 below it, i = 1 to the left,
		// i = 2 above, and i = 3 to the right.
		for (i = 0; i < NUM_OF_PLAYERS; i++) {
			if (i % 2 == 0) {
				factorX = 0.5f;
				factorY = i == 2 ? 1.0f : 0.0f;
			} else {
				factorY = 0.5f;
				factorX = i == 1 ? 1.0f : (i == 3 ? 0.0f : 0.5f);
			}
			for (int j = 0; j < this.numbersTexture.length; j++) {
				x = (int) (x_center - this.numbersTexture[j].getWidth()
						* factorX);
				y = (int) (y_center - this.numbersTexture[j].getHeight()
						* factorY);
				this.playersCompletedPieces[i][j] = new Sprite(
						this.numbersTexture[j], x, y);
				this.playersCompletedPieces[i][j].setVisible(false);
				scene.addHUD(this.playersCompletedPieces[i][j]);
			}
		}

		// The selection block starts at the centre and is moved onto a move's end cell by
		// onLudoPieceClick.
		block = new MovableBlock(blockTexture, centerX, centerY, blockW, blockH);
		goButton = new MovableBlock(this.goTexture, goButtonX, goButtonY,
				goTexture.getWidth(), goTexture.getHeight());
		Log.d("DxLudo", "Init Scene: adding background");
		scene.getTopLayer().setBackground(bg);

		Log.d("DxLudo", "Init Scene: adding diece");
		scene.getTopLayer().add(dice);

		Log.d("DxLudo", "Init Scene: adding block");
		scene.addHUD(block);

		Log.d("DxLudo", "Init Scene: adding go button");
		scene.addHUD(goButton);
		// Touch dispatch walks this list in order, so when several enabled objects contain the
		// point, each is handed to HandleTouch in turn.
		allObjects.add(dice);
		allObjects.add(block);
		allObjects.add(goButton);
		block.setEventListener(this);
		goButton.setEventListener(this);

		for (i = 0; i < player1.length; i++) {
			scene.getTopLayer().add(player1[i]);
			scene.getTopLayer().add(player2[i]);
			scene.getTopLayer().add(player3[i]);
			scene.getTopLayer().add(player4[i]);
			allObjects.add(player1[i]);
			allObjects.add(player2[i]);
			allObjects.add(player3[i]);
			allObjects.add(player4[i]);
			allObjects.add(controlPieces[i]);
		}

		// A saved game is rebuilt from the private file; otherwise a fresh Game is started.
		if (this.continueLastGame == true) {
			readSavedFile();
		} else {
			game = new Game();
			game.startGame();
			Die.resetRandomGenerator();
		}
		
		Log.d("DxLudo", "Init Scene: setting player id");
		dice.setCurrentPlayerId(game.getCurrentPlayer().getId());
		float[] color = getPlayerColor(game.getCurrentPlayer().getId());
		scene.setBackgroundColor(color[0], color[1], color[2]);
		// A restored throw hides the die and leaves it disabled until the turn passes.
		if (dice.isVisible()) {
			dice.enable();
		}
		for (i=0;i<this.playersCompletedPieces.length;i++){
			getPlayerTextSprite(i)[this.game.getNumberOfCompletedPieces(i)].setVisible(true);
		}
		// Sets the die's scale for a human thrower; auto players skip this.
		if (game.getCurrentPlayer().isAutoPlayer() == false) {
			dice.scale(1f, 1f);
		}
		Log.d("DxLudo", "Init Scene: adjusting control pieces");
		adjustControlPieces();
		Log.d("DxLudo", "Init Scene: registering events");
		scene.addEventListener(this);
		// onUpdateScene then runs every UPDATE_RATE to drive the flicker.
		scene.registerUpdateListener(UPDATE_RATE, this);
		Log.d("DxLudo", "Init Scene: finished");
	}

	/**
	 * Lays a full-size RelativeLayout over the engine view with a banner aligned to its bottom
	 * edge, then requests an ad.
	 */
	private void addAdvertise() {
		// Create the adView
		AdView adView = new AdView(this, AdSize.BANNER,
				getString(R.string.publisher_id));
		RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		relative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout container = new RelativeLayout(this);
		container.addView(adView, relative);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		addContentView(container, layoutParams);
		AdRequest request = new AdRequest();
		request.setTesting(false);
		adView.loadAd(request);
		adView.setBackgroundColor(Color.BLACK);
		adView.bringToFront();
	}

	@Override
	public boolean onSceneTouchEvent(E3Scene scene, MotionEvent event) {
		// Touches are consumed while input is awaited, even when nothing enabled was hit;
		// otherwise the engine's own result is returned.
		boolean res = super.onSceneTouchEvent(scene, event);
		if (waitForInput) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Converts to logical coordinates before hit-testing; with factor 0.667, a tap at
			// (300, 600) is tested at (200, 400).
			x = (int) (x * factor);
			y = (int) (y * factor);
			for (ClickableObject c : allObjects) {
				if (c.isEnabled() && c.getCollisionRect().contains(x, y)) {
					Log.d("DxLudo", "WaitForInput: false " + c.toString());
					// Cleared before the handoff so further touches pass to the engine until a
					// handler reopens input.
					waitForInput = false;
					handleTouch.setClickable(c);
				}
			}
			return true;
		} else {
			return res;
		}
	}

	@Override
	public void onDiceThrown(int value) {
		// value is 1..6 and picks diceValues[value - 1]; the die itself stays hidden until the
		// turn thread restores it.
		this.dice.setVisible(false);
		if (diceValue != null) {
			diceValue.setVisible(false);
		}
		diceValue = diceValues[value - 1];
		diceValue.setVisible(true);
		currentMove = null;
		if (block != null) {
			block.setVisible(false);
		}
		List<Move> moves = game.getPossibleMoves(value);
		// With no possible move the turn simply passes.
		if (moves == null) {
			this.nextPlayerCanPlay = true;
		} else {
			float[] color = getPlayerColor(game.getCurrentPlayer().getId());
			scene.setBackgroundColor(color[0], color[1], color[2]);
			if (game.getCurrentPlayer().isAutoPlayer()) {
				playMove(game.getCurrentPlayer().getBestMove());
			} else {
				dice.disable();
				waitForInput = true;
				adjustControlPieces();
				// Each movable piece gets its move, listener and enabled state; with control
				// pieces on, the control piece with the same piece id is used instead of the board
				// piece.
				for (Move m : moves) {
					LudoPiece p;
					if (!useControlPieces) {
						p = getPiece(m.getPlayerId(), m.getPieceId());
					} else {
						p = getControlPiece(m.getPieceId());
					}
					p.setPossibleMove(m);
					p.flicker(!useControlPieces);
					p.enable();
					p.setListener(this);
					synchronized (piecesCanMove) {
						piecesCanMove.add(p);
					}
				}
			}
		}
	}

	/**
	 * game.play is applied first, then the played move is queued, followed by any Move it returns,
	 * so the animation thread runs them in that order. Every offered piece, and with control
	 * pieces its board counterpart, stops flickering and is disabled before the turn is released.
	 */
	private void playMove(IMove move) {
		Move m = game.play(move);
		moveQueue.add(move);
		synchronized (piecesCanMove) {
			for (LudoPiece p : piecesCanMove) {
				p.stopFlicker();
				p.disable();
				p.setPossibleMove(null);
				if (useControlPieces == true) {
					LudoPiece p2 = getPiece(p.getPlayerId(), p.getPieceId());
					p2.stopFlicker();
					p2.disable();
					p2.setPossibleMove(null);
					if (lastClickedPiece != null && lastClickedPiece.isFlickering()) {
						lastClickedPiece.stopFlicker();
					}
				}
			}
			if (m != null) {
				moveQueue.add(m);
			}
			piecesCanMove.clear();
		}
		this.currentMove = null;
		nextPlayerCanPlay = true;
	}

	/**
	 * Builds one MoveModifier step for each consecutive pair of locations in the path, so n
	 * locations give n - 1 steps; a four-cell forward path gives 3 steps of 100, 300 in all. A
	 * move without a path jumps straight to its end cell.
	 */
	public void movePiece(final IMove move) {
		if (move.isInitialMove()) {
			ludoAudioManager.playStartMove();
		}
		Log.d("DxLudo", "Animation: inside move piece finishedAnimation = false");
		finishedAnimation = false;
		LudoPiece piece = getPiece(move.getPlayerId(), move.getPieceId());
		LocationOnBoard from = null, to = null;
		int duration;
		if (move.isForward() == true) {
			duration = ONE_MOVE_DURATION;
		} else {
			duration = FAST_MOVE_DURATION;
		}
		int newX, newY, currentX, currentY;
		int numOfModifiers = 0;
		SequenceModifier sequenceModifier = new SequenceModifier();
		if (move.getMovePath() != null) {
			for (LocationOnBoard l : move.getMovePath()) {
				from = to;
				to = l;
				if (to != null && from != null) {
					// Cell coordinates become pixels with the board origin; cell (2, 3) with
					// boardX 10 and boardY 10 gives (50, 70).
					currentX = boardX + (from.getX() * blockW);
					currentY = boardY + (from.getY() * blockH);
					// a negative location sends the piece back to its home slot
					if (to.getX() < 0 && to.getY() < 0) {
						newX = piece.getHomeLocation().x;
						newY = piece.getHomeLocation().y;
					} else {
						newX = boardX + to.getX() * blockW;
						newY = boardY + to.getY() * blockH;
					}
					ProgressModifier p = new ProgressModifier(new MoveModifier(
							currentX, currentX, newX, currentY, currentY, newY),
							duration);
					sequenceModifier.add(p);
					numOfModifiers++;
				}
			}

			// The finish callback releases the animation thread; for a home move it hides the old
			// counter and shows the one for the new completed count.
			ModifierEventListener modifierEventListener = new ModifierEventListener() {
				@Override
				public void onModifierStart(ShapeModifier modifier, Shape shape) {
					Log.d("DxLudo", "Animation: squence animation started");
					if (move.isForward()) {
						ludoAudioManager.playMove();
					} else {
						ludoAudioManager.playBackwardMove();
					}
				}

				@Override
				public void onModifierFinished(ShapeModifier modifier,
						Shape shape) {
					Log.d("DxLudo", "Animation: squence animation finished");
					synchronized (locker) {
						Log.d("DxLudo", "Animation: finishedAnimation = true");
						finishedAnimation = true;
						locker.notifyAll();
					}
					// Any exception from the counter update, such as an index outside the five
					// sprites, is swallowed so it does not escape the animation callback.
					if (move.isHomeMove()) {
						try {
							int playerId = move.getPlayerId();
							getPlayerTextSprite(playerId)[game
									.getNumberOfCompletedPieces(playerId) - 1]
									.setVisible(false);
							getPlayerTextSprite(playerId)[game
									.getNumberOfCompletedPieces(playerId)]
									.setVisible(true);
						} catch (Exception e) {
						}
					}
				}
			};
			sequenceModifier.setEventListener(modifierEventListener);
			piece.addModifier(sequenceModifier);
		} else {
			// Without a path the piece is placed at once and the animation thread is released
			// immediately.
			newX = move.getEnd().getX() * blockW + boardX;
			newY = move.getEnd().getY() * blockH + boardY;
			piece.move(newX, newY);
			Log.d("DxLudo",
					"Animation: move without animation finishedAnimation = true");
			synchronized (locker) {
				finishedAnimation = true;
				locker.notifyAll();
			}
		}
	}

	private LudoPiece getPiece(int playerId, int pieceId) {
		return players.get(playerId)[pieceId];
	}

	private LudoPiece getControlPiece(int pieceId) {
		return controlPieces[pieceId];
	}

	private Sprite[] getPlayerTextSprite(int playerId) {
		return this.playersCompletedPieces[playerId];
	}

	/**
	 * Runs only after a piece click set currentMove; block and go button are disabled first so a
	 * second click cannot play the move twice.
	 */
	@Override
	public void onMovableBlockClick() {
		Log.d("DxLudo", "WaitForInput: movable block click");
		if (this.currentMove != null) {
			block.disable();
			goButton.disable();
			playMove(this.currentMove);
		}
	}

	@Override
	public void onLudoPieceClick(LudoPiece piece) {
		if (piece.isMovable()) {
			LudoPiece realPiece = null;
			// With control pieces, the matching board piece flickers to show which piece was
			// picked, and the previous pick stops flickering.
			if (useControlPieces == true) {
				realPiece = getPiece(piece.getPlayerId(), piece.getPieceId());
				if (lastClickedPiece != null && lastClickedPiece.isFlickering()) {
					lastClickedPiece.stopFlicker();
				}
				lastClickedPiece = realPiece;
				if (realPiece != null && !realPiece.isFlickering()) {
					realPiece.flicker();
				}
			}
			this.currentMove = piece.getPossibleMove();
			// The block is placed on the move's end cell using the block origin; with blockX 10,
			// end x 3 gives 3 * 20 + 10 = 70.
			int newX = (this.currentMove.getEnd().getX() * blockW) + blockX;
			int newY = (this.currentMove.getEnd().getY() * blockH) + blockY;
			if (block != null) {
				block.move(newX, newY);
				block.enable();
				// The go button becomes clickable only while control pieces are shown.
				if (this.controlPieces[0].isVisible()){
					goButton.enable();
				}
			}
			Log.d("DxLudo", "WaitForInput: correct click wait=true");
			// Input is reopened whether or not the piece was movable, so the player can pick again
			// or confirm.
			waitForInput = true;
		} else {
			Log.d("DxLudo", "WaitForInput: false click wait=true");
			waitForInput = true;
		}
	}

	/**
	 * Player index 0 always maps to the chosen color, since the index is offset by colorId.
	 */
	private float[] getPlayerColor(int playerIndex) {
		return playersColor[(colorId + playerIndex) % NUM_OF_PLAYERS];
	}

	/**
	 * Runs on the turn thread. gameEnded stops the other loops and killThreads interrupts them;
	 * the save file is deleted so the finished match cannot be continued. The Handler is bound to
	 * this thread's Looper, so the dialog is shown from the message handled once Looper.loop
	 * starts. The winner's color index is (current player id + colorId) % 4, and dismissing the
	 * dialog finishes the activity.
	 */
	private void finishGame() {
		this.gameEnded = true;
		killThreads();
		deleteFile(getString(R.string.file_name));
		Cache.addToCache("result", game.getGameStats());
		final Dialog resultDiag = new ResultDialog(getContext(), (game
				.getCurrentPlayer().getId() + colorId)
				% NUM_OF_PLAYERS, colorId, !game.getCurrentPlayer().isAutoPlayer());
		resultDiag.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				GameActivity.this.finish();
			}
		});
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				resultDiag.setCancelable(true);
				resultDiag.show();
			}
		};
		handler.sendMessage(handler.obtainMessage());
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("DxLudo", "GameActivity Paused");
		// Any pause that is not already a finish ends the activity; onUserPaused has saved the
		// game beforehand.
		if (!this.isFinishing()) {
			this.finish();
		}
	}

	@Override
	protected void dispose() {
		if (this.isFinishing()) {
			Log.d("DxLudo", "GameActivity Finishing");
		} else {
			Log.d("DxLudo", "GameActivity Destroyed");
		}
		// Stops the worker threads and quits the turn looper so the turn thread's Looper.loop
		// returns.
		killThreads();
		if (turnLooper != null) {
			turnLooper.quit();
		}
        Log.d("DxLudo", "before calling super destory");
		super.dispose();
        Log.d("DxLudo", "after calling super destory");
	}

	@Override
	public void onUserPaused() {
		// Saving happens before the engine's own pause handling.
		this.saveGame();
		super.onUserPaused();
	}

	private void saveGame() {
		// Nothing is written once the match has ended or no game exists. The XML goes to the
		// private file named by the resource, and colorId is stored in the default preferences.
		if (this.gameEnded != true && game != null) {
			FileOutputStream fos;
			try {
				fos = openFileOutput(getString(R.string.file_name),
						Context.MODE_PRIVATE);
				fos.write((game.toXml()).getBytes());
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor e = preferences.edit();
			e.putInt("colorId", colorId);
			e.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The input_method preference, stored as a string, selects control pieces when it parses
		// to 1.
		useControlPieces = Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(this).getString("input_method", "0")) == 1;
		Log.d("DxLudo", "on resume");
	}

	private void adjustControlPieces() {
		// Shows or hides the four control pieces to match the current input method.
		for (LudoPiece p : this.controlPieces){
			p.setVisible(this.useControlPieces);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.option_menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean handled = super.onMenuItemSelected(featureId, item);
		switch (item.getItemId()) {
		case R.id.menu_item_settings:
			// Opening settings also finishes this activity.
			Intent i = new Intent(this, LudoPreferenceActivity.class);
			startActivity(i);
			this.finish();
			break;
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CODE_PREFERENCE_ACTIVITY:
			if (this.ludoAudioManager != null) {
				this.ludoAudioManager.setEnableAudio(PreferenceManager
						.getDefaultSharedPreferences(this).getBoolean(
								"enableSoundEffects", true));
			}
			// Re-reads sound and input-method preferences, the same way onResume does.
			this.useControlPieces = Integer.parseInt(PreferenceManager
					.getDefaultSharedPreferences(this).getString(
							"input_method", "0")) == 1;
			break;
		}
	}

	/**
	 * Rebuilds Game from XML and moves each board piece to its saved cell; a piece with no current
	 * location stays at its home slot. Operation 1 replays the saved throw through onDiceThrown;
	 * operation 2 sets up the current player's throw; any other value changes nothing more.
	 */
	protected void loadGame(String xml) {
		this.game = new Game(xml);
		Player[] players = this.game.getPlayers();
		for (int i = 0; i < players.length; i++) {
			Piece[] pieces = players[i].getPieces();
			int playerId = players[i].getId();
			for (int j = 0; j < pieces.length; j++) {
				LudoPiece boardPiece = getPiece(playerId, pieces[j].getId());
				if (pieces[j].getCurrentLocation() != null) {
					int newX = (pieces[j].getCurrentLocation().getX() * blockW)
							+ this.boardX;
					int newY = (pieces[j].getCurrentLocation().getY() * blockH)
							+ this.boardY;
					boardPiece.move(newX, newY);
				}
			}
		}
		Log.d("DxLudo", "last completed operation is " + game.getLastCompletedOperation());
		switch (this.game.getLastCompletedOperation()) {
		case 1:
			this.onDiceThrown(this.game.getLastDiceValue());
			break;
		case 2:
			dice.setCurrentPlayerId(game.getCurrentPlayer().getId());
			float[] color = getPlayerColor(game.getCurrentPlayer().getId());
			this.scene.setBackgroundColor(color[0], color[1], color[2]);
			if (this.game.getCurrentPlayer().isAutoPlayer()) {
				dice.onClick();
			} else {
				dice.enable();
				Log.d("DxLudo", "WaitForInput: true ");
				waitForInput = true;
			}
			break;
		}

	}

	protected void readSavedFile() {
		try {
			FileInputStream fin = openFileInput(getString(R.string.file_name));
			DataInputStream in = new DataInputStream(fin);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			String xml = "";
			// Lines are concatenated without separators, so "<a>" and "<b/>" on two lines become
			// "<a><b/>".
			while ((strLine = br.readLine()) != null) {
				xml += strLine;
			}
			br.close();
			loadGame(xml);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpdateScene(E3Scene s, long milliSeconds) {
		// Iterates under the same monitor that playMove and onDiceThrown use, so the list cannot
		// change mid-loop.
		synchronized (this.piecesCanMove) {
			for (LudoPiece p : this.piecesCanMove) {
				synchronized (p) {
					if (p.isFlickering()) {
						// Alternates between 1 and 0 on each update; a piece that stops flickering
						// is reset to fully opaque.
						p.setAlpha(1.0f - p.getAlpha());
					} else {
						p.setAlpha(1.0f);
					}
				}
			}
		}
		Log.d("DxLudo", "Updating text");
		Log.d("DxLudo", "Updating text finished");
	}

	/**
	 * Created in the constructor and started in onUserResumed.
	 */
	private Thread animationThread;
	private Runnable animationRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				while (gameEnded == false) {
					IMove move;
					Log.d("DxLudo",
							"Threading: animationThread, Waiting for new move to handle it");
					// peek leaves the move queued while it animates; remove only follows the
					// finish signal, so the turn thread's emptiness wait covers the running
					// animation.
					move = (IMove) moveQueue.peek();
					Log.d("DxLudo", "Threading: animationThread, awaken");
					if (move != null) {
						playedMoves.add(move);
						Log.d("DxLudo", "Stats: PlayedMoves="+ playedMoves.size());
						if (move.isForward() == true) {
							// A forward move waits 100 ms before it starts.
							Thread.sleep(100);
						}
						movePiece(move);
						synchronized (locker) {
							// The flag is re-checked at least every 500 ms, so a notify missed
							// before wait cannot block the thread for good.
							while (finishedAnimation == false) {
								Log.d("DxLudo",
										"Threading: animationThread, Waiting for move to finish, QueueSize="
												+ moveQueue.size());
								locker.wait(500);
							}
							moveQueue.remove();
						}
					}

				}

			} catch (InterruptedException e) {
				Log.d("DxLudo", "interrupt animation thread");
			} catch (NullPointerException e) {
			}
		}
	};

	/**
	 * Closes touch input first, then interrupts all three workers; each one's catch ends its loop.
	 */
	private void killThreads() {
		waitForInput = false;
		try {
			Log.d("DxLudo", "killing threads");
			handleTouch.interrupt();
			turnThread.interrupt();
			animationThread.interrupt();
			Log.d("DxLudo", "all threads killed");
		} catch (Exception e) {

		}
	}

	@Override
	public void onLoadComplete() {
        Log.d("DxLudo", "inside on load complete ");
	}

	@Override
	public void onUserResumed() {
		super.onUserResumed();
		// Starting an already started thread throws IllegalThreadStateException, which is caught,
		// so only the first resume starts the workers.
		try {
			animationThread.start();
			turnThread.start();
			handleTouch.start();
		} catch (IllegalThreadStateException e) {
		}
		Log.d("DxLudo", "Resume");
	}
}
