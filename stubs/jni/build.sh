#!/usr/bin/env bash
# Builds the JNI stand-ins of this folder for the machine it runs on (x86_64 or aarch64 Linux):
#   bash stubs/jni/build.sh OUTDIR   ->  OUTDIR/libnetworkScan.so, OUTDIR/libDUTUtil-JNI.so
# JAVA_HOME, when unset, is taken from the javac on PATH.
set -euo pipefail

out=${1:?usage: build.sh OUTDIR}
src=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)

if [ -z "${JAVA_HOME:-}" ]; then
	javac=$(command -v javac) || { echo "build.sh: no javac on PATH and JAVA_HOME unset" >&2; exit 1; }
	JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$javac")")")
fi
if [ ! -f "$JAVA_HOME/include/jni.h" ]; then
	echo "build.sh: $JAVA_HOME/include/jni.h not found (a JDK is needed)" >&2
	exit 1
fi

mkdir -p "$out"
flags=(-shared -fPIC -O2 -Wall -pthread -fvisibility=hidden
       -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux")
gcc "${flags[@]}" -o "$out/libnetworkScan.so" "$src/networkScan.c" "$src/standin_net.c"
gcc "${flags[@]}" -o "$out/libDUTUtil-JNI.so" "$src/DUTUtil-JNI.c" "$src/standin_net.c"
