/*
 * Stand-in for UMeng social's SocializeException: why a sign-in failed. The stand-in sign-in never fails.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
