-- Chat server for the app: stands in for the app's own XMPP server, which can't be had.
-- prosody from Debian's packages, domain "mimi", plain c2s on 127.0.0.1:5222, user names are the
-- backend's user ids and passwords the MD5 passwords it stores (the backend replacement,
-- stubs/java/backend/Chat, creates them). mod_mimi_relay (beside this file) does what the
-- app's server did on the relay. Started by start.sh.

daemonize = false
pidfile = "/tmp/mimi-prosody/prosody.pid"
-- made by start.sh, owned by the prosody user
data_path = "/tmp/mimi-prosody/data"
certificates = "/tmp/mimi-prosody"
-- start.sh gives the folder of this file (and of mod_mimi_relay.lua)
plugin_paths = { ENV_MIMI_PROSODY_DIR }

modules_enabled = {
	"roster";
	"saslauth";
	"disco";
	"ping";
	"mimi_relay";
}
modules_disabled = { "s2s" }

c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"

log = { info = "*console" }

VirtualHost "mimi"
