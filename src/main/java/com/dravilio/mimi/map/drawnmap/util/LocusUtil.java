/*
 * Turns pairs of points into a heading angle in degrees and into an on-screen pixel distance. The
 * three getRotate overloads share one quadrant table. In it, x is the change in longitude and y is
 * a difference oriented so that positive y means the second point lies in the 180-degree
 * direction. Each branch maps the pair into (-180, 180], with 0 pointing toward negative y and 90
 * toward positive x. The two getDistance overloads parse integer pixel positions from strings and
 * return their Euclidean distance, and every method is static with no shared state.
 */
package com.dravilio.mimi.map.drawnmap.util;

import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.mimi.map.drawnmap.bean.LocationBean;
import com.dravilio.mimi.map.drawnmap.locus.LocationItem;
import com.dravilio.mimi.map.drawnmap.mapview.MapConfigs;

public class LocusUtil {
	
	/**
	 * 根据两个坐标点计算当前的方向
	 * @param locationItem
	 * @param nextLocationItem
	 * @return 当前方向的角度值
	 */
	public static double getRotate(LocationItem locationItem,LocationItem nextLocationItem) {
		// Stays 0 when both points coincide, since x == 0 and y == 0 falls into the else of the x
		// == 0 branch.
		double rotate = 0.0;
		final double coefficient = 180 / Math.PI; // 弧度与度数之间的系数
		final double offset = 90;                 // 偏移角度
		double x =FDDataUtils.getDouble(nextLocationItem.getLon())-FDDataUtils.getDouble(locationItem.getLon());
		// Current minus next, so moving toward lower latitude gives positive y and a result in the
		// 90..180 or -180..-90 range.
		double y =FDDataUtils.getDouble(locationItem.getLat())-FDDataUtils.getDouble(nextLocationItem.getLat());
		if (x > 0 && y >0) {
			// Example: current (lon 0, lat 0) and next (lon 1, lat -1) give x = 1 and y = 1, so
			// the result is 90 + 45 = 135.
			rotate = offset + coefficient * Math.atan((y) / x);
		} else if (x > 0 && y < 0) {
			rotate = coefficient * Math.atan((x) / Math.abs(y));
		} else if (x < 0 && y > 0) {
			rotate = -offset - coefficient * Math.atan((y) / Math.abs(x));
		} else if (x < 0 && y < 0) {
			// Here y / x is positive, so the result lies in (-90, 0); x = -1, y = -1 gives -90 +
			// 45 = -45.
			rotate = -offset + coefficient * Math.atan((y) / x);
		} else if (x == 0) {
			if (y > 0) {
				rotate = 180;
			} else {
				rotate = 0;
			}
		} else if (y == 0) {
			if (x > 0) {
				rotate = 90;
			} else {
				rotate = -90;
			}
		}
		return rotate;
    }
	
	
	 /**
     * 根据两个坐标点计算当前的方向
     * @param locationbean
     * @param nextLocationBean
     * @param mapConfigs
     * @return 当前方向的角度值
     */
	 @Deprecated
    	public static double getRotate(LocationBean locationbean,LocationBean nextLocationBean,MapConfigs mapConfigs) {
        double rotate = 0.0;
        final double coefficient = 180 / Math.PI; // 弧度与度数之间的系数
        final double offset = 90;                 // 偏移角度
        // Unlike the other overloads, both axes pass through mapConfigs and y is next minus
        // current, so positive y follows the mapped coordinate's direction rather than falling
        // latitude.
        double x =mapConfigs.getOffsetX( FDDataUtils.getDouble(nextLocationBean.getLon()))-mapConfigs.getOffsetX( FDDataUtils.getDouble(locationbean.getLon()));
        double y =mapConfigs.getOffsetY( FDDataUtils.getDouble(nextLocationBean.getLat()))-mapConfigs.getOffsetY( FDDataUtils.getDouble(locationbean.getLat()));
        if (x > 0 && y >0) {
            rotate = offset + coefficient * Math.atan((y) / x);
        } else if (x > 0 && y < 0) {
            rotate = coefficient * Math.atan((x) / Math.abs(y));
        } else if (x < 0 && y > 0) {
            rotate = -offset - coefficient * Math.atan((y) / Math.abs(x));
        } else if (x < 0 && y < 0) {
            rotate = -offset + coefficient * Math.atan((y) / x);
        } else if (x == 0) {
            if (y > 0) {
                rotate = 180;
            } else {
                rotate = 0;
            }
        } else if (y == 0) {
            if (x > 0) {
                rotate = 90;
            } else {
                rotate = -90;
            }
        }
        return rotate;
    }

    /**
     * Uses the same table as the LocationItem overload, reading lon and lat from LocationBean
     * values without any mapConfigs mapping.
     */
    public static double getRotate(LocationBean locationbean,LocationBean nextLocationBean) {
        double rotate = 0.0;
        final double coefficient = 180 / Math.PI; // 弧度与度数之间的系数
        final double offset = 90;                 // 偏移角度
        double x =FDDataUtils.getDouble(nextLocationBean.getLon())-FDDataUtils.getDouble(locationbean.getLon());
        double y =FDDataUtils.getDouble(locationbean.getLat())-FDDataUtils.getDouble(nextLocationBean.getLat());
        if (x > 0 && y >0) {
            rotate = offset + coefficient * Math.atan((y) / x);
        } else if (x > 0 && y < 0) {
            rotate = coefficient * Math.atan((x) / Math.abs(y));
        } else if (x < 0 && y > 0) {
            rotate = -offset - coefficient * Math.atan((y) / Math.abs(x));
        } else if (x < 0 && y < 0) {
            rotate = -offset + coefficient * Math.atan((y) / x);
        } else if (x == 0) {
            if (y > 0) {
                rotate = 180;
            } else {
                rotate = 0;
            }
        } else if (y == 0) {
            if (x > 0) {
                rotate = 90;
            } else {
                rotate = -90;
            }
        }
        return rotate;
    }
    
    /**
     * 计算地点在屏幕上像素距离
     * @param x
     * @param y
     * @param next_x
     * @param next_y
     * @param halfLocusWidth 当前图标宽度的一半
     * @param halfLocusHeight 当前图标高度的一半
     * @return 距离
     */
    public static double getDistance(String x,String y,String next_x,String next_y,int halfLocusWidth,int halfLocusHeight){
    	// Integer.parseInt throws NumberFormatException for any text that is not a plain integer,
    	// including null.
    	int locusCenterX=Integer.parseInt(x)+halfLocusWidth;
    	int locusCenterY=Integer.parseInt(y)+halfLocusHeight;
    	int nextLocusCenterX=(Integer.parseInt(next_x)+halfLocusWidth);
    	int nextlocusCenterY=(Integer.parseInt(next_y)+halfLocusHeight);
    	// The half sizes are added to both points, so they cancel here and the distance depends
    	// only on the raw positions; (0,0) to (3,4) gives 5 whatever the icon size.
    	int xDistance=locusCenterX-nextLocusCenterX;
    	int yDistance=locusCenterY-nextlocusCenterY;
    	return Math.sqrt(xDistance*xDistance+yDistance*yDistance);
    }
    
    
    /**
     * 计算地点在屏幕上像素距离
     * @param locationItem
     * @param nextLocationItem
     * @param halfLocusWidth 当前图标宽度的一半
     * @param halfLocusHeight 当前图标高度的一半
     * @return 距离
     */
    public static double getDistance(LocationItem locationItem,LocationItem nextLocationItem,int halfLocusWidth,int halfLocusHeight){
    	// Same computation as the string overload, taking the positions from getX and getY of each
    	// item.
    	int locusCenterX=Integer.parseInt(locationItem.getX())+halfLocusWidth;
    	int locusCenterY=Integer.parseInt(locationItem.getY())+halfLocusHeight;
    	int nextLocusCenterX=(Integer.parseInt(nextLocationItem.getX())+halfLocusWidth);
    	int nextlocusCenterY=(Integer.parseInt(nextLocationItem.getY())+halfLocusHeight);
    	int xDistance=locusCenterX-nextLocusCenterX;
    	int yDistance=locusCenterY-nextlocusCenterY;
    	return Math.sqrt(xDistance*xDistance+yDistance*yDistance);
    }

}
