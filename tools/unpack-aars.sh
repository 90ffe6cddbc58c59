#!/usr/bin/env bash
# Unpacks each AAR in $1 into a folder of its own (res/, R.txt, AndroidManifest.xml are read by aapt.sh),
# then its classes.jar and libs/*.jar into the class folder $2, keeping META-INF/*.kotlin_module.
set -euo pipefail
for aar in "$1"/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
done
