#!/usr/bin/env bash
# Resource step of the build (called by the pom in generate-sources): unpacks the AARs that Maven
# copied to target/aars, merges their classes into target/aar-classes.jar (Maven puts no AAR on a
# class path), links the app's and the libraries' res/ with Debian's aapt against the framework-res.apk
# given as $1, generates R for the app and for every library package that has resources, and writes
# the test_config.properties through which Robolectric finds the manifest and the resource APK.
set -euo pipefail
fw=$1
top=$(pwd)
t=$top/target
rm -rf "$t/aar" "$t/generated-sources/r" "$t/aar-classes"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/aar-classes" "$t/test-classes/com/android/tools"
res=(-S "$top/src/main/res")
pkgs=()
for a in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  mkdir -p "$d" && unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$t/aar-classes"
  done
  # the old aapt knows <item type="id"> but not the newer <id> tag
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' {} +
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
(cd "$t/aar-classes" && rm -rf META-INF && jar cf "$t/aar-classes.jar" .)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$fw" -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=com.ss.kuxiao.application
PROPS
