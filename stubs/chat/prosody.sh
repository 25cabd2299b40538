#!/usr/bin/env bash
# Chat host for runs and tests: installs Debian's prosody if missing, starts it on 127.0.0.1:5222 with
# stubs/chat/prosody.cfg.lua (domain "localhost", groups at "conference.localhost") and registers the given users,
# each with its user id as password (the app logs in to chat with the user id as chat password).
# usage: prosody.sh [start] USERID...   |   prosody.sh stop
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
RUN=${PROSODY_RUN:-/tmp/chat-prosody}
cfg=$RUN/prosody.cfg.lua
if [ "${1:-}" = stop ]; then
  [ -f "$RUN/prosody.pid" ] && kill "$(cat "$RUN/prosody.pid")" 2>/dev/null || true
  exit 0
fi
[ "${1:-}" = start ] && shift
if ! command -v prosody >/dev/null; then
  apt-get install -y --no-install-recommends prosody >/dev/null 2>&1 || { apt-get update >/dev/null && apt-get install -y --no-install-recommends prosody >/dev/null; }
fi
mkdir -p "$RUN/data"
sed "s#@RUN@#$RUN#g" "$here/prosody.cfg.lua" > "$cfg"
up() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
if ! up; then
  prosody --config "$cfg" >/dev/null 2>&1 || true
  for _ in $(seq 1 50); do up && break; sleep 0.2; done
  up || { echo "prosody did not start; see $RUN/prosody.err" >&2; exit 1; }
fi
for user in "$@"; do
  prosodyctl --config "$cfg" register "$user" localhost "$user" >/dev/null
done
echo "prosody on 127.0.0.1:5222 (domain localhost), users: $*"
