/*
 * Models one participant: on construction it builds its own path, which is the whole board track
 * rotated to begin at its start cell followed by a straight run ending at its end cell, and
 * creates four pieces that index into that path. getPossibleMoves lists legal moves for a die
 * value and caches them; getBestMove scores only that cached list, so it must follow a
 * getPossibleMoves call, and play then applies the chosen move. toXml writes pieces and
 * statistics, and parsePlayer reads them back from a pull parser, handing the same parser down to
 * parsePieces and parsePiece.
 */
package com.zensator.games.boardgames.ludo.gamelogic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class Player  {
	
	
	/**
	 * Running totals kept by getPossibleMoves, play and the XML parser; its fields are set
	 * directly by the enclosing Player.
	 */
	public class PlayerStats
	{
		private int playerId;
		private int numOfFinishedPieces = 0;
		private int pausedTimes;
		private int numOfPlays = 0;
		
		public int getNumOfFinishedPieces() {
			return numOfFinishedPieces;
		}
		public int getNumOfPlays() {
			return numOfPlays;
		}
		public int getPausedTimes() {
			return pausedTimes;
		}
		public int getPlayerId() {
			return playerId;
		}			
	}

	PlayerStats stats = new PlayerStats();
	
	private int numOfPieces = 4; 
	/**
	 * Piece ids equal their array index, which play and parsePieces rely on to find a piece by id.
	 */
	private Piece[] pieces = new Piece[numOfPieces];
	private LocationOnBoard startLocation;
	private LocationOnBoard endLocation;
	/**
	 * Index 0 is the start cell and the last index is the end cell; a piece whose index reaches
	 * path.length-1 is finished.
	 */
	private LocationOnBoard[] path;
	private int id;
	private Board board;
	private int safePathLength; // how long is safe path - will be used for doing safe moves
	private static final String xmlName = "player";

	private boolean autoPlayer = false;
	
	/**
	 * Board and both locations must be set before generatePath runs, since it reads all three.
	 */
	public Player(int id, Board board, LocationOnBoard start, LocationOnBoard end) {
		this.id = id;
		this.startLocation = start;
		this.endLocation = end;
		this.board = board;
		this.stats.playerId = id;
		generatePath();
		
		for (int i = 0; i < pieces.length; i++) {
			pieces[i] = new Piece(i, this);
		}
	}
	
	public boolean isAutoPlayer()
	{ 
		// Id 0 is the only human seat; every positive id is played automatically.
		if (id > 0) autoPlayer = true;
		else autoPlayer = false;
		return autoPlayer;
	}
	
	/**
	 * The safe run length is the larger axis distance from the start track cell to the end cell,
	 * so the run is straight along the dominant axis, with a tie going to y.
	 */
	private void generatePath() {
		LocationOnBoard[] trackPart = board.getTrack();		
		
		// determine how much of the path should have standard track and how much shortcut to home (path)				
		int startIdx = board.getLocationIndexOnTrack(startLocation);
		
		// determine how much shortcut path length is
		int dx = endLocation.getX() - trackPart[(trackPart.length + startIdx) % trackPart.length].getX();
		int dy = endLocation.getY() - trackPart[(trackPart.length + startIdx) % trackPart.length].getY();
		safePathLength = Math.max(Math.abs(dx),Math.abs(dy));
		
		path = new LocationOnBoard[board.getTrack().length  + safePathLength];
		
		for(int i = 0; i < trackPart.length; i++) {
			path[i] = trackPart[(i+startIdx) % trackPart.length];
		}
		
		int dirX = 0;
		int dirY = 0;
		
		if (Math.abs(dx) > Math.abs(dy)) {
		   // we will use x direction
		   dirX = 1;
		   if (dx < 0) dirX = -1;		   
		}
		else {
			// we will use y direction
			dirY = 1;
			if (dy < 0) dirY = -1;
		}
		
		int len = path.length - trackPart.length; 
		
		// Cells are laid backwards from the end cell so the last one is the end cell itself; with
		// len 5, dirX 1 and end x 7 the run gets x = 3, 4, 5, 6, 7.
		for(int i = 0; i < len; i++) {
			path[trackPart.length + i] = new LocationOnBoard(endLocation.getX() + dirX * (-1 * (len - i - 1)), 
					                                         endLocation.getY() + dirY * (-1 * (len - i - 1)));
		}
	}
	
	public LocationOnBoard[] getPath() {
		return path;
	}
	
	public int getId() {
		return id;
	}
	
	public LocationOnBoard getStartLocation() {
		return startLocation;
	}
	
	public LocationOnBoard getEndLocation() {
		return endLocation;
	}
	
	/**
	 * Last result of getPossibleMoves, read by getBestMove; null when no move was possible.
	 */
	private List<Move> possibleMoves;
		
	public List<Move> getPossibleMoves(int value) {
		// we will determine what are all possible actions (Plays) that can be done
		// (pieces that can be moved by given value, or add new piece if value is 6)
		//
		// Player can:
		//     1. if there are pieces on board, move any piece by value (if free position or taken by other player to knock down)
		//     2. if there are pieces in starting location, and value is 6 - add new piece to start location
		possibleMoves = null;
		for(int i = 0; i < numOfPieces; i++) {
			int pieceDiceVal = value;
			boolean safeMove = false;
			boolean initialMove = false;
			boolean knockOutMove = false;
			boolean homeMove = false;
			Piece p = pieces[i];			
			// A piece on the path may move only if it stays within the path; a piece off the path
			// may enter only on a six.
			if ((p.getIndexOnPath() >= 0 && p.getIndexOnPath() + value < path.length) || (p.getIndexOnPath() < 0 && value == 6)) {              				
				int finalDeltaIndex = p.getIndexOnPath() + value;
				if(p.getIndexOnPath() < 0) {
					finalDeltaIndex = 0;
					// Entering targets index 0 and records a move value of 1, so play turns index
					// -1 into 0.
					pieceDiceVal = 1;
				}
				LocationOnBoard end = path[finalDeltaIndex];
				IBoardObject o = board.getObject(end);
				if (o !=null && o.getType() == BoardedObjectType.PIECE)
				{
					// Landing on another player's piece knocks it out; the end cell may be shared,
					// and landing there also counts as a knock out.
					if (o.getType() == BoardedObjectType.PIECE && (((Piece)o).getPlayer() != p.getPlayer() || finalDeltaIndex == path.length-1)) {
						knockOutMove = true;
					}
				}
				
				// A cell held by the same player's piece blocks the move, except for the end cell.
				if (o == null || o.getType() != BoardedObjectType.PIECE || ((o.getType() == BoardedObjectType.PIECE && ((Piece)o).getPlayer() != p.getPlayer() || finalDeltaIndex == path.length-1)))
				{
						
					if(p.getIndexOnPath() < 0) {
						initialMove = true;						
					}
					else if (finalDeltaIndex == path.length-1) {
						homeMove = true;
						if (p.getIndexOnPath() < path.length - safePathLength) 
							safeMove = true;
					}
					else {
						// Safe means crossing into the safe run; with a path of 57 and a safe
						// length of 5 the run starts at 52, so moving from 50 by 3 to 53 is safe.
						if (p.getIndexOnPath() < path.length - safePathLength && finalDeltaIndex >= path.length - safePathLength) {
							safeMove = true;
						}						
					}
					
					if (possibleMoves == null) possibleMoves = new ArrayList<Move>();
					ArrayList<LocationOnBoard> pathList = new ArrayList<LocationOnBoard>(); 
					// The list holds the start cell plus every stepped cell, value + 1 entries; an
					// entering piece gets an empty list.
					for(int j = 0; j <= value; j++)
						if (p.getIndexOnPath() >= 0) pathList.add(path[p.getIndexOnPath() + j]);
					Move m = new Move(p, p.getCurrentLocation(), end, pieceDiceVal, pathList);
					m.setKnockOutMove(knockOutMove);
					m.setSafe(safeMove);
					m.setInitialMove(initialMove);
					m.setHomeMove(homeMove);
					possibleMoves.add(m);			   
				}
			}			
		}
		if (possibleMoves == null) stats.pausedTimes ++;
		return possibleMoves;
	}

	/**
	 * Only the piece is updated here, not the board; the move value is added to the index, and
	 * reaching the last index counts the piece as finished. Always returns true.
	 */
	public boolean play(IMove move) {
		// method will execute a play (move a piece)
		stats.numOfPlays++;
		
		Piece p = pieces[move.getPieceId()];
		p.setIndexOnPath(p.getIndexOnPath() + move.getMoveValue()); // we know which piece needs to be moved
		p.setCurrentLocation(move.getEnd());  // we know where to place piece 
		
		// check if the piece is finished
		if(p.getIndexOnPath() == path.length-1) stats.numOfFinishedPieces ++;
		
		return true;
	}
	
	public IMove getBestMove()
	{
		if (possibleMoves == null || possibleMoves.size() <= 0) return null; // no moves possible
		
		// Each flag adds 1 to the move's own stored gain, so gain is added to whatever the Move
		// already held. The first strictly higher gain wins; while every gain is still 0 a piece
		// standing on the start cell is preferred, and otherwise the move of the piece furthest
		// along is used.
		int gain = 0;
		int idxOnPath = -1;
		Move furthestMove = null;
		Move bestMove = null;
		for(Move m : possibleMoves)
		{
			if (furthestMove == null) {
				furthestMove = m;
				idxOnPath = m.getPiece().getIndexOnPath();
			}
			else { 
				// find one closest to finish
				if (m.getPiece().getIndexOnPath() > idxOnPath)
				{
					furthestMove = m;
					idxOnPath = m.getPiece().getIndexOnPath();
				}
			}
			
			if (m.isHomeMove()) m.setGain(m.getGain() + 1);
			if (m.isSafe()) m.setGain(m.getGain() + 1);
			if (m.isKnockOutMove()) m.setGain(m.getGain() + 1);
			if (m.isInitialMove()) m.setGain(m.getGain() + 1);
			if (m.getGain()> gain) {
				gain = m.getGain();
				bestMove = m;
			}
			else {
				if (gain == 0 ) {
					if (m.getPiece().getIndexOnPath() == 0) {
					     bestMove = m;	
					}
				}
			}
			
		}
		
		
		if (bestMove == null) bestMove = furthestMove;
		return bestMove;
	}
	
	public boolean isWinner() {
		return stats.numOfFinishedPieces == numOfPieces;
	}
	public PlayerStats getPlayerStats() {
		return stats;
	}
	
	/**
	 * Piece elements are nested inside pieces, so parsePieces can stop at the closing pieces tag.
	 */
	public void toXml(XmlSerializer s)
	{
		//<player>
		//   <id/>
		//   <pieces>
		//      <piece> 
		//      </piece>
		//   </pieces>
		//   <completedPieces/>
		//   <pausedTimes />
		//   <numberOfPlays />
		//</player>
		try {
			s.startTag("", "player");
			
			s.startTag("", "id");
			s.text(""+id);
			s.endTag("", "id");
			
			s.startTag("", "pieces");
			for(Piece p: pieces) p.toXML(s);
			s.endTag("", "pieces");
			s.startTag("", "completedPieces");
			s.text(""+stats.numOfFinishedPieces);
			s.endTag("", "completedPieces");
			s.startTag("", "pausedTimes");
			s.text(""+stats.pausedTimes);
			s.endTag("", "pausedTimes");
			s.startTag("", "numberOfPlays");
			s.text(""+stats.numOfPlays);
			s.endTag("", "numberOfPlays");
			s.endTag("", "player");
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Starts from the parser's current event and stops at the closing player tag; lastTag
	 * remembers the latest opening tag so the following text is assigned to the matching
	 * statistic.
	 */
	public void parsePlayer(XmlPullParser xpp) throws XmlPullParserException, IOException {
		int eventType = xpp.getEventType();
		String lastTag = null;
		do { 
			 if (eventType == XmlPullParser.START_DOCUMENT) {				 
			 } else if (eventType == XmlPullParser.START_TAG) {				
			    lastTag = xpp.getName();
			    if ("pieces".equalsIgnoreCase(lastTag)) {
			    	// parsePieces consumes events up to the closing pieces tag, so this loop
			    	// resumes after it.
			    	parsePieces(xpp);
			    }
			    
			  } else if (eventType == XmlPullParser.END_TAG) {
				String tag = xpp.getName();
			    if ("player".equalsIgnoreCase(tag)) return;
			    
			  } else if (eventType == XmlPullParser.TEXT) {
				  if ("completedPieces".equalsIgnoreCase(lastTag)) 
					  stats.numOfFinishedPieces = Integer.parseInt(xpp.getText());
				  else if ("numberOfPlays".equalsIgnoreCase(lastTag))
					  stats.numOfPlays = Integer.parseInt(xpp.getText());
				  else if ("pausedTimes".equalsIgnoreCase(lastTag))
					  stats.pausedTimes = Integer.parseInt(xpp.getText());
				  
			  }
			 
			 eventType = xpp.next();			  
		 } while (eventType != XmlPullParser.END_DOCUMENT);		
	}
	
	private void parsePieces(XmlPullParser xpp) throws XmlPullParserException, IOException {
		int eventType = xpp.getEventType();
		String lastTag = null;
		do { 
			 if (eventType == XmlPullParser.START_DOCUMENT) {				 
			 } else if (eventType == XmlPullParser.START_TAG) {				
			    lastTag = xpp.getName();
			    					    
			  } else if (eventType == XmlPullParser.END_TAG) {
				String tag = xpp.getName();
			    if ("pieces".equalsIgnoreCase(tag)) return;
			    
			  } else if (eventType == XmlPullParser.TEXT) {
				  if ("id".equalsIgnoreCase(lastTag))
				  {
					  String pieceId = xpp.getText();
					  // The id text picks the piece by array index; an id outside 0 to 3 throws,
					  // and the parser is handed on mid element for parsePiece to finish.
					  Piece p = pieces[Integer.parseInt(pieceId)];
					  parsePiece(xpp, p);
					  
				  }
				  
			  }
			 
			 eventType = xpp.next();			  
		 } while (eventType != XmlPullParser.END_DOCUMENT);		
	}
	
	private void parsePiece(XmlPullParser xpp, Piece p) throws XmlPullParserException, IOException {
		int eventType = xpp.getEventType();		
		String lastTag = null;
		int x = -1;
		int y = -1;
		int locationOnPath = -1;
		do { 
			 if (eventType == XmlPullParser.START_DOCUMENT) {				 
			 } else if (eventType == XmlPullParser.START_TAG) {				
			    lastTag = xpp.getName();
			    					    
			  } else if (eventType == XmlPullParser.END_TAG) {
				String tag = xpp.getName();
			    if ("piece".equalsIgnoreCase(tag)) {
			    	// Only a piece with a cell and an index of at least 0 is placed on the board;
			    	// a piece saved off the board keeps its starting state.
			    	if (x >=0 && y>=0 && locationOnPath>=0) {
			    		LocationOnBoard loc = new LocationOnBoard(x, y);
			    		p.setCurrentLocation(loc);
			    		p.setIndexOnPath(locationOnPath);
			    		board.putObject(p, loc);
			    	}
			    	return;
			    }
			    
			  } else if (eventType == XmlPullParser.TEXT) {
				  if ("x".equalsIgnoreCase(lastTag))
				  {
					  x = Integer.parseInt(xpp.getText());
				  }
				 
				  else if ("y".equalsIgnoreCase(lastTag))
				  {
					  y = Integer.parseInt(xpp.getText());
				  }
				  
				  else if ("locationOnPath".equalsIgnoreCase(lastTag))
				  {
					  locationOnPath = Integer.parseInt(xpp.getText());
				  }
				  
			  }
			 
			 eventType = xpp.next();			  
		 } while (eventType != XmlPullParser.END_DOCUMENT);		
	}
	
	public Piece[] getPieces()
	{
		return pieces;
	}
	
}
