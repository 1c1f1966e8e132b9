/*
 * Stand-in for UMeng social's SocializeEntity: the shared item a service shares about; the app only
 * passes it on.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
