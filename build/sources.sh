#!/usr/bin/env bash
# Generate-sources step of the build:
# 1. target/src: links to every source file under src/main/java and stubs/ except the files that README.md lists
#    under "Kept out of the build" (the one list of kept-out files; a line there is "- `path`: reason").
# 2. aapt over src/main/res and each unpacked AAR's res/ (target/aar-x, from build/prepare.sh): the R classes of the
#    app's and the libraries' packages into target/gen, the resource APK target/app.ap_, merged assets.
# 3. com/android/tools/test_config.properties for Robolectric's binary resource mode.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
mkdir -p target

sed -n '/^## Kept out of the build/,/^## /p' README.md | grep -oE '^- `[^`]+`' | sed -E 's/^- `(.*)`$/\1/' | sort -u > target/excluded.txt || true
rm -rf target/src && mkdir -p target/src
for root in src/main/java stubs; do
  [ -d "$root" ] || continue
  find "$root" -type f \( -name '*.kt' -o -name '*.java' \) | sort | comm -23 - target/excluded.txt | while read -r f; do
    rel=${f#"$root"/}
    mkdir -p "target/src/$(dirname "$rel")"
    ln -s "$top/$f" "target/src/$rel"
  done
done

# R packages that the app's code imports besides the manifest's own
APP_PACKAGES="com.garlaren.lordato.view ai.movi.movitech com.fenriro.sdk.veui com.fenriro.sdk.cameraui
 com.fenriro.android.sdk.ve.timeline com.fenriro.sdk.core.ui com.fenriro.sdk.gallery com.fenriro.sdk.audiobrowser
 com.fenriro.sdk.ve.flow com.fenriro.sdk.ve com.fenriro.sdk.token.storage com.fenriro.sdk.export
 com.facebook com.instabug.all com.sahaab.hijrical im.getsocial.sdk.ui com.pushwoosh com.kazy.lx"
pkgs=$(echo $APP_PACKAGES)
res=(-S src/main/res)
rm -rf target/assets && mkdir -p target/assets target/gen
[ -d src/main/assets ] && cp -r src/main/assets/. target/assets/
for d in target/aar-x/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs="$pkgs $p"
  # the old support-library AARs that some libraries are built on clash with AndroidX's resources of the same
  # names: their code gets its R classes, their resources come from AndroidX
  case "$p" in android.support.*|android.arch.*) continue;; esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -r "$d/assets/." target/assets/
done
extra=$(echo $pkgs | tr ' ' '\n' | sort -u | grep -vx 'com.lordato.view' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors --custom-package com.lordato.view -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J target/gen -F target/app.ap_ -A target/assets

mkdir -p target/test-config/com/android/tools
cat > target/test-config/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/app.ap_
android_merged_assets=$top/target/assets
android_custom_package=com.lordato.view
EOF
echo "sources: $(find target/src -type l | wc -l) files in the build, $(wc -l < target/excluded.txt) kept out"
