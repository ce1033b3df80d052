#!/usr/bin/env bash
# Android part of the Maven build: puts the AARs' classes on the class paths and makes the R
# classes and the resource apk with aapt (Debian's aapt against Debian's framework-res.apk).
# Usage: android.sh <project dir> <target dir>
set -euo pipefail
base=$1; target=$2
aar=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$aar/exploded" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# the R packages of the libraries the sources import (the committed R.java files are not generated)
packages="com.samsung.sta.mi.retailagent.library com.samsung.sta.mi.retailagent.helper.library
com.samsung.sta.mi.retailagent.rcs.library com.samsung.sta.mi.retailagent.storage.library
com.samsung.sea.mi.idm.library com.samsung.sea.mi.log.library"
resdirs=()

# explode <aar> <classes dir>: unpacks the AAR, copies its classes, notes its res/ and package
explode() {
	local file=$1 dest=$2 dir
	dir=$aar/exploded/$(echo "$file" | md5sum | cut -c1-12)
	if [ ! -d "$dir" ]; then
		mkdir -p "$dir" && unzip -q -o "$file" -d "$dir"
	fi
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*' >/dev/null 2>&1
	done
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		resdirs+=("$dir/res")
	fi
	packages="$packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
}

main_aars=$(tr ':' '\n' < "$aar/main.txt")
for f in $main_aars; do explode "$f" "$target/classes"; done
for f in $(tr ':' '\n' < "$aar/test.txt"); do
	if ! grep -qxF "$f" <<< "$main_aars"; then
		dir=$aar/exploded/$(echo "$f" | md5sum | cut -c1-12)
		mkdir -p "$dir" && unzip -q -o "$f" -d "$dir"
		[ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/test-classes" -x 'META-INF/*' >/dev/null 2>&1
	fi
done

args=(package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res")
for r in "${resdirs[@]}"; do args+=(-S "$r"); done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
extra=$(echo $packages | tr ' ' '\n' | sort -u | grep -vx 'com.samsung.sta.retailagent.lite' | paste -sd: -)
args+=(-I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_")
aapt "${args[@]}"
# the manifest's permission names are in the committed Manifest.java of the app package
rm -f "$target/generated-sources/r/com/samsung/sta/retailagent/lite/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.samsung.sta.retailagent.lite
PROPS
