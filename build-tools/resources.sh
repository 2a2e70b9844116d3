#!/bin/sh
# Unpacks the support library AARs (classes to target/aar-classes, res beside them), then makes
# R.java for the app and each AAR package, and the resource apk Robolectric loads, with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aars $t/aar-classes $t/generated-sources/r
mkdir -p $t/aars $t/aar-classes $t/generated-sources/r
res="-S src/main/res"
pkgs=""
for f in $t/aar-files/main/*.aar; do
  d=$t/aars/$(basename "$f" .aar)
  mkdir -p "$d"
  (cd "$d" && jar xf "../../../$f")
  if [ -f "$d/classes.jar" ]; then (cd $t/aar-classes && jar xf "../../$d/classes.jar"); fi
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  pkgs="$pkgs${pkgs:+:}$p"
done
rm -rf $t/aar-classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $res \
  --extra-packages "$pkgs" -J $t/generated-sources/r -F $t/resources.ap_
