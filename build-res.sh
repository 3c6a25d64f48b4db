#!/bin/bash
# Builds R.java and the resource apk for Robolectric with Debian's aapt:
# the app's src/main/res plus the res/ of every unpacked AAR in target/aar.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")" && pwd)"
aars="$target/aar"
gen="$target/generated-sources/r"
out="$target/classes"
mkdir -p "$gen" "$out"
framework=/usr/share/android-framework-res/framework-res.apk

for file in "$aars"-files/*.aar; do
  name=$(basename "$file" .aar)
  if [ ! -d "$aars/$name" ] || [ "$file" -nt "$aars/$name" ]; then
    rm -rf "$aars/$name" && mkdir -p "$aars/$name" && (cd "$aars/$name" && unzip -qo "$file")
    # this aapt knows ids only as <item type="id">, and takes a format on a framework attr as a new one
    find "$aars/$name" -path '*/res/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's#<attr name="android:lStar"/>##g' \
      -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    # Debian's framework-res predates API 31: drop resources for newer platforms
    find "$aars/$name/res" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\)$' -exec rm -rf {} + 2>/dev/null || true
    # nor forward references to ids declared further down a layout
    find "$aars/$name" -path '*/res/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
done

resdirs=()
packages=()
for dir in "$aars"/*/; do
  if [ -f "$dir/classes.jar" ]; then
    (cd "$out" && unzip -qo "$dir/classes.jar")
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
# test-only AARs (androidx.test): their classes go on the test classpath only
mkdir -p "$target/aar-classes"
for file in "$aars"-test-files/*.aar; do
  [ -e "$aars/$(basename "$file" .aar)" ] && continue
  unzip -p "$file" classes.jar > "$target/aar-test.jar" && (cd "$target/aar-classes" && unzip -qo "$target/aar-test.jar")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resdirs[@]}" \
  -I "$framework" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$target/resources.apk"

# android:lStar (API 31) is unknown to this framework-res: its index is the one of the library's lStar
find "$gen" -name R.java -exec sed -i \
  's/^\(\s*public static \(final \)\?int ColorStateListItem_\)lStar\( = [0-9]*;\)/&\n\1android_lStar\3/' {} +

# Robolectric loads the packaged resources and the manifest
mkdir -p "$out/com/android/tools"
cat > "$out/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=co.dradevo
PROPS
