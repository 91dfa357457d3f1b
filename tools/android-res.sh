#!/usr/bin/env bash
# Does in Maven's generate-sources what the Android Gradle plugin would do:
#   1. puts the classes of every unpacked AAR (classes.jar, libs/*.jar) into target/classes
#      (test-scoped AARs into target/test-classes), so javac, kotlinc and surefire see them;
#   2. runs Debian's aapt (v1) on the app's res/ plus every AAR's res/ and writes
#      R.java for the app package and for each AAR package (+ extra packages),
#      and a resources APK (resources.arsc + compiled XML) for Robolectric;
#   3. writes com/android/tools/test_config.properties so Robolectric uses that APK.
# Args: <basedir> <builddir> <app package> [extra R packages, colon-separated]
set -euo pipefail
BASE=$1 OUT=$2 PKG=$3 EXTRA=${4:-}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets
GEN=$OUT/generated-sources/r
APK=$OUT/android/resources.ap_

for tool in "$AAPT" unzip; do
  command -v "$tool" >/dev/null || { echo "android-res.sh: $tool not found (apt-get install -y aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: $FRAMEWORK missing (apt-get install -y android-framework-res)" >&2; exit 1; }

# ---- 1. unpack AARs; their classes onto the class path ---------------------------------
# maven-dependency-plugin copied the .aar files to target/aar/{main,test}/ (copy-dependencies).
mkdir -p "$OUT/android" "$OUT/classes" "$OUT/test-classes"
fresh_res=()
for scope in main test; do
  dest=$OUT/classes; [ "$scope" = test ] && dest=$OUT/test-classes
  for aar in "$OUT"/aar/"$scope"/*.aar; do
    [ -f "$aar" ] || continue
    # copy-dependencies' excludeScope does not keep compile AARs out of aar/test: skip them here
    [ "$scope" = test ] && [ -f "$OUT/aar/main/$(basename "$aar")" ] && continue
    dir=${aar%.aar}
    [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue      # unpacked already
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || [ $? -eq 11 ]
    [ -d "$dir/res" ] && fresh_res+=("$dir/res")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' -d "$dest" 2>/dev/null || [ $? -eq 11 ]
    done
  done
done

# SmartRefreshLayout's classes still name the support library: point them at androidx
java "$(dirname "$0")/Jetify.java" "$OUT/classes/com/scwang"

# aapt v1 (Android 10, API 29 framework) rejects some aapt2-era constructs in AAR values: rewrite them
[ ${#fresh_res[@]} -gt 0 ] && java "$(dirname "$0")/AarResFilter.java" 29 "${fresh_res[@]}"

# ---- 2. aapt: R.java + resources APK ----------------------------------------------------
res_args=()
[ -d "$APP_RES" ] && res_args+=(-S "$APP_RES")
pkgs=()
for dir in "$OUT"/aar/main/*/; do
  dir=${dir%/}
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && pkgs+=("$p")
  fi
done
[ -n "$EXTRA" ] && IFS=: read -r -a extra_arr <<<"$EXTRA" && pkgs+=("${extra_arr[@]}")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

r_class=$OUT/classes/${PKG//.//}/R.class
if [ -f "$APK" ] && [ -f "$r_class" ] && \
   [ -z "$(find "$MANIFEST" "$APP_RES" "$APP_ASSETS" "$OUT/aar/main" -newer "$APK" -print -quit 2>/dev/null)" ]; then
  echo "android-res.sh: resources up to date ($APK)"
else
  rm -rf "$GEN"; mkdir -p "$GEN"
  asset_args=(); [ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")
  "$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
    -M "$MANIFEST" -I "$FRAMEWORK" "${res_args[@]}" "${asset_args[@]}" \
    -J "$GEN" ${extra:+--extra-packages "$extra"} \
    -F "$APK"

  # R classes: compiled here (javac, ~7 s for ~60 full-size R.java) straight into target/classes,
  # so kotlinc/javac see them as binaries and need not parse ~130 MB of generated source
  javac -nowarn -encoding UTF-8 -d "$OUT/classes" $(find "$GEN" -name R.java)
  echo "android-res.sh: $(find "$GEN" -name R.java | wc -l) R classes, $(( ${#res_args[@]} / 2 )) res dirs -> $APK"
fi

# ---- 3. Robolectric: use the APK, the manifest and the package --------------------------
# Robolectric 4.18.1 reads exactly these three keys (DefaultManifestFactory); assets travel in the APK (-A)
cfg=$OUT/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$cfg")"
cat > "$cfg" <<EOF
android_resource_apk=$APK
android_merged_manifest=$MANIFEST
android_custom_package=$PKG
EOF
