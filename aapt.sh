#!/bin/bash
# Unpacks the AARs, puts their classes on the class path, links all resources with aapt for R and Robolectric.
set -e; shopt -s nullglob
cd target
for f in aar/*.aar; do rm -rf "${f%.aar}"; unzip -qo "$f" -d "${f%.aar}"; done
# aapt links against Android 10: drop newer resources and rewrite forms it doesn't know
rm -rf aar/*/res/*-v3? aar/*/res/*-v4?
sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g;
  s#<dimen name="([^"]+)">(-?[0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' aar/*/res/values*/*.xml
sed -i 's#"@id/#"@+id/#g' $(find aar/*/res -name '*.xml')
mkdir -p r classes test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $(printf -- '-S %s ' aar/*/res) \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F resources.ap_ \
  --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/*/AndroidManifest.xml | paste -sd:)
for j in aar/*/classes.jar aar/*/libs/*.jar; do unzip -qo "$j" -d classes; done
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.ixnoren.ispclient\n' \
  "$PWD/../src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
