#!/usr/bin/env bash
# Unpacks the AAR libraries (classes onto the class path, res for linking) and makes R with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p $T/classes $T/test-classes $T/aar $T/generated-sources/r
pkgs=""
res=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # old aapt rejects <id name="x"/>
    [ -f "$dir/res/values/values.xml" ] && sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$dir/res/values/values.xml"
  fi
  out=$T/classes
  case "$name" in *monitor-*) out=$T/test-classes;; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    pkgs="$pkgs:$p"
  fi
done
# the app's assets; BACKEND_PORT / MQTT_PORT (when set) move the settings file's loopback ports, so
# that several builds can run their tests at once
rm -rf $T/assets && cp -r src/main/assets $T/assets
[ -n "${BACKEND_PORT:-}" ] && sed -i "s/:18080/:$BACKEND_PORT/" $T/assets/params.properties
[ -n "${MQTT_PORT:-}" ] && sed -i "s/^MQTT_PORT=.*/MQTT_PORT=$MQTT_PORT/" $T/assets/params.properties
# the applicationId of BuildConfig, as Gradle's manifest merge would set it; R stays in com.fenlero.driver
sed 's/package="com.fenlero.driver"/package="com.fenlero.driver.maggytaxi"/' src/main/AndroidManifest.xml > $T/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M $T/AndroidManifest.xml --custom-package com.fenlero.driver \
  -S src/main/res "${res[@]}" -A $T/assets --extra-packages "pe.com.selnelia$pkgs" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$(realpath $T)/AndroidManifest.xml
android_resource_apk=$(realpath $T)/resources.ap_
android_merged_assets=$(realpath $T)/assets
android_custom_package=com.fenlero.driver
P
