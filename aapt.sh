#!/bin/bash
# Build step: explode the aars, then generate R.java (app + every aar that has resources) and the resources apk for Robolectric.
# usage: aapt.sh <basedir> <build dir>
set -euo pipefail; shopt -s nullglob
B=$1; T=$2
OUT=$T/generated-sources/r; mkdir -p "$OUT"
for f in "$T"/aar-files/*.aar "$T"/aar-test-files/*.aar; do   # -> target/aar{,-test}/<artifactId>-<version>/
  d=$(dirname "$f"); d=${d%-files}/$(basename "$f" .aar)
  [ -d "$d" ] && continue
  mkdir -p "$d" && (cd "$d" && jar xf "$f")
  # Android-10 aapt does not know the <id name=".."/> shorthand used by newer aars (e.g. lifecycle-runtime 2.3.1)
  [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' \
     -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
done
S=(-S "$B/src/main/res"); X=(com.daldatix.listplayer)
for d in "$T"/aar/*/; do
  [ -d "${d}res" ] && S+=(-S "${d}res")
  [ -s "${d}R.txt" ] && X+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
done
EXTRA=$(IFS=:; echo "${X[*]}")
echo "aapt extra-packages: $EXTRA"
exec aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  "${S[@]}" -A "$B/src/main/assets" -J "$OUT" -F "$T/resources.ap_" --extra-packages "$EXTRA"
