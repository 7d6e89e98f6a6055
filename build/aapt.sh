#!/bin/bash
# Build step run by the pom (generate-sources): unpacks the AARs that Maven copied into target/aar,
# puts their classes on the class path (target/classes), makes R for the app and each AAR with Debian's aapt,
# merges their assets/ with the app's into target/assets, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
resdirs=() packages=()
rm -rf $T/assets; mkdir -p $T/assets
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  if [[ ! -d $d || $aar -nt $d ]]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [[ -f $j ]]; then unzip -qo "$j" -x 'META-INF/*' -d $T/classes || [[ $? == 11 ]]; fi
    done
    touch "$d"
  fi
  [[ -d $d/res ]] && resdirs+=(-S "$d/res")
  [[ -d $d/assets ]] && cp -r "$d/assets/." $T/assets/
  if [[ -s $d/R.txt ]]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
[[ -d src/main/assets ]] && cp -r src/main/assets/. $T/assets/
extra=$(printf "%s\n" "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A $T/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
# the first commit holds com.app.wavechat.Manifest already
rm -f $T/generated-sources/r/com/app/wavechat/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.app.wavechat
CFG
