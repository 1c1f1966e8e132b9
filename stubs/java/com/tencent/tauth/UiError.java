/*
 * Stand-in for the QQ SDK's UiError: why a QQ call failed.
 */
package com.tencent.tauth;

public class UiError {

	public String errorDetail;
}
