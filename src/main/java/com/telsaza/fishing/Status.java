/*
 * Fixed set of status constants; their ordinals follow declaration order.
 */
package com.telsaza.fishing;

public enum Status
{
	 DEFOULT,WAIT,POKL,VYVOD, NOTHING, PREDVYVOD
}
