/*
 * Declares the same three members as IBoardObject: an object type and a get/set pair for its
 * location.
 */
package com.zensator.games.boardgames.ludo.gamelogic;

/**
 * The object can be board-ed!
 *
 */
public interface IBordedObject {
	
	public BoardedObjectType getType();
	public void setCurrentLocation(LocationOnBoard currentLocation);
	public LocationOnBoard getCurrentLocation();
}
