/*
 * Fixed set of game stage constants; their ordinals follow declaration order.
 */
package com.telsaza.fishing;

public enum Stage
{
	ZABROS,DOSTAT,PODSECHKA,VYVAGIVANIE, DEFOULT;
}
