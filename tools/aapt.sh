#!/usr/bin/env bash
# Unpacks the support library's aars (classes into target/classes, resources for aapt) and runs
# aapt once: it writes R for the app and the libraries, and the resource package Robolectric reads.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
mkdir -p target/aar target/classes target/generated-sources/r
res=() packages=()
for aar in target/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "target/aar/$name" && unzip -qo "$aar" -d "target/aar/$name"
  [ -f "target/aar/$name/classes.jar" ] && unzip -qo "target/aar/$name/classes.jar" -d target/classes -x 'META-INF/*'
  if [ -d "target/aar/$name/res" ] && [ -n "$(ls -A "target/aar/$name/res")" ]; then
    res+=(-S "target/aar/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "target/aar/$name/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" ${extra:+--extra-packages "$extra"} \
  -A src/main/assets -I "$framework" -F target/app.ap_
