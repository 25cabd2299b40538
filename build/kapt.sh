#!/usr/bin/env bash
# Annotation processing (kapt) over the build's sources: Room, Dagger and Glide write the classes the code uses and
# the tree lacks into target/kapt/gen; a class the tree already holds (in or out of the build) is not written twice:
# its generated copy is dropped. Usage: build/kapt.sh <compile class path>. The compiler and processor class paths come from
# target/kotlinc.cp and target/ap.cp (build/prepare.sh).
set -uo pipefail
# (-Xjvm-default=disable below: kapt's stubs only feed the processors, and its stub writer cannot write the private
# members of Kotlin interfaces in the all-compatibility mode that the compile uses)
cd "$(dirname "$0")/.."
rm -rf target/kapt && mkdir -p target/kapt/gen target/kapt/stubs target/kapt/classes target/kapt/out
plugin() { tr ':' '\n' < target/kotlinc.cp | grep "/$1-1.7.21.jar"; }
find target/src target/gen -name '*.kt' -o -name '*.java' > target/kapt/files
cp=$(echo "$1" | tr ':' '\n' | grep -vxF "$PWD/target/classes" | paste -sd: -)
opts="aptMode=stubsAndApt,sources=$PWD/target/kapt/gen,classes=$PWD/target/kapt/classes,stubs=$PWD/target/kapt/stubs,correctErrorTypes=true"
for j in $(tr ':' ' ' < target/ap.cp); do opts="$opts,apclasspath=$j"; done
opts=$(echo "$opts" | sed 's/\(^\|,\)/\1plugin:org.jetbrains.kotlin.kapt3:/g')
java -Xmx8g -Xss8m -cp "$(cat target/kotlinc.cp)" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -nowarn -jvm-target 1.8 -Xskip-metadata-version-check -Xjvm-default=disable -Xnullability-annotations=@android.annotation:warn \
  -Xplugin="$(plugin kotlin-android-extensions)" -Xplugin="$(plugin kotlin-parcelize-compiler)" \
  -P plugin:org.jetbrains.kotlin.android:package=com.lordato.view \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
  -Xplugin="$(plugin kotlin-annotation-processing-embeddable)" -P "$opts" -cp "$cp" -d target/kapt/out @target/kapt/files 2>&1 | grep -E '^(error|e:|exception)' | head -50
(cd target/kapt/gen && find . -name '*.java') | while read -r f; do
  if [ -e "src/main/java/$f" ] || [ -e "stubs/$f" ]; then rm "target/kapt/gen/$f"; fi
done
echo "kapt: $(find target/kapt/gen -name '*.java' | wc -l) classes written"
exit 0
