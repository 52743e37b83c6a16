# Build step (exec-maven-plugin, generate-sources): unpacks the AARs' classes for kotlinc and Surefire,
# links the resources with Debian's aapt into R.java and a resource apk for Robolectric, and lays out
# the compiled tree: src/main/java less the files listed in the left-out list.
# Args: basedir, build dir, app package, left-out list.
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3; LEFT_OUT=$4
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
unpack() { # <aar-files dir> <unpacked dir> <classes dest>
  local src=$1 dst=$2 cls=$3
  [ -d "$src" ] || return 0
  mkdir -p "$dst" "$cls"
  for f in "$src"/*.aar; do
    [ -e "$f" ] || continue
    local d="$dst/$(basename "$f" .aar)"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do      # exit 11 = jar with only META-INF
        [ -e "$j" ] || continue
        unzip -q -o "$j" -d "$cls" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
      done
      touch "$d"
    fi
  done
}
unpack "$OUT/aar-files" "$OUT/aar" "$OUT/aar-classes"
unpack "$OUT/aar-test-files" "$OUT/aar-test" "$OUT/aar-test-classes"
RES_ARGS=(-S "$BASE/src/main/res"); PKGS=()
for d in "$OUT"/aar/*/; do
  [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && PKGS+=("$p")
done
GEN="$OUT/generated-sources/r"; rm -rf "$GEN"; mkdir -p "$GEN"
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" \
  $([ -d "$BASE/src/main/assets" ] && echo -A "$BASE/src/main/assets") -I "$FRAMEWORK_RES" -J "$GEN" --custom-package "$PKG" --extra-packages "$EXTRA" \
  -F "$OUT/resources.ap_"
# The compiled tree: a link to each source file not on the left-out list.
SRC="$BASE/src/main/java"; TREE="$OUT/main-sources"
rm -rf "$TREE"; mkdir -p "$TREE"
(cd "$SRC" && find . -name '*.kt' -o -name '*.java') | sed 's|^\./||' | sort \
  | comm -23 - <(grep -v '^#' "$LEFT_OUT" | sed '/^$/d' | sort) | while read -r f; do
  mkdir -p "$TREE/$(dirname "$f")"; ln -s "$SRC/$f" "$TREE/$f"
done
