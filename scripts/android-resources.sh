#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of every AAR dependency on the
# class path, and has aapt write R for the app, the library and each AAR package, plus the
# resource package and test config that Robolectric reads.
set -euo pipefail
base=$1
target=$2
aars=$target/aars
unpacked=$aars/unpacked
gen=$target/generated-sources/r
mkdir -p "$unpacked" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=()
packages=king.dominic.jlibrary
unpack() { # $1 aar, $2 class output dir
    local name dir
    name=$(basename "$1" .aar)
    dir=$unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$1" -d "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*' || [ $? = 11 ] # 11: an empty jar
    fi
}
for aar in "$aars"/main/*.aar; do
    [ -e "$aar" ] || continue
    unpack "$aar" "$target/classes"
    dir=$unpacked/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
done
# AARs that only the tests need (androidx.test:monitor) go to the test classes.
for aar in "$aars"/test/*.aar; do
    [ -e "$aar" ] || continue
    [ -e "$aars/main/$(basename "$aar")" ] && continue
    unpack "$aar" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
