#!/usr/bin/env bash
# Makes R (for the app, the chat library and every AAR that has resources) and the resource APK
# that Robolectric loads, from src/main/res and the unzipped AARs' res (the first -S wins).
set -e
framework_res=$1
res="-S src/main/res"; pkgs=com.garnovia.lawchatlib; assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
for d in target/aar/*; do
  case $d in target/aar/androidx.test*) continue;; esac
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
    pkgs=$pkgs:$(grep -o 'package="[^"]*' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  fi
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  $res $assets -I "$framework_res" -F target/resources.ap_ --extra-packages "$pkgs"
# the manifest's <permission>s make aapt write Manifest.java too: src/main/java already holds it
rm -f target/generated-sources/r/com/torlera/android/Manifest.java
