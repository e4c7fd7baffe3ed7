#!/bin/bash
# Unpacks the AAR dependencies that Maven copied, puts their classes on the class path
# (target/classes, target/test-classes) and makes R for the app and each library with aapt.
set -e
t=$1
res=() pkgs=()
for scope in main test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  mkdir -p "$out"
  for f in "$t"/aar/$scope/*.aar; do
    [ -e "$f" ] || continue
    d=$t/aar/$scope/$(basename "$f" .aar)
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && (cd "$out" && jar xf "$j"); done
    [ $scope = main ] || continue
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  done
done
rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"
mkdir -p "$t/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$extra" -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.k3s.aap\n' "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
# The first commit holds its own com/k3s/aap/Manifest.java; drop the one aapt writes for <permission>.
rm -f "$t/generated-sources/r/com/k3s/aap/Manifest.java"
