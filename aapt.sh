#!/usr/bin/env bash
# Called by Maven at generate-sources: unpacks the aar dependencies that copy-dependencies left in
# target/aars, puts the main ones' classes into target/classes, and has Debian's aapt make R.java
# (for the app and each library package) and the resource apk that Robolectric loads.
set -euo pipefail
framework=$1
cd "$(dirname "$0")"
out=target
mkdir -p $out/classes $out/generated-sources/r
res=() packages=()
for aar in $out/aars/*.aar; do
  dir=${aar%.aar}
  name=$(basename "$dir")
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case $name in
    monitor-*) mv "$dir/classes.jar" $out/aars/monitor-classes.jar; continue ;;
    espresso-*) continue ;;
  esac
  unzip -qo "$dir/classes.jar" -d $out/classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$framework" \
  -J $out/generated-sources/r -F $out/resources.ap_
