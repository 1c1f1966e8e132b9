-- Stand-in for what the app's own chat server did on the relay (a prosody module, loaded by
-- prosody.cfg.lua beside it):
-- * every chat message it relays gets a new, unique, non-empty msg_id in its JSON body: the app
--   drops a message whose msg_id is empty (it stores its own sent messages with "") or already
--   stored, and answers each one with a receipt;
-- * the receipts the app sends to 6@mimi ({"type":"callback","msg_id":"..."}) are swallowed.

local json = require "util.json";
local uuid = require "util.uuid";
local jid_split = require "util.jid".split;

local receipt_user = module:get_option_string("mimi_receipt_user", "6");

local function relay(event)
	local stanza = event.stanza;
	local node = jid_split(stanza.attr.to);
	if node == receipt_user then
		module:log("debug", "Receipt from %s swallowed: %s", stanza.attr.from, stanza:get_child_text("body"));
		return true;
	end
	local body = stanza:get_child("body");
	if not body then
		return;
	end
	local data = json.decode(body:get_text() or "");
	if type(data) ~= "table" then
		return;
	end
	data.msg_id = uuid.generate();
	for i = #body, 2, -1 do
		body[i] = nil;
	end
	body[1] = json.encode(data);
	module:log("debug", "Relaying %s -> %s with msg_id %s", stanza.attr.from, stanza.attr.to, data.msg_id);
end

module:hook("pre-message/bare", relay, 10);
module:hook("pre-message/full", relay, 10);
