/*
 * Contract for anything placed on the board: a type plus a settable location.
 */
package com.zensator.games.boardgames.ludo.gamelogic;

public interface IBoardObject{
	
	public BoardedObjectType getType();
	public void setCurrentLocation(LocationOnBoard currentLocation);
	public LocationOnBoard getCurrentLocation();
}
