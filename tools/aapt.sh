#!/usr/bin/env bash
# The resource step: packages the app's manifest, res/ and assets/ with every library's res/ (AARs unpacked
# by unpack-aars.sh in deps/target/aars) into target/ixlelio.ap_ with Debian's aapt, writes the R classes of
# the library packages to target/generated-sources/r (the app keeps its committed R.java), and writes the
# test_config.properties through which Robolectric finds the manifest, the resources and the assets.
# usage: aapt.sh <app module dir> <deps aars dir>
set -euo pipefail
app="$(cd "$1" && pwd)"; aars="$(cd "$2" && pwd)"
target="$app/target"; main="$app/src/main"
libres="$target/libres"; gen="$target/generated-sources/r"
rm -rf "$libres" "$gen" && mkdir -p "$libres" "$gen"
args=(); packages=()
for dir in "$aars"/*/; do
  name="$(basename "$dir")"
  if [ -d "$dir/res" ]; then
    # aapt 1 knows neither <id name=…/>, resources of API 30 and newer, nor the attribute android:lStar.
    cp -r "$dir/res" "$libres/$name"
    find "$libres/$name" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
    find "$libres/$name" -name '*.xml' -path '*/values*' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr name="android:lStar"\s*/>||g' {} +
    args+=(-S "$libres/$name")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${args[@]}" \
  -A "$main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" -F "$target/ixlelio.ap_"
rm -f "$gen/com/ixlelio/app/R.java"
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/ixlelio.ap_
android_merged_assets=$main/assets
android_custom_package=com.ixlelio.app
PROPS
