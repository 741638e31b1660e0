-- Prosody for the courier on this machine: loopback only, plain c2s, in-band registration.
-- Start: prosody --config prosody/prosody.cfg.lua -D   (.ci/run does this; data and log under /tmp/vault-prosody)
pidfile = "/tmp/vault-prosody/prosody.pid"
data_path = "/tmp/vault-prosody/data"
log = { info = "/tmp/vault-prosody/prosody.log" }
certificates = "/tmp/vault-prosody"
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
modules_enabled = { "roster", "saslauth", "disco", "register", "offline", "ping", "posix" }
modules_disabled = { "s2s", "tls" }

VirtualHost "localhost"
