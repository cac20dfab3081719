#!/usr/bin/env bash
# SMB server for the app's SMB jobs: Debian's samba (a real server, not a stand-in), on loopback.
#   bash stubs/samba/start.sh [WORKDIR]      (WORKDIR defaults to target/samba under the checkout)
# Installs nothing (the caller installs the Debian package `samba`); must run as root, since the
# app's jcifs 1.3.17 always dials port 445 (a URL without a port: 445, then 139) and the server
# needs a unix user behind its samba user.
# Writes WORKDIR/smb.conf: smbd listens on 127.0.0.1:445 only, speaks SMB1 (NT1, the only dialect
# jcifs 1.3 has) and takes NTLMv2 or NTLMv1 logins; its passdb, locks, state, cache, pid and log
# live under WORKDIR (only the RPC helpers that smbd starts for share lists write their start lines
# to the package's /var/log/samba). Share `share` = WORKDIR/share, filled with a few test files (made here) and
# subfolders; user SMB_USER / SMB_PASSWORD (default smbuser / smbpass), created if missing.
# Idempotent: an smbd already running on this config is left running. Stop: stubs/samba/stop.sh.
set -euo pipefail

root=$(cd "$(dirname "$0")/../.." && pwd)
work=${1:-$root/target/samba}
mkdir -p "$work"
work=$(cd "$work" && pwd)
user=${SMB_USER:-smbuser}
pass=${SMB_PASSWORD:-smbpass}
conf=$work/smb.conf
port=445

smbd=$(command -v smbd || true)
[ -n "$smbd" ] || smbd=/usr/sbin/smbd
if [ ! -x "$smbd" ] || ! command -v smbpasswd >/dev/null; then
	echo "smbd/smbpasswd not found: install the Debian package samba (apt-get install -y samba)" >&2
	exit 1
fi
if [ "$(id -u)" != 0 ]; then
	echo "start.sh must run as root (port 445, unix user for the share)" >&2
	exit 1
fi

mkdir -p "$work"/{private,lock,state,cache,run,run/ncalrpc,log,bind-dns,share}
chmod 700 "$work/private"

# The config is written to a temporary file first, so a running smbd on the same config is kept.
new=$(mktemp "$work/smb.conf.XXXXXX")
trap 'rm -f "$new"' EXIT
cat >"$new" <<EOF
# Written by stubs/samba/start.sh: SMB1 server on loopback for the app's SMB jobs.
[global]
	netbios name = LOOPSMB
	workgroup = WORKGROUP
	server string = SMB test share
	server role = standalone server
	interfaces = 127.0.0.1/8
	bind interfaces only = yes
	smb ports = $port
	disable netbios = yes
	# jcifs 1.3.17 speaks SMB1 only (NT LM 0.12). It answers with NTLMv2 by default
	# (jcifs.smb.lmCompatibility=3); ntlm auth = yes also takes its NTLMv1 (lmCompatibility 0-2).
	server min protocol = NT1
	ntlm auth = yes
	map to guest = never
	host msdfs = no
	passdb backend = tdbsam:$work/private/passdb.tdb
	private dir = $work/private
	binddns dir = $work/bind-dns
	lock directory = $work/lock
	state directory = $work/state
	cache directory = $work/cache
	pid directory = $work/run
	ncalrpc dir = $work/run/ncalrpc
	usershare path =
	logging = file
	log file = $work/log/smbd.log
	log level = 1
	max log size = 1000
	load printers = no
	printing = bsd
	printcap name = /dev/null
	disable spoolss = yes
	dns proxy = no

[share]
	comment = Test files
	path = $work/share
	browseable = yes
	read only = no
	guest ok = no
	valid users = $user
	create mask = 0644
	directory mask = 0755
EOF

# The unix user behind the samba user (no home, no shell) and its samba password.
if ! id "$user" >/dev/null 2>&1; then
	useradd -M -s /usr/sbin/nologin "$user"
fi

# Test files, made here (rewritten on each start; files added through SMB are left alone).
s=$work/share
mkdir -p "$s/docs" "$s/photos" "$s/music" "$s/docs/old"
printf 'Hello from the SMB test share.\n' >"$s/hello.txt"
cat >"$s/readme.txt" <<'EOF'
This share is served by samba on 127.0.0.1 for the app's SMB jobs.
Folders: docs (text files, with a folder old inside), photos (a PNG image), music (a WAV tone).
big.bin holds 300000 bytes (byte i = i mod 251) for downloads in many pieces.
EOF
printf 'Notes\n1. first line\n2. second line\n' >"$s/docs/notes.txt"
printf 'An older note.\n' >"$s/docs/old/note-2019.txt"
python3 - "$s" <<'EOF'
import math, struct, sys, wave, zlib
s = sys.argv[1]
# 64x48 RGB gradient as PNG
w, h = 64, 48
raw = b"".join(b"\0" + bytes(v for x in range(w) for v in (x * 4, y * 5, 128)) for y in range(h))
def chunk(t, d):
	return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
png = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0)) \
	+ chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")
open(s + "/photos/gradient.png", "wb").write(png)
# one second of a 440 Hz tone, 8 kHz mono 16-bit
with wave.open(s + "/music/tone.wav", "wb") as f:
	f.setnchannels(1); f.setsampwidth(2); f.setframerate(8000)
	f.writeframes(b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * 440 * i / 8000))) for i in range(8000)))
open(s + "/big.bin", "wb").write(bytes(i % 251 for i in range(300000)))
EOF
chown -R "$user" "$s"
chmod 755 "$work"

pidfile=$work/run/smbd.pid
running() {
	local pid
	[ -f "$pidfile" ] || return 1
	pid=$(tr -dc 0-9 <"$pidfile")
	[ -n "$pid" ] && [ -r "/proc/$pid/cmdline" ] && tr '\0' ' ' <"/proc/$pid/cmdline" | grep -qF -- "$conf"
}
listening() { (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; }
# -c/-a/-s: this config's passdb, add (or reset) the user, password twice on stdin.
setpass() {
	local out
	out=$(printf '%s\n%s\n' "$pass" "$pass" | smbpasswd -c "$1" -a -s "$user" 2>&1) || { echo "$out" >&2; exit 1; }
}

if running && cmp -s "$new" "$conf"; then
	rm -f "$new"
	setpass "$conf"
	echo "samba already running (pid $(tr -dc 0-9 <"$pidfile")) on 127.0.0.1:$port share //127.0.0.1/share user $user"
	exit 0
fi
if running; then
	echo "samba running on an older config: restarting"
	bash "$(dirname "$0")/stop.sh" "$work"
fi
mv "$new" "$conf"
chmod 644 "$conf"
if listening; then
	echo "something else already listens on 127.0.0.1:$port (stop it first)" >&2
	exit 1
fi
setpass "$conf"

"$smbd" -D -s "$conf"
for _ in $(seq 1 100); do
	listening && break
	sleep 0.2
done
if ! listening; then
	echo "smbd did not start listening on 127.0.0.1:$port; see $work/log/" >&2
	exit 1
fi
echo "samba listening on 127.0.0.1:$port share //127.0.0.1/share user $user"
