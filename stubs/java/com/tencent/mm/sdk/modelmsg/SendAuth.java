/*
 * Stand-in for the WeChat SDK's SendAuth: WeChat sign-in. Only its answer (Resp, with the
 * authorization code) is named by the app.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	private SendAuth() {
	}

	public static class Resp extends BaseResp {

		public String code;

		@Override
		public int getType() {
			return 1;
		}
	}
}
