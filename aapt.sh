#!/bin/bash
# Run by the build in target/: unpacks each AAR that Maven copied to aars/, puts its classes on the
# class path (the test libraries' on the test class path), and makes R and the resource apk with
# aapt from the app's and the AARs' resources. Usage: aapt.sh PROJECT_DIR FRAMEWORK_RES_APK
set -e
base=$1
rm -rf aar generated-sources/r
mkdir -p aar classes test-classes generated-sources/r test-classes/com/android/tools
res=()
packages=()
for f in aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then
        case $d in
            aar/monitor-*|aar/espresso-*) unzip -qo "$d/classes.jar" -d test-classes ;;
            *) unzip -qo "$d/classes.jar" -d classes ;;
        esac
    fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I "$2" -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" \
    > test-classes/com/android/tools/test_config.properties
