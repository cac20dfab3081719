#!/bin/bash
# Build step run by Maven in generate-sources (pom.xml, maven-antrun-plugin):
#  1. puts the classes.jar of every AAR dependency onto the class paths (Maven itself leaves AARs off);
#  2. makes R and the compiled resources from src/main/AndroidManifest.xml and src/main/res with Debian's aapt;
#  3. builds the JNI stand-ins of stubs/jni.
set -euo pipefail
target="$1"

# 1. AAR classes: androidx sorts before com.android.support, and the first copy of a class wins
extract() { # extract DIR_OF_AARS DEST
	mkdir -p "$2"
	for aar in $(ls "$1"/*.aar 2>/dev/null | sort); do
		tmp=$(mktemp -d)
		unzip -qo "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
		for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
			[ -f "$jar" ] && unzip -qn "$jar" -x 'META-INF/*' -d "$2"
		done
		rm -rf "$tmp"
	done
}
if [ ! -d "$target/aar-classes" ]; then
	extract "$target/aar" "$target/aar-classes.tmp" && mv "$target/aar-classes.tmp" "$target/aar-classes"
	extract "$target/aar-test" "$target/test-classes"
fi
mkdir -p "$target/classes"
cp -rn "$target/aar-classes/." "$target/classes/"

# 2. R (also for com.teltario.network, whose classes use their own R) and the resource package
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay \
	-J "$target/generated-sources/r" \
	--extra-packages com.teltario.network \
	-M src/main/AndroidManifest.xml -S src/main/res \
	-I /usr/share/android-framework-res/framework-res.apk \
	-F "$target/resources.ap_"
# Robolectric reads the compiled resources through this file (binary resource mode)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.valvibex.aicloud
PROPS

# 3. JNI stand-ins
if [ -f stubs/jni/build.sh ]; then
	bash stubs/jni/build.sh "$target/jni"
fi
