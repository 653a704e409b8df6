package com.telsaza.main;

/**
 * Data attached to a map point button; equality is by identity because equals is not overridden.
 */
final class MapButtonTag
{
	final Map owner;
	public int type;
	public String code;//id точки перехода
	public String title;
	public MapButtonTag(Map owner,String code,String title,int type){
		this.owner=owner;
		this.code=code;
		this.title=title;
		this.type=type;
	}	
}
