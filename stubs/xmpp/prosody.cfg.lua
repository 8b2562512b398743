-- Stands in for the app's Openfire server: Prosody on 127.0.0.1:5222, domain "localhost", in-band registration, STARTTLS required
-- (self-signed certificate for localhost and 127.0.0.1: localhost.crt/.key; truststore.p12, password changeit, for the tests).
-- Start (as .ci/run does): PROSODY_DIR=<writable dir> prosody -F --config stubs/xmpp/prosody.cfg.lua &
run_as_root = true
pidfile = ENV_PROSODY_DIR .. "/prosody.pid"
data_path = ENV_PROSODY_DIR
certificates = ENV_PROSODY_DIR
ssl = { certificate = "localhost.crt", key = "localhost.key" }
log = { info = ENV_PROSODY_DIR .. "/prosody.log" }
modules_enabled = { "roster", "saslauth", "disco", "ping", "register", "posix", "tls" }
modules_disabled = { "s2s" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
allow_registration = true
c2s_require_encryption = true
VirtualHost "localhost"
