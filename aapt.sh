#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes in target/classes and
# makes R for the app and every AAR package with Debian's aapt, plus the resource APK and the
# test_config.properties through which Robolectric finds it.
set -e
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=()
pkgs=()
for a in "$t"/aars/*.aar; do
	d=$t/aar/$(basename "$a" .aar)
	unzip -qo "$a" -d "$d"
	[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
	[ -d "$d/res" ] && res+=(-S "$d/res")
	pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
	-J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zendevik.primepagine
PROPS
# The certificate that the news sites' stand-in (stubs/server) serves and the tests trust.
[ -f "$t/stubs.p12" ] || keytool -genkeypair -keystore "$t/stubs.p12" -storetype PKCS12 \
	-storepass newssites -alias newssites -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
	-ext "SAN=$(awk '/^[0-9]/ {print "dns:" $2}' stubs/hosts | paste -sd, -)" 2>/dev/null
