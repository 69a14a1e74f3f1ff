/*
 * Contract for log records: a name and their upload address.
 */
package com.game.mds.controller;

public interface Gameinfo {

	public String getName();
	
	public String getURI();

	
}
