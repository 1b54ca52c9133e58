#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, after the AARs are copied to target/aar-files:
# unpacks them, links the app's resources with every AAR's through Debian's aapt (R for the app and for each
# library package, and the resource apk Robolectric reads), puts the AARs' classes on the class
# path, and tells Robolectric where those outputs are.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
target=$base/target
aars=$target/aars
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$aars" && mkdir -p "$aars"
for file in "$target"/aar-files/*.aar; do
  unzip -qo "$file" -d "$aars/$(basename "$file" .aar)"
done

# aapt (v1) refuses three things in these AARs: patch the unpacked copies.
find "$aars" -path '*/res/values*' -name '*.xml' -exec perl -pi -e \
  's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g; s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="$1"#g; s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="$1"#g' {} +
find "$aars" -path '*/res/layout*' -name '*.xml' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +

resources=()
packages=()
rm -rf "$target/assets"
mkdir -p "$target/assets" "$target/generated-sources/r" "$target/classes" \
  "$target/test-classes/com/android/tools"
[ -d src/main/assets ] && cp -r src/main/assets/. "$target/assets/"
for aar in "$aars"/*/; do
  name=$(basename "$aar")
  classes=$target/classes
  # Robolectric's own AAR (androidx.test monitor) belongs to the tests only.
  case "$name" in monitor-*|espresso-*) classes=$target/test-classes ;; esac
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  [ -d "$aar"assets ] && cp -r "$aar"assets/. "$target/assets/"
  case "$classes" in */test-classes) continue ;; esac
  [ -d "$aar"res ] && resources+=(-S "$aar"res)
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)
  [ -n "$package" ] && packages+=("$package")
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
  -A "$target/assets" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/app.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_merged_assets=$target/assets
android_custom_package=com.pelvavex.umatechnolog.whatscan.whatsweb
EOF
