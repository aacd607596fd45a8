#!/bin/sh
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin copied
# every AAR to target/aars/*.aar. It
#  1. unzips each AAR to target/aars/<name>/ and its classes.jar (and libs/*.jar) into target/classes,
#     so that javac and surefire see the classes without any class path tricks;
#  2. runs Debian's aapt (v1) over the app's res and every AAR's res, against Debian's API 29 framework-res:
#     R.java for the app and for every library package -> target/generated-sources/r,
#     linked resources -> target/resources.ap_ (read by Robolectric via com/android/tools/test_config.properties).
set -eu
BASE=$1
OUT=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AARS=$OUT/aars

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$OUT/generated-sources/r"
mkdir -p "$OUT/classes" "$OUT/generated-sources/r" "$OUT/merged-assets"

resdirs=""
pkgs=""
for aar in "$AARS"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then   # (maven-clean-plugin empties target/aars each build)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    # Rewrite what AAPT2 (which built these AARs) accepts and aapt v1 / API 29 framework-res do not:
    #   <id name="x"/>                       -> <item type="id" name="x"/>
    #   <attr format="..." name="android:x"/> -> <attr name="android:x"/>  (redefines a framework attr)
    #   <dimen name="x">30%</dimen>          -> <item name="x" type="dimen" format="fraction">30%</item>
    #   <attr name="android:lStar"/> (API 31) in androidx.core's ColorStateListItem -> removed; R.java gets
    #                                        ColorStateListItem_android_lStar as an alias of ColorStateListItem_lStar below
    #   "@id/x" used before the "@+id/x" in a layout -> "@+id/x"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
        -e '/<attr name="android:lStar"\/>/d' \
        -e 's|<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
      # <macro name="m">v</macro> (AAPT2 only, material >= 1.8): write v where @macro/m is used, drop the macros
      if grep -q '<macro ' -r "$dir/res"; then
        grep -rhoE '<macro name="[a-z0-9_]+">[^<]*</macro>' "$dir/res" \
          | sed -e 's/&/\\\&/g' \
                -e 's#<macro name="\([a-z0-9_]*\)">\([^<]*\)</macro>#s|@macro/\1\\([^a-z0-9_]\\)|\2\\1|g#' > "$dir/macros.sed"
        find "$dir/res" -name '*.xml' -exec sed -i -f "$dir/macros.sed" -f "$dir/macros.sed" -e '/<macro /d' {} +
      fi
      # res/*-v30 and newer may name framework resources that API 29's framework-res lacks: drop them
      find "$dir/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
    fi
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$OUT/classes" || [ $? -eq 1 ]; fi   # 1: an empty jar (sdp-android)
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs="$resdirs -S $dir/res"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ] && [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
    pkgs="$pkgs:$pkg"
  fi
done
pkgs=${pkgs#:}

# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" $resdirs \
  -I "$FRAMEWORK" \
  -J "$OUT/generated-sources/r" \
  -F "$OUT/resources.ap_" \
  ${pkgs:+--extra-packages "$pkgs"}

# androidx.core >= 1.7 reads R.styleable.ColorStateListItem_android_lStar; aapt v1 could not make it (see above):
# make it an alias of the app-namespace ColorStateListItem_lStar in every generated R.java.
find "$OUT/generated-sources/r" -name R.java -exec sed -i \
  's/^\([[:space:]]*public static \(final \)\{0,1\}int ColorStateListItem_\)lStar\([[:space:]]*=[[:space:]]*[0-9]*;\)/&\n\1android_lStar\3/' {} +
