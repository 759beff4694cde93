package com.zensator.games.boardgames.ludo.gamelogic;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class Game {
	
	/*
	 * Operation types
	 */
	
	/**
	 * Operation of getting possible moves
	 */
	public static final int OPERATION_GET_POSSIBLE_MOVES 	= 1;

	/**
	 * Operation of changing to next player 
	 */
	public static final int OPERATION_NEXT_PLAYER 			= 2;
	
	/**
	 * Operation of playing a move
	 */
	private static final int OPERATION_PLAY = 3;
	
	
	private boolean ended = false;
	
	/**
	 * Statistics and game result class
	 *
	 */
	public class GameStats{
		private int gameId;
		private Player winner = null;
		private int numOfTurns = 0;
		private int numOfTurnsToDifferentPlayers = 0;
		
		private Player.PlayerStats[] playersStats;
		
		GameStats(int numOfPlayers){
			playersStats = new Player.PlayerStats[numOfPlayers];
		}
		
		public Player getWinner() {
			return winner;
		}
		
		public Player.PlayerStats[] getPlayersStats() {
			return playersStats;
		}
		public int getGameId() {
			return gameId;
		}
		public int getNumOfTurns() {
			return numOfTurns;
		}
		public int getNumOfTurnsToDifferentPlayers() {
			return numOfTurnsToDifferentPlayers;
		}
		
	}
	
	private GameStats gameStats;
	
	static final String xmlName = "game";
	
	/**
	 * Last completed operation (Game defined OPERATION_XXX)
	 */
	private int lastOperation = 0;
	
	private int lastDieValue;
	
	private int id;
	public Player[] players ;
	private Board board;
	private int numOfPlayers = 4;
	private static int numOfGames = 0;
	private Player currentPlayer = null;
	
	/**
	 * This array mark the die values that gives the same player another turn
	 * By default 6 (for Ludo game)
	 */
	private int[] playAgainValues = {6};
	
	/**
	 * This array mark the die values that allow starting a piece
	 * By default 6 (for Ludo game)
	 */
	private int[] startValues = {6};
	
	public int getId() {
		return id;
	}

	
	/**
	 * Create a new game
	 */
	public Game() {
		board = new Board();
		// Ids count up from 1 per process; a restored game then overwrites its id from the XML.
		id = ++numOfGames;
		players = new Player[numOfPlayers];
		
		//This part is for a 4 player settings
		players[0] = new Player(0, board,new LocationOnBoard(6, 14),new LocationOnBoard(7, 8));
		players[1] = new Player(1, board,new LocationOnBoard(0, 6),new LocationOnBoard(6, 7));
		players[2] = new Player(2, board,new LocationOnBoard(8, 0),new LocationOnBoard(7, 6));
		players[3] = new Player(3, board,new LocationOnBoard(14, 8),new LocationOnBoard(8, 7));
		
		gameStats = new GameStats(numOfPlayers);
	}

	public Player getCurrentPlayer() {
		return currentPlayer;
	}


	/**
	 * Construct a saved game 
	 * @param gameXML
	 */
	public Game(String gameXML) {
		this();
		// The default constructor builds fresh players and board first; the XML only overwrites
		// fields on top of them.
		parseXML(gameXML);
	}
	
	private void parseXML(String gameXML) {
		String tag = null;
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(gameXML));
			int eventType = xpp.getEventType();
			// Text is matched against the latest start tag, so whitespace between elements would
			// be parsed as a number. A NumberFormatException is not caught here.
			do {
				if(eventType == XmlPullParser.START_TAG) {
					tag = xpp.getName();
					
					if ("players".equalsIgnoreCase(tag)){	
						// The player block is consumed here so its per-player id tags are not read
						// as the game id.
						parsePlayers(xpp);
					}
				} else if (eventType == XmlPullParser.TEXT){
					if ("id".equalsIgnoreCase(tag)){
						id = Integer.parseInt(xpp.getText());
					}else if ("currentPlayerId".equalsIgnoreCase(tag)){
						int index = Integer.parseInt(xpp.getText());
						// A negative index leaves currentPlayer null; toXml omits this tag when
						// there is no current player.
						if (index>=0){
							currentPlayer = players[index];
						}
					}else if ("lastDiceValue".equalsIgnoreCase(tag)){
						lastDieValue = Integer.parseInt(xpp.getText());
					}else if ("lastOperation".equalsIgnoreCase(tag)){
						lastOperation = Integer.parseInt(xpp.getText());
					}else if ("numOfTurns".equalsIgnoreCase(tag)){
						gameStats.numOfTurns = Integer.parseInt(xpp.getText());
					}else if ("numOfTurnsToDifferentPlayers".equalsIgnoreCase(tag)){
						gameStats.numOfTurnsToDifferentPlayers = Integer.parseInt(xpp.getText());
					}
				}
				
				eventType = xpp.next();
			} while (eventType != XmlPullParser.END_DOCUMENT);
			
			//If last completed operation was playing a move, change to next player
			if (lastOperation==OPERATION_PLAY){
				nextPlayer();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void parsePlayers(XmlPullParser xpp)  throws XmlPullParserException, IOException {
		String tag = null;
		int eventType = xpp.getEventType();
		do {
			if(eventType == XmlPullParser.START_TAG) {
				tag = xpp.getName();
				
			} else if(eventType == XmlPullParser.END_TAG) {
				// Returns on the players end tag; the caller's next() then moves past it.
				if ("players".equalsIgnoreCase(xpp.getName()))
					return;
			} else if (eventType == XmlPullParser.TEXT){
				if ("player".equalsIgnoreCase(tag)){
					//Ignored case
				}else if ("id".equalsIgnoreCase(tag)){
					String playerIdStr = xpp.getText();
					// The player id must be 0..3; parsePlayer continues reading from this point.
					Player p = players[Integer.parseInt(playerIdStr)];
					p.parsePlayer(xpp);
				}
			}
			
			eventType = xpp.next();
		} while (eventType != XmlPullParser.END_DOCUMENT);
		
	}


	/**
	 * This function should be called only when start a new game
	 */
	public void startGame(){
		// nextPlayer and play dereference currentPlayer, so call this, or load a saved game,
		// first.
		currentPlayer = players[0];
	}
	/**
	 * Stores the die value and returns all of the possible moves list for the current player
	 * @param dieVal
	 * @return the possible moves, or null if there is no current player
	 */
	public List<Move> getPossibleMoves(int dieVal){
		
		// Stored even without a current player, because nextPlayer decides the replay from this
		// value.
		lastDieValue = dieVal;
		lastOperation = OPERATION_GET_POSSIBLE_MOVES;
		
		List<Move> moves = null;
		if (currentPlayer!=null){
			moves = currentPlayer.getPossibleMoves(dieVal);
		}
		
		return moves;
	}
	
	/**
	 * Performing the move on the player
	 * Also auto-detecting knockout moves or other moves that require special treatment
	 * @param move The move to be played
	 * @return the knockout move of the evicted piece, or null if none
	 */
	public Move play(IMove move){
		
		Move knockoutMove = null;
		
		// The board is checked before it is updated, so the end square still holds any opposing
		// piece.
		if (currentPlayer.play(move)){
			//Might be knock out
			if (board.getObject(move.getEnd())!=null 				&& 
				board.getObject(move.getEnd()).getType() == BoardedObjectType.PIECE 	&& 
				board.getObject(move.getEnd()) instanceof Piece){
				
				Piece p = (Piece) board.getObject(move.getEnd());
				
				//If owns by different player, knock-out occur
				if (p.getPlayer().getId()!=move.getPlayerId()){
					
					//Create back the path
					List<LocationOnBoard> movePath = new ArrayList<LocationOnBoard>();
					// The path runs from the piece's index back to 0, then the (-1,-1) marker. A
					// piece at index 5 gives 7 entries and move value -5, so isForward is false.
					for (int i=p.getIndexOnPath(); i>=0; i--){
						movePath.add(p.getPlayer().getPath()[i]);
					}
					
					//Add default move to represent the safe area
					movePath.add(new LocationOnBoard(-1, -1));
					
					//Create the knockout move
					knockoutMove = 
							new Move(p,p.getCurrentLocation(), p.getPlayer().getStartLocation(),-p.getIndexOnPath(),movePath);
					
					//Evict piece p
					p.setCurrentLocation(null);
					// The evicted piece stays in the board cell; putObject below overwrites it
					// when the move is a Move.
					p.setIndexOnPath(-1);
				}
			}
			
			//Move the selected piece from its start to its end location
			board.remove(move.getStart());
			// Only Move carries a piece, so other IMove types only clear the start square.
			if (move instanceof Move){
				board.putObject(((Move)move).getPiece(), move.getEnd());
			}
		}
		
		// Recorded even when the player rejected the move.
		lastOperation = OPERATION_PLAY;
		return knockoutMove;
	}
	
	/**
	 * Changes the current player to the next one in a cyclic way, unless previous die value marks back the same player.
	 * * * * * * * * * Returns false if the current player has won! * * * * * * *
	 */
	public boolean nextPlayer(){
		//Check if current player won
		if (currentPlayer.isWinner()){
			gameStats.winner = currentPlayer;
			ended = true;
			calculatePlayerStats();
			return false;
		}
		
		// Also counted for turns that give the same player another roll.
		gameStats.numOfTurns++;
		
		//Check if die value matches one of the tokens which gives back the same player another move
		for (int i=0; i<playAgainValues.length; i++){
			if (lastDieValue == playAgainValues[i]){
				return true;
			}
		}
		
		
		
		//Set next player
		int nextPlayerIndex = (currentPlayer.getId()+1)%players.length;
		currentPlayer = players[nextPlayerIndex];
		
		++gameStats.numOfTurnsToDifferentPlayers;
		
		lastOperation = OPERATION_NEXT_PLAYER;
		
		return true;
	}
	
	/**
	 * Check if the die value allows bringing a new piece into the game
	 * @param dieValue
	 * @return true if the die value allows this
	 */
	public boolean isStartValue(int dieValue){
		
		for (int val : startValues){
			if (dieValue == val){
				return true;
			}
		}
		
		return false;
	}
	
	
	public String toXml(){
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
		  serializer.setOutput(writer);
		  serializer.startDocument("UTF-8", true);
		  serializer.startTag("", xmlName);
		  {
			  serializer.startTag("", "id");
			  serializer.text(id+"");
			  serializer.endTag("", "id");
			  
			  serializer.startTag("", "lastDiceValue");
			  serializer.text(lastDieValue+"");
			  serializer.endTag("", "lastDiceValue");
			  
			  serializer.startTag("", "lastOperation");
			  serializer.text(lastOperation+"");
			  serializer.endTag("", "lastOperation");
			  
			  serializer.startTag("", "players");
				  for (Player player: players){
					 player.toXml(serializer); 
				  }
			  serializer.endTag("", "players");
			  
			  if (currentPlayer!=null){
				  serializer.startTag("", "currentPlayerId");
				  serializer.text(currentPlayer.getId()+"");
				  serializer.endTag("", "currentPlayerId");
			  }
		  }
		  serializer.endTag("", xmlName);
		  
		  // Written after the game end tag. parseXML still reads these because it matches tags
		  // anywhere until the end of the document.
		  serializer.startTag("", "numOfTurns");
		  serializer.text(gameStats.numOfTurns+"");
		  serializer.endTag("", "numOfTurns");
		  
		  serializer.startTag("", "numOfTurnsToDifferentPlayers");
		  serializer.text(gameStats.numOfTurnsToDifferentPlayers+"");
		  serializer.endTag("", "numOfTurnsToDifferentPlayers");
		  
		  serializer.endDocument();
		  serializer.flush();
		}catch(Exception e){}
		
		return writer.toString();
	}
	
	
	private void calculatePlayerStats(){
		for (int i=0; i<players.length; i++){
			gameStats.playersStats[i] = players[i].getPlayerStats();
		}
	}
	
	public GameStats getGameStats(){
		return ended ? gameStats : null;
	}


	public Player[] getPlayers() {
		return players;
	}
	
	public int getLastCompletedOperation() {
	    return lastOperation;
    }
	
	public int getLastDiceValue(){
		return lastDieValue;
	}
	
	/**
	 * @param playerId The id of the player
	 * @return The player who's id matches the parameter
	 */
	public Player getPlayer(int playerId){
		Player player = null; 
		
		try{
			// An id outside 0..3 yields null instead of an exception.
			player = players[playerId];
		}catch(Exception e){}
		
		return player;
	}
	
	public int getNumberOfCompletedPieces(int playerId){
		int pc = 0;
		
		try{
			pc = getPlayer(playerId)
					.getPlayerStats()
					.getNumOfFinishedPieces();
		}catch(Exception e){
			
		}
		
		return pc;
	}
}
