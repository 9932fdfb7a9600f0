#!/usr/bin/env bash
# Unpacks the AAR dependencies, runs Debian's aapt over the app's and the AARs' resources to make
# R.java and the resource apk, and writes the config that points Robolectric at them.
# Called by Maven (exec-maven-plugin, generate-sources) with the target folder as its argument.
set -euo pipefail
T=$(readlink -f "$1")
top=$(dirname "$(dirname "$(readlink -f "$0")")")
main="$top/src/main"
framework=/usr/share/android-framework-res/framework-res.apk

aars="$T/aars"
classes="$T/aar-classes"
if ! cmp -s "$T/aar-list.txt" "$aars/.list" 2>/dev/null; then
  rm -rf "$aars" "$classes"
  mkdir -p "$aars" "$classes"
  for aar in $(tr ':' '\n' < "$T/aar-list.txt"); do
    d="$aars/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$classes"
    done
    # aapt v1 reads neither aapt2's short id spelling nor a format on an android: attr.
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
        's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/<attr format="[^"]*" (name="android:[^"]*")/<attr $1/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g' {} +
    fi
  done
  cp "$T/aar-list.txt" "$aars/.list"
fi

res=(-S "$main/res")
packages=()
assets="$T/assets"
rm -rf "$assets"; mkdir -p "$assets"
[ -d "$main/assets" ] && cp -r "$main/assets/." "$assets/"
for aar in $(tr ':' '\n' < "$T/aar-list.txt"); do
  d="$aars/$(basename "$aar" .aar)"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -rn "$d/assets/." "$assets/"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && packages+=("$p")
done

# aapt v1 rejects a layout that names @id/x before its @+id/x: declare every id up front.
ids="$T/ids/values"
mkdir -p "$ids"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for s in "${res[@]}"; do [ "$s" = -S ] || echo "$s"; done | xargs -I{} find {} -path '*/layout*' -name '*.xml' -print0 |
    xargs -0 grep -ho '@+id/[A-Za-z0-9_]*' | sed 's/@+id\///' | sort -u | sed 's/.*/  <item type="id" name="&"\/>/'
  echo '</resources>'
} > "$ids/ids.xml"
res+=(-S "$T/ids")

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -I "$framework" \
  "${res[@]}" -A "$assets" -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$T/resources.ap_"

config="$T/robolectric-config/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=co.pellevo.mcpe.autobuild
EOF
