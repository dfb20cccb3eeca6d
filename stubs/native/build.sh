#!/bin/bash
# Builds the native stand-ins into the folder that the tests put on java.library.path:
#   libvvonvif_cli.so  stand-in of the camera client library (the JNI side of vv.jnilib.onviflib)
#   libvvpush.so       stand-in of the push client (the JNI side of vv.jnilib.pushlib)
#   libt2u.so, libp2ponvif_pro.so  empty stand-ins that onviflib only loads
#   libopus.so         a link to Debian's real libopus
# Usage: build.sh OUT_DIR JAVA_HOME
set -euo pipefail
out=$1; jhome=$2
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"
cflags=(-shared -fPIC -O2 -Wall -I"$jhome/include" -I"$jhome/include/linux" -I"$here")
gcc "${cflags[@]}" -o "$out/libvvonvif_cli.so" "$here"/vvonvif_cli/*.c -lqrencode -ljpeg -lpthread
gcc "${cflags[@]}" -o "$out/libvvpush.so" "$here"/vvpush/*.c -lpthread
for lib in t2u p2ponvif_pro; do
  gcc "${cflags[@]}" -o "$out/lib$lib.so" "$here/empty.c"
done
opus=$(gcc -print-file-name=libopus.so)
[ -e "$opus" ] || { echo "libopus.so not found: install libopus-dev" >&2; exit 1; }
ln -sf "$(readlink -f "$opus")" "$out/libopus.so"
