#!/usr/bin/env bash
# Makes R.java for the app and every AAR package, and the resource package that Robolectric
# loads, with Debian's aapt. Usage: aapt.sh LIBS_TARGET SRC_MAIN OUT
set -euo pipefail
libs=$1; src=$2; out=$3
mkdir -p "$out/r" "$out/test-config/com/android/tools"
res=(); pkgs=()
for d in "$libs"/aars/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M "$src/AndroidManifest.xml" -S "$src/res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/r" -F "$out/resources.ap_"
echo "android_resource_apk=$out/resources.ap_" > "$out/test-config/com/android/tools/test_config.properties"
