#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources. Unzips the AARs that maven-dependency-plugin
# listed (their classes into target/classes), links all resources with Debian's aapt (package aapt)
# against Debian's framework-res.apk into target/resources.ap_, writes R.java for the app and for
# every library package, and writes Robolectric's com/android/tools/test_config.properties.
# Args: <project basedir> <project build dir> <app package> [stub|full]
#   full: aapt writes a complete R.java into every library package (--extra-packages)
#   stub: only the app's R.java is complete; each library package gets an R whose nested classes
#         extend the app's (static fields resolve through the superclass): far less to compile
set -euo pipefail
BASE=$1 T=$2 PKG=$3 RMODE=${4:-stub}
FW=/usr/share/android-framework-res/framework-res.apk
LIST=$T/aar/aars.txt                      # written by dependency:build-classpath, ':'-separated
GEN=$T/generated-sources/r
CFG=$T/generated-test-resources/robolectric/com/android/tools
mkdir -p "$CFG" "$T/classes"

# 1. each AAR into target/aar/<artifactId-version>, once
AARS=()
for f in $(tr ':' ' ' < "$LIST"); do
  d=$T/aar/$(basename "$f" .aar)
  if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$f" -d "$d"
    # aapt 1 rejects a format on an android: attr in a declare-styleable (constraintlayout 2.x)
    # and the <id name=".."/> tag (lifecycle 2.3+, savedstate 1.1+): rewrite both
    find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/<id name="([^"]*)"\/>/<item type="id" name="\1"\/>/g' {} +
    # aapt 1 wants @+id/ where a layout names an id declared further down
    find "$d" -path '*/res/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    touch "$d/.done"
  fi
  AARS+=("$d")
done

# 2. their classes.jar (and libs/*.jar) into target/classes, again only when the list changed
if ! cmp -s "$LIST" "$T/classes/.aars.txt"; then
  for d in "${AARS[@]}"; do
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
    done
  done
  cp "$LIST" "$T/classes/.aars.txt"
fi

# 3. aapt: app resources first (with several -S the first match wins, later dirs are overlays),
#    then the stand-ins' resources, then the AARs in Maven's order; each AAR package gets an R
RES=(-S "$BASE/src/main/res")
if [ -d "$BASE/stubs/res" ]; then RES+=(-S "$BASE/stubs/res"); fi
PKGS=()
for d in "${AARS[@]}"; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -vx "$PKG" | sort -u | paste -sd: -)

rm -rf "$GEN" && mkdir -p "$GEN"
if [ "$RMODE" = full ]; then X=(--extra-packages "$EXTRA"); else X=(); fi
ASSETS=()
if [ -d "$BASE/src/main/assets" ]; then ASSETS=(-A "$BASE/src/main/assets"); fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" "${RES[@]}" "${ASSETS[@]}" \
  -J "$GEN" -F "$T/resources.ap_" "${X[@]}"
if [ "$RMODE" = stub ]; then
  APPR=$GEN/${PKG//.//}/R.java
  sed -i 's/public static final class /public static class /' "$APPR"
  TYPES=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$APPR")
  for p in ${EXTRA//:/ }; do
    mkdir -p "$GEN/${p//.//}"
    { echo "package $p;"; echo "public final class R {"
      for t in $TYPES; do echo "  public static final class $t extends $PKG.R.$t {}"; done
      echo "}"; } > "$GEN/${p//.//}/R.java"
  done
fi

# 4. what Robolectric 4.18.1 reads (DefaultManifestFactory): binary resources from the .ap_
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
