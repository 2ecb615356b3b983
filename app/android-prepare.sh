#!/usr/bin/env bash
# Maven-only Android build step: unpacks the AARs, runs Debian's aapt over the app's and the AARs' res
# (R.java for the app and each library package, a resources apk), writes Robolectric's test_config.properties.
# aapt 10 needs shims: res/navigation is staged as res/xml (R.navigation added back to R.java), aapt2-only
# <id name=.../> and android: attr formats in values are rewritten, and "@id/" references become "@+id/".
set -euo pipefail
BASE=$1; T=$2; PKG=$3
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
cd "$BASE"
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install android-framework-res" >&2; exit 1; }

unpack_aars() { # $1 = dir of .aar files, $2 = dir to unpack them into (one sub dir per aar)
  rm -rf "$2"; mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar)
    unzip -qo "$f" -d "$2/$n"
  done
}
unpack_aars "$BASE/android-deps/target/aar-files" "$T/aars"
unpack_aars "$T/aar-files/test" "$T/test-aars"

unpack_classes() { # $1 = dir of unpacked aars, $2 = destination class dir
  mkdir -p "$2"
  for d in "$1"/*/; do
    [ -d "$d" ] || continue
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
    for j in "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack_classes "$T/test-aars" "$T/test-aar-classes"

STAGE="$T/android-res"
rm -rf "$STAGE"; mkdir -p "$STAGE"; cp -r src/main/res "$STAGE/res"
nav_names=()
for nd in "$STAGE"/res/navigation*; do
  [ -d "$nd" ] || continue
  xd="$STAGE/res/xml${nd##*/navigation}"; mkdir -p "$xd"
  for f in "$nd"/*.xml; do nav_names+=("$(basename "$f" .xml)"); mv "$f" "$xd/"; done
  rmdir "$nd"
done
if [ ${#nav_names[@]} -gt 0 ]; then
  find "$STAGE/res" -name '*.xml' -exec sed -i 's#@navigation/#@xml/#g' {} +
fi

aapt1_compat() {
  find "$@" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
}
aapt1_compat "$STAGE/res" "$T"/aars/*/res
find "$STAGE/res" "$T"/aars/*/res -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'

res_args=(-S "$STAGE/res")
pkgs=()
for d in "$T"/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "${d%/}/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" \
  --extra-packages "$extra"

find "$T/generated-sources/r" -name R.java | while read -r r; do
  awk '/^[[:space:]]*\/\*\*/{c=1} !c{print} /\*\//{c=0}' "$r" > "$r.tmp" && mv "$r.tmp" "$r"
done

if [ ${#nav_names[@]} -gt 0 ]; then
  names=$(printf '%s\n' "${nav_names[@]}" | sort -u | paste -sd'|' -)
  find "$T/generated-sources/r" -name R.java | while read -r r; do
    cls=$(awk -v names="^($names)$" '
      /public static final class / { inxml = ($5 == "xml") }
      inxml && /public static final int / { split($5, kv, "="); if (kv[1] ~ names) print "        public static final int " $5 }
    ' "$r")
    [ -n "$cls" ] || continue
    head -n -1 "$r" > "$r.tmp"
    { cat "$r.tmp"; echo "    public static final class navigation {"; echo "$cls"; echo "    }"; echo "}"; } > "$r"
    rm -f "$r.tmp"
  done
fi

rm -rf "$T/generated-sources/r-app"; mkdir -p "$T/generated-sources/r-app/${PKG//.//}"
cp "$T/generated-sources/r/${PKG//.//}/R.java" "$T/generated-sources/r-app/${PKG//.//}/R.java"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$BASE/src/main/assets
android_custom_package=$PKG
P
echo "android-prepare: $(ls "$T"/aars | wc -l) aars, R for $PKG + ${#pkgs[@]} library packages"
