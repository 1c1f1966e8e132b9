/*
 * Stand-in for UMeng social's SocializeEntity: the shared item a service shares about.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

	public final String mDescriptor;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}
}
