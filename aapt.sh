#!/bin/bash
# Called by exec-maven-plugin (phase generate-sources) with the ':'-separated list of AAR files.
# Unpacks each AAR, puts its classes.jar into target/classes, compiles app + library res with aapt,
# compiles the R classes, and writes Robolectric's test_config.properties.
set -euo pipefail
T=$PWD/target
rm -rf "$T/aar" "$T/r"; mkdir -p "$T/aar" "$T/r" "$T/classes/com/android/tools"
S=(-S src/main/res); P=(); i=0
for f in ${1//:/ }; do
  d=$T/aar/$((i++)); unzip -qo "$f" -d "$d"
  unzip -qo "$d/classes.jar" -d "$T/classes"
  if [ -n "$(find "$d/res" -name '*.xml' 2>/dev/null)" ]; then
    S+=(-S "$d/res"); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -M src/main/AndroidManifest.xml "${S[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/r" -F "$T/resources.ap_"
javac -nowarn -d "$T/classes" $(find "$T/r" -name R.java)
printf '%s\n' "android_resource_apk=$T/resources.ap_" "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
  "android_custom_package=com.belviTec.AmitabhBachchan" > "$T/classes/com/android/tools/test_config.properties"
