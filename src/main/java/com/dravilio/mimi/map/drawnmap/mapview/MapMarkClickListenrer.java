/*
 * Callback that MapView calls with a mark tapped on touch release.
 */
package com.dravilio.mimi.map.drawnmap.mapview;

public interface MapMarkClickListenrer {

	public void MapMarkClick(MapMark mapMark);

}
