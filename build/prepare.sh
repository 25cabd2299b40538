#!/usr/bin/env bash
# Unpacks the AARs that `mvn -Pprepare initialize` copied into target/aar: their classes.jar (and libs/*.jar)
# merged into target/libs/aars.jar for the class path, their res/, assets/ and manifests kept in target/aar-x.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/aar-x target/aar-classes target/libs
mkdir -p target/aar-x target/aar-classes target/libs
# class paths of the Kotlin compiler with its plugins and of the annotation processors, for build/kapt.sh, and of
# ASM for build/Jetify.java
for t in kotlinc processors jetify; do
  mvn -B -q -f build/$t.xml dependency:build-classpath -Dmdep.outputFile="$PWD/target/$t.cp.tmp" >/dev/null
  sed -E 's/\x1b\[[0-9;]*m//g' "target/$t.cp.tmp" | tr -d '\n' > "target/$t.cp" && rm "target/$t.cp.tmp"
done
mv target/processors.cp target/ap.cp
for a in target/aar/*.aar; do
  d=target/aar-x/$(basename "$a" .aar)
  mkdir -p "$d" && unzip -q -o "$a" -d "$d"
  case "$d" in */ahbottomnavigation-*|*/library-3.1.0)
    java -cp "$(cat target/jetify.cp)" build/Jetify.java "$d/classes.jar" "$d/classes-x.jar" && mv "$d/classes-x.jar" "$d/classes.jar";;
  esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d target/aar-classes
  done
done
# Debian's aapt (v1) takes a resource id only as <item type="id">, not the newer <id> tag
find target/aar-x -path '*/res/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
# and it needs an id declared before a layout refers to it: refer with @+id, which declares it where needed
find target/aar-x -path '*/res/layout*/*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} +
jar cf target/libs/aars.jar -C target/aar-classes .
echo "prepare: $(ls target/aar | wc -l) AARs unpacked into target/libs/aars.jar"
