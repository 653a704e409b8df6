/*
 * Holds two untyped values in public, freely settable fields.
 */
package com.telsaza.util;

public final class Pair{
    public Object first, second;

    public Pair( ){
	  super( );
    }

    public Pair( Object first, Object second ){
	  super( );
	  this.first = first;
	  this.second = second;
    }
}
