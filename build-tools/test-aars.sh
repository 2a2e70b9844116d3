#!/bin/sh
# Unpacks the AARs the tests need (androidx.test) into target/aar-test-classes, without kotlin_module files.
set -e
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-test-classes
mkdir -p $t/aar-test-classes
for f in $t/aar-files/test/*.aar; do
  d=$t/aars-test/$(basename "$f" .aar)
  mkdir -p "$d"
  (cd "$d" && jar xf "../../../$f")
  if [ -f "$d/classes.jar" ]; then (cd $t/aar-test-classes && jar xf "../../$d/classes.jar"); fi
done
rm -rf $t/aar-test-classes/META-INF/*.kotlin_module
