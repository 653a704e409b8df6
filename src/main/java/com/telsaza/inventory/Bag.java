/*
 * Holder with one public slot per item kind, each starting as null.
 */
package com.telsaza.inventory;

public final class Bag
{
	public Tool tools = null;

	public Weapon weapons = null;

	public Rope ropes = null;

	public Stack stacks = null;

	public Supply supplies = null;

}
