/*
 * Tackle modes. GenFishTask adds a depth to its command only for DONKA and POPL.
 */
package com.telsaza.fishing;

public enum Mode
{
	 POPL, DONKA, BLESNA, NOTHING;
}
