#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after the AARs were copied to target/aar:
# unpacks each AAR, puts its classes into target/classes, and compiles the app's resources with
# every library's resources (as overlays) and the assets into target/resources.ap_, the resource
# apk that Robolectric loads. aapt also writes the libraries' R classes, which are compiled here;
# the app's own R.java is the hand-written one in src/main/java.
set -euo pipefail
cd "$(dirname "$0")"
gen=target/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen" target/classes
res=()
packages=()
for aar in target/aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"
    unzip -q "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
rm "$gen/de/galvefen/mmtxtdatabase/R.java"
javac -nowarn -d target/classes $(find "$gen" -name R.java)
