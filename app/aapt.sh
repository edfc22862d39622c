#!/bin/bash
# Links src/main/res, then each AAR's res, against Debian's framework-res with aapt 1: writes R.java
# for the app and every library package, target/resources.ap_, and Robolectric's test_config.
set -e
ROOT=$(cd "$1" && pwd); T=$2; LIBS=$3
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=()
while read -r r; do res+=(-S "$r"); done < "$LIBS/aar-res.txt"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$ROOT/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$ROOT/src/main/res" "${res[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$(paste -sd: "$LIBS/aar-packages.txt")" -F "$T/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.elbetix.gbp\n' \
  "$T/resources.ap_" "$ROOT/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
