#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs' classes, runs Debian's aapt over the
# app's res/ and the AARs' res/ (both app R classes plus one R per AAR package, except androidx.core,
# whose R is src/main/java/androidx/core/R.java), and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T="${1:-$(pwd)/target}"   # the build directory (Maven passes project.build.directory)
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

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=com.lornevia.ns.quran
PROPS

# The stand-in server's settings (stubs/server): a hosts file mapping every host name in the app's URLs to
# 127.0.0.1 (jdk.net.hosts.file) and a self-signed certificate for those names: the server's keystore and a
# truststore holding only that certificate (javax.net.ssl.trustStore), password "stand-in". Remade when the
# names change; the lock keeps builds running side by side from mixing two certificates.
S=$T/stand-in
mkdir -p $S
hosts=$(grep -rhoE '"https?://[^/"]*' src/main/java | sed 's#.*//##' | sort -u)
(
  flock 9
  { echo "127.0.0.1 localhost"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > $S/hosts.new
  if ! cmp -s $S/hosts.new $S/hosts || [ ! -f $S/truststore.p12 ]; then
    rm -f $S/server.p12 $S/server.crt $S/truststore.p12
    san=$(printf 'dns:%s,' $hosts)
    keytool -genkeypair -keystore $S/server.p12 -storetype PKCS12 -storepass stand-in -alias server -keyalg RSA \
      -keysize 2048 -validity 3650 -dname CN=stand-in -ext "SAN=${san%,}" 2>/dev/null
    keytool -exportcert -keystore $S/server.p12 -storepass stand-in -alias server -rfc -file $S/server.crt 2>/dev/null
    keytool -importcert -noprompt -keystore $S/truststore.p12 -storetype PKCS12 -storepass stand-in -alias server \
      -file $S/server.crt >/dev/null 2>&1
  fi
  mv $S/hosts.new $S/hosts
) 9>$S/.lock
