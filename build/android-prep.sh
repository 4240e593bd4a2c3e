#!/usr/bin/env bash
# Prepares the Android side of a Maven build (run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin copy-dependencies has put the .aar files into
# target/android/aar-files/{main,test}/):
#  0. unpacks each .aar (classes.jar, libs/, res/, R.txt, AndroidManifest.xml) into
#     target/android/aars/{main,test}/<artifactId-version>/
#  1. extracts every AAR's classes.jar (and libs/*.jar) into target/classes (main AARs)
#     or target/test-classes (test-only AARs), so they are on kotlinc's/javac's/surefire's class path;
#  2. writes res/values/public.xml from the committed R.java so aapt assigns exactly its ids;
#  3. runs aapt (v1) over the app's res plus every main AAR's res -> target/android/app-res.apk
#     (what Robolectric loads) and R.java for every library package;
#  4. compiles those library R classes into target/classes (the app's own R is the committed one).
set -euo pipefail
BASE=${1:-$(pwd)}
TARGET=${2:-$BASE/target}
AND=$TARGET/android
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$AND"

command -v aapt >/dev/null || { echo "android-prep: aapt missing (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

# newer FILE STAMP: true when any AAR dir / input is newer than the stamp (or no stamp)
needs() { local stamp=$1; shift; [ ! -f "$stamp" ] || [ -n "$(find "$@" -newer "$stamp" -print -quit 2>/dev/null)" ]; }

unpack_aars() { # $1 = main|test
  local src=$AND/aar-files/$1 dst=$AND/aars/$1 f d
  [ -d "$src" ] || return 0
  mkdir -p "$dst"
  for f in "$src"/*.aar; do
    [ -e "$f" ] || continue
    d=$dst/$(basename "$f" .aar)
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
    fi
  done
  # drop AARs no longer in the dependency set
  for d in "$dst"/*/; do [ -e "$src/$(basename "$d").aar" ] || rm -rf "$d"; done
}
unpack_aars main
unpack_aars test

extract_jars() { # $1 = aars dir, $2 = classes dir
  local aars=$1 out=$2 stamp=$AND/.$(basename "$1").classes.stamp
  [ -d "$aars" ] || return 0
  if needs "$stamp" "$AND/aar-files/$(basename "$1")" || [ ! -d "$out/androidx" ]; then
    local n=0
    while IFS= read -r -d '' j; do
      unzip -qqo "$j" -d "$out" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>/dev/null || true
      n=$((n+1))
    done < <(find "$aars" \( -name classes.jar -o -path '*/libs/*.jar' \) -print0)
    echo "android-prep: extracted $n AAR jars from $aars into $out"
    touch "$stamp"
  fi
}
extract_jars "$AND/aars/main" "$TARGET/classes"
extract_jars "$AND/aars/test" "$TARGET/test-classes"

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
R_JAVA=$BASE/src/main/java/${APP_PKG//.//}/R.java
RES_STAMP=$AND/.res.stamp
if needs "$RES_STAMP" "$APP_RES" "$MANIFEST" "$R_JAVA" "$AND/aar-files/main" "$0"; then
  # --- app res copy + public.xml generated from the committed R.java ---
  rm -rf "$AND/app-res" "$AND/r-src" "$AND/r-classes"
  mkdir -p "$AND/app-res" "$AND/r-src" "$AND/r-classes"
  cp -r "$APP_RES/." "$AND/app-res/"
  mkdir -p "$AND/app-res/values"
  # style names: R uses '_' where the resource name has '.'
  STYLES=$(grep -rhoE '<style[^>]+name="[^"]+"' "$APP_RES"/values* 2>/dev/null | sed 's/.*name="\([^"]*\)"/\1/' || true)
  awk -v styles="$STYLES" '
    BEGIN { n = split(styles, s, "\n"); for (i = 1; i <= n; i++) { k = s[i]; gsub(/\./, "_", k); st[k] = s[i] }
            print "<?xml version=\"1.0\" encoding=\"utf-8\"?>"; print "<!-- generated from R.java by android-prep.sh -->"; print "<resources>" }
    /static final class [a-z_]+/ { match($0, /class [a-z_]+/); type = substr($0, RSTART + 6, RLENGTH - 6) }
    /public static (final )?int [A-Za-z0-9_]+ *= *[0-9]+/ {
      match($0, /int [A-Za-z0-9_]+/); name = substr($0, RSTART + 4, RLENGTH - 4)
      match($0, /= *[0-9]+/); v = substr($0, RSTART + 1, RLENGTH - 1) + 0
      if (type == "style" && (name in st)) name = st[name]
      printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, v }
    END { print "</resources>" }' "$R_JAVA" > "$AND/app-res/values/public.xml"

  # --- aapt v1 can't read some aapt2-era syntax in AAR res: rewrite it (idempotent) ---
  find "$AND"/aars/main/*/res -path '*/values*' -name '*.xml' -print0 2>/dev/null | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g'
  # android:ATTR newer than the framework-res.apk aapt links against (API 29; e.g. android:lStar, API 31):
  # a styleable entry becomes a local attr named android_ATTR (same R.styleable field name),
  # a style <item> setting it is dropped.
  FW_ATTRS=$AND/framework-attrs.txt
  [ -s "$FW_ATTRS" ] || aapt dump resources "$FRAMEWORK_RES" 2>/dev/null \
    | sed -nE 's#.*spec resource 0x0101[0-9a-f]{4} android:attr/([A-Za-z0-9_]+).*#\1#p' | sort -u > "$FW_ATTRS"
  for a in $(grep -rhoE 'android:[A-Za-z0-9_]+' "$AND"/aars/main/*/res/values* 2>/dev/null | sed 's/android://' | sort -u | grep -vxFf "$FW_ATTRS" | grep -vxE 'Theme|attr|style|color|drawable|dimen|string|id|layout|anim|interpolator|integer|bool|array|mipmap|raw|xml|font|plurals|fraction|menu|animator|transition'); do
    echo "android-prep: framework attr android:$a unknown to aapt's framework-res: rewriting"
    find "$AND"/aars/main/*/res -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e "s#<attr name=\"android:$a\"[[:space:]]*/>#<attr name=\"android_$a\" format=\"float\"/>#g" \
      -e "/<item name=\"android:$a\"/d"
  done
  # --- library res dirs + packages (only AARs that ship resources / an R.txt) ---
  SARGS=(-S "$AND/app-res")
  PKGS=()
  for d in "$AND"/aars/main/*/; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then SARGS+=(-S "${d%/}/res"); fi
    if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
    fi
  done
  EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
  echo "android-prep: aapt with ${#SARGS[@]} -S args, $(printf '%s\n' "${PKGS[@]}" | sort -u | wc -l) library packages"
  set -x
  # aapt links against API 29's framework-res: manifest attributes and values newer than that
  # (dataExtractionRules, foregroundServiceType="specialUse") are left out of its copy only;
  # Robolectric reads the manifest itself.
  mkdir -p "$AND/manifest"
  sed -E -e 's/android:dataExtractionRules="[^"]*"//' -e 's/android:foregroundServiceType="[^"]*"//' \
    "$MANIFEST" > "$AND/manifest/AndroidManifest.xml"
  aapt package -f --auto-add-overlay --no-version-vectors \
    -M "$AND/manifest/AndroidManifest.xml" -I "$FRAMEWORK_RES" "${SARGS[@]}" \
    -F "$AND/app-res.apk" -m -J "$AND/r-src" --output-text-symbols "$AND" \
    ${EXTRA:+--extra-packages "$EXTRA"}
  { set +x; } 2>/dev/null
  rm -f "$AND/r-src/${APP_PKG//.//}/R.java"     # the committed R.java is the app's R
  find "$AND/r-src" -name R.java > "$AND/r-src.list"
  if [ -s "$AND/r-src.list" ]; then
    javac -nowarn -encoding UTF-8 --release 8 -d "$AND/r-classes" @"$AND/r-src.list"
  fi
  touch "$RES_STAMP"
fi
# library R classes into target/classes (again, as mvn clean or a recompile may have happened)
cp -r "$AND/r-classes/." "$TARGET/classes/"
