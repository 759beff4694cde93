/*
 * Holds one game piece: its id, the owning Player, its board cell and its index on that player's
 * path, where -1 means it has not entered the path yet. Player updates index and location as moves
 * are played and writes pieces out through toXML.
 */
package com.zensator.games.boardgames.ludo.gamelogic;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class Piece implements IBoardObject {
	private int id;
	private Player player;
	private LocationOnBoard currentLocation;
	private int indexOnPath;
	
	
	public int getIndexOnPath() {
		return indexOnPath;
	}
	public void setIndexOnPath(int indexOnPath) {
		this.indexOnPath = indexOnPath;
	}
	
	private static final String xmlName = "piece";
	
	public Piece(int id, Player player) {
		this.id = id;
		this.player = player;
		currentLocation = null;
		// A new piece starts off the board with no location, which getPossibleMoves reads as
		// waiting for a six.
		indexOnPath = -1;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Player getPlayer() {
		return player;
	}
	public void setPlayer(Player player) {
		this.player = player;
	}
	
	@Override
	public LocationOnBoard getCurrentLocation() {		
		return currentLocation;
	}
	
	@Override
	public void setCurrentLocation(LocationOnBoard location) {
		this.currentLocation = location;		
	}
	@Override
	public BoardedObjectType getType() {		
		return BoardedObjectType.PIECE;
	}
	
	public void toXML(XmlSerializer s)
	{
		//<piece>
		//  <id></>
		//  <playerId></>
		//  location written by LocationOnBoard.toXml
		//  <locationOnPath></>
		//</piece>
		try {
			// Optional parts are skipped, not written empty, and serializer exceptions are only
			// printed, so a failure can leave the element half written.
			s.startTag("", "piece");
			s.startTag("", "id");
			s.text(""+id);
			s.endTag("", "id");
			if (player != null) {
				s.startTag("", "playerId");
				s.text(""+player.getId());
				s.endTag("", "playerId");
			}
			if (currentLocation !=null )
				currentLocation.toXml(s);
			s.startTag("", "locationOnPath");
			s.text(""+indexOnPath);
			s.endTag("", "locationOnPath");
			
			s.endTag("", "piece");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
