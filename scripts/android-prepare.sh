#!/usr/bin/env bash
# Runs inside `mvn` (exec-maven-plugin, phase generate-sources), after maven-dependency-plugin has
# listed every AAR of the build (paths in the local repository) in target/aars.txt.
#   1. puts every AAR's classes.jar and libs/*.jar on the class path: unzips them into target/classes
#   2. merges the AARs' res/ folders (dropping attributes that API 29's framework-res lacks)
#   3. runs aapt (v1) once: the app's R.java, R.txt (all ids) and the resource APK (resources.ap_)
#      that Robolectric's binary resource mode loads; then scripts/library-r.pl writes each
#      library's R class (its own R.txt symbols, with this build's ids), as AGP does
#   4. writes com/android/tools/test_config.properties so Robolectric finds manifest and resources
set -euo pipefail

BASE=$(cd "${1:-.}" && pwd)
T=${2:-$BASE/target}
AARS=$T/aars
OUT=$T/android
GEN=$T/generated-sources/r
CLASSES=$T/classes
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)

for tool in aapt unzip perl; do
  command -v $tool >/dev/null || { echo "android-prepare: '$tool' is missing: run scripts/setup.sh" >&2; exit 1; }
done
[ -f "$FW" ] || { echo "android-prepare: $FW is missing: run scripts/setup.sh" >&2; exit 1; }

# target/classes is rebuilt from scratch on every run: kapt must see the AAR classes there (see pom.xml)
# but must not see classes of an earlier build (Hilt would skip an already-processed root). The
# Kotlin plugin never deletes stale classes either, so every build starts from empty class folders.
rm -rf "$OUT" "$GEN" "$AARS" "$CLASSES" "$T/test-classes"
mkdir -p "$OUT/res" "$OUT/classes-lists" "$GEN" "$CLASSES" "$AARS"

# 0. unpack the AARs (maven-dependency-plugin cannot: plexus-archiver has no 'aar' unarchiver)
# (aars.txt is one ':'-separated line without a final newline: add one, or `read` drops the last AAR)
{ tr ':' '\n' < "$T/aars.txt"; echo; } | while IFS= read -r aar; do
  [ -n "$aar" ] || continue
  ver=$(basename "$(dirname "$aar")"); art=$(basename "$(dirname "$(dirname "$aar")")")
  grp=$(dirname "$(dirname "$(dirname "$aar")")"); grp=${grp#*/repository/}
  d="$AARS/$grp/$art/$ver"
  mkdir -p "$d"
  unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || \
    [ -f "$d/AndroidManifest.xml" ] || { echo "android-prepare: cannot unpack $aar" >&2; exit 1; }
done

listed=$(tr ':' '\n' < "$T/aars.txt" | grep -c '\.aar$' || true)
unpacked=$(find "$AARS" -name AndroidManifest.xml | wc -l)
[ "$listed" = "$unpacked" ] || { echo "android-prepare: $listed AARs listed but $unpacked unpacked" >&2; exit 1; }

# Framework attributes that aapt can link against (API 29); library XML naming newer ones is filtered.
aapt dump resources "$FW" | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' \
  | sort -u > "$OUT/framework-attrs.txt"

lib_rtxt=()
res_args=()
n=0
# stable order: sorted by path (group/artifact/version)
while IFS= read -r manifest; do
  dir=$(dirname "$manifest")
  rel=${dir#"$AARS"/}
  n=$((n + 1))
  # 1. classes
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -Z1 "$jar" | grep '\.class$' | sed "s|\$| $rel|" >> "$OUT/classes-lists/all.txt" || true
    unzip -qo "$jar" -d "$CLASSES"
  done
  # 2. resources and package names
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && [ -s "$dir/R.txt" ]; then lib_rtxt+=("$pkg=$dir/R.txt"); fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    dest=$OUT/res/$n
    cp -r "$dir/res" "$dest"
    res_args+=(-S "$dest")
  fi
done < <(find "$AARS" -name AndroidManifest.xml | sort)

# Two AARs with the same class: the later unzip wins, which hides version mix-ups. Warn loudly.
if [ -f "$OUT/classes-lists/all.txt" ]; then
  dups=$(sort -u "$OUT/classes-lists/all.txt" | awk '{print $1}' | sort | uniq -d | head -20)
  if [ -n "$dups" ]; then
    echo "android-prepare: WARNING: classes present in more than one AAR:" >&2
    for c in $dups; do grep -F "$c " "$OUT/classes-lists/all.txt" | sort -u >&2; done
  fi
fi

# 2b. make the AARs' resources digestible for aapt v1 (Android 10):
#   - aapt2-only shorthand <id name="x"/>  ->  <item name="x" type="id"/>
#   - drop references to framework attributes newer than API 29 (e.g. android:lStar, API 31)
find "$OUT/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r perl -0pi -e \
  's{<id\s+name="([^"]+)"\s*/>}{<item name="$1" type="id"/>}g'
used_attrs() {
  find "$OUT/res" -name '*.xml' -print0 | xargs -0 -r cat | perl -ne '
    while (/\sandroid:([A-Za-z0-9_]+)\s*=/g) { print "$1\n" }
    while (/name="android:([A-Za-z0-9_]+)"/g) { print "$1\n" }
    while (/\?android:(?:attr\/)?([A-Za-z0-9_]+)/g) { print "$1\n" }'
}
missing_re=$(used_attrs | sort -u | comm -23 - "$OUT/framework-attrs.txt" | paste -sd'|' || true)
if [ -n "$missing_re" ]; then
  echo "android-prepare: dropping attributes missing from API 29 framework-res: ${missing_re//|/ }"
  find "$OUT/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e "
    s{\\s*<attr\\s+name=\"android:(?:$missing_re)\"\\s*/>}{}g;
    s{\\s*<attr\\s+name=\"android:(?:$missing_re)\"\\s*>.*?</attr>}{}gs;
    s{\\s*<item\\s+name=\"android:(?:$missing_re)\"[^>]*>.*?</item>}{}gs;
    s{\\s+android:(?:$missing_re)=\"[^\"]*\"}{}g;"
fi

# 3. aapt: app resources first (they win), then the libraries as overlays
app_res=()
[ -d "$BASE/src/main/res" ] && app_res=(-S "$BASE/src/main/res")
app_assets=()
[ -d "$BASE/src/main/assets" ] && app_assets=(-A "$BASE/src/main/assets")
# Manifest for aapt and Robolectric: the app's, plus the <activity> elements of the AARs (e.g. the
# ComponentActivity that ui-test-manifest declares for createComposeRule()). Providers/receivers of
# libraries (androidx.startup etc.) are not merged.
find "$AARS" -name AndroidManifest.xml | sort | xargs -r perl -0ne '
  my ($pkg) = /package="([^"]+)"/;
  while (/(<activity\b(?:[^>]*?\/>|[^>]*>.*?<\/activity>))/gs) {
    my $a = $1; $a =~ s/android:name="\./android:name="$pkg./; print "        $a\n";
  }' > "$OUT/library-activities.xml"
perl -0pe 'BEGIN { local $/; open F, "<", shift @ARGV; $acts = <F>; close F }
  s{</application>}{$acts    </application>}' "$OUT/library-activities.xml" \
  "$BASE/src/main/AndroidManifest.xml" | sed "s/\${applicationId}/$APP_PACKAGE/g" > "$OUT/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$OUT/AndroidManifest.xml" -I "$FW" \
  "${app_res[@]}" "${res_args[@]}" "${app_assets[@]}" \
  -J "$GEN" --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"
perl "$BASE/scripts/library-r.pl" "$OUT/R.txt" "$GEN" "${lib_rtxt[@]}"

# 4. Robolectric's build-system contract (what AGP writes for unit tests)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$OUT/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
echo "android-prepare: $n AARs, $(( ${#res_args[@]} / 2 )) resource dirs, $(find "$GEN" -name R.java | wc -l) R.java files"
