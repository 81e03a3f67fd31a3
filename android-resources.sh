#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): puts each AAR's classes.jar on the class
# path and makes R.java and the resource apk that Robolectric loads with Debian's aapt.
# Usage: android-resources.sh <target dir>
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
target=$1
mkdir -p "$target/classes" "$target/generated-sources/r"
cd "$target/aar"
for aar in *.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
done
# The app's res/ comes first: the leftmost -S wins.
aapt package -f -m --auto-add-overlay \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
  -S appcompat/res -S appcompat-resources/res -S core/res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/currencyandroid.ap_"
