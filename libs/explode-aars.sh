#!/usr/bin/env bash
# Unpacks every AAR copied to $1/aars: classes.jar and libs/*.jar into $1/classes, the rest
# (res/, AndroidManifest.xml) into $1/aars/NAME for aapt.
set -euo pipefail
target=$1
mkdir -p "$target/classes"
for aar in "$target"/aars/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ ! -f "$jar" ] || unzip -q -o "$jar" -d "$target/classes" -x "META-INF/*" || [ $? -eq 11 ]  # 11: only META-INF inside
  done
done
