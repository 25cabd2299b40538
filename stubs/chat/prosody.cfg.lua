-- Chat host for runs and tests: Debian's prosody on 127.0.0.1, plain TCP 5222, domain
-- "localhost" with group chat (XEP-0045) at "conference.localhost". prosody.sh fills in the paths.
run_as_root = true
daemonize = true
pidfile = "@RUN@/prosody.pid"
data_path = "@RUN@/data"
certificates = "@RUN@/data"
log = { info = "@RUN@/prosody.log"; error = "@RUN@/prosody.err" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
http_ports = { }
https_ports = { }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
modules_enabled = {
    "roster"; "saslauth"; "disco"; "presence"; "message"; "iq"; "ping"; "time"; "version";
    "offline"; "blocklist"; "vcard_legacy"; "private"; "pep";
}
modules_disabled = { "s2s"; "tls" }
VirtualHost "localhost"
Component "conference.localhost" "muc"
    restrict_room_creation = false
    muc_room_default_persistent = true
