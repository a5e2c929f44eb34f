// Stand-in for the Baidu Map SDK's MapPoi (a point of interest the map was clicked on); the stand-in map has none.
package com.baidu.mapapi.map;

public class MapPoi {
}
