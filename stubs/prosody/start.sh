#!/bin/sh
# Starts the chat server that stands in for the app's own: prosody with prosody.cfg.lua and
# mod_mimi_relay.lua beside this script, in the foreground (put it in the background with "&"),
# with a fresh data folder owned by the prosody user. Accounts are made by the backend
# replacement (stubs/java/backend/Chat).
cd "$(dirname "$0")" || exit 1
export MIMI_PROSODY_DIR="$PWD"
rm -rf /tmp/mimi-prosody
mkdir -p /tmp/mimi-prosody/data
if [ "$(id -u)" = 0 ]; then
	chown -R prosody:prosody /tmp/mimi-prosody
	exec runuser -u prosody -- prosody --config "$PWD/prosody.cfg.lua"
fi
exec prosody --config "$PWD/prosody.cfg.lua"
