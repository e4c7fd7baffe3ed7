#!/bin/bash
# Compile-check the whole app (src/main/java + stubs/*/ java) into a private dir; prints javac errors.
# usage: check.sh [grep-filter-for-error-paths]
set -e
ROOT=/work/main
L=/tmp/aap-lib
OUT=$(mktemp -d /tmp/aapchk.XXXX)
res=() pkgs=()
for d in $L/aar/main/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p $OUT/r $OUT/cls
cd $ROOT
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $OUT/r --extra-packages "$extra" -F $OUT/res.ap_ 2>&1 | head -50
CP=$L/aarclasses:$(paste -sd: $L/jars.txt)
find src/main/java stubs -name '*.java' -not -path 'stubs/server/*' 2>/dev/null > $OUT/srcs.txt
find $OUT/r -name '*.java' >> $OUT/srcs.txt
javac -nowarn -Xmaxerrs 5000 -encoding UTF-8 -source 8 -target 8 -d $OUT/cls -cp "$CP" @$OUT/srcs.txt > $OUT/javac.log 2>&1 || true
if [ -n "$1" ]; then grep -A3 -E "$1" $OUT/javac.log | head -300; else head -300 $OUT/javac.log; fi
grep -E '^[0-9]+ errors?' $OUT/javac.log || echo "no errors"
rm -rf $OUT
