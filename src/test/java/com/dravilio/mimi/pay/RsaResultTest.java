package com.dravilio.mimi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/**
 * PayUtil signs the order with Rsa and reads AliPay's answer with Result: only status 9000 is a
 * paid order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RsaResultTest {

	@Test
	public void signsOrderSoThePublicKeyVerifiesIt() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keyPair = generator.generateKeyPair();
		String privateKey = Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.DEFAULT);
		String order = "partner=\"p\"&out_trade_no=\"42\"&subject=\"门票\"&total_fee=\"0.01\"";

		String sign = Rsa.sign(order, privateKey);

		Signature verifier = Signature.getInstance("SHA1WithRSA");
		verifier.initVerify(keyPair.getPublic());
		verifier.update(order.getBytes("UTF-8"));
		assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));
		// the shipped key is a placeholder: the order goes out unsigned and AliPay refuses it
		assertEquals("", Rsa.sign(order, PayUtil.PRIVATE));
	}

	@Test
	public void onlyStatus9000IsPaid() {
		assertTrue(new Result("resultStatus={9000};memo={};result={success=\"true\"}").isSuccess());
		assertFalse(new Result("resultStatus={6001};memo={用户中途取消};result={}").isSuccess());
		assertFalse(new Result("resultStatus={4000};memo={订单支付失败};result={}").isSuccess());
		assertFalse(new Result(null).isSuccess());
	}
}
