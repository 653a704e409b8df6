/*
 * Contract for items that expose a display name and a description text.
 */
package com.telsaza.inventory;

public interface Describable {
	
	String getName();
	
	String getDescription();
	
}
