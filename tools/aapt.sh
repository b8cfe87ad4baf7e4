#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): puts each unpacked AAR's classes on the class path and
# links the app's resources with the AARs' res/ through Debian's aapt into R.java files and a resource apk,
# then tells Robolectric where that apk and the manifest are.
set -euo pipefail
base=$1; target=$2
aar=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
for file in "$aar"/*/*.aar; do
  dir=${file%.aar}
  [ -d "$dir" ] && [ "$dir" -nt "$file" ] || { rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$file" -d "$dir"
    # this aapt reads ids only in the older form <item type="id" .../>
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"[ ]*\/>/<item type="id" name="\1"\/>/g' {} +; }
done
mkdir -p "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for kind in main test; do
  out=$target/classes; [ $kind = test ] && out=$target/aar-test-classes
  for jar in "$aar/$kind"/*/classes.jar "$aar/$kind"/*/libs/*.jar; do
    [ -f "$jar" ] || continue
    stamp=$target/aar/.$(echo "$jar" | md5sum | cut -c1-12)
    [ "$stamp" -nt "$jar" ] && continue
    (cd "$out" && unzip -qo "$jar" -x 'META-INF/*') && touch "$stamp"
  done
done
res=(-S "$base/src/main/res")
packages=()
for dir in "$aar"/main/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.peltelio
android_merged_assets=$base/src/main/assets
PROPS
