#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the unpacked AARs' classes into
# target/classes, then makes R for the app and every AAR package, and the resource apk that
# Robolectric loads, with Debian's aapt. Argument: the target directory.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar-res" \
    "$target/test-classes/com/android/tools"
res_args=() packages=()
for file in "$target"/aars/*.aar; do
    name=$(basename "$file" .aar) aar=$target/aars/$name
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        # aapt 1 refuses <id name="x"/>; the same id as an item passes.
        rm -rf "$target/aar-res/$name" && cp -r "$aar/res" "$target/aar-res/$name"
        find "$target/aar-res/$name" -name '*.xml' -path '*values*' \
            -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$target/aar-res/$name")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
rm -rf "$target/classes/META-INF"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.alvevio.prefabricated
PROPS
