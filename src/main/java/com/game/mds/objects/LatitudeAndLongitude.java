/*
 * Plain holder for a coordinate pair kept as text strings.
 */
package com.game.mds.objects;

public class LatitudeAndLongitude {
	public String latitude;//纬度
	public String longitude;//经度
}
