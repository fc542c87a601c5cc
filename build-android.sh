#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs that dependency:list wrote to
# <target>/aar-deps.txt, puts their classes on the classpath, runs Debian's aapt over the app's and the
# libraries' resources (R.java for every package, a resource apk) and writes Robolectric's test_config.properties.
set -euo pipefail
base=$1
target=$2
deps=$target/aar-deps.txt
framework=/usr/share/android-framework-res/framework-res.apk
aars=$target/aar
out=$target/android
gen=$target/generated-sources/r
mkdir -p "$aars" "$out" "$gen" "$target/classes" "$target/test-classes"

# Lines of dependency:list look like "   group:artifact:aar:version:scope:/abs/path.aar" (maybe with a module note).
list=$(grep -oE '[^ ]+:aar:[^ ]+:(compile|runtime|provided|test):/[^ ]+\.aar' "$deps" | sort -u)
hash=$(echo "$list" | md5sum | cut -d' ' -f1)
if [ "$(cat "$out/aar.hash" 2>/dev/null)" != "$hash" ]; then
    rm -rf "$aars" "$target/classes" "$target/test-classes" "$out/resources.ap_"
    mkdir -p "$aars" "$target/classes" "$target/test-classes"
    while IFS= read -r line; do
        [ -n "$line" ] || continue
        path=${line##*:}
        scope=$(echo "$line" | awk -F: '{print $(NF-1)}')
        name=$(basename "$path" .aar)
        dir=$aars/$name
        mkdir -p "$dir"
        unzip -qo "$path" -d "$dir"
        dest=$target/classes
        [ "$scope" = test ] && dest=$target/test-classes && touch "$dir/.test"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
        done
        # aapt (v1) does not read some aapt2-only constructs; rewrite them with the same meaning.
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[a-z|]+" name="(android:[^"]+)"\s*/>#<attr name="\1"/>#g' {} +
            find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
        fi
    done <<< "$list"
    echo "$hash" > "$out/aar.hash"
fi

assets=$base/src/main/assets
[ -d "$assets" ] || { assets=$out/assets; mkdir -p "$assets"; }

newest=$(find "$base/src/main/AndroidManifest.xml" "$base/src/main/res" "$assets" "$0" -newer "$out/resources.ap_" 2>/dev/null | head -1 || true)
if [ ! -f "$out/resources.ap_" ] || [ -n "$newest" ]; then
    res_args=(-S "$base/src/main/res")
    packages=()
    for dir in $(ls -d "$aars"/*/ | sort); do
        [ -f "$dir/.test" ] && continue
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            packages+=("$(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
    extra=$(IFS=:; echo "${packages[*]}")
    rm -rf "$gen"; mkdir -p "$gen"
    aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
        -A "$assets" -I "$framework" -J "$gen" --custom-package com.cyravan.store --extra-packages "$extra" \
        -F "$out/resources.ap_"
fi

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$assets
android_custom_package=com.cyravan.store
EOF
