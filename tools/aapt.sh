#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, then makes R.java for the app and every library package, and the resources APK that Robolectric reads.
# Usage: tools/aapt.sh <maven target directory>
set -euo pipefail
target="$1"
cd "$(dirname "$0")/.."
gen="$target/generated-sources/r"
mkdir -p "$gen"
for file in "$target"/aar/*.aar; do
  dir="${file%.aar}"
  if [ ! -d "$dir" ]; then
    unzip -q -o "$file" -d "$dir"
    # Debian's aapt reads neither <id name=".."/> nor a format given again to a framework attribute
    [ -d "$dir/res/values" ] && sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$dir/res/values/values.xml"
  fi
done
res=(-S src/main/res)
packages=com.galbevo.commonbase:com.galbevo.commonbusiness:com.galbevo.auth:com.galbevo.machine:com.galbevo.trade
for aar in "$target"/aar/*/; do
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" -F "$target/resources.ap_"
# The native "config" library stand-in that AppConfig loads
mkdir -p "$target/native"
gcc -shared -fPIC -o "$target/native/libconfig.so" stubs/config/config.c
