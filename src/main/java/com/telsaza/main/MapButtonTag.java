/*
 * Data held as a map button's tag: its owning Map, destination code, folder and required rank.
 */
package com.telsaza.main;

final class MapButtonTag
{
	final Map owner;
	public int requiredRank;
	public String code;//id точки перехода
	public String folder;
	public MapButtonTag(Map owner,String code,String folder,int requiredRank){
		this.owner=owner;
		this.code=code;
		this.folder=folder;
		this.requiredRank=requiredRank;
	}	
}
