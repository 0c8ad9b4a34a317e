#!/usr/bin/env bash
# Run by Maven in generate-sources (after dependency:copy-dependencies put the
# AARs in target/aars/main and target/aars/test):
#  - unpacks each AAR into target/aar/<name>, and its classes.jar and libs/*.jar
#    into target/aar-classes (main AARs) or target/aar-test-classes (test-only AARs);
#  - runs aapt over src/main/res and the main AARs' res: R.java for the app and
#    each such AAR's package into target/generated-sources/r, and the resource
#    table Robolectric reads into target/resources.ap_.
# Both steps are skipped when their inputs haven't changed.
set -euo pipefail

base=$(cd "${1:-$(dirname "$0")/..}" && pwd)
target=$base/target
manifest=$base/src/main/AndroidManifest.xml
res=$base/src/main/res
assets=$base/src/main/assets
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
apk=$target/resources.ap_
stamp=$target/aar/.stamp

extract_jars() { # $1 unpacked AAR, $2 classes folder
  local jar
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$2" || [ $? -eq 1 ] # 1: warnings only
  done
}

mkdir -p "$target/aars/main" "$target/aars/test"
current=$(cd "$target/aars" && ls -l main test)
if [ ! -f "$stamp" ] || [ "$current" != "$(cat "$stamp")" ]; then
  rm -rf "$target/aar" "$target/aar-classes" "$target/aar-test-classes"
  mkdir -p "$target/aar" "$target/aar-classes" "$target/aar-test-classes"
  for aar in "$target"/aars/main/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$target/aar/$name"
    extract_jars "$target/aar/$name" "$target/aar-classes"
  done
  for aar in "$target"/aars/test/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ -f "$target/aars/main/$name.aar" ] && continue
    unzip -qo "$aar" -d "$target/aar/test-$name"
    extract_jars "$target/aar/test-$name" "$target/aar-test-classes"
  done
  echo "$current" > "$stamp"
  rm -f "$apk"
fi

if [ ! -f "$manifest" ]; then
  echo "android-res.sh: $manifest is missing" >&2
  exit 1
fi

if [ -f "$apk" ] && [ -d "$gen" ] && [ -z "$(find "$manifest" "$res" "$assets" -newer "$apk" 2>/dev/null | head -1)" ]; then
  exit 0
fi

app_package=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
args=(-S "$res")
[ -d "$res" ] || args=()
packages=()
for dir in "$target"/aar/*/; do
  case $(basename "$dir") in test-*) continue ;; esac
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] || continue
  args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ "$pkg" = "$app_package" ] || packages+=("$pkg")
done
[ -d "$assets" ] && args+=(-A "$assets")
if [ ${#packages[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)")
fi

rm -rf "$gen" "$apk"
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$manifest" "${args[@]}" \
  -I "$framework" -J "$gen" -F "$apk"
