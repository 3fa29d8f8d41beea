#!/bin/bash
# Runs in generate-sources (maven exec plugin). Maven has already copied the AARs to
# target/aars/{main,test}/*.aar. This script:
#  1. unpacks each AAR and puts its classes.jar (+ libs/*.jar) into target/classes
#     (test-scope AARs into target/test-classes), so javac and surefire see them;
#  2. runs aapt v1 (Debian's 'aapt') over the app's res/ and every AAR's res/:
#     R.java for the app package and for each AAR package that has resources,
#     and target/resources.ap_ (binary resources for Robolectric);
#  3. writes com/android/tools/test_config.properties for Robolectric.
# usage: android-build.sh BASEDIR BUILD_DIR APP_PACKAGE
set -euo pipefail
base=$1 build=$2 package=$3
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$framework" ] \
  || { echo "need Debian's aapt and framework-res: apt-get install -y aapt android-framework-res" >&2; exit 1; }

unpack() { # $1 = folder of .aar files, $2 = class output folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      if unzip -Z1 "$j" | grep -q '^META-INF/'; then unzip -q -o "$j" -x 'META-INF/*' -d "$2"
      else unzip -q -o "$j" -d "$2"; fi
    done
  done
}
unpack "$build/aars/main" "$build/classes"
unpack "$build/aars/test" "$build/test-classes"

# aapt v1 rejects three things that aapt2-era AARs contain; rewrite them in the unpacked copies:
#  values: <id name="x"/>  ->  <item type="id" name="x"/>
#  values: <attr format="float" name="android:alpha"/> (re-typing a framework attr) -> <attr name="android:alpha"/>
#  layouts: @id/x used before the @+id/x that defines it  ->  @+id/x
find "$build/aars/main" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' \
  -exec sed -i -e 's#="@id/#="@+id/#g' {} +
find "$build/aars/main" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +

res=() pkgs=(info.valtelin.common)
for d in "$build"/aars/main/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
gen=$build/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  -J "$gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$build/resources.ap_"

mkdir -p "$build/test-classes/com/android/tools"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=$package
PROPS
