#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied into target/aars,
# puts their classes on the class path (target/classes), links src/main/res with their res/ through
# Debian's aapt into com.app.newsbook.R, each library's R and target/resources.ap_, points
# Robolectric at them, and makes the backend stand-in's TLS key pair (never committed).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools
res=()
pkgs=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*' >/dev/null 2>&1
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*' >/dev/null 2>&1; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
if [ -f src/main/AndroidManifest.xml ]; then
  rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
  res_main=(); [ -d src/main/res ] && res_main=(-S src/main/res)
  aapt package -f -m -M src/main/AndroidManifest.xml "${res_main[@]}" "${res[@]}" --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I $FW -J $T/generated-sources/r -F $T/resources.ap_
  cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.app.newsbook
PROPS
fi
if [ ! -f $T/stub-trust.jks ]; then
  san=$(awk '!/^#/ && NF==2 {printf "%sdns:%s", (n++ ? "," : ""), $2}' stubs/hosts)
  keytool -genkeypair -keystore $T/stub.jks -storepass changeit -keypass changeit -alias stub -keyalg RSA \
    -keysize 2048 -validity 3650 -dname CN=localhost -ext "san=$san,ip:127.0.0.1" -storetype JKS >/dev/null 2>&1
  keytool -exportcert -keystore $T/stub.jks -storepass changeit -alias stub -file $T/stub.cer >/dev/null 2>&1
  keytool -importcert -noprompt -keystore $T/stub-trust.jks -storepass changeit -alias stub -file $T/stub.cer -storetype JKS >/dev/null 2>&1
fi
