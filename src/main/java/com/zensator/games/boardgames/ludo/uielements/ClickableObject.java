/*
 * Contract for board items that can be clicked, enabled and hit-tested.
 */
package com.zensator.games.boardgames.ludo.uielements;

import android.graphics.Rect;

public interface ClickableObject {
	public void onClick();
	public boolean isEnabled();
	public Rect getCollisionRect();
}
