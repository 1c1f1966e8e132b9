/*
 * Declares an empty utility class with no members.
 */
package com.dravilio.mimi.util;

public class ImageViewUtil {
}
