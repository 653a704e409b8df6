/*
 * Single-method interface that receives one Object value and returns nothing.
 */
package com.telsaza.callback;

public interface ObjectCallback
{
	void accept(Object value);
}
