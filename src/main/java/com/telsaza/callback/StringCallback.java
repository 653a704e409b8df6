/*
 * Single-method interface that receives one String value and returns nothing.
 */
package com.telsaza.callback;

public interface StringCallback
{
	void accept(String value);
}
