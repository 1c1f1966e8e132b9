/*
 * Part of the stand-in for the app's backend server (mimiApp): its side of the chat server that
 * stands in for the app's own (prosody, stubs/prosody).
 * - Accounts: each user's account, user name = user_id, password = the MD5 password the backend
 *   stores, domain mimi, made with
 *   "prosodyctl --config <mimi.prosody.config> register <user_id> mimi <password>", which makes
 *   the account or sets its password.
 * - Pushes: as the system user 3 (its password made at each start), it tells a user over chat who
 *   liked or commented on their post or track, or mentioned them in one (alt_who_photo,
 *   alt_who_locus).
 * Without prosody it logs and goes on.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

import com.alibaba.fastjson.JSONObject;

public class Chat {

	static final String DOMAIN = "mimi";
	/** The system user the pushes come from. */
	static final String SYSTEM_USER = "3";

	private final String config = new File(System.getProperty("mimi.prosody.config",
			"stubs/prosody/prosody.cfg.lua")).getAbsolutePath();
	private final String systemPassword = UUID.randomUUID().toString().replace("-", "");
	private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "backend chat pushes");
			thread.setDaemon(true);
			return thread;
		}
	});
	private XMPPConnection connection;

	/** Makes the account, or gives it that password. */
	boolean register(String userId, String password) {
		if (password == null || password.isEmpty()) {
			return false;
		}
		try {
			Process process = new ProcessBuilder("prosodyctl", "--config", config, "register", userId, DOMAIN, password)
					.redirectErrorStream(true).start();
			process.getOutputStream().close();
			if (!process.waitFor(20, TimeUnit.SECONDS)) {
				process.destroy();
				Backend.log("chat account " + userId + ": prosodyctl did not finish");
				return false;
			}
			String output = new String(Req.readAll(process.getInputStream()), StandardCharsets.UTF_8).trim();
			if (process.exitValue() == 0) {
				Backend.log("chat account " + userId + "@" + DOMAIN + " ready");
				return true;
			}
			Backend.log("chat account " + userId + " not made: " + output);
		} catch (IOException e) {
			Backend.log("no chat server here (" + e.getMessage() + "); chat account " + userId + " not made");
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return false;
	}

	/**
	 * Sends a chat message body (a MessageLog's JSON, the way the app sends them) from the
	 * system user to a user, in the background.
	 */
	void push(final String toUserId, final JSONObject body) {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Message message = new Message();
					message.setTo(toUserId + "@" + DOMAIN + "/Smack");
					message.setBody(body.toJSONString());
					systemConnection().sendPacket(message);
					Backend.log("pushed to " + toUserId + ": " + body.toJSONString());
				} catch (Exception e) {
					Backend.log("push to " + toUserId + " not sent: " + e.getMessage());
				}
			}
		});
	}

	private XMPPConnection systemConnection() throws Exception {
		if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
			return connection;
		}
		if (connection == null && !register(SYSTEM_USER, systemPassword)) {
			throw new IOException("no system account");
		}
		ConnectionConfiguration configuration = new ConnectionConfiguration("127.0.0.1", 5222, DOMAIN);
		configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		SASLAuthentication.supportSASLMechanism("PLAIN", 0);
		XMPPConnection next = new XMPPConnection(configuration);
		next.connect();
		next.login(SYSTEM_USER, systemPassword, "Smack");
		connection = next;
		return connection;
	}
}
