#!/bin/bash
# Run by Maven (generate-sources). Unpacks the AARs that maven-dependency-plugin copied into target/aars:
# their classes go to target/classes, their res is linked by Debian's aapt with src/main/res against
# Debian's framework-res.apk into R.java (for the app and every AAR package) and target/resources.ap_,
# which Robolectric loads through com/android/tools/test_config.properties on the test class path.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
package=com.obriza.liberate.ocdapp

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-res"

resources=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" classes.jar -d "$target/aar-res/$name" 2>/dev/null || true
    if [ -f "$target/aar-res/$name/classes.jar" ]; then
        # support-v4 style umbrellas hold only META-INF: exit code 11 means nothing matched (its
        # "caution" for jars without META-INF is dropped).
        unzip -qo "$target/aar-res/$name/classes.jar" -x 'META-INF/*' -d "$target/classes" 2>/dev/null || [ $? -eq 11 ]
    fi
    if unzip -l "$aar" 'res/*' >/dev/null 2>&1; then
        unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$target/aar-res/$name"
        resources+=(-S "$target/aar-res/$name/res")
        packages+=("$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)")
    fi
done

for aar in "$target"/class-only-aars/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "$target/aar-res/$name"
    unzip -qo "$aar" classes.jar -d "$target/aar-res/$name"
    case "$name" in
        *monitor*) into="$target/test-classes" ;;
        *) into="$target/classes" ;;
    esac
    unzip -qo "$target/aar-res/$name/classes.jar" -x 'META-INF/*' -d "$into" 2>/dev/null || [ $? -eq 11 ]
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v "^$package\$" | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${resources[@]}" "${assets[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$package
EOF
