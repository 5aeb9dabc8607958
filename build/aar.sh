#!/usr/bin/env bash
# Build step run by Maven (pom.xml, generate-sources): Maven puts no AAR on a class path, so this
# unpacks the AARs copied to target/aars, puts their classes into target/classes, and compiles
# src/main/res with the AARs' resources with Debian's aapt into target/resources.ap_ and the R
# classes (final ids) of the app and of each library package. Robolectric loads that .ap_.
set -euo pipefail
target=$1
framework=$2
unpacked=$target/aar
rm -rf "$unpacked"
mkdir -p "$unpacked" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=(-S src/main/res)
packages=()
for aar in "$target"/aars/*/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'; fi
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 knows no <id name="x"/> shorthand.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
