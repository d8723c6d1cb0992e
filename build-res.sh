#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs' classes, runs Debian's aapt over the
# app's res/ and the AARs' res/ (both app R classes plus one R per AAR package, except androidx.core,
# whose R is src/main/java/androidx/core/R.java), and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar/x src/main/res src/main/assets

res_args=(); pkgs=()
for aar in $T/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$T/aar/main/$name.aar" ]; then dest=$T/classes; else dest=$T/test-classes; fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
  [ -f "$T/aar/main/$name.aar" ] || continue
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != androidx.core ] && pkgs+=("$pkg")
done

extra=com.lornevia.quran
for p in "${pkgs[@]}"; do extra="$extra:$p"; done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_

B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$B/$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_custom_package=com.lornevia.ns.quran
PROPS
