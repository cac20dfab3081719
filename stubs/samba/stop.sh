#!/usr/bin/env bash
# Stops the samba that stubs/samba/start.sh started on WORKDIR (default target/samba under the
# checkout): smbd and the RPC helpers (samba-dcerpcd, rpcd_*) that smbd started on the same config.
#   bash stubs/samba/stop.sh [WORKDIR]
# Only processes whose command line names WORKDIR/smb.conf are stopped, by their pid.
set -euo pipefail

root=$(cd "$(dirname "$0")/../.." && pwd)
work=${1:-$root/target/samba}
if [ ! -d "$work" ]; then
	echo "samba not running (no $work)"
	exit 0
fi
work=$(cd "$work" && pwd)
conf=$work/smb.conf

ours() { # pids of the processes running on this config
	local p
	for p in /proc/[0-9]*; do
		[ -r "$p/cmdline" ] || continue
		case "$(tr '\0' ' ' <"$p/cmdline" 2>/dev/null)" in
		*smbd*" $conf"* | *samba-dcerpcd*"=$conf"* | *rpcd_*"=$conf"*) echo "${p#/proc/}" ;;
		esac
	done
}

pids=$(ours)
if [ -z "$pids" ]; then
	echo "samba not running on $conf"
	exit 0
fi
# The main smbd and samba-dcerpcd first (they end their children), then whatever is left.
for f in "$work/run/smbd.pid" "$work/run/samba-dcerpcd.pid"; do
	[ -f "$f" ] || continue
	pid=$(tr -dc 0-9 <"$f")
	[ -n "$pid" ] && grep -qw -- "$pid" <<<"$pids" && kill "$pid" 2>/dev/null || true
done
for _ in $(seq 1 50); do
	[ -z "$(ours)" ] && break
	sleep 0.1
done
pids=$(ours)
if [ -n "$pids" ]; then
	kill $pids 2>/dev/null || true
	sleep 1
	pids=$(ours)
	[ -z "$pids" ] || kill -9 $pids 2>/dev/null || true
fi
rm -f "$work/run/smbd.pid" "$work/run/samba-dcerpcd.pid"
echo "samba stopped"
