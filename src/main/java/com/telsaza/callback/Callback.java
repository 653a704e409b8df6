/*
 * Action interface whose single run method takes nothing and returns nothing.
 */
package com.telsaza.callback;

public interface Callback
{
	void run();
}
