/*
 * Part of the stand-in for the app's backend server (mimiApp): makes each user's account on the
 * chat server that stands in for the app's own (prosody, stubs/prosody): user name = user_id,
 * password = the MD5 password the backend stores, domain mimi. It runs
 * "prosodyctl --config <mimi.prosody.config> register <user_id> mimi <password>", which makes the
 * account or sets its password. Without prosody it logs and goes on.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

public class ChatAccounts {

	private final String config = new File(System.getProperty("mimi.prosody.config",
			"stubs/prosody/prosody.cfg.lua")).getAbsolutePath();

	/** Makes the account, or gives it that password. */
	void register(String userId, String password) {
		if (password == null || password.isEmpty()) {
			return;
		}
		try {
			Process process = new ProcessBuilder("prosodyctl", "--config", config, "register", userId, "mimi", password)
					.redirectErrorStream(true).start();
			process.getOutputStream().close();
			if (!process.waitFor(20, TimeUnit.SECONDS)) {
				process.destroy();
				Backend.log("chat account " + userId + ": prosodyctl did not finish");
				return;
			}
			String output = new String(Req.readAll(process.getInputStream()), StandardCharsets.UTF_8).trim();
			if (process.exitValue() == 0) {
				Backend.log("chat account " + userId + "@mimi ready");
			} else {
				Backend.log("chat account " + userId + " not made: " + output);
			}
		} catch (IOException e) {
			Backend.log("no chat server here (" + e.getMessage() + "); chat account " + userId + " not made");
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
