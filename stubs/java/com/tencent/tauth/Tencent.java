/*
 * Stand-in for the QQ SDK's Tencent entry class; the app only names the type.
 */
package com.tencent.tauth;

public class Tencent {
}
